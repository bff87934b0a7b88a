/*
 * Wraps a platform dialog in the fdialog style around the random-select layout and exposes its
 * start text and close image so the caller can attach listeners. Constructing it shows the dialog
 * at once, and dismiss closes it.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class Dialog {
  Activity context;
	android.app.Dialog mDialog;
	public TextView startrandom;
	public ImageView closebtn;

	public Dialog(Activity context, int theme_NoTitleBar) {
		this.context = context;
		mDialog = new android.app.Dialog(context,R.style.fdialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.teahcer_randomselect_layout, null);
		startrandom = (TextView) view.findViewById(R.id.startrandom);
		closebtn = (ImageView) view.findViewById(R.id.closebtn);
		mDialog.setContentView(view);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);//点击周围不会消失
	}

	public void dismiss() {
		mDialog.dismiss();
	}

}
