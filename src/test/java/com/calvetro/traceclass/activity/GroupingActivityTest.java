package com.calvetro.traceclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.teacherfragment.GroupingFragment;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.welridex.stack.StackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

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

	@Test
	public void tenGroupsStayTenGroupsInTheGroupingDialog() throws Exception {
		// groups 1..10 come back from the database in text order 1, 10, 2, ..., 9
		GroupingActivity activity = Robolectric.buildActivity(GroupingActivity.class).setup().get();
		DbUtilCompat.init(activity);
		List<Student> students = new ArrayList<>();
		for (int i = 1; i <= 10; i++) {
			Student student = new Student("st" + i);
			student.setStudentName("学生" + i);
			student.setGroupid(String.valueOf(i));
			student.setGroupname(i + "组");
			students.add(student);
		}
		DbUtilCompat.getDbUtils().saveAll(students);
		new GroupingFragment(activity, false).show();
		// one student and the add cell per group: one row each
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals(10, list.getAdapter().getCount());
	}
}
