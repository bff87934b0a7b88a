package com.calvetro.errorwork;

import static com.calvetro.iischool.LoginChooseActivityTest.toastText;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.welridex.imageselector.LibImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** A student adds a wrong question with its picture to the book (refused without a colour mark) and opens it. */
@RunWith(StubServerRunner.class)
public class ErrorWorkHomeActivity_NavTest {

	@Test
	public void studentAddsAWrongQuestionAndOpensIt() throws Exception {
		ChatTestSupport.logIn("66000000301");
		ActivityController<ErrorWorkHomeActivity_Nav> c = Robolectric.buildActivity(ErrorWorkHomeActivity_Nav.class).setup();
		final ErrorWorkHomeActivity_Nav home = c.get();
		// the subjects of the class's teachers: 语文 数学 英语
		final LinearLayout subjects = (LinearLayout) home.findViewById(R.id.workcate_panel);
		waitFor(() -> subjects.getChildCount() == 3);

		home.findViewById(R.id.error_submit).performClick();
		ShadowActivity.IntentForResult toPublish = shadowOf(home).getNextStartedActivityForResult();
		final PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, toPublish.intent).setup().get();
		assertEquals("语文", ((TextView) publish.findViewById(R.id.tv_xueke_text)).getText().toString());
		publish.handleImage();
		ShadowActivity.IntentForResult toPicker = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(LibImageSelectorActivity.class.getName(), toPicker.intent.getComponent().getClassName());
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wrong.png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
		out.close();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(f.getPath());
		shadowOf(publish).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		((EditText) publish.findViewById(R.id.inputText)).setText("分数加法通分错了");

		// no colour mark yet: refused
		publish.findViewById(R.id.submitBtn).performClick();
		assertEquals("错题标记不能为空！", toastText());
		assertFalse(publish.isFinishing());
		publish.findViewById(R.id.tv_color_blue).performClick();
		publish.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> publish.isFinishing());

		// back on the book the new question is listed and opens
		shadowOf(home).receiveResult(toPublish.intent, Activity.RESULT_OK, new Intent());
		c.pause().resume();
		final ListView list = (ListView) home.findViewById(R.id.listview_errorwork);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ErrorWorkDetailsActivity.class.getName(), open.getComponent().getClassName());
		Activity details = Robolectric.buildActivity(ErrorWorkDetailsActivity.class, open).setup().get();
		assertEquals("语文", ((TextView) details.findViewById(R.id.tv_xueke)).getText().toString());
		assertEquals("分数加法通分错了", ((TextView) details.findViewById(R.id.tv_error_text)).getText().toString());
	}

	@Test
	public void aPhotoTakenFromThePickerComesBackAfterThePickerWasRecreated() throws Exception {
		// a camera app is installed; the media scanner keeps a file's address
		Robolectric.setupContentProvider(stub.launcher.Hardware.Gallery.class, MediaStore.AUTHORITY);
		ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter shoots = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		shoots.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, shoots);
		Intent toPicker = new Intent(RuntimeEnvironment.getApplication(), LibImageSelectorActivity.class)
				.putExtra("show_camera", true).putExtra("max_select_count", 1).putExtra("select_count_mode", 0);
		ActivityController<LibImageSelectorActivity> c = Robolectric.buildActivity(LibImageSelectorActivity.class, toPicker).setup();
		shadowOf((GridView) c.get().findViewById(com.welridex.imageselector.R.id.grid)).performItemClick(0);
		Intent shoot = shadowOf(c.get()).getNextStartedActivity();
		File photo = new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(photo.toPath(), new byte[] {1, 2, 3});

		// the system drops the picker while the camera is in front
		Bundle state = new Bundle();
		c.saveInstanceState(state).pause().stop().destroy();
		LibImageSelectorActivity picker = Robolectric.buildActivity(LibImageSelectorActivity.class, toPicker).setup(state).get();
		shadowOf(picker).receiveResult(shoot, Activity.RESULT_OK, null);
		assertTrue(picker.isFinishing());
		assertEquals(photo.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result").get(0));
	}
}
