package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calvetro.fast.HomeActivity;
import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.chat.MessageFileTask;
import com.calvetro.lib_tools.uris.UriValue;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.chat.entity.ChatMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The teacher writes to the parent in the chat screen (an empty input is not sent); the parent, logged in
 * after the teacher logged out, opens the conversation from the home's message list and reads it.
 */
@RunWith(StubServerRunner.class)
public class IMChatActivityTest {

	@Test
	public void teachersTextReachesTheParentWhoOpensItFromTheMessageList() throws Exception {
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		Activity card = Robolectric.buildActivity(Activity.class).setup().get();
		final IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class,
				IMChatActivity.buildIntent(card, "10201", ChatTestSupport.PARENT, "李家长", 2)).setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.chat_list_pull);
		assertEquals(View.GONE, chat.findViewById(R.id.sendBtn).getVisibility());
		((EditText) chat.findViewById(R.id.edit_chat)).setText("明天带上作业本");
		assertEquals(View.VISIBLE, chat.findViewById(R.id.sendBtn).getVisibility());
		chat.findViewById(R.id.sendBtn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 && chat.mMessagesList.get(0).getState() == 1);
		assertEquals("", ((EditText) chat.findViewById(R.id.edit_chat)).getText().toString());
		ChatTestSupport.logOut();

		Intent home = ChatTestSupport.logIn(ChatTestSupport.PARENT);
		// the sender's card comes from the server (BatchUserinfo) right after the login
		waitFor(() -> LiteChat.chatclient.getContactManager().getContact(ChatTestSupport.TEACHER) != null);
		QuickHomeActivity quick = Robolectric.buildActivity(QuickHomeActivity.class, home).setup().get();
		quick.findViewById(R.id.ixing_img).performClick();
		HomeActivity messages = Robolectric.buildActivity(HomeActivity.class, shadowOf(quick).getNextStartedActivity())
				.setup().get();
		final ListView sessions = (ListView) messages.findViewById(R.id.fast_listview_id);
		waitFor(() -> sessions.getAdapter().getCount() == 1);
		shadowOf(sessions).performItemClick(0);
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ChatTestSupport.TEACHER, open.getStringExtra("chatUserId"));
		assertEquals("王老师", open.getStringExtra("chatUserName"));

		IMChatActivity parentsChat = Robolectric.buildActivity(IMChatActivity.class, open).setup().get();
		assertEquals(1, ((ListView) parentsChat.findViewById(R.id.chat_list_pull)).getAdapter().getCount());
		ChatMessage message = parentsChat.mMessagesList.get(0);
		assertEquals("明天带上作业本", message.getMsg());
		assertEquals(true, message.isMT());
	}

	@Test
	public void aFileThatFailsToDownloadLeavesTheNextOneFetched() throws Exception {
		File sent = File.createTempFile("note", ".txt");
		Files.write(sent.toPath(), "作业".getBytes("UTF-8"));
		String url = new JSONObject(UriValue.uploadfile2(null, StubServerRunner.base(), sent.getPath())).getJSONObject("data").getString("url");
		File dir = Files.createTempDirectory("chat").toFile();
		List<ChatMessage> files = new ArrayList<ChatMessage>();
		// two file messages: the first one's file is gone from the server
		for (String remote : new String[] {StubServerRunner.base() + "/upload/0/gone.txt", url}) {
			ChatMessage file = new ChatMessage();
			file.setMsg_type(3);
			file.setFile_path(new File(dir, files.size() + ".txt").getPath());
			file.setRemoteUrl(remote);
			files.add(file);
		}
		new MessageFileTask(files).run();
		assertTrue(new File(dir, "1.txt").exists());
	}
}
