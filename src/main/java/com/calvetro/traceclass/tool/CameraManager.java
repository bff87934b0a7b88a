package com.calvetro.traceclass.tool;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 拍照答题的相机预览：按屏幕方向打开后置相机并预览到SurfaceHolder
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private static CameraManager cameraManager;

    public static Camera camera;

    private final Context context;
    private final int screenWidth;
    private final int screenHeight;
    private final int screenDegree;
    private final String model;
    private boolean previewing;

    private CameraManager(Context context, int screenWidth, int screenHeight, int screenDegree, String model) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.screenDegree = screenDegree;
        this.model = model;
    }

    public static void init(Context context, int screenWidth, int screenHeight, int screenDegree, String model) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context, screenWidth, screenHeight, screenDegree, model);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开相机并设置预览方向
     */
    public void openDriver(SurfaceHolder holder, Activity activity) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("camera open failed");
            }
            camera.setDisplayOrientation((90 - screenDegree + 360) % 360);
        }
        camera.setPreviewDisplay(holder);
    }

    public void updatePreviewDisplay(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            camera.setPreviewDisplay(holder);
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }
}
