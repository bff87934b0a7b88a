package com.calvetro.iischool.ui;

import static com.calvetro.iischool.StubServerRunner.post;
import static com.calvetro.iischool.LoginChooseActivityTest.toastText;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/** The oldest flavour's student (数字校园 → 作业): a work's paper answered on ExamActivity and handed in from its answer card */
@RunWith(StubServerRunner.class)
public class HomeWork_StudentTest {

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), text);
				if (r != null) return r;
			}
		}
		return null;
	}

	@Test
	public void paperIsAnsweredAndHandedIn() throws Exception {
		// 何老师 (10115) gives 三年级(3)班 a paper of one choice question
		String paper = "{\"pauuid\":\"OP1\",\"paname\":\"两位数加法\",\"pascore\":\"50\",\"palevel\":[{\"paleveltitle\":\"两位数加法\",\"pacont\":[{\"pamaincode\":1,"
				+ "\"pamaincont\":\"一、单选题\",\"pamaintype\":10,\"paqacont\":[{\"paqamainnum\":1,\"paqamaincloudnum\":\"M1\",\"paqamaintitle\":\"一、单选题\","
				+ "\"paqamaintype\":10,\"paqamaincont\":[{\"paqanum\":1,\"paqacloudnum\":\"Q1\",\"paqaitem\":{\"qatype\":10,\"qatitile\":\"36 + 47 = ?\","
				+ "\"qamain\":[{\"qamainseq\":1,\"qaflag\":0,\"qamaincont\":\"36 + 47 = ?\"}],\"qaitemlist\":[{\"qachoose\":\"A\",\"qaitem\":[{\"qaitemseq\":1,"
				+ "\"qaflag\":0,\"qaitemcont\":\"73\"}]},{\"qachoose\":\"B\",\"qaitem\":[{\"qaitemseq\":1,\"qaflag\":0,\"qaitemcont\":\"83\"}]}],"
				+ "\"qans\":[{\"qaitemseq\":1,\"qaflag\":0,\"qaitemcont\":\"B\"}],\"qascore\":\"50\"}}]}]}]}]}";
		String workid = JSON.parseObject(post("newwork/addworknew", "{\"teacherid\":\"10115\",\"qutitle\":\"两位数加法\",\"qucontent\":\"两位数加法\","
				+ "\"subjectid\":\"2\",\"roomworktype\":1,\"groupuserlist\":[{\"classid\":\"7003\",\"userid\":[\"10323\"],\"starttime\":\"2026-01-01 08:00\","
				+ "\"endtime\":\"2099-01-01 08:00\"}],\"paperbeanlist\":[" + paper + "]}")).getString("data");

		// 何小军 on the tab home: 数字校园 → 作业
		ChatTestSupport.logIn("66000000323");
		Activity school = Robolectric.buildActivity(DLoadingSchool.class).setup().get();
		((View) find(school.findViewById(R.id.grouplayout), "作业").getParent()).performClick();
		Intent open = shadowOf(school).getNextStartedActivity();
		assertEquals(HomeWork_Student.class.getName(), school.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		final Activity list = Robolectric.buildActivity(HomeWork_Student.class, open).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lstmain);
		// with the seed's two works of 何老师, newest first
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("未完成", ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
		rows.performItemClick(row, 0, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);

		// the paper opens with its answer card; the card's question opens it on the paper
		final Activity exam = Robolectric.buildActivity(ExamActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> shadowOf(exam).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult auto = shadowOf(exam).getNextStartedActivityForResult();
		Activity card = Robolectric.buildActivity(ExamAnswerCardActivity.class, auto.intent).setup().get();
		GridView objective = (GridView) card.findViewById(R.id.objectiveGridView);
		objective.performItemClick(objective.getAdapter().getView(0, null, objective), 0, 0);
		shadowOf(exam).receiveResult(auto.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		waitFor(() -> find(exam.findViewById(R.id.examview), "83") != null);
		((RadioButton) find(exam.findViewById(R.id.examview), "83")).performClick();

		// 答题卡 → 提交作业
		exam.findViewById(R.id.layoutPlus).performClick();
		final Activity submit = Robolectric.buildActivity(ExamAnswerCardActivity.class, shadowOf(exam).getNextStartedActivityForResult().intent).setup().get();
		submit.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "作业提交成功".equals(toastText()));
		assertEquals(View.GONE, submit.findViewById(R.id.submitBtn).getVisibility());

		// the platform holds the answer B and the objective score, waiting for the teacher
		JSONObject info = JSON.parseObject(post("tchmyroom/getworkinfo", "{\"workid\":\"" + workid + "\",\"studentid\":\"10323\"}")).getJSONObject("data");
		JSONObject answer = info.getJSONObject("answerBean").getJSONArray("ans").getJSONObject(0).getJSONArray("anmainitem").getJSONObject(0)
				.getJSONArray("anpaqamainitem").getJSONObject(0);
		assertEquals("B", answer.getString("ancont"));
		JSONObject listed = JSON.parseObject(post("tchmyroom/getstuworklist", "{\"stuid\":\"10323\"}")).getJSONObject("data").getJSONArray("dataList").getJSONObject(0);
		assertEquals(1, listed.getIntValue("status"));
		assertEquals(50, listed.getIntValue("score"));

		// a picture of the answer opens in the picture editor
		File picture = new File(exam.getCacheDir(), "answer.png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
		((ExamActivity) exam).onStartPicEdit(new ArrayList<String>(Collections.singletonList(picture.getPath())));
		Activity edit = Robolectric.buildActivity(PicEditActivity.class, shadowOf(exam).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("1/1", ((TextView) edit.findViewById(R.id.countText)).getText().toString());
		ChatTestSupport.logOut();
	}

	@Test
	public void aRightAnswerChangedToAWrongOneEarnsNoScore() throws Exception {
		// 何小军 picks 83 (right, 50 points) on the seed's 两位数加法练习, opens the card, then picks 73 and hands in
		ChatTestSupport.logIn("66000000323");
		final Activity list = Robolectric.buildActivity(HomeWork_Student.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lstmain);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
		int s2 = 0;
		while (find(rows.getAdapter().getView(s2, null, rows), "两位数加法练习") == null) s2++;
		while (shadowOf(list).getNextStartedActivity() != null) ;
		rows.performItemClick(rows.getAdapter().getView(s2, null, rows), s2, s2);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		final Activity exam = Robolectric.buildActivity(ExamActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> find(exam.findViewById(R.id.examview), "83") != null);
		((RadioButton) find(exam.findViewById(R.id.examview), "83")).performClick();
		exam.findViewById(R.id.layoutPlus).performClick();
		((RadioButton) find(exam.findViewById(R.id.examview), "73")).performClick();
		exam.findViewById(R.id.layoutPlus).performClick();
		// the newest card, opened on 73, hands in
		Robolectric.buildActivity(ExamAnswerCardActivity.class, shadowOf(exam).getNextStartedActivityForResult().intent).setup().get().findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "作业提交成功".equals(toastText()));
		JSONObject handedIn = JSON.parseObject(post("tchmyroom/getworkinfo", "{\"workid\":\"S2\",\"studentid\":\"10323\"}")).getJSONObject("data").getJSONObject("answerBean");
		assertTrue(handedIn.toString(), handedIn.toString().contains("\"ancont\":\"A\""));
		assertEquals(0, handedIn.getIntValue("angetscore"));
		ChatTestSupport.logOut();
	}
}
