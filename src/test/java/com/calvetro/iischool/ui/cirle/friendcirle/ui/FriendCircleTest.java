package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.calvetro.app.AndroidLiteFactory;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;
import com.calvetro.im.service.LiteImService;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.result.login.LoginUserDetail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stub.server.StubServer;

/**
 * J36: a teacher posts to the friend circle, sees the post on the personal page and praises it. The screens are
 * created and shown without onResume: BaseActivity.onResume calls Umeng's MobclickAgent, whose served class fails
 * bytecode verification under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendCircleTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	private static PersonHomeNewActivity openPersonHome() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonHomeNewActivity.class);
		intent.putExtra("userid", "10101");
		intent.putExtra("userName", "王老师");
		final PersonHomeNewActivity home = Robolectric.buildActivity(PersonHomeNewActivity.class, intent).create().start().visible().get();
		waitFor(() -> home.prersonalHomeNewAdapter.getCount() == 1);
		return home;
	}

	@Test
	public void aPostShowsOnThePersonalPageAndCanBePraised() throws Exception {
		// the state 王老师's login leaves
		Application app = RuntimeEnvironment.getApplication();
		AndroidLiteFactory.newLiteFactory(app);
		PlatfromItem platform = new PlatfromItem();
		platform.setInterfaceurl_java(server.base());
		platform.setRes_download(server.base());
		Lite.tableCache.saveObject("_user_platfrom", platform);
		LoginResult login = new LoginResult();
		login.setSid("10101");
		login.setChatUserid("66000000101");
		login.setName("王老师");
		LoginUserDetail detail = new LoginUserDetail();
		detail.setSlid("5101");
		detail.setLnam("王老师");
		login.setUserDetail(detail);
		Lite.tableCache.saveObject("_user_login", login);
		LiteImService.newChatClient(app);
		waitFor(() -> LiteChat.chatclient.getAvatorManager() != null);

		// publish a text post
		final PushFriendCrileActivity push = Robolectric.buildActivity(PushFriendCrileActivity.class).create().start().visible().get();
		((EditText) push.findViewById(R.id.inputText)).setText("春游照片明天发");
		push.findViewById(R.id.btnPublish).performClick();
		waitFor(() -> push.isFinishing());

		// the personal page lists it, not yet praised
		PersonHomeNewActivity home = openPersonHome();
		FriendCrileListItemEnty post = home.prersonalHomeNewAdapter.getItem(0);
		assertEquals("春游照片明天发", post.getContent());
		assertEquals("王老师", post.getAuthorname());
		assertEquals(2, post.getIspraised());

		// praise it from its row
		ListView list = (ListView) home.findViewById(R.id.friendCircleListView);
		android.view.View row = home.prersonalHomeNewAdapter.getView(0, null, list);
		row.findViewById(R.id.praiseBtn).performClick();
		waitFor(() -> post.getIspraised() == 1);

		// the server kept it: a fresh page shows one praise by this user
		FriendCrileListItemEnty again = openPersonHome().prersonalHomeNewAdapter.getItem(0);
		assertEquals(1, again.getIspraised());
		assertEquals(1, again.getPraisednum());
		assertTrue(again.getId().equals(post.getId()));
	}
}
