package com.calvetro.phonegap;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvetro.db.ChildDetail;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.welridex.core.Lite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** 微课 for a parent of two children: the picker's other child is shown on the page once, with that child. */
@RunWith(StubServerRunner.class)
public class MicroCourseActivityTest {

	@Test
	public void pickingTheOtherChildShowsItsPageOnce() throws Exception {
		ChatTestSupport.logIn("66000000201");
		waitFor(() -> Lite.tableCache.readObject("formalChildList") instanceof List);
		List<ChildDetail> children = new ArrayList<>();
		for (String[] c : new String[][] {{"10301", "李小明"}, {"10302", "张小红"}}) {
			ChildDetail child = new ChildDetail();
			child.setChildid(c[0]);
			child.setChildname(c[1]);
			children.add(child);
		}
		Lite.tableCache.saveObject("formalChildList", children);
		MicroCourseActivity page = Robolectric.buildActivity(MicroCourseActivity.class).setup().get();
		page.findViewById(R.id.screen_tv).performClick();
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.layout_main);
		ShadowLog.clear();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof TextView && "张小红".contentEquals(((TextView) row).getText())) row.performClick();
		}
		assertEquals("张小红", ((TextView) page.findViewById(R.id.name_tv)).getText().toString());
		List<String> told = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains("showpage")) told.add(item.msg);
		}
		assertEquals("[>>> loadUrl(javascript:showpage('10302','1'))]", told.toString());
	}
}
