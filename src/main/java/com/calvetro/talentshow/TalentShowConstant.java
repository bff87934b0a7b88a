/*
 * Talent-show constants for server kind codes, screen orientation codes, and camera and
 * upload-mode settings; interface fields are implicitly final.
 */
package com.calvetro.talentshow;

public interface TalentShowConstant {
	public static final int APPSever = 0;
	public static final int baiDuSever = 1;

	/**
	 * 横竖屏标识，0为竖屏，1为横屏
	 */
	public static int VerTicalOrCross = 0;

	public static final int VerticalScreen = 0;
	public static final int CrossScreen = 1;
	// 是否添加摄像头
	public static boolean IsAddCarmera = false;
	// 上传视频方式 0：摄像头   1：传完整视频
	public static int UpVideoType = 0;
}
