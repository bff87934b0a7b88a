package com.calvetro.iischool.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calvetro.app.AndroidLiteFactory;
import com.calvetro.iischool.ui.UserDetailAct_New;
import com.welridex.core.Lite;
import com.welridex.model.chat.entity.Contact;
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

/** J13: a teacher browses the parents of their classes and opens one's card */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactDirectoryTest {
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
	public void teacherSeesTheParentsOfTheClassAndOpensACard() throws Exception {
		// the state 王老师's login leaves
		AndroidLiteFactory.newLiteFactory(RuntimeEnvironment.getApplication());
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
		login.setUserDetail(detail);
		Lite.tableCache.saveObject("_user_login", login);
		Lite.tableCache.saveString("_user_iinum", "66000000101");

		final TecherContactParentActivity act = Robolectric.buildActivity(TecherContactParentActivity.class).setup().get();
		// one class, its three parents, sorted by pinyin
		waitFor(() -> act.contactEntyList.size() == 1 && act.okNubs == 1);
		assertEquals("7001", act.contactEntyList.get(0).getClassid());
		assertEquals(3, act.contactEntyList.get(0).getStudentParentInfoEntyList().size());
		assertEquals("李家长", act.contactEntyList.get(0).getStudentParentInfoEntyList().get(0).getParentname());
		assertEquals("张家长", act.contactEntyList.get(0).getStudentParentInfoEntyList().get(1).getParentname());
		assertEquals("周家长", act.contactEntyList.get(0).getStudentParentInfoEntyList().get(2).getParentname());

		act.onChildClick(null, null, 0, 1, 0);
		Intent card = shadowOf(act).getNextStartedActivity();
		assertEquals(UserDetailAct_New.class.getName(), card.getComponent().getClassName());
		assertEquals("66000000202", ((Contact) card.getSerializableExtra("contact")).getChatUserid());
	}
}
