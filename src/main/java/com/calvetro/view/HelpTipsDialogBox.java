/*
 * An AlertDialog that shows a title and a body text in a custom layout with two buttons. It
 * reports which button was pressed through OnConfirmButtonClickListener: true for help and false
 * for close. The constructor only stores the strings. onCreate inflates the layout, sizes the main
 * panel and fills in the text. Because onClick reads the listener at click time, it can be set
 * before or after the dialog is shown. Clicking a button does not dismiss the dialog.
 */
package com.calvetro.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;

public class HelpTipsDialogBox extends AlertDialog implements View.OnClickListener {
    private String titleStr, contentStr;
    private TextView titleTextview;
    private TextView cotentTextview;
    private Activity activity;
    private RelativeLayout mainLayout;
    private Button closeBtn, helpBtn;
    public HelpTipsDialogBox(Activity activity, String titleStr, String contentStr,int theme) {
        super(activity,theme);
        this.activity = activity;
        this.titleStr = titleStr;
        this.contentStr = contentStr;
    }

    /**
     * Callback for the two buttons; the flag is true when help was pressed and false when close
     * was pressed.
     */
    public interface OnConfirmButtonClickListener {
        void onConfirmClick(boolean flag);
    }

    private OnConfirmButtonClickListener onConfirmButtonClickListener;

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener onConfirmButtonClickListener) {
        this.onConfirmButtonClickListener = onConfirmButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_tips_dialog);
        DisplayMetrics dm = new DisplayMetrics();
        int mDialogWidth = activity.getResources().getDisplayMetrics().widthPixels;
        mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
        // The panel gets four fifths of the activity's screen width, multiplied before dividing;
        // for example, 1080 px gives 864 px.
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(mDialogWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.setGravity(Gravity.CENTER);
        titleTextview = (TextView) this.findViewById(R.id.title_textview);
        // When the string is not accepted, the title text from the layout stays as it is.
        if(StringCompat.isNotNull(titleStr)){
           titleTextview.setText(titleStr);
        }
        cotentTextview = (TextView)this.findViewById(R.id.content_textview);
        if(StringCompat.isNotNull(contentStr)){
            cotentTextview.setText(contentStr);
        }
        closeBtn = (Button) this.findViewById(R.id.close);
        closeBtn.setOnClickListener(this);
        helpBtn = (Button) this.findViewById(R.id.help);
        helpBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // With no listener set, clicks on either button do nothing.
            if (onConfirmButtonClickListener != null) {
                if (v.getId() == R.id.help) {
                    onConfirmButtonClickListener.onConfirmClick(true);
                } else if (v.getId() == R.id.close) {
                    onConfirmButtonClickListener.onConfirmClick(false);
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
