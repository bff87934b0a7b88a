package com.calvetro.cameraview.camera;

/**
 * 相机操作接口：对焦结果回调
 */
public class CameraInterface {

    public interface FocusCallback {
        void focusSuccess();
    }
}
