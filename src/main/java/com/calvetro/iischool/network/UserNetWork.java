package com.calvetro.iischool.network;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.netinterface.UserInterface;
import com.calvetro.lib_tools.JsonOrEntyTools;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class UserNetWork extends UserInterface {

    /**
     * 修改个人资料(validate/editperson)：username 为新的姓名，usersay 为个性签名，为空的不修改。
     * 在任务线程中请求，成功回调"OK"，失败回调null
     */
    @Override
    public void editperson(final String username, final String usersay, final OKCall okCall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramap = new JSONObject();
                    if (StringCompat.isNotNull(username)) {
                        paramap.put("username", username);
                    }
                    if (StringCompat.isNotNull(usersay)) {
                        paramap.put("usersay", usersay);
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userid", loginResult == null ? "" : loginResult.getSid());
                    jsonObject.put("paramap", paramap);
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_APP_SERVER/validate/editperson");
                        byte[] json = Lite.http.postJSON2(_url, jsonObject.toString());
                        if (json != null) {
                            String jsonString = new String(json, "UTF-8");
                            Lite.logger.i("DataTask", "Net-Result: " + jsonString);
                            HttpResult result = JsonOrEntyTools.getEnty(jsonString, HttpResult.class);
                            if (result != null && result.getCode() == 1) {
                                okCall.ok("OK");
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
