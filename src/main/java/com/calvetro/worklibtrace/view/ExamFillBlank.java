/*
 * Builds a fill-in-the-blank question as a vertical column of FillBlankLayout entries, one per
 * ';'-separated part of the first reference answer. Each edit in any blank runs a text watcher.
 * The watcher joins all blanks through getAnswerContent, grades the result with isCorrect and
 * writes answer, correctness and score into examBean before notifying onViewChangeListener.
 * initAnswer splits a saved string back across the blanks. chooseList keeps the blanks in display
 * order, so both directions line up by index.
 */
package com.calvetro.worklibtrace.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welridex.core.Lite;
import com.calvetro.compat.StringCompat;
import com.calvetro.traceclass.exam.ExamAnswerChoose;
import com.calvetro.traceclass.exam.view.FillBlankLayout;
import com.calvetro.worklibtrace.BaseExamBean_lib;
import com.calvetro.worklibtrace.model.Qans;

import java.util.List;

public class ExamFillBlank extends BaseExam_lib {

    /**
     * After initExam this holds the blank from the last loop pass, and onViewFocusChange acts on
     * this one view.
     */
    private FillBlankLayout view;

    public ExamFillBlank(Context context, BaseExamBean_lib examBean, boolean isEditExam) {
        super(context, examBean, isEditExam);
    }

    @Override
    public void initExam() {
        LinearLayout llayout = new LinearLayout(getContext());
        llayout.setOrientation(LinearLayout.VERTICAL);
        llayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // There is one blank when there is no reference answer. Otherwise a reference such as
        // "red;blue;green" splits into three blanks.
        int itemNum = 1;
        if (examBean.getQans() != null && examBean.getQans().size() > 0) {
            String[] qaitemArray = examBean.getQans().get(0).getQaitemcont().split(";");
            itemNum = qaitemArray.length;
        }

        for (int i = 0; i < itemNum; i++) {
            // When chooseList already has exactly itemNum entries from an earlier call, the same
            // blank views are reused, so what was typed in them stays.
            if (chooseList.size() == itemNum) {
                view = (FillBlankLayout) chooseList.get(i).view;
            } else {
                FillBlankLayout.FillBlankBean bean = new FillBlankLayout.FillBlankBean("(" + (i + 1) + ") ", "");
                view = new FillBlankLayout(getContext(), bean, true, new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // This runs after every edit. The score is the parsed qascore when the
                        // joined answer matches and 0 otherwise, and a null qascore leaves the
                        // earlier score unchanged.
                        examBean.setShowResult(false);
                        examBean.setAnswerData(getAnswerContent());
                        examBean.setIsCorrect(isCorrect());
                        if (isCorrect() != null && isCorrect()) {
                            if (examBean.getQascore() != null) {
                                examBean.setSelfScore(Float.parseFloat(examBean.getQascore()));
                            }
                        } else {
                            examBean.setSelfScore(0f);
                        }
                        if (onViewChangeListener != null) {
                            onViewChangeListener.onViewChange(examBean);
                        }
                    }
                });

                ExamAnswerChoose choose = new ExamAnswerChoose(String.valueOf(i), view);
                chooseList.add(choose);
            }
            // A view can have only one parent, so a reused blank is detached from its previous
            // layout first, or addView would throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            llayout.addView(view);
        }
        addView(llayout);
    }

    /**
     * Joins the blanks in chooseList order with ';' and writes a single space for an empty blank
     * so positions are kept. For example, "a", an empty blank and "c" give "a; ;c". Returns null
     * when no blank has content.
     */
    @Override
    public String getAnswerContent() {
        boolean isHaveContent = false;
        StringBuffer stringBuffer = new StringBuffer();
        int count = chooseList.size();
        for (int k = 0; k < count; k++) {
            ExamAnswerChoose choose = chooseList.get(k);
            {
                View view = choose.view;
                EditText et = ((FillBlankLayout) (view)).edit;
                // Because an empty blank appends a space, the buffer is non-empty after the first
                // blank, so a separator goes between every pair of blanks.
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(";");
                }
                if (StringCompat.isNotNull(et.getText().toString())) {
                    isHaveContent = true;
                    stringBuffer.append(et.getText().toString());
                } else {
                    stringBuffer.append(" ");
                }
            }
        }
        return isHaveContent ? stringBuffer.toString() : null;
    }

    /**
     * Returns null when examBean has no reference list. Returns true only when the whole joined
     * answer equals the first reference text character for character, and false otherwise,
     * including when every blank is empty.
     */
    @Override
    public Boolean isCorrect() {
        Boolean correct = null;
        final String answer = getAnswerContent();
        final List<Qans> qans = examBean.getQans();
        if (null == qans) {
            return null;
        }
        correct = false;
        if (qans.size() > 0) {
            {
                Qans qan = qans.get(0);
                String qaitemcont = qan.getQaitemcont();
                if (null != qaitemcont) {
                    if (qaitemcont.equals(answer)) {
                        return true;
                    }
                }
            }
        }
        return correct;
    }

    /**
     * Splits the saved string on ';' and writes part k into blank k. setText fires each blank's
     * text watcher, so examBean is regraded and the listener notified once per blank. A null
     * string, or one with fewer parts than blanks, raises an exception that is caught and printed,
     * and blanks already written keep their text.
     */
    @Override
    public void initAnswer(String answer) {
        StringBuffer stringBuffer = new StringBuffer();
        int count = chooseList.size();
        ExamAnswerChoose choose;
        try {
            String[] ansArray = answer.split(";");
            for (int k = 0; k < count; k++) {
                choose = chooseList.get(k);
                {
                    View view = choose.view;
                    EditText et = ((FillBlankLayout) (view)).edit;
                    if (" ".equals(ansArray[k])) {
                        et.setText(" ");
                    } else {
                        et.setText(ansArray[k]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs and forwards isFocus to the stored blank in both branches, whether or not currentIndex
     * equals examViewListIndex.
     */
    @Override
    public void onViewFocusChange(int currentIndex, boolean isFocus) {
        if (currentIndex == examViewListIndex) {// 当前是否需要获取焦点
            if (view instanceof FillBlankLayout) {
                Lite.logger.i("test", "焦点改变：" + currentIndex + " " + isFocus);
                view.setEditFocus(isFocus);
            }
        } else {
            if (view instanceof FillBlankLayout) {
                Lite.logger.i("test", "焦点改变：" + currentIndex + " " + isFocus);
                view.setEditFocus(isFocus);
            }
        }
    }
}
