/*
 * An indeterminate, cancelable progress dialog that arms a 30-second one-shot Timer each time it
 * starts and cancels it when it stops. If the timer fires and a Handler was supplied, the handler
 * gets a message with what -1 and the timeout string as obj. Without a handler the dialog
 * dismisses itself if it is still showing.
 */
package com.calvetro.traceclass.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calvetro.traceclass.R;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectProgressDialog extends ProgressDialog {
	
	public static final String TAG = "ProgressDialog";
	private Timer mTimer = null;
	private long mTimeOut = 30 * 1000;
	private Handler mHandler;
	
	public ConnectProgressDialog(Context context, String msg, Handler handler) {
		super(context);
		setMessage(msg);
		setIndeterminate(true);
		setCancelable(true);
		mHandler = handler;	
	}

	public void changeMessage(String msg)
	{
		setMessage(msg);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling on stop keeps a timeout from firing after the dialog has closed. onStart
		// creates a fresh Timer on every start.
		if(mTimer!=null)
		{
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// on timeout, report to the handler or close the dialog
			if (mTimeOut != 0)
			{
				mTimer = new Timer();
				TimerTask timerTast = new TimerTask()
				{
					@Override
					public void run() 
					{
						if (mHandler != null)
						{
							Message msg = mHandler.obtainMessage();
							msg.what = -1;
							msg.obj = getContext().getString(R.string.networkerror_receive_msg_timeout);
							mHandler.sendMessage(msg);
						}
						else
						{
							if (isShowing())
							{
								dismiss(); 
							}
						}
					}
				};
				mTimer.schedule(timerTast, mTimeOut);
			}
	}
}
