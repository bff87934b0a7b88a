package com.calvetro.lib_tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：随机4位字母数字画成带干扰线的图片，getCode取最近一次的验证码
 */
public class CodeUtils {
	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C',
			'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y',
			'Z' };
	/** 验证码长度 */
	private static final int CODE_LENGTH = 4;
	/** 干扰线数量 */
	private static final int LINE_NUMBER = 3;

	private static CodeUtils mCodeUtils;
	private int width;
	private int height;
	private String code;
	private Random random = new Random();

	private CodeUtils(Context context) {
		float _density = context.getResources().getDisplayMetrics().density;
		width = (int) (100 * _density);
		height = (int) (40 * _density);
	}

	public static CodeUtils getInstance(Context context) {
		if (mCodeUtils == null) {
			mCodeUtils = new CodeUtils(context);
		}
		return mCodeUtils;
	}

	/**
	 * 生成新的验证码图片
	 */
	public Bitmap createBitmap() {
		StringBuilder _builder = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			_builder.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = _builder.toString();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(height * 0.6f);
		int _step = width / (CODE_LENGTH + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			canvas.drawText(String.valueOf(code.charAt(i)), _step / 2 + i * _step + random.nextInt(_step / 3 + 1),
					height * 0.7f, paint);
		}
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			paint.setStrokeWidth(2);
			canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width),
					random.nextInt(height), paint);
		}
		return bitmap;
	}

	private int randomColor() {
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}

	/**
	 * 最近一次生成的验证码
	 */
	public String getCode() {
		return code;
	}
}
