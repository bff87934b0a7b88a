package com.calvetro.phonegap;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.ChatTestSupport;
import com.calvetro.phonegap.likework.PublicResourceDetailsActivity;
import com.welridex.model.chat.entity.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A teacher's subject resources page, sharing a resource to a class group, opening a resource's detail. */
@RunWith(StubServerRunner.class)
public class SubjectResourceActivityTest {

	@Test
	public void teacherSharesAResourceToAClassAndOpensADetail() throws Exception {
		ChatTestSupport.logIn("66000000101");
		final Activity res = Robolectric.buildActivity(SubjectResourceActivity.class).setup().get();
		String address = CordovaSteps.address(res);
		assertTrue(address, address.startsWith("file:///android_asset/wwwSubjectResource/index.html?subject=[{"));
		assertTrue(address, address.contains("&state=1&usertype=teacher&urlapi=127.0.0.1:"));

		// a resource's page: its title, the share button shows
		CordovaSteps.exec(res, "CMD_SetTitle_SUBJECt", "[\"古诗两首\",\"1\"]");
		waitFor(() -> "古诗两首".equals(((TextView) res.findViewById(R.id.title_tv)).getText().toString()));
		assertEquals(View.VISIBLE, res.findViewById(R.id.search_tv).getVisibility());
		res.findViewById(R.id.search_tv).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.shareclass_tv).performClick();
		assertEquals("javascript:getshare()", CordovaSteps.address(res));

		// the page hands the resource over: the class groups to send it to
		CordovaSteps.exec(res, "CMD_intentInfo",
				"[\"{\\\"title\\\":\\\"古诗两首\\\",\\\"picurl\\\":\\\"res/1.png\\\",\\\"intro\\\":\\\"二年级语文\\\",\\\"presid\\\":\\\"R1001\\\"}\"]");
		Intent share = shadowOf(res).getNextStartedActivity();
		assertEquals("com.calvetro.iischool.ui.SelectGroupActivity", share.getComponent().getClassName());
		assertEquals(1, share.getIntExtra("groupType", 0));
		ChatMessage msg = (ChatMessage) share.getSerializableExtra("object");
		assertEquals(100, msg.getMsg_type());
		assertEquals("R1001", msg.getRemoteUrl());
		assertTrue(msg.isRoom());

		// a resource of the list opened in its detail frame
		CordovaSteps.exec(res, "gosourcedetail", "[\"R1002\",\"http://127.0.0.1/resapi\",\"静夜思\"]");
		Intent open = shadowOf(res).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(PublicResourceDetailsActivity.class, open).setup().get();
		assertEquals("file:///android_asset/wwwSubjectResource/detailframe.html?presid=R1002&urlapi=127.0.0.1/resapi",
				CordovaSteps.address(detail));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.search_tv).getVisibility());

		// back closes the screen it is pressed on, also after a newer one was opened and closed
		Activity first = Robolectric.buildActivity(SubjectResourceActivity.class).setup().get();
		Activity second = Robolectric.buildActivity(SubjectResourceActivity.class).setup().get();
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());
		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(first.isFinishing());
	}
}
