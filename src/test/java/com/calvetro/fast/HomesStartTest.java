package com.calvetro.fast;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.im.service.LiteImService;
import com.hyphenate.chat.EMClient;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.db.PlatformTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start as a person walks it: the parent's quick home, and opening the app again while still logged in. */
@RunWith(StubServerRunner.class)
public class HomesStartTest {

	/** logs an account in on the login screen (password abc123); returns the home the login started */
	static Intent logIn(String account) throws Exception {
		final PlatformTable table = new PlatformTable(RuntimeEnvironment.getApplication());
		waitFor(() -> table.getCount() >= 2);
		Robolectric.buildService(LiteImService.class).create();
		// another test's account is logged out first, as the settings screen does
		LiteChat.chatclient.logout();
		final Activity login = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userId)).setText(account);
		((EditText) login.findViewById(R.id.userpwd)).setText("abc123");
		login.findViewById(R.id.login_but).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void parentsQuickHomeLaysOutWithTheChildsCountersAndAFirstVisitPromptThatConfirmCloses() throws Exception {
		Intent home = logIn("66000000201");
		final QuickHomeActivity activity = Robolectric.buildActivity(QuickHomeActivity.class, home).setup().visible().get();

		final TextView energy = (TextView) activity.findViewById(R.id.green_nengliang);
		final TextView index = (TextView) activity.findViewById(R.id.meili);
		waitFor(() -> "88".equals(energy.getText().toString()) && "12".equals(index.getText().toString()));
		assertEquals("成长指数", ((TextView) activity.findViewById(R.id.bole)).getText().toString());

		// the prompt is measured and laid out in its window like the home
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prompt.findViewById(R.id.main_layout).getWidth() > 0);
		prompt.findViewById(R.id.confirm).performClick();
		assertFalse(prompt.isShowing());
	}

	@Test
	public void openingTheAppAgainGoesHomeWithoutBeingSentBackToLoginAndARestartLogsInWithTheSavedAccount() throws Exception {
		Intent home = logIn("66000000101");
		Robolectric.buildActivity(QuickHomeActivity.class, home).setup().get();

		// back out of the home, tap the icon: the start reaches the login screen, which goes on to the home
		Activity again = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(QuickHomeActivity.class.getName(), next.getComponent().getClassName());
		final QuickHomeActivity second = Robolectric.buildActivity(QuickHomeActivity.class, next).setup().get();
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// the chat server refuses a second login of a live session: that used to send the home back to login
		Intent bounced = shadowOf(second).getNextStartedActivity();
		assertNull(bounced == null ? null : bounced.getComponent().getClassName(), bounced);

		// a new process (the phone restarted): no session in the chat client, the home logs in with the saved account
		EMClient.getInstance().logout(true);
		LiteChat.chatclient = null;
		Robolectric.buildService(LiteImService.class).create();
		Activity restart = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
		Intent auto = shadowOf(restart).getNextStartedActivity();
		assertTrue(auto.getBooleanExtra("isAutoLogin", false));
		Robolectric.buildActivity(QuickHomeActivity.class, auto).setup().get();
		waitFor(() -> LiteChat.chatclient.isOnline() && "66000000101".equals(EMClient.getInstance().getCurrentUser()));
	}
}
