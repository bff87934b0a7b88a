package com.calvetro.phonegap.likework;

import static com.calvetro.iischool.StubServerRunner.post;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.previewwork.databean.Stuworklistdatabean;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.chat.entity.SessionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

/** A work published to the class reaches a digit0=3 student as the 作业预习单通知 (IM command 460), and the likework hub lists it. */
@RunWith(StubServerRunner.class)
public class WorkTabActivityTest {

	@SuppressWarnings("unchecked")
	static List<SessionItem> sessions() {
		return (List<SessionItem>) LiteChat.chatclient.getSessionManager().getSessionList();
	}

	@Test
	public void studentGetsTheNoticeAndSeesTheWork() throws Exception {
		ChatTestSupport.start();
		// 孙老师 (10112) publishes an oral work to 三年级(1)班, as OralAssignmentPushActivity sends it
		post("newwork/addworknew", "{\"teacherid\":\"10112\",\"qutitle\":\"背诵第一课\",\"qucontent\":\"背诵第一课\",\"subjectid\":\"2\",\"roomworktype\":2,"
				+ "\"groupuserlist\":[{\"classid\":\"7001\",\"userid\":[\"10312\"],\"starttime\":\"2026-01-01 08:00\",\"endtime\":\"2099-01-01 08:00\"}]}");
		ChatTestSupport.logIn("66000000312");

		// the notice the server sent while the student was away arrives at the login: a type-4 session from 460
		waitFor(() -> {
			List<SessionItem> sessions = sessions();
			if (sessions == null) return false;
			for (SessionItem s : sessions) if (s.getMsg_type() == 4 && "460".equals(s.getFromId())) return true;
			return false;
		});
		SessionItem notice = null;
		for (SessionItem s : sessions()) if ("460".equals(s.getFromId())) notice = s;
		assertEquals("孙老师-下发-背诵第一课", notice.getMsg());

		final WorkTabActivity hub = Robolectric.buildActivity(WorkTabActivity.class).setup().get();
		final ListView rows = (ListView) hub.findViewById(R.id.expandableListView1);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - 2 == 1);
		assertEquals("背诵第一课", ((Stuworklistdatabean) rows.getAdapter().getItem(1)).getQutitle());
	}
}
