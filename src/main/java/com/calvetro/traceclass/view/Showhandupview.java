/*
 * Builds and at once shows a dialog with the fdialog style and the showhanduplayout content. The
 * allow and deny texts, the close image and one extra text view are public fields, so callers
 * attach click listeners or text after construction and close the dialog through dismiss.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class Showhandupview {
    Activity context;
    Dialog mDialog;
   public TextView noallow,allow;
    public ImageView closebtn;
    public TextView windingissuedtextview;
    public Showhandupview(Activity context)
    {
        this.context = context;
        mDialog = new Dialog(context, R.style.fdialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.showhanduplayout, null);
        noallow =(TextView)view.findViewById(R.id.noallow);
        allow=(TextView)view.findViewById(R.id.allow);
        closebtn=(ImageView)view.findViewById(R.id.closebtn);
        windingissuedtextview=(TextView)view.findViewById(R.id.windingissuedtextview);
        mDialog.setContentView(view);
        // Showing happens inside the constructor, so every new instance appears on screen
        // immediately.
        mDialog.show();
    }


    public void dismiss()
    {
        mDialog.dismiss();
    }
}
