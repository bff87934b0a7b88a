/*
 * Opens a full-screen, untitled dialog on construction and exposes its three image views so the
 * caller can attach handling; dismiss closes it.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calvetro.traceclass.R;

public class AnswermachinepriseView {
	public ImageView lessonprise,groupprise;
	public ImageView imageView;
	Activity context;
	 android.app.Dialog mDialog;
	public AnswermachinepriseView(Activity mcontext) {
		context = mcontext;
		mDialog = new android.app.Dialog(context, android.R.style.Theme_NoTitleBar);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.answermachine_priselayout, null);
		imageView = (ImageView) view.findViewById(R.id.floimag);
		lessonprise =(ImageView) view.findViewById(R.id.lessonprise);
		groupprise =(ImageView) view.findViewById(R.id.groupprise);
		mDialog.setContentView(view);
		// No listeners are set here, so the image views do nothing until the caller wires them.
		mDialog.show();
		
	}
	public void dismiss(){
		mDialog.dismiss();
	}
}
