package com.calvetro.traceclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.calvetro.UserType;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.teacherfragment.ViewPageFragment;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.Socket;

import stub.classroom.ClassroomServer;

/** J33 + J34: a teacher finds the classroom on the network, joins it and sees a student come online. */
@RunWith(RobolectricTestRunner.class)
public class TraceClassTeacherTest {

	private ClassroomServer server;

	@Before
	public void setUp() throws Exception {
		server = ClassroomServer.start(ClassroomTestSupport.room());
		ClassroomTestSupport.wifiOnLoopback();
		UserType.getInstance().init("teacher", "01010000000000000011000000101", "1", null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void teacherPicksTheDiscoveredClassroomAndSeesAStudentLogIn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TraceClassActivity.class);
		intent.putExtra("userid", "t1");
		intent.putExtra("userName", "王老师");
		intent.putExtra("isQR", false);
		final TraceClassActivity activity = Robolectric.buildActivity(TraceClassActivity.class, intent).setup().get();
		ClassroomTestSupport.runStartedService();

		// the classroom list fills from the classroom PC's announcement; pick it and begin
		final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		final GridView grid = (GridView) dialog.findViewById(R.id.chooseListView);
		assertTrue(ClassroomTestSupport.waitFor(() -> grid.getAdapter().getCount() == 1));
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		((Button) dialog.findViewById(R.id.beginClassBtn)).performClick();

		assertTrue(ClassroomTestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 1));
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof ViewPageFragment);
		assertEquals("三年级一班", ((TextView) activity.findViewById(R.id.tv_actionname)).getText().toString());

		// a student's tablet logs in: the teacher's list marks the student online
		Socket tablet = new Socket(InetAddress.getLoopbackAddress(), ClassroomServer.PORT_CMD);
		ClassroomTestSupport.send(tablet, "{\"rpid\":300003,\"rkey\":\"1\",\"rparams\":{\"ruserid\":\"st1\",\"rusername\":\"张三\",\"rusertype\":2}}");
		ClassroomTestSupport.read(tablet);
		assertTrue(ClassroomTestSupport.waitFor(() -> {
			Student student = DbUtilCompat.getDbUtils().findFirst(Selector.from(Student.class).where("studentId", "=", "st1"));
			return student != null && student.isLogin();
		}));
		tablet.close();
	}
}
