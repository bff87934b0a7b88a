package com.calvetro.phonegap;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.LoginChooseActivityTest;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.gensee.LivePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/** The Life University page for the parent, its title actions, a course's replays and live room, an unpaid Alipay order. */
@RunWith(StubServerRunner.class)
public class LifeUniversityActivityTest {

	@Test
	public void coursePageReplaysLiveRoomAndUnpaidOrder() throws Exception {
		ChatTestSupport.logIn("66000000201");
		final Activity life = Robolectric.buildActivity(LifeUniversityActivity.class).setup().get();
		waitFor(() -> CordovaSteps.address(life) != null && CordovaSteps.address(life).contains("wwwLifeUniversity"));
		assertEquals("file:///android_asset/wwwLifeUniversity/index.html?userid=10201", CordovaSteps.address(life));

		// 购物车 (state 2): the title shows it and 清空 takes the search's place
		CordovaSteps.exec(life, "CMD_setlifeTitle", "[\"购物车\",\"2\"]");
		waitFor(() -> "购物车".equals(((TextView) life.findViewById(R.id.title_tv)).getText().toString()));
		assertEquals(View.VISIBLE, life.findViewById(R.id.screen_tv).getVisibility());
		assertEquals("清空", ((TextView) life.findViewById(R.id.screen_tv)).getText().toString());
		assertEquals(View.GONE, life.findViewById(R.id.screen_img).getVisibility());

		// the course's recorded lessons, one opened with its token
		CordovaSteps.exec(life, "CMD_gotoplayback", "[\"L1\"]");
		waitFor(() -> shadowOf(life).peekNextStartedActivity() != null);
		Activity replays = Robolectric.buildActivity(LifeUniversityHuiBoListActivity.class, shadowOf(life).getNextStartedActivity()).setup().get();
		ListView list = (ListView) replays.findViewById(R.id.friendCircleListView);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("第一讲 亲子沟通", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(replays).getNextStartedActivity();
		Activity replay = Robolectric.buildActivity(LifeRePlayActivity.class, open).setup().get();
		String address = CordovaSteps.address(replay);
		assertEquals(StubServerRunner.base() + "/classroom/replay/W1?nickname=昵称&token=580213", address);
		// the page's address as the web view sends it (the nickname encoded)
		try (InputStream in = new URL(address.replace("昵称", URLEncoder.encode("昵称", "UTF-8"))).openStream()) {
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			in.transferTo(page);
			assertTrue(page.toString("UTF-8").contains("第一讲 亲子沟通"));
		}

		// the live room of the course
		CordovaSteps.exec(life, "CMD_gotolive", "[\"L1\"]");
		waitFor(() -> shadowOf(life).peekNextStartedActivity() != null);
		Intent live = shadowOf(life).getNextStartedActivity();
		assertEquals(LivePlayActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("361524", live.getStringExtra("studentClientToken"));
		assertEquals("43216789", live.getStringExtra("homeNum"));

		// a course without a live room
		CordovaSteps.exec(life, "CMD_gotolive", "[\"L2\"]");
		waitFor(() -> "获取直播间信息失败".equals(LoginChooseActivityTest.toastText()));

		// Alipay answers unpaid: the page is told 0
		CordovaSteps.exec(life, "CMD_ZFBPAY", "[\"P1001\",\"0.01\",\"家庭教育公开课\"]");
		waitFor(() -> "javascript:setpaystate('0')".equals(CordovaSteps.address(life)));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}
}
