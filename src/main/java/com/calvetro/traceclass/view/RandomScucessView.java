/*
 * Shows a dialog in the fdialog style announcing the name passed to the constructor, with two text
 * actions and a close button exposed for the caller to wire. It opens on construction and ignores
 * taps outside it; dismiss closes it.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class RandomScucessView {

    public TextView againone;
    public TextView prisehe;
    public TextView student_name;
    public ImageView closebtn;//关闭按钮


    android.app.Dialog mDialog = null;
    Activity context;


    public RandomScucessView(Activity context,String name){

        this.context = context;
        mDialog = new android.app.Dialog(context,R.style.fdialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.teahcer_randomselectsucess_layout, null);
        againone = (TextView) view.findViewById(R.id.againone);
        prisehe = (TextView) view.findViewById(R.id.prisehe);
        student_name = (TextView) view.findViewById(R.id.student_name);
        student_name.setText(name);
        closebtn = (ImageView) view.findViewById(R.id.closebtn);

        mDialog.setContentView(view);
        mDialog.show();
        // This takes effect even though it is set after show. Taps outside do not close the
        // dialog, so the close button or dismiss must be used.
        mDialog.setCanceledOnTouchOutside(false);

    }

    public void dismiss(){
        mDialog.dismiss();
    }

}
