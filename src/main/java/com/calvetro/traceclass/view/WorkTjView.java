/*
 * Builds a dialog from a fixed layout and shows it inside the constructor, exposing two content
 * sections, their images and a close button as public fields for the caller to wire up. Both
 * sections start with tag 0, a state value the caller can read and change through getTag and
 * setTag. Touches outside use the dialog's default cancel behaviour, and dismiss closes it.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvetro.traceclass.R;

public class WorkTjView {

	Dialog mDialog;
	Activity context;
	public ImageView allrankimg;
	public ImageView allworkimg;
	public LinearLayout allworklinerlayout;
	public LinearLayout allranklinerlayout;
	public ImageView closebtn;
	
	public WorkTjView(Activity context) {
		this.context = context;
		mDialog = new Dialog(context, R.style.fdialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.worktjlayout, null);

		allworklinerlayout = (LinearLayout) view
				.findViewById(R.id.allworklinerlayout);
		allworklinerlayout.setTag(0);
		allranklinerlayout = (LinearLayout) view
				.findViewById(R.id.allranklinerlayout);
		allranklinerlayout.setTag(0);

		allrankimg = (ImageView) view.findViewById(R.id.allrankimg);
		allworkimg = (ImageView) view.findViewById(R.id.allworkimg);
		closebtn = (ImageView) view.findViewById(R.id.closebtn);

		mDialog.setContentView(view);
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
