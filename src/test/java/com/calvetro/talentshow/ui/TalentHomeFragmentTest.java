package com.calvetro.talentshow.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stub.launcher.PhoneRecorder;

/** A parent records a talent video, uploads it with a category and cover, finds it in the network list and plays it. */
@RunWith(StubServerRunner.class)
@Config(shadows = PhoneRecorder.class)
public class TalentHomeFragmentTest {

	@Test
	public void recordUploadListAndPlay() throws Exception {
		ChatTestSupport.logIn("66000000201");
		PhoneRecorder.play();
		TalentHomeFragment home = Robolectric.buildActivity(TalentHomeFragment.class).setup().get();
		waitFor(() -> home.findViewById(R.id.camera_lout) != null);
		home.findViewById(R.id.camera_lout).performClick();
		ShadowActivity.IntentForResult toCamera = shadowOf(home).getNextStartedActivityForResult();
		Activity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		camera.findViewById(R.id.btnRecoder).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		camera.findViewById(R.id.btnRecoder).performClick();
		waitFor(camera::isFinishing);
		Intent recorded = shadowOf(camera).getResultIntent();
		String videoPath = recorded.getStringExtra("VideoPath");
		shadowOf(home).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), recorded);

		ShadowActivity.IntentForResult toUpload = shadowOf(home).getNextStartedActivityForResult();
		UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class, toUpload.intent).setup().get();
		final ListView classes = (ListView) upload.findViewById(R.id.list_class);
		waitFor(() -> classes.getCount() == 4);
		((EditText) upload.findViewById(R.id.edit_title)).setText("小明唱歌");
		((EditText) upload.findViewById(R.id.edit_info)).setText("元旦晚会");
		classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
		upload.findViewById(R.id.btn_up).performClick();
		ShadowActivity.IntentForResult toSend = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals("9002", toSend.intent.getStringExtra("talentClassId"));
		Activity send = Robolectric.buildActivity(UpDataViewActivity.class, toSend.intent).setup().get();
		// a volume key during the upload leaves it running
		send.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		send.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		waitFor(send::isFinishing);
		assertEquals(TalentHomeFragment.UP_VIDEOUP_OK, shadowOf(send).getResultCode());
		shadowOf(upload).receiveResult(toSend.intent, shadowOf(send).getResultCode(), null);
		shadowOf(home).receiveResult(toUpload.intent, shadowOf(upload).getResultCode(), null);

		waitFor(() -> home.findViewById(R.id.friendCircleListView) != null
				&& ((ListView) home.findViewById(R.id.friendCircleListView)).getAdapter().getCount() > 2);
		final ListView list = (ListView) home.findViewById(R.id.friendCircleListView);
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.video_title);
		assertEquals("小明唱歌", title.getText().toString());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoPlaybackActivity.class.getName(), play.getComponent().getClassName());
		String url = play.getStringExtra("videoPath");
		assertTrue(url, url.startsWith(StubServerRunner.base() + "/upload/"));
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream served = new ByteArrayOutputStream();
			in.transferTo(served);
			assertArrayEquals(Files.readAllBytes(Paths.get(videoPath)), served.toByteArray());
		}
		Activity player = Robolectric.buildActivity(VideoPlaybackActivity.class, play).setup().get();
		waitFor(() -> !player.isFinishing());
	}
}
