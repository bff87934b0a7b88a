/*
 * Opens a full-screen, untitled share dialog on construction and picks the shareworkpic background
 * from the cached pmode value; dismiss closes it.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.traceclass.R;

public class AnswermachineshareView {

	public ImageView imageView,shareworkpic,sharepicturerec;
	Activity context;
	 android.app.Dialog mDialog;
	public AnswermachineshareView(Activity mcontext) {
		context = mcontext;
		mDialog = new android.app.Dialog(context, android.R.style.Theme_NoTitleBar);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.answermachine_sharelayout, null);
		imageView = (ImageView) view.findViewById(R.id.floimag);
		 shareworkpic  =(ImageView) view.findViewById(R.id.shareworkpic);
		 // A pmode of "1" sets fedbackpicbg and "2" sets fedbackpicbgpress; any other value keeps
		 // the layout's background.
		 String pmode = LiteEdu.tableCache.readString("pmode");
		 if (pmode.equals("1")) {
			 shareworkpic.setBackgroundResource(R.drawable.fedbackpicbg);
		} else if (pmode.equals("2")) {
			 shareworkpic.setBackgroundResource(R.drawable.fedbackpicbgpress);
		}
		
		 sharepicturerec =(ImageView) view.findViewById(R.id.sharepicturerec);
		mDialog.setContentView(view);
		// Shown inside the constructor; the public image views are left for the caller to wire.
		mDialog.show();
		
	}
	public void dismiss(){
		mDialog.dismiss();
	}
}
