package com.calvetro.newwork;

import static com.calvetro.iischool.StubServerRunner.post;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.newwork_navigation.NewWorkPreviewListActivity_Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The student finds the class's homework in his list, opens it and hands in an answer; the server then lists it as unmarked. */
@RunWith(StubServerRunner.class)
public class NewStudentFinishWorkActivityTest {

	@Test
	public void studentOpensTheClassHomeworkAndHandsInAnAnswer() throws Exception {
		// the teacher 王老师 (10101) has published to 三年级(1)班 (7001), as NewTearchSendWorkActivity sends it
		post("newwork/addworknew", "{\"teacherid\":\"10101\",\"qutitle\":\"口算\",\"qucontent\":\"口算第5页\",\"subjectid\":\"2\","
				+ "\"groupuserlist\":[{\"classid\":\"7001\",\"userid\":[],\"starttime\":\"2026-01-01 08:00\",\"endtime\":\"2099-01-01 08:00\"}],"
				+ "\"attachaddrlist\":[{\"attachtype\":4,\"textcontent\":\"口算第5页\",\"group\":\"0\"}]}");
		ChatTestSupport.logIn("66000000301");

		final NewWorkPreviewListActivity_Nav list = Robolectric.buildActivity(NewWorkPreviewListActivity_Nav.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.expandableListView1);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - 2 == 1);
		shadowOf(rows).performItemClick(1);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(NewStudentFinishWorkActivity.class.getName(), open.getComponent().getClassName());

		final NewStudentFinishWorkActivity work = Robolectric.buildActivity(NewStudentFinishWorkActivity.class, open).setup().get();
		// nothing answered: refused
		work.findViewById(R.id.submit_tv).performClick();
		assertEquals("还未作答，无法提交", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvContent)).getText().toString());
		assertFalse(work.isFinishing());
		assertFalse(post("newwork/getclassworkdata", "{\"roomworkid\":\"W1\",\"classid\":\"7001\",\"workstatus\":\"1\"}").contains("10301"));

		((EditText) work.findViewById(R.id.answer_et)).setText("答案是12");
		work.findViewById(R.id.submit_tv).performClick();
		waitFor(() -> work.isFinishing());
		String unmarked = post("newwork/getclassworkdata", "{\"roomworkid\":\"W1\",\"classid\":\"7001\",\"workstatus\":\"1\"}");
		assertTrue(unmarked, unmarked.contains("\"studentid\":\"10301\""));
		String detail = post("newwork/getworkdetail", "{\"roomworkid\":\"W1\",\"stuid\":\"10301\"}");
		assertTrue(detail, detail.contains("答案是12"));
	}
}
