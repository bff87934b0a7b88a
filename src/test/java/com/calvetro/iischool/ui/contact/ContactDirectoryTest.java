package com.calvetro.iischool.ui.contact;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calvetro.iischool.ui.LoginState;
import com.calvetro.iischool.ui.UserDetailAct_New;
import com.welridex.core.Lite;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.result.login.LoginResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import stub.server.StubServer;

/** A teacher browses the parents of their classes and opens one's card */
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

	@Test
	public void teacherSeesTheParentsOfTheClassAndOpensACard() throws Exception {
		// the state 王老师's login leaves
		LoginResult login = LoginState.loggedIn(server.base(), "10101", "66000000101", "王老师");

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
