package com.calvetro.traceclass.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 学情分析列表里的按钮（实时分析、题目正确率、成绩分析、过程分析）
 */
public class LearningImageTextButton extends ImageTextButton {

    public LearningImageTextButton(Context context) {
        super(context);
    }

    public LearningImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
