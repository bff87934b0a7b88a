package com.calvetro.iischool.ui.officesms;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Office SMS. Nothing in the program starts OfficeSMSHomeFragment (an Activity registered in the manifest);
 * started, the teacher picks the school's staff in SelectContactsActivity, an empty text is refused, a text is sent.
 */
@RunWith(StubServerRunner.class)
public class OfficeSMSHomeFragmentTest {

	static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvContent)).getText().toString();
	}

	@Test
	public void teacherPicksStaffAndSendsOneMessage() throws Exception {
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		final OfficeSMSHomeFragment sms = Robolectric.buildActivity(OfficeSMSHomeFragment.class).setup().get();

		sms.findViewById(R.id.text_ok).performClick();
		assertEquals("请选择联系人", toastText());

		sms.findViewById(R.id.bt_selectcontacts).performClick();
		ShadowActivity.IntentForResult toPicker = shadowOf(sms).getNextStartedActivityForResult();
		assertEquals(SelectContactsActivity.class.getName(), toPicker.intent.getComponent().getClassName());
		SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class, toPicker.intent)
				.setup().get();
		final LinearLayout menu = (LinearLayout) picker.findViewById(R.id.multilevemenu_lout);
		waitFor(() -> menu.getChildCount() > 0);
		menu.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		picker.findViewById(R.id.text_ok).performClick();
		Intent picked = shadowOf(picker).getResultIntent();
		shadowOf(sms).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), picked);

		sms.findViewById(R.id.text_ok).performClick();
		assertEquals("请填写短信内容", toastText());
		assertFalse(sms.isFinishing());

		((EditText) sms.findViewById(R.id.edit_text)).setText("下午三点在会议室开教研会");
		sms.findViewById(R.id.text_ok).performClick();
		waitFor(() -> sms.isFinishing());
		assertEquals("发送成功", toastText());
	}
}
