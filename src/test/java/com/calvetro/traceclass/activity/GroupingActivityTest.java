package com.calvetro.traceclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welridex.stack.StackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GroupingActivity opens with its root fragment in the stack, and the root's close ends the screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupingActivityTest {

	@Test
	public void opensWithItsRootFragmentAndClosingTheRootFinishes() {
		GroupingActivity activity = Robolectric.buildActivity(GroupingActivity.class).setup().get();
		assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
		StackFragment root = (StackFragment) activity.getSupportFragmentManager().getFragments().get(0);
		assertFalse(activity.isFinishing());
		activity.close(root);
		assertTrue(activity.isFinishing());
	}
}
