/*
 * Shows a dialog styled fdialog with a list, a confirm button, a close image and an empty-state
 * layout, and shows it as soon as it is constructed. The caller fills the list, toggles
 * nodatalayout, handles the button clicks and calls dismiss.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvetro.traceclass.R;

public class StatisticaLearningView {
	android.app.Dialog mDialog;
	public  ListView  learninglist;
	public  Button opretionselectsure;
	public  ImageView  closebtn;
	public LinearLayout  nodatalayout;
	Activity context;

	public StatisticaLearningView(Activity context) {
		this.context=context;
		mDialog = new android.app.Dialog(context, R.style.fdialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.learninglayout, null);
		learninglist=(ListView)view.findViewById(R.id.learninglist);
		opretionselectsure=(Button) view.findViewById(R.id.opretionselectsure);
		closebtn=(ImageView)view.findViewById(R.id.closebtn);
		nodatalayout=(LinearLayout)view.findViewById(R.id.nodatalayout);
		mDialog.setContentView(view);
		mDialog.show();

	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
