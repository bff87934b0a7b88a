package com.calvetro.iischool.ui;

import static com.calvetro.iischool.ui.AccountSteps.logIn;
import static com.calvetro.iischool.ui.AccountSteps.loginScreen;
import static com.calvetro.iischool.ui.AccountSteps.next;
import static com.calvetro.iischool.ui.AccountSteps.tapFor;
import static com.calvetro.iischool.ui.AccountSteps.type;
import static com.calvetro.iischool.ui.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.iischool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stub.server.Store;

/** Change password (PasswordActivity), offered at login when the platform marks the password (validpwd 0) */
@RunWith(PasswordActivityTest.MustChange.class)
public class PasswordActivityTest {
	static final String STUDENT = "66000000301";

	/** the runner with the seed's student 李小明 holding a password to change (validpwd 0) */
	public static class MustChange extends AccountRunner {
		public MustChange(Class<?> testClass) throws InitializationError {
			super(seed(testClass));
		}

		static Class<?> seed(Class<?> testClass) throws InitializationError {
			try {
				JSONObject seed = JSON.parseObject(Store.readSeed());
				for (Object u : seed.getJSONArray("users")) {
					if (STUDENT.equals(((JSONObject) u).getString("iinum"))) ((JSONObject) u).put("validpwd", 0);
				}
				Path file = Files.createTempFile("seed", ".json");
				Files.write(file, seed.toJSONString().getBytes(StandardCharsets.UTF_8));
				System.setProperty("stub.seed", file.toString());
			} catch (IOException e) {
				throw new InitializationError(e);
			}
			return testClass;
		}
	}

	@Test
	public void loginAsksForANewPasswordWhichThenReplacesTheOldOne() throws Exception {
		final Activity login = loginScreen();
		type(login, R.id.userId, STUDENT);
		type(login, R.id.userpwd, "abc123");
		login.findViewById(R.id.login_but).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(login).peekNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.reset_password).performClick();
		PasswordActivity pwd = next(login);

		tapFor(pwd, R.id.btnModifyPasswordOK, pwd.getString(R.string.null_oldpwd));
		type(pwd, R.id.txtoldPWD, "abc124");
		type(pwd, R.id.txtnewpassword, "new456");
		type(pwd, R.id.txtsurenewpassword, "new456");
		tapFor(pwd, R.id.btnModifyPasswordOK, pwd.getString(R.string.old_pwd));
		type(pwd, R.id.txtoldPWD, "abc123");
		tapFor(pwd, R.id.btnModifyPasswordOK, pwd.getString(R.string.nodify_pwd_ok));

		// back on the login screen with the new password: the old one is refused, the new one logs in
		waitFor(() -> shadowOf(pwd).peekNextStartedActivity() != null);
		Intent back = shadowOf(pwd).getNextStartedActivity();
		assertEquals(LoginChooseActivity.class.getName(), back.getComponent().getClassName());
		Activity again = Robolectric.buildActivity(LoginChooseActivity.class, back).setup().get();
		assertEquals("new456", ((TextView) again.findViewById(R.id.userpwd)).getText().toString());
		logIn(again, STUDENT, "abc123", "用户名或密码错误");
		Intent home = logIn(again, STUDENT, "new456", null);
		assertEquals(QuickHomeActivity.class.getName(), home.getComponent().getClassName());
	}
}
