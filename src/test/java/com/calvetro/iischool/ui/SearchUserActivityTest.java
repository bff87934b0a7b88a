package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The teacher finds the parent, asks to be friends with a verify text; the parent sees the request among
 * the new friends, accepts it, gives the teacher a remark, and the contact card shows it.
 */
@RunWith(StubServerRunner.class)
public class SearchUserActivityTest {

	@Test
	public void teacherAddsParentWhoAcceptsAndRemarksTheTeacher() throws Exception {
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class,
				new Intent().putExtra("islocal", true)).setup().get();
		EditText box = (EditText) search.findViewById(R.id.edit_search);
		final ListView found = (ListView) search.findViewById(R.id.userlist);
		// the box cleared before the reply comes: the list stays empty (1000: the search's timeout, gone with its reply)
		box.setText("李家长");
		box.setText("");
		waitFor(() -> !search.handler.hasMessages(1000));
		assertEquals(0, found.getAdapter().getCount());
		box.setText("李家长");
		waitFor(() -> found.getAdapter().getCount() == 1);
		// a name that matches no one empties the list
		box.setText("无此人");
		waitFor(() -> found.getAdapter().getCount() == 0);
		box.setText("李家长");
		waitFor(() -> found.getAdapter().getCount() == 1);
		// a screen left while its search is out: the timeout goes with it, and the reply shows no dialog on it
		ActivityController<SearchUserActivity> left = Robolectric.buildActivity(SearchUserActivity.class,
				new Intent().putExtra("islocal", true)).setup();
		Dialog shown = ShadowDialog.getLatestDialog();
		((EditText) left.get().findViewById(R.id.edit_search)).setText("李家长");
		left.pause().stop().destroy();
		assertFalse(left.get().handler.hasMessages(1000));
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowDialog.getLatestDialog());
		shadowOf(found).performItemClick(0);
		UserDetailAct_New card = Robolectric.buildActivity(UserDetailAct_New.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		// the card offers 添加 once the user's card has loaded
		waitFor(() -> card.findViewById(R.id.okBtn).hasOnClickListeners());
		card.findViewById(R.id.okBtn).performClick();
		ShadowActivity.IntentForResult verifyIntent = shadowOf(card).getNextStartedActivityForResult();
		final AddFriend_VerifyInfoActivity verify = Robolectric.buildActivity(AddFriend_VerifyInfoActivity.class,
				verifyIntent.intent).setup().get();
		((EditText) verify.findViewById(R.id.verifyText)).setText("我是三年级(1)班的王老师");
		verify.findViewById(R.id.btnVerify).performClick();
		waitFor(() -> verify.isFinishing());
		assertEquals(200, shadowOf(verify).getResultCode());
		// the request waits for the parent's answer among the teacher's new friends
		waitFor(() -> ((NewFriend) LiteChat.chatclient.getContactManager().getNewFriend(ChatTestSupport.PARENT)).getSid() != null);
		ChatTestSupport.logOut();

		ChatTestSupport.logIn(ChatTestSupport.PARENT);
		// the request arrives at the login; the asker's card comes from the server (BatchUserinfo)
		waitFor(() -> LiteChat.chatclient.getContactManager().getNewFriend(ChatTestSupport.TEACHER) != null
				&& ((NewFriend) LiteChat.chatclient.getContactManager().getNewFriend(ChatTestSupport.TEACHER)).getSid() != null);
		NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		final ListView list = (ListView) requests.findViewById(R.id.newfriend_msglist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		final UserDetailAct_New request = Robolectric.buildActivity(UserDetailAct_New.class,
				shadowOf(requests).getNextStartedActivityForResult().intent).setup().get();
		assertFalse(LiteChat.chatclient.getContactManager().isFriendContact(ChatTestSupport.TEACHER));
		waitFor(() -> request.findViewById(R.id.okBtn).hasOnClickListeners());
		request.findViewById(R.id.okBtn).performClick();
		waitFor(() -> request.isFinishing());
		waitFor(() -> LiteChat.chatclient.getContactManager().isFriendContact(ChatTestSupport.TEACHER));

		final ModifyBZActivity remark = Robolectric.buildActivity(ModifyBZActivity.class,
				new Intent().putExtra("iinum", ChatTestSupport.TEACHER)).setup().get();
		((EditText) remark.findViewById(R.id.txtbeizhu)).setText("数学王老师");
		remark.findViewById(R.id.btnFinish).performClick();
		waitFor(() -> remark.isFinishing());
		waitFor(() -> "数学王老师".equals(((Contact) LiteChat.chatclient.getContactManager().getContact(ChatTestSupport.TEACHER)).getName()));
		// a remark with a space and an ampersand reaches the server whole
		final ModifyBZActivity again = Robolectric.buildActivity(ModifyBZActivity.class,
				new Intent().putExtra("iinum", ChatTestSupport.TEACHER)).setup().get();
		((EditText) again.findViewById(R.id.txtbeizhu)).setText("王老师 & 数学");
		again.findViewById(R.id.btnFinish).performClick();
		waitFor(() -> again.isFinishing());
		waitFor(() -> "王老师 & 数学".equals(((Contact) LiteChat.chatclient.getContactManager().getContact(ChatTestSupport.TEACHER)).getName()));
		assertTrue(LiteChat.chatclient.getContactManager().isFriendContact(ChatTestSupport.TEACHER));
	}
}
