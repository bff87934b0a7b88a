/*
 * Shows a full-screen hint dialog that counts down five, four, three, two, one, one digit per
 * second, while each digit grows from small to large within its second. Two runnables share one
 * Handler: one changes the digit every second, the other steps the text size every 100 ms. Both
 * start together at the end of onCreate, after the views they write to have been found.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;

public class CountDownDialog extends AlertDialog {
    private RelativeLayout mainLayout;
    private TextView hintNum;
    private TextView hint;
    private Activity activity;
    /**
     * Next digit to show; it counts down past zero to -1, after which nothing is reposted.
     */
    private int num1 = 5;
    private String hintStr;
    private Runnable countDownRunnable = new Runnable() {
		public void run() {
            // Trace from 5: the runs at 0 s through 4 s show 5, 4, 3, 2, 1 and each reposts itself
            // a second later; the run at 5 s finds 0, clears the text and stops.
            if(num1>0){
            	String value = String.valueOf(num1);
                hintNum.setText(value);
                handler.postDelayed(this, 1000);
            }else{
            	hintNum.setText(null);
            }
            num1--;
        }
    };
    private Handler handler = new Handler();
    private int time = 0;
    private Runnable textSizeRunnable = new Runnable() {
		public void run() {
            // Runs 51 times, for time 0 to 50, 100 ms apart, so it ends at the same 5 s mark as
            // the countdown.
            if (time <= 50) {
            	// Size is 10 × (time % 10 + 1) sp, so within each second the digit grows from 10
            	// to 100 and drops back to 10 as the next digit appears.
            	switch(time%10){
            	case 0:
            		hintNum.setTextSize(10);
            		break;
            	case 1:
            		hintNum.setTextSize(20);
            		break;
            	case 2:
            		hintNum.setTextSize(30);
            		break;
            	case 3:
            		hintNum.setTextSize(40);
            		break;
            	case 4:
            		hintNum.setTextSize(50);
            		break;
            	case 5:
            		hintNum.setTextSize(60);
            		break;
            	case 6:
            		hintNum.setTextSize(70);
            		break;
            	case 7:
            		hintNum.setTextSize(80);
            		break;
            	case 8:
            		hintNum.setTextSize(90);
            		break;
            	case 9:
            		hintNum.setTextSize(100);
            		break;
            	}
				handler.postDelayed(this, 100);	            
            }
            time++;
        }
    };
    
    public CountDownDialog(Activity activity, String hintStr) {
		super(activity);
		this.activity = activity;
		this.hintStr = hintStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (CommonTool.isTablet(activity)) {
			setContentView(R.layout.answer_hint_pad);
		} else {
			setContentView(R.layout.answer_hint);
		}
		mainLayout = (RelativeLayout) findViewById(R.id.answer_hint);
		DisplayMetrics dm = new DisplayMetrics(); 
 		dm = activity.getResources().getDisplayMetrics(); 
 		int screenWidth = dm.widthPixels; 
 		int screenHeight = dm.heightPixels; 
 		// Stretches the root layout to the full display size in pixels, whatever size the layout
 		// file gives it.
 		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,screenHeight));
		hintNum = (TextView) findViewById(R.id.hint_num);
		hint = (TextView) findViewById(R.id.hint);
		hint.setText(hintStr);
		
		// Both are posted with no delay on the same Handler, so the countdown's first run comes
		// before the first size change.
		handler.postDelayed(countDownRunnable, 0);
		handler.postDelayed(textSizeRunnable, 0);
	}

}
