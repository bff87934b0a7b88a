package com.calvetro.traceclass.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvetro.traceclass.R;

/**
 * 学生端显示老师给的评分
 */
public class ScoreDialog extends Dialog {

    public ScoreDialog(Context context, String score) {
        super(context, R.style.fdialog);
        View view = LayoutInflater.from(context).inflate(R.layout.tc_score_dialog, null);
        ((TextView) view.findViewById(R.id.tv_score)).setText(score);
        setContentView(view);
    }
}
