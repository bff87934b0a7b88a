package com.calvetro.app.notice;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.welridex.imageselector.LibImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Institution notices: in the MOOC inbox the title menu switches to 机构通知; the parent opens the district's
 * notice (MechanismInfoActivity) and replies (ReplyActivity); the notice then shows the reply and is read.
 */
@RunWith(StubServerRunner.class)
public class MechanismInfoActivityTest {

	@Test
	public void parentOpensInstitutionNoticeAndReplies() throws Exception {
		ObsoleteNoticeHomeActivity inbox = ObsoleteNoticeHomeActivityTest.openInbox(
				ChatTestSupport.logIn(ObsoleteNoticeHomeActivityTest.PARENT));
		((CheckBox) inbox.findViewById(R.id.title_checkbox)).setChecked(true);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.mechanism_notice_tv).performClick();
		final ListView list = (ListView) inbox.findViewById(R.id.mechanismListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

		list.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult toInfo = shadowOf(inbox).getNextStartedActivityForResult();
		assertEquals(MechanismInfoActivity.class.getName(), toInfo.intent.getComponent().getClassName());
		final Activity info = Robolectric.buildActivity(MechanismInfoActivity.class, toInfo.intent).setup().get();
		final TextView title = (TextView) info.findViewById(R.id.mechanismtitle);
		waitFor(() -> "关于寒假安全教育的通知".equals(title.getText().toString()));

		info.findViewById(R.id.replyTextView).performClick();
		ShadowActivity.IntentForResult toReply = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(ReplyActivity.class.getName(), toReply.intent.getComponent().getClassName());
		final Activity reply = Robolectric.buildActivity(ReplyActivity.class, toReply.intent).setup().get();

		// two pictures picked, the first opened in the preview and deleted there: one picture and the add cell
		((ReplyActivity) reply).handleImage();
		ShadowActivity.IntentForResult toPicker = shadowOf(reply).getNextStartedActivityForResult();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(NoticeListActivityTest.image("a.png").getPath());
		picked.add(NoticeListActivityTest.image("b.png").getPath());
		shadowOf(reply).receiveResult(toPicker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", picked));
		GridView grid = (GridView) reply.findViewById(R.id.gridviewImg);
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult toPreview = shadowOf(reply).getNextStartedActivityForResult();
		assertEquals(LibImagePreviewActivity.class.getName(), toPreview.intent.getComponent().getClassName());
		ArrayList<String> kept = new ArrayList<String>(picked.subList(1, 2));
		shadowOf(reply).receiveResult(toPreview.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", kept));
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(picked.get(1), grid.getAdapter().getItem(0));
		assertEquals(ReplyActivity.REPLACESIGN, grid.getAdapter().getItem(1));
		// the thumbnails have a size
		View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(((ViewGroup) cell.findViewById(R.id.img_lout)).getChildAt(0).getLayoutParams().width > 0);
		((EditText) reply.findViewById(R.id.inputText)).setText("收到，会做好安全教育");
		reply.findViewById(R.id.send_notice_tv).performClick();
		waitFor(() -> reply.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());

		shadowOf(info).receiveResult(toReply.intent, Activity.RESULT_OK, new Intent());
		final TextView replied = (TextView) info.findViewById(R.id.reply_content);
		waitFor(() -> "收到，会做好安全教育".equals(replied.getText().toString()));
		ChatTestSupport.logOut();

		// 赵老师 has not replied: the parent's reply is not his, so he is offered 回复, not a blank panel
		ChatTestSupport.logIn(ObsoleteNoticeHomeActivityTest.TEACHER);
		final Activity other = Robolectric.buildActivity(MechanismInfoActivity.class, toInfo.intent).setup().get();
		final TextView otherTitle = (TextView) other.findViewById(R.id.mechanismtitle);
		waitFor(() -> "关于寒假安全教育的通知".equals(otherTitle.getText().toString()));
		assertEquals(View.VISIBLE, other.findViewById(R.id.replyLout).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.my_replyLout).getVisibility());
	}
}
