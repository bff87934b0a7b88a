package com.calvetro.iischool.ui;

import static com.calvetro.iischool.ui.AccountSteps.logIn;
import static com.calvetro.iischool.ui.AccountSteps.loginScreen;
import static com.calvetro.iischool.ui.AccountSteps.next;
import static com.calvetro.iischool.ui.AccountSteps.pick;
import static com.calvetro.iischool.ui.AccountSteps.sms;
import static com.calvetro.iischool.ui.AccountSteps.tapFor;
import static com.calvetro.iischool.ui.AccountSteps.type;
import static com.calvetro.iischool.ui.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvetro.UserType;
import com.calvetro.iischool.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A newly registered user verifies as a student (school, grade, class), then logs in as a student */
@RunWith(RegisterActivityTest.Platform52.class)
public class IdentificationActivityTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registeredUserVerifiesAsAStudentAndLogsInAsOne() throws Exception {
		String phone = "13900000021";
		RegisterActivity reg = RegisterActivityTest.registerForm(loginScreen(), "sunxuesheng", phone);
		type(reg, R.id.verificationCode, sms(phone));
		reg.findViewById(R.id.registerBtn).performClick();
		IdentificationActivity identity = next(reg);

		identity.findViewById(R.id.student_status).performClick();
		Intent toStudent = shadowOf(identity).peekNextStartedActivity();
		StudentAuthenticationActivity student = next(identity);
		tapFor(student, R.id.teacherIdentification, "请选择班级");
		tapFor(student, R.id.select_group, "请先选择学校");

		// the school: city, county (a new city leaves the county unset), then a school for students
		student.findViewById(R.id.select_iishcool).performClick();
		Intent toSchool = shadowOf(student).peekNextStartedActivity();
		final SelectSchoolActivity school = next(student);
		school.findViewById(R.id.cityLevelET).performClick();
		pick(0);
		assertEquals("兰州市", text(school, R.id.cityLevelET));
		tapFor(school, R.id.saveSchool, "请选择区县");
		school.findViewById(R.id.countyLevelET).performClick();
		pick(0);
		assertEquals("城关区", text(school, R.id.countyLevelET));
		school.findViewById(R.id.schoolET).performClick();
		pick(0);
		assertEquals("和学园第二小学", text(school, R.id.schoolET));
		school.findViewById(R.id.saveSchool).performClick();
		waitFor(school::isFinishing);
		shadowOf(student).receiveResult(toSchool, shadowOf(school).getResultCode(), shadowOf(school).getResultIntent());
		assertEquals("和学园第二小学", text(student, R.id.select_iishcool));
		tapFor(student, R.id.select_class, "请选择年级");

		student.findViewById(R.id.select_group).performClick();
		pick(0);
		student.findViewById(R.id.select_class).performClick();
		pick(0);
		assertEquals("(2)班", text(student, R.id.select_class));
		type(student, R.id.realNameET, "孙学生");
		type(student, R.id.identityID_ed, "6201022016050923");
		tapFor(student, R.id.teacherIdentification, "请填写正确身份证号");
		type(student, R.id.identityID_ed, "620102201001011233");
		tapFor(student, R.id.teacherIdentification, "请填写学籍号");
		type(student, R.id.enrollment_number_ed, "G620102201001011234");
		tapFor(student, R.id.teacherIdentification, "认证成功");
		waitFor(student::isFinishing);
		shadowOf(identity).receiveResult(toStudent, shadowOf(student).getResultCode(), shadowOf(student).getResultIntent());
		assertEquals("学生认证成功", text(identity, R.id.student_status));

		// the account is a student now
		logIn(loginScreen(), phone, "abc123", null);
		assertTrue(UserType.getInstance().isStudent());
	}
}
