package com.calvetro.traceclass.manager;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;

/**
 * 屏幕参数：宽高和帧缓冲的像素格式
 */
public class ScreenManager {

    private static ScreenManager screenManager;

    private int screenWidth;
    private int screenHeight;
    private int pixelformat = PixelFormat.RGBA_8888;

    private ScreenManager() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static synchronized ScreenManager getScreenManager() {
        if (screenManager == null) {
            screenManager = new ScreenManager();
        }
        return screenManager;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getPixelformat() {
        return pixelformat;
    }
}
