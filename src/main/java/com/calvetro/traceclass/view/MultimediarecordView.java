/*
 * Builds a full-screen, title-less dialog from a layout and shows it straight away. Its child
 * views are exposed as public fields for callers to wire up. The type argument picks which of two
 * panels starts visible: 1 shows the photo panel with the photo label highlighted, and 2 shows the
 * recording panel. Any other value leaves the layout's own visibility and colours untouched. The
 * two all-selected flags start false and are only held here for callers to read and toggle;
 * dismiss closes the dialog.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class MultimediarecordView {
    public LinearLayout backlayout;
    public ListView actionpicgridview;
    public LinearLayout picandrecodlayout,reclinearlayout;
    public RelativeLayout recordlayoutone, recordlayoutwo;
    android.app.Dialog mDialog;
    Activity context;
    public TextView submitTestBtn, textpic, textviewrec;
    public ListView recordlistview;
    public ImageView madiatoolsphone, madiatoolsrecording;
    public Button rec_allselected_btn, pic_allselected_btn;
    public boolean pic_isallselceted = false;
    public boolean rec_isallselceted = false;

    public MultimediarecordView(Activity context, int type) {
        LayoutInflater li;
        this.context = context;
        // Theme_NoTitleBar makes the dialog fill the screen without a title bar.
        mDialog = new android.app.Dialog(context, android.R.style.Theme_NoTitleBar);
        li = LayoutInflater.from(context);
        // The view is inflated with a null parent because it becomes the dialog's content view
        // rather than a child of an existing view.
        View view = li.inflate(R.layout.multimediarecordlayout, null);

        backlayout = (LinearLayout) view.findViewById(R.id.backlayout);
        actionpicgridview = (ListView) view.findViewById(R.id.actionpicgridview);
        picandrecodlayout = (LinearLayout) view.findViewById(R.id.picandrecodlayout);
        reclinearlayout = (LinearLayout) view.findViewById(R.id.reclinearlayout);
        
        submitTestBtn = (TextView) view.findViewById(R.id.submitTestBtn);
        recordlayoutone = (RelativeLayout) view.findViewById(R.id.recordlayoutone);
        recordlayoutwo = (RelativeLayout) view.findViewById(R.id.recordlayoutwo);
        recordlistview = (ListView) view.findViewById(R.id.recordlistview);
        textpic = (TextView) view.findViewById(R.id.textpic);
        textviewrec = (TextView) view.findViewById(R.id.textviewrec);
        madiatoolsphone = (ImageView) view.findViewById(R.id.madiatoolsphone);
        madiatoolsrecording = (ImageView) view.findViewById(R.id.madiatoolsrecording);
        rec_allselected_btn  =  (Button) view.findViewById(R.id.rec_allselected_btn);
        pic_allselected_btn  =  (Button) view.findViewById(R.id.pic_allselected_btn);

        mDialog.setContentView(view);
        // The dialog is shown before the type branch runs, so the panel switch happens on a dialog
        // that is already visible.
        mDialog.show();

        if (type == 1) {
            recordlayoutone.setVisibility(View.VISIBLE);
            recordlayoutwo.setVisibility(View.GONE);
            // The btn_back colour marks the active tab label and text_color marks the inactive
            // one. The type 2 branch swaps them.
            textpic.setTextColor(context.getResources().getColor(R.color.btn_back));
            textviewrec.setTextColor(context.getResources().getColor(R.color.text_color));
            madiatoolsphone.setVisibility(View.VISIBLE);
            madiatoolsrecording.setVisibility(View.GONE);
        } else if (type == 2) {
            recordlayoutone.setVisibility(View.GONE);
            recordlayoutwo.setVisibility(View.VISIBLE);
            textpic.setTextColor(context.getResources().getColor(R.color.text_color));
            textviewrec.setTextColor(context.getResources().getColor(R.color.btn_back));
            madiatoolsrecording.setVisibility(View.VISIBLE);
            madiatoolsphone.setVisibility(View.GONE);
        }

    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
