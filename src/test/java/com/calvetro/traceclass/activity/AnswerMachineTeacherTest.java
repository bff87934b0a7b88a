package com.calvetro.traceclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvetro.UserType;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

import stub.classroom.ClassroomServer;
import stub.launcher.Hardware;

/**
 * The answer-machine page set (class version 2): the teacher sends a question (选择试题), sees the student who
 * answered it marked in the list, then praises that student's group (表扬 → 小组表扬), all through the classroom PC;
 * records a clip (分享 → 录音) that plays again after its playback ended.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerMachineTeacherTest {

	private ClassroomServer server;

	@Before
	public void setUp() throws Exception {
		JSONObject room = JSONObject.parseObject("{\"servername\":\"一号教室\",\"serverid\":\"S1\",\"classid\":\"C1\","
				+ "\"classname\":\"三年级一班\",\"classver\":\"2\",\"students\":["
				+ "{\"pstudentid\":\"st1\",\"pstudentname\":\"张三\",\"pgroup\":\"1\",\"pgroupname\":\"1组\"},"
				+ "{\"pstudentid\":\"st2\",\"pstudentname\":\"李四\",\"pgroup\":\"2\",\"pgroupname\":\"2组\"}]}");
		server = ClassroomServer.start(room);
		ClassroomTestSupport.wifiOnLoopback();
		UserType.getInstance().init("teacher", "01010000000000000011000000101", "1", null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	@Config(shadows = Hardware.PhoneMicrophone.class)
	public void questionAnsweredIsMarkedAndTheGroupIsPraised() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TraceClassActivity.class);
		intent.putExtra("userid", "t1");
		intent.putExtra("userName", "王老师");
		intent.putExtra("isQR", false);
		final TraceClassActivity activity = Robolectric.buildActivity(TraceClassActivity.class, intent).setup().get();
		ClassroomTestSupport.runStartedService();
		final Dialog choose = ShadowDialog.getLatestDialog();
		final GridView grid = (GridView) choose.findViewById(R.id.chooseListView);
		assertTrue(ClassroomTestSupport.waitFor(() -> grid.getAdapter().getCount() == 1));
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		((Button) choose.findViewById(R.id.beginClassBtn)).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> activity.findViewById(R.id.btn_examchoasen) != null));

		Socket tablet = new Socket(InetAddress.getLoopbackAddress(), ClassroomServer.PORT_CMD);
		ClassroomTestSupport.send(tablet, "{\"rpid\":300003,\"rkey\":\"1\",\"rparams\":{\"ruserid\":\"st1\",\"rusername\":\"张三\",\"rusertype\":2}}");
		ClassroomTestSupport.read(tablet);
		final List<String> toTablet = ClassroomTestSupport.listen(tablet);
		assertTrue(ClassroomTestSupport.waitFor(() -> {
			Student student = DbUtilCompat.getDbUtils().findFirst(Selector.from(Student.class).where("studentId", "=", "st1"));
			return student != null && student.isLogin();
		}));

		// 选择试题: the PC hands the question to the tablet; its answer comes back and marks 张三 in the list
		activity.findViewById(R.id.btn_examchoasen).performClick();
		final Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTablet, 210015) != null));
		String taskId = ClassroomTestSupport.frame(toTablet, 210015).getJSONObject("presp").getJSONObject("pdata").getString("ptaskid");
		assertNotNull(taskId);
		assertEquals(0, handsUp(list.getWindow().getDecorView()));
		ClassroomTestSupport.send(tablet, "{\"rpid\":200007,\"rkey\":\"2\",\"rparams\":{\"rtaskid\":\"" + taskId + "\",\"ranswer\":\"B\"}}");
		assertTrue(ClassroomTestSupport.waitFor(() -> handsUp(list.getWindow().getDecorView()) == 1));
		list.findViewById(R.id.backlayout).performClick();

		// 表扬 → 小组表扬: pick 1组, 表扬所选小组; the PC passes the praise on to 张三's tablet
		activity.findViewById(R.id.btn_prise).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.groupprise).performClick();
		Dialog groups = ShadowDialog.getLatestDialog();
		ListView groupList = (ListView) groups.findViewById(R.id.groupprisegridview);
		assertEquals(2, groupList.getAdapter().getCount());
		groupList.performItemClick(groupList.getAdapter().getView(0, null, groupList), 0, 0);
		groups.findViewById(R.id.sureprise).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTablet, 210005) != null));
		JSONObject praise = ClassroomTestSupport.frame(toTablet, 210005).getJSONObject("presp").getJSONObject("pdata");
		assertEquals("st1", praise.getString("pstudentid"));
		assertEquals("1组", praise.getString("pgroupname"));

		// 分享 → 分享图片录音 → 录音: a clip recorded and played to its end plays again at the next tap on 播放
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		activity.findViewById(R.id.btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sharepicturerec).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.recordinglayout).performClick();
		final Dialog recorder = ShadowDialog.getLatestDialog();
		recorder.findViewById(R.id.recordButton).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> !"00:00:00".equals(text(recorder, R.id.timerView))));
		recorder.findViewById(R.id.recordButton).performClick();
		recorder.findViewById(R.id.playButton).performClick();
		assertEquals("暂停", text(recorder, R.id.playrecord));
		assertTrue(ClassroomTestSupport.waitFor(() -> "播放".equals(text(recorder, R.id.playrecord))));
		recorder.findViewById(R.id.playButton).performClick();
		assertEquals("暂停", text(recorder, R.id.playrecord));
		tablet.close();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** how many students in the list show the answered mark */
	private static int handsUp(View view) {
		int n = view.getId() == R.id.machine_chosenexamhandup && view.getVisibility() == View.VISIBLE ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += handsUp(((ViewGroup) view).getChildAt(i));
			}
		}
		return n;
	}
}
