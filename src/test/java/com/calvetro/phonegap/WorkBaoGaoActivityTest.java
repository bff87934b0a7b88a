package com.calvetro.phonegap;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.newwork.NewStudentFinishWorkActivity;
import com.calvetro.tweetwork.activity.StudentPlayAssignmentActivity;
import com.calvetro.tweetwork.activity.StudentPlayAssignmentActivityTest;
import com.calvetro.phonegap.likework.WorkTabActivity;
import com.calvetro.phonegap.workpresentation.WorkPresentationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The report list opens the report of the student's marked likework work: its page gets the work, 查看作业 shows the answer;
 * the teacher's hub shows the marks and the classroom report's student page lists who handed in */
@RunWith(StubServerRunner.class)
public class WorkBaoGaoActivityTest {
	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	@Test
	public void reportOpensOnTheHandedInWork() throws Exception {
		ChatTestSupport.start();
		StubServerRunner.post("newwork/addworknew", "{\"teacherid\":\"10112\",\"qutitle\":\"口算练习\",\"qucontent\":\"口算练习\",\"subjectid\":\"2\",\"roomworktype\":2,"
				+ "\"attachaddrlist\":[{\"attachtype\":4,\"textcontent\":\"口算第五页\"}],"
				+ "\"groupuserlist\":[{\"classid\":\"7003\",\"userid\":[\"10321\"],\"starttime\":\"2026-01-01 08:00\",\"endtime\":\"2099-01-01 08:00\"}]}");
		ChatTestSupport.logIn("66000000321");
		final Activity play = Robolectric.buildActivity(StudentPlayAssignmentActivity.class, StudentPlayAssignmentActivityTest.openFirstWork()).setup().get();
		((EditText) play.findViewById(R.id.edit_chat)).setText("全部做完了");
		play.findViewById(R.id.sendButton).performClick();
		play.findViewById(R.id.goto_layout).performClick();
		waitFor(() -> play.isFinishing());

		// marked with four stars (the marking screens are StudentPlayAssignmentActivityTest's); the report list opens its report
		String d = JSON.parseObject(StubServerRunner.post("newwork/getstudictateworklist", "{\"roomclassid\":\"W1-7003\",\"status\":0}"))
				.getJSONObject("data").getJSONArray("studictataworklist").getJSONObject(0).getString("id");
		StubServerRunner.post("newwork/markdictatework", "{\"doroomworkid\":\"" + d + "\",\"flag\":1,\"attachlist\":[{\"sid\":\"" + d + "-0\",\"doscore\":\"80\"}]}");
		Activity list = Robolectric.buildActivity(WorkPresentationActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.schoolnews_ListView);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - 2 >= 1);
		rows.performItemClick(null, 1, 1);
		Intent report = shadowOf(list).getNextStartedActivity();
		assertEquals(WorkBaoGaoActivity.class.getName(), report.getComponent().getClassName());
		final Activity baogao = Robolectric.buildActivity(WorkBaoGaoActivity.class, report).setup().get();
		assertTrue(CordovaSteps.address(baogao), CordovaSteps.address(baogao).contains("workid=W1&"));
		assertTrue(CordovaSteps.address(baogao).contains("userid=10321"));

		// the page's 查看作业
		CordovaSteps.exec(baogao, "CMD_gohomework", "[]");
		waitFor(() -> shadowOf(baogao).peekNextStartedActivity() != null);
		Intent work = shadowOf(baogao).getNextStartedActivity();
		assertEquals(NewStudentFinishWorkActivity.class.getName(), work.getComponent().getClassName());
		Activity finish = Robolectric.buildActivity(NewStudentFinishWorkActivity.class, work).setup().get();
		assertTrue(shows(finish.findViewById(R.id.answer_listView), "全部做完了"));
		assertTrue(shows(finish.findViewById(R.id.teacher_work_listView), "口算第五页"));

		// the teacher's hub shows the class's marks; the classroom report's page lists who handed in, with the mark
		ChatTestSupport.logOut();
		ChatTestSupport.logIn("66000000112");
		final Activity hub = Robolectric.buildActivity(WorkTabActivity.class).setup().get();
		waitFor(() -> shows(hub.findViewById(R.id.expandableListView1), "平均分：80"));
		Activity lesson = Robolectric.buildActivity(ReportActivity.class).setup().get();
		CordovaSteps.exec(lesson, "gethtmlparams", "[\"W1\",\"30\",\"W1\"]");
		waitFor(() -> shadowOf(lesson).peekNextStartedActivity() != null);
		final Activity done = Robolectric.buildActivity(ReportStudentSubmitActivity.class, shadowOf(lesson).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(done.findViewById(R.id.submit_list), "郑小华") && shows(done.findViewById(R.id.submit_list), "80"));
	}
}
