/*
 * Builds a dialog with the fdialog style from independpriselayout and shows it from the
 * constructor. The list, confirm button, close image and empty-data layout are public fields that
 * the caller fills and wires afterwards, and dismiss closes the dialog.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvetro.traceclass.R;

public class IndependentPriseView {
    Activity context;
    android.app.Dialog mDialog;
    public Button opretionselectsure;
    public   ListView bbt_independetopgridview;
    public ImageView closebtn;
    public LinearLayout nodatalayout;

    public IndependentPriseView(Activity context) {


        this.context = context;
        mDialog = new android.app.Dialog(context, R.style.fdialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.independpriselayout, null);
        bbt_independetopgridview = (ListView)view.findViewById(R.id.bbt_independetopgridview);
        opretionselectsure = (Button)view.findViewById(R.id.opretionselectsure);
        closebtn = (ImageView)view.findViewById(R.id.closebtn);
        nodatalayout = (LinearLayout)view.findViewById(R.id.nodatalayout);
        mDialog.setContentView(view);
        // The dialog is already visible when the constructor returns, so adapters and listeners
        // are attached to a showing dialog.
        mDialog.show();
    }
    public void dismiss(){
        mDialog.dismiss();
    }
}
