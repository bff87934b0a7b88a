/*
 * Shows a white, full-screen loading dialog that cannot be cancelled, with three images shown one
 * at a time in turn. A Handler runnable that reposts itself drives the images. The constructor
 * starts that loop and shows the dialog, and dimiss stops the loop and closes it. Tapping the back
 * area finishes the whole host activity instead. netexcptionlayout is exposed so callers can show
 * it.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvetro.traceclass.R;

public class QRloeadingView {
    public ImageView qrloeadingimg1;
    public ImageView qrloeadingimg2;
    public ImageView qrloeadingimg3;
    public RelativeLayout netexcptionlayout;
    public android.app.Dialog mDialog = null;
    LinearLayout backlayout;
    Activity context;
    public QRloeadingView(final Activity context){
        this.context = context;
        mDialog = new android.app.Dialog(context, android.R.style.Theme_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.qrloeadinglayout, null);

        qrloeadingimg1= (ImageView) view.findViewById(R.id.qrloeadingimg1);
        qrloeadingimg2= (ImageView) view.findViewById(R.id.qrloeadingimg2);
        qrloeadingimg3= (ImageView) view.findViewById(R.id.qrloeadingimg3);
        backlayout= (LinearLayout) view.findViewById(R.id.backlayout);
        netexcptionlayout = (RelativeLayout) view.findViewById(R.id.netexcptionlayout);
        mDialog.setContentView(view);
         // mHandler and runnable are field initializers, which run before this constructor body,
         // so both exist when posted. The first image change runs only after the constructor
         // returns and the looper reaches the message.
         mHandler.post(runnable);
        Window window = mDialog.getWindow();
        window.getDecorView().getRootView().setBackgroundColor(Color.WHITE);
        // Because the dialog cannot be cancelled, the back key does not close it; backlayout's
        // click handler is the way out.
        mDialog.setCancelable(false);
        mDialog.show();
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              context.finish();
            }
        });

    }
    AnimationDrawable anim;

    final Handler mHandler = new Handler();
    /**
     * Index of the image to show next. It goes 0, 1, 2 and back to 0, so one full cycle takes
     * three ticks, or 600 ms.
     */
    int i=0;
    // Cycles the three loading images every 200 ms
    Runnable  runnable = new Runnable() {
        @Override
        public void run() {
            setimg();
            mHandler.postDelayed(this, 200);
        }
    };
    void setimg(){
       switch (i){
           case 0:
               qrloeadingimg1.setVisibility(View.VISIBLE);
               qrloeadingimg2.setVisibility(View.INVISIBLE);
               qrloeadingimg3.setVisibility(View.INVISIBLE);
               i=1;
               break;
           case 1:
               qrloeadingimg1.setVisibility(View.INVISIBLE);
               qrloeadingimg2.setVisibility(View.VISIBLE);
               qrloeadingimg3.setVisibility(View.INVISIBLE);
               i=2;
               break;
           case 2:
               qrloeadingimg1.setVisibility(View.INVISIBLE);
               qrloeadingimg2.setVisibility(View.INVISIBLE);
               qrloeadingimg3.setVisibility(View.VISIBLE);
               i=0;
               break;
       }

    }
    public void dimiss(){
        // Removing the callback first stops the runnable from reposting itself once the dialog is
        // gone.
        mHandler.removeCallbacks(runnable);
        mDialog.dismiss();
    }
}
