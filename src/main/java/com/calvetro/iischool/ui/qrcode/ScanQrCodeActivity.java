package com.calvetro.iischool.ui.qrcode;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.OnResultListener;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.result.contact.SearchContactResult;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.app.LibScanQrCodeActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.UserDetailAct_New;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.Des3;
import com.calvetro.traceclass.db.ServerInfo;

/**
 * 扫一扫：由LibScanQrCodeActivity扫码，按来源处理结果。
 * 签到(activity为StudentSignActivity)返回sid；扫码上课(traceclass)按二维码中的课堂服务器进入课堂；
 * 否则个人二维码名片(QrCodeActivity生成，uid为爱号)打开用户资料
 */
public class ScanQrCodeActivity extends ToolsBaseActivity {

	private static final int SCAN_CODE = 1;
	private static final String ACTIVITY_TRACECLASS = "com.calvetro.traceclass.activity.TraceClassActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(this, LibScanQrCodeActivity.class), SCAN_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SCAN_CODE) {
			return;
		}
		String _text = data == null ? null : data.getStringExtra(LibScanQrCodeActivity.EXTRA_DATA);
		if (resultCode != RESULT_OK || StringCompat.isNull(_text)) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		JSONObject _json = null;
		try {
			_json = JSON.parseObject(_text);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ("StudentSignActivity".equals(getIntent().getStringExtra("activity"))) {
			// 签到：二维码中的sid
			Intent _result = new Intent();
			_result.putExtra("sid", _json != null ? _json.getString("sid") : _text);
			setResult(RESULT_OK, _result);
		} else if (getIntent().hasExtra("traceclass")) {
			// 扫码上课：二维码为课堂服务器信息
			ServerInfo _server = _json != null ? JSON.toJavaObject(_json, ServerInfo.class) : null;
			if (_server == null || _server.getHost() == null) {
				ToastUtils.showToast(this, getString(R.string.scan_qrcode_unknown));
			} else {
				startTraceClass(_server);
			}
		} else if (_json != null && StringCompat.isNotNull(_json.getString("uid"))) {
			// 个人二维码名片：按爱号查找用户，像查找用户那样打开资料
			final String _uid = _json.getString("uid");
			LiteChat.chatclient.getContactManager().searchContact(_uid, 1, 20, new OnResultListener<SearchContactResult>() {
				@Override
				public void onResultOk(int code, final SearchContactResult result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showUser(result, _uid);
						}
					});
				}

				@Override
				public void onResultError(int errorCode, int code) {
					onResultOk(code, null);
				}
			});
			return;
		} else {
			ToastUtils.showToast(this, getString(R.string.scan_qrcode_unknown));
		}
		finish();
	}

	private void showUser(SearchContactResult result, String uid) {
		if (result != null && result.getData() != null) {
			for (Contact contact : result.getData()) {
				if (uid.equals(contact.getChatUserid())) {
					boolean isFriend = LiteChat.chatclient.getContactManager().isFriendContact(uid);
					startActivity(UserDetailAct_New.buildIntent(this, isFriend ? 0 : 1, new NewFriend(contact), contact));
					finish();
					return;
				}
			}
		}
		ToastUtils.showToast(this, getString(R.string.has_no_user_about));
		finish();
	}

	private void startTraceClass(ServerInfo serverInfo) {
		Intent classIntent = new Intent();
		classIntent.setClassName(this, ACTIVITY_TRACECLASS);
		LoginResult currentUser = (LoginResult) Lite.tableCache.readObject("_user_login");
		if (currentUser != null) {
			classIntent.putExtra("userid", currentUser.getSid());
			classIntent.putExtra("userName", currentUser.getName());
			classIntent.putExtra("iinum", currentUser.getChatUserid());
			try {
				classIntent.putExtra("userPwd", Des3.decode(Lite.tableCache.readString("_userpwd_INDEX")).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		classIntent.putExtra("QRServerBean", serverInfo);
		classIntent.putExtra("isQR", true);
		startActivity(classIntent);
	}
}
