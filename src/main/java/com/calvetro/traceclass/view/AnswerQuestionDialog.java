/*
 * Shows a dialog with a title, an answer text and a start control as soon as it is built; taps
 * outside do not close it. The close icon dismisses it, and the text views are public for the
 * caller to fill and wire.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class AnswerQuestionDialog {
	/**
	 * Public so the caller can attach its own handling; this class sets no listener on it.
	 */
	public TextView startrandom;
	public ImageView closebtn;
	public TextView qutiontitle;
	public TextView  studentanswer;
	Activity context;
	 android.app.Dialog mDialog;
	public AnswerQuestionDialog(Activity mcontext) {
		context = mcontext;
		mDialog = new android.app.Dialog(context, R.style.fdialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.simpleanswerquetionlayout, null);
		 startrandom = (TextView) view.findViewById(R.id.startrandom);
		 closebtn =(ImageView) view.findViewById(R.id.closebtn);
		 qutiontitle = (TextView) view.findViewById(R.id.qutiontitle);
		 studentanswer = (TextView) view.findViewById(R.id.studentanswer);
		 // The close icon needs no wiring from the caller, because it calls this object's dismiss.
		 closebtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		mDialog.setContentView(view);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		
	}
	
	
	
	public void dismiss(){
		mDialog.dismiss();
	}
}
