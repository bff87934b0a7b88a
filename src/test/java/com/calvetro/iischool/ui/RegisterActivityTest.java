package com.calvetro.iischool.ui;

import static com.calvetro.iischool.ui.AccountSteps.loginScreen;
import static com.calvetro.iischool.ui.AccountSteps.logIn;
import static com.calvetro.iischool.ui.AccountSteps.next;
import static com.calvetro.iischool.ui.AccountSteps.sms;
import static com.calvetro.iischool.ui.AccountSteps.tapFor;
import static com.calvetro.iischool.ui.AccountSteps.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;

/** Register from the login screen (platform number 52, where the code registers), then log in */
@RunWith(RegisterActivityTest.Platform52.class)
public class RegisterActivityTest {
	/** the runner with config.properties' version=52 */
	public static class Platform52 extends AccountRunner {
		public Platform52(Class<?> testClass) throws InitializationError {
			super(version(testClass));
		}

		static Class<?> version(Class<?> testClass) {
			System.setProperty("stub.version", "52");
			return testClass;
		}
	}

	/** fills the register form from the login screen and asks for the SMS code; returns the form */
	static RegisterActivity registerForm(Activity login, String name, String phone) throws Exception {
		login.findViewById(R.id.register).performClick();
		RegisterActivity reg = next(login);
		type(reg, R.id.userNameET, name);
		type(reg, R.id.passwordET, "abc123");
		type(reg, R.id.confirmPasswordET, "abc123");
		type(reg, R.id.foneNumET, phone);
		type(reg, R.id.verificationImageCode, "xxxx");
		tapFor(reg, R.id.getCode, "图片验证码不正确！");
		// the picture code as the user reads it
		type(reg, R.id.verificationImageCode, CodeUtils.getInstance(reg).getCode());
		tapFor(reg, R.id.getCode, "验证码已经发送!");
		return reg;
	}

	@Test
	public void newUserRegistersWithTheSmsCodeAndLogsInWithTheNewAccount() throws Exception {
		String phone = "13900000011";
		RegisterActivity reg = registerForm(loginScreen(), "zhaoxin", phone);

		tapFor(reg, R.id.registerBtn, "请输入手机验证码");
		String code = sms(phone);
		type(reg, R.id.verificationCode, code.equals("000000") ? "111111" : "000000");
		tapFor(reg, R.id.registerBtn, "验证码无效！");
		assertEquals("", ((TextView) reg.findViewById(R.id.verificationCode)).getText().toString());

		type(reg, R.id.verificationCode, code);
		reg.findViewById(R.id.registerBtn).performClick();
		IdentificationActivity identity = next(reg);
		assertEquals("注册成功", ((TextView) identity.findViewById(R.id.top_textView)).getText().toString());

		// the login screen offers the new user name; the account logs in by its phone number
		Activity login = loginScreen();
		assertEquals("zhaoxin", ((TextView) login.findViewById(R.id.userId)).getText().toString());
		logIn(login, phone, "wrong1", "用户名或密码错误");
		Intent home = logIn(login, phone, "abc123", null);
		assertEquals(QuickHomeActivity.class.getName(), home.getComponent().getClassName());
	}
}
