package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** 设置 → 版本更新 → 获取版本 while the update host offers a newer release: the update dialog names it. */
@RunWith(StubServerRunner.class)
public class UpdateActivityTest {

	@Test
	public void getVersionShowsTheNewerReleaseOnOffer() throws Exception {
		System.setProperty("stub.release", "1.1");
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Activity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
			update.findViewById(R.id.btn_get_version).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.v_name) != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("版本名称：和学园1.1", ((TextView) dialog.findViewById(R.id.v_name)).getText().toString());
			assertEquals(" 版本号：1.1", ((TextView) dialog.findViewById(R.id.v_num)).getText().toString());
		} finally {
			System.clearProperty("stub.release");
		}
	}
}
