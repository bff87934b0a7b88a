package com.calvetro.phonegap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The cloud drive page opens for the parent with the account and the platform's addresses; no order hint. */
@RunWith(StubServerRunner.class)
public class SkyDriveActivityTest {

	@Test
	public void parentOpensTheDrive() throws Exception {
		ChatTestSupport.logIn("66000000201");
		Activity drive = Robolectric.buildActivity(SkyDriveActivity.class).setup().get();
		String base = StubServerRunner.base();
		assertEquals("file:///android_asset/wwwSkyDrive/index.html?userid=10201&apiurl=" + base + "&resourceurl=" + base,
				CordovaSteps.address(drive));
		assertEquals(View.VISIBLE, drive.findViewById(R.id.body_container).getVisibility());
		assertEquals(View.GONE, drive.findViewById(R.id.orderHint).getVisibility());
	}
}
