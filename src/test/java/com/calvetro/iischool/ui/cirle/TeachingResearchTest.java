package com.calvetro.iischool.ui.cirle;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.iischool.ui.LoginState;
import com.calvetro.iischool.R;
import com.calvetro.im.model.bean.S2CAppResearchDatalist;
import com.calvetro.iischool.ui.teachingresearchcirle.PersonnelListActivity;
import com.calvetro.iischool.ui.teachingresearchcirle.TeachingPublishActivity;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.service.LiteImService;
import com.calvetro.im.widgets.SoundView;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import stub.server.StubServer;

/**
 * A teacher's teaching-research circle shows a published post, praising it reaches the server, and the
 * circle's member count opens 教研室成员列表 with its teachers and their subjects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeachingResearchTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static TeachingResearchFragment open(LoginResult login) throws Exception {
		return open(login, 1);
	}

	private static TeachingResearchFragment open(LoginResult login, final int posts) throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final TeachingResearchFragment f = new TeachingResearchFragment();
		f.setLoginResult(login);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		waitFor(() -> f.contentList.size() == posts);
		return f;
	}

	@Test
	public void aPublishedPostIsListedAndCanBePraised() throws Exception {
		// the state 王老师's login leaves
		LoginResult login = LoginState.loggedIn(server.base(), "10101", "66000000101", "王老师");

		// the publish screen's call, to the teacher's circle 8001
		String reply = HttpService.tearchpublishdongtai(RuntimeEnvironment.getApplication(), "10101", "下周三语文公开课",
				new ArrayList<String>(), "0", "8001", 0, 0, "公开课");
		assertTrue(reply, reply.contains("\"code\":1"));

		TeachingResearchFragment f = open(login);
		S2CAppResearchDatalist post = f.contentList.get(0);
		assertEquals("公开课", post.getTitle());
		assertEquals("8001", post.getGroupid());
		assertEquals(0, post.getPraisednum());

		ListView list = (ListView) f.getView().findViewById(R.id.friendCircleListView);
		f.teachingcircleAdapter.getView(0, null, list).findViewById(R.id.praiseBtn).performClick();
		waitFor(() -> post.getPlist() != null && post.getPlist().size() == 1);

		// the server kept it: a fresh circle page shows one praise by this teacher
		S2CAppResearchDatalist again = open(login).contentList.get(0);
		assertEquals(1, again.getPraisednum());
		assertEquals("10101", again.getPlist().get(0).getPuid());

		// two voice posts: tapping the second while the first plays stops the first, which a tap plays again
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		for (String name : new String[] {"a.amr", "b.amr"}) {
			HttpService.tearchpublishdongtai(RuntimeEnvironment.getApplication(), "10101", "语音", new ArrayList<String>(
					Collections.singletonList("/voice/" + name)), "0", "8001", 0, 7, name);
		}
		final TeachingResearchFragment voices = open(login, 3);
		ListView rows = (ListView) voices.getView().findViewById(R.id.friendCircleListView);
		final SoundView first = (SoundView) voices.teachingcircleAdapter.getView(0, null, rows).findViewById(R.id.soundView);
		final SoundView second = (SoundView) voices.teachingcircleAdapter.getView(1, null, rows).findViewById(R.id.soundView);
		first.performClick();
		waitFor(() -> first.isPlaying());
		second.performClick();
		waitFor(() -> second.isPlaying());
		first.performClick();
		waitFor(() -> first.isPlaying());
	}

	@Test
	public void theMemberCountOpensTheCirclesMemberList() throws Exception {
		// the state 冯老师's login leaves (feature 25: the 教研圈 tab)
		LoginResult login = LoginState.loggedIn(server.base(), "10113", "66000000113", "冯老师");
		LiteImService.newChatClient(RuntimeEnvironment.getApplication());
		waitFor(() -> LiteChat.chatclient.getAvatorManager() != null);

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final TeachingResearchFragment f = new TeachingResearchFragment();
		f.setLoginResult(login);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		waitFor(() -> "8001".equals(f.getClubId()));
		f.getView().findViewById(R.id.membernumText).performClick();
		Intent members = shadowOf(host).getNextStartedActivity();
		assertEquals(PersonnelListActivity.class.getName(), members.getComponent().getClassName());

		final PersonnelListActivity list = Robolectric.buildActivity(PersonnelListActivity.class, members).create().start().visible().get();
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		android.view.View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("王老师", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("数学", ((TextView) first.findViewById(R.id.discipline)).getText().toString());
		assertEquals("冯老师", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void aPictureChosenForAPostIsLeftAsItWas() throws Exception {
		LoginState.loggedIn(server.base(), "10113", "66000000113", "冯老师");
		LiteImService.newChatClient(RuntimeEnvironment.getApplication());
		waitFor(() -> LiteChat.chatclient.getAvatorManager() != null);
		TeachingPublishActivity publish = Robolectric.buildActivity(TeachingPublishActivity.class,
				new Intent().putExtra("clubId", "8001")).setup().get();
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.jpg");
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", pic);
		byte[] photo = Files.readAllBytes(pic.toPath());
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(pic.getPath());
		publish.findViewById(R.id.choosePic).performClick();
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", picked));
		assertArrayEquals(photo, Files.readAllBytes(pic.toPath()));
		// the back key asks before it drops the picture
		publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(publish.isFinishing());
	}
}
