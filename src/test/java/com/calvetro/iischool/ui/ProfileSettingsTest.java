package com.calvetro.iischool.ui;

import static com.calvetro.iischool.LoginChooseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvetro.hxy.R;
import com.calvetro.iischool.StubServerRunner;
import com.calvetro.iischool.ui.qrcode.QrCodeActivity;
import com.calvetro.iischool.db.SetData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A name edit saved on the server shows again after the next login (on the QR card); a setting kept in SetData. */
@RunWith(StubServerRunner.class)
public class ProfileSettingsTest {

	@Test
	public void nameEditIsSavedOnTheServerAndTheQrCardAndSettingsKeepIt() throws Exception {
		ChatTestSupport.logIn("66000000111");
		Activity baseInfo = Robolectric.buildActivity(MeActivity_BaseInfo.class).setup().get();
		baseInfo.findViewById(R.id.namelayout).performClick();
		Intent edit = shadowOf(baseInfo).getNextStartedActivity();
		assertEquals(MyPersonDiscriptionActivity.class.getName(), edit.getComponent().getClassName());
		final Activity name = Robolectric.buildActivity(MyPersonDiscriptionActivity.class, edit).setup().get();
		EditText field = (EditText) name.findViewById(R.id.personabstruct);
		assertEquals("钱老师", field.getText().toString());
		field.setText("钱小雨");
		name.findViewById(R.id.btnFinish).performClick();
		waitFor(() -> name.isFinishing());

		// settings: bell off is kept
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		CheckBox bell = (CheckBox) set.findViewById(R.id.set_bell);
		bell.setChecked(!bell.isChecked());
		boolean kept = bell.isChecked();
		assertEquals(kept ? SetData.SYS_BELL_OPEN : SetData.SYS_BELL_CLOSE,
				SetData.getInstance(set).getStringValue(set, SetData.SYS_BELL));

		// log out and in again: the name comes from the server
		set.findViewById(R.id.set_logout).performClick();
		ChatTestSupport.logIn("66000000111");
		Activity again = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals(kept, ((CheckBox) again.findViewById(R.id.set_bell)).isChecked());

		Activity card = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
		assertEquals("钱小雨 爱号：66000000111", ((TextView) card.findViewById(R.id.qrcode_name)).getText().toString());
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		JSONObject content = JSON.parseObject(text);
		assertEquals("10111", content.getString("sid"));
		assertEquals("66000000111", content.getString("uid"));
	}
}
