package com.calvetro.traceclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;

import com.calvetro.UserType;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.ServerInfo;
import com.calvetro.traceclass.fragment.studentfragment.FinshClassFragment;
import com.calvetro.traceclass.fragment.studentfragment.StudentViewPageFragment;
import com.welridex.core.Lite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;

import stub.classroom.ClassroomServer;

/**
 * A student joins by the scanned classroom, answers the teacher's choice question (the classroom PC passes the
 * answer on to the teacher), is shown the lesson's pages by the PC's broadcast and the end of class when the teacher
 * ends it, where the 3rd star rates 60 of 100; answers the fill question of the PC's exam and hands the paper in.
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
		// the lesson's pages are stored on the card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final TraceClassActivity activity = joinScannedClassroom();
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

		// the PC's broadcast (210041) opens the lesson's pages on the student's screen; 210042 ends it
		server.sendToPhones("{\"ppid\":210041,\"pret\":1,\"presp\":{\"pdata\":{\"ppagenum\":1}}}");
		assertTrue(ClassroomTestSupport.waitFor(() -> activity.findViewById(R.id.vPager) != null
				&& ((ViewPager) activity.findViewById(R.id.vPager)).getAdapter().getCount() == 3));
		server.sendToPhones("{\"ppid\":210042,\"pret\":1,\"presp\":{\"pdata\":{}}}");

		// the teacher ends the class
		ClassroomTestSupport.send(teacher, "{\"rpid\":100150,\"rkey\":\"3\"}");
		assertTrue(ClassroomTestSupport.waitFor(() -> activity.findViewById(R.id.rbPoint) != null));

		// the rating: a finger on the 3rd star shows 3.0 and sends its value (60 of 100), not the full mark
		RatingBar stars = (RatingBar) activity.findViewById(R.id.rbPoint);
		stars.setRating(3);
		assertEquals(3f, stars.getRating(), 0.01f);
		HashMap<String, Object> sent = new HashMap<String, Object>();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof FinshClassFragment) {
				((FinshClassFragment) f).setSendDataHashMap(null, 200151, sent);
			}
		}
		assertEquals(60, sent.get("rpoint"));
		teacher.close();
	}

	@Test
	public void theFillAnswerOfThePcsExamReachesTheTeacher() throws Exception {
		// the occupation a student's login leaves (the exam's subjective question reads it); the package is stored on the card
		Lite.tableCache.saveObject("occupation", 3);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final TraceClassActivity activity = joinScannedClassroom();
		Socket teacher = new Socket(InetAddress.getLoopbackAddress(), ClassroomServer.PORT_CMD);
		ClassroomTestSupport.send(teacher, "{\"rpid\":300003,\"rkey\":\"1\",\"rparams\":{\"ruserid\":\"t1\",\"rusername\":\"王老师\",\"rusertype\":1}}");
		ClassroomTestSupport.read(teacher);
		List<String> toTeacher = ClassroomTestSupport.listen(teacher);

		// the PC starts its exam E1: the tablet downloads the package and shows the first question, a fill blank
		server.sendToPhones("{\"ppid\":210020,\"pret\":1,\"presp\":{\"pdata\":{\"ptestid\":\"E1\",\"ptestname\":\"乘法随堂测验\","
				+ "\"purl\":\"http://127.0.0.1:" + ClassroomServer.PORT_HTTP + "/file/exam/E1\"}}}");
		assertTrue(ClassroomTestSupport.waitFor(() -> activity.findViewById(R.id.examview) != null
				&& firstEditText(activity.findViewById(R.id.viewgallery)) != null));
		firstEditText(activity.findViewById(R.id.viewgallery)).setText("21");
		activity.findViewById(R.id.btnPublish).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();

		// the paper goes to the PC, which tells the teacher who handed in which paper, with the fill answer
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTeacher, 110003) != null));
		JSONObject handedIn = ClassroomTestSupport.frame(toTeacher, 110003).getJSONObject("presp").getJSONObject("pdata");
		assertEquals("st1", handedIn.getString("pstudentid"));
		assertEquals("E1", handedIn.getString("ptaskid"));
		JSONObject fill = handedIn.getJSONArray("panswer").getJSONObject(0).getJSONArray("anmainitem").getJSONObject(0)
				.getJSONArray("anpaqamainitem").getJSONObject(0);
		assertEquals("21", fill.getString("ancont"));
		assertEquals(1, fill.getIntValue("anisright"));
		teacher.close();
	}

	private TraceClassActivity joinScannedClassroom() throws Exception {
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
		return activity;
	}

	private static EditText firstEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
