/*
 * Shows toasts that use a custom centered layout holding the message text. showToast reuses one
 * static Toast and swaps in a new view on each call, while showLongToast builds a fresh Toast
 * every time.
 */
package com.welridex.imageselector.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.imageselector.R;

public class LibToastUtils {
    /**
     * Built with the Context of the first non-null call and kept for later calls.
     */
    private static Toast toast;
    /**
     * 显示自定义的Toast
     *
     * @param msg 要显示的内容
     */
    public static void showToast(Context context, String msg) {
        // A null context makes the call do nothing; showLongToast has no such check.
        if (context != null) {
            View mView = LayoutInflater.from(context).inflate(R.layout.lib_custom_toast_view, null);
            TextView tvTitle = (TextView) mView.findViewById(R.id.tvContent);
            tvTitle.setText(msg);
            if (toast == null) {
                toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(10);
                toast.setView(mView);
                toast.show();
            } else {
                // A reused toast keeps the gravity and duration set when it was first built; only
                // its view is replaced.
                toast.setView(mView);
                toast.show();
            }
        }
    }

    /**
     * 显示自定义的Toast
     *
     * @param msg 要显示的内容
     */
    public static void showLongToast(Context context, String msg) {
        View mView = LayoutInflater.from(context).inflate(R.layout.lib_custom_toast_view, null);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tvContent);
        tvTitle.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // 1 is the value of Toast.LENGTH_LONG.
        toast.setDuration(1);
        toast.setView(mView);
        toast.show();
    }
}
