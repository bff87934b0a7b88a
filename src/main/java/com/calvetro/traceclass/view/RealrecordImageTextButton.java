package com.calvetro.traceclass.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 课堂活动记录列表里的操作按钮（收卷、学情、展示...），可换按钮背景
 */
public class RealrecordImageTextButton extends ImageTextButton {

    public RealrecordImageTextButton(Context context) {
        super(context);
    }

    public RealrecordImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setbtnbacground(int resid) {
        setBackgroundResource(resid);
    }
}
