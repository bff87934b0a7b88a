package com.calvetro.iischool.ui;

import static com.calvetro.iischool.ui.AccountSteps.logIn;
import static com.calvetro.iischool.ui.AccountSteps.loginScreen;
import static com.calvetro.iischool.ui.AccountSteps.next;
import static com.calvetro.iischool.ui.AccountSteps.sms;
import static com.calvetro.iischool.ui.AccountSteps.tapFor;
import static com.calvetro.iischool.ui.AccountSteps.type;
import static com.calvetro.iischool.ui.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Forgotten password from the login screen (SMS code to the bound phone, new password), then log in */
@RunWith(AccountRunner.class)
public class ForgetPasswordActivityTest {

	@Test
	public void parentResetsThePasswordWithTheSmsCodeAndOnlyTheNewOneLogsIn() throws Exception {
		String parent = "66000000201", phone = "13800000201";
		Activity login = loginScreen();
		type(login, R.id.userId, parent);
		login.findViewById(R.id.txtforgetPWD).performClick();
		Intent toForget = shadowOf(login).peekNextStartedActivity();
		ForgetPasswordActivity forget = next(login);
		assertEquals(parent, ((TextView) forget.findViewById(R.id.username)).getText().toString());

		tapFor(forget, R.id.getCode, "请输入图片验证码！");
		type(forget, R.id.verificationImageCode, CodeUtils.getInstance(forget).getCode());
		tapFor(forget, R.id.getCode, "验证码发送成功");
		assertEquals("验证码已经发送到138****0201上,请注意查收！验证码5分钟内有效！",
				((TextView) forget.findViewById(R.id.messageSend)).getText().toString());

		tapFor(forget, R.id.btnModifyPasswordOK, "请输入验证码");
		String code = sms(phone);
		type(forget, R.id.verificationCode, code.equals("000000") ? "111111" : "000000");
		tapFor(forget, R.id.btnModifyPasswordOK, "验证码匹配失败！");
		type(forget, R.id.verificationCode, code);
		tapFor(forget, R.id.btnModifyPasswordOK, "验证码匹配成功");
		Intent toReset = shadowOf(forget).peekNextStartedActivity();
		final ResetPasswordActivity reset = next(forget);

		type(reset, R.id.txtnewpassword, "new789");
		type(reset, R.id.txtsurenewpassword, "new788");
		tapFor(reset, R.id.btnModifyPasswordOK, reset.getString(R.string.nosame_pwd));
		type(reset, R.id.txtsurenewpassword, "new789");
		tapFor(reset, R.id.btnModifyPasswordOK, "修改密码成功");
		waitFor(reset::isFinishing);

		// the new password goes back to the login screen, which logs in with it; the old one is refused
		shadowOf(forget).receiveResult(toReset, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
		shadowOf(login).receiveResult(toForget, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
		assertEquals(parent, ((TextView) login.findViewById(R.id.userId)).getText().toString());
		assertEquals("new789", ((TextView) login.findViewById(R.id.userpwd)).getText().toString());
		logIn(login, parent, "abc123", "用户名或密码错误");
		Intent home = logIn(login, parent, "new789", null);
		assertEquals(QuickHomeActivity.class.getName(), home.getComponent().getClassName());
	}
}
