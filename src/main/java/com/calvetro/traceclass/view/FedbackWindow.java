/*
 * Opens a title-less dialog built from the fedbacklayout layout as soon as it is constructed. Its
 * image views and LinearLayout groups are exposed as public fields so the calling activity can
 * attach listeners and change them. The dialog stays open until dismiss is called.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvetro.traceclass.R;

public class FedbackWindow {
	Activity context;
	android.app.Dialog mDialog;
	/**
	 * Bound to the view with id floimag in the layout.
	 */
	public ImageView imageView;
	public LinearLayout fedbackpiclayout;
	public LinearLayout fedbackreclayout;
	public LinearLayout fedbackchoselayout;
	public LinearLayout fedbacksharelayout;
	public ImageView cutpic;
	public ImageView sharpic;
	public LinearLayout fedbackcutscreenlayout;
	public ImageView fedbackchoose;
	public ImageView fedbackrec;
	public ImageView fedbackpic;
	public FedbackWindow(Activity context) {
		this.context = context;
		// Uses the platform's no-title theme rather than the fdialog style the other popups here
		// use.
		mDialog = new android.app.Dialog(context,
				android.R.style.Theme_NoTitleBar);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.fedbacklayout, null);
		imageView = (ImageView) view.findViewById(R.id.floimag);
		fedbackpiclayout = (LinearLayout) view.findViewById(R.id.fedbackpiclayout);
		fedbackreclayout = (LinearLayout) view.findViewById(R.id.fedbackreclayout);
		fedbackchoselayout = (LinearLayout) view.findViewById(R.id.fedbackchoselayout);
		fedbacksharelayout = (LinearLayout) view.findViewById(R.id.fedbacksharelayout);
		
		cutpic = (ImageView) view.findViewById(R.id.cutpic);
		sharpic = (ImageView) view.findViewById(R.id.sharpic);
		
		fedbackcutscreenlayout=(LinearLayout) view.findViewById(R.id.fedbackcutscreenlayout);
		
		fedbackchoose=(ImageView) view.findViewById(R.id.fedbackchoose);
		fedbackrec=(ImageView) view.findViewById(R.id.fedbackrec);
		fedbackpic=(ImageView) view.findViewById(R.id.fedbackpic);

		// Content is set before show, so the fields above refer to the views that appear.
		mDialog.setContentView(view);
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
