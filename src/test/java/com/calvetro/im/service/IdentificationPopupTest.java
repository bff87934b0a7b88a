package com.calvetro.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.view.OneSelectDialogBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The identity check's result (the IM's action 1070, broadcast by EasemobChatManager) pops up over any
 * screen; its confirm tells the screens: a parent's approved child request as "child", a refusal as "reject".
 */
@RunWith(StubServerRunner.class)
public class IdentificationPopupTest {

	@Test
	public void approvedChildAndRefusalPopUpAndConfirmTellsTheScreens() throws Exception {
		ChatTestSupport.logIn(ChatTestSupport.PARENT);
		Intent passed = confirm("1", "2", "您申请的孩子已审核通过,拒绝原因为:");
		assertEquals("child", passed.getStringExtra("applytype"));
		assertNull(passed.getStringExtra("reject"));

		Intent refused = confirm("2", "2", "您的申请未通过,拒绝原因为:信息不符");
		assertEquals("reject", refused.getStringExtra("reject"));
		assertNull(refused.getStringExtra("applytype"));
	}

	/** the 1070 broadcast as EasemobChatManager sends it; taps the popup's confirm; returns what it broadcast */
	private static Intent confirm(String applystatus, String applytype, String tips) {
		Application app = RuntimeEnvironment.getApplication();
		Intent result = new Intent("1070");
		result.putExtra("applystatus", applystatus);
		result.putExtra("applytype", applytype);
		result.putExtra("tips", tips);
		app.sendBroadcast(result);
		shadowOf(Looper.getMainLooper()).idle();

		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof OneSelectDialogBox);
		assertTrue(popup.isShowing());
		assertEquals(tips, ((TextView) popup.findViewById(R.id.content_textview)).getText().toString());
		popup.findViewById(R.id.btn_textview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!popup.isShowing());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("android.intent.action.identificationPassed", last.getAction());
		return last;
	}
}
