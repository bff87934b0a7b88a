package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calvetro.fast.HomeActivity;
import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** J12: the teacher writes to the parent in the chat screen. */
@RunWith(StubServerRunner.class)
public class IMChatActivityTest {

	@Test
	public void teacherSendsTextToParent() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out; com.welridex.core.Lite.logger = new com.welridex.backends.android.logger.AndroidLogger(true,true,true,true);
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		final IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class,
				IMChatActivity.buildIntent(from, "10201", ChatTestSupport.PARENT, "李家长", 2)).setup().get();
		((EditText) chat.findViewById(R.id.edit_chat)).setText("明天带上作业本");
		chat.findViewById(R.id.sendBtn).performClick();
		final ListView list = (ListView) chat.findViewById(R.id.chat_list_pull);
		waitFor(() -> list.getAdapter().getCount() == 1);
		ChatTestSupport.logOut();

		System.out.println("DBG teacher convs " + com.hyphenate.chat.EMClient.getInstance().chatManager().getAllConversations().keySet()+" msg state "+chat.mMessagesList.get(0).getState());
		Intent home = ChatTestSupport.logIn(ChatTestSupport.PARENT);
		Thread.sleep(1000);
		System.out.println("DBG parent convs " + com.hyphenate.chat.EMClient.getInstance().chatManager().getAllConversations().keySet());
		System.out.println("DBG cache " + com.welridex.core.chat.LiteChat.chatclient.getChatManger().getCacheMessaegCount(ChatTestSupport.TEACHER, false));
		System.out.println("DBG sessions " + com.welridex.core.chat.LiteChat.chatclient.getSessionManager().getSessionList());
		QuickHomeActivity quick = Robolectric.buildActivity(QuickHomeActivity.class, home).setup().get();
		quick.findViewById(R.id.ixing_img).performClick();
		Intent next = shadowOf(quick).getNextStartedActivity();
		HomeActivity messages = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		final ListView sessions = (ListView) messages.findViewById(R.id.fast_listview_id);
		waitFor(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() > 0);
		System.out.println("rows " + sessions.getAdapter().getCount());
	}
}
