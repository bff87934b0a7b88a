package com.calvetro.phonegap;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvetro.UrlLoadActivity;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The space contest page for the teacher, a link of it opened in the web page screen. */
@RunWith(StubServerRunner.class)
public class SpaceContestActivityTest {

	@Test
	public void teacherOpensTheContestAndALink() throws Exception {
		ChatTestSupport.logIn("66000000101");
		final Activity contest = Robolectric.buildActivity(SpaceContestActivity.class).setup().get();
		String base = StubServerRunner.base();
		assertEquals("file:///android_asset/wwwSpaceContest/index.html?apiurl=" + base + "&imgurl=" + base
				+ "&teacherid=10101&rowserurl=" + base, CordovaSteps.address(contest));
		CordovaSteps.exec(contest, "CMD_GOURL", "[\"" + base + "/spacecontest/index.html\"]");
		waitFor(() -> shadowOf(contest).peekNextStartedActivity() != null);
		Intent open = shadowOf(contest).getNextStartedActivity();
		assertEquals(UrlLoadActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(base + "/spacecontest/index.html", open.getStringExtra("webUrl"));
		assertEquals("空间大赛", open.getStringExtra("title"));
	}
}
