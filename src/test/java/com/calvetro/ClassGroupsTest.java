package com.calvetro;

import static com.calvetro.iischool.LoginChooseActivityTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvetro.app.AndroidLiteFactory;
import com.calvetro.db.GroupInfo;
import com.calvetro.previewwork.R;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.result.login.LoginUserDetail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stub.server.StubServer;

/** A teacher splits a class into groups (MyClassActivity -> GroupListActivity -> CreateGroupActivity) */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassGroupsTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** the state a teacher's login leaves (王老师, 三年级(1)班 7001, school 5101) */
	private void loginAsTeacher() {
		AndroidLiteFactory.newLiteFactory(RuntimeEnvironment.getApplication());
		PlatfromItem platform = new PlatfromItem();
		platform.setInterfaceurl_java(server.base());
		platform.setRes_download(server.base());
		Lite.tableCache.saveObject("_user_platfrom", platform);
		LoginResult login = new LoginResult();
		login.setSid("10101");
		LoginUserDetail detail = new LoginUserDetail();
		detail.setSlid("5101");
		login.setUserDetail(detail);
		Lite.tableCache.saveObject("_user_login", login);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	private static int count(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount();
	}

	/** the class's group list (rows: its groups and 未分组), opened from MyClassActivity's first class */
	private GroupListActivity openGroups(final int rows) throws Exception {
		MyClassActivity my = Robolectric.buildActivity(MyClassActivity.class).setup().get();
		final ListView classes = (ListView) my.findViewById(R.id.class_listview);
		waitFor(() -> count(classes) > 0);
		classes.performItemClick(null, 0, 0);
		Intent intent = shadowOf(my).getNextStartedActivity();
		final GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class, intent).setup().get();
		waitFor(() -> count((ListView) groups.findViewById(R.id.group_listview)) == rows);
		return groups;
	}

	private CreateGroupActivity open(Intent intent) throws Exception {
		final CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup().get();
		waitFor(() -> count((ListView) create.findViewById(R.id.user_ListView)) == 4);
		shadowOf((ListView) create.findViewById(R.id.user_ListView)).populateItems();
		return create;
	}

	@Test
	public void teacherCreatesRenamesAndDeletesAGroup() throws Exception {
		loginAsTeacher();
		GroupListActivity groups = openGroups(1);
		// only 未分组, with the four students of the class
		assertEquals(1, groups.getArrayGroup().size());
		assertEquals(GroupInfo.NOTGROUP, groups.getArrayGroup().get(0).getGroupid());
		assertEquals(4, groups.getArrayGroup().get(0).getGrouppersonnum());

		groups.findViewById(R.id.title_right).performClick();
		CreateGroupActivity create = open(shadowOf(groups).getNextStartedActivity());
		// no name: refused, the screen stays
		create.findViewById(R.id.title_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(create.isFinishing());
		// a name and the first student (李小明, sorted by pinyin)
		((EditText) create.findViewById(R.id.edit_groupname)).setText("第一组");
		ListView students = (ListView) create.findViewById(R.id.user_ListView);
		students.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		create.findViewById(R.id.title_right).performClick();
		waitFor(create::isFinishing);
		// the same name again: the server refuses it, so the screen stays and says so
		groups.findViewById(R.id.title_right).performClick();
		final CreateGroupActivity again = open(shadowOf(groups).getNextStartedActivity());
		((EditText) again.findViewById(R.id.edit_groupname)).setText("第一组");
		again.findViewById(R.id.title_right).performClick();
		waitFor(() -> again.isFinishing() || "保存失败，请重试".equals(toastText()));
		assertFalse(again.isFinishing());

		groups = openGroups(2);
		assertEquals(2, groups.getArrayGroup().size());
		assertEquals("第一组", groups.getArrayGroup().get(0).getGroupname());
		assertEquals(1, groups.getArrayGroup().get(0).getGrouppersonnum());
		assertEquals(3, groups.getArrayGroup().get(1).getGrouppersonnum());

		// rename: the member is shown picked
		((ListView) groups.findViewById(R.id.group_listview)).performItemClick(null, 0, 0);
		CreateGroupActivity edit = open(shadowOf(groups).getNextStartedActivity());
		ListView editStudents = (ListView) edit.findViewById(R.id.user_ListView);
		assertTrue(((CheckBox) editStudents.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
		((EditText) edit.findViewById(R.id.edit_groupname)).setText("改名组");
		edit.findViewById(R.id.title_right).performClick();
		waitFor(edit::isFinishing);

		groups = openGroups(2);
		assertEquals("改名组", groups.getArrayGroup().get(0).getGroupname());

		// delete: every student is ungrouped again
		((ListView) groups.findViewById(R.id.group_listview)).performItemClick(null, 0, 0);
		CreateGroupActivity del = open(shadowOf(groups).getNextStartedActivity());
		del.findViewById(R.id.delete_layout).performClick();
		waitFor(del::isFinishing);
		groups = openGroups(1);
		assertEquals(1, groups.getArrayGroup().size());
		assertEquals(4, groups.getArrayGroup().get(0).getGrouppersonnum());
	}
}
