package com.calvetro.tweetwork.activity;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.TimeZone;

/** A voice comment is recorded on a phone set to a zone half an hour off the hour: its time counts from 00:00. */
@RunWith(StubServerRunner.class)
public class NewCommentActivityTest {

	@Test
	public void theRecordingTimeCountsWholeSeconds() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			NewCommentActivity record = Robolectric.buildActivity(NewCommentActivity.class).setup().get();
			record.onBasicPermissionSuccess(0);
			TextView time = (TextView) record.findViewById(R.id.current_time);
			waitFor(() -> time.getText().toString().endsWith(":01"));
			assertEquals("00:01", time.getText().toString());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
