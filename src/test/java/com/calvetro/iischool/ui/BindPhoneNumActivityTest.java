package com.calvetro.iischool.ui;

import static com.calvetro.iischool.ui.AccountSteps.logIn;
import static com.calvetro.iischool.ui.AccountSteps.loginScreen;
import static com.calvetro.iischool.ui.AccountSteps.next;
import static com.calvetro.iischool.ui.AccountSteps.sms;
import static com.calvetro.iischool.ui.AccountSteps.tapFor;
import static com.calvetro.iischool.ui.AccountSteps.type;
import static com.calvetro.iischool.ui.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvetro.iischool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A user without a phone gets 绑定手机 in 基本资料 and binds one with the SMS code; 基本资料 then shows the phone */
@RunWith(AccountRunner.class)
public class BindPhoneNumActivityTest {
	static final String PHONE = "13800000116";

	@Test
	public void aUserWithoutAPhoneBindsOne() throws Exception {
		logIn(loginScreen(), "66000000116", "abc123", null);
		Activity info = Robolectric.buildActivity(MeActivity_BaseInfo.class).setup().get();
		assertEquals(View.VISIBLE, info.findViewById(R.id.bindPhoneNum).getVisibility());
		info.findViewById(R.id.bindPhoneNum).performClick();
		BindPhoneNumActivity bind = next(info);

		type(bind, R.id.userPhoneNum, PHONE);
		tapFor(bind, R.id.getCode, "验证码发送成功");
		type(bind, R.id.verificationCode, sms(PHONE));
		tapFor(bind, R.id.btnBindPhoneNum, "手机号码绑定成功!");

		// the account reloaded at the bind: 基本资料 shows the phone in place of the row
		waitFor(() -> {
			Activity again = Robolectric.buildActivity(MeActivity_BaseInfo.class).setup().get();
			return again.findViewById(R.id.bindPhoneNum).getVisibility() == View.GONE
					&& PHONE.equals(((TextView) again.findViewById(R.id.phoneText)).getText().toString());
		});
	}
}
