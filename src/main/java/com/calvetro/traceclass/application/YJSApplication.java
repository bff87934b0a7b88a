/*
 * Application subclass that holds process-wide state in plain fields with getters and setters: the
 * current exam data, visibility and lock flags, the current activity class and a temporary bitmap
 * with its size. onCreate sets up the YJSApplicationHandler singleton with the application context
 * after the base class has run. These values live only in memory and are gone when the process
 * ends.
 */
package com.calvetro.traceclass.application;

import android.graphics.Bitmap;

import com.calvetro.app.LiteApplication;
import com.calvetro.traceclass.network.NetWorkDataBean;

public class YJSApplication extends LiteApplication {
	
	private NetWorkDataBean examData;
	
	private boolean isAppShow;
	
	private boolean isRunningGroupActivity;
	private boolean isActivityRun;
	/**
	 * Raw Class with no type argument, holding whatever was last set and null before the first
	 * set.
	 */
	private Class currentActivityClass;
	private boolean isStudentLockScreen;
	private boolean isStudentRemoteDestop;
	/**
	 * The one-argument setter leaves the stored size as it was, so only the two-argument form
	 * keeps the bitmap and its size in step.
	 */
	private Bitmap tempBitmap;
	private int tempBitmapSize;
	
	
	public Class getCurrentActivityClass() {
		return currentActivityClass;
	}

	public void setCurrentActivityClass(Class currentActivityClass) {
		this.currentActivityClass = currentActivityClass;
	}

	public boolean isStudentLockScreen() {
		return isStudentLockScreen;
	}

	public void setStudentLockScreen(boolean isStudentLockScreen) {
		this.isStudentLockScreen = isStudentLockScreen;
	}

	public boolean isStudentRemoteDestop() {
		return isStudentRemoteDestop;
	}

	public void setStudentRemoteDestop(boolean isStudentRemoteDestop) {
		this.isStudentRemoteDestop = isStudentRemoteDestop;
	}

	

	public int getTempBitmapSize() {
		return tempBitmapSize;
	}
	public Bitmap getTempBitmap() {
		return tempBitmap;
	}

	public void setTempBitmap(Bitmap tempBitmap) {
		this.tempBitmap = tempBitmap;
	}
	public void setTempBitmap(Bitmap tempBitmap,int len) {
		this.tempBitmap = tempBitmap;
		this.tempBitmapSize=len;
	}

	public boolean isAppShow() {
		return isAppShow;
	}

	public void setAppShow(boolean isAppShow) {
		this.isAppShow = isAppShow;
	}

	public NetWorkDataBean getExamData() {
		return examData;
	}

	public void setExamData(NetWorkDataBean examData) {
		this.examData = examData;
	}

	public boolean isRunningGroupActivity() {
		return isRunningGroupActivity;
	}

	public void setRunningGroupActivity(boolean isRunningGroupActivity) {
		this.isRunningGroupActivity = isRunningGroupActivity;
	}

	@Override
	public void onCreate(){
		super.onCreate();
		YJSApplicationHandler h=YJSApplicationHandler.getInstance();
		// Passes the application context, which lasts as long as the process, instead of an
		// activity context.
		h.init(getApplicationContext());
	}

	/**
	 * 窗口转换时间点
	 */
	public static long window_changeTimestamp=0l;
}
