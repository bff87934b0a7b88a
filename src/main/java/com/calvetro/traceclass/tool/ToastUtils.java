/*
 * Shows short or long toasts with a custom layout, picking a tablet or phone layout by
 * CommonTool.isTablet and centering them on screen.
 */
package com.calvetro.traceclass.tool;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;

public class ToastUtils {

    private volatile static ToastUtils instance = null;
    private static Toast toast;

    /**
     * Creates the singleton once, and creates the shared static Toast the first time a non-null
     * context is passed. The show methods build their own Toast instead of using it.
     */
    public synchronized static ToastUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtils();
        }
        if (toast == null && context != null) {
            toast = new Toast(context);
        }
        return instance;
    }

    /**
     * Returns without showing anything if the context or message is null. Each call inflates a new
     * view and Toast, so every call shows a separate toast.
     */
    public static void showToast(Context context, String msg) {
        if (context == null || msg == null)
            return;

        View mView;
        if (CommonTool.isTablet(context)) {
            mView = LayoutInflater.from(context).inflate(R.layout.custom_toast_pad, null);
        } else
            mView = LayoutInflater.from(context).inflate(R.layout.custom_toast_view, null);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tvContent);

        tvTitle.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(mView);
        toast.show();
    }

    /**
     * Uses the same layout choice and placement as showToast(), but shows for LENGTH_LONG.
     */
    public static void showLongToast(Context context, String msg) {
        View mView;
        if (CommonTool.isTablet(context)) {
            mView = LayoutInflater.from(context).inflate(R.layout.custom_toast_pad, null);
        } else
            mView = LayoutInflater.from(context).inflate(R.layout.custom_toast_view, null);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tvContent);

        tvTitle.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(mView);
        toast.show();
    }

}
