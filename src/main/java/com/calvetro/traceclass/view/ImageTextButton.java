package com.calvetro.traceclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上图下文字的按钮（工具栏）
 */
public class ImageTextButton extends LinearLayout {

    protected ImageView imageView;
    protected TextView textView;

    public ImageTextButton(Context context) {
        this(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            CharSequence text = null;
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (textRes != 0) {
                text = context.getText(textRes);
            } else {
                text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            }
            if (text != null) {
                textView.setText(text);
            }
        }
    }

    public void setImgResource(int resourceID) {
        imageView.setImageResource(resourceID);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
