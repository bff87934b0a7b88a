/*
 * A Button that disables itself for three seconds each time a click listener is set. A Handler
 * message sent with a 3000 ms delay re-enables it. The lockout starts when setOnClickListener is
 * called, not when the button is clicked.
 */
package com.calvetro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;


public class FabulousButton extends Button{
    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that builds the button.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setEnabled(true);
        }
    };

    public FabulousButton(Context context) {
        super(context);
    }

    public FabulousButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FabulousButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        this.setEnabled(false);
        handler.sendEmptyMessageDelayed(1,3000);
    }
}
