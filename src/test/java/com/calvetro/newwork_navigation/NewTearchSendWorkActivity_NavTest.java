package com.calvetro.newwork_navigation;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.newwork.NewTearchSendWorkActivity;
import com.calvetro.tearchsendwork.model.Teachermebers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The teacher publishes homework to a class and it shows in the teacher's list. */
@RunWith(StubServerRunner.class)
public class NewTearchSendWorkActivity_NavTest {

	@SuppressWarnings("unchecked")
	@Test
	public void teacherPublishesToHisClassAndFindsItInHisList() throws Exception {
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		final NewTearchSendWorkActivity_Nav send = Robolectric.buildActivity(NewTearchSendWorkActivity_Nav.class).setup().get();
		final TextView classes = (TextView) send.findViewById(R.id.selectclass_tv);
		// the teacher's first subject and class are chosen from teacher/getteachermebers
		waitFor(() -> classes.getText().length() > 0);
		assertTrue(classes.getText().toString(), classes.getText().toString().contains("三年级(1)班"));

		((EditText) send.findViewById(R.id.message_board_et)).setText("背诵课文第三段");
		// no end time picked yet: refused before anything is sent
		send.findViewById(R.id.submitBtn).performClick();
		String toast = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvContent)).getText().toString();
		assertTrue(toast, toast.startsWith("请选择") && toast.endsWith("(1)班的截止时间"));
		assertFalse(send.isFinishing());

		// the end time the time row's picker sets
		Field f = NewTearchSendWorkActivity.class.getDeclaredField("selectClassArray");
		f.setAccessible(true);
		List<Teachermebers> selected = (List<Teachermebers>) f.get(send);
		assertEquals(1, selected.size());
		selected.get(0).setEndTime("2099-02-01 08:00");
		send.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> send.isFinishing());
		Intent next = shadowOf(send).getNextStartedActivity();
		assertEquals(NewWorkPreviewListActivity_Nav.class.getName(), next.getComponent().getClassName());

		final NewWorkPreviewListActivity_Nav list = Robolectric.buildActivity(NewWorkPreviewListActivity_Nav.class, next).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.expandableListView1);
		// pull-to-refresh header and footer around the rows
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - 2 == 1);
	}
}
