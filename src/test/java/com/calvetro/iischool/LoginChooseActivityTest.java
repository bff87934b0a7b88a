package com.calvetro.iischool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calvetro.UserType;
import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.im.service.LiteImService;
import com.welridex.model.db.PlatformTable;

import com.welridex.core.chat.LiteChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Log in on LoginChooseActivity against the stand-in server; the feature digit picks the home. */
@RunWith(StubServerRunner.class)
public class LoginChooseActivityTest {

	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	public static String toastText() {
		if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) return null;
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvContent)).getText().toString();
	}

	/** what the start leaves: the platform list synced by the Application, the IM service created */
	static void started() throws Exception {
		final PlatformTable table = new PlatformTable(RuntimeEnvironment.getApplication());
		waitFor(() -> table.getCount() >= 2);
		Robolectric.buildService(LiteImService.class).create();
	}

	/** types the account and password on the login screen and taps login */
	static void type(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.userId)).setText(account);
		((EditText) login.findViewById(R.id.userpwd)).setText(password);
		login.findViewById(R.id.login_but).performClick();
	}

	/** logs the seeded teacher in; returns the home that the login started */
	public static Intent logInTeacher() throws Exception {
		started();
		final Activity login = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
		type(login, "66000000101", "abc123");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void wrongPasswordShowsTheServersErrorThenTheTeacherReachesTheQuickHomeAndTheNextStartLogsInByItself()
			throws Exception {
		started();
		final Activity login = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();

		type(login, "66000000101", "wrong1");
		waitFor(() -> "用户名或密码错误".equals(toastText()));
		assertEquals(null, shadowOf(login).peekNextStartedActivity());

		// feature string 2...: the quick home
		type(login, "66000000101", "abc123");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(QuickHomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(UserType.getInstance().isTeacher());
		assertEquals(2, UserType.getInstance().getUserFunctionType(0));

		// the session was not logged out: the next start goes to the home, which logs in again
		LiteChat.chatclient = null; // a new process: no chat client until the IM service makes one
		Activity again = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
		Intent auto = shadowOf(again).getNextStartedActivity();
		assertEquals(QuickHomeActivity.class.getName(), auto.getComponent().getClassName());
		assertTrue(auto.getBooleanExtra("isAutoLogin", false));
	}
}
