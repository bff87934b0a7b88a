/*
 * Holds process-wide state in the Application instance so any component that reaches it can read
 * or update it: the current activity class, flags for foreground, lock screen, remote assistance
 * and group activity, and a temporary bitmap with a size value. Every member is a plain field with
 * a getter and setter. Nothing synchronizes access, and onCreate adds no setup beyond the
 * superclass.
 */
package com.calvetro.traceclass_lib_exam;

import android.app.Application;
import android.graphics.Bitmap;

public class ExamApplication extends Application {
	

	private boolean isAppShow;
	private Class currentActivityClass;

    private boolean isStudentLockScreen;
    private boolean isStudentRemoteDestop;

    /**
     * Set together with tempBitmapSize by the two-argument setter; the one-argument setter
     * replaces only the bitmap and keeps the stored size as it was.
     */
    private Bitmap tempBitmap;

    /**
     * Stays 0 until the two-argument setTempBitmap stores a value.
     */
    private int tempBitmapSize;

    private boolean isRunningGroupActivity;

	public Class getCurrentActivityClass() {
		return currentActivityClass;
	}

	public void setCurrentActivityClass(Class currentActivityClass) {
		this.currentActivityClass = currentActivityClass;
	}

    //锁屏状态变量
	public boolean isStudentLockScreen() {
		return isStudentLockScreen;
	}
	
	public void setStudentLockScreen(boolean isStudentLockScreen) {
		this.isStudentLockScreen = isStudentLockScreen;
	}


    //远程协助状态变量
	public boolean isStudentRemoteDestop() {
		return isStudentRemoteDestop;
	}

	public void setStudentRemoteDestop(boolean isStudentRemoteDestop) {
		this.isStudentRemoteDestop = isStudentRemoteDestop;
	}

    //远程协助压缩图片大小
    public int getTempBitmapSize() {
        return tempBitmapSize;
    }

    //远程协助时临时图片
    public Bitmap getTempBitmap() {
        return tempBitmap;
    }

    public void setTempBitmap(Bitmap tempBitmap) {
        this.tempBitmap = tempBitmap;
    }

    //远程协助时临时图片
    public void setTempBitmap(Bitmap tempBitmap, int tempBitmapSize) {
        this.tempBitmap = tempBitmap;
        this.tempBitmapSize = tempBitmapSize;
    }

    //程序是否在前台
    public boolean isAppShow() {
        return isAppShow;
    }

    public void setAppShow(boolean isAppShow) {
        this.isAppShow = isAppShow;
    }

    public boolean isRunningGroupActivity() {
        return isRunningGroupActivity;
    }

    public void setRunningGroupActivity(boolean runningGroupActivity) {
        this.isRunningGroupActivity = runningGroupActivity;
    }

    @Override
	public void onCreate() {
		super.onCreate();
	}
}
