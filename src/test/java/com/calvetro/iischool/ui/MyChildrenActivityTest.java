package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The parent's children from the server, and a child's details. */
@RunWith(StubServerRunner.class)
public class MyChildrenActivityTest {

	@Test
	public void parentSeesTheChildAndItsDetails() throws Exception {
		ChatTestSupport.logIn("66000000211");
		final Activity children = Robolectric.buildActivity(MyChildrenActivity.class).setup().get();
		final LinearLayout rows = (LinearLayout) children.findViewById(R.id.child_layout);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("周小红", ((TextView) rows.getChildAt(0).findViewById(R.id.child_name)).getText().toString());

		rows.getChildAt(0).performClick();
		Intent open = shadowOf(children).getNextStartedActivity();
		assertEquals(ChildDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(ChildDetailActivity.class, open).setup().get();
		assertEquals("周小红", ((TextView) detail.findViewById(R.id.child_name)).getText().toString());
		assertEquals("66000000311", ((TextView) detail.findViewById(R.id.iinumber)).getText().toString());
		assertEquals("和学园实验小学", ((TextView) detail.findViewById(R.id.child_school)).getText().toString());
	}
}
