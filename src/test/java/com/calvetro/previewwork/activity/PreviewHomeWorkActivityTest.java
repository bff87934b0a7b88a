package com.calvetro.previewwork.activity;

import static com.calvetro.iischool.StubServerRunner.post;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.iischool.ui.DLoadingSchool;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.tearchpreview.activity.HomeWorkInfoActivity;
import com.calvetro.worklibtrace.model.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 数字校园 → 预习 as a student: the work's answer card asks before handing in nothing, then hands in the typed answer; the teacher marks it */
@RunWith(StubServerRunner.class)
public class PreviewHomeWorkActivityTest {

	@Test
	public void typedAnswerIsHandedIn() throws Exception {
		// 何老师 (10115) gave 三年级(3)班 a preview work today
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String workid = JSON.parseObject(post("newwork/addworknew", "{\"teacherid\":\"10115\",\"qutitle\":\"预习第三课\","
				+ "\"qucontent\":\"读课文第三课，圈出生字\",\"subjectid\":\"1\",\"roomworktype\":2,\"groupuserlist\":[{\"classid\":\"7003\","
				+ "\"userid\":[\"10321\"],\"starttime\":\"" + today + " 00:00\",\"endtime\":\"2099-01-01 08:00\"}]}")).getString("data");

		ChatTestSupport.logIn("66000000321");
		Activity school = Robolectric.buildActivity(DLoadingSchool.class).setup().get();
		ViewGroup groups = (ViewGroup) school.findViewById(R.id.grouplayout);
		for (int i = 0; i < groups.getChildCount(); i++) {
			TextView name = (TextView) groups.getChildAt(i).findViewById(R.id.btn_dloading_item);
			if (name != null && "预习".equals(name.getText().toString())) groups.getChildAt(i).performClick();
		}
		Intent open = shadowOf(school).getNextStartedActivity();
		assertEquals(WorkPreviewListActivity.class.getName(), school.getPackageManager().resolveActivity(open, 0).activityInfo.name);

		final Activity list = Robolectric.buildActivity(WorkPreviewListActivity.class, open).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.expandableListView1);
		// the list has a pull-to-refresh header and a load-more footer around the work and the seed's two works of 何老师 (newest first)
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("预习第三课", ((TextView) row.findViewById(R.id.subject_tv02)).getText().toString());
		rows.performItemClick(row, 1, 1);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		ActivityController<PreviewHomeWorkActivity> previewRun = Robolectric.buildActivity(PreviewHomeWorkActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		// a work without a paper opens its answer card at once
		Intent cardIntent = shadowOf(previewRun.get()).getNextStartedActivity();
		assertEquals(ExamWorkCardActivity.class.getName(), cardIntent.getComponent().getClassName());
		// turned, the screen is rebuilt with the same work and one exam and one media fragment
		previewRun.recreate();
		assertEquals(2, previewRun.get().getSupportFragmentManager().getFragments().size());
		previewRun.get().findViewById(R.id.plusWorkCard).performClick();
		assertEquals("读课文第三课，圈出生字", shadowOf(previewRun.get()).getNextStartedActivity().getStringExtra("qucontent"));
		Activity card = Robolectric.buildActivity(ExamWorkCardActivity.class, cardIntent).setup().get();
		assertEquals("读课文第三课，圈出生字", ((TextView) card.findViewById(R.id.libpwk_exam_text)).getText().toString());

		card.findViewById(R.id.submitBtn).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("没有作答内容，确定提交吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		((EditText) card.findViewById(R.id.libpwk_wrokinfo_input)).setText("生字：春、风、雨、花");
		card.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> card.isFinishing());
		JSONObject done = JSON.parseObject(post("newroomwork/getworkdetail", "{\"roomworkid\":\"" + workid + "\",\"stuid\":\"10321\"}"))
				.getJSONObject("data").getJSONObject("doworkinfobean");
		assertEquals("生字：春、风、雨、花", done.getString("quanswer"));

		// 何老师 marks it from the work's 未批阅 group with a comment
		ChatTestSupport.logOut();
		ChatTestSupport.logIn("66000000115");
		Intent info = new Intent().putExtra("homeworkid", workid).putExtra("classid", "7003").putExtra("homeworkname", "预习第三课");
		final Activity students = Robolectric.buildActivity(HomeWorkInfoActivity.class, info).setup().get();
		final ListView groupRows = (ListView) students.findViewById(R.id.lstuser);
		waitFor(() -> groupRows.getAdapter() != null && groupRows.getAdapter().getCount() == 3);
		GridView unmarked = (GridView) groupRows.getAdapter().getView(1, null, groupRows).findViewById(R.id.gridview);
		while (shadowOf(students).getNextStartedActivity() != null) ;
		unmarked.performItemClick(unmarked.getAdapter().getView(0, null, unmarked), 0, 0);
		waitFor(() -> shadowOf(students).peekNextStartedActivity() != null);
		Activity marking = Robolectric.buildActivity(PreviewHomeWorkActivity.class, shadowOf(students).getNextStartedActivity()).setup().get();
		Activity teacherCard = Robolectric.buildActivity(ExamWorkCardActivity.class, shadowOf(marking).getNextStartedActivity()).setup().get();
		((EditText) teacherCard.findViewById(R.id.edit_chat)).setText("生字找全了");
		teacherCard.findViewById(R.id.sendBtn).performClick();
		teacherCard.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> teacherCard.isFinishing());
		done = JSON.parseObject(post("newroomwork/getworkdetail", "{\"roomworkid\":\"" + workid + "\",\"stuid\":\"10321\"}"))
				.getJSONObject("data").getJSONObject("doworkinfobean");
		assertEquals("生字找全了", done.getString("comment"));

		// a work with a paper (何老师's seeded 两位数加法练习) and a video opens on the selected 考试 tab: the video page is hidden
		JSONObject paperAndVideo = new JSONObject().fluentPut("qutitle", "两位数加法练习").fluentPut("paperbean", JSON.parseObject(
				post("tchmyroom/getworkinfo", "{\"workid\":\"S2\",\"studentid\":\"10323\"}")).getJSONObject("data").get("paperbean"))
				.fluentPut("attachaddrlist", JSON.parseArray("[{\"attachtype\":1,\"attachresabsolutepath\":\"upload/v.mp4\"}]"));
		WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("objectKey", JSON.parseObject("{\"workinfobean\":" + paperAndVideo + "}", Data.class));
		java.util.List<Fragment> pages = Robolectric.buildActivity(PreviewHomeWorkActivity.class, new Intent().putExtra("workid", "S2"))
				.setup().get().getSupportFragmentManager().getFragments();
		assertFalse(pages.get(0).isHidden());
		assertTrue(pages.get(1).isHidden());
	}
}
