package com.calvetro.app.notice;

import static com.calvetro.app.notice.ObsoleteNoticeHomeActivityTest.find;
import static com.calvetro.app.notice.ObsoleteNoticeHomeActivityTest.position;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvetro.app.notice.enty.NoticeNewItemEnty;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Scheduled send: a notice with a later time (the picker's "yyyy-MM-dd HH:mm") waits in the teacher's
 * 稍后发送 list; 立即发送 there publishes it (the inbox turns to its sent page) and the parent then receives it.
 */
@RunWith(StubServerRunner.class)
public class NoticePublishNew1ActivityTest {

	@Test
	public void scheduledNoticeWaitsInPendingListUntilSentNow() throws Exception {
		ObsoleteNoticeHomeActivity inbox = ObsoleteNoticeHomeActivityTest.openInbox(
				ChatTestSupport.logIn(ObsoleteNoticeHomeActivityTest.TEACHER));
		inbox.findViewById(R.id.send_notice_img).performClick();
		ShadowActivity.IntentForResult toPublish = shadowOf(inbox).getNextStartedActivityForResult();
		final NoticePublishNew1Activity publish = Robolectric.buildActivity(NoticePublishNew1Activity.class,
				toPublish.intent).setup().get();
		publish.findViewById(R.id.layout_class).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final LinearLayout menu = (LinearLayout) pop.getContentView().findViewById(R.id.multilevemenu_lout);
		waitFor(() -> menu.getChildCount() > 0);
		menu.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		pop.getContentView().findViewById(R.id.text_ok).performClick();

		// what the date picker writes: tomorrow
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86400000L));
		((TextView) publish.findViewById(R.id.textTime)).setText(tomorrow);
		((EditText) publish.findViewById(R.id.inputText)).setText("明天上午九点升旗仪式");
		publish.findViewById(R.id.send_notice_tv).performClick();
		waitFor(() -> publish.isFinishing());

		// the teacher's pending list holds it; 立即发送
		shadowOf(inbox).receiveResult(toPublish.intent, android.app.Activity.RESULT_OK, new android.content.Intent());
		inbox.findViewById(R.id.sendlaterLayout).performClick();
		final ListView pending = (ListView) inbox.findViewById(R.id.sendlaterListView);
		waitFor(() -> find(pending.getAdapter(), "明天上午九点升旗仪式") != null);
		NoticeNewItemEnty item = find(pending.getAdapter(), "明天上午九点升旗仪式");
		View row = pending.getAdapter().getView(position(pending.getAdapter(), item), null, pending);
		row.findViewById(R.id.sendNotice_bt).performClick();
		// sent: the inbox turns to its sent page
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) inbox.findViewById(R.id.viewPager);
		waitFor(() -> pager.getCurrentItem() == 1);
		ChatTestSupport.logOut();

		final ObsoleteNoticeHomeActivity parent = ObsoleteNoticeHomeActivityTest.openInbox(
				ChatTestSupport.logIn(ObsoleteNoticeHomeActivityTest.PARENT));
		final ListView received = (ListView) parent.findViewById(R.id.listview);
		waitFor(() -> find(received.getAdapter(), "明天上午九点升旗仪式") != null);
		assertEquals("0", find(received.getAdapter(), "明天上午九点升旗仪式").getReadstatus());
	}
}
