/*
 * Shows a dialog with the given student name as soon as it is constructed, and exposes its text
 * and close views for the caller to wire; dismiss closes it.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class AnserfirstScucessview {
	public TextView  student_name;
	public ImageView closebtn;
	Activity context;
	public TextView prisehe;
	public TextView againone;
	 android.app.Dialog mDialog;
	 
	public AnserfirstScucessview(Activity mcontext,String stuname) {
		context = mcontext;
		mDialog = new android.app.Dialog(context, R.style.fdialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.viestoanserfirstscucesslayout, null);
		againone= (TextView) view.findViewById(R.id.againone);
		prisehe = (TextView) view.findViewById(R.id.prisehe);
		student_name = (TextView) view.findViewById(R.id.student_name);
		student_name.setText(stuname);
		 closebtn =(ImageView) view.findViewById(R.id.closebtn);
		mDialog.setContentView(view);
		mDialog.show();
		// Set after show, this still stops taps outside the dialog from cancelling it; closebtn
		// gets no listener here.
		mDialog.setCanceledOnTouchOutside(false);
		
	}
	
	
	
	public void dismiss(){
		mDialog.dismiss();
	}
}
