package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvetro.traceclass.R;

/**
 * 录制时是否指定学生的确认框，按钮由调用者设置监听
 */
public class SpecifiedDialogBox extends Dialog {

    public TextView allow, noallow;

    public SpecifiedDialogBox(Activity context) {
        super(context, R.style.fdialog);
        View view = LayoutInflater.from(context).inflate(R.layout.tc_specified_dialog, null);
        allow = (TextView) view.findViewById(R.id.allow);
        noallow = (TextView) view.findViewById(R.id.noallow);
        setTitle(R.string.tc_specified_student_title);
        setContentView(view);
    }
}
