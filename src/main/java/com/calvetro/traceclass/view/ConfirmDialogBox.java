/*
 * A confirmation dialog that shows a caller-supplied message with two buttons and reports the
 * choice through OnConfirmButtonClickListener: true for the ok button, false for the cancel
 * button. The message and activity are kept from construction, and the layout is built in
 * onCreate. A width can be set beforehand with setDialogSize; on tablets that width is replaced by
 * a third of the screen width. onClick itself never dismisses the dialog, so the listener decides
 * what follows.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;

public class ConfirmDialogBox extends AlertDialog implements
		android.view.View.OnClickListener 
{

	private Button finishBtn,beginClassBtn;
	private TextView contentText;
	private String text;
	private Activity activity = null;
	private int mDialogWidth = 0;

	public ConfirmDialogBox(Activity context,String text) 
	{
		super(context);
		this.text = text;
		activity = context;
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) 
	{
		
		super.setOnDismissListener(listener);
	}

	public interface OnConfirmButtonClickListener
	{
		/**
		 * 
		 * @param ret true: click the begin  class button
		 */
		public void onConfirmClick(boolean ret);
	}
	private OnConfirmButtonClickListener onConfirmButtonClickListener;
	public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener onConfirmButtonClickListener)
	{
		this.onConfirmButtonClickListener = onConfirmButtonClickListener;
	}

	/**
	 * Takes effect only if called before the dialog is first created, because onCreate reads the
	 * width once. Zero, the default, keeps the phone layout's own width.
	 */
	public void setDialogSize(int w)
	{
		mDialogWidth = w;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if(CommonTool.isTablet(activity)) {
			setContentView(R.layout.view_dialog_confirm_pad);

			DisplayMetrics dm = new DisplayMetrics();
			// Tablet width is a third of the current screen width in integer pixels; for example
			// 1200 px gives 400 px, applied with a wrapped height.
			mDialogWidth = activity.getResources().getDisplayMetrics().widthPixels;
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.view_dialog_confirm);
			linearLayout.setLayoutParams(new FrameLayout.LayoutParams(mDialogWidth*1/3, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		else {
			setContentView(R.layout.view_dialog_confirm);

			if(mDialogWidth != 0)
			{
				FrameLayout fl = (FrameLayout) findViewById(R.id.view_dialog_confirm);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl.getLayoutParams();
				lp.width = mDialogWidth;
				fl.setLayoutParams(lp);
			}
		}

		contentText = (TextView) findViewById(R.id.text);
		finishBtn = (Button) findViewById(R.id.cancelBtn);
		beginClassBtn = (Button) findViewById(R.id.okBtn);
		contentText.setText(text);
		
		beginClassBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);

	}

	/**
	 * Buttons are matched by view id, so clicks on any other view are ignored. Nothing is reported
	 * while no listener is set.
	 */
	@Override
	public void onClick(View v) 
	{
		try
		{
			if(onConfirmButtonClickListener!= null)
			{
				if(v.getId() == R.id.okBtn)
				{	
					onConfirmButtonClickListener.onConfirmClick(true);

				}
				else if(v.getId() == R.id.cancelBtn)
				{
					onConfirmButtonClickListener.onConfirmClick(false);

				}
			}
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
	}
}
