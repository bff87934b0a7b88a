/*
 * Shows a one-button dialog with an optional title and message. onCreate inflates the layout and
 * sizes the main area to four fifths of the screen width. It fills in the texts and makes the
 * button text view report clicks to this dialog. onClick reads the listener field at click time,
 * so setOnConfirmButtonClickListener may be called before or after showing. The click code does
 * not dismiss the dialog.
 */
package com.calvetro.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;

public class OneSelectDialogBox extends AlertDialog implements
        android.view.View.OnClickListener {

    private OnConfirmButtonClickListener onConfirmButtonClickListener;

    private Context context;

    private String contentStr;

    private String titleStr;

    /** 主窗口区域 */
    private RelativeLayout mainLayout;

    /** 标题文本内容 */
    private TextView titleTextview;

    /** 正文文本内容 */
    private TextView cotentTextview;

    /** 按钮文本内容 */
    private TextView okTextview;

    /**
     * The theme goes to AlertDialog; the strings are only held here and are applied in onCreate.
     */
    public OneSelectDialogBox(Context context, String titleStr,
                              String contentStr, int theme) {
        super(context, theme);
        this.context = context;
        this.titleStr = titleStr;
        this.contentStr = contentStr;
    }

    /** 设置确定按钮的回调函数 */
    public void setOnConfirmButtonClickListener(
            OnConfirmButtonClickListener onConfirmButtonClickListener) {
        this.onConfirmButtonClickListener = onConfirmButtonClickListener;
    }

    /** 在此写布局代码 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_select_dialog);
        new DisplayMetrics();
        int mDialogWidth;
        // This is the full screen width in pixels, taken from the context's resources.
        mDialogWidth = context.getResources().getDisplayMetrics().widthPixels;
        mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
        // On a 1080 px wide screen the main area becomes 864 px wide, with its height wrapping its
        // content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mDialogWidth * 4 / 5,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(lp);
        mainLayout.setGravity(Gravity.CENTER);

        titleTextview = (TextView) findViewById(R.id.title_textview);
        // If StringCompat.isNotNull rejects the title, the layout's own text stays.
        if (StringCompat.isNotNull(titleStr)) {
            titleTextview.setText(titleStr);
        }

        cotentTextview = (TextView) findViewById(R.id.content_textview);
        if (StringCompat.isNotNull(contentStr)) {
            cotentTextview.setText(contentStr);
        }

        okTextview = (TextView) findViewById(R.id.btn_textview);
        // Only the button is wired, so onClick receives no other view.
        okTextview.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // With no listener set, a click does nothing; a NullPointerException thrown inside the
        // callback is caught and printed.
        try {
            if (null != onConfirmButtonClickListener) {
                if (view.getId() == R.id.btn_textview) {
                    onConfirmButtonClickListener.onConfirmClick();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public interface OnConfirmButtonClickListener {
        /**
         * 监听确定按钮的回调函数
         */
        public void onConfirmClick();
    }
}
