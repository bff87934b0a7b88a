/*
 * A serializable pair of a choice key and the view that displays it, held in the exam views'
 * chooseList.
 */
package com.calvetro.traceclass.exam;

import android.view.View;

import java.io.Serializable;

/**
 * 类描述：选择题差分项信息
 */

public class ExamAnswerChoose implements Serializable {
    //选择项字符串
    public String choose;

    public ExamAnswerChoose(String choose, View view) {
        this.choose = choose;
        this.view = view;
    }

    //选择项界面
    public View view;
}
