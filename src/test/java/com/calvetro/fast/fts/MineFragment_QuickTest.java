package com.calvetro.fast.fts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvetro.UserType;
import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.iischool.ui.PasswordActivity;
import com.calvetro.iischool.ui.AccountRunner;
import com.welridex.model.db.PlatformTable;
import com.calvetro.im.service.LiteImService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The identity switch and the password change from the quick home's drawer: a teacher who is also a parent (陈老师, occupations 1010) switches to the parent identity, then changes the password */
@RunWith(AccountRunner.class)
public class MineFragment_QuickTest {

	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void identitySwitchRebuildsTheQuickHomeAsTheParent() throws Exception {
		final PlatformTable table = new PlatformTable(RuntimeEnvironment.getApplication());
		waitFor(() -> table.getCount() >= 2);
		if (com.welridex.core.chat.LiteChat.chatclient == null) Robolectric.buildService(LiteImService.class).create();
		final Activity login = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userId)).setText("66000000114");
		((EditText) login.findViewById(R.id.userpwd)).setText("abc123");
		login.findViewById(R.id.login_but).performClick();
		// a teacher and parent picks the identity to log in with
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.teacher_login) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.teacher_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(QuickHomeActivity.class.getName(), home.getComponent().getClassName());
		QuickHomeActivity teacher = Robolectric.buildActivity(QuickHomeActivity.class, home).setup().get();
		assertTrue(UserType.getInstance().isTeacher());

		MineFragment_Quick mine = (MineFragment_Quick) teacher.getSupportFragmentManager().findFragmentById(R.id.left_layout);
		View identitySwitch = teacher.findViewById(R.id.identity_switch);
		assertEquals(View.VISIBLE, identitySwitch.getVisibility());
		identitySwitch.performClick();
		TextView parent = (TextView) mine.identitySwitchPopWindow.getContentView().findViewById(R.id.parent_switch);
		assertEquals("家长身份", parent.getText().toString());
		parent.performClick();

		// the home is rebuilt for the parent: the same quick home (digit 0 of the parent's features), with the child
		assertTrue(UserType.getInstance().isParent());
		assertTrue(teacher.isFinishing());
		Intent rebuilt = shadowOf(teacher).getNextStartedActivity();
		assertEquals(QuickHomeActivity.class.getName(), rebuilt.getComponent().getClassName());
		final QuickHomeActivity asParent = Robolectric.buildActivity(QuickHomeActivity.class, rebuilt).setup().get();
		waitFor(() -> ((TextView) asParent.findViewById(R.id.ketang_show)).getText().toString().contains("陈小雨"));
		assertEquals("家长", ((TextView) asParent.findViewById(R.id.role)).getText().toString());
		assertFalse(asParent.isFinishing());

		// The password change from the same drawer: 修改密码, then the new password logs in and the old one is refused
		asParent.findViewById(R.id.pwdlayout).performClick();
		waitFor(() -> shadowOf(asParent).peekNextStartedActivity() != null);
		Intent toPwd = shadowOf(asParent).getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), toPwd.getComponent().getClassName());
		final PasswordActivity pwd = Robolectric.buildActivity(PasswordActivity.class, toPwd).setup().get();
		((EditText) pwd.findViewById(R.id.txtoldPWD)).setText("abc123");
		((EditText) pwd.findViewById(R.id.txtnewpassword)).setText("chen789");
		((EditText) pwd.findViewById(R.id.txtsurenewpassword)).setText("chen789");
		pwd.findViewById(R.id.btnModifyPasswordOK).performClick();
		waitFor(() -> shadowOf(pwd).peekNextStartedActivity() != null);
		Intent back = shadowOf(pwd).getNextStartedActivity();
		assertEquals(LoginChooseActivity.class.getName(), back.getComponent().getClassName());
		final Activity again = Robolectric.buildActivity(LoginChooseActivity.class, back).setup().get();
		assertEquals("chen789", ((TextView) again.findViewById(R.id.userpwd)).getText().toString());
		// the old password is refused, the new one logs in (the identity choice shows again)
		((EditText) again.findViewById(R.id.userId)).setText("66000000114");
		((EditText) again.findViewById(R.id.userpwd)).setText("abc123");
		again.findViewById(R.id.login_but).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
				&& "用户名或密码错误".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvContent)).getText().toString()));
		((EditText) again.findViewById(R.id.userpwd)).setText("chen789");
		again.findViewById(R.id.login_but).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.teacher_login) != null);
	}
}
