/*
 * Shows at once a score dialog in the fdialog style built from getscoremachinelayout, binding the
 * student-name text, score text and close image to public fields for the caller to fill in and
 * wire up; dismiss closes it.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class GetScoreFromeservice_MachineView {
	Activity context;
	android.app.Dialog mDialog;
	public TextView score_studentname;
	public ImageView fzimg;
	public ImageView byimg;
	public ImageView cyimg;
	public TextView getscore;
	public ImageView closebtn;

	public GetScoreFromeservice_MachineView(Activity context) {
		this.context = context;
		mDialog = new android.app.Dialog(context,R.style.fdialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.getscoremachinelayout, null);
		score_studentname = (TextView) view.findViewById(R.id.score_studentname);
		getscore = (TextView) view.findViewById(R.id.getscore);
		closebtn = (ImageView) view.findViewById(R.id.closebtn);
		mDialog.setContentView(view);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);//点击周围不会消失
	}

	public void dismiss() {
		mDialog.dismiss();
	}

}
