package com.calvetro.lib_tools.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具：确认框、列表框、单选框
 */
public class DialogBoxUtils {

	/** 单选框选中后是否保持打开：0保持（等待二次确认），其它关闭 */
	private static int chooseNum = -1;
	/** 当前的单选框 */
	private static Dialog mChooseDialog;

	/**
	 * 确认框回调
	 */
	public interface DialogCallback {
		void callback(boolean isOK);
	}

	/**
	 * 列表框回调
	 */
	public interface DialogListCallback {
		void callbackByList(int index);
	}

	/**
	 * 确认框：确定回调true，取消回调false
	 */
	public static void showAlert(Context context, String title, String message, final DialogCallback callback) {
		AlertDialog.Builder _builder = new AlertDialog.Builder(context);
		if (title != null && title.length() > 0)
			_builder.setTitle(title);
		_builder.setMessage(message);
		_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callback != null)
					callback.callback(true);
			}
		});
		_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callback != null)
					callback.callback(false);
			}
		});
		_builder.create().show();
	}

	/**
	 * 列表框：点中第几项回调第几项
	 */
	public static void showListAlert(Context context, String[] items, final DialogListCallback callback) {
		AlertDialog.Builder _builder = new AlertDialog.Builder(context);
		_builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callback != null)
					callback.callbackByList(which);
			}
		});
		_builder.create().show();
	}

	/**
	 * 单选框：index为默认选中项；选中后回调，回调里setChooseNum(0)时保持打开，由closeDialog关闭
	 */
	public static void showAlert(Context context, String[] items, int index, final DialogListCallback callback) {
		chooseNum = -1;
		AlertDialog.Builder _builder = new AlertDialog.Builder(context);
		_builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null)
					callback.callbackByList(which);
				if (chooseNum != 0) {
					dialog.dismiss();
					mChooseDialog = null;
				}
			}
		});
		mChooseDialog = _builder.create();
		mChooseDialog.show();
	}

	public static void setChooseNum(int num) {
		chooseNum = num;
	}

	/**
	 * 关闭单选框
	 */
	public static void closeDialog() {
		if (mChooseDialog != null) {
			if (mChooseDialog.isShowing())
				mChooseDialog.dismiss();
			mChooseDialog = null;
		}
		chooseNum = -1;
	}
}
