package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The help list for a teacher, an article, and the feedback form (empty refused, text sent to the server). */
@RunWith(StubServerRunner.class)
public class HelpAndFeedbackActivityTest {

	static String toastText() {
		if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) return null;
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvContent)).getText().toString();
	}

	@Test
	public void teachersHelpListOpensAnArticleAndFeedbackIsRefusedWhenEmptyAndSentWithText() throws Exception {
		ChatTestSupport.logIn("66000000111");
		final Activity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
		final ListView list = (ListView) help.findViewById(R.id.baseProbolemListView);
		// the seed's articles pushed to teachers: h1, h2, h3 (h4 is for parents)
		waitFor(() -> list.getAdapter().getCount() == 3);

		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(help).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), open.getComponent().getClassName());
		final Activity article = Robolectric.buildActivity(HelpActivity.class, open).setup().get();
		final TextView title = (TextView) article.findViewById(R.id.titleTop);
		waitFor(() -> "如何修改个人资料".equals(title.getText().toString()));

		help.findViewById(R.id.feedback).performClick();
		Intent form = shadowOf(help).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), form.getComponent().getClassName());
		final Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, form).setup().get();

		feedback.findViewById(R.id.submit).performClick();
		waitFor(() -> "无提交内容".equals(toastText()));
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.submit).getVisibility());

		((EditText) feedback.findViewById(R.id.feedbackContent)).setText("作业页面打开有点慢");
		feedback.findViewById(R.id.submit).performClick();
		// only the server's {code:1} shows the thank-you panel
		waitFor(() -> "提交反馈成功".equals(toastText()));
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.center_layout).getVisibility());
		assertEquals(View.GONE, feedback.findViewById(R.id.submit).getVisibility());
	}
}
