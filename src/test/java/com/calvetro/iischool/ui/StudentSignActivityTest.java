package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.toastText;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.shake.ShakeActivity;
import com.calvetro.iischool.ui.shake.SigninActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The organizer lists the sign-in activities, opens the running one, a wrong sign code is refused, a student
 * signed in from his scanned card moves from 未签到 to 已签到; the shake game's sign-in registers once.
 */
@RunWith(StubServerRunner.class)
public class StudentSignActivityTest {

	@Test
	public void studentsAreSignedInByCardAndWrongCodesAreRefused() throws Exception {
		ChatTestSupport.logIn("66000000101");
		final Activity list = Robolectric.buildActivity(ShareSignActivity.class).setup().get();
		final ListView courses = (ListView) list.findViewById(R.id.courses_list);
		// the seed's two activities between the list's header and footer
		waitFor(() -> courses.getAdapter().getCount() == 4);
		courses.getAdapter().getView(1, null, courses).findViewById(R.id.sign_btn).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("三年级科技馆研学签到", open.getStringExtra("activityName"));

		final Activity sign = Robolectric.buildActivity(StudentSignActivity.class, open).setup().get();
		final GridView students = (GridView) sign.findViewById(R.id.shareSignGridView);
		sign.findViewById(R.id.unsign_student_layout).performClick();
		waitFor(() -> students.getAdapter().getCount() == 4);

		((EditText) sign.findViewById(R.id.verificationCode)).setText("00000000");
		sign.findViewById(R.id.tv_code).performClick();
		waitFor(() -> "签到码不正确".equals(toastText()));

		sign.findViewById(R.id.tv_scan).performClick();
		Intent scan = shadowOf(sign).getNextStartedActivity();
		// the scanner hands back the sid on 张小红's card
		shadowOf(sign).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("sid", "10302"));
		waitFor(() -> "签到成功".equals(toastText()) && students.getAdapter().getCount() == 3);

		sign.findViewById(R.id.sign_student_layout).performClick();
		waitFor(() -> students.getAdapter().getCount() == 1);
		TextView name = (TextView) students.getAdapter().getView(0, null, students).findViewById(R.id.textview_name);
		assertEquals("张小红", name.getText().toString());

		Robolectric.buildActivity(SigninActivity.class).setup();
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.close_singinbt) != null;
		});
		// the shake game, left again, keeps no receiver
		Robolectric.buildActivity(ShakeActivity.class).setup().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("closeshake")).isEmpty());

		// another teacher leaves by the back key on the loading dialog before the server's first 签到成功 arrives
		ChatTestSupport.logOut();
		ChatTestSupport.logIn("66000000110");
		ActivityController<SigninActivity> c = Robolectric.buildActivity(SigninActivity.class).create().start().resume();
		Dialog loading = ShadowDialog.getLatestDialog();
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.pause().stop().destroy();
		final View button = c.get().findViewById(R.id.singin_imageview);
		waitFor(() -> shadowOf(button).getOnClickListener() == null);
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void anActivityWithoutAnEnrolmentStartIsListed() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		com.calvetro.iischool.db.CourseItem item = new com.calvetro.iischool.db.CourseItem();
		item.setTitle("三年级科技馆研学签到");
		item.setJoinendtime("2024-03-01 08:00:00.0");
		item.setStarttime("2024-03-01 09:00:00.0");
		item.setEndtime("2024-03-01 11:00:00.0");
		ListView list = new ListView(a);
		TextView name = (TextView) new com.calvetro.iischool.ui.adapter.ShareSignAdapter(a, java.util.Arrays.asList(item))
				.getView(0, null, list).findViewById(R.id.name_textview);
		assertEquals("三年级科技馆研学签到", name.getText().toString());
	}
}
