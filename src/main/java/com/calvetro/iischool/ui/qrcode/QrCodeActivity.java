package com.calvetro.iischool.ui.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welridex.core.Lite;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码名片：个人(sid、uid为爱号)或群(type为1，groupID为群号)的二维码，扫一扫(ScanQrCodeActivity)读取
 */
public class QrCodeActivity extends ToolsBaseActivity implements View.OnClickListener {

	private static final int QR_SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qrcode);
		findViewById(R.id.layoutback).setOnClickListener(this);
		TextView nameText = (TextView) findViewById(R.id.qrcode_name);
		ImageView qrImage = (ImageView) findViewById(R.id.qrcode_img);

		JSONObject _content = new JSONObject();
		if (getIntent().getIntExtra("type", 0) == 1) {
			// 群二维码
			String groupId = getIntent().getStringExtra("groupID");
			_content.put("type", 1);
			_content.put("groupID", groupId);
			nameText.setText(getString(R.string.qrcode_group, groupId));
		} else {
			// 个人二维码，没有传入时取当前登录的用户
			String sid = getIntent().getStringExtra("sid");
			String uid = getIntent().getStringExtra("uid");
			String name = null;
			LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
			if (loginResult != null) {
				name = loginResult.getName();
				if (StringCompat.isNull(sid)) {
					sid = loginResult.getSid();
				}
			}
			if (StringCompat.isNull(uid)) {
				VCard vCard = VCardCompat.userVCard();
				if (vCard != null) {
					uid = vCard.getIinum();
				}
			}
			_content.put("sid", sid);
			_content.put("uid", uid);
			nameText.setText(getString(R.string.qrcode_user, name == null ? "" : name, uid == null ? "" : uid));
		}
		try {
			qrImage.setImageBitmap(createQrCode(_content.toJSONString(), QR_SIZE));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成二维码图片
	 */
	public static Bitmap createQrCode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
