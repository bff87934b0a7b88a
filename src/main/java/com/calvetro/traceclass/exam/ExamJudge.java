/*
 * A true/false exam view. initExam reads "qaitemlist" from paqaitem and joins each item's parsed
 * "qaitemcont" parts into one label. Each label is shown on a RadioButton inside a RadioGroup,
 * with a √ or × icon made by createDrawable. Buttons are reused from chooseList when its size
 * equals the item count; otherwise they are inflated, using the pad layout on tablets, and stored
 * with the item's "qachoose" as key. getAnswerContent returns the key of the checked button, and
 * isCorrect compares it with the first qans entry.
 */
package com.calvetro.traceclass.exam;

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

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass_lib_exam.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：判断题视图
 */
public class ExamJudge extends BaseExam {
    public ExamJudge(Context context, BaseExamBean examBean) {
        super(context, examBean);
    }


    @Override
    public void initExam() {

        // A missing list is treated as empty, so no buttons are built.
        ArrayList paqaitemlist = (ArrayList) paqaitem.get("qaitemlist");
        if (paqaitemlist == null) {
            paqaitemlist = new ArrayList();
        }
        int count_mc = paqaitemlist.size();
        StringBuffer sb = new StringBuffer();
        // Buttons are added directly to a RadioGroup, so checking one unchecks the others.
        LinearLayout llayout = new RadioGroup(getContext());
        llayout.setOrientation(LinearLayout.VERTICAL);
        llayout.setGravity(Gravity.TOP | Gravity.LEFT);
        for (int k = 0; k < count_mc; k++) {
            HashMap mcItemMap = (HashMap) paqaitemlist.get(k);
            String qachoose = (String) mcItemMap.get("qachoose");
            ArrayList qaitem = (ArrayList) mcItemMap.get("qaitem");
            int qaitemSize = qaitem.size();
            // Clears the buffer so each item's label starts empty.
            sb.delete(0, sb.length());
            for (int j = 0; j < qaitemSize; j++) {
                HashMap qaItemMap = (HashMap) qaitem.get(j);
                String qaitemcont = (String) qaItemMap.get("qaitemcont");
                qaitemcont = getTextParser().parserText(qaitemcont);
                sb.append(qaitemcont);
            }
            RadioButton view = null;
            // Counts match only when buttons were already built by an earlier initExam, so the
            // views and their check state are kept.
            if (chooseList.size() == count_mc) {
                ExamAnswerChoose choose = chooseList.get(k);
                view = (RadioButton) choose.view;
            } else {
                if (CommonTool.isTablet(mActivity)) {
                    view = (RadioButton) mLayoutInflater.inflate(R.layout.item_radiobutton_pad, null);
                } else {
                    view = (RadioButton) mLayoutInflater.inflate(R.layout.item_radiobutton, null);
                }
                view.setTextColor(getResources().getColor(R.color.view_textcolor));
                ExamAnswerChoose choose = new ExamAnswerChoose(qachoose, view);
                chooseList.add(choose);
            }

            String qaitemcont = sb.toString();
            sb.delete(0, sb.length());
            qaitemcont = replaceHtmlTag(qaitemcont);
            // Only two icon symbols exist: item 0 gets √ and item 1 gets ×.
            char[] arrayChar = new char[]{'√', '×'};
            try {
                // The check is length < k. At k = 2 the index access below throws and the catch
                // logs it, so that item is not added to the layout. At k = 3 the loop stops.
                if (arrayChar.length < k) break;
                String char_k = String.valueOf(arrayChar[k]);
                // setCompoundDrawables uses each drawable's bounds, so the bounds are set from the
                // intrinsic minimum size. The normal icon has a green symbol and the pressed icon
                // a white one.
                final Drawable drawable = createDrawable(R.drawable.radio_normal, char_k, getResources().getColor(R.color.green));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                final Drawable drawable1 = createDrawable(R.drawable.radio_press, String.valueOf(arrayChar[k]), getResources().getColor(R.color.white));
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                // Switches between the normal and pressed icon as the check state changes. Every
                // change clears the show-result flag and notifies the listener, and a check
                // notifies it twice.
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        examBean.setShowResult(false);
                        if (onViewChangeListener != null) {
                            onViewChangeListener.onViewChange(examBean);
                        }

                        if (!isChecked) {
                            buttonView.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            examBean.setShowResult(false);
                            if (onViewChangeListener != null) {
                                onViewChangeListener.onViewChange(examBean);
                            }
                            buttonView.setCompoundDrawables(drawable1, null, null, null);
                        }
                    }
                });
                // A bare base64 JPEG string is wrapped in an img tag so Html.fromHtml passes it to
                // imageGetter.
                if (qaitemcont.indexOf("data:image/jpeg;base64") == 0) {
                    qaitemcont = "<img src=" + qaitemcont + ">";
                }
                if (view != null) {
                    view.setId(k);
                    view.setText(Html.fromHtml(qaitemcont, imageGetter, null));
                    view.setGravity(Gravity.TOP);
                    // The icon is chosen by comparing the saved answer data with the symbol
                    // itself. For example, answer data "√" shows the pressed icon on the first
                    // button; this changes only the icon, not the checked state.
                    if (examBean.getAnswerData() != null && examBean.getAnswerData().equals(char_k)) {
                        view.setCompoundDrawables(drawable1, null, null, null);
                    } else {
                        view.setCompoundDrawables(drawable, null, null, null);
                    }
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    llayout.addView(view);
                    // The layout params exist only after addView assigns them, so the 5-pixel
                    // margins are set after adding.
                    LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) view.getLayoutParams());
                    lp.topMargin = 5;
                    lp.bottomMargin = 5;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        addView(llayout);
    }

    @Override
    public String getAnswerContent() {

        // Returns the key of the first checked button in list order, or null when none is checked.
        int count_mc = chooseList.size();
        String tempQaChoose = null;
        for (int i = 0; i < count_mc; i++) {
            ExamAnswerChoose examAnswerChoose = chooseList.get(i);
            View view1 = examAnswerChoose.view;
            if (view1 instanceof RadioButton) {
                RadioButton rb = (RadioButton) view1;
                if (rb.isChecked()) {
                    tempQaChoose = examAnswerChoose.choose;
                    break;
                }
            }
        }
        return tempQaChoose;
    }

    @Override
    public Boolean isCorrect() {
        // No choice, or no qans list, gives null. Otherwise the result is an exact match against
        // the first qans entry.
        String userChooseStr = getAnswerContent();
        if (userChooseStr == null) {
            return null;
        }
        ArrayList<HashMap<String, Object>> qans = examBean.getQans();
        if (qans == null) {
            return null;
        }
        if (qans.size() > 0) {
            String qans_str = (String) qans.get(0).get("qaitemcont");
            if (qans_str != null) {
                if (qans_str.equals(userChooseStr)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * This class does not restore a saved answer here; initExam reads getAnswerData to choose the
     * icon.
     */
    @Override
    public void initAnswer(String userChooseAnswer) {

    }
}
