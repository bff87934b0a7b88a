package com.calvetro.iischool.view;

import android.content.Context;

import com.calvetro.iischool.IISchoolApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天表情：表情码"/f[n]"和表情图片（drawable的face_n）的对应表，按n的顺序
 */
public class InitPush {
	/** 每页的表情数（另加一个删除键） */
	public static final int NUM = 20;
	/** 表情总数（5页） */
	public static final int FACE_COUNT = 5 * NUM;

	private static InitPush instance;
	private Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();

	private InitPush(Context context) {
		// ShowFaceGridView取表情时还没有保存上下文(传入null)，用应用的上下文
		Context _app = context == null ? IISchoolApplication.getInstance()
				: context.getApplicationContext() != null ? context.getApplicationContext() : context;
		for (int i = 0; i < FACE_COUNT; i++) {
			int _id = _app.getResources().getIdentifier("face_" + i, "drawable", _app.getPackageName());
			if (_id != 0)
				faceMap.put("/f[" + i + "]", _id);
		}
	}

	public static synchronized InitPush getInstance(Context context) {
		if (instance == null)
			instance = new InitPush(context);
		return instance;
	}

	public Map<String, Integer> getFaceMap() {
		return faceMap;
	}
}
