package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calvetro.hxy.R;
import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.im.service.LiteImService;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.MessageCallBack;
import com.welridex.core.util.IDUtil;
import com.welridex.model.chat.entity.ChatMessage;
import com.welridex.model.db.PlatformTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The chat jobs' way in: the start (platform list, IM service), the login screen, the settings' logout. */
public class ChatTestSupport {
	public static final String TEACHER = "66000000101";
	public static final String PARENT = "66000000201";

	static boolean started;

	/** what the start leaves: the platform list synced by the Application, the IM service created */
	public static void start() throws Exception {
		if (started) return;
		final PlatformTable table = new PlatformTable(RuntimeEnvironment.getApplication());
		waitFor(() -> table.getCount() >= 2);
		Robolectric.buildService(LiteImService.class).create();
		started = true;
	}

	/** types the account on the login screen and taps login; returns the home the login starts */
	public static Intent logIn(String account) throws Exception {
		start();
		final Activity login = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userId)).setText(account);
		((EditText) login.findViewById(R.id.userpwd)).setText("abc123");
		// a screen that an earlier step started (logOut's login screen) is not this login's
		while (shadowOf(login).getNextStartedActivity() != null) {
		}
		login.findViewById(R.id.login_but).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent home = shadowOf(login).getNextStartedActivity();
		waitFor(() -> LiteChat.chatclient.isOnline());
		return home;
	}

	/** sends a text to a user through the chat manager, the way the chat screen builds it; waits for the IM's answer */
	public static void send(String to, String text) throws Exception {
		final ChatMessage _msg = new ChatMessage();
		_msg.setMsg_type(0);
		_msg.setIsMT(false);
		_msg.setFromId(to);
		_msg.setMsg(text);
		_msg.setMsgId(IDUtil.nextMessageID());
		_msg.setIsRoom(false);
		final boolean[] done = new boolean[1];
		LiteChat.chatclient.getChatManger().sendChatMessageText(_msg, null, new MessageCallBack<ChatMessage>() {
			public void onSuccess(ChatMessage message) {
				done[0] = true;
			}

			public void onError(ChatMessage message) {
			}

			public void onProgress(int progress, String status) {
			}
		}, false, false);
		waitFor(() -> done[0]);
	}

	/** taps 退出登录 on the settings screen */
	public static void logOut() throws Exception {
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.set_logout).performClick();
	}
}
