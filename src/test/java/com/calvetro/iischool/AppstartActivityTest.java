package com.calvetro.iischool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.calvetro.im.service.LiteImService;
import com.calvetro.lib_tools.DialogUtils;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.db.PlatformTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** The launcher screen: first-run guide, the IM service started, the platform list synced, then the login screen. */
@RunWith(StubServerRunner.class)
public class AppstartActivityTest {

	@Test
	public void firstRunShowsTheGuideWhoseLastButtonOpensLoginAndTheNextRunGoesStraightThere() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<AppstartActivity> first = Robolectric.buildActivity(AppstartActivity.class).setup();
		AppstartActivity activity = first.get();

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		assertEquals(LiteImService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(LiteImService.class, service).create();
		assertNotNull(LiteChat.chatclient);
		// the platform list from the stand-in: one row per platform it serves
		final PlatformTable table = new PlatformTable(RuntimeEnvironment.getApplication());
		LoginChooseActivityTest.waitFor(() -> table.getCount() == 4);

		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		AppstartActivity.ViewPagerAdapter adapter = (AppstartActivity.ViewPagerAdapter) pager.getAdapter();
		adapter.getView(4).findViewById(R.id.welcome_enter).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginChooseActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// the guide is shown once: the next start goes on to the login screen by itself
		AppstartActivity second = Robolectric.buildActivity(AppstartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(second).getNextStartedActivity();
		assertEquals(LoginChooseActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aFirstStartWithAnAccountOpensTheLoginWithoutTheGuide() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		com.welridex.core.Lite.tableCache.deleteValue("isfirstlogin");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppstartActivity.class)
				.putExtra("iiNum", "66000000101").putExtra("password", "abc123");
		AppstartActivity activity = Robolectric.buildActivity(AppstartActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginChooseActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("66000000101", login.getStringExtra("iiNumber"));
		// a loading dialog cancelled in the turn that showed it, before its first layout, closes too
		DialogUtils.getInstance().loading(activity, "x");
		DialogUtils.getInstance().cancelLoading();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void storageThatIsNotMountedOffersTheSettingsDialog() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		AppstartActivity activity = Robolectric.buildActivity(AppstartActivity.class).setup().get();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancel_textview).performClick();
		assertTrue(activity.isFinishing());
	}
}
