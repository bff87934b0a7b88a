package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.chat.ui.LookContactNewActivity;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The parent creates a group from a picked friend, finds it among the classrooms, opens it, sees the
 * members in the group's info; the teacher leaves it, and the parent, its owner, dismisses it.
 */
@RunWith(StubServerRunner.class)
public class ClassRoomActivityTest {

	@Test
	public void parentCreatesGroupWithTheTeacherWhoLeavesItThenTheParentDismissesIt() throws Exception {
		// the teacher and the parent are friends
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		NewFriend parent = new NewFriend();
		parent.setChatUserid(ChatTestSupport.PARENT);
		final ContactManager contacts = LiteChat.chatclient.getContactManager();
		contacts.addContact(parent, "", null);
		waitFor(() -> contacts.getNewFriend(ChatTestSupport.PARENT) != null
				&& ((NewFriend) contacts.getNewFriend(ChatTestSupport.PARENT)).getSid() != null);
		ChatTestSupport.logOut();
		ChatTestSupport.logIn(ChatTestSupport.PARENT);
		final ContactManager mine = LiteChat.chatclient.getContactManager();
		waitFor(() -> mine.getNewFriend(ChatTestSupport.TEACHER) != null
				&& ((NewFriend) mine.getNewFriend(ChatTestSupport.TEACHER)).getSid() != null);
		mine.acceptFriendInvitation((NewFriend) mine.getNewFriend(ChatTestSupport.TEACHER), null);
		waitFor(() -> mine.isFriendContact(ChatTestSupport.TEACHER));

		ClassRoomActivity rooms = Robolectric.buildActivity(ClassRoomActivity.class).setup().get();
		rooms.findViewById(R.id.layoutnew).performClick();
		ModifyGroupName name = Robolectric.buildActivity(ModifyGroupName.class, shadowOf(rooms).getNextStartedActivity())
				.setup().get();
		((EditText) name.findViewById(R.id.et_content)).setText("三年级(1)班家校群");
		name.findViewById(R.id.layoutNextStep).performClick();
		assertFalse(name.isFinishing());
		Intent picking = shadowOf(name).getNextStartedActivityForResult().intent;
		final SelectContactActivity pick = Robolectric.buildActivity(SelectContactActivity.class, picking).setup().get();
		final ListView friends = (ListView) pick.findViewById(R.id.friendsListView);
		waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
		shadowOf(friends).performItemClick(0);
		pick.findViewById(R.id.selectSure).performClick();
		waitFor(() -> pick.isFinishing());
		// the group made: result 1, which the name screen passes on to its caller
		assertEquals(1, shadowOf(pick).getResultCode());
		shadowOf(name).receiveResult(picking, 1, null);
		assertTrue(name.isFinishing());
		assertEquals(1, shadowOf(name).getResultCode());

		ClassRoomActivity again = Robolectric.buildActivity(ClassRoomActivity.class).setup().get();
		final ListView groups = (ListView) again.findViewById(R.id.newfriend_msglist);
		waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
		shadowOf(groups).performItemClick(0);
		Intent chat = shadowOf(again).getNextStartedActivity();
		assertEquals("三年级(1)班家校群", chat.getStringExtra("chatUserName"));
		assertTrue(chat.getBooleanExtra("groupchat", false));
		String groupId = chat.getStringExtra("chatUserId");

		final LookContactNewActivity info = Robolectric.buildActivity(LookContactNewActivity.class,
				new Intent().putExtra("groupId", groupId)).setup().get();
		final GridView members = (GridView) info.findViewById(R.id.gridview);
		// the members and the "+" cell (invite) at the end
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() >= 2);
		int n = members.getAdapter().getCount();
		assertEquals(LookContactNewActivity.ADD_CONTACT, members.getAdapter().getItem(n - 1));
		assertEquals(ChatTestSupport.TEACHER, ((Contact) members.getAdapter().getItem(n - 2)).getChatUserid());
		ChatTestSupport.logOut();

		// the teacher, a member, leaves the group
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		final LookContactNewActivity left = exit(groupId, "退出群组");
		assertEquals(500, shadowOf(left).getResultCode());
		assertNoGroups();
		ChatTestSupport.logOut();

		// the parent, its owner, dismisses it
		ChatTestSupport.logIn(ChatTestSupport.PARENT);
		final LookContactNewActivity dismissed = exit(groupId, dismissText());
		assertEquals(500, shadowOf(dismissed).getResultCode());
		assertNoGroups();
	}

	static String dismissText() {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.ungroup);
	}

	/** the group's info screen: taps its exit button (its text tells leave from dismiss) and confirms */
	static LookContactNewActivity exit(String groupId, String buttonText) throws Exception {
		final LookContactNewActivity info = Robolectric.buildActivity(LookContactNewActivity.class,
				new Intent().putExtra("groupId", groupId)).setup().get();
		Button exit = (Button) info.findViewById(R.id.exit_group);
		assertEquals(buttonText, exit.getText().toString());
		exit.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> info.isFinishing());
		return info;
	}

	static void assertNoGroups() throws Exception {
		ClassRoomActivity rooms = Robolectric.buildActivity(ClassRoomActivity.class).setup().get();
		final ListView none = (ListView) rooms.findViewById(R.id.newfriend_msglist);
		waitFor(() -> none.getAdapter() != null && none.getAdapter().getCount() == 0);
	}
}
