package com.calvetro.iischool.winter;

import static com.calvetro.iischool.StubServerRunner.post;
import static com.calvetro.iischool.LoginChooseActivityTest.toastText;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.winterworklibrary.activity.VacationWorkCardActivity;
import com.calvetro.winterworklibrary.activity.VacationWorkHomeActivity;
import com.calvetro.worklibtrace.model.Attachaddrlist;
import com.calvetro.worklibtrace.model.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A student opens 寒暑假作业: the subjects of the grade's holiday works, a work opens and takes answers on its card. */
@RunWith(StubServerRunner.class)
public class WinterWorkStudentActivityTest {

	@Test
	public void studentAnswersAHolidayWorkOnItsCard() throws Exception {
		ChatTestSupport.logIn("66000000301");
		final WinterWorkStudentActivity home = Robolectric.buildActivity(WinterWorkStudentActivity.class).setup().get();
		final HorizontalScrollMenu subjects = (HorizontalScrollMenu) home.findViewById(R.id.subjectgrid);
		waitFor(() -> ((ViewGroup) subjects.getChildAt(0)).getChildCount() == 2);
		final ExpandableListView works = (ExpandableListView) home.findViewById(R.id.lstmain);
		waitFor(() -> works.getExpandableListAdapter() != null && works.getExpandableListAdapter().getChildrenCount(0) == 1);
		// the first subject (语文) lists 和学园实验小学's work
		View row = works.getExpandableListAdapter().getChildView(0, 0, false, null, works);
		assertEquals("寒假语文练习（一）", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

		while (shadowOf(home).getNextStartedActivity() != null) ; // the home the login started
		works.performItemClick(row, 1, works.getExpandableListAdapter().getChildId(0, 0));
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(VacationWorkHomeActivity.class.getName(), open.getComponent().getClassName());
		final VacationWorkHomeActivity work = Robolectric.buildActivity(VacationWorkHomeActivity.class, open).setup().get();
		// the card opens by itself; the student goes to question 1 from it (the time starts) and works two seconds
		Intent auto = shadowOf(work).getNextStartedActivity();
		VacationWorkCardActivity first = Robolectric.buildActivity(VacationWorkCardActivity.class, auto).setup().get();
		GridView questions = (GridView) first.findViewById(R.id.objectiveGridView);
		questions.performItemClick(questions.getAdapter().getView(0, null, questions), 0, 0);
		Thread.sleep(2000);
		// the question's choices; the student picks A
		RadioButton a = find(work.getWindow().getDecorView(), "处处闻啼鸟");
		a.performClick();
		work.findViewById(R.id.plusWorkCard).performClick();
		Intent card = shadowOf(work).getNextStartedActivity();
		assertEquals(VacationWorkCardActivity.class.getName(), card.getComponent().getClassName());
		final VacationWorkCardActivity answers = Robolectric.buildActivity(VacationWorkCardActivity.class, card).setup().get();
		answers.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "作业提交成功".equals(toastText()));
		String kept = post("newroomwork/getworkdetail", "{\"roomworkid\":\"HW2\",\"stuid\":\"10301\"}");
		assertTrue(kept, kept.contains("\"ancont\":\"A\""));
		// the hand-in carries the time the student started at, not the hand-in time twice
		assertTrue(kept, number(kept, "anstartime") < number(kept, "anendtime"));
	}

	static long number(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":(\\d+)").matcher(json);
		assertTrue(json, m.find());
		return Long.parseLong(m.group(1));
	}

	@Test
	public void aChoiceChangedToAWrongOneEarnsNoScore() throws Exception {
		final VacationWorkHomeActivity work = Robolectric.buildActivity(VacationWorkHomeActivity.class, openTheFirstWork()).setup().get();
		// A (right, 100 points) first, then B
		find(work.getWindow().getDecorView(), "处处闻啼鸟").performClick();
		find(work.getWindow().getDecorView(), "夜来风雨声").performClick();
		work.findViewById(R.id.plusWorkCard).performClick();
		final VacationWorkCardActivity answers = Robolectric.buildActivity(VacationWorkCardActivity.class, shadowOf(work).getNextStartedActivity()).setup().get();
		answers.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "作业提交成功".equals(toastText()));
		String kept = post("newroomwork/getworkdetail", "{\"roomworkid\":\"HW2\",\"stuid\":\"10301\"}");
		assertTrue(kept, kept.contains("\"ancont\":\"B\""));
		assertTrue(kept, kept.contains("\"anitemgetscore\":0"));
		ChatTestSupport.logOut();
	}

	@Test
	public void aTurnedPhoneKeepsTheWorksPaper() throws Exception {
		VacationWorkHomeActivity work = Robolectric.buildActivity(VacationWorkHomeActivity.class, openTheFirstWork()).setup().recreate().get();
		assertTrue(find(work.getWindow().getDecorView(), "处处闻啼鸟") != null);
		assertEquals(2, work.getSupportFragmentManager().getFragments().size());
		ChatTestSupport.logOut();
	}

	@Test
	public void aWorkWithAVideoOpensOnItsPaper() throws Exception {
		Intent open = openTheFirstWork();
		Data work = (Data) WorkCache.getInstance(WorkCacheEntry.class).readObject("objectKey");
		work.getWorkinfobean().setAttachaddrlist(com.alibaba.fastjson.JSON.parseArray("[{\"attachtype\":1,\"attachresabsolutepath\":\"upload/v.mp4\"}]", Attachaddrlist.class));
		WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("objectKey", work);
		// the 考试 tab starts selected: the paper shows and the video page is hidden
		java.util.List<Fragment> pages = Robolectric.buildActivity(VacationWorkHomeActivity.class, open).setup().get().getSupportFragmentManager().getFragments();
		assertFalse(pages.get(0).isHidden());
		assertTrue(pages.get(1).isHidden());
		ChatTestSupport.logOut();
	}

	static Intent openTheFirstWork() throws Exception {
		ChatTestSupport.logIn("66000000301");
		final WinterWorkStudentActivity home = Robolectric.buildActivity(WinterWorkStudentActivity.class).setup().get();
		final ExpandableListView works = (ExpandableListView) home.findViewById(R.id.lstmain);
		waitFor(() -> works.getExpandableListAdapter() != null && works.getExpandableListAdapter().getChildrenCount(0) == 1);
		while (shadowOf(home).getNextStartedActivity() != null) ;
		View row = works.getExpandableListAdapter().getChildView(0, 0, false, null, works);
		works.performItemClick(row, 1, works.getExpandableListAdapter().getChildId(0, 0));
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		return shadowOf(home).getNextStartedActivity();
	}

	static RadioButton find(View v, String text) {
		if (v instanceof RadioButton && v.isShown() && ((RadioButton) v).getText().toString().contains(text)) return (RadioButton) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RadioButton r = find(((ViewGroup) v).getChildAt(i), text);
				if (r != null) return r;
			}
		}
		return null;
	}

}
