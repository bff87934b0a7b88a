package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The oldest flavour's teacher list (数字校园 → 作业): today's work of the teacher on the week strip's day, opening its students */
@RunWith(StubServerRunner.class)
public class MyHomeWork_ViewPagerTest {

	@Test
	public void todaysWorkIsListedAndOpensItsStudents() throws Exception {
		// 何老师 (10115) published a work to 三年级(3)班 today
		StubServerRunner.post("newwork/addworknew", "{\"teacherid\":\"10115\",\"qutitle\":\"口算二十题\",\"qucontent\":\"口算二十题\",\"subjectid\":\"2\",\"roomworktype\":2,"
				+ "\"groupuserlist\":[{\"classid\":\"7003\",\"userid\":[\"10321\"],\"starttime\":\"2026-01-01 08:00\",\"endtime\":\"2099-01-01 08:00\"}]}");

		ChatTestSupport.logIn("66000000115");
		Activity school = Robolectric.buildActivity(DLoadingSchool.class).setup().get();
		ViewGroup groups = (ViewGroup) school.findViewById(R.id.grouplayout);
		View work = null;
		for (int i = 0; i < groups.getChildCount(); i++) {
			TextView name = (TextView) groups.getChildAt(i).findViewById(R.id.btn_dloading_item);
			if (name != null && "作业".equals(name.getText().toString())) work = groups.getChildAt(i);
		}
		work.performClick();
		Intent open = shadowOf(school).getNextStartedActivity();
		assertEquals(MyHomeWork_ViewPager.class.getName(), school.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		work.performClick(); // a second tap opens it again
		assertEquals(MyHomeWork_ViewPager.class.getName(), school.getPackageManager().resolveActivity(shadowOf(school).getNextStartedActivity(), 0).activityInfo.name);

		final Activity list = Robolectric.buildActivity(MyHomeWork_ViewPager.class, open).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lstmain);
		// with the seed's two works of 何老师, newest first
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("口算二十题", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		rows.performItemClick(row, 0, 0);
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(HomeWorkInfo.class.getName(), info.getComponent().getClassName());
		final Activity students = Robolectric.buildActivity(HomeWorkInfo.class, info).setup().get();
		assertEquals("口算二十题", ((TextView) students.findViewById(R.id.title)).getText().toString());
		final ListView users = (ListView) students.findViewById(R.id.lstuser);
		waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 3);
		// the groups 未批阅, 未提交, 已批阅: 郑小华 has not handed it in
		assertEquals("郑小华", ((com.calvetro.im.model.bean.HomeworkUserGroup) users.getAdapter().getItem(1)).getUsers().get(0).getName());
	}
}
