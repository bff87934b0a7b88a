/*
 * Builds and immediately shows a dialog from grouppriselayout in the constructor, exposing its
 * list view and confirm text as public fields for the caller to fill and wire. Only the close
 * image is handled here, and it dismisses the dialog.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class Groupprise {
    public ListView bbt_independetopgridview;

    public TextView  sureprise;//确定
    public ImageView closebtn;//关闭
    android.app.Dialog mDialog;

    Activity context;
    public Groupprise(Activity context){
        this.context=context;
        mDialog = new android.app.Dialog(context, R.style.fdialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.grouppriselayout, null);
        bbt_independetopgridview = (ListView) view
                .findViewById(R.id.groupprisegridview);
        sureprise = (TextView) view.findViewById(R.id.sureprise);
        closebtn = (ImageView) view.findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mDialog.setContentView(view);
        // Shown from the constructor, so each new instance opens its own dialog. The outside-touch
        // setting is left at the dialog default.
        mDialog.show();
    }
    public void dismiss(){
        mDialog.dismiss();
    }
}
