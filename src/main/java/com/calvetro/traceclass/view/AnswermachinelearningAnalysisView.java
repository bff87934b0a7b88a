/*
 * Opens a full-screen, untitled dialog showing the learning layout on construction; only imageView
 * is looked up, and dismiss closes the dialog.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calvetro.traceclass.R;

public class AnswermachinelearningAnalysisView {

	public ImageView imageView,sharepicturerec,shareworkpic;
	Activity context;
	 android.app.Dialog mDialog;
	public AnswermachinelearningAnalysisView(Activity mcontext) {
		context = mcontext;
		mDialog = new android.app.Dialog(context, android.R.style.Theme_NoTitleBar);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.answermachine_leanringlayout, null);
		imageView = (ImageView) view.findViewById(R.id.floimag);
		mDialog.setContentView(view);
		// Shown from the constructor, so each instance opens its own dialog.
		mDialog.show();
		
	}
	public void dismiss(){
		mDialog.dismiss();
	}
}
