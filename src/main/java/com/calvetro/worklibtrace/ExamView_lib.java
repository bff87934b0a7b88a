/*
 * Builds an exam screen: a phone layout holding a ViewPager of question pages, previous, next and
 * submit buttons, a score badge and a page-number grid. initExam flattens a Paperbean's levels,
 * content blocks and question groups into examList, one BaseExamBean_lib per page, and merges in
 * student answers, teacher marks and subjective scores from an Answerbean keyed by
 * "mainnum_qanum". initPagerView then gives that list to ExamViewPagerAdapter, whose map from
 * position to ScrollView is what page changes, button clicks, getAnswerData and onActivityResult
 * read to reach each page's BaseExam_lib view. PageCurrent1 is the page counter shared by the
 * buttons, setIndex and the page grid. initExam must run before the buttons or paging are used,
 * because their handlers read examViewPagerAdapter and examList without waiting for them.
 */
package com.calvetro.worklibtrace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.welridex.view.LibToastUtils;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass_lib_exam.PageNumAdapter;
import com.calvetro.worklibtrace.adapter.ExamViewPagerAdapter;
import com.calvetro.worklibtrace.model.Anmainitem;
import com.calvetro.worklibtrace.model.Anpaqamainitem;
import com.calvetro.worklibtrace.model.Ans;
import com.calvetro.worklibtrace.model.Answerbean;
import com.calvetro.worklibtrace.model.Pacont;
import com.calvetro.worklibtrace.model.Palevel;
import com.calvetro.worklibtrace.model.Paperbean;
import com.calvetro.worklibtrace.model.Paqacont;
import com.calvetro.worklibtrace.model.Paqaitem;
import com.calvetro.worklibtrace.model.Paqamaincont;
import com.calvetro.worklibtrace.model.Qaitemlist;
import com.calvetro.worklibtrace.model.Qans;
import com.calvetro.worklibtrace.view.BaseExam_lib;
import com.calvetro.worklibtrace.view.ExamFillBlank;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 练习view
 */
public class ExamView_lib extends LinearLayout implements BaseExam_lib.OnViewChangeListener {

    private Button mSubmitBtn;
    private Button mNextBtn;
    private Button mPreviousBtn;
    private Button cameraBtn;
    private ImageView examCloseImg;

    private ScrollView mSvContentLayout;
    private OnClickSubmitListener onClickSubmitListener;//选择题提交接口
    public OnClickChangeExamListener changeexamlistener;//切换试题接口回调
    private GestureDetector gestureDetector;
    /**
     * Set from the Palevel list size in initExam, so it counts top-level sections, not individual
     * pages.
     */
    public int multisize;//试卷中大题的个数
    private List<Palevel> paLevel;
    private LinearLayout scorelayout;
    private Button photoBtn;
    private ViewPager viewgallery;
    private TextView qsTypeNameText;
    private TextView qsocreText, qsnumText, qscountText;
    private TextView qa_selfscoreText;
    /**
     * Last scroll state seen by onPageScrollStateChanged, kept so a change from dragging (1) to
     * idle (0) can be detected.
     */
    private int preState;
    private GridView pageNumGridView;
    private PageNumAdapter pageNumadapter;
    /**
     * Answer text keyed by each question's paqacloudnum; filled by the previous and next buttons
     * and read back to restore a page's answer.
     */
    public HashMap<String, String> stuAnswer;

    /**
     * These values are passed as the type argument of ClickChanged: the previous button sends 0
     * and the next button sends 1.
     */
    int changeup = 0;//循环点击按钮 上
    int changedown = 1;//循环点击按钮 下
    int submit = 2;//提交按钮
    View convertView = null;
    boolean canConmit = false;
    /**
     * The only message MainHandler acts on; it redraws the page-number grid.
     */
    private final int UPDATE_UI = 1;
    private final int RELOAD_DATA = 2;
    private String paname;
    private Answerbean answerbean = new Answerbean();
    private Paperbean paperbean = new Paperbean();

    /**
     * Flattened questions in paper order; a bean's index here equals its ViewPager position and
     * its key in the adapter's view map.
     */
    public ArrayList<BaseExamBean_lib> examList = new ArrayList<BaseExamBean_lib>();
    private boolean isEditExam;//判断试题是否可以编辑

    private boolean handschangeup = false;
    private int rightNum = 0;

    protected BaseExam_lib.OnStartActivityListener onStartActivityListener;
    /**
     * Set by the next button when it steps past the last question and cleared when it lands on a
     * real page; the previous button uses it to decide which page's answer to save.
     */
    private boolean isLast = false;
    private boolean isFirest = true;
    private String uuid;
    ExamViewPagerAdapter examViewPagerAdapter;
    public BaseExam_lib.OnExamPageChangeListener onExamPageChangeListener;
    /**
     * Position of the page selected before the current one; starts at 0 and is updated at the end
     * of every onPageSelected.
     */
    private int oldSelectIndex;
    StringBuffer sb = new StringBuffer();
    HashMap base64Map = new HashMap();
    private int firstIndex = 0;
    private int secondIndex = 0;
    /**
     * Both maps are rebuilt in initExam with keys from getPaqaKey and are also handed to the pager
     * adapter.
     */
    private Map answerMap;
    private Map teacherMarkMap;
    private int index = 0;
    BaseExam_lib currentExam = null;
    private String pascore;//试卷满分值
    private int rightCount;
    private int subjectCount;
    private final String TAG = "ExamView_lib";
    private int status;
    private int PageCount1;
    /**
     * Button-driven page index; after the next button passes the end it holds examList.size(), one
     * past the last valid position, until previous is pressed.
     */
    public int PageCurrent1 = 0;
    /**
     * Item count of a group whose type is 100; each such group overwrites it, so only the last
     * one's count remains.
     */
    private int maincontsize;
    /**
     * Scrolls mSvContentLayout by 50 pixels: what 0 scrolls down and what 1 scrolls up; other
     * values do nothing.
     */
    Handler mScrollViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mSvContentLayout.smoothScrollBy(0, 50);
                    break;
                case 1:
                    mSvContentLayout.smoothScrollBy(0, -50);
                    break;
            }
        }
    };

    private boolean isTablet;
    boolean isTraceclass = false;
    private Context context;
    private long starttime = System.currentTimeMillis();

    /**
     * Every question group's paqamaintype is appended here in paper order while initExam walks the
     * paper.
     */
    ArrayList paqamaintypelist = new ArrayList();

    /**
     * Requires an Activity as context, because its layout inflater is used; any other Context
     * fails the cast with ClassCastException.
     */
    public ExamView_lib(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater infalter = ((Activity) context).getLayoutInflater();
        isTablet = CommonTool.isTablet(context);
        // Inflating with a null parent ignores the layout's root layout params, so addView below
        // gives the root default LinearLayout params.
        convertView = infalter.inflate(R.layout.libpwk_view_exam_phone, null);
        this.context = context;
        // Views must be bound before addView so the button listeners exist when the layout first
        // appears.
        onNewIntent(convertView);
        this.addView(convertView);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

            }
        });


    }

    public void setOnExamPageChangeListener(BaseExam_lib.OnExamPageChangeListener onExamPageChangeListener) {
        this.onExamPageChangeListener = onExamPageChangeListener;
    }

    public void setOnStartActivityListener(BaseExam_lib.OnStartActivityListener onStartActivityListener) {
        this.onStartActivityListener = onStartActivityListener;
    }

    /**
     * Looks views up inside the given inflated root, creates a fresh answer map and handler, then
     * wires the buttons; calling it again discards answers saved in stuAnswer.
     */
    public void onNewIntent(View view) {
        viewgallery = (ViewPager) view.findViewById(R.id.viewgallery);
        mPreviousBtn = (Button) view.findViewById(R.id.btnPrevious);
        mNextBtn = (Button) view.findViewById(R.id.btnNext);
        mSubmitBtn = (Button) view.findViewById(R.id.submitExamBtn);
        pageNumGridView = (GridView) view.findViewById(R.id.pageNumGridView);
        qsTypeNameText = (TextView) view.findViewById(R.id.qstypename);
        qsocreText = (TextView) view.findViewById(R.id.qscore);//每道选择题的分数
        qsnumText = (TextView) view.findViewById(R.id.qsnum);
        qscountText = (TextView) view.findViewById(R.id.qscount);
        qa_selfscoreText = (TextView) view.findViewById(R.id.qa_selfscoreText);


        scorelayout = (LinearLayout) view.findViewById(R.id.scorelayout);

        stuAnswer = new HashMap<String, String>();

        // Handler's no-argument constructor binds to the constructing thread's Looper, so
        // UPDATE_UI messages run on that thread.
        iniMainHandler = new MainHandler();
        // Buttons missing from the layout are skipped by the null checks inside initExamView.
        initExamView();
    }

    /**
     * 初始化
     *
     * @param examJsonData   试卷列表
     * @param answerJSONData 学生答案
     * @param isEditExam     是否可以编辑
     * @param canConmit      是否可以提交
     * @param status         状态
     */
    public void initExam(Paperbean examJsonData, Answerbean answerJSONData, boolean isEditExam, boolean canConmit, final int status) {
        // Flags and beans are stored before the null check, so a null paper still replaces the
        // previous paper and answer references but builds no pages and no pager.
        this.isEditExam = isEditExam;
        this.canConmit = canConmit;
        this.status = status;
        this.paperbean = examJsonData;
        this.answerbean = answerJSONData;
        long startTime = System.currentTimeMillis();
        if (examJsonData != null) {
            // The three lookup maps are rebuilt on every call; subjectScoreMap lives only for this
            // call.
            teacherMarkMap = new HashMap();
            answerMap = new HashMap();
            HashMap subjectScoreMap = new HashMap();
            // With no answer bean the maps stay empty, so every page below ends up unanswered with
            // showResult false.
            if (answerbean != null) {
                List<Ans> ans = answerbean.getAns();
                for (Ans _ansArray : ans) {
                    List<Anmainitem> anmainitems = _ansArray.getAnmainitem();
                    for (Anmainitem _anmaArray : anmainitems) {
                        int anpaqamainnum = _anmaArray.getAnpaqamainnum();
                        // One score per main item, stored below under every sub-item key of that
                        // item.
                        String anmainitemgetscore = _anmaArray.getAnmainitemgetscore();
                        List<Anpaqamainitem> anpaqamainitems = _anmaArray.getAnpaqamainitem();
                        for (Anpaqamainitem _anpaqmainArray : anpaqamainitems) {
                            // Example: main item 3 with sub-item 2 gives the key "3_2", the same
                            // form built from each question below.
                            String key = getPaqaKey(String.valueOf(anpaqamainnum), String.valueOf(_anpaqmainArray.getAnpaqanum()));
                            teacherMarkMap.put(key, _anpaqmainArray.getTeachermarks());
                            answerMap.put(key, _anpaqmainArray.getAncont());
                            subjectScoreMap.put(key, anmainitemgetscore);
                        }
                    }
                }
            }


            uuid = paperbean.getPauuid();
            paname = paperbean.getPaname();
            paLevel = paperbean.getPalevel();
            multisize = paLevel.size();
            pascore = paperbean.getPascore();

            // Walks four levels, Palevel to Pacont to Paqacont to Paqamaincont; each innermost
            // item becomes one bean and therefore one pager page.
            for (Palevel _palevelArray : paLevel) {
                String paleveltitle = _palevelArray.getPaleveltitle();
                List<Pacont> _paconts = _palevelArray.getPacont();

                for (Pacont _pacontArray : _paconts) {
                    String pamaincont = _pacontArray.getPamaincont();
                    int pamaintcode = _pacontArray.getPamaincode();
                    int pamaintype = _pacontArray.getPamaintype();
                    // Block-level values read here are copied unchanged into every bean of the
                    // block.
                    String pamainallscore = _pacontArray.getPamainallscore();

                    List<Paqacont> paqaconts = _pacontArray.getPaqacont();
                    for (Paqacont _paqacontArray : paqaconts) {

                        String qatitle = _paqacontArray.getPaqamaintitle();
                        String paqamainallscore = _paqacontArray.getPaqamainallscore();
                        String paqamainnum = String.valueOf(_paqacontArray.getPaqamainnum());
                        String paqacusrnum = String.valueOf(_paqacontArray.getPaqamaincloudnum());
                        String paqamaincocount = String.valueOf(_paqacontArray.getPaqamaincocount());
                        int paqamaintype = _paqacontArray.getPaqamaintype();

                        paqamaintypelist.add(paqamaintype);
                        List<Paqamaincont> paqaCont = _paqacontArray.getPaqamaincont();

                        // Only groups of type 100 update maincontsize.
                        if(paqamaintype==100){
                            maincontsize = paqaCont.size();
                        }
                        for (Paqamaincont _paqamaincontArray : paqaCont) {

                            // Each bean merges fields from the block, the group and the item so a
                            // page needs no parent lookups.
                            BaseExamBean_lib examBean = new BaseExamBean_lib();
                            examBean.setPaqamaintitle(qatitle);
                            examBean.setPamaincode(pamaintcode);
                            examBean.setPaqacloudnum(_paqamaincontArray.getPaqacloudnum());
                            examBean.setPaqanum(_paqamaincontArray.getPaqanum());
                            Paqaitem paqaitem = _paqamaincontArray.getPaqaitem();

                            examBean.setPaqaitem(paqaitem);
                            // The item's qatype is kept as is; setExamInfo and onPageSelected fall
                            // back to pamaintype when it lies outside 10 to 110.
                            examBean.setQatype(paqaitem.getQatype());

                            examBean.setPaqamainscore(paqamainallscore);
                            examBean.setPamainscore(pamainallscore);
                            examBean.setPamaintype(pamaintype);
                            examBean.setPaqamaincloudnum(paqacusrnum);
                            examBean.setPaqamainnum(paqamainnum);
                            examBean.setPaqamaincocount(paqamaincocount);
                            examBean.setPaqamaintype(paqamaintype);
                            examBean.setStatus(status);

                            List<Qans> qans = paqaitem.getQans();
                            examBean.setQans(qans);
                            String qascore = paqaitem.getQascore();
                            // A null item score leaves the bean's default qascore in place.
                            if (qascore != null) {
                                examBean.setQascore(qascore.toString());
                            }
                            // Position numbering starts at 1: the first bean sees an empty list
                            // and gets 1, the twentieth gets 20.
                            examBean.setPaqaindex(examList.size() + 1);

                            // Uses the group number with the item number, matching the keys built
                            // from anpaqamainnum and getAnpaqanum when answers were loaded.
                            String key = getPaqaKey(paqamainnum, String.valueOf(examBean.getPaqanum()));
                            // Only type 90 items take their score from the answer side; an empty
                            // or missing score leaves selfScore untouched, and a non-numeric one
                            // makes parseFloat throw NumberFormatException.
                            if (examBean.getQatype() == 90) {
                                String score = (String) subjectScoreMap.get(key);

                                if (score != null && score.length() > 0) {
                                    examBean.setSelfScore(Float.parseFloat(score));
                                }
                            }

                            // Built the same way as key, from the values just stored in the bean.
                            String anskey = getPaqaKey(examBean.getPaqamainnum(), String.valueOf(examBean.getPaqanum()));
                            String answer = (String) answerMap.get(anskey);
                            String teacherMark = (String) teacherMarkMap.get(key);
                            // A teacher mark replaces the student answer unless it is empty or the
                            // literal text "null".
                            if (teacherMark != null && teacherMark.length() > 0 && !teacherMark.equals("null")) {
                                answer = teacherMark;
                            }
                            // Any non-empty answer, or teacher mark, marks the page as having a
                            // result to show.
                            if (answer != null && answer.length() > 0) {
                                // 有答案
                                examBean.setAnswerData(answer);
                                examBean.setShowResult(true);
                                // 对错处理
                                boolean isCorrect = false;
                                // Correctness is an exact, case-sensitive match against the first
                                // option's qaitemcont: answer "A" with key "A" is correct, "a" is
                                // not; with no options or a null key it stays false.
                                if (qans.size() > 0) {
                                    Qans qan = qans.get(0);
                                    String qaitemcont = qan.getQaitemcont();
                                    if (qaitemcont != null) {
                                        isCorrect = qaitemcont.equals(answer);
                                    }
                                }
                                examBean.setIsCorrect(isCorrect);
                                // A correct page gets the full item score, which replaces any type
                                // 90 score set above: a subjective score "3" with a matching
                                // answer and qascore "5" ends as 5.
                                if (isCorrect && (examBean.getQascore() != null && examBean.getQascore().length() > 0)) {
                                    examBean.setSelfScore(Float.parseFloat(examBean.getQascore()));
                                }
                            } else {
                                // 没有答案
                                examBean.setShowResult(false);
                                // Null correctness, not false, records that nothing was answered.
                                examBean.setIsCorrect(null);
                            }

                            examList.add(examBean);

                        }
                    }
                }
            }
            // The pager is built before PageCount1 is set; PageCount1 is the total page count
            // later used by showPageNum.
            initPagerView();
            PageCount1 = examList.size();
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getPaqaKey(String paqamainnum, String paqanum) {
        return paqamainnum + "_" + paqanum;
    }

    /**
     * Hides the soft keyboard through the window of the given view, only when the input method
     * manager reports it is active.
     */
    public void hiddenKeyBoard(View examView) {
        InputMethodManager imm = (InputMethodManager) examView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(examView.getApplicationWindowToken(), 0);
        }

    }

    /**
     * Refreshes the header for one page: a type label, the item score, the position text and the
     * score badge.
     */
    public void setExamInfo(BaseExamBean_lib bean) {
        int qatype;
        if (qsTypeNameText != null) {
            qatype = bean.getQatype();
            // Values outside 10 to 110 fall back to the block type; a type with no case below
            // leaves the previous label on screen.
            if (!(qatype >= 10 && qatype <= 110)) {
                qatype = bean.getPamaintype();
            }
            switch (qatype) {
                case 10:
                    qsTypeNameText.setText(context.getString(R.string.radio_button_list));

                    break;
                case 20:
                    qsTypeNameText.setText(context.getString(R.string.multiple_choice_question));
                    break;
                case 30:
                    qsTypeNameText.setText(context.getString(R.string.judgment_questions));

                    break;
                case 40:
                    qsTypeNameText.setText(context.getString(R.string.fill_in_blanks));
                    break;
                case 90:
                case 110:
                    qsTypeNameText.setText(context.getString(R.string.subjective_questions));

                    break;
                case 60:
                    qsTypeNameText.setText(context.getString(R.string.wiring_problem));

                    break;
            }


        }
        if (qsocreText != null) {
            // Empty scores and the literal texts "NULL" and "null" all show the zero_score string;
            // any other value is shown with the scores suffix.
            if (TextUtils.isEmpty(bean.getQascore())) {
                qsocreText.setText(context.getString(R.string.zero_score));
            } else if (!bean.getQascore().equals("NULL") && !bean.getQascore().equals("null")) {
                qsocreText.setText(bean.getQascore() + context.getString(R.string.scores));
            } else {
                qsocreText.setText(context.getString(R.string.zero_score));
            }
        }
        if (qsnumText != null) {
            // Position and total read as "3" and "/20" on page three of twenty.
            qsnumText.setText(String.valueOf(bean.getPaqaindex()));
        }
        if (qscountText != null) {
            qscountText.setText("/" + examList.size());
        }
        // The badge shows only for pages with an answer; its visibility is toggled only on phones,
        // while its background is set on every device.
        if (bean.isShowResult()) {
            if (!isTablet) {
                scorelayout.setVisibility(View.VISIBLE);
            }
            // One fraction digit at most with the default half-even rounding: 4.0 shows "4" and
            // 4.75 shows "4.8".
            DecimalFormat df = new DecimalFormat("###.#");
            float f = bean.getSelfScore();
            qa_selfscoreText.setText(String.valueOf(df.format(f)));

            // Background reflects three states: null correctness shows the warning image, true the
            // right image, false the error image.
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


    /**
     * 字符串用来存试卷满分
     *
     * @param pascore
     */
    public void setPascore(String pascore) {
        this.pascore = pascore;
    }

    public String getPascore() {
        return pascore;
    }

    /**
     * Creates the adapter with the listener set at this moment, so setOnStartActivityListener must
     * be called before initExam for the pages to receive it.
     */
    public void initPagerView() {
        long startTiem = System.currentTimeMillis();
        examViewPagerAdapter = new ExamViewPagerAdapter(onStartActivityListener, ExamView_lib.this, examList, context, isEditExam, teacherMarkMap, answerMap);
        viewgallery.setAdapter(examViewPagerAdapter);

        viewgallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int oldpositon = -1;

            // Runs for each newly selected page: warns on malformed items, refreshes the header,
            // informs the outside listener, then moves focus from the old page's view to the new
            // one.
            public void onPageSelected(int position) {

                //根据当前位置更新题目信息
                BaseExamBean_lib bean = examList.get(position);
                if (bean != null) {
                    int qatype = bean.getQatype();
                    // Same type fallback as setExamInfo, so both agree on the type of a page.
                    if (!(qatype >= 10 && qatype <= 110)) {
                        qatype = bean.getPamaintype();
                    }
                    Paqaitem paqaitem = bean.getPaqaitem();

                    // Types 40, 90 and 110 are not checked here; every other type shows the
                    // line_error toast when its option list is null or empty.
                    if ((qatype == 40) || (qatype == 90) || (qatype == 110)) {
                        if (qatype == 60) {
                            if (paqaitem != null) {
                                String _list = paqaitem.getQaitemlistline();
                                if (_list == null) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.libpwk_line_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        if (paqaitem != null) {
                            List<Qaitemlist> _list = paqaitem.getQaitemlist();
                            if (_list == null || _list.size() == 0) {
                                LibToastUtils.showToast(getContext(), getContext().getString(R.string.libpwk_line_error));
                            }
                        }
                    }
                }
                // The header is refreshed before listeners run, so they see the new page's labels
                // already on screen.
                setExamInfo(bean);
                if (examViewPagerAdapter != null) {
                    Map<Integer, View> examViewList = examViewPagerAdapter.getExamViewList();
                    // FOCUS_AFTER_DESCENDANTS lets the pager take focus only when no child view
                    // wants it, so inputs inside the page can be focused.
                    viewgallery.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                    if (onExamPageChangeListener != null) {
                        onExamPageChangeListener.onExamPageChange(bean);
                    }
                    // The old page is told it lost focus only when the position changed and the
                    // map holds at least oldSelectIndex + 1 entries.
                    if (oldSelectIndex >= 0 && oldSelectIndex != position) {
                        if (examViewList.size() >= (oldSelectIndex + 1)) {
                            ScrollView scroll = (ScrollView) examViewList.get(oldSelectIndex);
                            BaseExam_lib examView = (BaseExam_lib) scroll.getChildAt(0);
                            if (examView != null) {
                                examView.onViewFocusChange(position, false);
                            }
                        }
                    }

                    if (examViewList.size() >= (position + 1)) {
                        final ScrollView scroll = (ScrollView) examViewList.get(position);
                        final BaseExam_lib examView = (BaseExam_lib) scroll.getChildAt(0);
                        if (examView != null) {
                            // Fill-in-blank pages keep the keyboard open for typing; every other
                            // page hides it on arrival and again when its view is tapped.
                            if (!(examView instanceof ExamFillBlank)) {
                                hiddenKeyBoard(examView);
                            }
                            examView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    hiddenKeyBoard(examView);
                                }
                            });
                            // Informs the new page's view that it is now the focused one.
                            examView.onViewFocusChange(position, true);
                        }
                    }
                    // 记录当前位置
                    oldSelectIndex = position;
                }
            }

            public void onPageScrolled(int i, float v, int i2) {
                Lite.logger.i("test", "onPageScrolled:" + i + " " + v + " " + i2);
                // Records the position of the leftmost visible page, which
                // onPageScrollStateChanged checks when the scroll settles.
                currPage = i;
            }

            public void onPageScrollStateChanged(int state) {
                Lite.logger.i("test", "onPageScrollStateChanged:" + state);
                // A drag released into idle on page 0 is only logged; on the last page it stops
                // that page's audio and opens the answer card through the listener, e.g. page 19
                // of 20.
                if ((preState == 1) && (state == 0) && (currPage == 0)) {
                    Lite.logger.i("test", "首页");
                } else if ((preState == 1) && (state == 0) && (currPage == examList.size() - 1)) {
                    Lite.logger.i("test", "尾页");
                    if (onStartActivityListener != null) {
                        stopAudio();
                        onStartActivityListener.onStartExamAnswerCard();
                    }

                }
                // Saved after the checks, so the next call compares against this state.
                preState = state;
            }

        });

        long endTiem = System.currentTimeMillis() - startTiem;
        Lite.logger.d(TAG, endTiem + "s");
    }


    /**
     * Callback fired by the submit button after it advances PageCurrent1.
     */
    public interface OnClickSubmitListener {
        public void onSubclick();


    }

    public void setOnClickSubmitListener(OnClickSubmitListener onClickSubmitListener) {
        this.onClickSubmitListener = onClickSubmitListener;
    }

    private void initExamView() {
        if (mSubmitBtn != null) {
            mSubmitBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counter is capped at examList.size(): with 20 pages, 19 becomes 20 and
                    // 20 stays 20; setOnClickSubmitListener must have been called before a tap,
                    // since the listener is called without a null check.
                    PageCurrent1++;
                    if (PageCurrent1 >= examList.size()) {
                        PageCurrent1 = examList.size();
                    }
                    Lite.logger.i("pageCurrent1", "" + PageCurrent1);
                    onClickSubmitListener.onSubclick();
                }
            });
        }
        if (mPreviousBtn != null) {
            mPreviousBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going below page 0 shows a toast and resets the counter to 0 without moving
                    // the pager or saving any answer.
                    PageCurrent1--;
                    if (PageCurrent1 < 0) {
                        Toast.makeText(getContext(), context.getString(R.string.current_first_question), Toast.LENGTH_SHORT).show();
                        PageCurrent1 = 0;
                    } else {
                        Lite.logger.i("pageCurrent1", "" + PageCurrent1);
                        viewgallery.setCurrentItem(PageCurrent1);

                        Map<Integer, View> examViewList = examViewPagerAdapter.getExamViewList();
                        // After the next button passed the end, PageCurrent1 is now the last page,
                        // so that page's answer is saved and restored; otherwise the page being
                        // left is PageCurrent1 + 1.
                        if (isLast) {

                            ScrollView scroll = (ScrollView) examViewList.get(PageCurrent1);
                            BaseExam_lib examView = (BaseExam_lib) scroll.getChildAt(0);
                            // Saves the view's current answer under the question's cloud number,
                            // then writes it back into the same view.
                            stuAnswer.put(examList.get(PageCurrent1).getPaqacloudnum(), examView.getAnswerContent());

                            if (stuAnswer.get(examList.get(PageCurrent1).getPaqacloudnum()) != null) {
                                examView.initAnswer(stuAnswer.get(examList.get(PageCurrent1).getPaqacloudnum()));
                            }


                        } else {

                            // Saving assumes the adapter has already built the view for the page
                            // being left; the grading below also requires at least one option.
                            ScrollView scroll = (ScrollView) examViewList.get(PageCurrent1 + 1);
                            BaseExam_lib examView = (BaseExam_lib) scroll.getChildAt(0);
                            stuAnswer.put(examList.get(PageCurrent1 + 1).getPaqacloudnum(), examView.getAnswerContent());

                            if (stuAnswer.get(examList.get(PageCurrent1 + 1).getPaqacloudnum()) != null) {
                                examView.initAnswer(stuAnswer.get(examList.get(PageCurrent1 + 1).getPaqacloudnum()));
                            }
                            String qans = examList.get(PageCurrent1 + 1).getQans().get(0).getQaitemcont();
                            // A null answer counts as incorrect; otherwise it must equal the first
                            // option's content exactly.
                            if (examView.getAnswerContent() != null) {
                                if (examView.getAnswerContent().equals(qans)) {
                                    examList.get(PageCurrent1 + 1).setIsCorrect(true);
                                } else {
                                    examList.get(PageCurrent1 + 1).setIsCorrect(false);
                                }
                            } else {
                                examList.get(PageCurrent1 + 1).setIsCorrect(false);
                            }
                            // On page 0 the answer is written back only when the view already has
                            // content; on later pages the saved answer is written into the page
                            // before the new one.
                            if (PageCurrent1 <= 0) {
                                ScrollView scroll1 = (ScrollView) examViewList.get(PageCurrent1);
                                BaseExam_lib examView1 = (BaseExam_lib) scroll1.getChildAt(0);
                                if (examView1.getAnswerContent() != null) {
                                    examView1.initAnswer(stuAnswer.get(examList.get(PageCurrent1).getPaqacloudnum()));
                                }
                            } else {
                                ScrollView scroll1 = (ScrollView) examViewList.get(PageCurrent1 - 1);
                                BaseExam_lib examView1 = (BaseExam_lib) scroll1.getChildAt(0);
                                examView1.initAnswer(stuAnswer.get(examList.get(PageCurrent1 - 1).getPaqacloudnum()));
                            }

                        }

                        // Notifies the outside listener with type changeup and the paper id; the
                        // other arguments are always null here.
                        if (changeexamlistener != null) {
                            changeexamlistener.ClickChanged(changeup, null, uuid, null, null, null);
                        }

                        // Re-enabled because a step back always leaves at least one page ahead.
                        mNextBtn.setEnabled(true);
                        mNextBtn.setTextColor(getResources().getColor(R.color.white));
                    }

                }
            });
        }

        if (mNextBtn != null) {
            mNextBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager moves before the bounds check; stepping past the end shows a
                    // toast, sets isLast and clamps the counter to examList.size(): with 20 pages,
                    // 19 becomes 20.
                    PageCurrent1++;
                    viewgallery.setCurrentItem(PageCurrent1);
                    if (PageCurrent1 >= examList.size()) {
                        Toast.makeText(getContext(), context.getString(R.string.last_question), Toast.LENGTH_SHORT).show();
                        isLast = true;
                        PageCurrent1 = examList.size();
                        Lite.logger.i("pageCurrent1", "" + PageCurrent1);
                    } else {
                        isLast = false;
                        Lite.logger.i("pageCurrent1", "" + PageCurrent1);
                        // The page just left is PageCurrent1 - 1; its answer is graded against the
                        // first option, so that question needs at least one option.
                        String qans = examList.get(PageCurrent1 - 1).getQans().get(0).getQaitemcont();
                        Lite.logger.i("position", " :" + PageCurrent1);

                        Map<Integer, View> examViewList = examViewPagerAdapter.getExamViewList();
                        ScrollView scroll = (ScrollView) examViewList.get(PageCurrent1 - 1);
                        BaseExam_lib examView = (BaseExam_lib) scroll.getChildAt(0);
                        // A null answer is neither stored nor graded; a wrong answer also sets the
                        // item's earned score to 0.
                        if (examView.getAnswerContent() != null) {
                            stuAnswer.put(examList.get(PageCurrent1 - 1).getPaqacloudnum(), examView.getAnswerContent());
                            if (examView.getAnswerContent().equals(qans)) {
                                examList.get(PageCurrent1 - 1).setIsCorrect(true);
                                Lite.logger.i("examList", examList.toString());
                            } else {
                                examList.get(PageCurrent1 - 1).setIsCorrect(false);
                                examList.get(PageCurrent1 - 1).setItemgetscore(0);
                            }
                        }
                        // Writes the stored answer back into the page that was left, so it shows
                        // what was saved.
                        if (stuAnswer.get(examList.get(PageCurrent1 - 1).getPaqacloudnum()) != null) {
                            examView.initAnswer(stuAnswer.get(examList.get(PageCurrent1 - 1).getPaqacloudnum()));
                        }
                        if (changeexamlistener != null) {
                            // Notifies with type changedown and the paper id; the other arguments
                            // are always null here.
                            changeexamlistener.ClickChanged(changedown, null, uuid, null, null, null);
                        }
                        if (mPreviousBtn != null) {
                            mPreviousBtn.setEnabled(true);
                            mPreviousBtn.setTextColor(getResources().getColor(R.color.white));
                        }
                    }


                }
            });
        }
    }

    /**
     * Returns null before the pager exists; with isOneOpenCard true it returns the list as it
     * stands without reading any view.
     */
    public ArrayList<BaseExamBean_lib> getAnswerData(boolean isOneOpenCard) {

        if (examViewPagerAdapter == null) {
            return null;
        } else {

            Map<Integer, View> examViewList = examViewPagerAdapter.getExamViewList();
            if (isOneOpenCard) {
                return examList;
            } else {
                // Only pages the adapter has built and cached are read; pages never shown keep the
                // answers and results set in initExam.
                for (Map.Entry<Integer, View> entry : examViewList.entrySet()) {
                    Lite.printter.println("key= " + String.valueOf(entry.getKey())
                            + " and value= " + String.valueOf(entry.getValue()));

                    ScrollView scroll = (ScrollView) entry.getValue();
                    BaseExam_lib examView = (BaseExam_lib) scroll.getChildAt(0);
                    if (examView == null) {
                        continue;
                    }
                    // Answer text is copied from each cached page view into the bean at the same
                    // position.
                    examList.get(entry.getKey()).setAnswerData(examView.getAnswerContent());
                    Boolean isCorrect = examView.isCorrect();
                    // The view's result, true, false or null, replaces the bean's earlier value.
                    examList.get(entry.getKey()).setIsCorrect(isCorrect);
                    // A correct page earns the full item score; wrong or unanswered pages keep
                    // their earlier selfScore.
                    if (isCorrect != null && isCorrect && examList.get(entry.getKey()).getQascore() != null) {
                        examList.get(entry.getKey()).setSelfScore(Float.parseFloat(examList.get(entry.getKey()).getQascore()));
                    }
                }
            }
        }
        // The live list is returned, so callers see and share later changes.
        return examList;
    }

    public ArrayList<BaseExamBean_lib> getExamList() {
        return examList;
    }

    /**
     * Keeps the existing list object, the one handed to the pager adapter in initPagerView, and
     * replaces only its contents; no adapter refresh happens here.
     */
    public void setExamList(ArrayList<BaseExamBean_lib> examList) {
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
     * Returning true consumes volume up, volume down, home and camera keys so neither the children
     * nor the default handling receive them; every other key is dispatched normally.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }

    }

    /**
     * 不拦截子view的touch事件
     *
     * @param ev
     * @return
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Leftmost visible page position, updated on every onPageScrolled call.
     */
    private int currPage;

    private MainHandler iniMainHandler;

    /**
     * Creates the grid adapter on first use, then sets the total and the highlighted page.
     */
    public void showPageNum(int page) {
        if (pageNumadapter == null) {

            pageNumadapter = new PageNumAdapter(getContext());
            pageNumGridView.setAdapter(pageNumadapter);

        }
        int maxPage = PageCount1;
        pageNumadapter.setCount(PageCount1);
        pageNumadapter.setPageNum(page);

        // One column per page, and a width of 32 pixels per page in raw pixels, not dp: 20 pages
        // make a grid 640 pixels wide.
        pageNumGridView.setNumColumns(maxPage);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(maxPage * 32, LayoutParams.WRAP_CONTENT);
        pageNumGridView.setLayoutParams(lp1);

        // Disabled so the grid only displays numbers and ignores taps.
        pageNumGridView.setEnabled(false);
        pageNumadapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the adapter, jumps the pager and syncs PageCurrent1; the header is refreshed from
     * examList.get(index) on both branches, and an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void setIndex(int index) {
        viewgallery.getAdapter().notifyDataSetChanged();
        viewgallery.setCurrentItem(index);

        PageCurrent1 = index;
        if (index == viewgallery.getCurrentItem()) {
            BaseExamBean_lib bean = examList.get(index);
            setExamInfo(bean);


        } else {
            BaseExamBean_lib bean = examList.get(index);
            setExamInfo(bean);
        }
    }

    /**
     * Re-applies the current page's header, keyboard handling and focus, like onPageSelected but
     * without the old-page notice or the outside listener.
     */
    public void updateViewPagerState() {
        if (examViewPagerAdapter != null) {

            BaseExamBean_lib bean = examList.get(viewgallery.getCurrentItem());
            setExamInfo(bean);


            Map<Integer, View> examViewList = examViewPagerAdapter.getExamViewList();

            if (examViewList != null && examViewList.size() > 0 && viewgallery != null) {
                ScrollView scroll = (ScrollView) examViewList.get(viewgallery.getCurrentItem());
                // Returns quietly when the current page's view has not been built yet.
                if (scroll != null && scroll.getChildAt(0) != null) {
                    final BaseExam_lib examView = (BaseExam_lib) scroll.getChildAt(0);

                    if (!(examView instanceof ExamFillBlank)) {
                        hiddenKeyBoard(examView);
                    }

                    examView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hiddenKeyBoard(examView);
                        }
                    });
                    examView.onViewFocusChange(viewgallery.getCurrentItem(), true);
                }
            }
        }
    }

    /**
     * Returns the current page's question group number, not its position; null when there are no
     * questions.
     */
    public String getIndex() {
        String paqamainnum = null;
        if (examList != null && examList.size() > 0) {
            BaseExamBean_lib Bean = examList.get(viewgallery.getCurrentItem());
            paqamainnum = Bean.getPaqamainnum();
        }
        return paqamainnum;
    }

    /**
     * Divides i by k at two decimals with HALF_DOWN, times 100, then formats with at most two
     * fraction digits in the default locale: 1/3 gives "33", 2/3 gives "67", and 1/8 = 0.125
     * rounds down to "12"; k = 0 throws ArithmeticException.
     */
    private String getdivision(int i, int k) {//计算百分比
        BigDecimal bd = new BigDecimal(i);
        BigDecimal bd2 = new BigDecimal(k);
        BigDecimal result = bd.divide(bd2, 2, BigDecimal.ROUND_HALF_DOWN);
        result = result.multiply(new BigDecimal(100));
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(0);
        return nf.format(result);
    }

    /**
     * Scales by 1.2 times the screen density: at density 2 a 100 by 100 bitmap becomes 240 by 240;
     * the source bitmap is recycled, so callers must not use it afterwards.
     */
    private Drawable zoomDrawable(Bitmap bmp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Matrix matrix = new Matrix();
        float scaleWidth = (1.2f * dm.density);
        float scaleHeight = (1.2f * dm.density);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // 回收旧图片的存储空间
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        System.gc();
        return new BitmapDrawable(newbmp);
    }

    /**
     * Called by the previous and next buttons with the type code and paper id.
     */
    public interface OnClickChangeExamListener {
        public void ClickChanged(int type, HashMap<String, String> answer, String paperId, String paperName, HashMap<String, String> istrue, Answerbean answerbean);
    }

    public void setOnClickChangeExamListener(OnClickChangeExamListener changeexamlistener) {
        this.changeexamlistener = changeexamlistener;
    }

    /**
     * Finds the bean by equals, replaces it in place when present, and refreshes the header either
     * way.
     */
    @Override
    public void onViewChange(BaseExamBean_lib examBean) {
        int index = examList.indexOf(examBean);
        if (index >= 0) {
            examList.set(index, examBean);
        }
        setExamInfo(examBean);
    }

    /**
     * Moves one page forward through setIndex; nothing happens on the last page or when the bean
     * is not in the list.
     */
    @Override
    public void changeNextView(BaseExamBean_lib examBean) {
        int index = examList.indexOf(examBean);
        if (index >= 0 && index < examList.size() - 1) {
            setIndex(index + 1);
        }
    }

    /**
     * 将回调分发给各试题view
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards the result to every cached page view, not only the visible one, so each page
        // decides whether the request was its own.
        if (examViewPagerAdapter != null) {
            Map<Integer, View> examViewList = examViewPagerAdapter.getExamViewList();
            for (Map.Entry<Integer, View> entry : examViewList.entrySet()) {
                Lite.printter.println("key= " + String.valueOf(entry.getKey())
                        + " and value= " + String.valueOf(entry.getValue()));

                ScrollView scroll = (ScrollView) entry.getValue();
                BaseExam_lib examView = (BaseExam_lib) scroll.getChildAt(0);

                if (examView != null) {
                    examView.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }

    public void getDateFrome(boolean isTraceclass) {
        this.isTraceclass = isTraceclass;
    }

    public static final String TASK_ID = "paperid";

    /**
     * Runs on the thread that created it; only UPDATE_UI is handled, by redrawing the page grid at
     * PageCurrent1.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    showPageNum(PageCurrent1);
                    break;
            }
        }
    }

    /**
     * Stops audio on the visible page only; any exception, such as a page view not yet built, is
     * caught and ignored.
     */
    public void stopAudio() {
        if (examViewPagerAdapter != null) {
            Map<Integer, View> examViewList = examViewPagerAdapter.getExamViewList();
            try {
                ScrollView scroll = (ScrollView) examViewList.get(viewgallery.getCurrentItem());
                BaseExam_lib examView = (BaseExam_lib) scroll.getChildAt(0);
                examView.stopAudio();
            } catch (Exception e) {
            }
        }
    }

    public enum SubmitState {
        /** 没有交卷 */
        noSubmit,
        /** 已经交卷 */
        submited
    }
}
