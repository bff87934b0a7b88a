/*
 * Lets the user change their password, or set a new one after a forgotten-password flow, from
 * three text fields. A tap on the confirm button runs the checks in order, and the first failure
 * shows a toast and stops. If every check passes, the button posts message 2 or 3 to the handler.
 * That message starts a background thread calling IM, and the thread posts 1 on success or 0 on
 * failure back to the same handler. The fields old_pwd and new_pwd are shared between the click,
 * the handler and those threads.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.LoginData;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;

public class PasswordActivity extends ToolsBaseActivity implements View.OnClickListener {
	// 返回按钮
	RelativeLayout layoutback = null;
	// 确定按钮
	Button btnModifyPasswordOK = null; // 修改密码确定按钮

	// 密码
	EditText oldPwd, newpwd;
	EditText agnewpwd = null;

	// 新密码,老密码
	String old_pwd;
	String new_pwd;
	String agnew_pwd;

	// 判断是否由用户名跳转进来
	String userName;
	/**
	 * Set only when a non-empty "username" extra arrives. It skips the old-password checks and the
	 * empty checks on the other two fields, but an empty new or confirm field still fails the
	 * six-character check.
	 */
	boolean isForgetSecret = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modifypassword);

		// The statistics call goes through Lite.tasks, and any exception from it is only printed,
		// so screen setup never depends on it.
		Lite.tasks.postRunnable(new Runnable() {
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("修改设置新密码页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		oldPwd = (EditText) findViewById(R.id.txtoldPWD);
		newpwd = (EditText) findViewById(R.id.txtnewpassword);
		agnewpwd = (EditText) findViewById(R.id.txtsurenewpassword);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback); // 返回按钮
		btnModifyPasswordOK = (Button) findViewById(R.id.btnModifyPasswordOK); // 确定按钮
		Intent i = this.getIntent();
		userName = i.getStringExtra("username");
		// A null or empty username keeps the old-password row visible and leaves the normal modify
		// path in force.
		if (userName != null && userName.length() > 0) {
			((RelativeLayout) findViewById(R.id.oldPWDLayout))
					.setVisibility(View.GONE);
			isForgetSecret = true;
		}


		layoutback.setOnClickListener(this);
		btnModifyPasswordOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnModifyPasswordOK:
			old_pwd = oldPwd.getText().toString();
			new_pwd = newpwd.getText().toString();
			agnew_pwd = agnewpwd.getText().toString();
			// The locally saved password is what old_pwd is compared against; success case 1
			// updates it, so the next change compares against the new value.
			String pwd = LoginData.getInstance().getStringValue(this, "pwd");

			// Order matters: in normal mode "ab12" fails the length check before the stored
			// password is ever compared.
			if (old_pwd.length() == 0 && !isForgetSecret) {
				// 提示 旧密码为空
	    		 ToastUtils.showToast(this, getString(R.string.null_oldpwd));
			} else if (new_pwd.length() == 0 && !isForgetSecret) {
				// 提示 新密码为空
	    		 ToastUtils.showToast(this, getString(R.string.null_newpwd));
			} else if (agnew_pwd.length() == 0 && !isForgetSecret) {
				// 提示 确定密码为空
	    		 ToastUtils.showToast(this, getString(R.string.null_confirmpwd));
			} else if (((old_pwd.length() < 6 && !isForgetSecret) || new_pwd.length() < 6 || agnew_pwd
					.length() < 6)) {
				// 提示 密码长度不足六位
	    		 ToastUtils.showToast(PasswordActivity.this, getString(R.string.pws_length_error));
			} else if (!isForgetSecret && !pwd.equals(old_pwd)) {
				// 提示 旧密码不对
	    		 ToastUtils.showToast(this, getString(R.string.old_pwd));
			} else if (!new_pwd.equals(agnew_pwd)) {
				// 提示 密码不相同请重新输入
	    		 ToastUtils.showToast(this, getString(R.string.nosame_pwd));
				// 清除输入法的组合文本
				oldPwd.clearComposingText();
				newpwd.clearComposingText();
				agnewpwd.clearComposingText();
			} else if (new_pwd.length() > 14) {
				ToastUtils.showToast(this, "密码长度不能超过14位");
			} else if (!isNumAndChar(new_pwd)) {
				ToastUtils.showToast(this, "密码必须为数字和字母组合");
			} else {
				// 正常进入这里
				DialogUtils.getInstance().loading(this, getString(R.string.new_editepwd));
				// Repeats the isForgetSecret test to pick reset (3) or modify (2).
				if (userName != null && userName.length() > 0) {
					// 选择忘记密码后进入的设置新密码
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
			}

			break;
		case R.id.layoutback: // 返回按钮
			finish();
			break;

		}
	}
	
	private boolean isNumAndChar(String pwd) {
		// Letters and digits only, not all digits and not all letters: "abc123" passes, "123456"
		// and "abcdef" fail a lookahead, "abc_12" fails the character class.
		String regex="(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{2,})$";
		return pwd.matches(regex);
	}


	/**
	 * Codes 2 and 3 start the network work, and codes 0 and 1 are its results posted from the
	 * worker threads. This lets the toasts, the dialog and startActivity run on this handler's
	 * thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 修改密码失败
				DialogUtils.getInstance().cancelLoading();
	    		 ToastUtils.showToast(PasswordActivity.this, getString(R.string.nodify_pwd_falte));
				break;
			case 1: // 修改密码成功
					// 修改密码成功之后，回退到登陆页面
				LoginData.getInstance().setStringValue(PasswordActivity.this,
						"pwd", new_pwd);
				DialogUtils.getInstance().cancelLoading();
	    		 ToastUtils.showToast(PasswordActivity.this, getString(R.string.nodify_pwd_ok));

				// 退出聊天客户端登录
				if(LiteChat.chatclient != null){
					LiteChat.chatclient.logout();
				}
				// The new password travels to the login chooser as the "newpassword" extra.
				Intent intent = new Intent(PasswordActivity.this, LoginChooseActivity.class);
				intent.putExtra("newpassword", new_pwd);
				startActivity(intent);

				break;
			case 2: // 正常进入修改密码
				modifyPWD(old_pwd, new_pwd);
				break;
			case 3:// 通过用户名进入的设置密码
				resetPWD();
				break;
			default:
				break;

			}
		}
	};


	// 修改密码方法
	public void modifyPWD(final String old_pwd, final String new_pwd) {

		new Thread() {
			public void run() {
				LoginResult loginResult = (LoginResult)LiteChat.chatclient.getCurrentLoginUser();
				// The session id comes from the chat client's current login user, and the handler
				// is also handed to IM.
				boolean modifyPWD = IM.getInstance().modifyPWD(handler, loginResult.getSid(), old_pwd, new_pwd);
				if(modifyPWD){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(0);
				}}

		}.start();
	}

	public void resetPWD() {
		new Thread() {
			public void run() {
				// The reset path reads the userName and new_pwd fields directly, not parameters,
				// so they must already be set by onCreate and the click.
				boolean resetPWD = IM.getInstance().resetPWD(handler, userName, new_pwd);

				if(resetPWD){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(0);
				}
			};

		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
