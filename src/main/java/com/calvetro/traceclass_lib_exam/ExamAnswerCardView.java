/*
 * Shows an exam answer card by splitting the questions into subjective ones (qatype 90 in each
 * bean's item map) and objective ones. Each group gets its own ExamAnswerAdapter and grid, and
 * taps on either grid are forwarded to an OnQasItemClickListener. initExamAnswerCard must run
 * first, since it sets examList and both adapters, which submitResult, calcScore, changeAdapter
 * and the JSON builders all read. calcScore totals earned and possible scores per group and writes
 * the score and percentage labels. submitResult reveals every result and recalculates, and the two
 * builders turn the same bean list into student or teacher answer JSON.
 */
package com.calvetro.traceclass_lib_exam;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.exam.BaseExamBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnswerCardView extends LinearLayout {

    private ExamAnswerAdapter subjectAdapter;
    private ExamAnswerAdapter objectiveAdapter;

    public static final String TASK_ID = "paperid";

    private TextView objectiveCountText;
    private TextView subjectiveCountText;

    private TextView objectiveScoringText;
    private TextView objectiveScoring;
    private TextView objectiveScoringRate;

    private ImageView examCloseImg;

    private GridView objectiveGridView;
    private GridView subjectiveGridView;
    private TextView objectiveQuestionsTV;
    private TextView subjectiveQuestionsTV;

    private TextView subjectiveScoring;
    private TextView subjectiveScoringRate;

    private ArrayList<BaseExamBean> examList;
    private OnQasItemClickListener onQasItemClickListener;
    /**
     * Set from CommonTool.isTablet in the constructor, before onNewIntent reads it to widen the
     * two group labels.
     */
    private boolean isTablet;

    /**
     * Number of subjective questions, stored by initExamAnswerCard.
     */
    private int subjectcount;

    public void setOnQasItemClickListener(OnQasItemClickListener onQasItemClickListener) {
        this.onQasItemClickListener = onQasItemClickListener;
    }

    public int getSubjectcount() {
        return subjectcount;
    }

    public void setSubjectcount(int subjectcount) {
        this.subjectcount = subjectcount;
    }

    private Context context;

    /**
     * context must be an Activity for the inflater cast. The layout is inflated with no parent and
     * its views are bound by onNewIntent. Only then is it added as this view's single child.
     */
    public ExamAnswerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater infalter = ((Activity) context).getLayoutInflater();
        isTablet = CommonTool.isTablet(context);
        View convertView = infalter.inflate(R.layout.view_exam_answercard_phone, null);
        this.context = context;

        onNewIntent(convertView);

        addView(convertView);
    }

    /**
     * Binds the label, count and grid views from the inflated layout. objectiveScoringText and
     * objectiveScoring both look up R.id.objectiveScoring, so they are the same TextView, and
     * calcScore's later write to it is the one shown.
     */
    public void onNewIntent(View view) {

        objectiveQuestionsTV = (TextView) view.findViewById(R.id.objective_questions);
        subjectiveQuestionsTV = (TextView) view.findViewById(R.id.subjective_questions);
        if (isTablet) {
            LinearLayout.LayoutParams objectiveLinearParams = (LinearLayout.LayoutParams) objectiveQuestionsTV.getLayoutParams();
            // LayoutParams widths are in pixels, so this is 100 px whatever the screen density.
            objectiveLinearParams.width = 100;
            objectiveQuestionsTV.setLayoutParams(objectiveLinearParams);

            LinearLayout.LayoutParams subjectiveLinearParams = (LinearLayout.LayoutParams) subjectiveQuestionsTV.getLayoutParams();
            subjectiveLinearParams.width = 100;
            subjectiveQuestionsTV.setLayoutParams(subjectiveLinearParams);
        }
        objectiveGridView = (GridView) view.findViewById(R.id.objectiveGridView);
        subjectiveGridView = (GridView) view.findViewById(R.id.subjectiveGridView);
        subjectiveCountText = (TextView) view.findViewById(R.id.subjectiveCount);
        objectiveCountText = (TextView) view.findViewById(R.id.objectiveCount);
        objectiveScoringText = (TextView) view.findViewById(R.id.objectiveScoring);
        objectiveScoringRate = (TextView) view.findViewById(R.id.objectiveScoringRate);
        objectiveScoring = (TextView)view.findViewById(R.id.objectiveScoring);
        subjectiveScoringRate = (TextView) view.findViewById(R.id.subjectiveScoringRate);
        subjectiveScoring = (TextView) view.findViewById(R.id.subjectiveScoring);

    }

    /**
     * Returns true if any question still has isShowResult false. It returns false for a null list
     * or when every question is revealed. A null list returns before the adapters exist, so later
     * calls that use them throw.
     */
    public boolean initExamAnswerCard(ArrayList<BaseExamBean> examViewList) {
        boolean isHaveUnSubmit = false;
        examList = examViewList;
        ArrayList objectiveList = new ArrayList();
        ArrayList subjectiveList = new ArrayList();

        if (examViewList == null) {
            return isHaveUnSubmit;
        } else {
            for (BaseExamBean bean : examViewList) {
                // The qatype entry must be an Integer; a missing one unboxes null and throws
                // NullPointerException. For example, types 90, 1, 90 give two subjective questions
                // and one objective question.
                int paqamaintype = (Integer) bean.getPaqaitem().get("qatype");

                // 90: subjective question type
                switch (paqamaintype) {
                    case 90:
                        subjectiveList.add(bean);
                        break;
                    default:
                        objectiveList.add(bean);
                        break;
                }
                if (!bean.isShowResult()) {
                    isHaveUnSubmit = true;
                }
            }
            objectiveAdapter = new ExamAnswerAdapter(getContext(), objectiveList);
            subjectAdapter = new ExamAnswerAdapter(getContext(), subjectiveList);
            // Shows the count followed by the localized question word.
            objectiveCountText.setText(objectiveList.size()+context.getString(R.string.tcle_question));
            int subjectCount = subjectiveList.size();
            subjectiveCountText.setText(subjectiveList.size()+context.getString(R.string.tcle_question));
            setSubjectcount(subjectCount);
            objectiveGridView.setAdapter(objectiveAdapter);
            subjectiveGridView.setAdapter(subjectAdapter);

            // The tapped cell's tag is the adapter's ViewHolder, whose examBean is the bean
            // currently bound there; taps do nothing until a listener is set.
            subjectiveGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (onQasItemClickListener != null) {
                        ExamAnswerAdapter.ViewHolder holder = (ExamAnswerAdapter.ViewHolder) view.getTag();
                        BaseExamBean bean = holder.examBean;
                        onQasItemClickListener.onQasItemClick(bean);
                    }
                }
            });
            // Same lookup as the subjective grid, so both groups report through the one listener.
            objectiveGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (onQasItemClickListener != null) {
                        ExamAnswerAdapter.ViewHolder holder = (ExamAnswerAdapter.ViewHolder) view.getTag();
                        BaseExamBean bean = holder.examBean;
                        onQasItemClickListener.onQasItemClick(bean);
                    }
                }
            });
            // Fills the score labels now that both adapters hold their lists.
            calcScore();
        }
        return isHaveUnSubmit;
    }


    /**
     * Builds the student submission: an outer object with epid, and an answerbean holding the
     * student fields, the design score and one ans entry with anmaincode 1. That entry has one
     * anmainitem per question, in examList order. examList must be non-null. On JSONException the
     * trace is printed and the partly built object is still returned.
     */
    public String getSubmitResultData(String epid, String userId, String userName, String startime, String endtime
            , int qascore) {

        JSONObject answerJSON = new JSONObject();
        try {
            float selfscore = 0;
            answerJSON.put("epid", epid);

            JSONObject answerBeanJSON = new JSONObject();
            answerBeanJSON.put("anuuid", epid);
            answerBeanJSON.put("anstuid", userId);
            answerBeanJSON.put("aname", userName);
            answerBeanJSON.put("anstartime",startime);
            answerBeanJSON.put("anendtime",endtime);
            answerBeanJSON.put("andesignscore",qascore);

            JSONArray ansJSONArray = new JSONArray();
            JSONObject anmainJSON = new JSONObject();
            anmainJSON.put("anmaincode", "1");

            JSONArray anmainitemArray = new JSONArray();

            for (BaseExamBean bean : examList) {

                // A positive self score takes precedence. Otherwise a correct answer earns its
                // full qascore, which must be a number or parseFloat throws. Example: self
                // 3, correct with "5", and wrong, totalling 8.
                if (bean.getSelfScore() > 0) {
                    selfscore += bean.getSelfScore();
                } else if (bean.getIsCorrect() != null && bean.getIsCorrect()) {
                    String scoreStr = bean.getQascore();
                    if (scoreStr != null &&scoreStr.length() > 0 ) {
                        selfscore += Float.parseFloat(scoreStr);
                    }
                }

                JSONObject examJSON = new JSONObject();
                examJSON.put("anpaqamainnum", bean.getPaqamainnum());
                examJSON.put("anpaqamaincloudnum", bean.getPaqamaincloudnum());
                examJSON.put("anpaqamaintype", bean.getPaqamaintype());

                // Result code is 1 for correct, 0 for wrong, and 2 when isCorrect is null.
                int allright = 0;
                if (bean.getIsCorrect() == null) {
                    allright = 2;
                } else if (bean.getIsCorrect()) {
                    allright = 1;
                }
                examJSON.put("anpaqamainisallright", allright);
                // Each question is written with exactly one sub-item, so the count is fixed at 1.
                examJSON.put("anpaqamaincocount", 1);

                JSONArray anpaqamainitemJSONArray = new JSONArray();
                JSONObject itemJSON = new JSONObject();
                itemJSON.put("anpaqanum", bean.getPaqanum());
                itemJSON.put("anpaqacloudnum", bean.getPaqacloudnum());
                itemJSON.put("ancont", bean.getAnswerData());
                itemJSON.put("anqatype", bean.getQatype());
                itemJSON.put("anitemdesignscore", bean.getQascore());
                itemJSON.put("anitemgetscore", bean.getSelfScore());
                itemJSON.put("anisright", allright);
                itemJSON.put("ancontType", 1);
                anpaqamainitemJSONArray.put(itemJSON);
                examJSON.put("anpaqamainitem",anpaqamainitemJSONArray);

                anmainitemArray.put(examJSON);
            }
            anmainJSON.put("anmainitem", anmainitemArray);
            ansJSONArray.put(anmainJSON);
            // Written after the loop so it holds the score summed over every question.
            answerBeanJSON.put("angetscore", selfscore);
            answerBeanJSON.put("ans", ansJSONArray);

            answerJSON.put("answerbean", answerBeanJSON);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return answerJSON.toString();
    }

    /**
     * Builds the teacher marking payload and returns the answerbean object itself, not wrapped
     * under epid. It adds depid and teacher fields. Per item it writes only the ids, design and
     * earned scores, the result code and any teacher marks, and it has no angetscore. examList
     * must be non-null.
     */
    public String getTeacherSubmitResultData(String epid, String stuId, String stuName,
                                             String depid,  String teacherid, String teachername, int qascore) {

        JSONObject answerBeanJSON = new JSONObject();
        try {
            answerBeanJSON.put("anuuid", epid);
            answerBeanJSON.put("anstuid", stuId);
            answerBeanJSON.put("aname", stuName);
            answerBeanJSON.put("depid", depid);
            answerBeanJSON.put("teacherid", teacherid);
            answerBeanJSON.put("teachername", teachername);

            JSONArray ansJSONArray = new JSONArray();
            JSONObject anmainJSON = new JSONObject();
            anmainJSON.put("anmaincode", "1");

            JSONArray anmainitemArray = new JSONArray();

            for (BaseExamBean bean : examList) {

                JSONObject examJSON = new JSONObject();
                examJSON.put("anpaqamainnum", bean.getPaqamainnum());
                examJSON.put("anpaqamaincloudnum", bean.getPaqamaincloudnum());
                examJSON.put("anpaqamaintype", bean.getPaqamaintype());

                // Same 1, 0, 2 coding as the student payload, but written only on the sub-item
                // here.
                int allright = 0;
                if (bean.getIsCorrect() == null) {
                    allright = 2;
                } else if (bean.getIsCorrect()) {
                    allright = 1;
                }

                JSONArray anpaqamainitemJSONArray = new JSONArray();
                JSONObject itemJSON = new JSONObject();
                itemJSON.put("anpaqanum", bean.getPaqanum());
                itemJSON.put("anpaqacloudnum", bean.getPaqacloudnum());
                itemJSON.put("anitemdesignscore", bean.getQascore());
                itemJSON.put("anitemgetscore", bean.getSelfScore());
                itemJSON.put("anisright", allright);
                // teachermarks is left out when null or empty rather than written as an empty
                // value.
                if (bean.getTeacherMarks() != null && bean.getTeacherMarks().length() > 0)
                    itemJSON.put("teachermarks", bean.getTeacherMarks());
                anpaqamainitemJSONArray.put(itemJSON);
                examJSON.put("anpaqamainitem",anpaqamainitemJSONArray);

                anmainitemArray.put(examJSON);
            }
            anmainJSON.put("anmainitem", anmainitemArray);
            ansJSONArray.put(anmainJSON);
            answerBeanJSON.put("ans", ansJSONArray);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return answerBeanJSON.toString();
    }

    /**
     * Reveals every question by setting showResult, then redraws the objective grid and recomputes
     * both score groups; the subjective grid is redrawn only by changeAdapter.
     */
    public void submitResult() {
        int objectiveScore = 0;
        for (BaseExamBean bean : examList) {
            bean.setShowResult(true);
            Boolean isCorrect = bean.getIsCorrect();
            if (isCorrect != null) {
                if (isCorrect) {
                    switch (bean.getQatype()) {
                        case 90:
                            break;
                        default:
                            String scoreStr = bean.getQascore();
                            if (scoreStr != null && scoreStr.length() > 0) {
                                float score = Float.parseFloat(scoreStr);
                                objectiveScore += score;
                            }
                            break;
                    }
                }
            }
        }

        objectiveAdapter.notifyDataSetChanged();
        calcScore();
    }

    /**
     * Recomputes both groups from the adapters' lists, so initExamAnswerCard must have run. A
     * group's labels are written only when its earned sum is above 0, so a zero score leaves the
     * previous text in place.
     */
    public void calcScore() {
        ArrayList<BaseExamBean> examBeanList = objectiveAdapter.getExamBeanList();
        // Shows up to four decimals with no trailing zeros: 7.5 stays 7.5 and 8.0 shows as 8.
        DecimalFormat df = new DecimalFormat("###.####");
        float objectiveSocre = 0;
        float objectiveAllSocre = 0;
        for (BaseExamBean bean : examBeanList) {
            // Only judged, revealed objective answers count toward the score. Every non-empty
            // qascore counts toward the total.
            if( bean.isShowResult() && bean.getIsCorrect() != null ){
                objectiveSocre += bean.getSelfScore();
            }
            if (bean.getQascore() != null && bean.getQascore().length() > 0) {
                objectiveAllSocre += Float.parseFloat(bean.getQascore());
            }
        }
        if(objectiveSocre > 0 ){
            objectiveScoring.setText(String.valueOf(df.format(objectiveSocre)));
            // For example, 6 earned of 8 possible gives 75, shown as 75%.
            float rate = (objectiveSocre/objectiveAllSocre)*100;
            // Read from the Lite table cache. When it equals "3", the score label shows the
            // rounded rate; otherwise it shows the rounded score with the scores suffix.
            String prefix = Lite.tableCache.readString("Iiprefix");
            objectiveScoringRate.setText(String.valueOf(Math.round(rate))+"%");
            if ("3".equals(prefix)) {
                objectiveScoringText.setText(String.valueOf(Math.round(rate)));
            } else {
                objectiveScoringText.setText(Math.round(objectiveSocre) + context.getString(R.string.scores));
            }
        }

        ArrayList<BaseExamBean> subjectExamBeanList = subjectAdapter.getExamBeanList();
        float subjectSocre = 0;
        float subjectAllSocre = 0;

        for (BaseExamBean bean : subjectExamBeanList) {
            // Any nonzero self score, a negative one included, is added; only a positive sum
            // reaches the labels.
            if( !(bean.getSelfScore() == 0)){
                subjectSocre += bean.getSelfScore();
            }
            // A null or empty qascore adds nothing; other text that is no number throws.
            if (bean.getQascore() != null && bean.getQascore().length() > 0) {
                subjectAllSocre += Float.parseFloat(bean.getQascore());
            }
        }

        // Same display rules as the objective block, with the rate label and the single subjective
        // score label.
        if(subjectSocre > 0 ){
            float rate = (subjectSocre/subjectAllSocre)*100;
            String prefix = Lite.tableCache.readString("Iiprefix");
            subjectiveScoringRate.setText(String.valueOf(Math.round(rate))+"%");
            if ("3".equals(prefix)) {
                subjectiveScoring.setText(String.valueOf(Math.round(rate)));
            } else {
                subjectiveScoring.setText(String.valueOf(Math.round(subjectSocre)) + context.getString(R.string.scores));
            }
        }
    }

    /**
     * Redraws both grids after beans change outside this view; both adapters must already exist.
     */
    public void changeAdapter() {
        subjectAdapter.notifyDataSetChanged();
        objectiveAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the bean of the tapped cell from either grid.
     */
    public interface OnQasItemClickListener {
        void onQasItemClick(BaseExamBean bean);
    }

}
