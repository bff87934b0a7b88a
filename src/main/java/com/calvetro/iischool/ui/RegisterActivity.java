/*
 * Drives the account sign-up screen. It checks the typed user name, password, phone number and an
 * image captcha drawn on the device, then asks a server to text a verification code. A second
 * button validates that code and registers the account. Network work runs as Lite.tasks background
 * runnables, which report back through runOnUiThread and the shared handler. Each request first
 * arms a 20-second timeout message (0 for sending the code, 1 for registering) that the background
 * work cancels when it finishes. Message 2 only closes the loading dialog.
 */
package com.calvetro.iischool.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calvetro.app.Config;
import com.calvetro.app.register.RegisterCache;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.HttpService;
import com.calvetro.lib_tools.Aes;
import com.calvetro.lib_tools.CodeUtils;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ToolsBaseActivity implements View.OnClickListener {
	private EditText userNameET, passwordET, confirmPasswordET, foneNumET, verificationCode;
	private RelativeLayout layoutback;
	private TextView getCode, service_provision;
	private Button registerBtn;
	/**
	 * Seconds left on the resend countdown; getCode sets it to 60 on success and runnable
	 * decrements it once per second.
	 */
	private int time;
	private ImageView imageCode;
	private EditText verificationImageCode;
	private CodeUtils codeUtils; // 验证码图片工具类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// The statistics call is posted to a background task so it cannot stall onCreate, and any
		// exception it throws is only logged.
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("注册页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		userNameET = (EditText) findViewById(R.id.userNameET);
		passwordET = (EditText) findViewById(R.id.passwordET);
		confirmPasswordET = (EditText) findViewById(R.id.confirmPasswordET);
		foneNumET = (EditText) findViewById(R.id.foneNumET);
		verificationCode = (EditText) findViewById(R.id.verificationCode);
		getCode = (TextView) findViewById(R.id.getCode);
		service_provision = (TextView) findViewById(R.id.service_provision);
		getCode.setOnClickListener(this);
		service_provision.setOnClickListener(this);
		registerBtn = (Button) findViewById(R.id.registerBtn);
		registerBtn.setOnClickListener(this);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		// The back bar is optional in the layout, so the listener is attached only when the view
		// exists.
		if (layoutback != null) {
			layoutback.setOnClickListener(this);
		}
		imageCode = (ImageView) findViewById(R.id.image_code);
		imageCode.setOnClickListener(this);
		codeUtils = CodeUtils.getInstance(RegisterActivity.this);
		// A first captcha is drawn at start-up; tapping image_code draws a new one, which replaces
		// the code that onClick compares against.
		Bitmap bitmapitmap = codeUtils.createBitmap();
		imageCode.setImageBitmap(bitmapitmap);
		verificationImageCode = (EditText) findViewById(R.id.verificationImageCode);
	}

	/**
	 * 获取手机验证码
	 */
	private void getCode(String foneNum) {
		// Runs on a background task posted by onClick. Only platform numbers 51 and 52 reach the
		// server; any other value just cancels the timeout and closes the dialog, with no toast.
		Platform<PlatfromItem, Context> _platformManager = Platform.getInstance();
		String _version = IISchoolApplication.getInstance().getPlatformNum();
		if (_version.equals("51") || _version.equals("52")) {
			PlatfromItem _p = _platformManager.matchingPlatform(null, _version);
			if (_p != null) {
				String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "/TSB_ISCHOOL_MOOC_SERVER/sendmsg/send");
				JSONObject _json = new JSONObject();
				try {
					// The same message type 2 is sent again, as a number, when checkCode validates
					// the code.
					_json.put("messagetype", "2");
					_json.put("phonenumber", foneNum);
					_json.put("messagecontent", "你正在进行注册操作，");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String _stringJSON = null;
				try {
					String _sendJSON = _json.toString();
					// With no network, _stringJSON stays null, so the response block below is
					// skipped and only the network toast appears.
					if (Lite.netWork.isNetworkAvailable()) {
						HashMap<String, String> headerMap = new HashMap<String, String>();
						headerMap.put("Content-Type", "application/json");
						headerMap.put("CLIENT_SECRTY", "1");
						headerMap.put("CLIENT_CODE", "HENAN");
						byte[] bytes = Lite.http.postAsHeader(_url, _sendJSON, headerMap);
						// The response body is AES-encrypted; it is decrypted and read as UTF-8
						// before JSON parsing.
						_stringJSON = new String(Aes.decrypt(bytes), "utf-8");
					} else {
						// Removing message 0 cancels the 20-second timeout from onClick, so the
						// timeout toast cannot follow this outcome; message 2 closes the dialog.
						handler.removeMessages(0);
						handler.sendEmptyMessage(2);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.showToast(RegisterActivity.this, getString(R.string.network_error));
							}
						});
					}
					if (StringCompat.isNotNull(_stringJSON)) {
						JSONObject _obj = new JSONObject(_stringJSON);
						// A code of 1 means the text was sent; a missing code makes getInt throw,
						// which the catch below reports as a failure.
						if (_obj.getInt("code") == 1) {
							handler.removeMessages(0);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DialogUtils.getInstance().dismsiDialog();
									// Greys out and disables the button, then starts the countdown
									// at once. With time at 60, runnable shows 60 down to 2 and
									// restores the button on the tick where time is 1, about 59
									// seconds later.
									getCode.setClickable(false);
									getCode.setBackgroundResource(R.drawable.lib_btn_bg_gray);
									time = 60;
									handler.postDelayed(runnable, 0);
									ToastUtils.showToast(RegisterActivity.this, "验证码已经发送!");
								}
							});
						} else {
							handler.removeMessages(0);
							handler.sendEmptyMessage(2);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtils.showToast(RegisterActivity.this, "获取验证码失败！");
								}
							});
						}
					}

				} catch (Exception e) {
					// Any network, decryption or JSON failure ends in the same failure toast.
					e.printStackTrace();
					handler.removeMessages(0);
					handler.sendEmptyMessage(2);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils.showToast(RegisterActivity.this, "获取验证码失败！");
						}
					});
				}
			} else {
				// The platform number was accepted, but no platform entry matched it.
				handler.removeMessages(0);
				handler.sendEmptyMessage(2);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showToast(RegisterActivity.this, "没有匹配到对应的服务平台地址！");
					}
				});
			}
		} else {
			handler.removeMessages(0);
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 注册，并判断验证码
	 */
	private void checkCode(String code, final String username, final String pwd, final String foneNum) {
		// Runs on a background task posted by onClick and works in two steps: it validates the SMS
		// code, and only if that succeeds does it post the registration. Every exit cancels
		// timeout message 1 and closes the dialog with message 2.
		Platform<PlatfromItem, Context> _platformManager = Platform.getInstance();
		// Becomes true only when the validate response has code 1 and data.flag 1; every other
		// outcome leaves it false and ends at the check below.
		boolean isXiaoYanSucced = false;
		String _version = IISchoolApplication.getInstance().getPlatformNum();
		if (_version.equals("51") || _version.equals("52")) {
			PlatfromItem _p = _platformManager.matchingPlatform(null, _version);
			if (_p != null) {
				HttpService.initUrl(_p);
				String _url_verify = StringCompat.formatURL(_p.getInterfaceurl_java(),
						"/TSB_ISCHOOL_MOOC_SERVER/sendmsg/validate");
				// The handler calls here run inside the UI runnable, and the return ends the
				// background task before any request is made.
				if (StringCompat.isNull(foneNum)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							handler.removeMessages(1);
							handler.sendEmptyMessage(2);
							ToastUtils.showToast(RegisterActivity.this, "手机号码不能为空！");
						}
					});
					return;
				}
				JSONObject params = new JSONObject();
				try {
					params.put("messagetype", 2);
					params.put("phonenumber", foneNum);
					params.put("yanzhengma", code);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String json = null;
				HashMap<String, String> _headerMap = new HashMap<String, String>();
				_headerMap.put("Content-Type", "application/json");
				_headerMap.put("CLIENT_SECRTY", "1");
				_headerMap.put("CLIENT_CODE", "HENAN");
				// Only an IOException is caught here; it leaves json null, which the next branch
				// reports as an invalid code.
				try {
					byte[] _bytes = Lite.http.postAsHeader(_url_verify, params.toString(), _headerMap);
					json = new String(Aes.decrypt(_bytes), "utf-8");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (StringCompat.isNull(json)) {
					handler.removeMessages(1);
					handler.sendEmptyMessage(2);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils.showToast(RegisterActivity.this, "验证码无效！");
							verificationCode.setText("");
						}
					});
				} else {
					JSONObject _obj;
					try {
						_obj = new JSONObject(json);
						// A missing or non-object data field throws, landing in the catch below
						// with isXiaoYanSucced still false.
						JSONObject jsonObject = _obj.getJSONObject("data");
						if (_obj.getInt("code") == 1 && jsonObject.getInt("flag") == 1) {
							isXiaoYanSucced = true;
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									handler.removeMessages(1);
									handler.sendEmptyMessage(2);
									ToastUtils.showToast(RegisterActivity.this, "验证码无效！");
									verificationCode.setText("");
								}
							});
						}
					} catch (JSONException e) {
						// This path closes the dialog but shows no toast.
						handler.removeMessages(1);
						handler.sendEmptyMessage(2);
						e.printStackTrace();
					}
					// Every failed validation path stops here, so the registration request is
					// never sent without a confirmed code.
					if (!isXiaoYanSucced) {
						handler.removeMessages(1);
						handler.sendEmptyMessage(2);
						return;
					}
					String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
							"/TSB_ISCHOOL2_PERMISSION/register/registermember");
					// The registration body carries the user name, the password as typed and the
					// phone number.
					JSONObject _json = new JSONObject();
					try {
						_json.put("lgnname", username);
						_json.put("pwd", pwd);
						_json.put("mobile", foneNum);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String _stringJSON = null;
					try {
						String _sendJSON = _json.toString();
						// The network is checked again because the validation round trip may have
						// taken a while.
						if (Lite.netWork.isNetworkAvailable()) {
							HashMap<String, String> headerMap = new HashMap<String, String>();
							headerMap.put("Content-Type", "application/json");
							headerMap.put("CLIENT_SECRTY", "1");
							headerMap.put("CLIENT_CODE", "HENAN");
							byte[] bytes = Lite.http.postAsHeader(_url, _sendJSON, _headerMap);
							_stringJSON = new String(Aes.decrypt(bytes), "utf-8");
						} else {
							handler.removeMessages(1);
							handler.sendEmptyMessage(2);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtils.showToast(RegisterActivity.this, getString(R.string.network_error));
								}
							});
						}
						if (StringCompat.isNotNull(_stringJSON)) {
							JSONObject jsonroot = new JSONObject(_stringJSON);
							String data = jsonroot.getString("data");
							// The dialog is closed and the timeout cancelled before the result is
							// judged, so both the success path and the error path leave no dialog
							// open.
							handler.sendEmptyMessage(2);
							handler.removeMessages(1);
							// Success needs code 1 and a non-empty data string, which is stored as
							// the account.
							if (jsonroot.getInt("code") == 1 && StringCompat.isNotNull(data)) {
								// Caches an "account=…&pwd=…" string with the MD5 of the password,
								// plus the user name, for IdentificationActivity to use after
								// registration.
								RegisterCache.setiinum_pwdMap("iinum_pwd", "account=" + data + "&pwd=" + CommonTool.Md5(pwd));
								String _username = userNameET.getText().toString();
								RegisterCache.setiinum_pwdMap("DATAUSERNAME", _username);
								Intent intent = new Intent(this, IdentificationActivity.class);
								intent.putExtra("isRegister", true);
								startActivity(intent);
								finish();
							} else {
								// The server's errorMessage is shown as is; if it is absent,
								// getString throws and the catch shows the generic failure toast.
								final String error_info = jsonroot.getString("errorMessage");
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ToastUtils.showToast(RegisterActivity.this, error_info);
										verificationCode.setText("");
									}
								});

							}
						}
					} catch (Exception e) {
						// Any network, decryption or JSON failure in registration ends in the same
						// failure toast.
						e.printStackTrace();
						handler.removeMessages(1);
						handler.sendEmptyMessage(2);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.showToast(RegisterActivity.this, "注册失败！");
							}
						});
					}
				}

			} else {
				// The platform number was accepted, but no platform entry matched it.
				handler.removeMessages(1);
				handler.sendEmptyMessage(2);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showToast(RegisterActivity.this, "没有匹配到对应的服务平台地址！");
					}
				});
			}
		} else {
			handler.removeMessages(1);
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onClick(View v) {
		// All four fields are read and trimmed on every click, including back and captcha taps,
		// where the values go unused.
		final String userName = userNameET.getText().toString().trim(), password = passwordET.getText().toString()
				.trim(), foneNum = foneNumET.getText().toString().trim(), confirmPassword = confirmPasswordET.getText()
				.toString().trim();
		// The checks run in a fixed order and the first failure shows its toast and stops. The
		// user name must be non-empty, free of the characters StringCompat flags, not all digits,
		// and 4–14 long. The password follows the same rules at 6–14 and must match the
		// confirmation. The phone number needs at least 11 characters and must pass
		// checkMobileNumber. For example, the name "abc" fails on length, since 3 < 4.
		if (v.getId() == R.id.getCode) {
			if (userName == null || userName.equals("")) {
				ToastUtils.showToast(RegisterActivity.this, "请输入用户名");
			} else {
				if (StringCompat.isConSpeCharacters(userName)) {
					ToastUtils.showToast(RegisterActivity.this, "用户名存在特殊字符，请重新输入！");
				} else {
					if (StringCompat.isnum(userName)) {
						ToastUtils.showToast(RegisterActivity.this, "用户名不能用纯数字组成");
					} else {
						if (userName.length() < 4 || userName.length() > 14) {
							ToastUtils.showToast(RegisterActivity.this, "用户名必须为4到14位");
						} else {
							if (password == null || password.equals("")) {
								ToastUtils.showToast(RegisterActivity.this, "请输入密码");
							} else {
								if (confirmPassword == null || confirmPassword.equals("")) {
									ToastUtils.showToast(RegisterActivity.this, "请输入确认密码");
								} else {
									if (!password.equals(confirmPassword)) {
										ToastUtils.showToast(RegisterActivity.this, "两次输入的密码不同");
									} else {
										if (StringCompat.isConSpeCharacters(password)) {
											ToastUtils.showToast(RegisterActivity.this, "密码存在特殊字符，请重新输入！");
										} else {
											if (StringCompat.isnum(password)) {
												ToastUtils.showToast(RegisterActivity.this, "密码不能用纯数字组成");
											} else {
												if (password.length() < 6 || password.length() > 14) {
													ToastUtils.showToast(RegisterActivity.this, "密码必须为6到14位");
												} else {
													if (foneNum == null || foneNum.equals("")) {
														ToastUtils.showToast(RegisterActivity.this, "请输入手机号");
													} else {
														if (foneNum.length() < 11
																|| !MyphoneActivity.checkMobileNumber(foneNum)) {
															ToastUtils.showToast(RegisterActivity.this,
																	getString(R.string.phone_pattern_error));
														} else {
															// The typed captcha must equal codeUtils.getCode()
															// exactly; this check is skipped only when codeUtils
															// is null.
															if (codeUtils != null) {
																String imageCode = codeUtils.getCode();
																String code = verificationImageCode.getText()
																		.toString().trim();
																if (StringCompat.isNull(code)) {
																	ToastUtils.showToast(RegisterActivity.this,
																			"请输入图片验证码！");
																	return;
																}
																if (!imageCode.equals(code)) {
																	ToastUtils.showToast(RegisterActivity.this,
																			"图片验证码不正确！");
																	return;
																}
															}
															if (!Lite.netWork.isNetworkAvailable()) {
																ToastUtils.showToast(RegisterActivity.this,
																		getString(R.string.network_error));
															} else {
																DialogUtils.getInstance().lloading(RegisterActivity.this,
																		getString(R.string.getting_authentication_code));
																// The timeout is armed before the task is posted. If
																// getCode has not removed message 0 within 20
																// seconds, the handler closes the dialog and shows
																// the timeout toast.
																handler.sendEmptyMessageDelayed(0, 20 * 1000);
																Lite.tasks.postRunnable(new Runnable() {

																	@Override
																	public void run() {
																		getCode(foneNum);
																	}
																});
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

		} else if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.registerBtn) {
			// The same checks as for getCode, except that the confirmation password is not checked
			// here and a non-empty SMS code is also required.
			if (userName == null || userName.equals("")) {
				ToastUtils.showToast(RegisterActivity.this, "请输入用户名");
			} else {
				if (StringCompat.isConSpeCharacters(userName)) {
					ToastUtils.showToast(RegisterActivity.this, "用户名存在特殊字符，请重新输入！");
				} else {
					if (StringCompat.isnum(userName)) {
						ToastUtils.showToast(RegisterActivity.this, "用户名不能用纯数字组成");
					} else {
						if (userName.length() < 4 || userName.length() > 14) {
							ToastUtils.showToast(RegisterActivity.this, "用户名必须为4到14位");
						} else {
							if (password == null || password.equals("")) {
								ToastUtils.showToast(RegisterActivity.this, "请输入密码");
							} else {
								if (StringCompat.isConSpeCharacters(password)) {
									ToastUtils.showToast(RegisterActivity.this, "密码存在特殊字符，请重新输入！");
								} else {
									if (StringCompat.isnum(password)) {
										ToastUtils.showToast(RegisterActivity.this, "密码不能用纯数字组成");
									} else {
										if (password.length() < 6 || password.length() > 14) {
											ToastUtils.showToast(RegisterActivity.this, "密码必须为6到14位");
										} else {
											if (foneNum == null || foneNum.equals("")) {
												ToastUtils.showToast(RegisterActivity.this, "请输入手机号");
											} else {
												if (foneNum.length() < 11
														|| !MyphoneActivity.checkMobileNumber(foneNum)) {
													ToastUtils.showToast(RegisterActivity.this,
															getString(R.string.phone_pattern_error));
												} else {
													if (codeUtils != null) {
														String imageCode = codeUtils.getCode();
														String code = verificationImageCode.getText().toString().trim();
														if (StringCompat.isNull(code)) {
															ToastUtils.showToast(RegisterActivity.this, "请输入图片验证码！");
															return;
														}
														if (!imageCode.equals(code)) {
															ToastUtils.showToast(RegisterActivity.this, "图片验证码不正确！");
															return;
														}
													}
													final String code = verificationCode.getText().toString().trim();
													if (code == null || code.equals("")) {
														ToastUtils.showToast(RegisterActivity.this, "请输入手机验证码");
													} else {
														if (!Lite.netWork.isNetworkAvailable()) {
															ToastUtils.showToast(RegisterActivity.this,
																	getString(R.string.network_error));
														} else {
															DialogUtils.getInstance().lloading(RegisterActivity.this,
																	getString(R.string.checking_password));
															// Timeout message 1 is removed by checkCode on every
															// exit; if it fires first, the dialog closes with a
															// timeout toast.
															handler.sendEmptyMessageDelayed(1, 20 * 1000);
															Lite.tasks.postRunnable(new Runnable() {

																@Override
																public void run() {
																	checkCode(code, userName, password, foneNum);
																}
															});
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} else if (v.getId() == R.id.service_provision) {
			Intent intent = new Intent(this, ServiceProvisionActivity.class);
			intent.putExtra("title", "平台服务条款");
			// config.properties 的 terms_page 配置时使用配置的地址
			String _terms = Config.getInstance() != null ? Config.getInstance().getVar("terms_page", null) : null;
			intent.putExtra("url", _terms != null ? _terms : "http://docs.example/yinsixieyi.html");
			startActivity(intent);
		} else if (v.getId() == R.id.image_code) {
			// Redrawing replaces the stored code, so a captcha typed for the old image no longer
			// matches.
			if (codeUtils != null) {
				Bitmap bitmapitmap = codeUtils.createBitmap();
				imageCode.setImageBitmap(bitmapitmap);
			}
		}
	}

	/**
	 * Created during construction on the main thread, so its messages and posted runnables run on
	 * the UI thread. Cases 0 and 1 are the request timeouts, and case 2 is the silent dialog close
	 * that every finished request sends.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (DialogUtils.getInstance() != null) {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(RegisterActivity.this, getString(R.string.getting_code_time_out));
				}
				break;
			case 1:
				if (DialogUtils.getInstance() != null) {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(RegisterActivity.this, "注册超时！");
				}
				break;
			case 2:
				DialogUtils.getInstance().dismsiDialog();
				break;
			}
		};
	};
	/**
	 * Each tick shows time, schedules itself again one second later through handler, then
	 * decrements time. When time is 1 or less, it restores the green background, the label and
	 * clickability instead of rescheduling.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			if (time > 1) {
				final String min = "秒后重新获取";
				getCode.setText(time + min);
				handler.postDelayed(this, 1000);
				time--;
			} else {
				getCode.setBackgroundResource(R.drawable.lib_btn_bg_green);
				getCode.setText("获取手机验证码");
				getCode.setClickable(true);
			}
		};
	};
}
