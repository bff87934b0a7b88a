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
import org.robolectric.shadows.ShadowDialog;

/** A newly registered user verifies as a parent by binding a child (李小明 of 三年级(1)班), then logs in as one */
@RunWith(RegisterActivityTest.Platform52.class)
public class ParentIdentificationActivityTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** taps a choice of the relationship / gender dialog */
	static void choose(Activity a, int field, int choice) throws Exception {
		a.findViewById(field).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	@Test
	public void registeredUserBindsAChildAndLogsInAsAParent() throws Exception {
		String phone = "13900000031";
		RegisterActivity reg = RegisterActivityTest.registerForm(loginScreen(), "xinjiazhang", phone);
		type(reg, R.id.verificationCode, sms(phone));
		reg.findViewById(R.id.registerBtn).performClick();
		IdentificationActivity identity = next(reg);

		identity.findViewById(R.id.parentIdentification).performClick();
		Intent toParent = shadowOf(identity).peekNextStartedActivity();
		ParentIdentificationActivity parent = next(identity);
		type(parent, R.id.parentNameET, "赵家长");
		tapFor(parent, R.id.parentIdentification, "请选择与孩子的关系");
		choose(parent, R.id.relationshipTV, R.id.fatherSelect);
		assertEquals("父亲", text(parent, R.id.relationshipTV));
		choose(parent, R.id.genderTV, R.id.manSelect);
		type(parent, R.id.childNameET, "李小红");

		// the child's school (a 联创 school for parents), grade and class
		parent.findViewById(R.id.childSchoolTV).performClick();
		Intent toSchool = shadowOf(parent).peekNextStartedActivity();
		SelectSchoolActivity school = next(parent);
		school.findViewById(R.id.cityLevelET).performClick();
		pick(0);
		school.findViewById(R.id.countyLevelET).performClick();
		pick(0);
		school.findViewById(R.id.schoolET).performClick();
		pick(0);
		assertEquals("和学园实验小学", text(school, R.id.schoolET));
		school.findViewById(R.id.saveSchool).performClick();
		waitFor(school::isFinishing);
		shadowOf(parent).receiveResult(toSchool, shadowOf(school).getResultCode(), shadowOf(school).getResultIntent());
		parent.findViewById(R.id.childGradeTV).performClick();
		pick(0);
		parent.findViewById(R.id.childClassTV).performClick();
		pick(0);
		assertEquals("(1)班", text(parent, R.id.childClassTV));

		// no such child in that class: the server's message; then the right name
		tapFor(parent, R.id.parentIdentification, "该班级没有这个学生，请核对孩子信息");
		type(parent, R.id.childNameET, "李小明");
		tapFor(parent, R.id.parentIdentification, "认证信息提交成功，请等待认证！");
		waitFor(parent::isFinishing);
		shadowOf(identity).receiveResult(toParent, shadowOf(parent).getResultCode(), shadowOf(parent).getResultIntent());
		assertEquals("家长认证审核中...", text(identity, R.id.parentIdentification));

		logIn(loginScreen(), phone, "abc123", null);
		assertTrue(UserType.getInstance().isParent());
	}
}
