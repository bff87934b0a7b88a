package com.calvetro.iischool.ui.cirle;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.iischool.ui.LoginState;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.AddClubActivity;
import com.calvetro.iischool.ui.ClubCirleActivty;
import com.calvetro.iischool.ui.ClubNeedCheckActivity;
import com.calvetro.iischool.ui.CommunityInfoActivity;
import com.calvetro.iischool.ui.adapter.CommunityCrcleAdapter;
import com.calvetro.iischool.view.CollapsibleTextView;
import com.calvetro.im.model.bean.S2CAppClubInfoBean;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.service.LiteImService;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stub.server.StubServer;

/**
 * A club member's post shows in the club circle under the club's name and counts; joining a club that needs
 * approval (合唱团, owner 吴老师) takes the owner's approval in ClubNeedCheckActivity before the new member may post.
 * Screens are created and shown without onResume (Umeng's MobclickAgent fails verification under Robolectric).
 */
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

	@Test
	public void aPostShowsInTheClubCircle() throws Exception {
		// the state 王老师's login leaves; 王老师 is in 书法社 (8101)
		LoginResult login = LoginState.loggedIn(server.base(), "10101", "66000000101", "王老师");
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

	@Test
	public void tappingAnotherClubInTheStripShowsThatClub() throws Exception {
		// 王老师 (书法社) joins 足球社, which needs no approval
		LoginResult login = loginAs("10101", "66000000101", "王老师");
		S2CAppClubInfoBean club = new S2CAppClubInfoBean();
		club.setClubid("8102");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityInfoActivity.class);
		intent.putExtra("currentClubInfo", club);
		intent.putExtra("type", 2);
		final Activity join = Robolectric.buildActivity(CommunityInfoActivity.class, intent).create().start().visible().get();
		join.findViewById(R.id.join_community).performClick();
		waitFor(() -> join.isFinishing());

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final ClubCirleFragment f = new ClubCirleFragment();
		f.setLoginResult(login);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		final TextView name = (TextView) f.getView().findViewById(R.id.descText);
		waitFor(() -> name.getText().length() > 0);
		android.widget.GridView strip = (android.widget.GridView) f.getView().findViewById(R.id.clubListView);
		int other = "8101".equals(f.getClubid()) ? 1 : 0;
		String otherId = "8101".equals(f.getClubid()) ? "8102" : "8101";
		strip.performItemClick(strip.getAdapter().getView(other, null, strip), other, other);
		waitFor(() -> otherId.equals(f.getClubid()) && name.getText().toString().equals("8102".equals(otherId) ? "足球社" : "书法社"));

		// the club circle screen's strip does the same
		Activity screen = Robolectric.buildActivity(ClubCirleActivty.class).create().start().visible().get();
		final TextView title = (TextView) screen.findViewById(R.id.descText);
		final GridView clubs = (GridView) screen.findViewById(R.id.clubListView);
		waitFor(() -> clubs.getAdapter() != null && clubs.getAdapter().getCount() == 2 && title.getText().length() > 0);
		final String next = "书法社".equals(title.getText().toString()) ? "足球社" : "书法社";
		int at = "足球社".equals(next) ? 1 : 0;
		clubs.performItemClick(clubs.getAdapter().getView(at, null, clubs), at, at);
		waitFor(() -> next.equals(title.getText().toString()));
	}

	@Test
	public void addingAClubWhileOfflineClosesTheLoadingDialog() throws Exception {
		loginAs("10115", "66000000115", "何老师");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(AddClubActivity.class).create().start().visible().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** the state a login of this user leaves, with a fresh chat client */
	private static LoginResult loginAs(String sid, String iinum, String name) throws Exception {
		LoginResult login = LoginState.loggedIn(server.base(), sid, iinum, name);
		// the chat client keeps the logged-in user's card: a new login gets a new client
		LiteChat.chatclient = null;
		LiteImService.newChatClient(RuntimeEnvironment.getApplication());
		waitFor(() -> LiteChat.chatclient.getAvatorManager() != null);
		return login;
	}

	private static Activity clubInfo(int type) {
		S2CAppClubInfoBean club = new S2CAppClubInfoBean();
		club.setClubid("8103");
		club.setClubname("合唱团");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityInfoActivity.class);
		intent.putExtra("currentClubInfo", club);
		intent.putExtra("type", type);
		return Robolectric.buildActivity(CommunityInfoActivity.class, intent).create().start().visible().get();
	}

	@Test
	public void theOwnerApprovesAJoinRequestAndTheNewMemberPostsInTheClub() throws Exception {
		// 何老师 asks to join 合唱团 from its page (as 添加社团 opens it)
		loginAs("10115", "66000000115", "何老师");
		final Activity join = clubInfo(2);
		join.findViewById(R.id.join_community).performClick();
		waitFor(() -> join.isFinishing());
		// not a member yet: his post is refused
		String refused = HttpService.publishdongtai(RuntimeEnvironment.getApplication(), "10115", "我想参加排练",
				new ArrayList<String>(), "0", "8103", 0, 1, 0);
		assertTrue(refused, refused.contains("\"code\":0"));

		// 吴老师 opens the club's page, the applicants' strip, and accepts him
		LoginResult owner = loginAs("10110", "66000000110", "吴老师");
		final Activity info = clubInfo(1);
		waitFor(() -> {
			info.findViewById(R.id.homepageView).performClick();
			return shadowOf(info).peekNextStartedActivity() != null;
		});
		Intent check = shadowOf(info).getNextStartedActivity();
		assertEquals(ClubNeedCheckActivity.class.getName(), check.getComponent().getClassName());
		Activity needCheck = Robolectric.buildActivity(ClubNeedCheckActivity.class, check).create().start().visible().get();
		ListView applicants = (ListView) needCheck.findViewById(R.id.needchecklst);
		assertEquals(1, applicants.getAdapter().getCount());
		android.view.View row = applicants.getAdapter().getView(0, null, applicants);
		assertEquals("何老师", ((TextView) row.findViewById(R.id.txtusername)).getText().toString());
		row.findViewById(R.id.btnreceive).performClick();
		waitFor(() -> "已添加".equals(((TextView) applicants.getAdapter().getView(0, null, applicants)
				.findViewById(R.id.txtresult)).getText().toString()));

		// now a member, 何老师 posts, and the owner's club circle shows it with its text
		String reply = HttpService.publishdongtai(RuntimeEnvironment.getApplication(), "10115", "周五排练我带歌谱",
				new ArrayList<String>(), "0", "8103", 0, 1, 0);
		assertTrue(reply, reply.contains("\"code\":1"));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final ClubCirleFragment f = new ClubCirleFragment();
		f.setLoginResult(owner);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		waitFor(() -> f.contentList.size() == 1);
		assertEquals("8103", f.getClubid());
		assertEquals("何老师", f.contentList.get(0).getFrn());
		ListView list = (ListView) f.getView().findViewById(R.id.friendCircleListView);
		CollapsibleTextView text = (CollapsibleTextView) f.communityCrcleAdapter.getView(0, null, list).findViewById(R.id.textcontentLayout);
		assertEquals(android.view.View.VISIBLE, text.getVisibility());
		assertEquals("周五排练我带歌谱", text.getText());
	}

	@Test
	public void aForwardedVideoWhoseOriginalIsGoneIsTappedWithoutACrash() throws Exception {
		loginAs("10101", "66000000101", "王老师");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// a forwarded video post whose original was deleted
		S2CAppGetContentBean post = new S2CAppGetContentBean();
		post.setCid("9901");
		post.setUid("10102");
		post.setFrn("李老师");
		post.setCtime("2024-03-01 10:00:00");
		post.setCtype(6);
		post.setType(2);
		ArrayList<S2CAppGetContentBean> posts = new ArrayList<S2CAppGetContentBean>();
		posts.add(post);
		CommunityCrcleAdapter adapter = new CommunityCrcleAdapter(host, host, "10101", false, "", false, posts);
		adapter.getView(0, null, new ListView(host)).findViewById(R.id.vidioLayout).performClick();
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}
}
