/*
 * Opens a full-screen dialog with no title bar holding the push layout as soon as it is
 * constructed. Through the public fields, the caller fills actionListview and can toggle
 * nodatalayout. dismiss closes the dialog created here.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvetro.traceclass.R;

public class PushWindow {

    public ImageView imageView;
    public ListView actionListview;
    public LinearLayout nodatalayout;


    android.app.Dialog mDialog = null;
    Activity context;


    public PushWindow(Activity context){

        this.context = context;
        mDialog = new android.app.Dialog(context, android.R.style.Theme_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pushviewlayout, null);


        imageView = (ImageView) view.findViewById(R.id.floimag);
        actionListview = (ListView) view.findViewById(R.id.pushlistview);
        nodatalayout = (LinearLayout) view.findViewById(R.id.nodatalayout);

        // The dialog is shown inside the constructor, so each new instance opens another window.
        mDialog.setContentView(view);
        mDialog.show();

    }

    public void dismiss(){
        mDialog.dismiss();
    }

}
