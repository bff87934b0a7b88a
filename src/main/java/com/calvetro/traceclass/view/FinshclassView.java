/*
 * Builds and shows at once an end-of-class rating dialog from finishclasslayout in the fdialog
 * style. Its text views, three RelativeLayout panels and rating bar are exposed as public fields
 * so the caller can fill them in and react to taps; dismiss closes it.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class FinshclassView {
	Activity context;
	android.app.Dialog mDialog;
	public TextView cencel;
	public TextView sure;
	public TextView student_name;
	public TextView curentdown;
	public RelativeLayout finshclasslayouone;
	public RelativeLayout finshclasslayouttwo;
	public RelativeLayout finshclasslayouthree;
	public RatingBar ratingBar;
	public TextView show;
	public TextView close;
    
	public FinshclassView(Activity context) {
		this.context = context;
		mDialog = new android.app.Dialog(context,R.style.fdialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		// 下课评分
		View view = inflater.inflate(R.layout.finishclasslayout, null);
		cencel=(TextView) view.findViewById(R.id.cencel);
		sure=(TextView) view.findViewById(R.id.sure);
		student_name=(TextView) view.findViewById(R.id.student_name);
		curentdown=(TextView) view.findViewById(R.id.curentdown);
		finshclasslayouone=(RelativeLayout) view.findViewById(R.id.finshclasslayouone);
		finshclasslayouttwo=(RelativeLayout) view.findViewById(R.id.finshclasslayouttwo);
		finshclasslayouthree=(RelativeLayout) view.findViewById(R.id.finshclasslayouthree);
		// The rating bar is bound to the view with id rbPoint.
		ratingBar=(RatingBar) view.findViewById(R.id.rbPoint);
		show=(TextView) view.findViewById(R.id.show);
		close=(TextView) view.findViewById(R.id.close);
		
		
		
		mDialog.setContentView(view);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);//点击周围不会消失
	}

	/**
	 * Closes the underlying dialog created in the constructor.
	 */
	public void dismiss() {
		mDialog.dismiss();
	}

}
