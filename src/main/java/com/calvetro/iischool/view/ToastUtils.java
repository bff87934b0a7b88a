/*
 * Shows a message in a custom toast layout. It picks the tablet or phone layout with
 * CommonTool.isTablet and writes msg into tvContent. showToast reuses one static Toast and
 * replaces its view on each call, while showLongToast builds a new LENGTH_LONG Toast every time.
 */
package com.calvetro.iischool.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetro.iischool.R;
import com.calvetro.lib_tools.CommonTool;

public class ToastUtils {
	/**
	 * Created by the first showToast call using that call's Context, then kept for all later
	 * calls.
	 */
	private static Toast toast =null;
	/**
	 * 显示自定义Toast，复用同一个Toast实例
	 */
	public static  void showToast(Context context,String msg){
		View mView= null;
		if(CommonTool.isTablet(context)){
			 mView = LayoutInflater.from(context).inflate(R.layout.custom_toast_pad,null);
		}else{
			 mView = LayoutInflater.from(context).inflate(R.layout.custom_toast_view,null);
		}
		TextView tvTitle = (TextView) mView.findViewById(R.id.tvContent);
		tvTitle.setText(msg);
		// A RuntimeException from creating or showing the toast is printed and swallowed, so the
		// caller never sees it.
		try {
			if(toast ==null){
				toast = new Toast(context);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.setDuration(10);
			}
			toast.setView(mView);
			toast.show();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示长时间的自定义Toast
	 */
	public static void showLongToast(Context context,String msg){
		View mView= null;
		if(CommonTool.isTablet(context)){
			mView = LayoutInflater.from(context).inflate(R.layout.custom_toast_pad,null);
		}else{
			mView = LayoutInflater.from(context).inflate(R.layout.custom_toast_view,null);
		}
		TextView tvTitle = (TextView) mView.findViewById(R.id.tvContent);
		tvTitle.setText(msg);
		// This local Toast hides the static field, so showLongToast never touches the shared
		// instance.
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER,0,0);//居中显示
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(mView);
		toast.show();
	}
}
