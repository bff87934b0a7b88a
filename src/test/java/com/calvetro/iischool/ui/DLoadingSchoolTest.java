package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.im.model.WebviewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The digital-school tab builds its tiles from the menu; the news tile shows the school's latest news and opens
 * it by its action.
 */
@RunWith(StubServerRunner.class)
public class DLoadingSchoolTest {

	@Test
	public void tilesComeFromTheMenuAndTheNewsTileOpensTheSchoolsNews() throws Exception {
		ChatTestSupport.logIn("66000000110");
		Activity school = Robolectric.buildActivity(DLoadingSchool.class).setup().get();
		ViewGroup groups = (ViewGroup) school.findViewById(R.id.grouplayout);
		final List<View> tiles = new ArrayList<View>();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < groups.getChildCount(); i++) {
			TextView name = (TextView) groups.getChildAt(i).findViewById(R.id.btn_dloading_item);
			if (name != null) {
				tiles.add(groups.getChildAt(i));
				names.add(name.getText().toString());
			}
		}
		assertEquals("[朋友圈, 社区, 课堂, 预习, 作业, 寒暑假作业, 校园新闻]", names.toString());

		final TextView news = (TextView) tiles.get(6).findViewById(R.id.dloading_newsContent);
		waitFor(() -> "和学园实验小学开学典礼顺利举行".equals(news.getText().toString()));
		tiles.get(6).performClick();
		Intent open = shadowOf(school).getNextStartedActivity();
		assertEquals("com.calvetro.iischool.ui.WebviewActivty", open.getAction());
		WebviewModel model = (WebviewModel) open.getSerializableExtra("WebviewModel");
		assertNotNull(model);
		assertEquals(true, model.getUriStr().endsWith("/news/5101/1.html"));
		ResolveInfo target = school.getPackageManager().resolveActivity(open, 0);
		assertEquals(WebviewActivty.class.getName(), target.activityInfo.name);
	}
}
