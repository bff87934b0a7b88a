package com.calvetro.iischool.ui.cirle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.calvetro.app.AndroidLiteFactory;
import com.calvetro.iischool.R;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.service.LiteImService;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.Lite;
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

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/** J37: a club member's post shows in the club circle under the club's name and counts */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClubCircleTest {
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

	@Test
	public void aPostShowsInTheClubCircle() throws Exception {
		// the state 王老师's login leaves; 王老师 is in 书法社 (8101)
		AndroidLiteFactory.newLiteFactory(RuntimeEnvironment.getApplication());
		PlatfromItem platform = new PlatfromItem();
		platform.setInterfaceurl_java(server.base());
		platform.setRes_download(server.base());
		Lite.tableCache.saveObject("_user_platfrom", platform);
		HttpService.initUrl(platform);
		LoginResult login = new LoginResult();
		login.setSid("10101");
		login.setChatUserid("66000000101");
		login.setName("王老师");
		LoginUserDetail detail = new LoginUserDetail();
		detail.setSlid("5101");
		login.setUserDetail(detail);
		Lite.tableCache.saveObject("_user_login", login);
		LiteImService.newChatClient(RuntimeEnvironment.getApplication());
		waitFor(() -> LiteChat.chatclient.getAvatorManager() != null);

		// the publish screen's call, to the club
		String reply = HttpService.publishdongtai(RuntimeEnvironment.getApplication(), "10101", "周三练字请带毛笔",
				new ArrayList<String>(), "0", "8101", 0, 1, 0);
		assertTrue(reply, reply.contains("\"code\":1"));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final ClubCirleFragment f = new ClubCirleFragment();
		f.setLoginResult(login);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		waitFor(() -> f.contentList.size() == 1);
		assertTrue(f.contentList.get(0).getCtt().contains("周三练字请带毛笔"));
		assertEquals("王老师", f.contentList.get(0).getFrn());
		assertEquals("8101", f.getClubid());
		assertEquals("书法社", ((TextView) f.getView().findViewById(R.id.descText)).getText().toString());
		assertTrue(((TextView) f.getView().findViewById(R.id.membernumText)).getText().toString().startsWith("2"));
	}
}
