/*
 * Dialog offering three choices: take a photo, record, or open the record view. Each choice is
 * forwarded to a Clickpicback callback, which must be set with setclickpiccallback before any tap,
 * because the listeners call it without a null check.
 */
package com.calvetro.traceclass.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvetro.traceclass.R;

public class MultimediaView extends AlertDialog {
	// UI
	public RelativeLayout shootinglayout, recordinglayout,rememberlayout;
	Clickpicback clickpicback;

	public void setclickpiccallback(Clickpicback clickpicback){
		this.clickpicback = clickpicback;
	}

	public MultimediaView(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_dialog_multimedia);
		shootinglayout = (RelativeLayout) this
				.findViewById(R.id.shootinglayout);
		recordinglayout = (RelativeLayout) this
				.findViewById(R.id.recordinglayout);
		rememberlayout  =   (RelativeLayout) this.findViewById(R.id.rememberlayout);
		
		recordinglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The type codes, 2 for recording and 1 for shooting, are passed to the callback
				// unchanged.
				clickpicback.recordingcallback(2);
			}
		});
		
		shootinglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				clickpicback.takepicclickcallback(1);
			}
		});

		rememberlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickpicback.openrecordview();
				// Only this choice closes the dialog. The other two leave it open.
				MultimediaView.this.dismiss();
			}
		});
		
	}
	public interface Clickpicback{
		void takepicclickcallback(int type);
		void recordingcallback(int type);
		void openrecordview();
	}

}
