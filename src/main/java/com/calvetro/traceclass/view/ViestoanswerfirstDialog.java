/*
 * Builds a dialog from a fixed layout and shows it inside the constructor, so creating the object
 * is what displays it. The allow text and close image are public so the caller can attach
 * handlers. Touches outside the dialog do not cancel it, and dismiss closes it.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class ViestoanswerfirstDialog {

	Dialog mDialog;
	Activity context;
	public TextView allow;
	public ImageView closebtn;
	public ViestoanswerfirstDialog(Activity context){
		this.context = context;
		mDialog = new Dialog(context, R.style.fdialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.viestoanserfirstlayout, null);
		
		allow = (TextView) view.findViewById(R.id.allow);
		closebtn = (ImageView) view.findViewById(R.id.closebtn);
		mDialog.setContentView(view);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
	}
	public void dismiss(){
		mDialog.dismiss();
	}
}
