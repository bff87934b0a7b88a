package com.calvetro.app.notice;

import static com.calvetro.app.notice.ObsoleteNoticeHomeActivityTest.find;
import static com.calvetro.app.notice.ObsoleteNoticeHomeActivityTest.position;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calvetro.app.notice.enty.NoticeNewItemEnty;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.welridex.core.Lite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Homework notices. The homework hubs open WorkNoticeActivity by class name from their 作业通知 tab (shown on
 * platforms 836/9836); the teacher publishes a homework notice (type 40) from NoticePublishNew1ActivityWork to the
 * class picked in the homework pop-up, the parent's homework-notice list holds it and confirms it.
 */
@RunWith(StubServerRunner.class)
public class WorkNoticeActivityTest {

	/** the hubs' tab: setClassName(hub, "com.calvetro.app.notice.WorkNoticeActivity") */
	static WorkNoticeActivity openTab() {
		Intent tab = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.calvetro.app.notice.WorkNoticeActivity");
		return Robolectric.buildActivity(WorkNoticeActivity.class, tab).setup().get();
	}

	@Test
	public void teacherPublishesHomeworkNoticeParentSeesAndConfirmsIt() throws Exception {
		ChatTestSupport.logIn(ObsoleteNoticeHomeActivityTest.TEACHER);
		WorkNoticeActivity notices = openTab();
		notices.findViewById(R.id.send_notice_img).performClick();
		ShadowActivity.IntentForResult toPublish = shadowOf(notices).getNextStartedActivityForResult();
		assertEquals(NoticePublishNew1ActivityWork.class.getName(), toPublish.intent.getComponent().getClassName());
		final NoticePublishNew1ActivityWork publish = Robolectric.buildActivity(NoticePublishNew1ActivityWork.class,
				toPublish.intent).setup().get();

		ObsoleteNoticeHomeActivityTest.pickTheClassAndTryAnEmptyText(publish);

		((EditText) publish.findViewById(R.id.inputText)).setText("今晚完成数学练习第三页");
		publish.findViewById(R.id.send_notice_tv).performClick();
		waitFor(() -> publish.isFinishing());
		ChatTestSupport.logOut();

		ChatTestSupport.logIn(ObsoleteNoticeHomeActivityTest.PARENT);
		// the tab reads the children the login fetches in the background once: open it when the home has them
		waitFor(() -> Lite.tableCache.readObject("formalChildList") instanceof java.util.List
				&& !((java.util.List<?>) Lite.tableCache.readObject("formalChildList")).isEmpty());
		WorkNoticeActivity parent = openTab();
		final ListView received = (ListView) parent.findViewById(R.id.listview);
		waitFor(() -> find(received.getAdapter(), "今晚完成数学练习第三页") != null);
		NoticeNewItemEnty item = find(received.getAdapter(), "今晚完成数学练习第三页");
		assertEquals("40", item.getNoticetype());
		assertEquals("[作业通知] 今晚完成数学练习第三页 发件人:赵老师", item.getNoticecontent());
		assertEquals("0", item.getReadstatus());
		View row = received.getAdapter().getView(position(received.getAdapter(), item), null, received);
		row.findViewById(R.id.unconfirm_read).performClick();
		waitFor(() -> {
			NoticeNewItemEnty now = find(received.getAdapter(), "今晚完成数学练习第三页");
			return now != null && "1".equals(now.getReadstatus());
		});
	}
}
