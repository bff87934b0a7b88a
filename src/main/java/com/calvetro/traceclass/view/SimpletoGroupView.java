/*
 * Inflates simplegrouplayout into a dialog styled fdialog and shows it on construction. The caller
 * attaches its own handlers to startrandom and closebtn and closes the dialog with dismiss.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class SimpletoGroupView {
	
	android.app.Dialog mDialog;
	Activity context;
	public TextView startrandom;
	public ImageView closebtn;
	public SimpletoGroupView(Activity context) {
		this.context=context;
		mDialog = new android.app.Dialog(context, R.style.fdialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.simplegrouplayout, null);
		startrandom=(TextView)view.findViewById(R.id.startrandom);
		closebtn=(ImageView)view.findViewById(R.id.closebtn);
		mDialog.setContentView(view);
		mDialog.show();
		
	}

	public void dismiss(){
		mDialog.dismiss();
	}
}
