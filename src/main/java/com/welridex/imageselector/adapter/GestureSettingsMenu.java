package com.welridex.imageselector.adapter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.interfaces.GestureView;

/**
 * 大图手势设置：缩放、平移、双击放大；单击退出，长按交给外部监听
 */
public class GestureSettingsMenu implements GestureSettingsSetupListener {

    public interface CallExit {
        void onExit();
    }

    private final Activity mActivity;
    private CallExit mCallExit;
    private View.OnLongClickListener mOnLongClickListener;

    private float maxZoom = 3f;
    private float doubleTapZoom = 2f;

    public GestureSettingsMenu(Activity activity) {
        mActivity = activity;
    }

    public void setCallExit(CallExit callExit) {
        mCallExit = callExit;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    @Override
    public void onSetupGestureView(final GestureView view) {
        GestureController controller = view.getController();
        controller.getSettings()
                .setMaxZoom(maxZoom)
                .setDoubleTapZoom(doubleTapZoom)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(false)
                .setFillViewport(false)
                .setFitMethod(Settings.Fit.INSIDE);
        controller.setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (mCallExit != null) {
                    mCallExit.onExit();
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                if (mOnLongClickListener != null && view instanceof View) {
                    mOnLongClickListener.onLongClick((View) view);
                }
            }
        });
    }
}
