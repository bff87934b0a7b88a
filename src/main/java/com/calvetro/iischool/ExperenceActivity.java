/*
 * Shows a dialog-only screen whose text and buttons depend on whether the user is a parent, and
 * reports the tapped button to the caller as the activity result. Content is chosen only when a
 * login result is cached under "_user_login"; the dialog is built and shown either way.
 */
package com.calvetro.iischool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Window;

import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;

public class ExperenceActivity extends ToolsBaseActivity {
	LoginResult loginResult;
	private String titleStr;
	private String messageStr;
	private String positiveStr;
	private String negativeStr;
	private boolean isParent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		// With no cached login, all strings stay null and isParent stays false, so the dialog
		// takes the single-button non-parent form.
		if (loginResult != null) {
			if(UserType.getInstance().isParent()){
				// isParent decides both the result of the positive button and whether a negative
				// button exists.
				isParent = true;
				titleStr = "温馨提示";
				messageStr = "当前您是体验套餐用户，请尽快购买相应套餐，谢谢！";
				positiveStr = "购买套餐";
				negativeStr = "继续体验";
			}else {
				titleStr = "温馨提示";
				messageStr = "当前您是体验套餐用户，请尽快通知家长购买相应套餐，谢谢！";
				positiveStr = "继续体验";
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ExperenceActivity.this, R.style.lib_tools_view_AlertDialogCustom));
		builder.setTitle(titleStr);
		builder.setMessage(messageStr);

		builder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// Example: a parent tapping the positive button gives RESULT_OK, while a
				// non-parent tapping the only button gives RESULT_CANCELED.
				if (isParent) {
					ExperenceActivity.this.setResult(RESULT_OK, intent);
				} else {
					ExperenceActivity.this.setResult(RESULT_CANCELED, intent);
				}
				dialog.dismiss();
				ExperenceActivity.this.finish();
			}
		});

		if(isParent){
			builder.setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					ExperenceActivity.this.setResult(RESULT_CANCELED, intent);
					dialog.dismiss();
					ExperenceActivity.this.finish();
				}
			});
		}
		
		Dialog experenceDialog = builder.create();
		// Taps outside the dialog do not close it.
		experenceDialog.setCanceledOnTouchOutside(false);
		experenceDialog.show();
	}
}
