package com.calvetro.fast;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.LoginChooseActivityTest;
import com.calvetro.iischool.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The quick home of the logged-in teacher shows the teacher's counters from the server and the profile, and
 * unregisters its receiver when it is destroyed.
 */
@RunWith(StubServerRunner.class)
public class QuickHomeActivityTest {

	@Test
	public void teachersQuickHomeShowsGreenEnergyAndBoleIndexFromTheServerAndTheProfileInTheDrawer() throws Exception {
		Intent home = LoginChooseActivityTest.logInTeacher();
		ActivityController<QuickHomeActivity> controller = Robolectric.buildActivity(QuickHomeActivity.class, home).setup();
		final QuickHomeActivity activity = controller.get();

		final TextView energy = (TextView) activity.findViewById(R.id.green_nengliang);
		final TextView index = (TextView) activity.findViewById(R.id.meili);
		waitFor(() -> "120".equals(energy.getText().toString()) && "35".equals(index.getText().toString()));
		assertEquals("伯乐指数", ((TextView) activity.findViewById(R.id.bole)).getText().toString());

		assertEquals("王老师", ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("66000000101", ((TextView) activity.findViewById(R.id.txtIINumber)).getText().toString());

		// leaving the home lets go of its Message102 receiver
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("Message102")).isEmpty());
	}
}
