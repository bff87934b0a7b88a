package com.calvetro.app.notice;

import static com.calvetro.app.notice.ObsoleteNoticeHomeActivityTest.find;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Notice arrival in the NoticeViewPageHome inbox (feature digit 0 = 3, digit 3 = 0): 冷老师 publishes a class notice;
 * it reaches 冷家长, who was away, as the IM command 102 read at the login, whose notification opens the inbox
 * with the notice.
 */
@RunWith(StubServerRunner.class)
public class NoticeViewPageHomeTest {

	@Test
	public void publishedNoticeNotifiesTheParentAndOpensTheInbox() throws Exception {
		ChatTestSupport.logIn("66000000104");
		final NoticeViewPageHome home = Robolectric.buildActivity(NoticeViewPageHome.class).setup().get();
		waitFor(() -> home.isClassNotice);
		home.findViewById(R.id.tv_color_green_bg).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_send_work_imgview).performClick(); // 发班级通知
		ShadowActivity.IntentForResult toPublish = shadowOf(home).getNextStartedActivityForResult();
		final NoticePublishNew1Activity publish = Robolectric.buildActivity(NoticePublishNew1Activity.class,
				toPublish.intent).setup().get();
		ObsoleteNoticeHomeActivityTest.pickTheClassAndTryAnEmptyText(publish);
		((EditText) publish.findViewById(R.id.inputText)).setText("明天上午九点体检，请空腹到校");
		// back with text typed (feature digit 0 = 3): the draft prompt shows and the screen stays
		publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(publish.isFinishing());
		publish.findViewById(R.id.send_notice_tv).performClick();
		waitFor(() -> publish.isFinishing());
		ChatTestSupport.logOut();

		ChatTestSupport.logIn("66000000204");
		final Application app = RuntimeEnvironment.getApplication();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(launcher));
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(NoticeViewPageHome.class.getName(), opened.getComponent().getClassName());

		NoticeViewPageHome inbox = Robolectric.buildActivity(NoticeViewPageHome.class, opened).setup().get();
		final ListView received = (ListView) inbox.findViewById(R.id.listview);
		waitFor(() -> find(received.getAdapter(), "明天上午九点体检") != null);
		assertEquals("0", find(received.getAdapter(), "明天上午九点体检").getReadstatus());
	}
}
