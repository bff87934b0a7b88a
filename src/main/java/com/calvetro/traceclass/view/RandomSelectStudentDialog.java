package com.calvetro.traceclass.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvetro.traceclass.R;

/**
 * 学生端：随机点名选中的学生
 */
public class RandomSelectStudentDialog extends Dialog {

    public TextView tv_studentname;

    public RandomSelectStudentDialog(Context context) {
        super(context, R.style.fdialog);
        View view = LayoutInflater.from(context).inflate(R.layout.tc_random_select_student_dialog, null);
        tv_studentname = (TextView) view.findViewById(R.id.tv_studentname);
        setContentView(view);
    }
}
