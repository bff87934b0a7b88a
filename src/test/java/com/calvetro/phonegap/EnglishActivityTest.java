package com.calvetro.phonegap;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * A spoken sentence recorded and handed to the speech scorer (the stand-in answers that scoring is
 * unavailable, with the recorded bytes); the click-reading page for the student, its title and its close.
 */
@RunWith(StubServerRunner.class)
public class EnglishActivityTest {

	@Test
	public void recordingIsScoredAndClickReadingOpens() throws Exception {
		ChatTestSupport.logIn("66000000301");
		final Activity english = Robolectric.buildActivity(EnglishActivity.class).setup().get();
		assertEquals("file:///android_asset/www/indexEnglish.html", CordovaSteps.address(english));
		CordovaSteps.exec(english, "CMD_StartAudioRecord",
				"[{\"serverParams\":{\"coreType\":\"en.sent.score\",\"refText\":\"Good morning\",\"rank\":\"100\"}}]");
		Thread.sleep(500);
		CordovaSteps.exec(english, "CMD_StopAudioRecord", "[]");
		waitFor(() -> CordovaSteps.answer(english) != null);
		String answer = CordovaSteps.answer(english);
		assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"TRACEClass1\",false,\"语音评测不可用\")"));

		final Activity reading = Robolectric.buildActivity(EnglishClickReading.class).setup().get();
		String address = CordovaSteps.address(reading);
		assertTrue(address, address.startsWith("file:///android_asset/englishClickReading/index.html?urlapi="));
		assertTrue(address, address.endsWith("&userId=10301&IINum=66000000301&usertype=student"));
		CordovaSteps.exec(reading, "setenglishTitle", "[\"三年级上册 Unit 1\"]");
		waitFor(() -> "三年级上册 Unit 1".equals(((TextView) reading.findViewById(R.id.title_tv)).getText().toString()));
		CordovaSteps.exec(reading, "english_finish", "[]");
		assertTrue(reading.isFinishing());
	}
}
