/*
 * Renders a matching question as rows of boxed text items inside a CopulationLayout, where the
 * user links items, and reads or restores those links as a string. initExam builds one
 * RelativeLayout per row from "qaitemlistline", puts the first column item at the left edge and
 * later items at the right, and tags each item with its row letter and column number.
 * getAnswerContent turns the layout's link list into pairs written left item first, and initAnswer
 * hands a stored string back to the layout. Both use the layout field, so initExam must run before
 * either.
 */
package com.calvetro.traceclass.exam;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass_lib_exam.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 连线题
 *
 */
public class ExamPair extends BaseExam {

    public ExamPair(Context context, BaseExamBean examBean) {
        super(context, examBean);
    }
    private CopulationLayout llayout;
    @Override
    public void initExam() {
        ArrayList<HashMap<String, Object>> qaitemlistline = (ArrayList<HashMap<String, Object>>)paqaitem.get("qaitemlistline");
        if(qaitemlistline == null){
            qaitemlistline = new ArrayList<>();
        }
        StringBuffer sb = new StringBuffer();
        sb.delete(0, sb.length());
        ArrayList<ExamAnswerChoose> chooseList = null;
        if(chooseList==null){
            chooseList = new ArrayList<ExamAnswerChoose>();;
        }
        llayout	= new CopulationLayout(getContext());
        // 0x00FFFFFF：透明
        llayout.setBackgroundColor(0xFFFFFF);
        llayout.setOrientation(LinearLayout.VERTICAL);
        llayout.setGravity(Gravity.LEFT);
        llayout.setPadding(0,10,0,10);
        // Every change to the links clears the bean's show-result flag and notifies the listener
        // with the bean.
        llayout.setOnPairChangeListener(new CopulationLayout.OnPairChangeListener() {
            @Override
            public void onPairChange() {
                examBean.setShowResult(false);
                if (onViewChangeListener != null){
                    onViewChangeListener.onViewChange(examBean);
                }
            }
        });
        // 最外层的选项（行）的循环
        int nLineNum = qaitemlistline.size();
        for(int i = 0; i < qaitemlistline.size(); i++){
            HashMap<String, Object> qaitemlineMap = qaitemlistline.get(i);
            String strLine = (String) qaitemlineMap.get("qachoose"); // 行选项名称
            // Each row must carry a non-null "qasubchoose" list, and each column entry needs an
            // Integer "qasubchoosenum" and a non-null "qasubitem" list.
            ArrayList<HashMap<String, Object>> qasubchoose = (ArrayList<HashMap<String, Object>>)qaitemlineMap.get("qasubchoose"); // 列
            RelativeLayout linelayout = new RelativeLayout(getContext());
            // 列选项循环
            int nColNum = qasubchoose.size();
            for(int j = 0; j < qasubchoose.size(); j++){
                HashMap<String, Object> qasubitemMap = qasubchoose.get(j);
                String	strCol = ((Integer)qasubitemMap.get("qasubchoosenum")).toString(); // 列选项名称
                ArrayList<HashMap<String,Object>> qasubitem = (ArrayList<HashMap<String,Object>>)qasubitemMap.get("qasubitem");
                sb.delete(0, sb.length());

                // All content pieces of a column item are parsed and joined in order, so pieces
                // "x" and "y" make the label "xy".
                for(int k = 0; k < qasubitem.size(); k++){
                    HashMap<String, Object> itemMap = qasubitem.get(k);
                    String	qaitemcont = (String)itemMap.get("qaitemcont");
                    qaitemcont	= getTextParser().parserText(qaitemcont);
                    sb.append(qaitemcont);
                }

                TextView view;
                if(chooseList.size()==nLineNum*nColNum){
                    view = (TextView)chooseList.get((i*nColNum)+j).view;
                }else {
                    if (CommonTool.isTablet(mActivity)){
                        view = (TextView) mLayoutInflater.inflate(R.layout.item_textview_pad, null);
                    }else {
                        view = (TextView) mLayoutInflater.inflate(R.layout.item_textview, null);
                    }
                    view.setTextColor(getResources().getColor(R.color.view_textcolor));
                    // The choice code joins the row's "qachoose" with the column number; for
                    // example, row "A" with number 2 gives "A2".
                    ExamAnswerChoose choose = new ExamAnswerChoose(strLine+strCol, view);
                    chooseList.add(choose);
                }

                String	content = sb.toString();
                sb.delete(0, sb.length());
                content = replaceHtmlTag(content);
                if(view != null){
                    view.setText(Html.fromHtml(content,imageGetter,null));
                    view.setBackgroundResource(R.drawable.textview_edging);
                    view.setGravity(Gravity.CENTER);
                    view.setPadding(10,10,10,10);
                    linelayout.addView(view);
                    // Sizes are set after addView, because the item was inflated without a parent
                    // and receives its RelativeLayout params only when added. The width of 200 is
                    // in pixels.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
                    lp.width = 200;
                    lp.bottomMargin = 20;
                    // The tag read back by getAnswerContent comes from the loop position, not from
                    // the data: 65 is 'A', so row 1, column 2 gives "B2".
                    char s = (char) (65+i);
                    view.setTag(R.id.tag_exampair_choose,s+""+(j+1));
                    // The first column is pinned to the left and marked with the plain tag 1;
                    // every other column is pinned to the right and marked 0.
                    if(j == 0){
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                        view.setTag(1);
                    }else {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                        view.setTag(0);
                    }
                }
            }
            llayout.addView(linelayout);
            // The row gets LinearLayout params from being added to the vertical layout, so its
            // bottom margin can only be set after addView.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)linelayout.getLayoutParams();
            lp.bottomMargin = 20;
        }
        addView(llayout);
    }

    /**
     * Left empty, so focus changes have no effect on this question.
     */
    @Override
    public void onViewFocusChange(int currentIndex, boolean isFocus) {

    }

    /**
     * 判断是否为左侧（第一列）的选项
     */
    public static boolean isLeftPair(String _itemanswer) {
        // Strips every ASCII letter and tests for "1": "A1" gives true, "B2" and "A12" give false,
        // and a null input becomes "null", then "", and gives false.
        _itemanswer = String.valueOf(_itemanswer).replaceAll("[a-zA-Z]", "");
        return _itemanswer.equals("1");
    }
    private String answer;
    /**
     * 获取当前用户回答的答案
     * @return
     */
    @Override
    public String getAnswerContent() {
        String newanser = null;
        // Each link's ends are ordered so that a first-end item from column 1 is written first;
        // otherwise the second end leads, so a link from "B2" to "A1" becomes "A1-B2". Links
        // follow the layout's list order.
        ArrayList<CopulationLayout.CopulationBean> copulationBeanList = llayout.getCopulationList();
        if (copulationBeanList != null) {
            StringBuffer sb = new StringBuffer();
            for(CopulationLayout.CopulationBean bean : copulationBeanList) {
                String _strValue = (String) bean.pointBean1.view.getTag(R.id.tag_exampair_choose);
                if (isLeftPair(_strValue))
                {
                    sb.append(_strValue);
                    sb.append("-");
                    sb.append(bean.pointBean2.view.getTag(R.id.tag_exampair_choose));
                    sb.append(";");
                }
                else
                {
                    sb.append(bean.pointBean2.view.getTag(R.id.tag_exampair_choose));
                    sb.append("-");
                    sb.append(_strValue);
                    sb.append(";");
                }
            }
            String anser = sb.toString();
            // The trailing ';' is dropped, so two links give "A1-B2;B1-A2". No links or a null
            // list return null rather than an empty string.
            if(sb.length()>0&&sb.toString().endsWith(";")){
                newanser = anser.substring(0,anser.length()-1);
            }
        }
        return newanser;
    }

    @Override
    public Boolean isCorrect() {
        // Always null, so this question is never graded here.
        return null;
    }

    @Override
    public void initAnswer(String answer) {
        Lite.logger.i("test", "连线题：" + answer);
        // The raw string is kept in a field and passed to the layout, which restores the links;
        // before initExam the layout is null and this call would throw.
        this.answer = answer;
        llayout.initAnswerData(answer);
    }
}
