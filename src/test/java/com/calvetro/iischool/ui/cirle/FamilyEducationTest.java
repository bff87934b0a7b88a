package com.calvetro.iischool.ui.cirle;

import static com.calvetro.iischool.LoginChooseActivityTest.toastText;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvetro.compat.PlatfromCompat;
import com.calvetro.iischool.ui.LoginState;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.familyeducation.ParentsUploadActivity;
import com.calvetro.iischool.ui.familyeducation.PublishedInformationActivity;
import com.calvetro.iischool.view.CollapsibleTextView;
import com.calvetro.im.service.LiteImService;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stub.server.StubServer;

/**
 * A parent opens 上传孩子学习 from the published-information list, uploads the child's study with an evaluation,
 * and the list shows it under the child's name with its stars. Screens are created and shown without onResume
 * (Umeng's MobclickAgent fails verification under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyEducationTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void anUploadIsListedWithItsEvaluation() throws Exception {
		// the state 李家长's login leaves (parent of 李小明)
		LoginResult login = LoginState.loggedIn(server.base(), "10201", "66000000201", "李家长");
		LiteImService.newChatClient(RuntimeEnvironment.getApplication());
		waitFor(() -> LiteChat.chatclient.getAvatorManager() != null);

		final PublishedInformationActivity list = Robolectric.buildActivity(PublishedInformationActivity.class).create().start().visible().get();
		final ListView rows = (ListView) list.findViewById(R.id.friendCircleListView);
		list.findViewById(R.id.lib_month_tv).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ParentsUploadActivity.class.getName(), open.getComponent().getClassName());

		final Activity upload = Robolectric.buildActivity(ParentsUploadActivity.class, open).create().start().visible().get();
		((EditText) upload.findViewById(R.id.inputText)).setText("读完了《小王子》第三章");
		((RatingBar) upload.findViewById(R.id.ratingBar)).setRating(4);
		upload.findViewById(R.id.btnPublish).performClick();
		waitFor(() -> upload.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

		// back on the list: the upload is listed under the child's name with four stars
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("李小明", ((TextView) row.findViewById(R.id.userName)).getText().toString());
		assertEquals("读完了《小王子》第三章", ((CollapsibleTextView) row.findViewById(R.id.textcontentLayout)).getText());
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBar2)).getRating(), 0.01f);
	}

	@Test
	public void aPictureThatFailsToUploadStopsTheUpload() throws Exception {
		LoginState.loggedIn(server.base(), "10201", "66000000201", "李家长");
		LiteImService.newChatClient(RuntimeEnvironment.getApplication());
		waitFor(() -> LiteChat.chatclient.getAvatorManager() != null);

		final Activity upload = Robolectric.buildActivity(ParentsUploadActivity.class).create().start().visible().get();
		File pic = File.createTempFile("pic", ".png");
		Files.write(pic.toPath(), new byte[] {1, 2, 3});
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(pic.getPath());
		upload.findViewById(R.id.choosePic).performClick();
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), 0, new Intent().putStringArrayListExtra("select_result", picked));
		((EditText) upload.findViewById(R.id.inputText)).setText("画了一幅画");
		// the picture server cannot be reached: the upload stops and the screen keeps the draft
		PlatfromItem platform = PlatfromCompat.data();
		platform.setRes_upload("http://127.0.0.1:1");
		Lite.tableCache.saveObject("_user_platfrom", platform);
		upload.findViewById(R.id.btnPublish).performClick();
		waitFor(() -> "提交失败!".equals(toastText()));
		assertFalse(upload.isFinishing());
	}

	@Test
	public void backWithADraftKeepsTheScreen() throws Exception {
		LoginState.loggedIn(server.base(), "10201", "66000000201", "李家长");
		LiteImService.newChatClient(RuntimeEnvironment.getApplication());
		waitFor(() -> LiteChat.chatclient.getAvatorManager() != null);

		final Activity upload = Robolectric.buildActivity(ParentsUploadActivity.class).create().start().visible().get();
		((EditText) upload.findViewById(R.id.inputText)).setText("读完了《小王子》第三章");
		// a press of back: the discard question comes up and the draft stays
		upload.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		upload.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(upload.isFinishing());
	}
}
