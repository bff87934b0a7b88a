package com.calvetro.iischool.ui;

import static com.calvetro.iischool.ui.AccountSteps.logIn;
import static com.calvetro.iischool.ui.AccountSteps.loginScreen;
import static com.calvetro.iischool.ui.AccountSteps.next;
import static com.calvetro.iischool.ui.AccountSteps.toast;
import static com.calvetro.iischool.ui.AccountSteps.waitFor;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.calvetro.iischool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The parent resets the child's password (on 836 sasync/parentresetpwd, elsewhere password/reset) and the child logs in with it */
@RunWith(AccountRunner.class)
public class ChildDetailActivityTest {

	private static final String DONE = "重设密码成功,新密码为";

	@Test
	public void parentResetsTheChildsPassword() throws Exception {
		String pwd = resetTheOnlyChildsPassword("836000000201", null);
		Activity login = loginScreen();
		logIn(login, "836000000301", "abc123", "用户名或密码错误");
		assertNotNull(logIn(login, "836000000301", pwd, null));

		// elsewhere (platform 66) through password/reset
		Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.set_logout).performClick();
		String pwd66 = resetTheOnlyChildsPassword("66000000201", pwd);
		assertNotNull(logIn(loginScreen(), "66000000301", pwd66, null));
	}

	/** the parent logs in, resets the child's password on its detail page and logs out; the new password */
	private static String resetTheOnlyChildsPassword(String parent, final String previous) throws Exception {
		logIn(loginScreen(), parent, "abc123", null);
		final Activity children = Robolectric.buildActivity(MyChildrenActivity.class).setup().get();
		final LinearLayout rows = (LinearLayout) children.findViewById(R.id.child_layout);
		waitFor(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		ChildDetailActivity detail = next(children);

		detail.findViewById(R.id.reset_password).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> toast() != null && toast().startsWith(DONE) && !toast().equals(DONE + previous));
		String pwd = toast().substring(DONE.length());
		Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.set_logout).performClick();
		return pwd;
	}
}
