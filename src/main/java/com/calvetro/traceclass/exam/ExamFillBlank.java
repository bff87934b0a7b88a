/*
 * A fill-in-the-blank exam view. initExam shows a single FillBlankLayout, reusing the one held in
 * chooseList when present. Every edit to the blank clears the show-result flag and notifies
 * onViewChangeListener. getAnswerContent joins the texts of all blanks with "#GAP#", writes
 * "^SPACE^" for empty ones, and returns null when every blank is empty. isCorrect compares that
 * string exactly with the first qans entry.
 */
package com.calvetro.traceclass.exam;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welridex.core.Lite;
import com.calvetro.traceclass.exam.view.FillBlankLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：填空题视图
 */
public class ExamFillBlank extends BaseExam {

    /**
     * The single blank, used later by initAnswer and onViewFocusChange.
     */
    private FillBlankLayout view;

    public ExamFillBlank(Context context, BaseExamBean examBean) {
        super(context, examBean);
    }

    @Override
    public void initExam() {

        LinearLayout llayout = new LinearLayout(getContext());
        llayout.setOrientation(LinearLayout.VERTICAL);
        llayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // itemNum is fixed at 1, so the reuse branch runs only when chooseList already holds
        // exactly one entry.
        int itemNum = 1;
        for (int i = 0; i < itemNum; i++) {
            if (chooseList.size() == itemNum) {
                view = (FillBlankLayout) chooseList.get(i).view;
                // A view that already has a parent cannot be added again, so it is detached before
                // being reattached below.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            } else {
                FillBlankLayout.FillBlankBean fillBlankBean = new FillBlankLayout.FillBlankBean("(" + (i + 1) + ") ", "");
                view = new FillBlankLayout(getContext(), fillBlankBean, true, new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Any edit invalidates a shown result and tells the listener that the
                        // answer changed.
                        examBean.setShowResult(false);
                        if (onViewChangeListener != null) {
                            onViewChangeListener.onViewChange(examBean);
                        }
                    }
                });
                // The choice key is the blank's index as a string, here "0".
                ExamAnswerChoose choose = new ExamAnswerChoose("" + i, view);
                chooseList.add(choose);
            }
            llayout.addView(view);
        }
        addView(llayout);
    }

    /**
     * 功能： 获取答案要提交给接口的内容
     */
    @Override
    public String getAnswerContent() {

        boolean isHaveContent=false;
        StringBuffer tempChooseAns = new StringBuffer();
        int count_mc = chooseList.size();
        for (int k = 0; k < count_mc; k++) {
            ExamAnswerChoose examAnswerChoose = chooseList.get(k);
            View view = examAnswerChoose.view;
            EditText et = ((FillBlankLayout) view).edit;
            // Adds the separator before every entry except the first. Example: the texts "a", ""
            // and "c" give "a#GAP#^SPACE^#GAP#c".
            if (tempChooseAns.length() > 0) {
                tempChooseAns.append("#GAP#");
            }
            if (!et.getText().toString().equals("")) {
                isHaveContent=true;
                tempChooseAns.append(et.getText().toString());
            } else {
                tempChooseAns.append("^SPACE^");
            }
        }
        // Returns null only when every blank is empty, which callers can read as no answer given.
        if(!isHaveContent){
            return null;
        }else{
            return tempChooseAns.toString();
        }


    }
    /**
     * 功能： 更改当前状态是否正确
     */
    @Override
    public Boolean isCorrect() {

        // Returns null only when qans is null. An empty answer or an empty qans list gives false.
        String userChooseStr = getAnswerContent();
        ArrayList<HashMap<String, Object>> qans = examBean.getQans();
        if (qans == null) {
            return null;
        }
        if (qans.size() > 0) {
            String qans_str = (String) qans.get(0).get("qaitemcont");
            if (qans_str != null && userChooseStr != null) {
                if (qans_str.equals(userChooseStr)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 功能：  设置保存的数据
     */
    @Override
    public void initAnswer(String userChooseAnswer) {

        // The whole saved string goes to the single blank as it is, with no splitting on "#GAP#".
        if (view instanceof FillBlankLayout) {
            FillBlankLayout fillBlankLayout = view;
            fillBlankLayout.setText(userChooseAnswer);
        }
    }

    @Override
    public void onViewFocusChange(int viewListIndex, boolean hasFocus) {
        // In both branches the blank's focus is set to hasFocus and the change is logged.
        if (viewListIndex == examViewListIndex) {
            if (view instanceof FillBlankLayout) {
                Lite.logger.i("test", "焦点改变：" + viewListIndex + " " + hasFocus);
                FillBlankLayout fillBlankLayout = view;
                fillBlankLayout.setEditFocus(hasFocus);
            }
        } else {
            if (view instanceof FillBlankLayout) {
                Lite.logger.i("test", "焦点改变：" + viewListIndex + " " + hasFocus);
                FillBlankLayout fillBlankLayout = view;
                fillBlankLayout.setEditFocus(hasFocus);
            }
        }
    }


}
