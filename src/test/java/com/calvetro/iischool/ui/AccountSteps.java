package com.calvetro.iischool.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.iischool.R;
import com.calvetro.im.service.LiteImService;
import com.welridex.model.db.PlatformTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The account tests' steps on the screens (under AccountRunner) */
public class AccountSteps {
	/** the last SMS code the server sent to a phone */
	static String sms(String phone) {
		return AccountRunner.server.store.lastCode(phone);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out; last toast: " + toast());
	}

	/** the text of the last ToastUtils toast */
	static String toast() {
		if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) return null;
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvContent)).getText().toString();
	}

	/** taps a view and waits for the toast */
	static void tapFor(Activity a, int id, final String toast) throws Exception {
		a.findViewById(id).performClick();
		waitFor(() -> toast.equals(toast()));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** the start: platform list synced, IM service created; then the login screen */
	static Activity loginScreen() throws Exception {
		final PlatformTable table = new PlatformTable(RuntimeEnvironment.getApplication());
		waitFor(() -> table.getCount() >= 2);
		if (com.welridex.core.chat.LiteChat.chatclient == null) Robolectric.buildService(LiteImService.class).create();
		return Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
	}

	/** logs in on the login screen; returns the screen the login started (null: none, e.g. a refusal) */
	static Intent logIn(final Activity login, String account, String pwd, String refusal) throws Exception {
		type(login, R.id.userId, account);
		type(login, R.id.userpwd, pwd);
		// a screen that an earlier step started (a logout's login screen) is not this login's
		while (shadowOf(login).getNextStartedActivity() != null) {
		}
		login.findViewById(R.id.login_but).performClick();
		if (refusal != null) {
			waitFor(() -> refusal.equals(toast()));
			return null;
		}
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** the screen an activity started, created */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** taps a row of the list dialog (the register screens' pickers) once it shows */
	static void pick(int position) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.register_city_listview) != null);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.register_city_listview);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}
}
