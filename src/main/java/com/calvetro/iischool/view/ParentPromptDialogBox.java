/*
 * Shows a prompt dialog sized to the screen, with a confirm image and a checkbox. Pressing confirm
 * passes whether the box is ticked to the OnShowPromptClickListener. The dialog does not dismiss
 * itself, so the listener decides what happens next, and it must be set before the user can press
 * confirm.
 */
package com.calvetro.iischool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvetro.iischool.R;

/**
 * 家长的温馨提示弹出框
 */
public class ParentPromptDialogBox extends AlertDialog implements View.OnClickListener {

    private ImageView confirmImg;
    private Context context;
    private CheckBox nextNotShow;
    private RelativeLayout mainLayout;
    private OnShowPromptClickListener onShowPromptClickListener;

    public ParentPromptDialogBox(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setOnShowPromptClickListener(OnShowPromptClickListener onShowPromptClickListener) {
        this.onShowPromptClickListener = onShowPromptClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_prompt_dialog);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();

        int screenWdith = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The main layout takes four fifths of the screen width and three fifths of its height in
        // pixels; on a 1080 by 1920 screen that is 864 by 1152.
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWdith * 4 / 5, screenHeight * 3 / 5));

        nextNotShow = (CheckBox) findViewById(R.id.next_not_show);

        confirmImg = (ImageView) findViewById(R.id.confirm);
        confirmImg.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            // Ends up equal to the checkbox state at the moment confirm is pressed.
            boolean nextNotShowPrompt = false;
            if (nextNotShow.isChecked()) {
                nextNotShowPrompt = true;
            }
            onShowPromptClickListener.onShowPromptClick(nextNotShowPrompt);
        }
    }

    /**
     * 回调显示窗口方法
     */
    public interface OnShowPromptClickListener {
        void onShowPromptClick(boolean nextNotShowPrompt);
    }
}
