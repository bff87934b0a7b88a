/*
 * Builds a true/false question as a RadioGroup of RadioButtons, one per entry in paqaitem's option
 * list. The options at positions 0 and 1 carry a drawn '√' and '×'. A checked-state listener on
 * each button reads the checked option's key through getAnswerContent and grades it with isCorrect
 * against the first reference answer. It then stores answer, correctness and score in examBean and
 * notifies onViewChangeListener. chooseList pairs each option key with its button in display
 * order.
 */
package com.calvetro.worklibtrace.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvetro.previewwork.R;
import com.calvetro.traceclass.exam.ExamAnswerChoose;
import com.calvetro.worklibtrace.BaseExamBean_lib;
import com.calvetro.worklibtrace.model.Qaitem;
import com.calvetro.worklibtrace.model.Qaitemlist;
import com.calvetro.worklibtrace.model.Qans;

import java.util.List;

//判断题
public class ExamJudge extends BaseExam_lib {

    public ExamJudge(Context context, BaseExamBean_lib examBean, boolean isEditExam) {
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
        RadioGroup llayout = new RadioGroup(getContext());
        llayout.setOrientation(LinearLayout.VERTICAL);
        llayout.setGravity(Gravity.TOP | Gravity.LEFT);
        int k;
        for (k = 0; k < qaitemSize; k++) {
            qachoose = qaitemList.get(k).getQachoose();
            List<Qaitem> qaitem = qaitemList.get(k).getQaitem();
            sb.delete(0, sb.length());
            // An option's text is all of its content items, each run through the text parser and
            // then concatenated.
            for (Qaitem _qaitemArray : qaitem) {
                qaitemcont = _qaitemArray.getQaitemcont();
                //格式化文本
                qaitemcont = getTextParser().parserText(qaitemcont);
                sb.append(qaitemcont);
            }
            RadioButton view;
            // Buttons are reused when chooseList already holds one per option. Otherwise a new
            // button is inflated and appended, with the option's qachoose as its answer key.
            if (chooseList.size() == qaitemSize) {
                view = (RadioButton) chooseList.get(k).view;
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            } else {
                view = (RadioButton) mLayoutInflater.inflate(R.layout.item_radiobutton, null);
                view.setTextColor(getResources().getColor(R.color.view_textcolor));
                ExamAnswerChoose choose = new ExamAnswerChoose(qachoose, view);
                chooseList.add(choose);
            }

            String content = sb.toString();
            sb.delete(0, sb.length());

            content = replaceHtmlTag(content);

            // The position picks the symbol drawn on the button: option 0 shows '√' and option 1
            // shows '×'.
            char[] judgeChooses = new char[]{'√', '×'};
            // 判断
            final String ansChoose = String.valueOf(judgeChooses[k]);
            final Drawable normal = createDrawable(R.drawable.radio_normal, ansChoose, getResources().getColor(R.color.green));
            // setCompoundDrawables draws at whatever bounds the drawable already has, so they are
            // set to its minimum size first; default bounds are zero-sized.
            normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
            final Drawable press = createDrawable(R.drawable.radio_press, String.valueOf(judgeChooses[k]), getResources().getColor(R.color.white));
            press.setBounds(0, 0, press.getMinimumWidth(), press.getMinimumHeight());

            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any state change clears the shown result and notifies the listener. A button
                    // that becomes checked also regrades examBean and notifies a second time.
                    examBean.setShowResult(false);
                    if (onViewChangeListener != null) {
                        onViewChangeListener.onViewChange(examBean);
                    }
                    if (!isChecked) {
                        buttonView.setCompoundDrawables(normal, null, null, null);
                    } else {
                        examBean.setShowResult(false);
                        examBean.setAnswerData(getAnswerContent());
                        examBean.setIsCorrect(isCorrect());
                        // The score becomes the parsed qascore on a correct answer and 0
                        // otherwise, and a null qascore keeps the earlier score.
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
                        buttonView.setCompoundDrawables(press, null, null, null);
                    }
                }
            });

            // Content that starts with a base64 JPEG data URI is wrapped in an img tag, so
            // Html.fromHtml passes it to imageGetter as an image source.
            if (content.indexOf("data:image/jpeg;base64") == 0) {
                content = "<img src=" + content + ">";
            }

            if (view != null) {
                view.setId(k);
                view.setText(Html.fromHtml(content, imageGetter, null));
                view.setGravity(Gravity.TOP);

                // The button starts with the pressed drawable when the stored answer data equals
                // this option's symbol string, and with the normal one otherwise.
                if (examBean.getAnswerData() != null && examBean.getAnswerData().equals(ansChoose)) {
                    view.setCompoundDrawables(press, null, null, null);
                } else {
                    view.setCompoundDrawables(normal, null, null, null);
                }

                llayout.addView(view);
                // After addView the group has supplied its own layout params, which extend
                // LinearLayout.LayoutParams, so the cast holds and the 5-pixel margins apply.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.topMargin = 5;
                lp.bottomMargin = 5;
            }
        }
        addView(llayout);
    }

    /**
     * Returns the answer key of the first checked button in chooseList order, or null when none is
     * checked.
     */
    @Override
    public String getAnswerContent() {
        int count = chooseList.size();
        String answer = null;
        for (int k = 0; k < count; k++) {
            ExamAnswerChoose choose = chooseList.get(k);
            {
                View view = choose.view;
                if (view instanceof RadioButton) {
                    RadioButton rb = (RadioButton) view;
                    if (rb.isChecked()) {
                        answer = choose.choose;
                        return answer;
                    }
                }
            }
        }
        return answer;
    }

    /**
     * Left empty. No button is checked from a saved answer, so a stored answer shows only through
     * the pressed drawable chosen in initExam.
     */
    @Override
    public void initAnswer(String answer) {

    }

    @Override
    public Boolean isCorrect() {
        // The result is null when nothing is checked or there is no reference list. It is true
        // only when the answer exactly equals the first reference text. It is false otherwise,
        // including when the reference list is empty.
        Boolean correct = null;
        String answer = getAnswerContent();
        final List<Qans> qans;
        if (answer == null) {
            return null;// 没做
        }
        correct = false;
        qans = examBean.getQans();
        if (qans == null) {
            return null;
        }
        if (qans.size() > 0) {
            {
                Qans qan = qans.get(0);
                String qaitemcont = qan.getQaitemcont();
                if (null != qaitemcont) {
                    // This is an exact, case-sensitive match between the reference text and the
                    // checked option's qachoose key.
                    if (qaitemcont.equals(answer)) {
                        return true;
                    }
                }
            }
        }
        return correct;
    }
}
