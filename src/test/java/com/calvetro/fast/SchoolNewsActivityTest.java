package com.calvetro.fast;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.compat.PlatfromCompat;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CommentEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.schoolnews.Datalist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * News. The school news list, loaded again by a pull after a failed first load, opens an article's text; the
 * education-news page (Gansu) opens an article, a comment written under it is posted, counted and listed on its
 * comment page.
 */
@RunWith(StubServerRunner.class)
public class SchoolNewsActivityTest {

	static int position(ListAdapter adapter, Class<?> type, String text) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof Datalist && type == Datalist.class && text.equals(((Datalist) o).getTitle())) return i;
			if (o instanceof FriendCrileListItemEnty && type == FriendCrileListItemEnty.class
					&& text.equals(((FriendCrileListItemEnty) o).getTitle())) return i;
			if (o instanceof CommentEnty && type == CommentEnty.class && text.equals(((CommentEnty) o).getContent())) return i;
		}
		return -1;
	}

	@Test
	public void schoolNewsOpensAnArticleAndAGansuArticleTakesAComment() throws Exception {
		ChatTestSupport.logIn(ChatTestSupport.PARENT);

		// the first load fails (the server is out of reach): the list stays, and a pull loads the news
		PlatfromItem platform = PlatfromCompat.data();
		String server = platform.getInterfaceurl_java();
		platform.setInterfaceurl_java("http://127.0.0.1:1");
		final int toasts = ShadowToast.shownToastCount();
		SchoolNewsActivity school = Robolectric.buildActivity(SchoolNewsActivity.class).setup().get();
		final ListView news = (ListView) school.findViewById(R.id.schoolnews_ListView);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertTrue(news.getVisibility() == View.VISIBLE);
		platform.setInterfaceurl_java(server);
		school.OnRefresh();
		waitFor(() -> position(news.getAdapter(), Datalist.class, "家长开放日安排") >= 0);
		news.performItemClick(null, position(news.getAdapter(), Datalist.class, "家长开放日安排"), 0);
		waitFor(() -> shadowOf(school).peekNextStartedActivity() != null);
		Intent article = shadowOf(school).getNextStartedActivity();
		assertEquals(SchoolNewsInfoActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("家长开放日安排", article.getStringExtra("title"));
		assertEquals("<p>10月20日为家长开放日，家长可进班听课，请提前与班主任预约。</p>", article.getStringExtra("content"));

		GSNewsListActivity gansu = Robolectric.buildActivity(GSNewsListActivity.class).setup().get();
		final ListView list = (ListView) gansu.findViewById(R.id.reflistview);
		waitFor(() -> position(list.getAdapter(), FriendCrileListItemEnty.class, "家庭教育讲座走进社区") >= 0);
		list.performItemClick(null, position(list.getAdapter(), FriendCrileListItemEnty.class, "家庭教育讲座走进社区"), 0);
		final HTMLLoadActivity page = Robolectric.buildActivity(HTMLLoadActivity.class,
				shadowOf(gansu).getNextStartedActivity()).setup().get();
		page.findViewById(R.id.edit_commetn).performClick();
		((EditText) page.findViewById(R.id.comment_edittext)).setText("讲座很实用，希望多办几场");
		page.findViewById(R.id.send_comment).performClick();
		final TextView count = (TextView) page.findViewById(R.id.comment_sum);
		waitFor(() -> "1".equals(count.getText().toString()));

		page.findViewById(R.id.comment_linearlayout).performClick();
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		final ListView replies = (ListView) comments.findViewById(R.id.reflistview);
		waitFor(() -> position(replies.getAdapter(), CommentEnty.class, "讲座很实用，希望多办几场") >= 0);
	}
}
