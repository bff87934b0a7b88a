/*
 * Full-screen popup that shows one block of text. The constructor inflates the layout, finds its
 * TextView and sizes the window to match the parent. setTextCntent replaces the displayed string.
 */
package com.calvetro.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvetro.lib_tools.R;

public class TextContentPOpWindows extends PopupWindow {

    private Context mContext;
    private LayoutInflater inflater;
    private LinearLayout contentView;
    TextView textContent;


    public TextContentPOpWindows(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        contentView=(LinearLayout)inflater.inflate(R.layout.text_content_popwindows , null);
        this.setContentView(contentView);
        textContent=(TextView)contentView.findViewById(R.id.textContent);
        this.setWidth(android.view.WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(android.view.WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable so the popup receives key input such as back while shown.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    /**
     * Only sets the TextView's text, so it works whether or not the popup is showing.
     */
    public void setTextCntent(String content){
        textContent.setText(content);
    }

}
