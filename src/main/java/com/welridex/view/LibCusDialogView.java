package com.welridex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以布局为内容的无标题对话框,setPos设置显示位置(Gravity)
 */
public class LibCusDialogView {

    private Dialog mDialog;
    private View mView;

    public LibCusDialogView(Context context, int layoutId) {
        this(context, 0, layoutId);
    }

    public LibCusDialogView(Context context, int theme, int layoutId) {
        mDialog = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = LayoutInflater.from(context).inflate(layoutId, null);
        mDialog.setContentView(mView);
        setPos(Gravity.CENTER);
    }

    public View getView() {
        return mView;
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    /**
     * 对话框在窗口中的位置
     */
    public void setPos(int gravity) {
        Window _window = mDialog.getWindow();
        if (_window != null) {
            WindowManager.LayoutParams _params = _window.getAttributes();
            _params.gravity = gravity;
            _window.setAttributes(_params);
        }
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
