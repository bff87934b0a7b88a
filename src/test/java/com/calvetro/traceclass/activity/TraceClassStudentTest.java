package com.calvetro.traceclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;

import com.calvetro.UserType;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.ServerInfo;
import com.calvetro.traceclass.fragment.studentfragment.FinshClassFragment;
import com.calvetro.traceclass.fragment.studentfragment.StudentViewPageFragment;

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
import java.util.List;

import stub.classroom.ClassroomServer;

/**
 * J35: a student joins by the scanned classroom, answers the teacher's choice question (the classroom PC passes the
 * answer on to the teacher) and is shown the end of class when the teacher ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceClassStudentTest {

	private ClassroomServer server;

	@Before
	public void setUp() throws Exception {
		server = ClassroomServer.start(ClassroomTestSupport.room());
		ClassroomTestSupport.wifiOnLoopback();
		UserType.getInstance().init("student", "01010000000000100011000000101", "1", null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void scannedClassroomJoinsAndTheTeachersEndOfClassReachesTheStudent() throws Exception {
		ServerInfo classroom = new ServerInfo();
		classroom.setHost("127.0.0.1");
		classroom.setPserverid("S1");
		classroom.setPservername("一号教室");
		classroom.setPmode(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TraceClassActivity.class);
		intent.putExtra("userid", "st1");
		intent.putExtra("userName", "张三");
		intent.putExtra("isQR", true);
		intent.putExtra("QRServerBean", classroom);
		final TraceClassActivity activity = Robolectric.buildActivity(TraceClassActivity.class, intent).setup().get();
		ClassroomTestSupport.runStartedService();

		assertTrue(ClassroomTestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 1));
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof StudentViewPageFragment);

		// the teacher asks a choice question; the student ticks B and hands it in; the PC tells the teacher
		Socket teacher = new Socket(InetAddress.getLoopbackAddress(), ClassroomServer.PORT_CMD);
		ClassroomTestSupport.send(teacher, "{\"rpid\":300003,\"rkey\":\"1\",\"rparams\":{\"ruserid\":\"t1\",\"rusername\":\"王老师\",\"rusertype\":1}}");
		ClassroomTestSupport.read(teacher);
		List<String> toTeacher = ClassroomTestSupport.listen(teacher);
		ClassroomTestSupport.send(teacher, "{\"rpid\":100020,\"rkey\":\"2\",\"rparams\":{\"rtype\":2,\"rtaskid\":\"q1\"}}");
		assertTrue(ClassroomTestSupport.waitFor(() -> activity.findViewById(R.id.checkbox_b) != null));
		((CheckBox) activity.findViewById(R.id.checkbox_b)).setChecked(true);
		activity.findViewById(R.id.submitTest).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTeacher, 110003) != null));
		JSONObject answer = ClassroomTestSupport.frame(toTeacher, 110003).getJSONObject("presp").getJSONObject("pdata");
		assertEquals("st1", answer.getString("pstudentid"));
		assertEquals("B", answer.getString("panswer"));

		// the teacher ends the class
		ClassroomTestSupport.send(teacher, "{\"rpid\":100150,\"rkey\":\"3\"}");
		assertTrue(ClassroomTestSupport.waitFor(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				if (f instanceof FinshClassFragment) {
					return true;
				}
			}
			return false;
		}));
		teacher.close();
	}
}
