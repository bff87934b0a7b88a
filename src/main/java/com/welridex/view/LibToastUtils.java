/*
 * Shows a message in a centred toast built from the lib_custom_toast_view layout. showToast keeps
 * one static Toast. That toast is created on the first call with that call's context, and later
 * calls reuse it with a freshly inflated view. showLongToast builds a new long-duration toast on
 * each call, so its toasts are separate from the shared one.
 */
package com.welridex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetro.traceclass_lib_exam.R;

public class LibToastUtils {

    private static Toast toast;

    public static void showToast(Context ctx, String hint) {
        View mView = LayoutInflater.from(ctx).inflate(R.layout.lib_custom_toast_view, null);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tvContent);
        tvTitle.setText(hint);
        if (toast == null) {
            toast = new Toast(ctx);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(10);
        }
        toast.setView(mView);
        toast.show();
    }

    public static void showLongToast(Context ctx, String hint) {
        View mView = LayoutInflater.from(ctx).inflate(R.layout.lib_custom_toast_view, null);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tvContent);
        tvTitle.setText(hint);
        Toast toast = new Toast(ctx);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(mView);
        toast.show();
    }
}
