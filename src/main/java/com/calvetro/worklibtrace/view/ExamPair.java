/*
 * Turns the pairs reported by a CopulationLayout into an answer string and feeds a saved answer
 * back into that layout. Each choice view is tagged with its row letter and 1-based column number.
 * getAnswerContent reads the two tags of every pair and writes the first-column end first, using
 * isLeftPair to tell which end that is. initAnswer keeps the saved string and forwards it once the
 * layout exists. isCorrect gives no grade.
 */
package com.calvetro.worklibtrace.view;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.exam.ExamAnswerChoose;
import com.calvetro.worklibtrace.BaseExamBean_lib;

import java.util.ArrayList;
import java.util.HashMap;

//拖动连线题
public class ExamPair extends BaseExam_lib {
    /**
     * Set by initExam. While it is null, getAnswerContent returns null and initAnswer does not
     * reach the layout.
     */
    private CopulationLayout llayout;

    public ExamPair(Context context, BaseExamBean_lib examBean, boolean isEditExam) {
        super(context, examBean, isEditExam);
    }

    @Override
    public void initExam() {
        ArrayList<HashMap<String, Object>> qaitemlistline = null;
        if (null == qaitemlistline || qaitemlistline.size() == 0) {
            return;
        }

        // llayout 区域内容布局
        StringBuffer sb = new StringBuffer();
        sb.delete(0, sb.length());

        ArrayList<ExamAnswerChoose> chooseList = null;
        if (null == chooseList) {
            chooseList = new ArrayList<ExamAnswerChoose>();
        }

        llayout = new CopulationLayout(getContext());
        llayout.setBackgroundColor(0x00FFFFFF);
        llayout.setOrientation(LinearLayout.VERTICAL);
        llayout.setGravity(Gravity.LEFT);
        llayout.setPadding(0,10,0,10);


        // On each pair change the answer string is stored and regraded. The score is written only
        // when isCorrect returns true and is never reset here.
        llayout.setOnPairChangeListener(new CopulationLayout.OnPairChangeListener() {
            @Override
            public void onPairChange() {
                examBean.setShowResult(false);
                examBean.setAnswerData(getAnswerContent());
                examBean.setIsCorrect(isCorrect());
                if (isCorrect() != null && isCorrect()){
                    if (examBean.getQascore() != null) {
                        examBean.setSelfScore(Float.parseFloat(examBean.getQascore()));
                    }
                }
                if (onViewChangeListener != null) {
                    onViewChangeListener.onViewChange(examBean);
                }
            }
        });

        int nLineNum = qaitemlistline.size();
        // Each row becomes a RelativeLayout holding that row's column views, and the row is added
        // to llayout with a 20-pixel bottom margin.
        for (int i = 0; i < qaitemlistline.size(); i++) {
            HashMap<String, Object> qaitemlineMap = qaitemlistline.get(i);
            String strLine = (String) qaitemlineMap.get("qachoose");
            ArrayList<HashMap<String, Object>> qasubchoose = (ArrayList<HashMap<String, Object>>) qaitemlineMap.get("qasubchoose");
            RelativeLayout linelayout = new RelativeLayout(getContext());
            int nColNum = qasubchoose.size();
            for (int j = 0; j < qasubchoose.size(); j++) {
                HashMap<String, Object> qasubitemMap = qasubchoose.get(j);
                String strCol = ((Integer) qasubitemMap.get("qasubchoosenum")).toString();
                ArrayList<HashMap<String, Object>> qasubitem = (ArrayList<HashMap<String, Object>>) qasubitemMap.get("qasubitem");
                sb.delete(0, sb.length());
                for (int k = 0; k < qasubitem.size(); k++) {
                    HashMap<String, Object> itemMap = qasubitem.get(k);
                    String qaitemcont = (String) itemMap.get("qaitemcont");
                    // 格式化文本
                    qaitemcont = getTextParser().parserText(qaitemcont);
                    sb.append(qaitemcont);
                }

                TextView view;
                if (chooseList.size() == nLineNum * nColNum) {
                    view = (TextView) chooseList.get(i * nColNum + j).view;
                } else {
                    view = (TextView) mLayoutInflater.inflate(R.layout.item_textview, null);
                    view.setTextColor(getResources().getColor(R.color.view_textcolor));
                    // The answer key is the row's qachoose followed by the column's
                    // qasubchoosenum.
                    ExamAnswerChoose choose = new ExamAnswerChoose(strLine + strCol, view);
                    chooseList.add(choose);
                }

                String content = sb.toString();
                sb.delete(0, sb.length());
                content = replaceHtmlTag(content);

                if (view != null) {
                    view.setText(Html.fromHtml(content, imageGetter, null));
                    view.setBackgroundResource(R.drawable.textview_edging);
                    view.setGravity(Gravity.CENTER);
                    view.setPadding(10, 10, 10, 10);

                    linelayout.addView(view);

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();

                    lp.width = 200;
                    lp.bottomMargin = 20;

                    // The tag is the row letter counted from 'A' (65) plus the 1-based column. For
                    // example, row 1 and column 0 give "B1", and getAnswerContent reads these
                    // tags.
                    view.setTag(R.id.tag_exampair_choose, (char) (i + 65) + ""
                            + (j + 1));

                    // Column 0 aligns to the parent's left edge and is tagged 1 as a left point.
                    // Every other column aligns right and is tagged 0.
                    if (j == 0) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        view.setTag(1);// 标识【左、右】点。1左点
                    } else {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                        view.setTag(0);// 标识【左、右】点。0右点
                    }
                }
            }
            llayout.addView(linelayout);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linelayout
                    .getLayoutParams();
            lp.bottomMargin = 20;
        }

        addView(llayout);
    }

    /**
     * True when the tag with its letters removed is exactly "1", which means a first-column tag:
     * "A1" gives true and "B2" gives false. A null tag becomes "null", which strips to an empty
     * string and gives false.
     */
    public static boolean isLeftPair(String _itemanswer) {
        return String.valueOf(_itemanswer).replaceAll("[a-zA-Z]", "").equals("1");
    }

    /**
     * Writes each pair as left tag, '-', right tag, ';'. pointBean1's tag goes first only when it
     * is a first-column tag, and otherwise the order is swapped. For example, a pair from "B2" to
     * "A1" still gives "A1-B2;". Returns null when there is no layout, no pair list or no pairs.
     */
    @Override
    public String getAnswerContent() {
        if (llayout != null) {
            ArrayList<CopulationLayout.CopulationBean> copulationBeanList = llayout.getCopulationList();
            if (null != copulationBeanList) {
                StringBuffer sb = new StringBuffer();
                for (CopulationLayout.CopulationBean bean : copulationBeanList) {
                    String _strValue = (String) bean.pointBean1.view.getTag(R.id.tag_exampair_choose);
                    if (isLeftPair(_strValue)) {
                        sb.append(_strValue);
                        sb.append("-");
                        sb.append( bean.pointBean2.view.getTag(R.id.tag_exampair_choose));
                    } else {
                        sb.append(bean.pointBean2.view.getTag(R.id.tag_exampair_choose));
                        sb.append("-");
                        sb.append(_strValue);
                    }
                    sb.append(";");
                }
                if (sb.length() > 0) {
                    return sb.toString();
                }
            }
        }
        return null;
    }

    /**
     * Returns null in every case, so this question type reports neither a correct nor an incorrect
     * result.
     */
    @Override
    public Boolean isCorrect() {
        return null;
    }


    /**
     * Keeps the string in the answer field even before the layout exists. The layout itself
     * receives the string only when llayout is already set.
     */
    @Override
    public void initAnswer(String answer) {
        Lite.logger.i("test", "连线题：" + answer);
        this.answer = answer;
        if (null != llayout) {
            llayout.initAnswerData(answer);
        }
    }

    private String answer;
    /**
     * Focus changes have no effect on this question type.
     */
    @Override
    public void onViewFocusChange(int currentIndex, boolean isFocus) {
    }
}
