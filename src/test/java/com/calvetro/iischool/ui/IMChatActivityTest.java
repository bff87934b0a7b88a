package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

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
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		final IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class,
				IMChatActivity.buildIntent(from, "10201", ChatTestSupport.PARENT, "李家长", 2)).setup().get();
		((EditText) chat.findViewById(R.id.edit_chat)).setText("明天带上作业本");
		chat.findViewById(R.id.sendBtn).performClick();
		final ListView list = (ListView) chat.findViewById(R.id.chat_list_pull);
		waitFor(() -> list.getAdapter().getCount() == 1);
	}
}
