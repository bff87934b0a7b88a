package com.calvetro.app.notice;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvetro.app.notice.enty.NoticeNewItemEnty;
import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.welridex.imageselector.LibImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Notices through the MOOC inbox (accounts whose feature digit 3 is 0, digit 0 is 2: the notice tile opens
 * NoticeViewPageHome, which hands on to ObsoleteNoticeHomeActivity): the teacher publishes a class notice with two
 * images from NoticePublishNew1Activity (recipients from the class pop-up; an empty text refused), the parent
 * sees it with its images and confirms it, the teacher's sign status lists the child as signed.
 */
@RunWith(StubServerRunner.class)
public class ObsoleteNoticeHomeActivityTest {
	static final String TEACHER = "66000000103";
	static final String PARENT = "66000000203";

	/** the quick home's notice tile, followed to the inbox the code picks */
	static ObsoleteNoticeHomeActivity openInbox(Intent home) throws Exception {
		QuickHomeActivity quick = Robolectric.buildActivity(QuickHomeActivity.class, home).setup().get();
		quick.findViewById(R.id.message_layout).performClick();
		Intent pager = shadowOf(quick).getNextStartedActivity();
		assertEquals(NoticeViewPageHome.class.getName(), pager.getComponent().getClassName());
		Activity viewPageHome = Robolectric.buildActivity(NoticeViewPageHome.class, pager).setup().get();
		Intent inbox = shadowOf(viewPageHome).getNextStartedActivity();
		assertEquals(ObsoleteNoticeHomeActivity.class.getName(), inbox.getComponent().getClassName());
		return Robolectric.buildActivity(ObsoleteNoticeHomeActivity.class, inbox).setup().get();
	}

	static NoticeNewItemEnty find(ListAdapter adapter, String content) {
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof NoticeNewItemEnty && ((NoticeNewItemEnty) o).getNoticecontent() != null
					&& ((NoticeNewItemEnty) o).getNoticecontent().contains(content)) {
				return (NoticeNewItemEnty) o;
			}
		}
		return null;
	}

	static int position(ListAdapter adapter, NoticeNewItemEnty item) {
		for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItem(i) == item) return i;
		return -1;
	}

	/** recipients: the class pop-up, the teacher's class ticked as a whole; then an empty text is refused */
	static void pickTheClassAndTryAnEmptyText(final Activity publish) throws Exception {
		publish.findViewById(R.id.layout_class).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final LinearLayout menu = (LinearLayout) pop.getContentView().findViewById(R.id.multilevemenu_lout);
		waitFor(() -> menu.getChildCount() > 0);
		menu.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		pop.getContentView().findViewById(R.id.text_ok).performClick();
		final TextView source = (TextView) publish.findViewById(R.id.tv_class_text);
		waitFor(() -> "已选择(1)人".equals(source.getText().toString()));

		publish.findViewById(R.id.send_notice_tv).performClick();
		assertEquals(publish.getString(R.string.no_input_notice), NoticeListActivityTest.toastText());
		assertFalse(publish.isFinishing());
	}

	@Test
	public void teacherPublishesWithTwoImagesParentConfirmsTeacherSeesItSigned() throws Exception {
		ObsoleteNoticeHomeActivity inbox = openInbox(ChatTestSupport.logIn(TEACHER));
		inbox.findViewById(R.id.send_notice_img).performClick();
		ShadowActivity.IntentForResult toPublish = shadowOf(inbox).getNextStartedActivityForResult();
		final NoticePublishNew1Activity publish = Robolectric.buildActivity(NoticePublishNew1Activity.class,
				toPublish.intent).setup().get();

		pickTheClassAndTryAnEmptyText(publish);

		// two images through the picker
		publish.findViewById(R.id.add_img).performClick();
		ShadowActivity.IntentForResult toPicker = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(LibImageSelectorActivity.class.getName(), toPicker.intent.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(NoticeListActivityTest.image("c.png").getPath());
		picked.add(NoticeListActivityTest.image("d.png").getPath());
		shadowOf(publish).receiveResult(toPicker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", picked));

		((EditText) publish.findViewById(R.id.inputText)).setText("下周一开家长会");
		publish.findViewById(R.id.send_notice_tv).performClick();
		waitFor(() -> publish.isFinishing());
		ChatTestSupport.logOut();

		// the parent's received list holds it with both images, unconfirmed; 确认
		final ObsoleteNoticeHomeActivity parentInbox = openInbox(ChatTestSupport.logIn(PARENT));
		final ListView received = (ListView) parentInbox.findViewById(R.id.listview);
		waitFor(() -> find(received.getAdapter(), "下周一开家长会") != null);
		NoticeNewItemEnty item = find(received.getAdapter(), "下周一开家长会");
		assertEquals(2, com.alibaba.fastjson.JSON.parseArray(item.getAttachments()).size());
		assertEquals("0", item.getReadstatus());
		View row = received.getAdapter().getView(position(received.getAdapter(), item), null, received);
		row.findViewById(R.id.unconfirm_read).performClick();
		waitFor(() -> {
			NoticeNewItemEnty now = find(received.getAdapter(), "下周一开家长会");
			return now != null && "1".equals(now.getReadstatus());
		});
		ChatTestSupport.logOut();

		// the teacher's sign status: signed (push_rbt) lists the child
		ChatTestSupport.logIn(TEACHER);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ObsoleteNoticeHomeActivity.startReadDetailActivity(from, item.getNoticeid(), item.getIssendmsg());
		Activity status = Robolectric.buildActivity(NoticeStatusActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		((RadioButton) status.findViewById(R.id.push_rbt)).setChecked(true);
		final ListView signed = (ListView) status.findViewById(R.id.noticeListView);
		waitFor(() -> signed.getAdapter() != null && signed.getAdapter().getCount() > 0);
	}
}
