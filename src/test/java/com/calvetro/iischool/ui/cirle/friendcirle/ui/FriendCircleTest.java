package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.toastText;
import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.LoginState;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.ui.FriendCirleActivty;
import com.calvetro.iischool.ui.PersonHomeActivty;
import com.calvetro.iischool.ui.PublishForwardActivity;
import com.calvetro.iischool.ui.PublishActivity;
import com.calvetro.iischool.ui.MyCollectionActivit;
import com.calvetro.iischool.view.CollapsibleTextView;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.homecirle.CirleSendImagePushAcivity;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.service.LiteImService;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stub.launcher.PhoneRecorder;
import stub.server.StubServer;

/**
 * A teacher posts to the friend circle, sees the post on the personal page and praises it; in the older circle
 * (数字校园 → 朋友圈) another teacher's praise and comment reach the poster, his personal page lists his posts and a
 * forward shows the original. The screens are created and shown without onResume: BaseActivity.onResume calls Umeng's
 * MobclickAgent, whose served class fails bytecode verification under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendCircleTest {
	static StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static PersonHomeNewActivity openPersonHome() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonHomeNewActivity.class);
		intent.putExtra("userid", "10101");
		intent.putExtra("userName", "王老师");
		final PersonHomeNewActivity home = Robolectric.buildActivity(PersonHomeNewActivity.class, intent).create().start().visible().get();
		waitFor(() -> home.prersonalHomeNewAdapter.getCount() == 1);
		return home;
	}

	/** the state 王老师's login leaves */
	private static LoginResult login() throws Exception {
		return login("10101", "66000000101", "王老师");
	}

	/** the state a login leaves */
	private static LoginResult login(String sid, String iinum, String name) throws Exception {
		LoginResult login = LoginState.loggedIn(server.base(), sid, iinum, name);
		login.getUserDetail().setLnam(name);
		Lite.tableCache.saveObject("_user_login", login);
		// the chat client keeps the logged-in user's card (its uid forwards): a new login gets a new client
		LiteChat.chatclient = null;
		LiteImService.newChatClient(RuntimeEnvironment.getApplication());
		waitFor(() -> LiteChat.chatclient.getAvatorManager() != null);
		return login;
	}

	@Test
	public void aPostShowsOnThePersonalPageAndCanBePraised() throws Exception {
		login();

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
		assertEquals("", ((TextView) row.findViewById(R.id.forward_title)).getText().toString());
		row.findViewById(R.id.praiseBtn).performClick();
		waitFor(() -> post.getIspraised() == 1);

		// the server kept it: a fresh page shows one praise by this user
		FriendCrileListItemEnty again = openPersonHome().prersonalHomeNewAdapter.getItem(0);
		assertEquals(1, again.getIspraised());
		assertEquals(1, again.getPraisednum());
		assertTrue(again.getId().equals(post.getId()));
	}

	@Test
	public void theFeedShowsAPostsTextAndItIsCollectedFromItsMenu() throws Exception {
		LoginResult login = login();
		final PushFriendCrileActivity push = Robolectric.buildActivity(PushFriendCrileActivity.class).create().start().visible().get();
		((EditText) push.findViewById(R.id.inputText)).setText("明天春游带水壶");
		push.findViewById(R.id.btnPublish).performClick();
		waitFor(() -> push.isFinishing());

		// the friend circle tab lists it first (newest first, above the news account's public posts) with its text
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final FriendCirleFragment feed = new FriendCirleFragment();
		feed.setLoginResult(login);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
		waitFor(() -> feed.circleAdapter.getCount() > 0);
		ListView list = (ListView) feed.getView().findViewById(R.id.friendCircleListView);
		android.view.View row = feed.circleAdapter.getView(0, null, list);
		assertEquals("明天春游带水壶", ((CollapsibleTextView) row.findViewById(R.id.textcontentLayout)).getText());
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.commentBtn).getVisibility());

		// long press: 复制 / 分享 / 收藏
		row.findViewById(R.id.layout).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(3, menu.getListView().getAdapter().getCount());
		assertEquals("收藏", menu.getListView().getAdapter().getItem(2).toString());
		shadowOf(menu).clickOnItem(2);
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& "收藏成功".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvContent)).getText().toString()));

		// 我的收藏 lists it
		final MyCollectionActivit mine = Robolectric.buildActivity(MyCollectionActivit.class).create().start().visible().get();
		final ListView stores = (ListView) mine.findViewById(R.id.friendCircleListView);
		waitFor(() -> stores.getAdapter().getCount() > stores.getHeaderViewsCount() + stores.getFooterViewsCount());
		S2CAppGetContentBean stored = (S2CAppGetContentBean) stores.getAdapter().getItem(stores.getHeaderViewsCount());
		assertEquals("明天春游带水壶", stored.getCtt());
		assertEquals("王老师", stored.getFrn());
	}

	@Test
	@Config(shadows = PhoneRecorder.class)
	public void theImagePublisherSendsARecordedVoice() throws Exception {
		login();
		final CirleSendImagePushAcivity push = Robolectric.buildActivity(CirleSendImagePushAcivity.class).create().start().visible().get();
		// 录音音频 asks before it drops the picture grid, then records until it is tapped again
		push.findViewById(R.id.recordAudio).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> push.findViewById(R.id.secondText).isShown());
		push.findViewById(R.id.recordAudio).performClick();
		// the file server out of reach: 发布失败, and the loading dialog gives the screen back for a retry
		publishWithTheFileServerAway(push);
		login();
		Thread.sleep(1200);
		push.findViewById(R.id.btnPublish).performClick();
		waitFor(() -> push.isFinishing());
		// the personal page lists it as a voice post
		assertEquals(7, openPersonHome().prersonalHomeNewAdapter.getItem(0).getContenttype());
	}

	@Test
	@Config(shadows = PhoneRecorder.class)
	public void aVoicePostThatFailsToUploadGivesTheScreenBack() throws Exception {
		login();
		final PushFriendCrileActivity push = Robolectric.buildActivity(PushFriendCrileActivity.class).create().start().visible().get();
		shadowOf(push.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
		push.findViewById(R.id.addVoice).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> push.findViewById(R.id.audioLayout).isShown());
		push.findViewById(R.id.recordAudio).performClick();
		waitFor(() -> push.findViewById(R.id.secondText).isShown());
		push.findViewById(R.id.recordAudio).performClick();
		publishWithTheFileServerAway(push);
	}

	/** Publishes with the file server out of reach: 发布失败, and the loading dialog is closed. */
	private static void publishWithTheFileServerAway(android.app.Activity push) throws Exception {
		PlatfromItem away = new PlatfromItem();
		away.setRes_upload("http://127.0.0.1:1");
		HttpService.initUrl(away);
		push.findViewById(R.id.btnPublish).performClick();
		waitFor(() -> "发布失败".equals(toastText()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static FriendCirleActivty openOldCircle() throws Exception {
		final FriendCirleActivty circle = Robolectric.buildActivity(FriendCirleActivty.class).create().start().visible().get();
		// the newest post first, above the news account's public posts
		waitFor(() -> circle.circleAdapter.getCount() > 0);
		return circle;
	}

	@Test
	public void inTheOlderCircleAnotherTeachersPraiseAndCommentReachThePoster() throws Exception {
		// 王老师 posts from the older circle's publish screen
		login();
		final PublishActivity push = Robolectric.buildActivity(PublishActivity.class).create().start().visible().get();
		((EditText) push.findViewById(R.id.inputText)).setText("周五下午合唱排练");
		push.findViewById(R.id.btnPublish).performClick();
		waitFor(() -> push.isFinishing());

		// 吴老师 sees it with its text in 数字校园's 朋友圈, praises and comments it
		login("10110", "66000000110", "吴老师");
		final FriendCirleActivty circle = openOldCircle();
		ListView list = (ListView) circle.findViewById(R.id.friendCircleListView);
		android.view.View row = circle.circleAdapter.getView(0, null, list);
		assertEquals("周五下午合唱排练", ((CollapsibleTextView) row.findViewById(R.id.textcontentLayout)).getText());
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.textcontentLayout).getVisibility());
		row.findViewById(R.id.praiseBtn).performClick();
		final CirleSendCacheDB sent = new CirleSendCacheDB(circle);
		waitFor(() -> sent.getAllList() == null);
		row.findViewById(R.id.commentBtn).performClick();
		assertEquals(android.view.View.VISIBLE, circle.findViewById(R.id.commentLayout).getVisibility());
		circle.commentText.setText("我也参加");
		circle.findViewById(R.id.commentbtn).performClick();
		waitFor(() -> sent.getAllList() == null);

		// 王老师's circle shows the praise and the comment on the post
		login();
		S2CAppGetContentBean post = openOldCircle().circleAdapter.listMsg.get(0);
		assertEquals("王老师", post.getFrn());
		assertEquals(1, post.getPlist().size());
		assertEquals("10110", post.getPlist().get(0).getPuid());
		assertEquals(1, post.getClist().size());
		assertEquals("我也参加", post.getClist().get(0).getCctt());
	}

	@Test
	public void inTheOlderCircleAPictureWithoutTextIsKeptOnBackAndPublished() throws Exception {
		login();
		final PublishActivity push = Robolectric.buildActivity(PublishActivity.class).create().start().visible().get();
		File pic = File.createTempFile("pic", ".png");
		Files.write(pic.toPath(), new byte[] {1, 2, 3});
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(pic.getPath());
		push.findViewById(R.id.choosePic).performClick();
		shadowOf(push).receiveResult(shadowOf(push).getNextStartedActivity(), 0, new Intent().putStringArrayListExtra("select_result", picked));
		// the back key asks before it drops the picture
		push.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		push.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(push.isFinishing());
		push.findViewById(R.id.btnPublish).performClick();
		waitFor(() -> push.isFinishing());
	}

	@Test
	public void inTheOlderCircleAnotherTeachersPageListsHisPostsAndAForwardShowsTheOriginal() throws Exception {
		login("10110", "66000000110", "吴老师");
		final PublishActivity push = Robolectric.buildActivity(PublishActivity.class).create().start().visible().get();
		((EditText) push.findViewById(R.id.inputText)).setText("下周一升旗仪式");
		push.findViewById(R.id.btnPublish).performClick();
		waitFor(() -> push.isFinishing());

		// 何老师 taps 吴老师's name: his personal page lists his post
		login("10115", "66000000115", "何老师");
		FriendCirleActivty circle = openOldCircle();
		android.view.View row = circle.circleAdapter.getView(0, null, (ListView) circle.findViewById(R.id.friendCircleListView));
		row.findViewById(R.id.userName).performClick();
		final PersonHomeActivty home = Robolectric.buildActivity(PersonHomeActivty.class, shadowOf(circle).getNextStartedActivity()).create().start().visible().get();
		waitFor(() -> home.contentList.size() > 0);
		assertTrue(home.contentList.get(0).getCtt().contains("下周一升旗仪式"));

		// long press → 转发 with a text: the feed shows his forward of the original
		row.findViewById(R.id.layout).performLongClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		final PublishForwardActivity forward = Robolectric.buildActivity(PublishForwardActivity.class, shadowOf(circle).getNextStartedActivity()).create().start().visible().get();
		((EditText) forward.findViewById(R.id.inputText)).setText("一起参加");
		forward.findViewById(R.id.layoutPlus).performClick();
		waitFor(() -> forward.isFinishing());
		S2CAppGetContentBean post = openOldCircle().circleAdapter.listMsg.get(0);
		assertEquals(2, post.getType());
		assertEquals("一起参加", post.getCtt());
		assertTrue(post.getRefContentBean().getCtt().contains("下周一升旗仪式"));
		assertEquals("吴老师", post.getRefContentBean().getFrn());
		// his own page (我 → 个人主页) shows the forward's foot with the original's author
		final PersonHomeNewActivity mine = Robolectric.buildActivity(PersonHomeNewActivity.class, new Intent(circle, PersonHomeNewActivity.class).putExtra("userid", "10115")).create().start().visible().get();
		waitFor(() -> mine.prersonalHomeNewAdapter.getCount() == 1);
		assertEquals("转发自吴老师的说说", ((TextView) mine.prersonalHomeNewAdapter.getView(0, null, (ListView) mine.findViewById(R.id.friendCircleListView)).findViewById(R.id.pushtypetext)).getText().toString());
	}
}
