package com.calvetro.iischool.network;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.netinterface.ToosInterface;
import com.calvetro.lib_tools.JsonOrEntyTools;

import org.json.JSONObject;

/**
 * 工具类接口（活动）
 */
public class ToosNetwork extends ToosInterface {

	/**
	 * 查询活动(activity/getactone)：id为空时查当前的活动。在任务线程中请求，
	 * 有活动时回调活动数据(json)，没有或失败回调null
	 */
	@Override
	public void getactone(final String id, final OKCall okCall) {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", id == null ? "" : id);
					jsonObject.put("userid", loginResult == null ? "" : loginResult.getSid());
					if (Lite.netWork.isNetworkAvailable() && _item != null) {
						String _url = StringCompat.formatURL(_item.getInterfaceurl_java(),
								"TSB_ISCHOOL_APP_SERVER/activity/getactone");
						byte[] json = Lite.http.postJSON2(_url, jsonObject.toString());
						if (json != null) {
							String jsonString = new String(json, "UTF-8");
							Lite.logger.i("DataTask", "Net-Result: " + jsonString);
							HttpResult result = JsonOrEntyTools.getEnty(jsonString, HttpResult.class);
							if (result != null && result.getCode() == 1 && StringCompat.isNotNull(result.getData())) {
								okCall.ok(result.getData());
								return;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				okCall.ok(null);
			}
		});
	}
}
