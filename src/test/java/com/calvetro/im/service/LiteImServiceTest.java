package com.calvetro.im.service;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.iischool.ui.IMChatActivity;
import com.hyphenate.chat.EMClient;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * A chat message that arrives for the parent puts up a notification; its tap reaches LiteImService's receiver,
 * which opens the chat with the sender; the exit broadcast logs the account out. A memory trim in the background
 * does not crash the service.
 */
@RunWith(StubServerRunner.class)
public class LiteImServiceTest {

	@Test
	public void notificationTapOpensTheChatAndExitLogsOut() throws Exception {
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		ChatTestSupport.send(ChatTestSupport.PARENT, "请查看今天的作业");
		ChatTestSupport.logOut();
		ChatTestSupport.logIn(ChatTestSupport.PARENT);

		final Application app = RuntimeEnvironment.getApplication();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// the phone shows its home screen: the app is in the background when the notification is tapped
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(home));
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(ChatTestSupport.TEACHER, chat.getStringExtra("chatUserId"));
		assertFalse(chat.getBooleanExtra("groupchat", true));

		app.sendBroadcast(new Intent("android.intent.action.exit"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(EMClient.getInstance().getCurrentUser());
		assertFalse(LiteChat.chatclient.isOnline());
		assertNull(Lite.tableCache.readString("com.calvetro.iischool.ACCOUNT_FLATFORM"));
	}

	@Test
	public void memoryTrimInTheBackgroundDoesNotCrash() {
		LiteImService service = Robolectric.buildService(LiteImService.class).create().get();
		// Android 8 and later refuse a service start from an app in the background
		ReflectionHelpers.setField(service, "mApplication", new Application() {
			@Override
			public ComponentName startService(Intent intent) {
				throw new IllegalStateException("Not allowed to start service " + intent + ": app is in background");
			}
		});
		service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
	}
}
