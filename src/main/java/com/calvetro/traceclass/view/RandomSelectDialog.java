/*
 * Opens a dialog in the fdialog style on construction, with a start text and a close button the
 * caller wires through public fields. Outside taps do not close it, but dismiss does.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class RandomSelectDialog {

    public TextView startrandom;
    public ImageView closebtn;//关闭按钮


    android.app.Dialog mDialog = null;
    Activity context;


    public RandomSelectDialog(Activity context){

        this.context = context;
        mDialog = new android.app.Dialog(context,R.style.fdialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.teahcer_randomselect_layout, null);
        startrandom = (TextView) view.findViewById(R.id.startrandom);
        closebtn = (ImageView) view.findViewById(R.id.closebtn);

        mDialog.setContentView(view);
        mDialog.show();
        // Only outside taps are ignored; cancelling with the back key stays enabled.
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void dismiss(){
        mDialog.dismiss();
    }

}
