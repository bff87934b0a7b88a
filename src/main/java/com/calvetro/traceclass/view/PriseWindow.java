/*
 * Builds a full-screen dialog with no title bar from the praise layout and shows it at once, so
 * constructing the object is what opens it. The image views and the layout are public fields,
 * letting the caller attach handlers or change their visibility. dismiss closes the same dialog.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvetro.traceclass.R;

public class PriseWindow {

    public ImageView imageView;
    public ImageView prisezj;
    public ImageView priseqb;
    public ImageView prisezd;
    public ImageView prisefz;
    public LinearLayout prisefzlayout;


    android.app.Dialog mDialog = null;
    Activity context;


    public PriseWindow(Activity context){

        this.context = context;
        mDialog = new android.app.Dialog(context, android.R.style.Theme_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.priselayout, null);

        // These lookups search the inflated root rather than the dialog, so they work before the
        // view is attached to the dialog.
        imageView = (ImageView) view.findViewById(R.id.floimag);


        prisezj= (ImageView) view.findViewById(R.id.prisezj);
        priseqb= (ImageView) view.findViewById(R.id.priseqb);
        prisezd= (ImageView) view.findViewById(R.id.prisezd);
        prisefz= (ImageView) view.findViewById(R.id.prisefz);
        prisefzlayout= (LinearLayout) view.findViewById(R.id.prisefzlayout);


        mDialog.setContentView(view);
        mDialog.show();

    }

    public void dismiss(){
        mDialog.dismiss();
    }

}
