package com.calvetro.tweetwork.activity;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.welridex.view.util.LibSoundPlayerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

/** A voice comment is recorded on a phone set to a zone half an hour off the hour: its time counts from 00:00; turned, the old screen stops recording. */
@RunWith(StubServerRunner.class)
public class NewCommentActivityTest {

	@Test
	public void theRecordingTimeCountsWholeSeconds() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			ActivityController<NewCommentActivity> run = Robolectric.buildActivity(NewCommentActivity.class).setup();
			NewCommentActivity record = run.get();
			record.onBasicPermissionSuccess(0);
			TextView time = (TextView) record.findViewById(R.id.current_time);
			waitFor(() -> time.getText().toString().endsWith(":01"));
			assertEquals("00:01", time.getText().toString());
			run.pause().stop().destroy();
			assertFalse(LibSoundPlayerUtils.getInstance().isRecording());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
