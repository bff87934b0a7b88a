/*
 * Opens a dialog in the fdialog style on construction, with a score text view and a close button
 * exposed for the caller to fill and wire. Outside taps do not close it, but dismiss does.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class Score_MachineView {

    public ImageView fzimg;
    public ImageView byimg;
    public ImageView cyimg;
    public TextView scoretextview;
    public ImageView closebtn;//关闭按钮


    android.app.Dialog mDialog = null;
    Activity context;


    public Score_MachineView(Activity context){

        this.context = context;
        mDialog = new android.app.Dialog(context,R.style.fdialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.scoremachinelayout, null);
        closebtn = (ImageView) view.findViewById(R.id.closebtn);
       // scoretextview shows whatever text the layout gives it until the caller sets a score.
       scoretextview= (TextView) view.findViewById(R.id.scoretextview);
        mDialog.setContentView(view);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);


    }

    public void dismiss(){
        mDialog.dismiss();
    }

}
