/*
 * Binds a new mobile number to the account whose id arrives in the intent, using an SMS
 * verification code. Tapping getCode checks the number and posts message 1, which opens a loading
 * dialog, arms a 20-second timeout (message 10) and calls sendPhoneMessage on a background thread;
 * its reply posts 2 to start a 60-second resend countdown, or -1 to show an error. Tapping bind
 * checks the number and code, then modifyPhoneMessage verifies the code; a match posts 3, which
 * runs bindPhoneNum, and success there posts 0, which finishes the screen. Worker threads report
 * back through handler messages and read the shared phoneNum and userid fields.
 */
package com.calvetro.iischool.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneNumActivity extends ToolsBaseActivity implements View.OnClickListener {

	private String userid;// 用户登录账号
	private String phoneNum;
	private EditText userPhoneNum;// 新手机号
	private EditText verification;// 验证码
	private String code;
	private TextView messageSend;// 短信发送状态
	/**
	 * Sent as the message text argument of IM.sendPhoneMessage.
	 */
	private final String sendPhoneMessage = "你正在进行绑定手机操作，";
	/**
	 * The same type value goes to both the send call and the verify call, so both requests name
	 * the same kind of message.
	 */
	private final String messagetype = "2";
	private String iiNum;
	private TextView getCode;
	private Button btnBindPhoneNum;
	private RelativeLayout layoutback;
	private Platform<PlatfromItem, Context> _platformManager;
	/**
	 * Platform number from the application, sent with both the send and the verify requests.
	 */
	private String _version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_phone_num);
		// Statistics run as a posted task, and any exception is only printed, so opening the
		// screen does not depend on it.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("绑定手机页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// getCode refuses to send when this id is null or empty; the bind path does not check it.
		userid =getIntent().getStringExtra("userid");
		iiNum = getIntent().getStringExtra("iiNum");
		verification = (EditText) findViewById(R.id.verificationCode);
		userPhoneNum = (EditText) findViewById(R.id.userPhoneNum);
		messageSend = (TextView) findViewById(R.id.messageSend);
		getCode = (TextView) findViewById(R.id.getCode);
		btnBindPhoneNum = (Button) findViewById(R.id.btnBindPhoneNum);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
		getCode.setOnClickListener(this);
		btnBindPhoneNum.setOnClickListener(this);
		_platformManager = Platform.getInstance();
		_version = IISchoolApplication.getInstance().getPlatformNum();
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
		case R.id.getCode:// 获取验证码
			// Kept in a field because handler cases 1 and 2 read it later, when the countdown text
			// is built.
			phoneNum = userPhoneNum.getText().toString();
			if (Lite.netWork.isNetworkAvailable()) {
				if (userid != null && !userid.equals("")) {
					if (!phoneNum.equals("") && phoneNum != null) {
						if (MyphoneActivity.checkMobileNumber(phoneNum)) {
							// The send flow starts in the handler, so the dialog and the timeout
							// are set up on the main thread.
							handler.sendEmptyMessage(1);
						} else {
							ToastUtils.showToast(this, "手机号码格式不对！");
						}
					} else {
						ToastUtils.showToast(this, "手机号码为空！");
					}

				} else {
					ToastUtils.showToast(this, "获取验证码失败！");
				}

			} else {
				ToastUtils.showToast(this, getString(R.string.network_error));
			}
			break;
		case R.id.btnBindPhoneNum: {
			phoneNum = userPhoneNum.getText().toString();
			if (!phoneNum.equals("") && phoneNum != null) {
				if (MyphoneActivity.checkMobileNumber(phoneNum)) {
					code = verification.getText().toString();
					if (code.equals("")) {
						ToastUtils.showToast(BindPhoneNumActivity.this, "请输入验证码");
					} else {
						// The dialog stays open until handler case 0 or -1 dismisses it.
						DialogUtils.getInstance().lloading(this,
								getString(R.string.binding_phone_num));
						modifyPhoneMessage(phoneNum, code, userid);
					}
				} else {
					ToastUtils.showToast(this, "手机号码格式不对！");
				}
			} else {
				ToastUtils.showToast(this, "手机号码为空！");
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏手机号 中间4位
	 * 
	 * @param phoneNum
	 * @return
	 */
	private String hidePhoneNum(String phoneNum) {
		// Keeps the first three and the last four of eleven characters, for example "12345678901"
		// becomes "123****8901". It needs at least 11 characters, or substring throws; callers
		// reach it only after checkMobileNumber has passed.
		String newHideNum = phoneNum.substring(0, 3)
				+ "****" + phoneNum.substring(7, 11);
		return newHideNum;
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the main thread's looper.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 手机号码绑定成功
				DialogUtils.getInstance().dismsiDialog();
				ToastUtils.showToast(BindPhoneNumActivity.this, "手机号码绑定成功!");
				finish();
				break;
			case -1:// 失败
				DialogUtils.getInstance().dismsiDialog();
				ToastUtils.showToast(BindPhoneNumActivity.this, (String) msg.obj);
				break;
			case 1:// 给用户手机发送验证码
				DialogUtils.getInstance().lloading(BindPhoneNumActivity.this,
						getString(R.string.getting_authentication_code));
				// 20秒没反应，认为超时
				handler.sendEmptyMessageDelayed(10, 20 * 1000);
				sendPhoneMessage(phoneNum, userid);
				break;
			case 2:
				// Cancels the pending timeout, so no timeout toast follows a successful send.
				handler.removeMessages(10);
				// 更改按钮背景色和状态
				getCode.setClickable(false);
				getCode.setBackgroundResource(R.drawable.lib_btn_bg_gray);
				// Restarts the countdown at 60 and posts the runnable at once, so the first label
				// appears immediately.
				time = 60;
				handler.postDelayed(runnable, 0);
				DialogUtils.getInstance().dismsiDialog();
				ToastUtils.showToast(BindPhoneNumActivity.this, "验证码发送成功");
				messageSend.setText("验证码已经发送到" + hidePhoneNum(phoneNum)
						+ "上,请注意查收！");
				break;
			case 3:// 验证码匹配成功
				// Reached only after the server reported that the code matched.
				bindPhoneNum();
				break;
			case 10:
				// 获取验证码超时
				if (DialogUtils.getInstance() != null) {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(BindPhoneNumActivity.this, "验证码获取超时！");
				}
				break;
			default:
				break;
			}
		}
	};
	private int time;
	private Runnable runnable = new Runnable() {// 重置按钮倒计时
		public void run() {
			// Starting at 60, the label shows (60) down to (2), one step per second. When time
			// reaches 1, the button turns green and can be clicked again.
			if (time > 1) {
				String suffix = "秒后重新获取";
				getCode.setText("(" + time + ")" + suffix);
				handler.postDelayed(this, 1000);
				time--;
			} else {
				getCode.setBackgroundResource(R.drawable.lib_btn_bg_green);
				getCode.setText("获取验证码");
				getCode.setClickable(true);
			}
		}
	};

	/**
	 * 给新手机发送短信验证码
	 * 
	 * @param phoneNum
	 * @param sid
	 */
	private void sendPhoneMessage(final String phoneNum, final String sid) {
		new Thread() {
			public void run() {
				String json = IM.getInstance().sendPhoneMessage(phoneNum,
						sendPhoneMessage, sid,_version, messagetype);
				// A null or empty reply posts nothing, so only the 20-second timeout closes the
				// dialog.
				if (json != null && !json.equals("") && json.length() > 0) {
					try {
						JSONObject obj = new JSONObject(json);
						// A code of 1 means the SMS was sent. Any other code forwards the server's
						// errorMessage as -1 after removing the timeout, so two toasts do not
						// appear.
						if (obj.getInt("code") == 1) {
							handler.sendEmptyMessage(2);
						} else {
							handler.removeMessages(10);
							Message msg = new Message();
							msg.what = -1;
							msg.obj = obj.getString("errorMessage");
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 绑定手机号码
	 */
	private void bindPhoneNum() {
		new Thread() {
			public void run() {
				String json = IM.getInstance().bindPhoneNum(handler, userid,
						phoneNum);
				// A null or empty reply, or a JSON parse error, posts no message.
				if (json != null && !json.equals("") && json.length() > 0) {
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.getInt("code") == 1) {
							JSONObject j=obj.getJSONObject("data");
							// Success needs both code 1 and affectedline "1". The account is
							// reloaded before message 0 finishes the screen.
							if(j.getString("affectedline").equals("1")){
								LiteChat.chatclient.reloadAccount();
								handler.sendEmptyMessage(0);
							}else{
								Message msg = new Message();
								msg.what = -1;
								msg.obj ="手机号码绑定失败!";
								handler.sendMessage(msg);
							}
							
						} else {
							Message msg = new Message();
							msg.what = -1;
							msg.obj = obj.getString("errorMessage");
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 匹配短信验证码
	 * 
	 * @param phoneNum
	 * @param verificationCode
	 * @param sid
	 */
	private void modifyPhoneMessage(final String phoneNum,
			final String verificationCode, final String sid) {
		new Thread() {
			public void run() {
				String json = IM.getInstance().verificationPhoneMessage(
						phoneNum, verificationCode, sid,_version, messagetype);
				if (json != null && !json.equals("") && json.length() > 0) {
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.getInt("code") == 1) {
							JSONObject j=obj.getJSONObject("data");
							// Only flag "1" counts as a match and moves on to binding; any other
							// flag shows the mismatch toast.
							if(j.getString("flag").equals("1")){
								handler.sendEmptyMessage(3);
							}else{
								Message msg = new Message();
								msg.what = -1;
								msg.obj ="验证码匹配失败!";
								handler.sendMessage(msg);
							}
						} else {
							DialogUtils.getInstance().dismsiDialog();
							Message msg = new Message();
							msg.what = -1;
							msg.obj = obj.getString("errorMessage");
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

}
