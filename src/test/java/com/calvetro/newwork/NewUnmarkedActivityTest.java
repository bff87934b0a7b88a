package com.calvetro.newwork;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.LoginChooseActivityTest;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.newwork_navigation.NewWorkPreviewListActivity_Nav;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.traceclass.exam.WorkAttachBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The teacher opens a handed-in homework from his list, marks one student by hand (multimedia score, comment),
 * marks the others who handed in all at once with a comment and reminds the rest.
 */
@RunWith(StubServerRunner.class)
public class NewUnmarkedActivityTest {

	@Test
	public void teacherMarksOneByHandTheOthersAtOnceAndRemindsTheRest() throws Exception {
		// published to 三年级(1)班 and handed in by 李小明 (10301), as the two screens send them
		StubServerRunner.post("newwork/addworknew", "{\"teacherid\":\"10101\",\"qutitle\":\"口算\",\"qucontent\":\"口算第5页\",\"subjectid\":\"2\","
				+ "\"groupuserlist\":[{\"classid\":\"7001\",\"userid\":[],\"starttime\":\"2026-01-01 08:00\",\"endtime\":\"2099-01-01 08:00\"}],"
				+ "\"attachaddrlist\":[{\"attachtype\":4,\"textcontent\":\"口算第5页\",\"group\":\"0\"}]}");
		StubServerRunner.post("newroomwork/dowork", "{\"roomworkid\":\"W1\",\"stuid\":\"10301\",\"quanswer\":\"答案是12\","
				+ "\"attachaddrlist\":[{\"attachtype\":2},{\"attachtype\":3,\"attachrespath\":\"upload/a.jpg\"}]}");
		StubServerRunner.post("newroomwork/dowork", "{\"roomworkid\":\"W1\",\"stuid\":\"10302\",\"quanswer\":\"答案是13\",\"attachaddrlist\":[]}");
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);

		final NewWorkPreviewListActivity_Nav list = Robolectric.buildActivity(NewWorkPreviewListActivity_Nav.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.expandableListView1);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - 2 == 1);
		shadowOf(rows).performItemClick(1);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(NewUnmarkedActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<NewUnmarkedActivity> screen = Robolectric.buildActivity(NewUnmarkedActivity.class, open).setup();
		final NewUnmarkedActivity unmarked = screen.get();
		final ListView students = (ListView) unmarked.findViewById(R.id.mark_LV);
		waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 2);
		View row = students.getAdapter().getView(0, null, students);
		assertEquals("李小明", ((TextView) row.findViewById(R.id.student_name)).getText().toString());

		// 李小明's row opens his work to mark: the answer's first row is the multimedia score, tapped for the slider
		shadowOf(students).performItemClick(0);
		waitFor(() -> shadowOf(unmarked).peekNextStartedActivity() != null);
		Intent one = shadowOf(unmarked).getNextStartedActivity();
		assertEquals(NewStudentFinishWorkActivity.class.getName(), one.getComponent().getClassName());
		// opened as the work report opens it, with no multimedia score yet, the slider starts at 0
		NewStudentFinishWorkActivity unscored = Robolectric.buildActivity(NewStudentFinishWorkActivity.class, new Intent(one).putExtra("mediaScore", "")).setup().get();
		ListView unscoredAnswers = (ListView) unscored.findViewById(R.id.answer_listView);
		unscoredAnswers.getAdapter().getView(0, null, unscoredAnswers).findViewById(R.id.play_score_tv).performClick();
		assertEquals(0, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar)).getProgress());
		final NewStudentFinishWorkActivity work = Robolectric.buildActivity(NewStudentFinishWorkActivity.class, one).setup().get();
		ListView answers = (ListView) work.findViewById(R.id.answer_listView);
		// his picture, after a voice row with no file, opens on its own page (one dot a page) and takes the comment
		answers.getAdapter().getView(3, null, answers).findViewById(R.id.libpwk_image).performClick();
		NewTeacherCommintMediaWork media = Robolectric.buildActivity(NewTeacherCommintMediaWork.class, shadowOf(work).getNextStartedActivity()).setup().get();
		assertEquals(1, ((ViewPager) media.findViewById(R.id.video_viewpager)).getCurrentItem());
		assertEquals(2, ((ViewGroup) media.findViewById(R.id.numLayout)).getChildCount());
		((EditText) media.findViewById(R.id.edit_chat)).setText("图很清楚");
		media.findViewById(R.id.sendButton).performClick();
		List<WorkAttachBean> sent = (List<WorkAttachBean>) WorkCache.getInstance(WorkCacheEntry.class).readObject("listMsg");
		assertEquals("图很清楚", sent.get(2).getCommentArray().get(0).getLocalrespath());
		answers.getAdapter().getView(0, null, answers).findViewById(R.id.play_score_tv).performClick();
		Dialog score = ShadowDialog.getLatestDialog();
		((SeekBar) score.findViewById(R.id.seekbar)).setProgress(90);
		score.findViewById(R.id.puls_ok).performClick();
		work.findViewById(R.id.edit_comment_tv).performClick();
		Intent byHand = shadowOf(work).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), byHand.getComponent().getClassName());
		shadowOf(work).receiveResult(byHand, Activity.RESULT_OK, new Intent().putExtra("comment", "计算正确"));
		work.findViewById(R.id.goto_layout).performClick();
		waitFor(() -> work.isFinishing());
		// the student sees the mark: 90 points and the comment
		String mine = StubServerRunner.post("newwork/getstudentworklist", "{\"studentid\":\"10301\",\"status\":\"2\"}");
		assertTrue(mine, mine.contains("\"totalscore\":90"));
		assertTrue(StubServerRunner.post("newwork/getworkdetail", "{\"roomworkid\":\"W1\",\"stuid\":\"10301\"}").contains("计算正确"));
		// back on the list, only 张小红 is left to mark
		screen.pause().resume();
		waitFor(() -> students.getAdapter().getCount() == 1);
		TextView markAll = (TextView) unmarked.findViewById(R.id.mark_btn);
		assertEquals("一键批阅", markAll.getText().toString());

		markAll.performClick();
		Intent comment = shadowOf(unmarked).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		shadowOf(unmarked).receiveResult(comment, Activity.RESULT_OK, new Intent().putExtra("comment", "写得很好"));
		// the marking goes out on a worker thread; the server is asked without running the screen's reload
		String marked = "";
		for (int i = 0; i < 100 && !marked.contains("\"studentid\":\"10302\""); i++) {
			Thread.sleep(50);
			marked = StubServerRunner.post("newwork/getclassworkdata", "{\"roomworkid\":\"W1\",\"classid\":\"7001\",\"workstatus\":\"2\"}");
		}
		assertTrue(marked, marked.contains("\"studentid\":\"10302\""));
		String detail = StubServerRunner.post("newwork/getworkdetail", "{\"roomworkid\":\"W1\",\"stuid\":\"10302\"}");
		assertTrue(detail, detail.contains("写得很好"));

		// the screen moves to 已批阅 and shows the times as the server keeps them, without the last two characters
		final TextView done = (TextView) unmarked.findViewById(R.id.marked);
		waitFor(() -> "已批阅(2)".equals(done.getText().toString()));
		assertEquals("2026-01-01 08:00:00", ((TextView) unmarked.findViewById(R.id.publish_time)).getText().toString());
		// 未提交 lists the two others; 一键提醒 reminds them
		unmarked.findViewById(R.id.unsubmitted).performClick();
		waitFor(() -> students.getAdapter().getCount() == 2);
		assertEquals("一键提醒", markAll.getText().toString());
		markAll.performClick();
		waitFor(() -> "提醒成功".equals(LoginChooseActivityTest.toastText()));
	}
}
