/*
 * Shows a full-screen, untitled dialog holding a ListView that callers fill through the public
 * pptlistview field. The dialog appears from the constructor and closes on a tap of the back
 * layout or a call to dismiss.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvetro.traceclass.R;

public class SendPptpageView {
    Dialog mDialog;
    Activity context;
     /**
      * No adapter is set here; the caller sets one after construction.
      */
     public ListView pptlistview;
    LinearLayout backlayout;
    public SendPptpageView(Activity con){
        mDialog = new Dialog(con, android.R.style.Theme_NoTitleBar);
        context =  con;
        LayoutInflater inflater = LayoutInflater
                .from(con);
        View view = inflater.inflate(R.layout.sendpptpagelayout,null);
        pptlistview= (ListView) view.findViewById(R.id.pptlistview);
        backlayout= (LinearLayout) view.findViewById(R.id.backlayout);
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);

        mDialog.show();
    }

    public void dismiss(){
        mDialog.dismiss();
    }
}
