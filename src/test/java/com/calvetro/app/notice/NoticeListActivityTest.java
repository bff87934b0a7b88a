package com.calvetro.app.notice;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.app.LibSelecterCodeActivity;
import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Notices for the seeded accounts (feature digit 3 = 1: NoticeListActivity, the SNS notice API): the teacher
 * publishes a class notice with two images (an empty one is refused), the parent sees it, opens it and confirms,
 * the teacher sees the child among the readers.
 */
@RunWith(StubServerRunner.class)
public class NoticeListActivityTest {

	/** the quick home's notice tile; returns the inbox it opens, started */
	static Activity openInbox(Intent home) throws Exception {
		QuickHomeActivity quick = Robolectric.buildActivity(QuickHomeActivity.class, home).setup().get();
		quick.findViewById(R.id.message_layout).performClick();
		Intent inbox = shadowOf(quick).getNextStartedActivity();
		assertEquals(NoticeListActivity.class.getName(), inbox.getComponent().getClassName());
		return Robolectric.buildActivity(NoticeListActivity.class, inbox).setup().get();
	}

	/** the text of the app's toast (LibToastUtils' own view) */
	static String toastText() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvContent)).getText().toString();
	}

	static File image(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
		out.close();
		return f;
	}

	@Test
	public void teacherPublishesWithTwoImagesParentOpensAndConfirmsTeacherSeesItRead() throws Exception {
		Activity inbox = openInbox(ChatTestSupport.logIn(ChatTestSupport.TEACHER));
		inbox.findViewById(R.id.submitBtn).performClick();
		ShadowActivity.IntentForResult toPublish = shadowOf(inbox).getNextStartedActivityForResult();
		assertEquals(NoticePublishActivity.class.getName(), toPublish.intent.getComponent().getClassName());
		final NoticePublishActivity publish = Robolectric.buildActivity(NoticePublishActivity.class,
				toPublish.intent).setup().get();

		// the teacher's classes from the server, picked in the class selector
		final TextView source = (TextView) publish.findViewById(R.id.tv_class_text);
		waitFor(() -> source.getText().length() > 0);
		publish.findViewById(R.id.layout_class).performClick();
		ShadowActivity.IntentForResult toClasses = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(LibSelecterCodeActivity.class.getName(), toClasses.intent.getComponent().getClassName());
		LibSelecterCodeActivity classes = Robolectric.buildActivity(LibSelecterCodeActivity.class,
				toClasses.intent).setup().get();
		ListView classList = (ListView) classes.findViewById(R.id.class_lv);
		classList.setItemChecked(0, true);
		classes.findViewById(R.id.submitBtn).performClick();
		shadowOf(publish).receiveResult(toClasses.intent, shadowOf(classes).getResultCode(),
				shadowOf(classes).getResultIntent());
		assertTrue(source.getText().toString(), source.getText().toString().contains("三年级 (1)班"));

		// an empty notice is refused on the screen: no request, the screen stays
		((EditText) publish.findViewById(R.id.inputTextTitle)).setText("春游通知");
		publish.findViewById(R.id.submitBtn).performClick();
		assertEquals(publish.getString(R.string.no_input_notice), toastText());
		assertTrue(!publish.isFinishing());

		// two images through the picker
		publish.handleImage();
		ShadowActivity.IntentForResult toPicker = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(LibImageSelectorActivity.class.getName(), toPicker.intent.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(image("a.png").getPath());
		picked.add(image("b.png").getPath());
		shadowOf(publish).receiveResult(toPicker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", picked));

		((EditText) publish.findViewById(R.id.inputText)).setText("周五春游,请带好水和帽子");
		publish.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> publish.isFinishing());
		ChatTestSupport.logOut();

		// the parent's inbox lists it for the child, with both images uploaded
		Activity parentInbox = openInbox(ChatTestSupport.logIn(ChatTestSupport.PARENT));
		final ListView list = (ListView) parentInbox.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		NewNoticeItem item = null;
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof NewNoticeItem && "春游通知".equals(((NewNoticeItem) o).getNoticetitle())) {
				item = (NewNoticeItem) o;
				position = i;
			}
		}
		assertEquals(2, item.getImages().size());
		for (String url : item.getImages()) assertTrue(url, url.startsWith(StubServerRunner.base() + "/upload/"));

		// opened: the images shown big
		list.performItemClick(null, position, 0);
		Intent opened = shadowOf(parentInbox).getNextStartedActivity();
		assertEquals(LibImagePreviewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getStringArrayListExtra("IMAGE_URI_LIST").size());

		// confirmed (确认)
		assertEquals("0", item.getCheckstatus());
		((NoticeListActivity) parentInbox).confirmRead(item.getNoticeid());
		final NewNoticeItem confirmed = item;
		waitFor(() -> "1".equals(confirmed.getCheckstatus()));
		ChatTestSupport.logOut();

		// the teacher's read list holds the child
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		Activity read = Robolectric.buildActivity(NoticeReadStatusActivity.class,
				new Intent().putExtra("noticeid", item.getNoticeid())).setup().get();
		final TextView readNum = (TextView) read.findViewById(R.id.readNum);
		waitFor(() -> "(1)".equals(readNum.getText().toString()));
	}
}
