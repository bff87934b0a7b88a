/*
 * Turns exam JSON into an Android exam screen with one scrollable page per question inside a
 * ViewPager, then grades the answers and builds JSON for progress reports and the final answer
 * sheet. initExam parses the paper and posts it to MainHandler. The handler merges any earlier
 * answers or teacher marks, creates a BaseExam subclass for each supported qatype, and fills
 * examList and examViewList in step, so index i in one always matches index i in the other. The
 * previous, next and submit buttons and the page-change callbacks move a separate cursor,
 * PageCurrent1, store each left page's answer in stuAnswer, mark it right or wrong against its
 * first qans entry, and report through OnClickChangeExamListener. sendParams, getsubmitHashmap and
 * getSubmitResultData read those same lists to serialize the state.
 */
package com.calvetro.traceclass_lib_exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.exam.BaseExam;
import com.calvetro.traceclass.exam.BaseExamBean;
import com.calvetro.traceclass.exam.ExamFillBlank;
import com.calvetro.traceclass.exam.ExamJudge;
import com.calvetro.traceclass.exam.ExamMultiselect;
import com.calvetro.traceclass.exam.ExamPair;
import com.calvetro.traceclass.exam.ExamRadio;
import com.calvetro.traceclass.exam.ExamSubjective;
import com.calvetro.traceclass_lib_exam.tool.JsonTools;
import com.calvetro.traceclass_lib_exam.tool.NetWorkDataBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamView extends LinearLayout implements
        BaseExam.OnViewChangeListener {
    /**
     * Public key string; sendParams writes the paper uuid under the same literal "paperid" inside
     * its data object.
     */
    public static final String TASK_ID = "paperid";

    private ScrollView mSvContentLayout;

    private TextView qsTypeNameText;

    private TextView qsocreText;

    private TextView qsnumText;

    private TextView qscountText;

    private TextView qa_selfscoreText;

    private ImageView examCloseImg;

    /**
     * Root of the inflated layout, either the tablet or the phone variant; the constructor picks
     * one, then all child views are looked up inside it by onNewIntent.
     */
    View convertView = null;

    private ViewPager viewgallery;

    private Button mPreviousBtn;

    private Button mNextBtn;

    private Button mSubmitBtn;

    private Button photoBtn;

    private Button cameraBtn;

    private GridView pageNumGridView;

    private PageNumAdapter pageNumadapter;

    private int oldSelectIndex;

    private GestureDetector gestureDetector;

    /**
     * Paper id read from "pauuid" when data is loaded; it is sent with every listener callback,
     * used as the paperid in sendParams and used as a fallback task id on submit.
     */
    private String uuid;

    /**
     * Number of questions built by the last load, set to examList.size() after parsing;
     * showPageNum sizes its grid from it and submitAddPageNumber divides by it.
     */
    private int PageCount1;

    /**
     * Navigation cursor moved by the buttons and by nextQuestion, separate from
     * viewgallery.getCurrentItem(). It can reach examList.size(), one past the last page, to mark
     * that the user went beyond the final question.
     */
    public int PageCurrent1 = 0;

    /**
     * Last position reported by onPageScrolled; onPageScrollStateChanged compares it with 0 and
     * with the last index to detect a drag that ends on the first or last page.
     */
    private int currPage;

    /**
     * Scroll state from the previous onPageScrollStateChanged call, so a change from dragging (1)
     * to idle (0) can be detected.
     */
    private int preState;

    /**
     * Running total of self scores as text, rewritten on each bean while getSubmitResultData
     * loops, so after the loop it holds the sum over all questions.
     */
    public String examTotalscore;

    /**
     * Count of palevel groups in the last loaded paper.
     */
    public int multisize;

    /**
     * Whether the submit button is shown; initExam sets it together with the button's visibility.
     */
    boolean canConmit = false;

    /**
     * Item count of the most recent question group whose paqamaintype is 100, overwritten for each
     * such group during parsing.
     */
    private int maincontsize;

    /**
     * Answers keyed by each bean's paqacloudnum, filled as pages are left or submitted and passed
     * to the listener on submit; created once in onNewIntent.
     */
    public HashMap<String, String> stuAnswer;

    /**
     * Message codes for MainHandler: UPDATE_UI refreshes the page-number grid, RELOAD_DATA
     * rebuilds every question from a parsed params map.
     */
    private final int UPDATE_UI = 1;

    private final int RELOAD_DATA = 2;

    /**
     * The palevel list of the loaded paper; sendParams returns null while it is null or empty.
     */
    private ArrayList<HashMap> paLevel;

    private String paname;

    private String pascore;

    private MainHandler iniMainHandler;

    /**
     * Question beans in page order. Each bean has exactly one page view at the same index in
     * examViewList, and every navigation and grading method relies on that pairing.
     */
    public ArrayList<BaseExamBean> examList = new ArrayList<BaseExamBean>();

    /**
     * One ScrollView per question, each wrapping a single BaseExam at child index 0; the pager
     * adapter shows these exact instances, so answer state held by a view survives paging.
     */
    public ArrayList<View> examViewList = new ArrayList<View>();

    int angetscore;

    /**
     * Last correctness code written by getSubmitResultData: 1 right, 0 wrong, 2 not judged.
     */
    int allright = 0;

    float selfscore = 0;

    String examteskid;

    /**
     * Runs on the looper of the thread that built the view, so the question pages are created
     * there and examList stays empty until the posted RELOAD_DATA message has been handled.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    // 页码生成与生成页码相对应的view，与viewpager滑动联动
                    showPageNum(PageCurrent1);
                    break;
                case RELOAD_DATA:
                    // The params map is kept in the data field as well; the submit button hands it
                    // to the listener and getEaxmData returns it. A null map is still stored, but
                    // no pages are built from it.
                    data = (HashMap) msg.obj;
                    // Three lookups keyed by getPaqaKey(main number, item number), filled from a
                    // previously submitted answer sheet: teacher marks, student answers and the
                    // score of each main item.
                    HashMap teacherMarkMap = new HashMap();
                    HashMap answerMap = new HashMap();
                    HashMap subjectScoreMap = new HashMap();
                    if (data != null) {
                        long _startTime = System.currentTimeMillis();
                        // 获取带答案的题目数据
                        String answerJSONData = (String) data.get("answerJSONData");
                        // Both an empty string and the literal text "null" count as no previous
                        // answers, so the three maps stay empty and every question starts
                        // unanswered.
                        if (answerJSONData != null && !answerJSONData.equals("null") && answerJSONData.length() > 0) {
                            NetWorkDataBean value = JsonTools.jsonExamData(
                                    getContext(), answerJSONData);
                            HashMap<String, Object> answerValueMap = value.getParams();
                            ArrayList<HashMap> ans = (ArrayList<HashMap>) answerValueMap.get("ans");
                            for (HashMap ansMap : ans) {
                                ArrayList<HashMap> mainItem = (ArrayList<HashMap>) ansMap.get("anmainitem");
                                for (HashMap itemMap : mainItem) {
                                    String anpaqamainnum = String.valueOf(itemMap.get("anpaqamainnum"));
                                    ArrayList<HashMap> anpaqamainitem = (ArrayList<HashMap>) itemMap.get("anpaqamainitem");
                                    String anmainitemgetscore = (String) itemMap.get("anmainitemgetscore");
                                    for (HashMap qamainitemMap : anpaqamainitem) {
                                        String paqanum = String.valueOf(qamainitemMap.get("anpaqanum"));
                                        // Example: anpaqamainnum 3 and anpaqanum 2 give the key
                                        // "3_2"; the same key is rebuilt below from paqamainnum
                                        // and paqanum so that stored answers land on the matching
                                        // question.
                                        String key = getPaqaKey(anpaqamainnum, paqanum);
                                        teacherMarkMap.put(key, qamainitemMap.get("teachermarks"));
                                        answerMap.put(key, qamainitemMap.get("ancont"));
                                        // The main item's score is stored for every item under it,
                                        // so all items in one main item share the same value in
                                        // subjectScoreMap.
                                        subjectScoreMap.put(key, anmainitemgetscore);
                                    }
                                }
                            }
                        }

                        uuid = (String) data.get("pauuid");
                        paname = (String) data.get("paname");
                        paLevel = (ArrayList<HashMap>) data.get("palevel");
                        multisize = paLevel.size();
                        pascore = (String) data.get("pascore");
                        // Both lists are cleared together before rebuilding so their indexes stay
                        // aligned; paqamaintypelist is not cleared and keeps growing across
                        // reloads.
                        examViewList.clear();
                        examList.clear();
                        for (HashMap map1 : paLevel) {
                            String s3 = (String) map1.get("paleveltitle");
                            ArrayList<HashMap> pacont = (ArrayList<HashMap>) map1
                                    .get("pacont");
                            for (HashMap pacontMap : pacont) {
                                String s4 = (String) pacontMap.get("pamiancont");
                                ArrayList<HashMap> paqacont = (ArrayList<HashMap>) pacontMap
                                        .get("paqacont");
                                int pamaincode = (Integer) pacontMap.get("pamaincode");
                                int pamaintype = (Integer) pacontMap.get("pamaintype");
                                String pamainallscore = (String) pacontMap
                                        .get("pamainallscore");
                                // Walks palevel, then pacont, then paqacont, then paqamaincont;
                                // each leaf of paqamaincont becomes one bean and one page, and
                                // group-level values such as titles, scores and numbers are copied
                                // into every bean of that group.
                                for (HashMap paqacontMap : paqacont) {
                                    String paqamaintitle = (String) paqacontMap
                                            .get("paqamaintitle");
                                    String paqamainscore = (String) paqacontMap
                                            .get("paqamainallscore");
                                    ArrayList<HashMap> paqamaincont = (ArrayList<HashMap>) paqacontMap
                                            .get("paqamaincont");
                                    String paqamainnum = String.valueOf(paqacontMap.get("paqamainnum"));
                                    String paqamaincloudnum = String.valueOf(paqacontMap.get("paqamaincloudnum"));
                                    String paqamaincocount = String.valueOf(paqacontMap.get("paqamaincocount"));
                                    int paqamaintype = (Integer) paqacontMap.get("paqamaintype");
                                    paqamaintypelist.add(paqamaintype);
                                    Lite.logger
                                            .i("paqamainlist", paqamaintype + "");
                                    if (paqamaintype == 100) {
                                        maincontsize = paqamaincont.size();
                                    }
                                    for (HashMap paqamaincontMap : paqamaincont) {

                                        BaseExamBean examBean = new BaseExamBean();
                                        examBean.setPaqamaintitle(paqamaintitle);
                                        examBean.setPamaincode(pamaincode);
                                        examBean.setPaqacloudnum((String) paqamaincontMap
                                                .get("paqacloudnum"));
                                        examBean.setPaqanum((Integer) paqamaincontMap
                                                .get("paqanum"));
                                        HashMap paqaitem = (HashMap) paqamaincontMap
                                                .get("paqaitem");
                                        examBean.setPaqaitem(paqaitem);
                                        examBean.setQatype((Integer) paqaitem
                                                .get("qatype"));
                                        examBean.setPaqamainscore(paqamainscore);
                                        examBean.setPamainscore(pamainallscore);
                                        examBean.setPamaintype(pamaintype);
                                        examBean.setPaqamaincloudnum(paqamaincloudnum);
                                        examBean.setPaqamainnum(paqamainnum);
                                        examBean.setPaqamaincocount(paqamaincocount);
                                        examBean.setPaqamaintype(paqamaintype);
                                        ArrayList qans = (ArrayList) paqaitem.get("qans");
                                        examBean.setQans(qans);
                                        String qascore = (String) paqaitem.get("qascore");
                                        if (qascore != null) {
                                            examBean.setQascore(qascore.toString());
                                        }
                                        // One-based display number. It is computed from the
                                        // current list size, and skipped types are never added, so
                                        // displayed numbers stay consecutive, for example 1, 2, 3
                                        // even if an unsupported item sat between the second and
                                        // third.
                                        examBean.setPaqaindex(examList.size() + 1);

                                        int qatype = examBean.getQatype();
                                        BaseExam currentExam = null;
                                        // qatype selects the view class: 10 radio, 20 multiselect,
                                        // 30 judge, 40 fill-blank, 60 pair, 90 and 110 subjective.
                                        // Only the subjective view receives isEditExam in its
                                        // constructor.
                                        switch (qatype) {
                                            case 10:
                                                // 单选题
                                                currentExam = new ExamRadio(getContext(), examBean);
                                                break;
                                            case 20:
                                                // 多选题
                                                currentExam = new ExamMultiselect(
                                                        getContext(), examBean);
                                                break;
                                            case 30:
                                                // 判断题
                                                currentExam = new ExamJudge(getContext(),
                                                        examBean);
                                                break;
                                            case 40:
                                                // 填空题
                                                currentExam = new ExamFillBlank(getContext(),
                                                        examBean);
                                                break;
                                            case 60:
                                                // 连连看
                                                currentExam = new ExamPair(getContext(),
                                                        examBean);
                                                break;
                                            case 90:
                                            case 110:
                                                // 问答题
                                                currentExam = new ExamSubjective(getContext(),
                                                        examBean, isEditExam);
                                                break;
                                            // Any other qatype skips the rest of this item: no
                                            // bean and no page are added, so both lists stay
                                            // aligned.
                                            default:
                                                continue;
                                        }
                                        String key = getPaqaKey(paqamainnum, String.valueOf(examBean.getPaqanum()));
                                        // 从提交试卷中获取老师批注与答案，优先使用老师批注，用于查看老师批注功能；如果老师批注为空或者null，就使用学生答案显示，查看多媒体试卷功能
                                        String answer = (String) answerMap.get(key);
                                        String teacherMark = (String) teacherMarkMap.get(key);
                                        // A teacher mark replaces the student answer only when it
                                        // is non-empty and not the text "null".
                                        if (teacherMark != null && teacherMark.length() > 0 && !teacherMark.equals("null")) {
                                            answer = teacherMark;
                                        }

                                        if (answer != null && answer.length() > 0) {
                                            examBean.setAnswerData(answer);
                                            //初始化答案，显示答案效果
                                            currentExam.initAnswer(answer);
                                            //显示结果，示例：单选题与多选题可以选红色边框，综合题显示对号、错号、圆圈不显示、得分示例
                                            examBean.setShowResult(true);
                                            examBean.setIsCorrect(currentExam.isCorrect());
                                            // A correct answer with a non-empty qascore gets the
                                            // full qascore as its self score, for example qascore
                                            // "5" gives 5.0; Float.parseFloat throws if qascore is
                                            // not numeric.
                                            if (currentExam.isCorrect() != null && currentExam.isCorrect() && (examBean.getQascore() != null && examBean.getQascore().length() > 0)) {
                                                examBean.setSelfScore(Float.parseFloat(examBean.getQascore()));
                                            }
                                        } else {
                                            //不显示结果，示例：示例单选题与多选题，选项红色边框不显示，对号、错号、圆圈不显示、得分示例，自评接口返回得分设置，参考ExamSubjective类
                                            examBean.setShowResult(false);
                                            examBean.setIsCorrect(null);
                                        }
                                        // For type 90 the stored main-item score then replaces any
                                        // self score set above, whether or not the answer was
                                        // correct.
                                        if (qatype == 90) {
                                            String scoreStr = (String) subjectScoreMap.get(key);
                                            if (scoreStr != null && scoreStr.length() > 0) {
                                                examBean.setSelfScore(Float.parseFloat(scoreStr));
                                            }
                                        }
                                        // This view is registered as the question's change
                                        // listener, so onViewChange and changeNextView receive
                                        // updates from the page.
                                        currentExam.setOnViewChangeListener(ExamView.this);
                                        currentExam.setOnStartActivityListener(onStartActivityListener);
                                        // The list size before the add below is exactly the index
                                        // this page will get, for example 0 for the first
                                        // question.
                                        currentExam.setExamViewListIndex(examViewList.size());
                                        currentExam.setEditExam(isEditExam);

                                        examList.add(examBean);

                                        // Each question is wrapped in its own ScrollView so long
                                        // content scrolls inside a page; the rest of the class
                                        // always reads the question back with getChildAt(0).
                                        ScrollView scroll = new ScrollView(getContext());
                                        scroll.addView(currentExam);
                                        examViewList.add(scroll);
                                    }
                                }
                            }
                        }
                        viewgallery.setAdapter(new ExamPageAdapter());
                        viewgallery
                                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    // Starts at -1 so the first selected page counts as a forward
                                    // move; it only changes when a forward move triggers
                                    // nextQuestion.
                                    private int oldpositon = -1;

                                    @Override
                                    public void onPageSelected(int position) {
                                        // 获取当前一页
                                        BaseExamBean bean = examList.get(position);
                                        setExamInfo(bean);
                                        viewgallery.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                        if (onExamPageChangeListener != null) {
                                            onExamPageChangeListener.onExamPageChange(bean);
                                        }
                                        // The page being left gets onViewFocusChange(false) before
                                        // the new page gets true, so a question can pause or
                                        // release its work before the next one starts.
                                        if (oldSelectIndex >= 0 && oldSelectIndex != position) {
                                            ScrollView scroll = (ScrollView) examViewList.get(oldSelectIndex);
                                            if (scroll != null) {
                                                BaseExam examView = (BaseExam) scroll.getChildAt(0);
                                                examView.onViewFocusChange(position, false);
                                            }
                                        }

                                        ScrollView scroll = (ScrollView) examViewList.get(position);
                                        if (scroll != null) {
                                            final BaseExam examView = (BaseExam) scroll.getChildAt(0);
                                            // Fill-blank pages keep the soft keyboard because they
                                            // take typed input; every other page hides it on
                                            // selection and again when the page is tapped.
                                            if (!(examView instanceof ExamFillBlank)) {
                                                hiddenKeyBoard(examView);
                                            }
                                            examView.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    hiddenKeyBoard(examView);
                                                }
                                            });
                                            examView.onViewFocusChange(position, true);
                                        }
                                        // Only on phones and when getDateFrome(true) was called
                                        // does a forward swipe advance PageCurrent1 and grade the
                                        // page left, through nextQuestion; a backward swipe grades
                                        // nothing.
                                        if (!isTablet) {
                                            if (isTraceclass && position > oldpositon) {
                                                PageCurrent1 += 1;
                                                nextQuestion();
                                                oldpositon = position;
                                            }
                                        }
                                        oldSelectIndex = position;
                                    }

                                    @Override
                                    public void onPageScrolled(int position,
                                                               float positionOffset,
                                                               int positionOffsetPixels) {

                                        Lite.logger.i("test", "onPageScrolled:"
                                                + position + " "
                                                + positionOffset + " "
                                                + positionOffsetPixels);
                                        currPage = position;
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(
                                            int state) {
                                        Lite.logger.i("test",
                                                "onPageScrollStateChanged:"
                                                        + state);
                                        // ViewPager state 1 is dragging and 0 is idle. A drag that
                                        // settles on the first page only logs; one that settles on
                                        // the last page stops the current audio and asks the
                                        // start-activity listener to open the answer card.
                                        if (preState == 1 && state == 0
                                                && currPage == 0) {
                                            Lite.logger.i("test", "首页");
                                        } else if (preState == 1
                                                && state == 0
                                                && currPage == examViewList
                                                .size() - 1) {
                                            Lite.logger.i("test", "尾页");
                                            if (onStartActivityListener != null) {
                                                stopAudio();
                                                onStartActivityListener.onStartExamAnswerCard();
                                            }
                                        }
                                        preState = state;
                                    }
                                });
                        // Shows the header for whatever page the pager is on after the adapter is
                        // set, normally page 0.
                        setIndex(viewgallery.getCurrentItem());
                        PageCount1 = examList.size();

                        // The elapsed time is printed in whole seconds because of integer
                        // division; 1,500 ms prints as 1.
                        long _curTime = System.currentTimeMillis() - _startTime;
                        Lite.printter.println("ExamView:ParserJSON Time-->"
                                + (_curTime / 1000));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the change types held in changeup (0), changedown (1) and submit (2); the same
     * numbers select the question offset in sendParams.
     */
    public OnClickChangeExamListener changeexamlistener;

    int changeup = 0;

    int changedown = 1;
    int submit = 2;

    /**
     * Wires the three buttons, each checked for null because a layout variant may omit it. Each
     * handler moves PageCurrent1, saves the answer of the page concerned into stuAnswer and grades
     * it by comparing getAnswerContent() with the qaitemcont of the first qans entry.
     */
    private void initExamView() {
        if (mSubmitBtn != null) {
            mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // PageCurrent1 is capped at examList.size(), so PageCurrent1 - 1 is the
                    // question being submitted; with 5 questions and PageCurrent1 at 4 it becomes
                    // 5 and question index 4 is graded.
                    PageCurrent1 += 1;
                    if (PageCurrent1 >= examList.size()) {
                        PageCurrent1 = examList.size();
                    }
                    Lite.logger.i("pageCurrent1", PageCurrent1 + "");
                    ScrollView scroll = (ScrollView) examViewList.get(PageCurrent1 - 1);
                    BaseExam examView = (BaseExam) scroll.getChildAt(0);
                    stuAnswer.put(examList.get(PageCurrent1 - 1).getPaqacloudnum(),
                            examView.getAnswerContent());

                    // Only the first entry of qans is used as the reference answer, and the answer
                    // text must match it exactly.
                    String qans = (String) ((HashMap) examList.get(PageCurrent1 - 1)
                            .getQans().get(0)).get("qaitemcont");
                    String anscontent = examView.getAnswerContent();
                    if (anscontent != null && anscontent.equals(qans)) {
                        examList.get(PageCurrent1 - 1).setIsCorrect(true);
                    } else if (anscontent != null) {
                        examList.get(PageCurrent1 - 1).setIsCorrect(false);
                    }
                    int rightNumber = 0;

                    for (BaseExamBean bean : examList) {
                        if (bean.getIsCorrect() != null && bean.getIsCorrect()) {
                            rightNumber += 1;
                        }
                    }
                    // Percentage of beans whose isCorrect is true across all questions; 3 of 4
                    // gives "75%".
                    String score = getdivision(rightNumber, examList.size()) + "%";

                    HashMap<String, String> scoreAndTime = new HashMap<String, String>();
                    long usetime = System.currentTimeMillis() - starttime;

                    scoreAndTime.put("score", score);

                    // Example: usetime 3,725,000 ms gives day 0, hour 1, min 62 − 60 = 2 and s
                    // 3725 − 3600 − 120 = 5; the text uses only min and s, here 2 and 5.
                    long day = usetime / (24 * 60 * 60 * 1000);
                    long hour = usetime / (60 * 60 * 1000) - day * 24;
                    long min = usetime / (60 * 1000) - day * 24 * 60 - hour * 60;
                    long s = usetime / 1000 - day * 24 * 60 * 60 - hour * 60
                            * 60 - min * 60;
                    String time = min + context.getString(R.string.txt_minutes) + s
                            + context.getString(R.string.txt_seconds);
                    scoreAndTime.put("time", time);
                    changeexamlistener.ClickChanged(submit, stuAnswer, uuid,
                            paname, scoreAndTime, data);
                }
            });
        }

        if (mPreviousBtn != null) {
            mPreviousBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Going below zero shows a toast, resets the cursor to 0 and returns early, so
                    // no answer is saved and no listener is called.
                    PageCurrent1 -= 1;
                    if (PageCurrent1 < 0) {
                        Toast.makeText(getContext(), context.getString(R.string.current_first_question),
                                2).show();
                        PageCurrent1 = 0;
                        return;
                    }
                    Lite.logger.i("pageCurrent1", PageCurrent1 + "");
                    viewgallery.setCurrentItem(PageCurrent1);
                    BaseExam examView;
                    // isLast is true after Next went past the end; PageCurrent1 was size and is
                    // now size − 1, so that last page's own answer is saved and redrawn.
                    if (isLast) {
                        isLast = false;
                        examView = (BaseExam) ((ScrollView)examViewList
                                .get(PageCurrent1)).getChildAt(0);
                        stuAnswer.put(examList.get(PageCurrent1)
                                .getPaqacloudnum(), examView.getAnswerContent());
                        if (stuAnswer.get(examList.get(PageCurrent1)
                                .getPaqacloudnum()) != null)
                            examView.initAnswer(stuAnswer.get(examList.get(
                                    PageCurrent1).getPaqacloudnum()));
                    }else{
                        // In the normal case the page just left is PageCurrent1 + 1; its answer is
                        // saved and graded, and a wrong or empty answer is marked false.
                        examView = (BaseExam) ((ScrollView)examViewList
                                .get(PageCurrent1 + 1)).getChildAt(0);
                        stuAnswer.put(examList.get(PageCurrent1 + 1)
                                .getPaqacloudnum(), examView.getAnswerContent());
                        if (stuAnswer.get(examList.get(PageCurrent1 + 1)
                                .getPaqacloudnum()) != null)
                            examView.initAnswer(stuAnswer.get(examList.get(
                                    PageCurrent1 + 1).getPaqacloudnum()));
                        String qans = (String) ((HashMap) examList.get(PageCurrent1 + 1)
                                .getQans().get(0)).get("qaitemcont");

                        if (examView.getAnswerContent() != null
                                && examView.getAnswerContent().equals(qans)) {
                            examList.get(PageCurrent1 + 1).setIsCorrect(true);
                        } else {
                            examList.get(PageCurrent1 + 1).setIsCorrect(false);
                        }
                        // Then the answer is reapplied to the page before the new position, or to
                        // page 0 when already at the start.
                        if (PageCurrent1 <= 0) {
                            examView = (BaseExam) ((ScrollView)examViewList
                                    .get(PageCurrent1)).getChildAt(0);
                            if (examView.getAnswerContent() != null)
                                examView.initAnswer(stuAnswer.get(examList.get(
                                        PageCurrent1).getPaqacloudnum()));
                        } else {
                            examView = (BaseExam) ((ScrollView)examViewList
                                    .get(PageCurrent1 - 1)).getChildAt(0);
                            examView.initAnswer(stuAnswer.get(examList.get(
                                    PageCurrent1 - 1).getPaqacloudnum()));
                        }
                    }
                    if (changeexamlistener != null) {
                        changeexamlistener.ClickChanged(changeup, null, uuid,
                                null, null, null);
                    }
                    // After any backward move the next button is enabled again.
                    mNextBtn.setEnabled(true);
                    mNextBtn.setTextColor(getResources().getColor(R.color.white));

                }
            });
        }

        if (mNextBtn != null) {
            mNextBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The pager is moved before the bounds check; when the cursor passes the last
                    // question it is held at examList.size() and isLast is set so the previous
                    // button knows where it came from.
                    PageCurrent1 += 1;
                    viewgallery.setCurrentItem(PageCurrent1);
                    if (PageCurrent1 >= examList.size()) {
                        Toast.makeText(getContext(),context.getString(R.string.last_question),
                                2).show();
                        isLast = true;
                        PageCurrent1 = examList.size();
                        Lite.logger.i("pageCurrent1", PageCurrent1 + "");
                    } else {
                        isLast = false;
                        Lite.logger.i("pageCurrent1", PageCurrent1 + "");

                        // PageCurrent1 - 1 is the page just left. Only a non-null answer is stored
                        // and graded; a wrong one also sets the item score to 0.
                        String qans = (String) ((HashMap) examList.get(PageCurrent1 - 1)
                                .getQans().get(0)).get("qaitemcont");
                        Lite.logger.i("position", " :" + PageCurrent1);
                        ScrollView scroll = (ScrollView) examViewList
                                .get(PageCurrent1 - 1);

                        BaseExam examView = (BaseExam) scroll.getChildAt(0);
                        if (examView.getAnswerContent() != null) {
                            stuAnswer.put(
                                    examList.get(PageCurrent1 - 1).getPaqacloudnum(),
                                    examView.getAnswerContent());
                            if (examView.getAnswerContent().equals(qans)) {
                                examList.get(PageCurrent1 - 1).setIsCorrect(true);
                            } else {
                                examList.get(PageCurrent1 - 1).setIsCorrect(false);
                                examList.get(PageCurrent1 - 1).setItemgetscore(0);
                            }
                        }
                        if (stuAnswer.get(examList.get(PageCurrent1 - 1)
                                .getPaqacloudnum()) != null)
                            examView.initAnswer(stuAnswer.get(examList.get(
                                    PageCurrent1 - 1).getPaqacloudnum()));
                        if (changeexamlistener != null) {
                            changeexamlistener.ClickChanged(changedown, null,
                                    uuid, null, null, null);
                        }
                        if (mPreviousBtn != null) {
                            mPreviousBtn.setEnabled(true);
                            mPreviousBtn.setTextColor(getResources().getColor(
                                    R.color.white));
                        }
                    }

                }
            });
        }

    }

    /**
     * Grades the page just left after a forward swipe; the caller has already incremented
     * PageCurrent1, so PageCurrent1 - 1 is that page. Past the end it only shows a toast, sets
     * isLast and caps the cursor.
     */
    private void nextQuestion() {
        if (PageCurrent1 >= examList.size()) {
            Toast.makeText(getContext(),context.getString(R.string.last_question),
                    2).show();
            isLast = true;
            PageCurrent1 = examList.size();
        }else{
            isLast = false;
            String qans = (String) ((HashMap) examList.get(PageCurrent1 - 1)
                    .getQans().get(0)).get("qaitemcont");
            Lite.logger.i("position", " :" + PageCurrent1);
            ScrollView scroll = (ScrollView)examViewList.get(PageCurrent1 - 1);

            BaseExam examView = (BaseExam) scroll.getChildAt(0);
            // A correct answer also adds one to rightNum, the count that submitAddPageNumber turns
            // into a percentage.
            if (scroll != null && examView.getAnswerContent() != null) {
                stuAnswer.put(examList.get(PageCurrent1 - 1).getPaqacloudnum(),examView.getAnswerContent());
                if (examView.getAnswerContent().equals(qans)) {
                    rightNum += 1;
                    examList.get(PageCurrent1 - 1).setIsCorrect(true);
                    Lite.logger.i("examList", examList.toString());
                } else {
                    if (examView.getAnswerContent() == null) {
                        examList.get(PageCurrent1 - 1).setIsCorrect(null);
                    } else {
                        examList.get(PageCurrent1 - 1).setIsCorrect(false);
                    }
                    examList.get(PageCurrent1 - 1).setItemgetscore(0);
                }

            }
            if (stuAnswer.get(examList.get(PageCurrent1 - 1).getPaqacloudnum()) != null) {
                examView.initAnswer(stuAnswer.get(examList.get(PageCurrent1 - 1) .getPaqacloudnum()));
            }
            if (changeexamlistener != null) {
                changeexamlistener.ClickChanged(changedown, null, uuid, null, null, null);
            }
            if (mPreviousBtn != null) {
                mPreviousBtn.setEnabled(true);
                mPreviousBtn.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }


    /**
     * Correct answers counted by nextQuestion and submitAddPageNumber, apart from the isCorrect
     * flags the buttons keep on the beans.
     */
    private int rightNum = 0;

    /**
     * Set when navigation passed the last question; the previous button reads it to decide which
     * page's answer to save.
     */
    private boolean isLast = false;

    protected BaseExam.OnStartActivityListener onStartActivityListener;

    private boolean isFirest = true;

    private int rightCount = 0;

    private int subjectCount = 0;

    private final String TAG = "ExamView";

    private boolean isLoadOver = true;

    BaseExam currentExam = null;

    /**
     * Callback for navigation and submission. For moves only changeType and uuid are filled; on
     * submit it also gets the answers, the paper name, a map with "score" and "time" text, and the
     * parsed data map.
     */
    public interface OnClickChangeExamListener {
        void ClickChanged(int changeType, HashMap<String, String> stuAnswer,
                          String uuid, String paname, HashMap<String, String> scores,
                          HashMap data);
    }

    /**
     * Output buffer of operImgBase64: text with each inline image replaced by a token; it keeps
     * growing across calls.
     */
    StringBuffer sb = new StringBuffer();

    /**
     * Token to image data pairs produced by operImgBase64; its entries pair with the tokens
     * written into sb.
     */
    HashMap base64Map = new HashMap();

    private int firstIndex = 0;

    private int secondIndex = 0;

    // 图片占位符序号
    private int index = 0;

    // 内容区域上下滚动：0 向下，1 向上
    Handler mScrollViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each message scrolls the content by 50 pixels, down for what 0 and up for
                    // what 1.
                    mSvContentLayout.smoothScrollBy(0, 50);
                    break;
                case 1:
                    mSvContentLayout.smoothScrollBy(0, -50);
                    break;
                default:
                    break;
            }
        }
    };

    private Context context;

    /**
     * The context must be an Activity because its LayoutInflater is taken by a cast; any other
     * context throws ClassCastException here.
     */
    public ExamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater infalter = ((Activity) context).getLayoutInflater();
        // Tablet detection picks the layout and later decides whether the score bar is shown or
        // hidden, and whether swipes grade pages.
        isTablet = CommonTool.isTablet(context);
        if (isTablet) {
            convertView = infalter.inflate(R.layout.view_exam, null);
        } else {
            convertView = infalter.inflate(R.layout.view_exam_phone, null);
        }
        this.context = context;
        // Child views must be bound before addView, and onNewIntent also wires the buttons, so the
        // screen is usable right after construction; no paper is loaded until initExam.
        onNewIntent(convertView);
        addView(convertView);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    public void setOnExamPageChangeListener(
            BaseExam.OnExamPageChangeListener onExamPageChangeListener) {
        this.onExamPageChangeListener = onExamPageChangeListener;
    }

    public void setOnStartActivityListener(
            BaseExam.OnStartActivityListener onStartActivityListener) {
        this.onStartActivityListener = onStartActivityListener;
    }

    /**
     * Looks up every child view in the given root, creates the answer map and the handler, then
     * wires the buttons; initExamView must run after the lookups because it reads the button
     * fields.
     */
    public void onNewIntent(View view) {
        viewgallery = (ViewPager) view.findViewById(R.id.viewgallery);
        mPreviousBtn = (Button) view.findViewById(R.id.btnPrevious);
        mNextBtn = (Button) view.findViewById(R.id.btnNext);
        mSubmitBtn = (Button) view.findViewById(R.id.submitExamBtn);
        pageNumGridView = (GridView) view.findViewById(R.id.pageNumGridView);
        // 题型
        qsTypeNameText = (TextView) view.findViewById(R.id.qstypename);
        // 分值
        qsocreText = (TextView) view.findViewById(R.id.qscore);
        // 序号
        qsnumText = (TextView) view.findViewById(R.id.qsnum);
        // 总和
        qscountText = (TextView) view.findViewById(R.id.qscount);
        // 我的得分
        qa_selfscoreText = (TextView) view.findViewById(R.id.qa_selfscoreText);
        // 得分
        scorelayout = (LinearLayout) view.findViewById(R.id.scorelayout);
        // Calling this again replaces stuAnswer and the handler, dropping any answers collected so
        // far.
        stuAnswer = new HashMap<String, String>();
        iniMainHandler = new MainHandler();
        initExamView();
    }

    private HashMap data;
    /**
     * Set when the view is created; elapsed times in sendParams, the submit score and the
     * submission JSON are all measured from here.
     */
    private long starttime = System.currentTimeMillis();
    private boolean isEditExam;

    ArrayList paqamaintypelist = new ArrayList();

    // 数据加载
    public void initExam(String examJsonData, String answerJSONData, boolean isEditExam, boolean canConmit) {
        // isEditExam is stored first because the RELOAD_DATA handler passes it to every question
        // view it creates.
        this.isEditExam = isEditExam;
        this.canConmit = canConmit;
        if (canConmit == false) {
            if (mSubmitBtn != null)
                mSubmitBtn.setVisibility(View.GONE);
        } else {
            if (mSubmitBtn != null)
                mSubmitBtn.setVisibility(View.VISIBLE);
        }
        if (examJsonData != null) {
            NetWorkDataBean value = JsonTools.jsonExamData(getContext(),
                    examJsonData);
            Message msg = new Message();
            // The raw answer JSON rides along in the same params map under "answerJSONData", which
            // the handler reads to prefill earlier answers. With null params, msg.obj is null and
            // the handler builds nothing.
            if (value.getParams() != null) {
                value.getParams().put("answerJSONData", answerJSONData);
            }
            msg.obj = value.getParams();
            msg.what = RELOAD_DATA;
            // Parsing into views happens when the handler runs, not inside this call, so examList
            // is still empty right after initExam returns.
            iniMainHandler.sendMessage(msg);
        } else {
            Toast.makeText(this.getContext(),
                    context.getString(R.string.paper_content_empty), 1).show();
        }
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Joins the two numbers with an underscore, for example "2" and "5" give "2_5"; the loader
     * uses it to match stored answers to questions.
     */
    public String getPaqaKey(String paqamainnum, String paqanum) {
        return paqamainnum + "_" + paqanum;
    }

    /**
     * "input_method" is the value of Context.INPUT_METHOD_SERVICE; the keyboard is hidden only
     * while the input method is active.
     */
    public void hiddenKeyBoard(View examView) {
        InputMethodManager imm = (InputMethodManager) examView.getContext()
                .getSystemService("input_method");
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(examView.getApplicationWindowToken(),
                    0);
        }
    }

    /**
     * Updates the header for one question: type label, score, position "n/total" and, when the
     * bean shows results, the self score with a background chosen from isCorrect.
     */
    public void setExamInfo(BaseExamBean bean) {
        // 题型
        if (qsTypeNameText != null) {
            // qatype 110 has no case here, so for that type the label keeps its previous text.
            int type = bean.getQatype();
            switch (type) {
                // 单选
                case 10:
                    qsTypeNameText.setText(context.getString(R.string.radio_button_list));
                    break;
                // 多选
                case 20:
                    qsTypeNameText.setText(context.getString(R.string.multiple_choice_question));
                    break;
                // 判断
                case 30:
                    qsTypeNameText.setText(context.getString(R.string.judgment_questions));
                    break;
                // 填空
                case 40:
                    qsTypeNameText.setText(context.getString(R.string.fill_in_blanks));
                    break;
                // 连连看
                case 60:
                    qsTypeNameText.setText(context.getString(R.string.wiring_problem));
                    break;
                // 问答题
                case 90:
                    qsTypeNameText.setText(context.getString(R.string.subjective_questions));
                    break;
                default:

                    break;
            }
        }
        // 分值
        if (qsocreText != null) {
            // An empty score, "NULL" or "null" all show the zero-score text; anything else is
            // shown followed by the score unit text.
            if (TextUtils.isEmpty(bean.getQascore())) {
                qsocreText.setText(context.getString(R.string.zero_score));
            } else if (bean.getQascore().equals("NULL")
                    || bean.getQascore().equals("null")) {
                qsocreText.setText(context.getString(R.string.zero_score));
            } else {
                qsocreText.setText(bean.getQascore() + context.getString(R.string.scores));
            }

        }
        // 序号
        if (qsnumText != null) {
            qsnumText.setText(String.valueOf(bean.getPaqaindex()));
        }
        // 总和
        if (qscountText != null) {
            qscountText.setText("/" + examViewList.size());
        }
        // 得分
        if (bean.isShowResult()) {
            if (!isTablet) {
                scorelayout.setVisibility(View.VISIBLE);
            }
            // "###.#" keeps at most one decimal and drops a trailing zero: 7.0 shows as "7" and
            // 3.75 as "3.8".
            DecimalFormat df = new DecimalFormat("###.#");

            // 我的得分
            float f = bean.getSelfScore();
            qa_selfscoreText.setText(String.valueOf(df.format(f)));

            // null isCorrect selects the warning background, true the right one and false the
            // error one; on tablets the bar's visibility is left unchanged here.
            if (bean.getIsCorrect() == null) {
                scorelayout.setBackgroundResource(R.drawable.scorebg_warning);
            } else if (bean.getIsCorrect()) {
                scorelayout.setBackgroundResource(R.drawable.scorebg_right);
            } else {
                scorelayout.setBackgroundResource(R.drawable.scorebg_error);
            }
        } else {
            if (!isTablet) {
                scorelayout.setVisibility(View.GONE);
            }
        }
    }

    public String getPascore() {
        return pascore;
    }

    public void setPascore(String pascore) {
        this.pascore = pascore;
    }

    /**
     * Builds a progress message for one question as JSON: status, elapsed ms, and a data object
     * with student, paper, question numbers and the current answer. Returns null before a paper
     * with levels is loaded.
     */
    public String sendParams(int status, int change_type, String studentID,
                             String studentname) {

        String data = null;
        if (paLevel != null && paLevel.size() > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("status", status);
                json.put("time", (System.currentTimeMillis() - starttime));
                Lite.logger
                        .i("time", (System.currentTimeMillis() - starttime) + "");
                JSONObject js = new JSONObject();
                js.put("studentid", studentID);
                js.put("studentname", studentname);
                js.put("paperid", uuid);
                ScrollView scroll;
                // change_type picks the question relative to PageCurrent1: 0 the next one (+1), 1
                // and 2 the previous one (−1), any other value the current one. These match
                // changeup, changedown and submit.
                switch (change_type) {
                    case 0:
                        js.put("papermainnum",
                                examList.get(PageCurrent1 + 1).getPaqamainnum());
                        js.put("paperquestionnum",
                                examList.get(PageCurrent1 + 1).getPaqanum());
                        js.put("paperquestionid",
                                examList.get(PageCurrent1 + 1).getPaqacloudnum());
                         scroll = (ScrollView) examViewList
                                .get(PageCurrent1 + 1);
                        break;
                    case 1:
                        js.put("papermainnum", examList
                                .get(PageCurrent1 -  1).getPaqamainnum());
                        js.put("paperquestionnum", examList
                                .get(PageCurrent1 - 1).getPaqanum());
                        js.put("paperquestionid", examList
                                .get(PageCurrent1 -1).getPaqacloudnum());
                         scroll = (ScrollView) examViewList
                                .get(PageCurrent1 - 1);
                        break;
                    case 2:
                        js.put("papermainnum", examList
                                .get(PageCurrent1 - 1).getPaqamainnum());
                        js.put("paperquestionnum", examList
                                .get(PageCurrent1 - 1).getPaqanum());
                        js.put("paperquestionid", examList
                                .get(PageCurrent1 - 1).getPaqacloudnum());
                         scroll = (ScrollView) examViewList
                                .get(PageCurrent1 - 1);
                        break;

                    default:
                        js.put("papermainnum",
                                examList.get(PageCurrent1).getPaqamainnum());
                        js.put("paperquestionnum",
                                examList.get(PageCurrent1).getPaqanum());
                        js.put("paperquestionid",
                                examList.get(PageCurrent1).getPaqacloudnum());
                        scroll = (ScrollView) examViewList
                                .get(PageCurrent1);
                        break;
                }
                // A null answer is sent as an empty string so paperoption is always present.
                BaseExam examView = (BaseExam) scroll.getChildAt(0);
                if (examView.getAnswerContent() == null) {
                    js.put("paperoption", "");
                } else {
                    js.put("paperoption", examView.getAnswerContent());
                }
                json.put("data", js);
            } catch (Exception e) {
            }
            // A JSON error is swallowed, and whatever fields were put before it are still
            // returned.
            data = json.toString();
        }
        return data;
    }

    /**
     * Produces the final answer sheet as a map. The task id comes from the cached "actionID",
     * falling back to uuid when missing.
     */
    public HashMap<String, Object> getsubmitHashmap(String studentID,
                                                    String studentname) {
        examteskid = LiteEdu.tableCache.readString("actionID");
        // Must run before getSubmitResultData: it copies each view's answer, correctness and score
        // into the beans that the JSON is built from.
        getAnswerData();
        if (examteskid == null) {
            examteskid = uuid;
        }
        // The elapsed time since starttime is passed in the endtime position and written as
        // "anendtime".
        String result = getSubmitResultData(examteskid, studentID, studentname,
                starttime, (System.currentTimeMillis() - starttime), pascore);
        HashMap<String, Object> map = null;
        // The JSON string is parsed back through JsonTools.readData; on a JSONException the trace
        // is printed and null is returned.
        try {
            map = JsonTools.readData(new JSONObject(result));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return map;
    }

    /**
     * Serializes every bean into one "ans" entry with anmaincode "1". Each question becomes its
     * own anmainitem holding a single anpaqamainitem, and null strings are written as "".
     */
    public String getSubmitResultData(String epid, String userId,
                                      String userName, Long startime, Long endtime, String qascore) {
        JSONObject answerBeanJSON, anmainJSON, itemJSON, examJSON;
        JSONArray anpaqamainitemJSONArray, anmainitemArray, ansJSONArray;
        String submitm = null;
        try {
            // This local total hides the field of the same name; it sums getSelfScore() over all
            // beans, for example 2.0 and 3.5 give 5.5, which ends up as angetscore and as
            // examTotalscore "5.5".
            float selfscore = 0;
            answerBeanJSON = new JSONObject();
            answerBeanJSON.put("anuuid", epid);
            answerBeanJSON.put("anstuid", userId);
            answerBeanJSON.put("aname", userName);
            answerBeanJSON.put("anstartime", startime);
            answerBeanJSON.put("anendtime", endtime);
            if (qascore == null) {
                answerBeanJSON.put("andesignscore", "");
            } else {
                answerBeanJSON.put("andesignscore", qascore);
            }
            ansJSONArray = new JSONArray();
            anmainJSON = new JSONObject();
            anmainJSON.put("anmaincode", "1");
            anmainitemArray = new JSONArray();
            for (BaseExamBean bean : examList) {
                selfscore += bean.getSelfScore();
                examTotalscore = String.valueOf(selfscore);
                examJSON = new JSONObject();
                if (bean.getPaqamainnum() == null) {
                    examJSON.put("anpaqamainnum", "");
                } else {
                    examJSON.put("anpaqamainnum", bean.getPaqamainnum());
                }
                if (bean.getPaqamaincloudnum() == null) {
                    examJSON.put("anpaqamaincloudnum", "");
                } else {
                    examJSON.put("anpaqamaincloudnum", bean.getPaqamaincloudnum());
                }
                examJSON.put("anpaqamaintype", bean.getPaqamaintype());
                examJSON.put("anpaqamainwrongcount", 1);
                if (bean.getQascore() == null) {
                    examJSON.put("anmainitemdesignscore", "");
                } else {
                    examJSON.put("anmainitemdesignscore", bean.getQascore());
                }
                examJSON.put("anmainitemgetscore", bean.getSelfScore());
                // Correctness is encoded as 2 for null, 0 for false and 1 for true, and the same
                // code is written to both anpaqamainisallright and anisright.
                if (bean.getIsCorrect() == null) {
                    allright = 2;
                } else if (bean.getIsCorrect() == false) {
                    allright = 0;
                } else {
                    allright = 1;
                }

                examJSON.put("anpaqamainisallright", allright);
                examJSON.put("anpaqamaincocount", 1);
                anpaqamainitemJSONArray = new JSONArray();
                itemJSON = new JSONObject();
                itemJSON.put("anpaqanum", bean.getPaqanum());
                if (bean.getPaqacloudnum() == null) {
                    itemJSON.put("anpaqacloudnum", "");
                } else {
                    itemJSON.put("anpaqacloudnum", bean.getPaqacloudnum());
                }
                if (bean.getAnswerData() == null) {
                    itemJSON.put("ancont", "");
                } else {
                    itemJSON.put("ancont", bean.getAnswerData());
                }
                if (bean.getQascore() == null) {
                    itemJSON.put("anitemdesignscore", "");
                } else {
                    itemJSON.put("anitemdesignscore", bean.getQascore());
                }
                itemJSON.put("anqatype", bean.getQatype());
                itemJSON.put("anitemgetscore", bean.getSelfScore());
                itemJSON.put("anisright", allright);
                itemJSON.put("ancontType", 1);
                itemJSON.put("andetail", "");
                anpaqamainitemJSONArray.put(itemJSON);
                examJSON.put("anpaqamainitem", anpaqamainitemJSONArray);
                anmainitemArray.put(examJSON);
            }

            anmainJSON.put("anmainitem", anmainitemArray);
            ansJSONArray.put(anmainJSON);
            answerBeanJSON.put("angetscore", selfscore);
            answerBeanJSON.put("ans", ansJSONArray);
            submitm = answerBeanJSON.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return submitm;
    }

    /**
     * Reads every page's current answer back into its bean at the same index and grades it by
     * exact match with the first qans entry's qaitemcont; a null answer is graded false.
     */
    public ArrayList<BaseExamBean> getAnswerData() {
        Boolean isCorrect;
        ScrollView scroll;
        int size = examViewList.size();
        for (int i = 0; i < size; i++) {
            scroll = (ScrollView) examViewList.get(i);
            BaseExam examView = (BaseExam) scroll.getChildAt(0);
            examList.get(i).setAnswerData(examView.getAnswerContent());
            isCorrect = examView.isCorrect();
            if (examView.getAnswerContent() != null
                    && examView.getAnswerContent().equals(
                    ((HashMap) examList.get(i).getQans().get(0)).get("qaitemcont"))) {
                isCorrect = true;
            } else {
                isCorrect = false;
            }
            examList.get(i).setIsCorrect(isCorrect);
            // A correct answer with a design score gets the full score, and any other answer
            // scores 0, except a subjective one, which keeps its own score. Float.parseFloat
            // throws if qascore is not a number.
            if (isCorrect != null && isCorrect == true
                    && examList.get(i).getQascore() != null
                    && !TextUtils.isEmpty(examList.get(i).getQascore())
                    && !"null".equalsIgnoreCase(examList.get(i).getQascore())) {
                examList.get(i).setSelfScore(
                        Float.parseFloat(examList.get(i).getQascore()));
            } else if (!(examView instanceof ExamSubjective)) {
                examList.get(i).setSelfScore(0f);
            }

        }
        return examList;
    }

    public ArrayList<BaseExamBean> getExamList() {
        return examList;
    }

    /**
     * When a list already exists its contents are replaced in place, so references obtained from
     * getExamList see the new beans; examViewList is not changed.
     */
    public void setExamList(ArrayList<BaseExamBean> examList) {
        if (this.examList == null) {
            this.examList = examList;
        } else {
            this.examList.clear();
            this.examList.addAll(examList);
        }
    }

    private String getPaperOption(int type) {
        return "";
    }

    /**
     * Home, volume and camera keys are reported as handled, so neither this view nor its children
     * act on them; every other key goes through the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
                // 屏蔽Home键
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 屏蔽音量键
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // 屏蔽音量键
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                // 屏蔽拍照键
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Always false, so touches are never taken from the children and the pager and question views
     * receive them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    /**
     * Serves the prebuilt views of examViewList instead of creating pages, so a page removed
     * off-screen and added back is the same instance with its answer state intact.
     */
    private class ExamPageAdapter extends PagerAdapter {
        public int getCount() {
            return examViewList.size();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View iv = examViewList.get(position);
            ((ViewPager) container).addView(iv);
            return iv;
        }

        /**
         * Only detaches the view from the pager; the view stays in examViewList for reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Nothing is saved, so after a restore the pager depends on data loaded again through
         * initExam.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Creates the adapter on first use, then shows PageCount1 cells in one row with page marked as
     * current.
     */
    public void showPageNum(int page) {

        if (pageNumadapter == null) {
            pageNumadapter = new PageNumAdapter(getContext());
            pageNumGridView.setAdapter(pageNumadapter);
        }

        int maxPage = PageCount1;

        pageNumadapter.setCount(PageCount1);
        pageNumadapter.setPageNum(page);

        pageNumGridView.setNumColumns(maxPage);

        // Width is 32 pixels per page, for example 10 pages give a 320-pixel-wide grid; the grid
        // is disabled, so its cells only display.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                (maxPage * 32), LinearLayout.LayoutParams.WRAP_CONTENT);
        pageNumGridView.setLayoutParams(lp1);
        pageNumGridView.setEnabled(false);
        pageNumadapter.notifyDataSetChanged();
    }

    /**
     * The header is refreshed only if the pager actually moved to index, which keeps the header
     * and the visible page in sync.
     */
    public void setIndex(int index) {

        viewgallery.setCurrentItem(index);
        viewgallery.getAdapter().notifyDataSetChanged();
        // 判断当前是否是最后一题根据一次进入界面所跳转的currentIndex,与viewgallery
        // .getCurrentItem())来判断，不在滑动时不做判断，滑动viewpager的时候才做判断
        if (index == viewgallery.getCurrentItem()) {
            BaseExamBean bean = examList.get(index);
            setExamInfo(bean);
        }
    }

    /**
     * 用于因为viewpager缓存多个view在切换时无法准确获取获取焦点的view
     */
    public void updateViewPagerState() {
        // Repeats the focus setup of onPageSelected for the page now showing, so keyboard handling
        // and focus follow the visible page even when neighbouring pages are kept alive by the
        // pager.
        if (examViewList != null && examViewList.size() > 0
                && viewgallery != null) {
            ScrollView scroll = (ScrollView) examViewList
                    .get(viewgallery.getCurrentItem());
            if (scroll != null) {
                final BaseExam examView = (BaseExam) scroll.getChildAt(0);
                if (!(examView instanceof ExamFillBlank)) {
                    hiddenKeyBoard(examView);
                }
                examView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hiddenKeyBoard(examView);
                    }
                });
                examView.onViewFocusChange(viewgallery.getCurrentItem(), true);
            }
        }
    }

    /**
     * Returns paqamainnum of the question on screen, or null when no questions are loaded.
     */
    public String getIndex() {
        String paqamainnum = null;
        if (examList != null && examList.size() > 0) {
            // 获取当前一页
            BaseExamBean Bean = examList.get(viewgallery
                    .getCurrentItem());
            paqamainnum = Bean.getPaqamainnum();
        }
        return paqamainnum;
    }

    /**
     * Rounding mode 5 is BigDecimal.ROUND_HALF_DOWN with two decimals before multiplying by 100; 2
     * of 3 gives 0.67, then 67.00, formatted as "67". A denominator of 0 throws
     * ArithmeticException.
     */
    private String getdivision(int numerator, int denominator) {
        BigDecimal bd = new BigDecimal(numerator);
        BigDecimal bd2 = new BigDecimal(denominator);
        BigDecimal result = bd.divide(bd2, 2, 5);
        result = result.multiply(new BigDecimal(100));
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(0);
        String str = nf.format(result);

        return str;
    }

    /**
     * Scales by 1.2 times the screen density on both axes; with density 2.0 a 100×50 bitmap
     * becomes 240×120.
     */
    private Drawable zoomDrawable(Bitmap bmp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        Matrix matrix = new Matrix();
        float scaleWidth = ((float) 1.2 * dm.density);
        float scaleHeight = ((float) 1.2 * dm.density);
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                bmp.getHeight(), matrix, true);
        // The source bitmap is recycled after the copy, so callers must not use bmp after this
        // returns.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        // 调用系统垃圾回收
        System.gc();

        return new BitmapDrawable(newbmp);
    }

    boolean isTraceclass = false;

    private boolean isTablet;

    private LinearLayout scorelayout;

    /**
     * Splits HTML-escaped text at inline img tags: text before a tag goes to sb, the image data is
     * swapped for a generated token plus a space, and the token and data are stored in base64Map.
     * The rest is handled recursively; true means a tag was found.
     */
    public boolean operImgBase64(String qaitemcont) {
        boolean isReplace = false;
        String splitStr = "&lt;img src='";
        String splitStrEnd = "'&gt;";
        String splitStr2 = "&lt;img src=";
        String splitStrEnd2 = "&gt;";

        // The quoted form "&lt;img src='...'&gt;" is tried first; the unquoted form is searched
        // for only when the quoted form is absent.
        int index = qaitemcont.indexOf(splitStr);

        // 处理img的格式 <img src='data:image;base64,svnjfsnsoif;a'>
        if (index >= 0) {
            sb.append(qaitemcont.substring(0, index));

            String picdata = qaitemcont.substring(index + splitStr.length());

            // 获取图片截止位置
            index = picdata.indexOf(splitStrEnd);
            // 获取图片
            if (index >= 0) {
                // Example: "a&lt;img src='XYZ'&gt;b" appends "a", then a token and a space, maps
                // the token to "XYZ", and the recursive call appends "b".
                String pic = picdata.substring(0, index);

                // 生成快要替换的字符
                String times = String.valueOf(System.currentTimeMillis())
                        + String.valueOf(System.currentTimeMillis()) + this.index++
                        + ((int) Math.random() * 100 + 1);

                sb.append(times).append(" ");

                base64Map.put(times, pic);

                operImgBase64(picdata.substring(index + splitStrEnd.length()));
            }
            // Set even if no closing tag follows; then only the text before the tag is appended
            // and the rest is dropped.
            isReplace = true;
        }

        // 处理img的另一种格式
        if (!isReplace) {
            index = qaitemcont.indexOf(splitStr2);

            // 处理img的格式 <img src=data:image;base64,svnjfsnsoif;a>
            if (index >= 0) {
                sb.append(qaitemcont.substring(0, index));

                String picdata = qaitemcont.substring(index
                        + splitStr2.length());

                // 获取图片截止位置
                index = picdata.indexOf(splitStrEnd2);
                // 获取图片
                if (index >= 0) {
                    String pic = picdata.substring(0, index);

                    // 生成快要替换的字符
                    String times = String
                            .valueOf(System.currentTimeMillis())
                            + String.valueOf(System.currentTimeMillis())
                            + this.index++ + ((int) Math.random() * 100 + 1);

                    sb.append(times).append(" ");

                    base64Map.put(times, pic);

                    operImgBase64(picdata.substring(index
                            + splitStrEnd2.length()));
                }
                isReplace = true;
            }
        }

        // Text without any tag, including the tail reached by recursion, is appended unchanged.
        if (!isReplace) {
            sb.append(qaitemcont);
        }

        return isReplace;
    }

    public void setOnClickChangeExamListener(
            OnClickChangeExamListener changeexamlistener) {
        this.changeexamlistener = changeexamlistener;
    }

    /**
     * A question view reports a changed bean; it replaces the first equal bean in examList and the
     * header is redrawn from it.
     */
    @Override
    public void onViewChange(BaseExamBean examBean) {
        int index = examList.indexOf(examBean);
        if (index >= 0) {
            examList.set(index, examBean);
        }
        setExamInfo(examBean);
    }

    /**
     * Advances to the next page unless the bean is on the last page or is not in the list.
     */
    @Override
    public void changeNextView(BaseExamBean examBean) {
        int index = examList.indexOf(examBean);
        if (index >= 0 && index < examViewList.size() - 1) {
            setIndex(index + 1);
        }
    }

    /**
     * Each question view receives the activity result, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseExam examView;
        for (View view : examViewList) {
            examView = (BaseExam) ((ScrollView) view).getChildAt(0);
            examView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public HashMap getEaxmData() {
        return data;
    }

    public enum SubmitState {
        noSubmit, submited
    }

    /**
     * Sets the flag that lets a forward swipe on phones grade the page left through nextQuestion.
     */
    public void getDateFrome(boolean isTraceclass) {
        this.isTraceclass = isTraceclass;
    }

    private boolean handschangeup = false;

    /**
     * Like the submit button, it advances the capped cursor, stores the answer of question
     * PageCurrent1 - 1 and builds a score and time map; the score here is rightNum as a percentage
     * of PageCount1.
     */
    public void submitAddPageNumber() {
        PageCurrent1 += 1;
        if (PageCurrent1 >= examList.size()) {
            PageCurrent1 = examList.size();
        }
        ScrollView scroll = (ScrollView) examViewList.get(PageCurrent1 - 1);
        BaseExam examView = (BaseExam) scroll.getChildAt(0);
        stuAnswer.put(examList.get(PageCurrent1 - 1).getPaqacloudnum(),
                examView.getAnswerContent());

        String qans = (String) ((HashMap) examList.get(PageCurrent1 - 1)
                .getQans().get(0)).get("qaitemcont");
        String anscontent = examView.getAnswerContent();
        if (anscontent!=null) {
            // The answer is counted only when handschangeup is false and it matches the first qans
            // entry exactly.
            if (!handschangeup && anscontent.equals(qans)) {
                rightNum += 1;
            }
        }
        String score = getdivision(rightNum,PageCount1) + "%";
        HashMap<String, String> scoreAndTime = new HashMap<String, String>();
        long usetime = System.currentTimeMillis() - starttime;

        scoreAndTime.put("score", score);

        // With usetime 125,000 ms: day 0, hour 0, min 2 and s 125 − 120 = 5, shown as 2 followed
        // by the minute character, then 5 followed by the second character.
        long day = usetime / (24 * 60 * 60 * 1000);
        long hour = usetime / (60 * 60 * 1000) - day * 24;
        long min = usetime / (60 * 1000) - day * 24 * 60 - hour * 60;
        long s = usetime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min
                * 60;
        String time = "" + min + "分" + s + "秒";
        scoreAndTime.put("time", time);
    }


    /**
     * Stops audio on the visible page; any error, such as having no pages, is ignored.
     */
    public void stopAudio() {
        try {
            ScrollView scroll = (ScrollView) examViewList.get(viewgallery
                    .getCurrentItem());
            BaseExam examView = (BaseExam) scroll.getChildAt(0);
            examView.stopAudio();
        } catch (Exception e) {

        }
    }

    /**
     * Notified with the selected bean each time the pager selects a page.
     */
    public BaseExam.OnExamPageChangeListener onExamPageChangeListener;

}
