/*
 * Renders a multiple-choice question whose options can be checked in any combination, then reads,
 * grades and restores the user's choices. initExam turns each entry of the "qaitemlist" data into
 * a CheckBox inside one vertical layout. It records each box with its choice code in chooseList
 * and stores the layout as a view tag. getAnswerContent walks chooseList to join the codes of the
 * checked boxes, and isCorrect compares that string with the first stored correct answer.
 * initAnswer checks boxes through the tagged layout, so it only has an effect after initExam has
 * built and tagged it.
 */
package com.calvetro.traceclass.exam;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass_lib_exam.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多选题
 *
 */
public class ExamMultiselect extends BaseExam {

    public ExamMultiselect(Context context, BaseExamBean examBean){
        super(context,examBean);
    }

    @Override
    public void initExam(){
        // A missing list leaves the view empty and sets no tag, so a later initAnswer returns
        // without effect.
        ArrayList<HashMap<String, Object>> qaitemList = (ArrayList<HashMap<String, Object>>)paqaitem.get("qaitemlist");
        if(qaitemList!=null){
            final int qaitemSize = qaitemList.size();
            final StringBuffer sb = new StringBuffer();
            LinearLayout	llayout	= new LinearLayout(getContext());
            llayout.setOrientation(LinearLayout.VERTICAL);
            llayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            for (int k = 0; k < qaitemSize; k++) {
                HashMap<String, Object> qaitemMap = qaitemList.get(k);
                String qachoose = (String)qaitemMap.get("qachoose");
                ArrayList<HashMap<String, Object>> qaitem = (ArrayList<HashMap<String, Object>>)qaitemMap.get("qaitem");
                // Each option's "qaitem" list must be non-null; only its last element supplies the
                // label text.
                int qachooseitemSize = qaitem.size();
                sb.delete(0, sb.length());
                // An option with no content aborts the whole build: the layout made so far is
                // never added or tagged, so the question shows no options at all.
                if(qachooseitemSize==0){
                    return;
                }
                int index = qachooseitemSize-1;
                // Only the last element is read, so an option with entries [x, y] is labelled with
                // y alone; the text goes through the parser here and again after tag replacement
                // below.
                try {
                    HashMap<String, Object> itemMap = qaitem.get(index);
                    String	qaitemcont = (String)itemMap.get("qaitemcont");
                    qaitemcont	= getTextParser().parserText(qaitemcont);
                    sb.append(qaitemcont);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                CheckBox view;
                // When chooseList already holds one entry per option, as on a repeated initExam,
                // the existing boxes and their codes are reused. Otherwise new boxes are inflated
                // (a separate layout on tablets) and appended in option order, so entry k belongs
                // to option k.
                if(chooseList.size()==qaitemSize){
                    view = (CheckBox)chooseList.get(k).view;
                }else {
                    if (CommonTool.isTablet(mActivity)){
                        view = (CheckBox) mLayoutInflater.inflate(R.layout.item_checkbox_pad, null);
                    }else {
                        view = (CheckBox) mLayoutInflater.inflate(R.layout.item_checkbox, null);
                    }
                    view.setTextColor(getResources().getColor(R.color.view_textcolor));
                    ExamAnswerChoose choose = new ExamAnswerChoose(qachoose, view);
                    chooseList.add(choose);
                }
                String	content = sb.toString();
                sb.delete(0, sb.length());
                content = replaceHtmlTag(content);
                // Both icons draw chooses[k] as the option letter, so chooses needs at least as
                // many entries as there are options. The unchecked icon is green and the checked
                // one white; bounds are set because setCompoundDrawables draws a drawable within
                // its bounds.
                final Drawable normal = createDrawable(R.drawable.check_normal, String.valueOf(chooses[k]), getResources().getColor(R.color.green));
                normal.setBounds(0, 0,normal.getMinimumWidth(), normal.getMinimumHeight());
                final Drawable press = createDrawable(R.drawable.check_press,String.valueOf(chooses[k]), getResources().getColor(R.color.white));
                press.setBounds(0, 0,press.getMinimumWidth(), press.getMinimumHeight());
                // Any toggle clears the bean's show-result flag, notifies the listener with the
                // bean and swaps the icon to match the new state. Setting the listener again on a
                // reused box replaces the earlier one.
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        examBean.setShowResult(false);
                        if (onViewChangeListener != null){
                            onViewChangeListener.onViewChange(examBean);
                        }
                        if (!isChecked){
                            buttonView.setCompoundDrawables(normal, null, null, null);
                        }else {
                            buttonView.setCompoundDrawables(press, null, null, null);
                        }
                    }
                });

                content	= getTextParser().parserText(content);
                if(view != null){
                    view.setText(Html.fromHtml(content,imageGetter,null));
                    view.setCompoundDrawables(normal, null, null, null);
                    view.setGravity(Gravity.CENTER_VERTICAL);
                    // A reused box may still belong to the layout from an earlier build, and
                    // adding a view that already has a parent throws, so it is detached first.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    llayout.addView(view);
                    // The margins are set after addView because the box is inflated without a
                    // parent and receives its LinearLayout params only when added.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
                    lp.topMargin = 5;
                    lp.bottomMargin = 5;
                }
            }
            // Tagging the layout lets initAnswer reach the boxes by child index, which matches the
            // option index k.
            setTag(R.id.tag_view_xuanxiang, llayout);
            addView(llayout);
        }
    }

    @Override
    public String getAnswerContent() {
        // Codes are joined in chooseList order, so with boxes for A, B and C where A and C are
        // checked, the result is "AC"; nothing checked gives an empty string.
        int count = chooseList.size();
        StringBuffer stringBuffer = new StringBuffer();
        for(int k=0;k<count;k++){
            ExamAnswerChoose choose = chooseList.get(k);
            View view = choose.view;
            CheckBox rb = (CheckBox) view;
            if(rb.isChecked()){
                stringBuffer.append(choose.choose);
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public Boolean isCorrect() {
        // Returns null when nothing is checked, so callers can tell an unanswered question from a
        // wrong one.
        String answer = getAnswerContent();
        /**
         * 比较正确答案和用户提交的答案长度，只有相同时再比较内容；
         * */
        if(answer!=null&&answer.length()!=0){
            StringBuffer sb	= new StringBuffer();
            ArrayList<HashMap<String, Object>> qans = examBean.getQans();
            if(qans.size()>0){
                HashMap<String, Object> hashMap = qans.get(0);
                String qaitemcont = (String)hashMap.get("qaitemcont");
                // The answer counts only when it equals the first stored answer's "qaitemcont"
                // exactly. A key of "AC" with answer "AC" gives true, but answer "CA" leaves sb
                // empty and gives false, as does an empty answer list.
                if(qaitemcont!=null&&qaitemcont.equals(answer)){
                    sb.append(qaitemcont);
                }
            }
            String correntStr = sb.toString();
            if(correntStr.length()!=0&&correntStr.length()==answer.length()){
                char[] cs = correntStr.toCharArray();
                for(int i=0;i<cs.length;i++){
                    int indexOf = answer.indexOf(String.valueOf(cs[i]));
                    if(indexOf<0){
                        return false;
                    }
                }
                return true; // 所有的都在数据中，视为正确；
            }
            return false; // 如果不为空，数据长度为0，必然是个错;
        }
        return null;
    }

    @Override
    public void initAnswer(String answer) {
        // A null answer changes nothing, and boxes already checked are never unchecked here.
        if(answer!=null){
            LinearLayout llayout = (LinearLayout) getTag(R.id.tag_view_xuanxiang);
            if(llayout==null){
                return;
            }
            // Each choice letter found anywhere in the answer checks the box at the same index, so
            // "AC" checks children 0 and 2. The layout needs a child for every entry in chooses
            // that the answer contains.
            for(int i=0;i<chooses.length;i++){
                int indexOf = answer.indexOf(String.valueOf(chooses[i]));
                if(indexOf >= 0){
                    ((CheckBox)llayout.getChildAt(i)).setChecked(true);
                }
            }
        }
    }
}
