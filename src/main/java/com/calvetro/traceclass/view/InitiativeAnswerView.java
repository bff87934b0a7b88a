/*
 * Builds a dialog with the fdialog style from initiativeandswerlayout and shows it from the
 * constructor. The caller fills the public list and wires the close image afterwards, then calls
 * dismiss.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvetro.traceclass.R;

public class InitiativeAnswerView {
    Activity context;
    android.app.Dialog mDialog;
    public   ListView bbt_independetopgridview;
    public  ImageView closebtn;


    public InitiativeAnswerView(Activity context) {


        this.context = context;
        mDialog = new android.app.Dialog(context, R.style.fdialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.initiativeandswerlayout, null);
        bbt_independetopgridview = (ListView)view.findViewById(R.id.bbt_independetopgridview);
        closebtn = (ImageView)view.findViewById(R.id.closebtn);
        mDialog.setContentView(view);
        mDialog.show();
    }
    /**
     * Only closes the dialog; the list and its adapter stay as the caller set them.
     */
    public void dismiss(){
        mDialog.dismiss();
    }
}
