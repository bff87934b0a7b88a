package com.calvetro.jpush.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.iischool.ui.MessageHistoryActivity;
import com.calvetro.jpush.JPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** A push message becomes the 000jpush conversation; its row opens the push inbox, whose row opens the page. */
@RunWith(StubServerRunner.class)
public class JPushMessageActivityTest {

	@Test
	public void pushedMessageShowsInTheInboxAndOpensItsPage() throws Exception {
		// every login registers the push listener: a second login must not store the message twice
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		ChatTestSupport.logOut();
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		Intent push = new Intent(JPushReceiver.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"title\":\"学酷七点半：今晚的数学微课\",\"url\":\"http://127.0.0.1/weike/1.html\",\"thumbUrl\":\"\"}");
		new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);

		final MessageHistoryActivity history = Robolectric.buildActivity(MessageHistoryActivity.class).setup().get();
		final ListView sessions = (ListView) history.findViewById(R.id.msglist);
		waitFor(() -> sessions.getAdapter().getCount() == 1);
		shadowOf(sessions).performItemClick(0);
		Intent inbox = shadowOf(history).getNextStartedActivity();
		assertEquals(JPushMessageActivity.class.getName(), inbox.getComponent().getClassName());

		JPushMessageActivity activity = Robolectric.buildActivity(JPushMessageActivity.class, inbox).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview_jpushmessage);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.calvetro.iischool.ui.WebviewActivty", page.getComponent().getClassName());
		assertEquals("http://127.0.0.1/weike/1.html", page.getStringExtra("url"));
		assertEquals("学酷七点半：今晚的数学微课", page.getStringExtra("message"));
	}
}
