package com.calvetro.studentpractice;

import static com.calvetro.iischool.LoginChooseActivityTest.toastText;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.phonegap.NewStudentPracticeWorkActivity;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/**
 * A student answers the seed's practice paper P1 (李家长 set it for 李小明); the parent sees it among the unmarked,
 * opens it and marks it (examtype 2: the parent's save button); it moves to 已批改 with its score.
 */
@RunWith(StubServerRunner.class)
public class NewPracticeUnmarkedActivityTest {

	/** what the page's cordova.exec does: the action of the TRACEClass plugin */
	static void pageExec(CordovaActivity page, String action, String args) throws Exception {
		Field f = CordovaActivity.class.getDeclaredField("appView");
		f.setAccessible(true);
		((CordovaWebView) f.get(page)).getPluginManager().exec("TRACEClass", action, "cb", args);
	}

	static void confirm() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void studentAnswersAndTheParentMarks() throws Exception {
		ChatTestSupport.logIn("66000000301");
		Intent play = new Intent().putExtra("play_work", "true").putExtra("anuuid", "P1").putExtra("anstuid", "10301")
				.putExtra("paper_name", "两位数乘法练习").putExtra("examtype", "2");
		final NewStudentPracticeWorkActivity answer = Robolectric.buildActivity(NewStudentPracticeWorkActivity.class, play).setup().get();
		View save = answer.findViewById(R.id.title_to);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		confirm();
		pageExec(answer, "CMD_SetWorkResult", "[\"{\\\"answers\\\":[{\\\"id\\\":\\\"1\\\",\\\"answer\\\":\\\"132\\\"},{\\\"id\\\":\\\"2\\\",\\\"answer\\\":\\\"100\\\"}]}\",\"\"]");
		confirm();
		waitFor(() -> "提交成功".equals(toastText()));
		ChatTestSupport.logOut();

		ChatTestSupport.logIn(ChatTestSupport.PARENT);
		Intent open = new Intent().putExtra("paperid", "P1").putExtra("workid", "P1").putExtra("classid", "7001")
				.putExtra("pointname", "两位数乘法练习").putExtra("starttime", "2026-01-05 08:00:00").putExtra("endtime", "2099-01-05 08:00:00");
		final NewPracticeUnmarkedActivity unmarked = Robolectric.buildActivity(NewPracticeUnmarkedActivity.class, open).setup().get();
		final ListView students = (ListView) unmarked.findViewById(R.id.mark_LV);
		waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 1);
		assertEquals("2026-01-05 08:00", ((TextView) unmarked.findViewById(R.id.publish_time)).getText().toString());
		View row = students.getAdapter().getView(0, null, students);
		assertEquals("李小明", ((TextView) row.findViewById(R.id.student_name)).getText().toString());

		while (shadowOf(unmarked).getNextStartedActivity() != null) ; // the homes the logins started
		shadowOf(students).performItemClick(0);
		waitFor(() -> shadowOf(unmarked).peekNextStartedActivity() != null);
		Intent read = shadowOf(unmarked).getNextStartedActivity();
		assertEquals(NewStudentPracticeWorkActivity.class.getName(), read.getComponent().getClassName());
		final NewStudentPracticeWorkActivity marking = Robolectric.buildActivity(NewStudentPracticeWorkActivity.class, read).setup().get();
		save = marking.findViewById(R.id.title_to);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		pageExec(marking, "CMD_SetWorkResult", "[\"{\\\"answerbean\\\":{\\\"score\\\":\\\"90\\\",\\\"answers\\\":[{\\\"id\\\":\\\"1\\\",\\\"right\\\":1},{\\\"id\\\":\\\"2\\\",\\\"right\\\":0}]}}\",\"\"]");
		confirm();
		waitFor(() -> "提交成功".equals(toastText()));

		unmarked.findViewById(R.id.marked).performClick();
		waitFor(() -> students.getAdapter().getCount() == 1
				&& "90".equals(((TextView) students.getAdapter().getView(0, null, students).findViewById(R.id.total_score)).getText().toString()));
		unmarked.findViewById(R.id.unmarked).performClick();
		waitFor(() -> students.getAdapter().getCount() == 0);
	}
}
