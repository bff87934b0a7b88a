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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvetro.UserType;
import com.calvetro.app.register.RegisterHttp;
import com.calvetro.iischool.R;
import com.calvetro.view.OneSelectDialogBox;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A newly registered user asks to be verified as a teacher of a 联创 school (school, then one teaching entry:
 * grade, class, teacher type, subject, textbook version); the request waits at the platform for the school, whose
 * approval reaches the app as the IM command that LiteImService turns into its dialog (1070).
 */
@RunWith(RegisterActivityTest.Platform52.class)
public class TeacherIdentificationActivityTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registeredUserAsksToBeVerifiedAsATeacher() throws Exception {
		String phone = "13900000041";
		RegisterActivity reg = RegisterActivityTest.registerForm(loginScreen(), "fengxinlaoshi", phone);
		type(reg, R.id.verificationCode, sms(phone));
		reg.findViewById(R.id.registerBtn).performClick();
		IdentificationActivity identity = next(reg);

		identity.findViewById(R.id.teacherIdentification).performClick();
		Intent toTeacher = shadowOf(identity).peekNextStartedActivity();
		TeacherIdentificationActivity teacher = next(identity);
		tapFor(teacher, R.id.addTeacherInformation, "请选择学校");
		teacher.findViewById(R.id.schoolET).performClick();
		Intent toSchool = shadowOf(teacher).peekNextStartedActivity();
		SelectSchoolActivity school = next(teacher);
		school.findViewById(R.id.cityLevelET).performClick();
		pick(0);
		school.findViewById(R.id.countyLevelET).performClick();
		pick(0);
		school.findViewById(R.id.schoolET).performClick();
		pick(0);
		assertEquals("和学园实验小学", text(school, R.id.schoolET));
		school.findViewById(R.id.saveSchool).performClick();
		waitFor(school::isFinishing);
		shadowOf(teacher).receiveResult(toSchool, shadowOf(school).getResultCode(), shadowOf(school).getResultIntent());
		assertEquals("和学园实验小学", text(teacher, R.id.schoolET));

		// one teaching entry: a subject teacher must pick a subject (the field shows 任教学科 until then)
		teacher.findViewById(R.id.addTeacherInformation).performClick();
		Intent toEntry = shadowOf(teacher).peekNextStartedActivity();
		TeacherIdentificationInformationActivity entry = next(teacher);
		entry.findViewById(R.id.teacherGradeET).performClick();
		pick(0);
		entry.findViewById(R.id.teacherClassET).performClick();
		pick(0);
		entry.findViewById(R.id.teacherTypeET).performClick();
		pick(1);
		assertEquals("任课教师", text(entry, R.id.teacherTypeET));
		tapFor(entry, R.id.saveTeacherInformation, "请选择学科");
		entry.findViewById(R.id.subjectET).performClick();
		pick(0);
		// a new teacher type drops the subject, so the version waits for a subject again
		entry.findViewById(R.id.teacherTypeET).performClick();
		pick(1);
		tapFor(entry, R.id.versionET, "请先选择学科");
		entry.findViewById(R.id.subjectET).performClick();
		pick(0);
		entry.findViewById(R.id.versionET).performClick();
		pick(0);
		entry.findViewById(R.id.saveTeacherInformation).performClick();
		waitFor(entry::isFinishing);
		shadowOf(teacher).receiveResult(toEntry, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		assertEquals(1, ((ListView) teacher.findViewById(R.id.select_info_lv)).getAdapter().getCount());

		type(teacher, R.id.realNameET, "钱老师");
		type(teacher, R.id.idNumberET, "620102198001011238");
		tapFor(teacher, R.id.teacherIdentification, "请输入正确的身份证号");
		type(teacher, R.id.idNumberET, "620102198001011239");
		tapFor(teacher, R.id.teacherIdentification, "认证申请成功");
		waitFor(teacher::isFinishing);
		shadowOf(identity).receiveResult(toTeacher, shadowOf(teacher).getResultCode(), shadowOf(teacher).getResultIntent());
		assertEquals("教师认证通过", text(identity, R.id.teacherIdentification));

		// the request waits at the platform: not a teacher yet, a pending teacher request
		logIn(loginScreen(), phone, "abc123", null);
		assertFalse(UserType.getInstance().isTeacher());
		LoginResult login = (LoginResult) Lite.tableCache.readObject("_user_login");
		JSONObject state = JSON.parseObject(RegisterHttp.netCity(AccountRunner.server.base()
				+ "/TSB_ISCHOOL_SMS_SERVER/register/gettempmemberstate", "{\"userid\":\"" + login.getSid() + "\"}"));
		assertEquals("1", state.getJSONObject("data").getString("occupation"));
		assertEquals(0, state.getJSONObject("data").getIntValue("state"));

		// the school approves (as an administrator does on the platform); the platform tells the teacher through the
		// IM (command 2017): LiteImService's dialog, whose OK sends identificationPassed
		JSONObject audit = new JSONObject();
		audit.put("memberid", state.getJSONObject("data").getString("memberid"));
		audit.put("state", 1);
		audit.put("occupation", 1);
		RegisterHttp.netCity(AccountRunner.server.base() + "/TSB_ISCHOOL_SMS_SERVER/register/audittempmemberoccupation",
				audit.toJSONString());
		EMMessage push = EMMessage.createSendMessage(EMMessage.Type.CMD);
		push.addBody(new EMCmdMessageBody("2017"));
		push.setFrom("admin");
		push.setTo(EMClient.getInstance().getCurrentUser());
		push.setAttribute("tips", "你的教师认证已通过");
		push.setAttribute("applaymsg", "");
		push.setAttribute("iinum", EMClient.getInstance().getCurrentUser());
		push.setAttribute("occupations", "1000");
		push.setAttribute("applystatus", "1");
		push.setAttribute("applytype", "1");
		EMClient.getInstance().chatManager().sendMessage(push);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof OneSelectDialogBox
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) box.findViewById(R.id.content_textview)).getText().toString().startsWith("你的教师认证已通过"));
		box.findViewById(R.id.btn_textview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent passed = sent.get(sent.size() - 1);
		assertEquals("android.intent.action.identificationPassed", passed.getAction());
		assertFalse(passed.hasExtra("reject"));
	}
}
