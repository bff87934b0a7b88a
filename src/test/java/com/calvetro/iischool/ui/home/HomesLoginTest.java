package com.calvetro.iischool.ui.home;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.calvetro.UserType;
import com.calvetro.hxy.R;
import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.DLoadingSchool;
import com.calvetro.iischool.ui.MainTabActivity;
import com.calvetro.iischool.ui.MeActivity_Temp;
import com.calvetro.im.service.LiteImService;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.db.PlatformTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** The homes: after the login each seeded account lands on the home that its feature digit 0 names, which opens. */
@RunWith(StubServerRunner.class)
public class HomesLoginTest {

	static Intent logIn(String account) throws Exception {
		final PlatformTable table = new PlatformTable(RuntimeEnvironment.getApplication());
		waitFor(() -> table.getCount() >= 2);
		if (LiteChat.chatclient == null) Robolectric.buildService(LiteImService.class).create();
		LiteChat.chatclient.logout();
		final Activity login = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userId)).setText(account);
		((EditText) login.findViewById(R.id.userpwd)).setText("abc123");
		login.findViewById(R.id.login_but).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	static <T extends Activity> T landsOn(String account, int digit, Class<T> home) throws Exception {
		Intent next = logIn(account);
		assertEquals(account, home.getName(), next.getComponent().getClassName());
		assertEquals(digit, UserType.getInstance().getUserFunctionType(0));
		T shown = Robolectric.buildActivity(home, next).setup().get();
		assertFalse(account, shown.isFinishing());
		return shown;
	}

	static int pages(Activity home) {
		return ((ViewPager) home.findViewById(R.id.fast_home_pager)).getAdapter().getCount();
	}

	@Test
	public void eachAccountLandsOnTheHomeOfItsFeatureDigit() throws Exception {
		MainTabActivity tabs = landsOn("66000000110", 0, MainTabActivity.class);
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		assertEquals(DLoadingSchool.class.getName(),
				((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag("school"))).getContentAsIntent().getComponent().getClassName());
		assertEquals(MeActivity_Temp.class.getName(),
				((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag("me"))).getContentAsIntent().getComponent().getClassName());

		// 消息, 圈子, 我的
		assertEquals(3, pages(landsOn("66000000111", 1, com.calvetro.fast.HomeActivity.class)));
		// the same pages without 我的, which the drawer holds
		Activity drawer = landsOn("66000000112", 3, com.calvetro.iischool.ui.home.HomeActivity.class);
		assertEquals(2, pages(drawer));
		assertNotNull(drawer.findViewById(R.id.home_menu));
		// a parent's digit is the child's
		landsOn("66000000211", 1, com.calvetro.fast.HomeActivity.class);
	}
}
