/*
 * Builds a multiple-choice question as a vertical column of CheckBoxes, one per option in
 * paqaitem's option list, each marked with a symbol from the inherited chooses array. Every toggle
 * rebuilds the answer from the checked options' keys in display order and grades it against the
 * first reference answer. It then writes answer, correctness and score into examBean and notifies
 * onViewChangeListener. The column is stored as a view tag so that initAnswer can later check
 * boxes by position.
 */
package com.calvetro.worklibtrace.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calvetro.previewwork.R;
import com.calvetro.traceclass.exam.ExamAnswerChoose;
import com.calvetro.worklibtrace.BaseExamBean_lib;
import com.calvetro.worklibtrace.model.Qaitem;
import com.calvetro.worklibtrace.model.Qaitemlist;
import com.calvetro.worklibtrace.model.Qans;

import java.util.List;

//多选题
public class ExamMultiselect extends BaseExam_lib {

    public ExamMultiselect(Context context, BaseExamBean_lib examBean, boolean isEditExam) {
        super(context, examBean, isEditExam);
    }

    @Override
    public void initExam() {
        List<Qaitemlist> qaitemList = paqaitem.getQaitemlist();
        if (null == qaitemList || qaitemList.size() == 0) {
            return;
        }
        int qaitemSize = qaitemList.size();
        String qachoose;
        String qaitemcont;
        StringBuffer sb = new StringBuffer();

        // llayout 区域内容布局
        LinearLayout llayout = new LinearLayout(getContext());
        llayout.setOrientation(LinearLayout.VERTICAL);
        llayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        List<Qaitem> qaitem;
        CheckBox view;
        int k, l, qachooseitemSize;
        for (k = 0; k < qaitemSize; k++) {
            qachoose = qaitemList.get(k).getQachoose();
            qaitem = qaitemList.get(k).getQaitem();
            qachooseitemSize = qaitem.size();
            sb.delete(0, sb.length());
            for (l = 0; l < qachooseitemSize; l++) {
                qaitemcont = qaitem.get(l).getQaitemcont();
                //格式化文本
                qaitemcont = getTextParser().parserText(qaitemcont);
                sb.append(qaitemcont);
            }

            // Existing boxes are reused when chooseList already holds one per option. Otherwise a
            // box is inflated and appended, with the option's qachoose as its key.
            if (chooseList.size() == qaitemSize) {
                view = (CheckBox) chooseList.get(k).view;
            } else {
                view = (CheckBox) mLayoutInflater.inflate(R.layout.item_checkbox, null);
                view.setTextColor(getResources().getColor(R.color.view_textcolor));
                ExamAnswerChoose choose = new ExamAnswerChoose(qachoose, view);
                chooseList.add(choose);
            }

            String content = sb.toString();
            sb.delete(0, sb.length());

            content = replaceHtmlTag(content);

            // 多选
            final Drawable normal = createDrawable(R.drawable.check_normal, String.valueOf(chooses[k]), getResources().getColor(R.color.green));
            // Position k picks the symbol from chooses for both drawables. Bounds are set because
            // setCompoundDrawables draws at the bounds it is given, and the default bounds are
            // zero-sized.
            normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
            final Drawable press = createDrawable(R.drawable.check_press, String.valueOf(chooses[k]), getResources().getColor(R.color.white));
            press.setBounds(0, 0, press.getMinimumWidth(), press.getMinimumHeight());
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This runs on both checking and unchecking, so examBean matches the current
                    // set of ticked boxes before the listener is called.
                    examBean.setShowResult(false);
                    examBean.setAnswerData(getAnswerContent());
                    examBean.setIsCorrect(isCorrect());
                    // The score is the parsed qascore on a correct answer and 0 otherwise, and a
                    // null qascore keeps the earlier score.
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
                    if (!isChecked) {
                        buttonView.setCompoundDrawables(normal, null, null, null);
                    } else {
                        buttonView.setCompoundDrawables(press, null, null, null);
                    }
                }
            });

            // After replaceHtmlTag the joined content goes through the text parser a second time,
            // on top of the per-item parse above.
            content = getTextParser().parserText(content);

            if (view != null) {
                view.setText(Html.fromHtml(content, imageGetter, null));
                // Each box starts with the normal drawable, and the listener switches drawables
                // when the state changes.
                view.setCompoundDrawables(normal, null, null, null);
                view.setGravity(Gravity.CENTER_VERTICAL);

                // A reused box may still sit in an earlier column, and a view can have only one
                // parent, so it is detached before addView.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                llayout.addView(view);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.topMargin = 5;
                lp.bottomMargin = 5;
            }
        }

        setTag(R.id.tag_view_xuanxiang, llayout);

        addView(llayout);
    }

    /**
     * Concatenates the keys of the checked boxes in chooseList order. For example, if the first
     * and third boxes are checked with keys "A" and "C", the result is "AC". With nothing checked
     * it returns an empty string, not null.
     */
    @Override
    public String getAnswerContent() {
        int count = chooseList.size();
        StringBuffer stringBuffer = new StringBuffer();
        for (int k = 0; k < count; k++) {
            ExamAnswerChoose choose = chooseList.get(k);
            {
                View view = choose.view;
                CheckBox rb = (CheckBox) view;
                if (rb.isChecked()) {
                    stringBuffer.append(choose.choose);
                }
            }
        }

        return stringBuffer.toString();
    }

    /**
     * For each symbol in chooses that occurs anywhere in answer, checks the box at the same child
     * index of the tagged column. setChecked fires the box's listener when its state changes, so
     * examBean is regraded box by box. Boxes whose symbol is absent keep their state, and nothing
     * happens before initExam has set the tag.
     */
    @Override
    public void initAnswer(String answer) {
        if (null == answer) {
            return;
        }
        LinearLayout layout = (LinearLayout) getTag(R.id.tag_view_xuanxiang);
        if (layout == null) {
            return;
        }
        int i, index;
        for (i = 0; i < chooses.length; i++) {
            index = answer.indexOf(String.valueOf(chooses[i]));
            if (index >= 0) {
                CheckBox view = (CheckBox) layout.getChildAt(i);
                if (view != null) {
                    view.setChecked(true);
                }
            }
        }
    }

    /**
     * Returns null when nothing is checked. sb receives the first reference text only when it
     * equals the answer exactly, so the result is true only on an exact match, option order
     * included. For example, reference "AC" against answer "AC" is true, but against "CA" it is
     * false. An empty reference list or a non-matching reference leaves sb empty and yields false.
     */
    @Override
    public Boolean isCorrect() {
        String answer = getAnswerContent();
        final List<Qans> qans;
        if (answer == null || answer.length() == 0) {
            return null;// 没做
        }
        StringBuffer sb = new StringBuffer();
        qans = examBean.getQans();
        if (qans.size() > 0) {
            {
                Qans qan = qans.get(0);
                String qaitemcont = qan.getQaitemcont();
                if (null != qaitemcont) {
                    if (qaitemcont.equals(answer)) {
                        sb.append(qaitemcont);
                    }
                }
            }
        }

        String correntStr = sb.toString();
        if (correntStr.length() == 0) {
            return false;// 服务器无答案，肯定错。
        }
        if (correntStr.length() != answer.length()) {
            return false;
        }
        char[] cs = correntStr.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int index = answer.indexOf(String.valueOf(cs[i]));
            if (index < 0) {
                return false;
            }
        }
        return true;
    }
}
