package com.calvetro.tweetwork.activity;

import static com.calvetro.iischool.StubServerRunner.post;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvetro.approvedforhomework.ReadHomeWorkFragmentActivity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.LoginChooseActivityTest;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.approvedforhomework.WorkInfoActivity;
import com.calvetro.phonegap.likework.WorkTabActivity;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.chat.entity.SessionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A likework work answered by the student, marked by the teacher with a comment and four stars, and the mark the student then sees */
@RunWith(StubServerRunner.class)
public class StudentPlayAssignmentActivityTest {

	@SuppressWarnings("unchecked")
	static List<SessionItem> sessions() {
		return (List<SessionItem>) LiteChat.chatclient.getSessionManager().getSessionList();
	}

	static boolean session(String text) {
		List<SessionItem> list = sessions();
		if (list == null) return false;
		for (SessionItem s : list) if (s.getMsg_type() == 4 && text.equals(s.getMsg())) return true;
		return false;
	}

	/** opens the likework hub, taps its first (newest) work and leaves the hub with back; returns the screen the tap opens */
	public static Intent openFirstWork() throws Exception {
		ActivityController<WorkTabActivity> hub = Robolectric.buildActivity(WorkTabActivity.class).setup();
		final ListView rows = (ListView) hub.get().findViewById(R.id.expandableListView1);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - 2 >= 1);
		// starts left from the login (its home) are not the row's
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		rows.performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		hub.pause().stop().destroy();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** the empty answer is refused; the handed-in one reaches the away teacher (461), who comments and scores it; the student gets 462 and opens the result */
	@Test
	public void answerIsMarkedAndTheStudentSeesTheMark() throws Exception {
		ChatTestSupport.start();
		post("newwork/addworknew", "{\"teacherid\":\"10112\",\"qutitle\":\"背诵第二课\",\"qucontent\":\"背诵第二课\",\"subjectid\":\"2\",\"roomworktype\":2,"
				+ "\"attachaddrlist\":[{\"attachtype\":4,\"textcontent\":\"背诵并默写\"}],"
				+ "\"groupuserlist\":[{\"classid\":\"7003\",\"userid\":[\"10321\"],\"starttime\":\"2026-01-01 08:00\",\"endtime\":\"2099-01-01 08:00\"}]}");
		// 郑小华 (digit0 = 3, class 7003) answers
		ChatTestSupport.logIn("66000000321");
		final Activity play = Robolectric.buildActivity(StudentPlayAssignmentActivity.class, openFirstWork()).setup().get();
		play.findViewById(R.id.goto_layout).performClick();
		assertEquals("还未作答，无法提交", LoginChooseActivityTest.toastText());
		((EditText) play.findViewById(R.id.edit_chat)).setText("床前明月光");
		play.findViewById(R.id.sendButton).performClick();
		play.findViewById(R.id.goto_layout).performClick();
		waitFor(() -> play.isFinishing());
		ChatTestSupport.logOut();

		// the teacher was away: the hand-in waits and shows in 消息 at the login
		ChatTestSupport.logIn("66000000112");
		waitFor(() -> session("郑小华-已提交-背诵第二课"));
		final Activity read = Robolectric.buildActivity(ReadHomeWorkFragmentActivity.class, openFirstWork()).setup().get();
		waitFor(() -> read.findViewById(R.id.inputText) != null && read.findViewById(R.id.inputText).isShown());
		read.findViewById(R.id.inputText).performClick();
		Intent comment = shadowOf(read).peekNextStartedActivityForResult().intent;
		shadowOf(read).receiveResult(comment, Activity.RESULT_OK, new Intent().putExtra("content", "背得很熟"));
		waitFor(() -> read.findViewById(R.id.comment_text).isShown());
		read.findViewById(R.id.bt_work_score).performClick();
		View stars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((RatingBar) stars.findViewById(R.id.ratingbar)).setRating(4);
		stars.findViewById(R.id.selsect_layout).performClick();
		stars.findViewById(R.id.text_ok).performClick();
		waitFor(() -> read.findViewById(R.id.tv_no_data) != null && read.findViewById(R.id.tv_no_data).isShown());
		ChatTestSupport.logOut();

		ChatTestSupport.logIn("66000000321");
		waitFor(() -> session("孙老师-已批阅-背诵第二课"));
		// the marked work now opens its result with the teacher's score
		Intent result = openFirstWork();
		assertEquals(WorkInfoActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("80", result.getStringExtra("allScore"));
		final Activity info = Robolectric.buildActivity(WorkInfoActivity.class, result).setup().get();
		waitFor(() -> info.findViewById(R.id.comment_text) != null && info.findViewById(R.id.comment_text).isShown());
		assertEquals("背得很熟", ((TextView) info.findViewById(R.id.comment_text)).getText().toString());
		assertEquals("床前明月光", ((TextView) info.findViewById(R.id.textcontent)).getText().toString());
	}
}
