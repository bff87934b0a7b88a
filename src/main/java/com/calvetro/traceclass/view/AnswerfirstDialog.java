/*
 * Shows a full-screen countdown dialog that closes itself. The runnable is posted at once and each
 * second writes number plus a string into tv_time, then decrements number. Once number drops below
 * 1, it stops reposting and sends message 100 one second later, which dismisses the dialog if it
 * is still showing. Both buttons dismiss it early.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;

public class AnswerfirstDialog {
	private int number = 5;
	public ImageView iv_hammer1;
	private LinearLayout bt_cancel, bt_back;
	private TextView tv_time;
	Activity context;
	 android.app.Dialog mDialog;
	public AnswerfirstDialog(Activity mcontext) {
		context = mcontext;
		mDialog = new android.app.Dialog(context, android.R.style.Theme_NoTitleBar);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view;
		if(CommonTool.isTablet(context)){
			view = inflater.inflate(R.layout.view_answer_pad, null);
		}else{
			view = inflater.inflate(R.layout.view_answer, null);
		}
		iv_hammer1 = (ImageView) view.findViewById(R.id.iv_hammer1);
		bt_cancel = (LinearLayout) view.findViewById(R.id.bt_cancel);
		bt_back = (LinearLayout) view.findViewById(R.id.bt_back);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mDialog.setContentView(view);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		// handler and runnable are already set here, because field initializers run before the
		// constructor body.
		handler.postDelayed(runnable, 0);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Skips the dismiss if a button already closed the dialog.
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				break;
			}
		}
	};

	public void dismiss(){
		mDialog.dismiss();
	}
	// 定时器
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// With number 5, the texts for 5, 4, 3, 2 and 1 appear at 0 to 4 s. At 5 s number is
			// 0, so the dialog closes at 6 s.
			if (number < 1) {
				handler.sendEmptyMessageDelayed(100, 1000);
				handler.removeCallbacks(this);
			} else {
				tv_time.setText(number
						+ context.getString(R.string.txt_finishclass_warm2));
				handler.postDelayed(this, 1000);
			}
			number--;
		}
	};

}
