/*
 * Runs a forgotten-password flow for an account number: the user passes an on-screen image code
 * check, the activity matches a server platform and looks up the phone bound to the account,
 * requests an SMS code, then verifies the typed code and opens ResetPasswordActivity. Network
 * calls run on background threads and report back through numbered messages to the single Handler,
 * which does all the UI work: dialogs, toasts and a 60-second resend countdown. phoneNum, sid and
 * finalUserName are written by worker threads and read by the handler and click logic. The reset
 * screen's result is passed back to this activity's caller.
 */
package com.calvetro.iischool.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.ServerInfoData;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.lib_tools.CodeUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends ToolsBaseActivity implements
		View.OnClickListener {
	RelativeLayout layoutback = null;
	Button btnModifyPasswordOK = null;
	TextView messageSend, getCode;
	EditText verification, username = null; // verification验证码
	EditText email = null;
	String text_username, text_email;
	String TAG = "ForgetPasswordActivity", iiNum, phoneNum, sid;
	private final String sendPhoneMessage = "您手机验证码为:";
	/**
	 * Passed unchanged to both the SMS send call and the verify call, so both requests carry the
	 * same message type.
	 */
	private final String messagetype = "3";
	/**
	 * finalUserName is set only after an SMS send succeeds and is cleared after a successful
	 * verification, so the confirm button works only between those two points.
	 */
	String verificationCode, finalUserName;
	private int time;
	private CodeUtils codeUtils;
	private ImageView imageCode;
	/**
	 * Re-posts itself every second while time > 1, lowering time after each display. Starting from
	 * 60 it shows 60 down to 2, and on the run where time is 1 it turns the button green and
	 * clickable again.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (time > 1) {
				String suffix = "秒后重新获取";
				getCode.setText(time + suffix);
				handler.postDelayed(this, 1000);
				time--;
			} else {
				getCode.setBackgroundResource(R.drawable.lib_btn_bg_green);
				getCode.setText("获取验证码");
				getCode.setClickable(true);
			}
		}
	};
	private EditText verificationImageCode;
	/**
	 * Used with _version by getBindPhoneNum to pick the server platform before any account lookup.
	 */
	private Platform<PlatfromItem, Context> _platformManager;
	private String _version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpassword);

		// The statistics call is posted off the UI thread, and its exceptions are only printed, so
		// a failure there never stops the page from opening.
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				try {
					LiteChat.chatclient
							.activityStatistics("修改设置密码页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		username = (EditText) findViewById(R.id.username);
		// An account number passed by the caller is prefilled, but the user can still edit it.
		iiNum = getIntent().getStringExtra("iiNum");
		if (iiNum != null) {
			username.setText(iiNum);
		}
		verification = (EditText) findViewById(R.id.verificationCode);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		btnModifyPasswordOK = (Button) findViewById(R.id.btnModifyPasswordOK);
		messageSend = (TextView) findViewById(R.id.messageSend);
		getCode = (TextView) findViewById(R.id.getCode);
		imageCode = (ImageView) findViewById(R.id.image_code);
		// The bitmap shown here is the one codeUtils.getCode() is later compared against, so each
		// new bitmap replaces the expected answer.
		codeUtils = CodeUtils.getInstance(this);
		Bitmap bitmap = codeUtils.createBitmap();
		imageCode.setImageBitmap(bitmap);
		layoutback.setOnClickListener(this);
		btnModifyPasswordOK.setOnClickListener(this);
		getCode.setOnClickListener(this);
		imageCode.setOnClickListener(this);

		_platformManager = Platform.getInstance();
		verificationImageCode = (EditText) findViewById(R.id.verificationImageCode);
		
		// Also sent with the SMS send and verify requests.
		_version=IISchoolApplication.getInstance().getPlatformNum();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layoutback:
			intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		// Requires network, a non-empty username and a matching image code, checked in that order.
		// The break inside the empty-code check leaves the whole switch.
		case R.id.getCode:
			text_username = username.getText().toString();
			if (Lite.netWork.isNetworkAvailable()) {
				if (text_username.equals("")) {
					ToastUtils.showToast(ForgetPasswordActivity.this, "用户名不能为空");
				} else {
					// 发送短信验证码
					if(codeUtils!=null){
						String imageCode=codeUtils.getCode();
						String code=verificationImageCode.getText().toString().trim();
						if (StringCompat.isNull(code)) {
							ToastUtils.showToast(ForgetPasswordActivity.this, "请输入图片验证码！");
							break;
						}
						// Exact, case-sensitive comparison against the trimmed input.
						if(imageCode.equals(code)){
							messageSend.setText("");
							// Clears any earlier "code sent" notice before message 3 starts the
							// platform and phone lookup.
							handler.sendEmptyMessage(3);
						}else{
							ToastUtils.showToast(ForgetPasswordActivity.this, "图片验证码不正确！");
						}
						
					}
					
				}
			}else{
				ToastUtils.showToast(ForgetPasswordActivity.this, getString(R.string.network_error));
			}
			
			break;
		// Tapping the image draws a new code, which also changes the expected answer.
		case R.id.image_code:
			if (codeUtils != null) {
				Bitmap bitmap = codeUtils.createBitmap();
				imageCode.setImageBitmap(bitmap);
			}
			break;
		case R.id.btnModifyPasswordOK:
			// Stops verification until an SMS has been sent successfully for this session.
			if (finalUserName==null) {
				ToastUtils.showToast(ForgetPasswordActivity.this, "请先获取验证码！");
				break;
			}
			verificationCode = verification.getText().toString();
			if (verificationCode.equals("")) {
				ToastUtils
						.showToast(ForgetPasswordActivity.this, "请输入验证码");
			} else {
				// 修改密码 步骤一：验证码核对正确性
				handler.sendEmptyMessage(7);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Created on the UI thread, so every case runs there. The flow is 3 → getBindPhoneNum → worker
	 * posts 5 → sendPhoneMessage → 6, then 7 → modifyPhoneMessage → 8. Cases 0 and 100 show server
	 * or local errors, and case 9 is the timeout.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 提示信息
				DialogUtils.getInstance().cancelLoading();
				ToastUtils.showToast(ForgetPasswordActivity.this,
						(String) msg.obj);
				break;
			case 2:
				validateEmail();
				break;
			case 3:// 获取短信验证码
				DialogUtils.getInstance().lloading(
						ForgetPasswordActivity.this,
						getString(R.string.getting_authentication_code));
				// Arms a 20-second timeout. Lookup and send paths that end with a message remove
				// it, so the timeout toast does not also appear.
				handler.sendEmptyMessageDelayed(9, 20 * 1000);
				getBindPhoneNum();
				break;
			case 4:
				ToastUtils.showToast(ForgetPasswordActivity.this,
						getString(R.string.name_lenth_error));
				break;
			case 5:
				sendPhoneMessage(phoneNum, sid);
				break;
			case 6:// 验证码发送成功后的设置
				handler.removeMessages(9);
				getCode.setClickable(false);
				getCode.setBackgroundResource(R.drawable.lib_btn_bg_gray);
				// Starting the countdown with zero delay shows "60" at once.
				time = 60;
				handler.postDelayed(runnable, 0);
				DialogUtils.getInstance().dismsiDialog();
				ToastUtils.showToast(ForgetPasswordActivity.this, "验证码发送成功");
				messageSend.setText("验证码已经发送到"
						+ hidePhoneNum(phoneNum) + "上,请注意查收！验证码5分钟内有效！");
				break;
			case 7:// 核对验证码
				DialogUtils.getInstance().lloading(
						ForgetPasswordActivity.this,
						getString(R.string.checking_password));
				// Uses the phoneNum and sid stored by the earlier lookup, not the current username
				// field.
				modifyPhoneMessage(phoneNum, verificationCode, sid);
				break;
			case 8:// 发送验证码匹配正确消息结束后的处理
				DialogUtils.getInstance().dismsiDialog();
				ToastUtils.showToast(ForgetPasswordActivity.this, "验证码匹配成功");
				Intent intent = new Intent(ForgetPasswordActivity.this,
						ResetPasswordActivity.class);
				// The reset screen gets only sid, not the phone number or username.
				intent.putExtra("sid", sid);
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case 9:
				if (DialogUtils.getInstance() != null) {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(ForgetPasswordActivity.this,
							getString(R.string.getting_code_time_out));
				}
				break;
			case 100:// 提示信息
				DialogUtils.getInstance().dismsiDialog();
				ToastUtils.showToast(ForgetPasswordActivity.this,
						(String) msg.obj);
				break;

			default:
				break;
			}
		}

	};
	/**
	 * The only request code onActivityResult handles.
	 */
	final int REQUEST_CODE = 1;

	/**
	 * Handles message 2 on a worker thread. On code 1 it opens PasswordActivity with the returned
	 * userid; on any other code it posts message 0 with the server's errorMessage.
	 */
	public void validateEmail() {

		new Thread() {
			public void run() {
				String json = IM.getInstance().validateEmail(handler,
						text_username, text_email);
				if (!((json.equals("")) || (json.length() <= 0))) {
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.getInt("code") == 1) {
							// 跳转到修改密码界面
							Intent intent = new Intent(
									ForgetPasswordActivity.this,
									PasswordActivity.class);
							intent.putExtra("username", obj.getJSONObject(
									"data").getString("userid"));
							startActivity(intent);

						} else {
							Message msg = new Message();
							msg.what = 0;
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
	 * On RESULT_OK it passes back the new password plus the username typed here (under "iinum"). A
	 * cancel from the reset screen also closes this one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			Intent intent = new Intent();
			switch (resultCode) {
			case RESULT_OK:
				String password = data.getStringExtra("password");
				intent.putExtra("password", password);
				intent.putExtra("iinum", text_username);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case RESULT_CANCELED:
				setResult(RESULT_CANCELED, intent);
				finish();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Keeps characters 0–2 and 7–10, so "12345678901" becomes "123****8901". Input shorter than 11
	 * characters makes substring throw.
	 */
	private String hidePhoneNum(String phoneNum) {
		String newHideNum = phoneNum.substring(0, 3) + "****"
				+ phoneNum.substring(7, 11);
		return newHideNum;
	}

	/**
	 * Saves the matched platform's endpoints and initialises HttpService before the phone lookup,
	 * so later IM calls go to that platform.
	 */
	private void getBindPhoneNum() {
		PlatfromItem _matchingPlatform = _platformManager.matchingPlatform(null, _version);
		
		if (_matchingPlatform != null) {
			
			Lite.tableCache.saveString(
					"com.calvetro.iischool.ACCOUNT_FLATFORM",
					_matchingPlatform.getIiprefix());
			Lite.logger.e("LoginActivity","matchingPlatform OK,Iiprefix="+ _matchingPlatform.getIiprefix());
			ServerInfoData.getInstance(this).setStringValue(this,
					ServerInfoData.IMSERVER, _matchingPlatform.getIm());
			ServerInfoData.getInstance(this).setStringValue(this,
					ServerInfoData.FILEUPDATEADDRESS,
					_matchingPlatform.getRes_upload());
			ServerInfoData.getInstance(this).setStringValue(this,
					ServerInfoData.RESOURCEURL,
					_matchingPlatform.getRes_download());

			// The three interface URLs share one base and differ only in the fixed suffix.
			ServerInfoData.getInstance(this).setStringValue(this,
					ServerInfoData.HTTPINTERFACE_SERVER_APP,
					_matchingPlatform.getInterfaceurl_java()
							+ "/TSB_ISCHOOL_APP_SERVER");
			ServerInfoData.getInstance(this)
					.setStringValue(
							this,
							ServerInfoData.HTTPINTERFACE_SERVER_LCS,
							_matchingPlatform.getInterfaceurl_java()
									+ "/TSB_ISCHOOL_LCS_SERVER");
			ServerInfoData.getInstance(this).setStringValue(this,
					ServerInfoData.HTTPINTERFACE_SERVER_MOOC,
					_matchingPlatform.getInterfaceurl_java()
							+ "/TSB_ISCHOOL_MOOC_SERVER");
			HttpService.initUrl(_matchingPlatform);

			new Thread() {
				public void run() {
					String json = IM.getInstance().validatePhoneBind(handler,
							text_username);
					// A null or empty response posts nothing, so only the 20-second timeout ends
					// the loading dialog in that case.
					if ((!((json == null) || (json.equals("")) || (json
							.length() <= 0)))) {
						try {
							JSONObject obj = new JSONObject(json);
							// Message 5 is reached only when code is 1, isexist is "1", and both
							// mobile and sid are non-empty. Every other outcome cancels the
							// timeout and posts message 100 with its own text.
							if (obj.getInt("code") == 1) {
								JSONObject data = obj.getJSONObject("data");
								if (data.getString("isexist").equals("1")) {
									// Written on this worker thread and read by the handler when
									// it runs message 5.
									phoneNum = data.getString("mobile");
									if (phoneNum.equals("")) {
										handler.removeMessages(9);
										Message msg = new Message();
										msg.what = 100;
										msg.obj = "该用户还未绑定手机号！";
										handler.sendMessage(msg);
									} else {
										sid = data.getString("sid");
										if (sid.equals("")) {
											handler.removeMessages(9);
											Message msg = new Message();
											msg.what = 100;
											msg.obj = "无法获取sid！";
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(5);
										}
									}
								} else {
									handler.removeMessages(9);
									Message msg = new Message();
									msg.what = 100;
									msg.obj = "该户名不存在！";
									handler.sendMessage(msg);
								}

							} else {
								handler.removeMessages(9);
								Message msg = new Message();
								msg.what = 100;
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

		else {
			// 提示没有找到合适的服务地址
			handler.removeMessages(9);
			Message msg = new Message();
			msg.what = 100;
			msg.obj = "没有匹配到对应的服务平台地址";
			handler.sendMessage(msg);
			Lite.logger.e(TAG, "matchingPlatform NULL....");
		}
	}

	private void sendPhoneMessage(final String phoneNum, final String sid) {
		new Thread() {
			public void run() {
				String json = IM.getInstance().sendPhoneMessage(phoneNum,
						sendPhoneMessage, sid, _version, messagetype);
				if ((!((json == null) || (json.equals("")) || (json.length() <= 0)))) {
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.getInt("code") == 1) {
							// 保存当前用户名
							finalUserName = text_username;
							handler.sendEmptyMessage(6);

						} else {
							handler.removeMessages(9);
							Message msg = new Message();
							msg.what = 100;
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

	private void modifyPhoneMessage(final String phoneNum,
			final String verificationCode, final String sid) {
		new Thread() {
			public void run() {
				String json = IM.getInstance().verificationPhoneMessage(
						phoneNum, verificationCode, sid, _version,
						messagetype);
				if ((!((json == null) || (json.equals("")) || (json.length() <= 0)))) {
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.getInt("code") == 1) {
							// Success needs both code 1 and data.flag "1". Clearing finalUserName
							// makes a fresh SMS necessary before verifying again.
							if ((obj.getJSONObject("data").getString("flag"))
									.equals("1")) {
								finalUserName=null;
								handler.sendEmptyMessage(8);
							} else if (obj.getInt("code") == -1) {
								Message msg = new Message();
								msg.what = 100;
								msg.obj = "验证码已经失效！";
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								msg.obj = "验证码匹配失败！";
								handler.sendMessage(msg);
							}

						} else {
							Message msg = new Message();
							msg.what = 100;
							msg.obj = obj.getString("errorMessage");
							handler.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// Parse failures and empty responses also post a failure message here, so
						// the loading dialog is always dismissed.
						handler.obtainMessage(100, "验证码匹配失败！").sendToTarget();
					}
				} else {
					handler.obtainMessage(100, "验证码匹配失败！").sendToTarget();
				}

			}
		}.start();
	}

	/***
	 * 点击键盘返回键的处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the same way the on-screen back area does; other keys get default handling.
		boolean isFinish = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			isFinish = true;
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume/onPause so the analytics page time covers only
		// when the page is visible.
		MobclickAgent.onPageStart("PageForgotPassword");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageForgotPassword");
	}

}
