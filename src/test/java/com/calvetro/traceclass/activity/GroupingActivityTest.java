package com.calvetro.traceclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.GroupingAdapter.GroupingItem;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.teacherfragment.GroupingFragment;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.lidroid.xutils.db.sqlite.Selector;
import com.welridex.stack.StackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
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
		// 返回: the page stops taking commands
		ShadowDialog.getLatestDialog().findViewById(R.id.toolbar_btn_left).performClick();
	}

	@Test
	public void addingToAGroupKeepsTheOtherGroupsAfterANewGroupAndAfterReopening() throws Exception {
		// auto grouping's result: 1组 st1 st2, 2组 st3 st4
		GroupingActivity activity = Robolectric.buildActivity(GroupingActivity.class).setup().get();
		DbUtilCompat.init(activity);
		DbUtilCompat.getDbUtils().delete(Student.class, null);
		List<Student> students = new ArrayList<>();
		for (int i = 1; i <= 4; i++) {
			Student student = new Student("st" + i);
			student.setStudentName("学生" + i);
			student.setGroupid(i <= 2 ? "1" : "2");
			student.setGroupname(student.getGroupid() + "组");
			students.add(student);
		}
		DbUtilCompat.getDbUtils().saveAll(students);
		new GroupingFragment(activity, false).show();
		Dialog page = ShadowDialog.getLatestDialog();
		// 添加小组 → 请选择人员添加到3组: both of 1组, 确定
		page.findViewById(R.id.btn_grouping_add).performClick();
		Dialog selector = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) selector.findViewById(R.id.list);
		View row = choices.getAdapter().getView(0, null, choices);
		row.findViewById(R.id.item_group_01).performClick();
		row.findViewById(R.id.item_group_02).performClick();
		selector.findViewById(R.id.toolbar_btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the page shows 2组 (st3 st4) and 3组 (st1 st2); 2组's add cell, then 确定 with no change
		ListView groups = (ListView) page.findViewById(R.id.list);
		assertEquals("2组", ((GroupingItem) groups.getAdapter().getItem(0)).groupName);
		groups.getAdapter().getView(0, null, groups).findViewById(R.id.item_group_03).performClick();
		selector = ShadowDialog.getLatestDialog();
		assertEquals("请选择人员添加到2组", ((TextView) selector.findViewById(R.id.tv_group_info)).getText().toString());
		selector.findViewById(R.id.toolbar_btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", groupOf("st1"));
		assertEquals("2", groupOf("st3"));

		// 返回, then the page again: 1组 (st3 st4) and 2组 (st1 st2); 1组's add cell starts with its two members
		page.findViewById(R.id.toolbar_btn_left).performClick();
		GroupingFragment reopened = new GroupingFragment(activity, false);
		final List<HashMap> sent = new ArrayList<>();
		reopened.setonGroupIngCalback(new GroupingFragment.SendGroupIngCalback() {
			public void completepacket(List<HashMap> groupinfoList) {
				sent.addAll(groupinfoList);
			}

			public void sendGroupnum(int type, int groupnum) {
			}
		});
		reopened.show();
		page = ShadowDialog.getLatestDialog();
		groups = (ListView) page.findViewById(R.id.list);
		assertEquals("1组", ((GroupingItem) groups.getAdapter().getItem(0)).groupName);
		groups.getAdapter().getView(0, null, groups).findViewById(R.id.item_group_03).performClick();
		selector = ShadowDialog.getLatestDialog();
		assertEquals("请选择人员添加到1组", ((TextView) selector.findViewById(R.id.tv_group_info)).getText().toString());
		assertEquals(2, ((ViewGroup) selector.findViewById(R.id.hs_group_info_layout)).getChildCount());
		selector.findViewById(R.id.toolbar_btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 完成分组 sends the groups as the page shows them
		page.findViewById(R.id.toolbar_btn_right).performClick();
		for (HashMap one : sent) {
			assertEquals(one.get("rstudentid").equals("st3") || one.get("rstudentid").equals("st4") ? "1" : "2", one.get("rgroupid"));
		}
		assertEquals(4, sent.size());
	}

	private static String groupOf(String studentId) throws Exception {
		return ((Student) DbUtilCompat.getDbUtils().findFirst(Selector.from(Student.class).where("studentId", "=", studentId))).getGroupid();
	}
}
