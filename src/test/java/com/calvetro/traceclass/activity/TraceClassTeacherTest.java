package com.calvetro.traceclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calvetro.UserType;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.teacherfragment.ViewPageFragment;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.view.ImageTextButton;
import com.calvetro.traceclass.view.RealrecordImageTextButton;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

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
 * A teacher finds the classroom on the network, joins it and sees a student come online; picks a student at
 * random and praises the one drawn, then ends the class, each passed on by the classroom PC to the student's tablet;
 * locks one student and unlocks him; 工具 → 锁屏 locks every student; sends a site (上网) that the PC passes on to the student.
 */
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

	private TraceClassActivity activity;
	private Socket tablet;
	private List<String> toTablet;

	/** the teacher picks the classroom the PC announces and begins; the student st1's tablet logs in */
	private void joinWithOneStudent() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TraceClassActivity.class);
		intent.putExtra("userid", "t1");
		intent.putExtra("userName", "王老师");
		intent.putExtra("isQR", false);
		activity = Robolectric.buildActivity(TraceClassActivity.class, intent).setup().get();
		ClassroomTestSupport.runStartedService();

		// the classroom list fills from the classroom PC's announcement; pick it and begin
		final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		final GridView grid = (GridView) dialog.findViewById(R.id.chooseListView);
		assertTrue(ClassroomTestSupport.waitFor(() -> grid.getAdapter().getCount() == 1));
		// the row shows the class name in its class field
		assertEquals("三年级一班", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.greadName)).getText().toString());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		((Button) dialog.findViewById(R.id.beginClassBtn)).performClick();

		assertTrue(ClassroomTestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 1));
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof ViewPageFragment);
		assertEquals("三年级一班", ((TextView) activity.findViewById(R.id.tv_actionname)).getText().toString());

		// a student's tablet logs in: the teacher's list marks the student online
		tablet = new Socket(InetAddress.getLoopbackAddress(), ClassroomServer.PORT_CMD);
		ClassroomTestSupport.send(tablet, "{\"rpid\":300003,\"rkey\":\"1\",\"rparams\":{\"ruserid\":\"st1\",\"rusername\":\"张三\",\"rusertype\":2}}");
		ClassroomTestSupport.read(tablet);
		toTablet = ClassroomTestSupport.listen(tablet);
		assertTrue(ClassroomTestSupport.waitFor(() -> {
			Student student = DbUtilCompat.getDbUtils().findFirst(Selector.from(Student.class).where("studentId", "=", "st1"));
			return student != null && student.isLogin();
		}));
	}

	@Test
	public void teacherPicksTheDiscoveredClassroomAndSeesAStudentLogIn() throws Exception {
		joinWithOneStudent();

		// 工具 → 抽选: start, stop; the PC draws the one student online and tells both sides
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
		assertTrue(ClassroomTestSupport.waitFor(() -> activity.findViewById(R.id.randomselect) != null));
		activity.findViewById(R.id.randomselect).performClick();
		final android.app.Dialog pick = ShadowDialog.getLatestDialog();
		pick.findViewById(R.id.startrandom).performClick();
		pick.findViewById(R.id.startrandom).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != pick
				&& ShadowDialog.getLatestDialog().findViewById(R.id.prisehe) != null));
		final android.app.Dialog drawn = ShadowDialog.getLatestDialog();
		assertEquals("张三", ((TextView) drawn.findViewById(R.id.student_name)).getText().toString());
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTablet, 210010) != null));
		assertEquals("张三", ClassroomTestSupport.frame(toTablet, 210010).getJSONObject("presp").getJSONObject("pdata").getString("pstudentname"));

		// praise the one drawn: the PC passes it on to that student
		drawn.findViewById(R.id.prisehe).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTablet, 210005) != null));
		assertEquals("st1", ClassroomTestSupport.frame(toTablet, 210005).getJSONObject("presp").getJSONObject("pdata").getString("pstudentid"));

		// 下课 → 下课: the students are told the class is over
		activity.findViewById(R.id.finshclassbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTablet, 210040) != null));
		tablet.close();
	}

	@Test
	public void teacherLocksOneStudentAndUnlocksHim() throws Exception {
		joinWithOneStudent();

		// 首页 → 锁屏 opens 学生 with 锁屏 chosen in the function bar; a tap on the student locks that one, a second unlocks
		activity.findViewById(R.id.btn_lockscreen).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem() == 1
				&& activity.findViewById(R.id.headview) != null));
		activity.findViewById(R.id.headview).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTablet, 210006) != null));
		assertEquals("st1", ClassroomTestSupport.frame(toTablet, 210006).getJSONObject("presp").getJSONObject("pdata").getString("pstudentid"));
		assertTrue(((Student) DbUtilCompat.getDbUtils().findFirst(Selector.from(Student.class).where("studentId", "=", "st1"))).isLock());
		activity.findViewById(R.id.headview).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTablet, 210007) != null));
		tablet.close();
	}

	@Test
	public void toolsLockAllReachesTheStudentAndReadsUnlock() throws Exception {
		joinWithOneStudent();

		// 工具 → 锁屏: the PC passes the lock to every student and the button reads 解锁; 解锁 unlocks them
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
		assertTrue(ClassroomTestSupport.waitFor(() -> activity.findViewById(R.id.toolssp) != null));
		activity.findViewById(R.id.toolssp).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTablet, 210006) != null));
		assertTrue(((Student) DbUtilCompat.getDbUtils().findFirst(Selector.from(Student.class).where("studentId", "=", "st1"))).isLock());
		assertEquals("解锁", ((ImageTextButton) activity.findViewById(R.id.toolssp)).getText().toString());
		activity.findViewById(R.id.toolssp).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTablet, 210007) != null));
		tablet.close();
	}

	@Test
	public void teacherSendsASiteToTheStudents() throws Exception {
		joinWithOneStudent();

		// 首页 → 上网 opens 学生 with 浏览 chosen; 全选 opens the site dialog: the address typed is sent (100071)
		activity.findViewById(R.id.btn_network).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem() == 1
				&& activity.findViewById(R.id.allSelect) != null));
		activity.findViewById(R.id.allSelect).performClick();
		final android.app.Dialog site = ShadowDialog.getLatestDialog();
		assertNotNull(site.findViewById(R.id.nettext));
		((EditText) site.findViewById(R.id.nettext)).setText("http://127.0.0.1:10004/file/exam/E1");
		site.findViewById(R.id.okBtn).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTablet, 110071) != null));
		assertEquals("http://127.0.0.1:10004/file/exam/E1",
				ClassroomTestSupport.frame(toTablet, 110071).getJSONObject("presp").getJSONObject("pdata").getString("pweburl"));
		tablet.close();
	}

	@Test
	public void aRaceTheTeacherStartsIsListedOnReview() throws Exception {
		joinWithOneStudent();

		// 首页 → 答题 → 是否开始抢答: the PC starts the race on the tablets and keeps it as a class activity
		activity.findViewById(R.id.btn_answer).performClick();
		assertTrue(ClassroomTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		final android.app.Dialog countdown = ShadowDialog.getLatestDialog();
		assertTrue(countdown.isShowing());
		assertTrue(ClassroomTestSupport.waitFor(() -> ClassroomTestSupport.frame(toTablet, 210010) != null));
		assertTrue(ClassroomTestSupport.waitFor(() -> DbUtilCompat.getDbUtils().findFirst(Selector.from(RealRecordBean.class)) != null));

		// 回顾 lists it, running, with 收卷
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		assertTrue(ClassroomTestSupport.waitFor(() -> activity.findViewById(R.id.realrecordlist) != null
				&& ((ListView) activity.findViewById(R.id.realrecordlist)).getChildCount() == 1));
		ListView list = (ListView) activity.findViewById(R.id.realrecordlist);
		android.view.View row = list.getChildAt(0);
		assertEquals("抢答1", ((TextView) row.findViewById(R.id.tv_actionname)).getText().toString());
		assertEquals("进行中", ((TextView) row.findViewById(R.id.tv_actionstata)).getText().toString());
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.nodatalayout).getVisibility());
		assertEquals("收卷", ((RealrecordImageTextButton) row.findViewById(R.id.imagetextbtn1)).getText());

		// nobody answers: the countdown (秒后结束抢答) closes by itself after its 5 s
		assertTrue(ClassroomTestSupport.waitFor(() -> !countdown.isShowing()));
		tablet.close();
	}

	@Test
	public void anExamOfTaskType2IsListedOnReview() throws Exception {
		joinWithOneStudent();

		// the PC sends a new paper of task type 2 (110394): 回顾 lists it as an exam, running, with 收卷
		server.sendToPhones("{\"ppid\":110394,\"pret\":1,\"presp\":{\"pdata\":{\"ptaskid\":\"E2\",\"ptaskname\":\"乘法测验\",\"ptasktype\":2}}}");
		assertTrue(ClassroomTestSupport.waitFor(() -> DbUtilCompat.getDbUtils().findFirst(
				Selector.from(RealRecordBean.class).where("actionTaskid", "=", "E2")) != null));
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		final android.view.View[] row = new android.view.View[1];
		assertTrue(ClassroomTestSupport.waitFor(() -> {
			ListView list = (ListView) activity.findViewById(R.id.realrecordlist);
			for (int i = 0; list != null && i < list.getChildCount(); i++) {
				if ("乘法测验".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_actionname)).getText().toString())) {
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		}));
		assertEquals("收卷", ((RealrecordImageTextButton) row[0].findViewById(R.id.imagetextbtn1)).getText());
		DbUtilCompat.getDbUtils().delete(RealRecordBean.class, WhereBuilder.b("actionTaskid", "=", "E2"));
		tablet.close();
	}
}
