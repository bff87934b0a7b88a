package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.welridex.core.chat.LiteChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The conversation list shows who wrote, the last text and the unread count; a tap opens the chat. */
@RunWith(StubServerRunner.class)
public class MessageHistoryActivityTest {

	@Test
	public void parentSeesTheTeachersConversationWithTwoUnreadAndOpensIt() throws Exception {
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		ChatTestSupport.send(ChatTestSupport.PARENT, "明天开家长会");
		ChatTestSupport.send(ChatTestSupport.PARENT, "下午三点，三年级(1)班");
		ChatTestSupport.logOut();
		ChatTestSupport.logIn(ChatTestSupport.PARENT);
		// the sender's card comes from the server (BatchUserinfo) right after the login
		waitFor(() -> LiteChat.chatclient.getContactManager().getContact(ChatTestSupport.TEACHER) != null);

		final MessageHistoryActivity history = Robolectric.buildActivity(MessageHistoryActivity.class).setup().get();
		final ListView list = (ListView) history.findViewById(R.id.msglist);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王老师", ((TextView) row.findViewById(R.id.ixin_chatUserName)).getText().toString());
		assertEquals("下午三点，三年级(1)班", ((TextView) row.findViewById(R.id.chatMsgContent)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.unreadText)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent chat = shadowOf(history).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(ChatTestSupport.TEACHER, chat.getStringExtra("chatUserId"));
		assertEquals(false, chat.getBooleanExtra("groupchat", true));
	}
}
