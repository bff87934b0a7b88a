package com.calvetro.fast;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.LoginChooseActivityTest;
import com.calvetro.iischool.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The quick home of the logged-in teacher shows the teacher's counters from the server and the profile. */
@RunWith(StubServerRunner.class)
public class QuickHomeActivityTest {

	@Test
	public void teachersQuickHomeShowsGreenEnergyAndBoleIndexFromTheServerAndTheProfileInTheDrawer() throws Exception {
		Intent home = LoginChooseActivityTest.logInTeacher();
		final QuickHomeActivity activity = Robolectric.buildActivity(QuickHomeActivity.class, home).setup().get();

		final TextView energy = (TextView) activity.findViewById(R.id.green_nengliang);
		final TextView index = (TextView) activity.findViewById(R.id.meili);
		waitFor(() -> "120".equals(energy.getText().toString()) && "35".equals(index.getText().toString()));
		assertEquals("伯乐指数", ((TextView) activity.findViewById(R.id.bole)).getText().toString());

		assertEquals("王老师", ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("66000000101", ((TextView) activity.findViewById(R.id.txtIINumber)).getText().toString());
	}
}
