package com.calvetro.traceclass.fragment.teacherfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bean.Studentworkdata;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.LearningListAdapter;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.db.Exam;
import com.calvetro.traceclass.db.Practice;
import com.calvetro.traceclass.db.Probe;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.view.AnalysisView;
import com.calvetro.traceclass.view.StatisticaLearningView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 教师端主页（完整版）：课件页、页码，答题/锁屏/表扬/预览作业/上网入口，学情分析
 */
@SuppressLint("ValidFragment")
public class Teacher_MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 模拟课堂的测验、练习、试卷（没有服务器数据时在本地记录状态）
     */
    public static List<Probe> simulation_ProbeList = new ArrayList<Probe>();
    public static List<Practice> simulation_PracticeList = new ArrayList<Practice>();
    public static List<Exam> simulation_ExamList = new ArrayList<Exam>();

    private Context context;
    private ViewPageFragment superFragemnt;
    private OnParentChangeListener onParentChangeListener;
    private OnclicRandomSelectPrise onclicRandomSelectPrise;

    View mview = null;// 缓存Fragment view
    private ImageView pageImage;
    private TextView pageNumText;
    private TextView internetModeText;
    private Button btn_answer, btn_lockscreen, btn_praise, btn_network;
    public Button btn_previewwork;

    /**
     * 学情分析弹窗
     */
    public PopupWindow analysisViewPopupWindow;

    public List<Exam> examList;

    private ArrayList<String> pageUrlList = new ArrayList<String>();
    private int pageCount;
    private int currentPage;
    private boolean internetLoginMode;

    /**
     * 当前查看学情的试卷和类型（100160/100161 发送）
     */
    private ExamStatistic examStatistic;

    public Teacher_MainFragment(Context context) {
        this.context = context;
    }

    public Teacher_MainFragment() {
    }

    public void setSuperFragemnt(ViewPageFragment superFragemnt) {
        this.superFragemnt = superFragemnt;
    }

    public void setOnParentChangeListener(OnParentChangeListener onParentChangeListener) {
        this.onParentChangeListener = onParentChangeListener;
    }

    public void setOnclicRandomSelectPriseLisontner(OnclicRandomSelectPrise onclicRandomSelectPrise) {
        this.onclicRandomSelectPrise = onclicRandomSelectPrise;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mview == null) {
            mview = inflater.inflate(R.layout.teacher_main, null);
            pageImage = (ImageView) mview.findViewById(R.id.teacher_page_img);
            pageNumText = (TextView) mview.findViewById(R.id.teacher_page_num);
            internetModeText = (TextView) mview.findViewById(R.id.teacher_internet_mode);
            btn_answer = (Button) mview.findViewById(R.id.btn_answer);
            btn_lockscreen = (Button) mview.findViewById(R.id.btn_lockscreen);
            btn_praise = (Button) mview.findViewById(R.id.btn_praise);
            btn_previewwork = (Button) mview.findViewById(R.id.btn_previewwork);
            btn_network = (Button) mview.findViewById(R.id.btn_network);
            btn_answer.setOnClickListener(this);
            btn_lockscreen.setOnClickListener(this);
            btn_praise.setOnClickListener(this);
            btn_previewwork.setOnClickListener(this);
            btn_network.setOnClickListener(this);
        }
        showPage();
        setInternetLoginMode(internetLoginMode);
        return mview;
    }

    @Override
    public void onClick(View v) {
        // 选择功能后进入学生列表，由学生列表执行
        if (onParentChangeListener != null) {
            onParentChangeListener.onChangeGallary(v.getId());
        }
    }

    /**
     * 登录课堂后的初始化：课件页、试卷列表
     */
    public void initData(HashMap data) {
        if (data == null) {
            return;
        }
        if (data.get("ppagecount") instanceof Integer) {
            pageCount = (Integer) data.get("ppagecount");
        }
        pageUrlList.clear();
        Object pageurl = data.get("ppageurl");
        if (pageurl instanceof String) {
            for (int i = 1; i <= pageCount; i++) {
                pageUrlList.add(pageurl + "/" + i + ".jpg");
            }
        }
        currentPage = 1;
        DbUtils db = DbUtilCompat.getDbUtils();
        try {
            examList = db.findAll(Selector.from(Exam.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        showPage();
    }

    /**
     * 改变页号
     */
    public void changePageNum(int pageNum) {
        currentPage = pageNum;
        showPage();
    }

    /**
     * PPT课堂：从第index页开始
     */
    public void updataPPtControl(int index) {
        currentPage = index + 1;
        showPage();
    }

    /**
     * 模拟课堂：显示欢迎页
     */
    public void addWelcomPage() {
        pageUrlList.clear();
        pageCount = 0;
        currentPage = 0;
        if (pageImage != null) {
            pageImage.setImageResource(R.drawable.tc_welcome_page);
        }
        if (pageNumText != null) {
            pageNumText.setText(R.string.simulation_class);
        }
    }

    private void showPage() {
        if (pageNumText == null) {
            return;
        }
        if (pageCount > 0) {
            pageNumText.setText(currentPage + "/" + pageCount);
        } else {
            pageNumText.setText("");
        }
        if (currentPage > 0 && currentPage <= pageUrlList.size()) {
            ImageLoader.getInstance().displayImage(pageUrlList.get(currentPage - 1), pageImage);
        }
    }

    /**
     * 外网登录模式：外网不能使用上网功能
     */
    public void setInternetLoginMode(boolean flag) {
        internetLoginMode = flag;
        if (btn_network != null) {
            btn_network.setVisibility(flag ? View.GONE : View.VISIBLE);
            internetModeText.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 活动包类型对应的收卷命令
     */
    public static int getactiontype(RealRecordBean realRecordBean) {
        int actiontype = 0;
        if (realRecordBean != null && realRecordBean.getPpackagetype() != null) {
            if (realRecordBean.getPpackagetype().equals("examination")) {
                actiontype = YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO;
            } else if (realRecordBean.getPpackagetype().equals("activity")) {
                actiontype = YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED;
            } else if (realRecordBean.getPpackagetype().equals("selfprobe")) {
                actiontype = YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU;
            }
        }
        return actiontype;
    }

    /**
     * 课堂活动记录
     */
    public List<RealRecordBean> getrelrecordlist() {
        DbUtils db = DbUtilCompat.getDbUtils();
        try {
            return db.findAll(Selector.from(RealRecordBean.class).orderBy("psort"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 学情分析：试卷的实时分析、成绩、正确率、过程
     */
    public void showLeanrningWindow(Activity activity, View anchor, final Exam exam) {
        AnalysisView analysisView = new AnalysisView(activity);
        analysisView.setExam(exam);
        analysisView.setOnViewCheckedListener(new AnalysisView.OnViewCheckedListener() {
            @Override
            public void onViewChecked(int type, Exam checkedExam) {
                examStatistic = new ExamStatistic(type, exam);
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_SIMPLE_STATISTIC, examStatistic);
            }

            @Override
            public void onViewUnChecked() {
                if (examStatistic != null) {
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_SIMPLE_STATISTIC_FINISH, examStatistic);
                }
            }
        });
        analysisViewPopupWindow = new PopupWindow(analysisView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        analysisViewPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        analysisViewPopupWindow.setOutsideTouchable(true);
        analysisViewPopupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /**
     * 课堂活动的学情列表
     */
    public void showlearningview(List<RealRecordBean> learningAnalysisList) {
        final StatisticaLearningView statisticaLearningView = new StatisticaLearningView(getActivity());
        if (learningAnalysisList != null) {
            if (learningAnalysisList.size() == 0) {
                statisticaLearningView.nodatalayout.setVisibility(View.VISIBLE);
            } else {
                statisticaLearningView.nodatalayout.setVisibility(View.GONE);
            }
        }
        LearningListAdapter learningListAdapter = new LearningListAdapter(getActivity(), learningAnalysisList);
        learningListAdapter.setViewthelearninglisteaner(new LearningListAdapter.Viewthelearninglisteaner() {
            @Override
            public void Viewthelearning(RealRecordBean realRecordBean, int type, boolean state) {
                Exam exam = new Exam();
                exam.setExamId(realRecordBean.getActionTaskid());
                exam.setExamName(realRecordBean.getActionName());
                examStatistic = new ExamStatistic(type, exam);
                onSendCMDListener.onSendCMD(state ? YJSCommandType.CMD_TYPE_SIMPLE_STATISTIC : YJSCommandType.CMD_TYPE_SIMPLE_STATISTIC_FINISH, examStatistic);
            }
        });
        statisticaLearningView.learninglist.setAdapter(learningListAdapter);
        statisticaLearningView.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticaLearningView.dismiss();
            }
        });
    }

    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        switch (dataBean.getPid()) {
            case YJSCommandType.CMD_TYPE_STUDENT_ACRTON:// 翻页
                HashMap<String, Object> params = dataBean.getParams();
                if (params != null && params.get("ppage") instanceof Integer) {
                    changePageNum((Integer) params.get("ppage"));
                }
                break;
        }
    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        return null;
    }

    @Override
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {
        switch (cmdType) {
            case YJSCommandType.CMD_TYPE_SIMPLE_STATISTIC:
            case YJSCommandType.CMD_TYPE_SIMPLE_STATISTIC_FINISH:
                if (obj instanceof ExamStatistic) {
                    ExamStatistic statistic = (ExamStatistic) obj;
                    sendHashMap.put("rtype", statistic.type);
                    sendHashMap.put("rtestid", statistic.exam.examId);
                }
                break;
        }
    }

    /**
     * 查看学情：类型和试卷
     */
    public static class ExamStatistic {
        public int type;
        public Exam exam;

        public ExamStatistic(int type, Exam exam) {
            this.type = type;
            this.exam = exam;
        }
    }

    /**
     * 主页切换到其它页面（学生列表、活动列表）
     */
    public interface OnParentChangeListener {
        void openStudentListFragment(int viewid) throws DbException;

        void onChangeToStudnetList(int viewid, Object obj, boolean ismutlselect);

        void onChangeToActionList(String taskid);

        void onChangeGallary(int viewid);

        void updatastudentstate(ArrayList<Studentworkdata> list, boolean isimportedworkstate, String workid);

        void onChangetostudentlist();

        void changetostudenteditelist();
    }

    /**
     * 抢答、随机点名后的表扬、预览、切屏
     */
    public interface OnclicRandomSelectPrise {
        void startanserfirst();

        void prisebbtmorestudent(List<HashMap<String, String>> selfoprationlist, String groupname);

        void previewbbtstudent(List<HashMap<String, String>> lists, int rtype, String taskid);

        void cutscreenbbt(String studentid);

        List<StudentGroup> getusergroupinfo();
    }
}
