package com.calvetro.iischool.ui.qrcode;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvetro.app.LibScanQrCodeActivity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.iischool.ui.UserDetailAct_New;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The teacher scans the parent's QR card; the parent's card opens with his name, ready to be added */
@RunWith(StubServerRunner.class)
public class ScanQrCodeActivityTest {

	@Test
	public void scannedUserCardOpensThatUsersCard() throws Exception {
		ChatTestSupport.logIn(ChatTestSupport.TEACHER);
		final ScanQrCodeActivity scan = Robolectric.buildActivity(ScanQrCodeActivity.class).setup().get();
		Intent scanner = shadowOf(scan).getNextStartedActivity();
		shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK,
				new Intent().putExtra(LibScanQrCodeActivity.EXTRA_DATA, "{\"uid\":\"" + ChatTestSupport.PARENT + "\"}"));
		waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		final UserDetailAct_New card = Robolectric.buildActivity(UserDetailAct_New.class,
				shadowOf(scan).getNextStartedActivity()).setup().get();
		waitFor(() -> "李家长".equals(((TextView) card.findViewById(R.id.beizhuTxt)).getText().toString()));
		assertEquals("添加用户", ((TextView) card.findViewById(R.id.okBtn)).getText().toString());
	}
}
