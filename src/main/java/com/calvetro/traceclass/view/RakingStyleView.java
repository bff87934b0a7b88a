/*
 * Opens a dialog in the fdialog style showing a ranking list, three selectable layouts with their
 * icons, and a close button. All of these are public fields for the caller to wire. The dialog is
 * shown as soon as the object is built, and dismiss closes it.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvetro.traceclass.R;

public class RakingStyleView {

    public ListView rankinglist;
    public LinearLayout rankingfz_layout;
    public LinearLayout rankingby_layout;
    public LinearLayout rankingcy_layout;
    public ImageView fzimg;
    public ImageView byimg;
    public ImageView cyimg;
    public ImageView closebtn;//关闭按钮


    android.app.Dialog mDialog = null;
    Activity context;


    public RakingStyleView(Activity context){

        this.context = context;
        mDialog = new android.app.Dialog(context,R.style.fdialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rankingstylelayout, null);
        rankinglist = (ListView) view.findViewById(R.id.rankinglist);
        rankingfz_layout = (LinearLayout) view.findViewById(R.id.rankingfz_layout);
        // Each of the three layouts starts with an Integer tag of 0, which callers can read back
        // with getTag and replace with setTag.
        rankingfz_layout.setTag(0);
        rankingby_layout = (LinearLayout) view.findViewById(R.id.rankingby_layout);
        rankingby_layout.setTag(0);
        rankingcy_layout = (LinearLayout) view.findViewById(R.id.rankingcy_layout);
        rankingcy_layout.setTag(0);

        fzimg = (ImageView) view.findViewById(R.id.fzimg);
        byimg = (ImageView) view.findViewById(R.id.byimg);
        cyimg = (ImageView) view.findViewById(R.id.cyimg);
        closebtn = (ImageView) view.findViewById(R.id.closebtn);

        mDialog.setContentView(view);
        mDialog.show();

    }

    public void dismiss(){
        mDialog.dismiss();
    }

}
