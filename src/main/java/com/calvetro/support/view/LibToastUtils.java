/*
 * Shows a message as a centered toast built from a custom layout, putting the text into its text
 * view. The short variant reuses one static Toast across calls and swaps in a freshly inflated
 * view each time. The long variant builds a new Toast on every call.
 */
package com.calvetro.support.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetro.lib_tools.R;

public class LibToastUtils {
	private static Toast toast;

	public static void showToast(Context mContext, String content) {
		if(mContext!=null){
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.lib_custom_toast_view, null);
		TextView tvTitle = (TextView) mView.findViewById(R.id.tvContent);
		tvTitle.setText(content);
		// The first call creates the shared toast and sets its gravity and duration once; later
		// calls only replace its view and show it again.
		if (toast == null) {
			toast = new Toast(mContext);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(10);
			toast.setView(mView);
			toast.show();
		} else {
			toast.setView(mView);
			toast.show();
		}	
		}
		
	}

	public static void showLongToast(Context mContext, String content) {
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.lib_custom_toast_view, null);
		TextView tvTitle = (TextView) mView.findViewById(R.id.tvContent);
		tvTitle.setText(content);
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(mView);
		toast.show();

	}
}
