/*
 * Drives the teacher's student panel for a classroom session. It builds a grouped, sorted student
 * list from the local Student table and lets the teacher pick one or several students. Picked
 * students go onto a row of screens (allScreen) for preview, screen cutting or sharing, and can
 * also be praised or locked. Each action sets fields such as slectBean, slectbeanList,
 * selStudentsList, taskId or score and then calls onSendCMDListener.onSendCMD with a command type;
 * setSendDataHashMap builds that command's parameters from the same fields, so they must hold the
 * intended values when the command is built. Incoming packets reach processBaseNetWorkData, which
 * updates the database, the in-memory htStudents/usergroups lists and the adapters. The function
 * selected in funcGallery is kept in the static scenarioid and decides how list taps, the
 * select-all control and the screen panel behave.
 */
package com.calvetro.traceclass.fragment.teacherfragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.MultiScreenAdapter;
import com.calvetro.traceclass.adapter.SelectstudentAdapter;
import com.calvetro.traceclass.adapter.SharebarAdapter;
import com.calvetro.traceclass.adapter.StudentListAdapter;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.db.Screen;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.listener.OnItemDragListener;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.DensityUtil;
import com.calvetro.traceclass.view.ExchangeDragGridView;
import com.calvetro.traceclass.view.HeadPortraitGridView;
import com.calvetro.traceclass.view.PreviewScorePopWindow;
import com.calvetro.traceclass.view.StudentsMutualDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.view.GroupView;
import android.util.DisplayMetrics;
import com.calvetro.traceclass.bean.StudentBean;
import com.calvetro.traceclass.tool.PinyinComparator;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Locale;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.data.FeedBackCacheData;
import com.calvetro.traceclass.data.ScoreRanking;
import com.calvetro.traceclass.data.SubmitRanking;
import com.calvetro.traceclass.db.ActionBean;
import com.calvetro.traceclass.db.WebSite;
import com.calvetro.traceclass.view.NetConfirmDialogBox;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.view.CountDownDialog;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import android.content.Context;
import android.os.Message;
import android.widget.PopupWindow;
import com.welridex.core.Lite;
import com.calvetro.UserType;
import com.calvetro.traceclass.view.AnserfirstScucessview;
import com.calvetro.traceclass.view.ConfirmDialogBox;
import com.calvetro.traceclass.view.ShowStudentDialogBox;
import java.util.UUID;
import android.view.Menu;
import android.view.Window;
import com.calvetro.traceclass.view.SubmitInfoListDialog;
import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.Rect;
import com.bean.Studentworkdata;
import com.calvetro.im.util.CircularImage;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;
import com.calvetro.traceclass.view.StatisticalBox;

/**
 * Implements the list-item, drag, sidebar, score-popup, screen-panel, mutual-dialog and share-bar
 * callbacks, so this one object receives the events of its child views and dialogs. The lint
 * suppression covers the constructor with arguments below.
 */
@SuppressLint("ValidFragment")
public class Teacher_StudentListFragment extends BaseFragment implements View.OnClickListener,
        ContactSidebar.OnTouchingLetterChangedListener, StudentListAdapter.Callback_Onclick, OnItemDragListener
        , PreviewScorePopWindow.OnClickSureCallBack, MultiScreenAdapter.OnclickCallBacke,
        StudentsMutualDialog.Mutualstudnetcallback, SharebarAdapter.CenselstudentListener {
    /**
     * Students bucketed by sort key: the upper-cased first pinyin letter, or the group name when
     * tableCache pisgroup is "1". The buckets are kept in ascending key order by UserComparator.
     * The list is passed to StudentListAdapter and SelectstudentAdapter, and sortStudent and
     * updataStudentPraiseState clear and refill this same instance rather than assigning a new
     * list.
     */
    public List<StudentGroup> usergroups = new ArrayList<StudentGroup>();
    /**
     * Grid of the screens saved by initData, with one column per screen. Its MultiScreenAdapter
     * records which students sit on which screen. Many methods cast getAdapter() to that type; the
     * adapter is only set once initData finds at least one Screen row.
     */
    public ExchangeDragGridView allScreen;
    public LinearLayout leftview;
    public GridView studentshareGirdview;
    public HorizontalScrollView studentshareScrollView;
    public StudentListAdapter studentAdapter;
    private LinearLayout allLayout;
    public TextView allSelect;
    private RelativeLayout allSelectLayout;
    public TextView textveiw_onlinenum;
    public TextView textview_allnum;
    public Gallery funcGallery;
    public LinearLayout multiselectcencel;
    public RelativeLayout share_btn;
    public RelativeLayout prise_btn;
    public RelativeLayout cutscrean_btn;
    public RelativeLayout previewwork_btn;
    public RelativeLayout more_btn;
    private ContactSidebar siderbar;
    private ListView lstUser;
    private ViewPageFragment superFragemnt;
    /**
     * Position of the screen last tapped in share mode. clickAll, shareall, shareallgroup and
     * updatePreviewState use it to collapse that screen's action row once no students remain on
     * any screen.
     */
    int clickScreenPosition;
    public String taskId;
    /**
     * Static, so every instance of this fragment shares one value. onItemSelected sets it to the
     * tag of the chosen gallery item. clickAll, setSendDataHashMap, the student-tap handler and
     * the drag-drop listener branch on it.
     */
    public static int scenarioid;
    /**
     * Task type sent as rtype with the preview, mutual and screen-refresh commands. When every
     * student has submitted, processBaseNetWorkData uses it to pick the collect command for 4, 5,
     * 6 or 9. showSubmitInfoListDialog may change it from 4 to 7.
     */
    public int rtype = 4;
    private RelativeLayout layoutgravity;
    /**
     * Created once in onCreateView and kept across view re-creation, so the function set chosen
     * through upDateGallery survives a rebuilt view.
     */
    FuncChangeAdapter funcAdapter;
    /**
     * Students on the screen last tapped in share mode, taken from that item's R.id.studentlist
     * tag. clickCallBack's mutual and praise branches treat a list of one differently from a
     * longer list.
     */
    ArrayList<Student> clickScreenStudents;
    private RelativeLayout studentMainLayout;
    public ImageView img_bbttriangle;
    /**
     * Ids of the students that have submitted for lastTaskID. It is cleared when a submission for
     * a different task arrives, and is persisted through FeedBackCacheData under the task id.
     */
    public Set<String> showStudentid;
    /**
     * Measured height of a screen item's interactive_layout. The same amount is added to allScreen
     * when an action row opens and subtracted when it closes, so an open and a close must stay
     * paired.
     */
    int height;
    /**
     * Last bottom-bar action, stored as a view id such as R.id.share_btn or R.id.cutscrean_btn,
     * not a drawable. The allScreen item-tap listener branches on this field. Several methods
     * declare a local imgId from scenarioid, which hides this field inside them.
     */
    int imgId;
    GridView studentslectorGirdview;
    public SelectstudentAdapter selectstudentAdapter;
    /**
     * Default function set for funcGallery. TextArray and ImgArray are parallel arrays: the label
     * at index i belongs to the icon at index i, so both must keep the same length and order.
     */
    private int[] TextArray = {R.string.cut_screen, R.string.praise_another, R.string.lock_screen, R.string.browser,
            R.string.race_answer};
    private int[] ImgArray = {R.drawable.icon_btn_cutscreen, R.drawable.icon_btn_praise, R.drawable.icon_btn_lockscreen,
            R.drawable.icon_btn_browser, R.drawable.icon_btn_answer};
    /**
     * True while allScreen has been enlarged by height for an open action row. It stops a second
     * tap from adding the height twice; closehidleLayout and the cancel-preview branch clear it.
     */
    boolean isplus = false;
    /**
     * True while a screen's action row is expanded. Several methods check it and call
     * closehidleLayout once the adapter's screen map is empty.
     */
    boolean isopen = false;
    /**
     * Screen assignments kept per function and keyed by that function's drawable id.
     * onItemSelected swaps the matching map into the MultiScreenAdapter, so each function keeps
     * its own students on the screens.
     */
    private HashMap<Integer, ArrayMap> multiScreenMap = new HashMap<Integer, ArrayMap>();
    /**
     * Set by cutscreantoboard, and cleared by the cut-screen item tap and by the share
     * confirmation. While it is true, the share button first asks whether to close the cut screen.
     */
    boolean iscutscrean = false;
    /**
     * Flat list of every student in sorted order. Per-student flags such as selection, preview,
     * lock and praise count are set on these objects. sortStudent and updataStudentPraiseState
     * place the same objects into usergroups.
     */
    List<Student> htStudents = new ArrayList<Student>();
    /**
     * Set from outside through setActivityState. While it is true, race answer and the browser
     * function refuse to start and show tc_activity_ongoing.
     */
    private Boolean activityState = false;
    /**
     * Last select-all tag for each function drawable id. onItemSelected reads it back, so each
     * function remembers whether "all" was selected.
     */
    Map<Integer, Object> stateMap = new HashMap<Integer, Object>();

    /**
     * Inflates the simple layout when ViewPageFragment.classversion is "0" and the full one
     * otherwise, wires every control, and ends by loading students through InitStudentData. Some
     * listeners reference fields such as share_btn that are assigned further down in this method;
     * this works because the listeners run only after the method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (ViewPageFragment.classversion != null && ViewPageFragment.classversion.equals("0"))
            view = inflater.inflate(R.layout.simpleteacher_studentlist, null);
        else
            view = inflater.inflate(R.layout.teacher_studentlist, null);
        siderbar = (ContactSidebar) view.findViewById(R.id.contactsbar);
        siderbar.setOnTouchingLetterChangedListener(this);
        //学生列表选择
        studentslectorGirdview = (GridView) view.findViewById(R.id.studentslectorGirdview);
        selectstudentAdapter = new SelectstudentAdapter(getActivity(), usergroups);

        layoutgravity = (RelativeLayout) view.findViewById(R.id.layoutgravity);
        // The letter overlay starts hidden. OverlayThread hides it again 500 ms after the last
        // sidebar touch.
        layoutgravity.setVisibility(View.GONE);
        studentMainLayout = (RelativeLayout) view;
        img_bbttriangle = (ImageView) view.findViewById(R.id.img_bbttriangle);
        studentshareGirdview = (GridView) view.findViewById(R.id.studentshareGirdview);
        studentshareScrollView = (HorizontalScrollView) view.findViewById(R.id.studentshareScrollView);
        leftview = (LinearLayout) view.findViewById(R.id.leftview);
        multiselectcencel = (LinearLayout) view.findViewById(R.id.multiselectcencel);
        // Leaves multi-select mode. It clears the static HeadPortraitGridView.ismulticlect flag,
        // brings back every bottom action, empties slectbeanList and redraws the list.
        multiselectcencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadPortraitGridView.ismulticlect = false;
                leftview.setVisibility(View.VISIBLE);
                multiselectcencel.setVisibility(View.GONE);
                share_btn.setVisibility(View.VISIBLE);
                prise_btn.setVisibility(View.VISIBLE);
                cutscrean_btn.setVisibility(View.VISIBLE);
                previewwork_btn.setVisibility(View.VISIBLE);
                more_btn.setVisibility(View.VISIBLE);
                if (slectbeanList != null && slectbeanList.size() > 0) {
                    slectbeanList.clear();
                }
                studentAdapter.notifyDataSetChanged();
            }
        });
        share_btn = (RelativeLayout) view.findViewById(R.id.share_btn);
        prise_btn = (RelativeLayout) view.findViewById(R.id.prise_btn);
        cutscrean_btn = (RelativeLayout) view.findViewById(R.id.cutscrean_btn);
        previewwork_btn = (RelativeLayout) view.findViewById(R.id.previewwork_btn);
        more_btn = (RelativeLayout) view.findViewById(R.id.more_btn);
        share_btn.setOnClickListener(this);
        prise_btn.setOnClickListener(this);
        cutscrean_btn.setOnClickListener(this);
        previewwork_btn.setOnClickListener(this);
        // The More button opens a popup anchored under itself. That popup holds share all, praise
        // all, lock all and the homework-analysis toggle.
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showbbt_morePopwindow(getActivity(), more_btn);
            }
        });
        allScreen = (ExchangeDragGridView) view.findViewById(R.id.allScreen);
        // Screen-tap handling depends on the last bottom action stored in the imgId field. In
        // share mode, a tap on a screen that holds students and is not yet expanded opens that
        // screen's action row. In cut-screen mode, a tap empties the screen and ends the cut state
        // of each student that was on it.
        allScreen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MultiScreenAdapter adapter = (MultiScreenAdapter) allScreen.getAdapter();
                // Passes homework mode to the screen adapter before it redraws, so the action row
                // can reflect it.
                adapter.iswork = iswork;
                if (imgId == R.id.share_btn) {
                    // 按下的如果是BUTTON按钮
                    List<Screen> listScreen = adapter.getScreenList();
                    clickScreenStudents = (ArrayList<Student>) view.getTag(R.id.studentlist);
                    clickScreenPosition = position;
                    // Only a screen that holds students and is not already shown can open; a
                    // second tap on the open screen does nothing.
                    if (clickScreenStudents != null && clickScreenStudents.size() > 0 && !listScreen.get(position).isShow) {
                        // Exactly one screen is marked as shown: the tapped position gets true and
                        // every other screen gets false.
                        for (int i = 0; i < listScreen.size(); i++) {
                            if (i == position) {
                                listScreen.get(i).setShow(true);
                            } else {
                                listScreen.get(i).setShow(false);
                            }
                        }

                        adapter.setSelectIndex(position);
                        adapter.notifyDataSetChanged();
                        // getHeight returns 0 before the row has been laid out. The fallback is 35
                        // dp on tablets, or the activty_margin_px35 dimension on other devices.
                        height = ((LinearLayout) view.findViewById(R.id.interactive_layout)).getHeight();
                        if (height == 0) {
                            if (CommonTool.isTablet(getActivity())) {
                                height = DensityUtil.dip2px(getActivity(), 35.0F);
                            } else {
                                height = (int) getActivity().getResources().getDimension(R.dimen.activty_margin_px35);
                            }
                        }
                        // Moves allLayout from just below allScreen down by one action-row height,
                        // so the opened row is not covered. Example: allScreen 120 px and a row of
                        // 35 px animate y from 120 to 155.
                        ObjectAnimator anim = ObjectAnimator
                                .ofFloat(allLayout, "y", allScreen.getHeight(), allScreen.getHeight() + height);
                        anim.setDuration(200);
                        anim.start();
                        isopen = true;
                        // The grid grows only once (isplus) and only when there is more than one
                        // screen. Example: a 120 px grid with a 35 px row becomes 155 px tall.
                        if (adapter.getScreenList().size() > 1 && !isplus) {
                            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) allScreen.getLayoutParams();
                            p.height = allScreen.getHeight() + (height);
                            isplus = true;
                            allScreen.setLayoutParams(p);
                        }
                    }
                } else if (imgId == R.id.cutscrean_btn) {
                    // removeStudentByIndex returns the students taken off that screen, or null.
                    // Each of them gets updateCutScreenState(false, ...), which also sends the
                    // uncut or refresh command; a logged-out student only gets a toast.
                    ArrayList<Student> studentList = adapter.removeStudentByIndex(position);
                    iscutscrean = false;
                    adapter.notifyDataSetChanged();
                    if (studentList != null) {
                        for (Student student : studentList) {
                            updateCutScreenState(false, student, -1, null);
                        }
                    }
                }
            }

        });
        allScreen.setOnItemDragListener(this);

        allLayout = (LinearLayout) view.findViewById(R.id.allLayout);
        allSelect = (TextView) view.findViewById(R.id.allSelect);
        allSelectLayout = (RelativeLayout) view.findViewById(R.id.allSelectLayout);
        // Toggles "select all" for the current function. The Boolean tag written by setAllState
        // holds the current state: a false tag leads to clickAll(true), while a true tag or a null
        // one (setAllState not yet called) leads to clickAll(false).
        allSelect.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                Object obj = allSelect.getTag();
                // Refused when the class has no students, and refused in homework mode.
                if (htStudents.size() == 0) {
                    ToastUtils.showToast(getActivity(), getString(R.string.tc_no_students_unable_operate));
                    return;
                } else if (iswork) {
                    ToastUtils.showToast(getActivity(), "作业无法选择全部");
                    return;
                }
                // scenarioid: the icon drawable id of the function selected in funcGallery.
                int imgId = scenarioid;
                // In preview, select-all needs at least one submission for the current task;
                // otherwise the teacher is told that students are still submitting.
                if ((getStudentFeedBackList() == null || getStudentFeedBackList().size() == 0) && imgId == R.drawable.icon_btn_preview) {
                    ToastUtils.showToast(getActivity(), getString(R.string.tc_student_conmiting));
                    return;
                }
                if (obj != null && !((Boolean) obj)) {
                    clickAll(true);
                } else {
                    clickAll(false);
                }
            }
        });
        textveiw_onlinenum = (TextView) view.findViewById(R.id.textveiw_onlinenum);
        textview_allnum = (TextView) view.findViewById(R.id.textview_allnum);
        lstUser = (ListView) view.findViewById(R.id.lstUser);
        funcGallery = (Gallery) view.findViewById(R.id.funcGallery);
        // The default ImgArray/TextArray set is used only when no adapter exists yet.
        if (funcAdapter == null) {
            funcAdapter = new FuncChangeAdapter(getActivity(), ImgArray, TextArray);
        }
        // Item clicks give race answer a second entry point. onItemSelected fires only when the
        // selection changes, so this lets a tap on an already-selected race-answer item still open
        // the confirm dialog.
        funcGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tag is set in FuncChangeAdapter.getView and holds the item's icon drawable
                // id.
                int imgId = (Integer) view.getTag(R.id.selectArryImg);
                if (imgId == R.drawable.icon_btn_answer) {
                    if (activityState) {
                        ToastUtils.showToast(getActivity(),
                                getString(R.string.tc_activity_ongoing));
                        return;
                    }

                    if (htStudents.size() == 0) {
                        ToastUtils.showToast(getActivity(),
                                getString(R.string.no_student));
                        return;
                    }

                    showAnswerPopupWindow();

                }
            }

        });
        // Runs when the centred gallery item changes. It stores the function in scenarioid,
        // restores that function's select-all state from stateMap, swaps in its screen map
        // (creating an empty one the first time), highlights the item and resets the list through
        // animAllScreenUpDown. Choosing race answer while no activity runs also opens its confirm
        // dialog.
        funcGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // With a null view, scenarioid becomes 0, which matches none of the function
                // drawables, so later branches on it do nothing.
                int imgId = 0;
                if (view != null) {
                    imgId = (Integer) view.getTag(R.id.selectArryImg);
                }
                scenarioid = imgId;

                Object obj = stateMap.get(imgId);
                if (obj != null && ((Boolean) obj)) {
                    setAllState(true);
                } else {
                    setAllState(false);
                }

                // 刷新多屏面板
                @SuppressWarnings("unchecked")
                ArrayMap<Integer, ArrayList<Student>> screenMap = multiScreenMap.get(imgId);
                MultiScreenAdapter tsAdapter =
                        (MultiScreenAdapter) allScreen.getAdapter();
                // The first visit to a function gives it an empty map. That map is stored before
                // it is handed to the adapter, so changes made through the adapter stay with this
                // function.
                if (screenMap == null) {
                    screenMap = new ArrayMap<Integer, ArrayList<Student>>();

                    multiScreenMap.put(imgId, screenMap);
                }
                if (tsAdapter != null) {
                    tsAdapter.updateScreenMap(screenMap);
                    tsAdapter.notifyDataSetChanged();
                }
                funcAdapter.setSelectIndex(position);
                // The preview icon is passed whatever function was chosen. The list is therefore
                // reset to the preview look and allLayout is slid down below the screens if it is
                // at the top.
                animAllScreenUpDown(R.drawable.icon_btn_preview);

                if (imgId == R.drawable.icon_btn_answer
                        && !activityState) {
                    if (htStudents.size() == 0) {
                        ToastUtils.showToast(getActivity(),
                                getString(R.string.no_student));
                        return;
                    }
                    showAnswerPopupWindow();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Created only once, so submissions recorded before a view re-creation are kept.
        if (showStudentid == null) {
            showStudentid = new HashSet<String>();
        }
        funcGallery.setAdapter(funcAdapter);
        // A DbException while loading students is printed, and the view is returned with whatever
        // list was built.
        try {
            InitStudentData();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * True while homework review mode is on. It is set from outside and reset by clearAllState. In
     * this mode share and preview check examinestate instead of the submission flag, and they send
     * CMD_TYPE_TEACHER_WORK_EXAMINES or CMD_TYPE_CLOSE_WORK.
     */
    public boolean iswork = false;
    /**
     * Students currently picked in the list, in tap order. The bottom buttons act on this list and
     * clear it afterwards, and get(0) is used as the target of single-student commands such as cut
     * screen and review.
     */
    public List<Student> slectbeanList = new ArrayList<Student>();

    /**
     * 学生登录
     */
    public void setLogined(String loginStudentID) {
        DbUtils db = DbUtilCompat.getDbUtils();
        try {
            Student student = (Student) db.findFirst(Selector
                    .from(Student.class)
                    .where("studentId", "=", loginStudentID));
            if (student != null) {
                student.setLogin(true);
                db.update(student, WhereBuilder.b("studentId", "=", loginStudentID), "isLogin");
                // The key is built the same way sortStudent builds it: the group name when
                // pisgroup is "1", otherwise the upper-cased first letter.
                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                String letter = PinYinCompat.getFirstLetter(student.getStudentName()).toUpperCase();
                if (pisgroup != null && pisgroup.equals("1")) {
                    letter = student.getGroupname() == null ? "未分组" : student.getGroupname();
                }
                StudentGroup stuGroup = new StudentGroup();
                stuGroup.setLetter(letter);
                int index = usergroups.indexOf(stuGroup);
                if (index >= 0) {
                    stuGroup = usergroups.get(index);
                    if (stuGroup.getUsers() != null) {
                        index = stuGroup.getUsers().indexOf(student);
                        if (index >= 0) {
                            stuGroup.getUsers().get(index).setLogin(true);
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 学生退出
     */
    public void setDropped(String loginStudentID) {
        DbUtils db = DbUtilCompat.getDbUtils();
        try {
            Student student = (Student) db.findFirst(Selector
                    .from(Student.class)
                    .where("studentId", "=", loginStudentID));
            if (student != null) {
                student.setLogin(false);
                db.update(student, WhereBuilder.b("studentId", "=", loginStudentID), "isLogin");
                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                String letter = PinYinCompat.getFirstLetter(student.getStudentName()).toUpperCase();
                if (pisgroup != null && pisgroup.equals("1")) {
                    letter = student.getGroupname() == null ? "未分组" : student.getGroupname();
                }
                StudentGroup stuGroup = new StudentGroup();
                stuGroup.setLetter(letter);
                int index = usergroups.indexOf(stuGroup);
                if (index >= 0) {
                    stuGroup = usergroups.get(index);
                    if (stuGroup.getUsers() != null) {
                        index = stuGroup.getUsers().indexOf(student);
                        if (index >= 0) {
                            stuGroup.getUsers().get(index).setLogin(false);
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public int getRtype() {
        return rtype;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Constructor without arguments, used when the fragment is created without screen sizes.
     * screenWidth and screenHeight then stay 0.
     */
    public Teacher_StudentListFragment() {
    }

    /**
     * 屏幕宽高用于排行榜等弹窗的尺寸
     */
    @SuppressLint("ValidFragment")
    public Teacher_StudentListFragment(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    private int screenHeight;

    public void setSuperFragemnt(ViewPageFragment superFragemnt) {
        this.superFragemnt = superFragemnt;
    }

    public void setOnChangeConmitStateListener(OnChangeConmitStateListener onChangeConmitStateListener) {
        this.onChangeConmitStateListener = onChangeConmitStateListener;
    }

    /**
     * Finds iconImg in the current icon array by a linear search and selects that gallery item. An
     * icon that is not in the current set (see upDateGallery) is ignored.
     */
    public void setSelectFunc(int iconImg) {
        int[] iconArray = funcAdapter.getIconImg();
        int index = -1;
        for (int i = 0; i < iconArray.length; i++) {
            if (iconImg == iconArray[i]) {
                index = i;
                break;
            }
        }
        // setSelection changes the centred item, which lets onItemSelected update scenarioid and
        // the screen map when the selection actually moves.
        if (index >= 0) {
            funcGallery.setSelection(index);
            // 刷新多屏面板
            animAllScreenUpDown(R.drawable.icon_btn_preview);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The Boolean tag is the state that the allSelect listener reads and that is copied into
     * stateMap; the text and the background only display that state.
     */
    public void setAllState(boolean isAll) {
        if (isAll) {
            allSelect.setText(getString(R.string.all_cancle));
            allSelectLayout.setBackgroundColor(0xffe0f5f8);
            allSelect.setTag(Boolean.valueOf(true));
        } else {
            allSelect.setText(getString(R.string.all_select));
            allSelectLayout.setBackgroundColor(Color.WHITE);
            allSelect.setTag(Boolean.valueOf(false));
        }
    }
    /**
     * True once allLayout has been shortened by allScreen's height and slid down. It keeps the
     * shrink and the later grow in animAllScreenUpDown paired.
     */
    private boolean isAllStudentLayoutDown = false;
    private String mutalStudentName;
    /**
     * True while the share bar is open and lstUser is pushed down by its height.
     * opensharemulitibar sets it, and closesharebar clears it.
     */
    boolean isstudentlistdown = false;
    private int score;
    SharebarAdapter sharebarAdapter;
    /**
     * One-shot flag. While it is true, the next CMD_TYPE_TEACHER_PREVIEW is built with rstudents
     * null and the flag is reset during that build. closesharebarstudentcallback also skips its
     * own preview send while the flag is set.
     */
    boolean cancelallpreview = false;
    private String mutualStudentid;
    StudentsMutualDialog studentsMutualDialog;
    public Student slectBean;
    RealRecordBean realRecordBean;
    /**
     * Resets the list to function i and clears every student's bbtsubmite mark. For preview or cut
     * screen it slides allLayout down below allScreen and shortens it by the same amount; for
     * score, lock, praise, photo or recording it slides allLayout back to 0 and restores the
     * height. Each slide runs only from the opposite position (y equal to 0, or y above 0), so
     * repeated calls do nothing. Example: allScreen 120 px and allLayout 800 px give a layout of
     * 680 px at y 120.
     */
    public void animAllScreenUpDown(int i) {
        if (studentAdapter != null) {
            studentAdapter.reloadfunselect(i);
            if (studentAdapter != null) {
                studentAdapter.setpraiseorpreview(i);
                for (Student student:htStudents){
                    student.setBbtsubmite(false);
                }
                studentAdapter.notifyDataSetChanged();
            }
            if (i == R.drawable.icon_btn_preview || i == R.drawable.icon_btn_cutscreen) {
                if (allLayout.getY() == 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(allLayout,
                            "y", 0F, allScreen.getHeight());
                    // The height change is skipped while allScreen has no height yet. That way the
                    // layout is not shortened by zero and the flag stays false for a later call.
                    if (!isAllStudentLayoutDown && allScreen.getHeight() > 0) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) allLayout.getLayoutParams();
                        lp.height = allLayout.getHeight() - allScreen.getHeight();
                        // The tag records the direction of the last slide: 1 after sliding down, 2
                        // after sliding up.
                        allLayout.setTag(1);
                        allLayout.setLayoutParams(lp);
                        isAllStudentLayoutDown = true;
                        Log.i("test", "allLayout remove：" + lp.height)
                        ;
                    }
                    anim.setDuration(600);// 动画持续时间
                    anim.start();
                }
            } else if (i == R.drawable.icon_btn_tcscore || i == R.drawable.icon_btn_lockscreen || i == R.drawable.icon_btn_praise || i == R.drawable.icon_btn_takephoto || i == R.drawable.icon_btn_recoding) {
                if (allLayout.getY() > 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(allLayout,
                            "y", allScreen.getHeight(), 0f);
                    if (isAllStudentLayoutDown && allScreen.getHeight() > 0) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) allLayout.getLayoutParams();
                        lp.height = allLayout.getHeight() + allScreen.getHeight();
                        allLayout.setLayoutParams(lp);
                        isAllStudentLayoutDown = false;
                        Log.i("test", "allLayout add：" + lp.height);
                    }
                    allLayout.setTag(2);
                    anim.setDuration(600);// 动画持续时间
                    anim.start();
                }
            }
        }
    }

    /**
     * Saves each entry of activityBean's pscreens list as a Screen row, then loads every Screen
     * row back and builds the MultiScreenAdapter with one grid column per screen. When no Screen
     * rows exist, allScreen keeps its previous adapter, which none of the shown code sets.
     */
    public void initData(HashMap activityBean, DbUtils db) {

        Integer pprimaryscreenindex = (Integer) activityBean.get("pprimaryscreenindex");
        if (pprimaryscreenindex != null) {
            // The primary screen index is persisted. onDragStop later overwrites it, and
            // CMD_TYPE_FRESHSCREAN sends it as rprimaryscreenindex.
            LoginData.getInstance().setIntegerValue(getActivity(), "PRIMARYSCREENINDEX", pprimaryscreenindex);
        }
        try {
            db.configAllowTransaction(true); // 开启事务
            db.configDebug(true);
            ArrayList<HashMap> pscreensList = (ArrayList<HashMap>) activityBean.get("pscreens");
            if (pscreensList != null) {
                for (HashMap map : pscreensList) {
                    int index = (Integer) map.get("index");
                    String name = (String) map.get("name");
                    Screen screen = new Screen();
                    screen.screenIndex = index;
                    // Example: pprimaryscreenindex 2 gives isMainScreen 1 to the screen with index
                    // 2 and 0 to every other screen. Without a primary index, every screen gets 0.
                    if(pprimaryscreenindex!=null&&pprimaryscreenindex==index){
                        screen.isMainScreen = 1;
                    }else {
                        screen.isMainScreen = 0;
                    }
                    screen.name = name;
                    db.save(screen);
                }
            }
            try {
                List<Screen> screenList = db.findAll(Selector.from(Screen.class));
                if (screenList != null && screenList.size() > 0) {
                    MultiScreenAdapter screenAdapter = new MultiScreenAdapter(getActivity(), screenList);
                    screenAdapter.SetOnclickCallBacke(this);
                    if (allScreen != null) {
                        allScreen.setNumColumns(screenList.size());
                        allScreen.setAdapter(screenAdapter);
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 给学生评分
     *
     * @param score
     */
    @Override
    public void sendScores(int score) {
        this.score = score;
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_SUBMIT_APPRAISAL_SCORE, null);
    }

    @Override
    public void clickCallBack(View v, int position, ArrayList<Student> studentLists) {
        int id = v.getId();
        if (id == R.id.cancel_preview) {
            //关闭
            cancelallpreview = true;
            MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
            Screen screen = screenAdapter.getScreenList().get(position);
            screen.setShow(false);
            screenAdapter.notifyDataSetChanged();
            // allLayout slides up by a fixed 35 px here, while allScreen shrinks by the measured
            // height.
            ObjectAnimator anim = ObjectAnimator.ofFloat(allLayout, "y", allScreen.getHeight(), (float) (allScreen.getHeight() - 35));
            anim.setDuration(100);// 动画持续时间
            anim.start();

            if (screenAdapter.getScreenList().size() > 1) {
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) allScreen.getLayoutParams();
                p.height = allScreen.getHeight() - height;
                isplus = false;
                isopen = false;
                allScreen.setLayoutParams(p);
            }
            ArrayList<Student> studentList = screenAdapter.removeStudentByIndex(position);
            screenAdapter.notifyDataSetChanged();
            if (studentList!=null){
                for (Student stu:studentList){
                    closesharebarstudentcallback(stu);
                }
            }
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW, null);
        } else if (id == R.id.students_mutual) {
            //多人互动
            if (clickScreenStudents != null)
                if (clickScreenStudents.size() == 1) {
                    mutualStudentid = clickScreenStudents.get(0).getStudentId();
                    mutalStudentName = clickScreenStudents.get(0).getStudentName();
                    // slectBean is kept so that the end-of-mutual dialog can praise this student.
                    slectBean = clickScreenStudents.get(0);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_STUDENT_MUTUAL, null);
                    closehidleLayout(position);

                    showCountDownDialog(getActivity().getString(R.string.tc_closemultal), 1);
                } else if (clickScreenStudents.size() != 0) {
                    studentsMutualDialog = new StudentsMutualDialog(getActivity(), clickScreenStudents);
                    WindowManager m = getActivity().getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                    android.view.WindowManager.LayoutParams p = studentsMutualDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                    p.height = (int) (d.getHeight() * 0.3);   //高度设置为屏幕的0.3
                    p.width = (int) (d.getWidth() * 0.6);    //宽度设置为屏幕的0.6
                    studentsMutualDialog.setCanceledOnTouchOutside(true);
                    studentsMutualDialog.setOnMutualstudnetcallback(this);
                    studentsMutualDialog.getWindow().setAttributes(p);
                    studentsMutualDialog.show();
                }
        } else if (id == R.id.prise) {
            //点赞
            if (clickScreenStudents != null && clickScreenStudents.size() == 1) {
                Student studentBean = null;
                DbUtils dbUtils = DbUtilCompat.getDbUtils();
                try {
                    studentBean = dbUtils.findFirst(Selector.from(Student.class).where("studentId", "=", clickScreenStudents.get(0).getStudentId()));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (studentBean != null) {
                    slectBean = studentBean;
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PRAISE, null);
                }
            } else {
                // prisetype is 10 in homework mode. Otherwise it comes from the task's
                // RealRecordBean: ppackagetype activity gives 4, examination 5, selfprobe 6 and
                // website 3. Without a package type, type 6 gives 7, type 7 gives 8 and type 2
                // gives 9. No record gives 3, and any other value leaves prisetype as it was.
                if (iswork) {
                    superFragemnt.prisetype = 10;
                } else {
                    DbUtils db = DbUtilCompat.getDbUtils();
                    try {
                        RealRecordBean realRecordBean;
                        realRecordBean = db.findFirst(Selector.from(RealRecordBean.class).where("actionTaskid", "=", superFragemnt.taskId));
                        if (realRecordBean != null) {
                            if (realRecordBean.getPpackagetype() != null) {
                                if (realRecordBean.getPpackagetype().equals("activity")) {
                                    superFragemnt.prisetype = 4;//打点奖励
                                } else if (realRecordBean.getPpackagetype().equals("examination")) {
                                    superFragemnt.prisetype = 5;//考试
                                } else if (realRecordBean.getPpackagetype().equals("selfprobe")) {
                                    superFragemnt.prisetype = 6;//自测
                                } else if (realRecordBean.getPpackagetype().equals("website")) {
                                    superFragemnt.prisetype = 3;//网页打点
                                }
                            } else {//点赞
                                if (realRecordBean.getType() == 6) {//查看答案
                                    superFragemnt.prisetype = 7;//答案点赞
                                } else if (realRecordBean.getType() == 7) {//分析报告
                                    superFragemnt.prisetype = 8;//报告
                                } else if (realRecordBean.getType() == 2) {//课件
                                    superFragemnt.prisetype = 9;//课件
                                }
                            }
                        } else {
                            superFragemnt.prisetype = 3;
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // setSendDataHashMap sends superFragemnt.prisetype and
                // superFragemnt.prisestudentlistmap for CMD_TYPE_TEACHERPRISESTUDENT, so
                // teacherprisestudent is called before that send.
                superFragemnt.teacherprisestudent(clickScreenStudents, superFragemnt.prisetype);
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERPRISESTUDENT, null);

                superFragemnt.refreshstudentlistdata();
            }

            closehidleLayout(position);
        }

    }

    /**
     * Hides the action row of the screen at position; position must index the adapter's screen
     * list. It clears the screen's isShow flag, slides allLayout up by 35 px and clears isopen.
     * With several screens it also shrinks allScreen by the measured height and clears isplus.
     */
    public void closehidleLayout(int position) {
        MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
        Screen screen = screenAdapter.getScreenList().get(position);
        screen.setShow(false);
        screenAdapter.notifyDataSetChanged();
        ObjectAnimator anim = ObjectAnimator.ofFloat(allLayout, "y", allScreen.getHeight(), (float) (allScreen.getHeight() - 35));
        anim.setDuration(100);// 动画持续时间
        anim.start();
        isopen = false;
        if (screenAdapter.getScreenList().size() > 1) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) allScreen.getLayoutParams();
            p.height = allScreen.getHeight() - height;
            isplus = false;
            allScreen.setLayoutParams(p);
        }
    }

    /**
     * 选择互动的学生
     *
     * @param studnet
     */
    @Override
    public void setMutualSelcteStudent(Student studnet) {
        mutualStudentid = studnet.getStudentId();
        mutalStudentName = studnet.getStudentName();
        slectBean = studnet;
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_STUDENT_MUTUAL, null);
        showCountDownDialog(getActivity().getString(R.string.tc_closemultal), 1);
        studentsMutualDialog.dismiss();
    }

    //关闭share
    @Override
    public void closesharebarstudentcallback(Student student) {
        int index=htStudents.indexOf(student);
        if(index >= 0){//有该对象
            student=htStudents.get(index);
        }
        //减去分享的人数
        removeStudentsId(student.getStudentId());
        // The share-all flag in tableCache drives the More popup's share-all row. Any single
        // removal sets it back from "1" to "0", so the popup offers share all again.
        if (LiteEdu.tableCache.readString("share") != null && LiteEdu.tableCache.readString("share").equals("1")) {
            LiteEdu.tableCache.saveString("share", "0");
        }
        student.setIssharepreview(false);
        if (studentAdapter != null) {
            studentAdapter.notifyDataSetChanged();
        }
        if (sharebarAdapter != null) {
            sharebarAdapter.notifyDataSetChanged();
        }
        if (getSelStudentsList() == null) {
            if (isstudentlistdown) {
                closesharebar();
            }
            if (iswork) {
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_CLOSE_WORK, null);
            }
        }
        MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
        screenAdapter.removeStudentByStudent(student);
        screenAdapter.notifyDataSetChanged();
        if (iswork) {
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_EXAMINES, null);
        } else if (!cancelallpreview) {
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW, null);
        }
    }


    /**
     * Slides lstUser down by the share bar's height. closesharebar moves it back by the same
     * amount, so the two must alternate; callers use isstudentlistdown to keep them in step, and
     * this method does not set the flag itself.
     */
    public void opensharebar() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(lstUser, "y", lstUser.getY(), lstUser.getY() + (studentshareScrollView.getHeight()));
        anim.setDuration(600);// 动画持续时间
        anim.start();
    }

    public void closesharebar() {
        isstudentlistdown = false;
        ObjectAnimator anim = ObjectAnimator.ofFloat(lstUser, "y", lstUser.getY(), lstUser.getY() - (studentshareScrollView.getHeight()));
        anim.setDuration(600);// 动画持续时间
        anim.start();
    }

    /**
     * 更新班级列表上的预览次数
     *
     * @param studentid
     */
    public void updatapreviewnum(String studentid) {
        int index=htStudents.indexOf(new Student(studentid));
        if(index>=0){//查询成功
            Student item=htStudents.get(index);
            int previewnum = item.getPreviewNumber();
            previewnum = previewnum + 1;
            item.setPreviewNumber(previewnum);
            DbUtils db = DbUtilCompat.getDbUtils();
            try {
                Student stuent = db.findFirst(Selector.from(Student.class).where("studentId", "=", studentid));
                stuent.setPreviewNumber(previewnum);
                db.update(stuent, WhereBuilder.b("studentId", "=", studentid), "previewNumber");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加学生到多屏
     *
     * @param student
     */
    public void addstudenttomultiscrean(Student student) {
        MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
        int insertindex = screenAdapter.getInsertIndex();
        screenAdapter.addStudent(false, insertindex, student);
        screenAdapter.notifyDataSetChanged();
    }

    /**
     * 更新班级列表上的切屏次数
     *
     * @param studentid
     */
    public void updatacutscreannum(String studentid) {
        int index=htStudents.indexOf(new Student(studentid));
        if (index>=0){//查询成功
            Student item=htStudents.get(index);
            int cutscreannum = item.getCutscreanNumber();
            cutscreannum = cutscreannum + 1;
            item.setCutscreanNumber(cutscreannum);
            DbUtils db = DbUtilCompat.getDbUtils();
            try {
                Student stuent = db.findFirst(Selector.from(Student.class).where("studentId", "=", studentid));
                stuent.setCutscreanNumber(cutscreannum);
                db.update(stuent, WhereBuilder.b("studentId", "=", studentid), "cutscreanNumber");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as updatapreviewnum, applied to previewworkNumber, which counts review requests
     * for the student.
     */
    public void updatapreviewworknum(String studentid) {
        int index=htStudents.indexOf(new Student(studentid));
        if(index>=0){//查询成功
            Student item=htStudents.get(index);
            int previewworkNumber = item.getPreviewworkNumber();
            previewworkNumber = previewworkNumber + 1;
            item.setPreviewworkNumber(previewworkNumber);
            DbUtils db = DbUtilCompat.getDbUtils();
            try {
                Student stuent = db.findFirst(Selector.from(Student.class).where("studentId", "=", studentid));
                stuent.setPreviewworkNumber(previewworkNumber);
                db.update(stuent, WhereBuilder.b("studentId", "=", studentid), "previewworkNumber");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirmation for sharing while a cut screen is active. On confirm it closes the PC window,
     * clears iscutscrean, empties the insert-index screen and then runs share(). Cancel only
     * closes the dialog.
     */
    public void showchangesharedialog() {
        //切屏禁止分享
        //当点击分享时候提示用户如果在切屏中要将切屏关闭
        GroupView groupView = new GroupView(getActivity());
        groupView.student_name.setText("当前正在切屏中,是否要分享?");
        groupView.finshclasslayouone.setVisibility(View.VISIBLE);
        groupView.cencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupView.dismiss();
            }
        });
        groupView.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupView.dismiss();
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
                iscutscrean = false;
                MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
                screenAdapter.removeStudentByIndex(screenAdapter.getInsertIndex());
                share();
            }
        });
    }

    /**
     * Confirmation for cutting while students are shared. On confirm it closes the PC window,
     * empties the insert-index screen and ends sharing for each student removed from it. The cut
     * to the board follows only when that screen returned a student list; when it returned null,
     * no cut is made.
     */
    public void showchangecutscreandialog() {
        //当点击切屏时候提示用户如果在分享中要将分享关闭
        GroupView groupView = new GroupView(getActivity());
        groupView.student_name.setText("当前正在分享中,是否要切屏?");
        groupView.finshclasslayouone.setVisibility(View.VISIBLE);
        groupView.cencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupView.dismiss();
            }
        });
        groupView.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupView.dismiss();
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
                MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
                ArrayList<Student> studentList = screenAdapter.removeStudentByIndex(screenAdapter.getInsertIndex());
                screenAdapter.notifyDataSetChanged();
                if (studentList!=null){
                    for (Student stu:studentList){
                        closesharebarstudentcallback(stu);
                    }
                    cutscreantoboard();
                }

            }
        });
    }

    /**
     * Each selected student first clears the screen at the adapter's insert index and is then
     * added there. The cut command takes rstudentid from slectbeanList.get(0) and rscreenindex 0,
     * so it must go out before slectbeanList is cleared at the end. Only the first student's cut
     * count is raised. Both callers reach this method only with a non-empty slectbeanList, which
     * get(0) needs.
     */
    public void cutscreantoboard() {
        MultiScreenAdapter adapter = (MultiScreenAdapter) allScreen.getAdapter();
        for (Student s : slectbeanList) {
            adapter.removeStudentByIndex(adapter.getInsertIndex());
            addstudenttomultiscrean(s);
        }
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CUT_SCREEN, null);
        imgId = R.id.cutscrean_btn;
        updatacutscreannum(slectbeanList.get(0).getStudentId());
        iscutscrean = true;
        HeadPortraitGridView.ismulticlect = false;
        share_btn.setVisibility(View.VISIBLE);
        prise_btn.setVisibility(View.VISIBLE);
        cutscrean_btn.setVisibility(View.VISIBLE);
        previewwork_btn.setVisibility(View.VISIBLE);
        more_btn.setVisibility(View.VISIBLE);
        leftview.setVisibility(View.VISIBLE);
        multiselectcencel.setVisibility(View.GONE);
        for (Student bean : htStudents) {
            bean.setIsselected(false);
        }
        slectbeanList.clear();
    }

    /**
     * Two-step action. With nothing selected, it enters multi-select mode and hides the other
     * actions. With students selected, it asks to stop sharing first when anyone is shared, or
     * cuts straight to the board otherwise.
     */
    public void cutscrean() {
        if (slectbeanList != null && slectbeanList.size() > 0) {
            if (getSelStudentsList() != null) {
                showchangecutscreandialog();
            } else {
                cutscreantoboard();
            }
        } else {
            //开启切屏
            HeadPortraitGridView.ismulticlect = true;
            for (Student bean : htStudents) {
                bean.setIsmultiselected(false);
            }
            share_btn.setVisibility(View.GONE);
            prise_btn.setVisibility(View.GONE);
            cutscrean_btn.setVisibility(View.GONE);
            previewwork_btn.setVisibility(View.GONE);
            more_btn.setVisibility(View.GONE);
            leftview.setVisibility(View.GONE);
            multiselectcencel.setVisibility(View.VISIBLE);
        }
        studentAdapter.notifyDataSetChanged();
    }

    /**
     * Scratch map from sort key to group. sortStudent and updataStudentPraiseState clear and
     * refill it before copying its values into usergroups.
     */
    Map<String, StudentGroup> mapletter = new HashMap<String, StudentGroup>();


    /**
     * Count of logged-in students shown in textveiw_onlinenum. sortStudent recounts it from
     * htStudents, and the login packet recounts it from the Student table.
     */
    int onlinestunum = 0;

    /**
     * Set when a student chosen for sharing has no submission, so a single toast can report it
     * after the loop.
     */
    boolean hansnoconmite = false;

    boolean hansnopreview = false;





    private OverlayThread overlayThread = new OverlayThread();
    /**
     * Sort buffer filled by getStudent. Its contents are copied into htStudents after sorting.
     */
    List<StudentBean> mSortListall = new ArrayList<StudentBean>();

    PinyinComparator pinyinComparator;

    /**
     * rstudents payload for CMD_TYPE_PRISE_ALL_GROUP, rebuilt by prisemultiplestudent on every
     * call.
     */
    public List<HashMap<String, String>> listmap = new ArrayList<HashMap<String, String>>();


    /**
     * Orders groups by ascending key string. The parameter names are swapped, but map2 holds the
     * first argument, so the result equals first.compareTo(second). A null argument or a null key
     * compares as equal. Example: comparing "B" with "A" gives a positive result, so A sorts
     * first.
     */
    class UserComparator implements Comparator<Object> {
        public int compare(Object y, Object x) {
            StudentGroup map1 = null;
            StudentGroup map2 = null;
            if (x != null && y != null) {
                map1 = (StudentGroup) x;
                map2 = (StudentGroup) y;
                try {
                    if (map1.getLetter() != null && map2.getLetter() != null) {
                        return map2.getLetter().compareTo(map1.getLetter());
                    } else
                        return 0;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }
    }


    /**
     * 开启分享学生的窗口栏
     */
    public void opensharemulitibar() {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        float itemwidth = 40;
        int gridviewwidth = (int) (50 * getSelStudentsList().size() * (density));
        int itemwidths = (int) (itemwidth * (density));


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewwidth, LinearLayout.LayoutParams.MATCH_PARENT);

        studentshareGirdview.setLayoutParams(params);

        studentshareGirdview.setColumnWidth(itemwidths);

        studentshareGirdview.setNumColumns(getSelStudentsList().size());


        if (!isstudentlistdown) {
            opensharebar();
            isstudentlistdown = true;
        }


        sharebarAdapter = new SharebarAdapter(getActivity(), getSelStudentsList());

        // Removing a head from the share bar comes back through closesharebarstudentcallback.
        sharebarAdapter.setcenselstudentListener(Teacher_StudentListFragment.this);

        studentshareGirdview.setAdapter(sharebarAdapter);


    }

    /**
     * 分享多个学生的作品
     */
    public void share() {

        if (slectbeanList.size() == 1) {

            Student bean = slectbeanList.get(0);

            if (iswork) {
                // Only examinestate 2 is shared. States 1 and 0 each show their own toast, and any
                // other value is skipped silently.
                if (bean.getExaminestate() == 2) {
                    {
                        this.addSelStudentsId(bean.getStudentId(), bean.getStudentName());

                        addstudenttomultiscrean(bean);

                        updatapreviewnum(bean.getStudentId());

                    }
                } else if (bean.getExaminestate() == 1) {

                    ToastUtils.showToast(getActivity(), bean.getStudentName() + "还未批阅，不能分享哦");
                } else if (bean.getExaminestate() == 0) {

                    ToastUtils.showToast(getActivity(), bean.getStudentName() + "还未提交，不能分享哦");

                }

            } else {
                if (bean.isCommit()) {
                    this.addSelStudentsId(bean.getStudentId(), bean.getStudentName());

                    addstudenttomultiscrean(bean);

                    updatapreviewnum(bean.getStudentId());

                } else {
                    ToastUtils.showToast(getActivity(), bean.getStudentName() + "无提交成果，不能分享他的成果哦");

                }
            }


        } else if (slectbeanList.size() > 1) {

            // The flag is reset before the loop, so the toast after it reports only this
            // selection.
            if (!iswork) {
                hansnoconmite = false;
                for (int i = 0; i < slectbeanList.size(); i++) {
                    Student bean = slectbeanList.get(i);

                    if (bean.isCommit()) {

                        this.addSelStudentsId(bean.getStudentId(), bean.getStudentName());

                        updatapreviewnum(bean.getStudentId());

                        addstudenttomultiscrean(bean);
                    } else {
                        hansnoconmite = true;
                        continue;

                    }

                }

                if (hansnoconmite)
                    ToastUtils.showToast(getActivity(), "有学生未提交成果,只能分享有成果的学生");
            } else {
                hansnopreview = false;

                for (int i = 0; i < slectbeanList.size(); i++) {
                    Student bean = slectbeanList.get(i);
                    if (bean.getExaminestate() == 2) {
                        this.addSelStudentsId(bean.getStudentId(), bean.getStudentName());

                        addstudenttomultiscrean(bean);

                        updatapreviewnum(bean.getStudentId());
                    } else {
                        hansnopreview = true;
                        continue;
                    }

                }

                if (hansnopreview)
                    ToastUtils.showToast(getActivity(), "有学生未批阅,只能分享已批阅的学生");

            }
        }

        // Checks every shared student, including ones shared earlier. The command and the bar
        // therefore also go out when nobody in this selection qualified but others were already
        // shared.
        if (getSelStudentsList() != null) {

            if (iswork) //进入批阅模式中
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_EXAMINES, null);
            else
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW, null);

            opensharemulitibar(); //弹出分享学生栏


        }

        // Marks each selected student that has a submission as share-previewed, and clears each
        // one's selection flag before the list is emptied.
        for (int i = 0; i < slectbeanList.size(); i++) {
            Student bean = slectbeanList.get(i);

            if (bean.isCommit()) {
                bean.setIssharepreview(true);
            }
            bean.setIsselected(false);
        }
        slectbeanList.clear();


        HeadPortraitGridView.ismulticlect = false;

        share_btn.setVisibility(View.VISIBLE);
        prise_btn.setVisibility(View.VISIBLE);
        cutscrean_btn.setVisibility(View.VISIBLE);
        previewwork_btn.setVisibility(View.VISIBLE);
        more_btn.setVisibility(View.VISIBLE);

        leftview.setVisibility(View.VISIBLE);

        multiselectcencel.setVisibility(View.GONE);

        studentAdapter.notifyDataSetChanged();

    }

    /**
     * Handles the bottom share, praise, cut-screen and review buttons, each in two steps. Pressed
     * with nothing selected, a button enters multi-select mode (HeadPortraitGridView.ismulticlect)
     * and hides the other buttons. Pressed again with students picked, it acts on slectbeanList
     * and leaves the mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_btn) { // 分享学生成果
                if (slectbeanList != null && slectbeanList.size() > 0) {
                    // Storing the share action means a later tap on a screen opens that screen's
                    // share action row.
                    imgId = R.id.share_btn;


                    if (iscutscrean) {
                        showchangesharedialog();
                    } else {
                        share();
                    }

                } else {

                    HeadPortraitGridView.ismulticlect = true;

                    for (Student stubean : htStudents)
                        stubean.setIsmultiselected(false);

                    share_btn.setVisibility(View.GONE);
                    prise_btn.setVisibility(View.GONE);
                    cutscrean_btn.setVisibility(View.GONE);
                    previewwork_btn.setVisibility(View.GONE);
                    more_btn.setVisibility(View.GONE);

                    leftview.setVisibility(View.GONE);

                    multiselectcencel.setVisibility(View.VISIBLE);

                    studentAdapter.notifyDataSetChanged();
                }
        } else if (id == R.id.prise_btn) { // 赞的功能
                // With students picked, prisetype is chosen, the group praise goes out, the list
                // is refreshed, and the selection and multi-select mode are cleared.
                if (slectbeanList != null && slectbeanList.size() > 0) {


                    // Same prisetype rules as the praise branch of clickCallBack: 10 in homework
                    // mode, otherwise taken from the task's RealRecordBean, and 3 when no record
                    // exists.
                    if (iswork) {
                        superFragemnt.prisetype = 10;
                    } else {

                        DbUtils db = DbUtilCompat.getDbUtils();
                        try {
                            RealRecordBean realRecordBean = (RealRecordBean) db.findFirst(Selector
                                    .from(RealRecordBean.class).where("actionTaskid", "=",
                                            superFragemnt.taskId));

                            if (realRecordBean != null) {
                                if (realRecordBean.getPpackagetype() != null) {

                                    if (realRecordBean.getPpackagetype().equals("activity")) {
                                        superFragemnt.prisetype = 4;

                                    } else if (realRecordBean.getPpackagetype().equals("examination")) {
                                        superFragemnt.prisetype = 5;
                                    } else if (realRecordBean.getPpackagetype().equals("selfprobe")) {

                                        superFragemnt.prisetype = 6;
                                    } else if (realRecordBean.getPpackagetype().equals("website")) {

                                        superFragemnt.prisetype = 3;
                                    }
                                } else {

                                    if (realRecordBean.getType() == 6) {
                                        superFragemnt.prisetype = 7;
                                    } else if (realRecordBean.getType() == 7) {
                                        superFragemnt.prisetype = 8;
                                    } else if (realRecordBean.getType() == 2) {
                                        superFragemnt.prisetype = 9;
                                    }
                                }
                            } else

                                superFragemnt.prisetype = 3;


                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }


                    superFragemnt.teacherprisestudent(slectbeanList, superFragemnt.prisetype);


                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERPRISESTUDENT, null);


                    superFragemnt.refreshstudentlistdata();
                    for (int i = 0; i < htStudents.size(); i++) {

                        Student stubean = htStudents.get(i);

                        stubean.setIsselected(false);
                    }
                    slectbeanList.clear();


                    HeadPortraitGridView.ismulticlect = false;


                    share_btn.setVisibility(View.VISIBLE);
                    prise_btn.setVisibility(View.VISIBLE);
                    cutscrean_btn.setVisibility(View.VISIBLE);
                    previewwork_btn.setVisibility(View.VISIBLE);
                    more_btn.setVisibility(View.VISIBLE);
                    leftview.setVisibility(View.VISIBLE);

                    multiselectcencel.setVisibility(View.GONE);

                } else {

                    HeadPortraitGridView.ismulticlect = true;

                    for (Student stubean : htStudents) {
                        stubean.setIsmultiselected(false);
                    }

                    share_btn.setVisibility(View.GONE);
                    prise_btn.setVisibility(View.GONE);
                    cutscrean_btn.setVisibility(View.GONE);
                    previewwork_btn.setVisibility(View.GONE);
                    more_btn.setVisibility(View.GONE);
                    leftview.setVisibility(View.GONE);

                    multiselectcencel.setVisibility(View.VISIBLE);


                    studentAdapter.notifyDataSetChanged();
                }
        } else if (id == R.id.cutscrean_btn) { // 切屏功能
                // Checks slectBean, the last tapped student, rather than slectbeanList. When that
                // student is offline, every selection is cleared instead of cutting.
                if ((slectBean != null) && !slectBean.isLogin()) // 有人但是不在线
                {

                    ToastUtils.showToast(getActivity(), slectBean.getStudentName() + "不在线,不能对他切屏哦");

                    for (int i = 0; i < htStudents.size(); i++) {

                        Student bean = htStudents.get(i);

                        bean.setIsselected(false);

                    }
                    slectbeanList.clear();
                    studentAdapter.notifyDataSetChanged();
                } else
                    cutscrean();
        } else if (id == R.id.previewwork_btn) { // 阅评功能

                // Only the first selected student is reviewed. The request sends its id as
                // rstudentid, and the reply opens the score popup.
                if (slectbeanList != null && slectbeanList.size() > 0) {

                    if (slectbeanList.get(0).isCommit()) {

                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_REVIEW_GET_RESULT, null);

                        updatapreviewworknum(slectbeanList.get(0).getStudentId());
                    } else {

                        ToastUtils.showToast(getActivity(), "学生未提交成果,不能阅评哦");
                    }

                    HeadPortraitGridView.ismulticlect = false;

                    share_btn.setVisibility(View.VISIBLE);
                    prise_btn.setVisibility(View.VISIBLE);
                    cutscrean_btn.setVisibility(View.VISIBLE);
                    previewwork_btn.setVisibility(View.VISIBLE);
                    more_btn.setVisibility(View.VISIBLE);
                    leftview.setVisibility(View.VISIBLE);

                    multiselectcencel.setVisibility(View.GONE);


                    for (int i = 0; i < htStudents.size(); i++) {

                        Student bean = htStudents.get(i);

                        bean.setIsselected(false);

                    }
                    slectbeanList.clear();
                } else {

                    HeadPortraitGridView.ismulticlect = true;

                    for (Student stubean : htStudents) {
                        stubean.setIsmultiselected(false);
                    }


                    share_btn.setVisibility(View.GONE);
                    prise_btn.setVisibility(View.GONE);
                    cutscrean_btn.setVisibility(View.GONE);
                    previewwork_btn.setVisibility(View.GONE);
                    more_btn.setVisibility(View.GONE);
                    leftview.setVisibility(View.GONE);

                    multiselectcencel.setVisibility(View.VISIBLE);


                }
                studentAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Prise multi students.
     *
     * @param _students the _students
     */
    public void prisemultiplestudent(List<Student> _students) {

        listmap.clear();

        if (_students != null) {
            for (Student student : _students) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("rstudentid", student.getStudentId());
                map.put("rstudentname", student.getStudentName());

                listmap.add(map);
            }
        }

        if (_students != null && _students.size() > 1) {
            updateAllPraiseSum(_students);

            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_PRISE_ALL_GROUP, null);

        } else if (_students != null && _students.size() == 1) { // 单个学生的
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PRAISE, null);

        }


    }

    /**
     * 快速定位某个字母
     *
     * @param s
     */
    @Override
    public void onTouchingLetterChanged(String s) {

        // Removing the pending hide before posting a new one keeps a single hide scheduled, so the
        // overlay stays up while touches keep coming.
        handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread, 500);

        if (s.equals("↑")) {
            lstUser.setSelection(0);
        } else {
            final int position = getFirstPositionInSrc(s);

            if (position >= 0) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The sidebar selects the group index itself, like onslectedletter.
                        lstUser.setSelection(position);
                    }
                });
            }
        }

    }

    /**
     * 快速定位某个字母
     *
     * @param s
     */
    public void onslectedletter(String s) {
        handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread, 500);// handler的作用是，如果500毫秒内再次接传来了touch事件，则不去让线程执行把该View隐藏的操作,以达到只要连续点击就一直显示view

        if (s.equals("↑")) {
            lstUser.setSelection(0);
        } else {
            final int position = getFirstPositionInSrc(s);
            if (position >= 0) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {


                        lstUser.setSelection(position);
                    }
                });


            }
        }

    }

    /**
     * Returns the index of the first group whose key matches s, or -1 when none does. When
     * PinYinCompat.betweemAandZ(s) is true, s is compared with the first pinyin letter of the
     * group key upper-cased with Locale.US, so group-name keys can be reached by letter. Otherwise
     * s must equal the key exactly, for example "未分组".
     */
    public int getFirstPositionInSrc(String s) {
        for (int i = 0; i < usergroups.size(); i++) {
            if (!PinYinCompat.betweemAandZ(s) ?  usergroups.get(i).getLetter().equals(s) : PinYinCompat.getFirstLetter(usergroups.get(i).getLetter()).toUpperCase(Locale.US).equals(s)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads every Student row and wraps each in a StudentBean. The wrapper gets a sort key (the
     * group name, or "未分组" when there is none, when pisgroup is "1"; otherwise the upper-cased
     * first pinyin letter) and has its commit, cut-screen and preview flags reset. The beans are
     * sorted with PinyinComparator and replace htStudents. Returns null only when the query
     * returns null; when no rows are read, htStudents is left as it was.
     */
    public List<Student> getStudent() throws DbException {

        DbUtils db = DbUtilCompat.getDbUtils();


        List<Student> dbStudents = db.findAll(Selector.from(Student.class));

        String sortString = "";
        mSortListall.clear();

        if (dbStudents != null) {

            for (Student dbStudent : dbStudents) {

                String pisgroup = LiteEdu.tableCache.readString("pisgroup");

                if (pisgroup != null && pisgroup.equals("1")) {
                    sortString = dbStudent.getGroupname();
                    if (sortString == null)
                        sortString = "未分组";
                } else {
                    sortString = PinYinCompat.getFirstLetter(dbStudent.getStudentName()).toUpperCase();
                }

                StudentBean studentbean = new StudentBean();
                studentbean.setSortLetters(sortString);
                studentbean.setCommit(false);
                studentbean.setCutScreen(false);
                studentbean.setPreview(false);
                studentbean.setStudentId(dbStudent.getStudentId());
                studentbean.setStudentName(dbStudent.getStudentName());
                studentbean.setGender(dbStudent.getGender());
                studentbean.setGroupid(dbStudent.getGroupid());
                studentbean.setLogin(dbStudent.isLogin());
                studentbean.setId(dbStudent.getId());
                studentbean.setLock(dbStudent.isLock());
                studentbean.setPriseNumber(dbStudent.getPriseNumber());
                studentbean.setGroupname(dbStudent.getGroupname());
                studentbean.setExaminestate(dbStudent.getExaminestate());
                studentbean.setWorkid(dbStudent.getWorkid());
                studentbean.setPreviewworkNumber(dbStudent.getPreviewworkNumber());

                studentbean.setCutscreanNumber(dbStudent.getCutscreanNumber());

                studentbean.setPreviewNumber(dbStudent.getPreviewNumber());
                mSortListall.add(studentbean);

            }

            if (pinyinComparator == null) {
                pinyinComparator = new PinyinComparator();
            }

            if (mSortListall != null && mSortListall.size() > 0) {

                try {
                    // Requests the legacy merge sort through the
                    // java.util.Arrays.useLegacyMergeSort system property. If the sort still
                    // throws, the exception is printed and the list is used as it stands.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    Collections.sort(mSortListall, pinyinComparator);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
            // htStudents is replaced only when at least one row was read.
            if (mSortListall.size() != 0) {

                htStudents.clear();

                for (StudentBean stub : mSortListall) {
                    htStudents.add(stub);
                }
            }


            return htStudents;

        } else
            return null;
    }

    /**
     * 模拟课堂的学生名字
     */
    private String[] s = {"学生一", "学生二", "学生三", "学生四", "学生五", "学生六", "学生七", "学生八", "学生九", "学生十"};

    /**
     * Simulated class: adds ten logged-in students named from s, with ids "0" to "9", to
     * htStudents without touching the database.
     */
    public void getstudent() {
        for (int i = 0; i < 10; i++) {


            Student stu = new Student();
            stu.setStudentName(s[i]);
            stu.setStudentId(i + "");
            stu.setLogin(true);


            htStudents.add(stu);

        }

    }

    /**
     * sort student.
     */
    public List<StudentGroup> sortStudent() {
        try {

            usergroups.clear();
            mapletter.clear();
            htStudents.clear();
            onlinestunum = 0;


            if (LiteEdu.tableCache.readString("simulationclass") != null && LiteEdu.tableCache.readString("simulationclass").equals("true")) {
                getstudent();

            } else {
                try {
                    getStudent();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }


            for (Student stubean : htStudents) {

                // A student whose id is "all" stays in htStudents, so it is still counted by
                // htStudents.size(), but it is neither grouped nor counted as online.
                if (stubean.getStudentId().equals("all")) // 不加入组中
                    continue;

                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                String letter = "";
                if (pisgroup != null && pisgroup.equals("1")) {

                    if (stubean.getGroupname() == null) {
                        letter = "未分组";
                    } else {
                        letter = stubean.getGroupname();
                    }

                } else {
                    letter = PinYinCompat.getFirstLetter(stubean.getStudentName()).toUpperCase();
                }

                if (mapletter.get(letter) == null) {
                    List<Student> usertemp = new ArrayList<Student>();
                    usertemp.add(stubean);
                    StudentGroup group = new StudentGroup();
                    group.setLetter(letter);
                    group.setUsers(usertemp);

                    mapletter.put(letter, group);
                } else {
                    StudentGroup group = mapletter.get(letter);
                    group.getUsers().add(stubean);
                }

                if (stubean.isLogin())
                    onlinestunum++;


            }

            for (Map.Entry<String, StudentGroup> entry : mapletter.entrySet()) {
                usergroups.add(entry.getValue());

            }

            Collections.sort(usergroups, new UserComparator());

            handler.sendEmptyMessage(4);

        } catch (ConcurrentModificationException e)
        {
            e.printStackTrace();
        }
        return usergroups;
    }
    /**
     * Set when a race-answer reply names a student. The type-0 countdown close then skips the "no
     * student answered" toast and clears the flag.
     */
    private boolean isStudentAnswer = false;
    private Student answerStudent;
    private String answerStudentName;
    private CountDownDialog countDownDialog;
    // 倒计时弹出框到时（消息100，obj为类型）关掉
    Handler handler = new Handler() {
        // Message codes: 100 closes the countdown whose type is in obj. 1 starts the fly-in
        // animation, with arg1/arg2 as the target x/y, obj as the copied head image, and the
        // student and screen index in data. 2 puts the student in obj onto screen arg1, or onto
        // the insert index when arg1 is negative. 1000 and 1001 apply simulated-class praise to
        // all students, or to the student id in obj.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                closeAnswerHintAlertDialog((Integer) msg.obj);
            } else if (msg.what == 1) {
                Bundle data = msg.getData();
                startActivityAnim(msg.arg1, msg.arg2, (View) msg.obj,
                        (Student) data.getSerializable("student"), data.getInt("screenListIndex"));
            } else if (msg.what == 2) {
                MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
                int index = msg.arg1 >= 0 ? msg.arg1 : screenAdapter.getInsertIndex();
                screenAdapter.addStudent(false, index, (Student) msg.obj);
                screenAdapter.notifyDataSetChanged();
            } else if (msg.what == 1000) {
                // The count is raised here because updataStudentPraiseState with isSingle false
                // only regroups the students. Example: every student at 2 moves to 3.
                for (Student s : htStudents) {
                    s.setPriseNumber(s.getPriseNumber() + 1);
                }
                updataStudentPraiseState(false, "all");
            } else if (msg.what == 1001) {
                updataStudentPraiseState(true, (String) msg.obj);
            }
        }
    };
    /**
     * Task id of the last recorded submission. A submission for another task resets showStudentid.
     */
    private String lastTaskID;
    /**
     * Task type from the last CMD_TYPE_TEACHER_GETROREACTION packet; 5, 6 and 9 pick the package
     * type saved for a new record.
     */
    public int ptasktype;
    PreviewScorePopWindow tcscorePop;
    /**
     * Ranking rows reused for each CMD_TYPE_TEACHER_GETRANKING reply. They are cleared before
     * refilling and handed to SubmitInfoListDialog.
     */
    private ArrayList<SubmitRanking> submitRankingList = new ArrayList<SubmitRanking>();
    private ArrayList<ScoreRanking> scoreRankingList = new ArrayList<>();

    /**
     * Refreshes the student list and its adapter.
     */
    @SuppressWarnings("unchecked")
    public void InitStudentData() throws DbException {
        // The first call builds StudentListAdapter with its click, drag and move callbacks and
        // registers its touch listener with the host, which must therefore be a
        // TraceClassActivity. Later calls hand the rebuilt groups and the submission set to the
        // existing adapter. The online and total counts are refreshed each time.
        try {
            sortStudent();
            textveiw_onlinenum.setText(String.valueOf(onlinestunum));
            textview_allnum.setText(String.valueOf(htStudents.size()));

            if (studentAdapter == null) {
                studentAdapter = new StudentListAdapter(getActivity(), usergroups, getStudentFeedBackList());
                studentAdapter.setCallbackOnclick(this);
                studentAdapter.setOnItemDragListener(this);
                // A drag from the list that ends over a screen places the student there as a
                // preview or a cut screen, depending on scenarioid. lstUser is disabled while the
                // item moves so the list does not scroll, and it is re-enabled on any drop.
                studentAdapter.setOnStudentMoveListener(new StudentListAdapter.OnStudentMoveListener() {
                    @Override
                    public void onStudentItemMoveOver(int x, int y, Student student) {
                        lstUser.setEnabled(true);
                        int position = allScreen.getPosition(x, y);
                        if (position >= 0) {
                            funcGallery.getChildAt(funcGallery.getSelectedItemPosition());
                            int imgid_format = scenarioid;
                            if (imgid_format == R.drawable.icon_btn_preview) {
                                updatePreviewState(true, student, position, null);
                            } else if (imgid_format == R.drawable.icon_btn_cutscreen) {
                                updateCutScreenState(true, student, position, null);
                            }
                        }
                    }

                    @Override
                    public void onStudentItemMoving() {
                        lstUser.setEnabled(false);
                    }
                });
                ((TraceClassActivity) getActivity()).registerMyTouchListener(studentAdapter.mTouchListener);
                lstUser.setAdapter(studentAdapter);
            } else {
                studentAdapter.setData(usergroups, getStudentFeedBackList());
                studentAdapter.notifyDataSetChanged();
            }
        } catch (java.lang.IllegalStateException ill) {
            ill.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Adds studentId to the submitted set for tasikID and persists the set. A task id different
     * from the last one starts a fresh set, and a repeat id changes nothing. Example: A and B
     * submit for T1, giving {A, B}; then C submits for T2, giving {C}.
     */
    protected void updateStudentFeedBackstate(String studentId, String tasikID) {
        if (lastTaskID != null && !lastTaskID.equals(tasikID)) {
            showStudentid.clear();
        }
        if (!showStudentid.contains(studentId)) {
            showStudentid.add(studentId);
        }
        saveStudentFeedBackstate(tasikID, showStudentid);
        lastTaskID = tasikID;
    }

    public void saveStudentFeedBackstate(String tasikID, Set<String> showStudentid) {
        FeedBackCacheData.getInstance().setStringSet(getActivity(), tasikID,
                showStudentid);
    }

    /**
     * Null when no taskId is set; otherwise whatever set FeedBackCacheData holds under the current
     * taskId.
     */
    public Set<String> getStudentFeedBackList() {
        return taskId == null ? null : FeedBackCacheData.getInstance()
                .getStringSet(getActivity(), taskId);
    }

    /**
     * Number of students recorded as submitted for the current task, or 0 when no set is
     * available.
     */
    public int getConmitStudentNumber() {
        Set<String> conmitList = getStudentFeedBackList();
        return conmitList != null ? conmitList.size() : 0;
    }

    /**
     * Pushes the current submission set into the list adapter and redraws it. It needs
     * studentAdapter, which InitStudentData creates.
     */
    public void refraseStudentCommitStatus() {
        Set<String> conmitList = getStudentFeedBackList();
        studentAdapter.reloeadConmit(conmitList);
        studentAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the student who answered as answering.
     */
    @SuppressWarnings("unchecked")
    public void refraseStudentAnswerStatus() {
        List<Student> list = null;
        String letter = PinYinCompat.getFirstLetter(answerStudentName)
                .toUpperCase();
        StudentGroup group = new StudentGroup();
        group.setLetter(letter);
        int index = usergroups.indexOf(group);
        if (index >= 0) {
            StudentGroup studentGroup = usergroups.get(index);
            list = studentGroup.getUsers();
            if (list != null) {
                index = list.indexOf(answerStudent);
                if (index >= 0) {
                    Student stu = list.get(index);
                    if (stu != null) {
                        stu.setAnswer(true);
                    }
                    studentAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @SuppressWarnings("unchecked")
    public void refreshBBtResultStatas() {
        String letter;
        List<Student> list = null;
        String isgroup = LiteEdu.tableCache.readString("pisgroup");
        if (isgroup == null || isgroup.equals("0")) {
            letter = PinYinCompat.getFirstLetter(slectBean.getStudentName()).toUpperCase();
        } else {
            letter = slectBean.getGroupname();
        }

        StudentGroup group = new StudentGroup();
        group.setLetter(letter);
        int index = usergroups.indexOf(group);
        if (index >= 0) {
            StudentGroup studentGroup = usergroups.get(index);
            list = studentGroup.getUsers();
            if (list != null) {
                index = list.indexOf(slectBean);
                if (index >= 0) {
                    Student stu = list.get(index);
                    if (stu != null) {
                        stu.setBbtsubmite(true);
                    }
                    studentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Clears the answer state of the student who answered.
     */
    @SuppressWarnings("unchecked")
    public void clearStudentAnswerStatus() {
        List<Student> list = null;
        if (answerStudent != null) {
            String letter = PinYinCompat
                    .getFirstLetter(answerStudentName).toUpperCase();
            StudentGroup group = new StudentGroup();
            group.setLetter(letter);
            int index = usergroups.indexOf(group);
            if (index >= 0) {
                StudentGroup studentGroup = usergroups.get(index);
                list = studentGroup.getUsers();
                if (list != null) {
                    index = list.indexOf(answerStudent);
                    if (index >= 0) {
                        Student stu = list.get(index);
                        if (stu != null) {
                            stu.setAnswer(false);
                        }
                        studentAdapter.notifyDataSetChanged();
                    }
                }
            }
            answerStudent = null;
            answerStudentName = null;
        }

    }

    /**
     * Clears the lock state of the selected student, or of all students.
     */
    public void clearStudentLockStatus(boolean isAll) {
        if (!isAll) {
            if (slectBean == null || !slectBean.isLock()) {
                return;
            }

            slectBean.setLock(false);
            try {
                updataClockState(slectBean.getStudentId(), false);
            } catch (DbException e) {
                e.printStackTrace();
            }
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_UNLOCK_SCREEN, null);
        } else {
            for (Student s : htStudents) {
                if (s.isLock()) {
                    s.setLock(false);
                    try {
                        updataClockState(s.getStudentId(), false);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_UNLOCK_SCREEN_ALL, null);
        }
        studentAdapter.notifyDataSetChanged();
    }


    /**
     * Wrapper that prints a DbException instead of throwing it, for callers that cannot handle it.
     */
    public void updatePraiseSum(String studentid) {
        try {
            updateStudentPraise(getActivity(), studentid);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Increments the stored praise count of each given student.
     */
    public void updatamulitistudentprisenum(List<Student> studentList) {
        DbUtils db = DbUtilCompat.getDbUtils();
        Iterator<Student> it = studentList.iterator();
        while (it.hasNext()) {
            Student student = it.next();
            try {
                Student _stuent = db.findFirst(Selector.from(Student.class).where("studentId", "=", student.getStudentId()));
                int praiseNum = (_stuent.getPriseNumber() + 1);
                _stuent.setPriseNumber(praiseNum);
                student.setPriseNumber(praiseNum);
                db.update(_stuent, WhereBuilder.b("studentId", "=", _stuent.getStudentId()), "priseNumber");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Praise for a whole set. The parameter hides the htStudents field, so the list passed in is
     * the one updated.
     */
    public void updateAllPraiseSum(List<Student> htStudents) {
        updateAllStudentPraise(getActivity(), htStudents);
    }


    /**
     * BaseFragment processBaseNetWorkData.
     */
    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        // Dispatches incoming packets by command id (getPid). Reply branches treat getRet 1 as
        // success, and show getPbserrmsg when getRet is 0 and getPbserrcode is 1.
        switch (dataBean.getPid()) {
            // A student submission. It records the student for the packet's task (taskId is
            // overwritten from ptaskid). Once the submitted count equals htStudents.size(), it
            // sends the collect command for rtype and sets state 2 on the task's RealRecordBean
            // and ActionBean. Example: with 30 students, the 30th submission under rtype 5 sends
            // CMD_TYPE_TEACHER_SUITANGKAO_SHOUJUAN.
            case YJSCommandType.CMD_TYPE_STUDENT_FEEDBACK:
                HashMap<String, Object> student_reactionhashMap = dataBean.getParams();
                String stuId = (String) student_reactionhashMap.get("pstudentid");
                taskId = (String) student_reactionhashMap.get("ptaskid");
                updateStudentFeedBackstate(stuId, taskId);
                refraseStudentCommitStatus();
                if (getConmitStudentNumber() == htStudents.size()) {
                    switch (rtype) {
                        case 4:
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHICE_SHOUJUAN, null);
                            break;
                        case 5:
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO_SHOUJUAN, null);
                            break;
                        case 6:
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU_SHOUQU_RESULT, null);
                            break;
                        case 9:
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_SIMPLE_ACTION_COLLECT, null);
                            break;
                    }
                    DbUtils db = DbUtilCompat.getDbUtils();
                    try {
                        RealRecordBean realRecordBean = db.findFirst(Selector.from(RealRecordBean.class).where("actionTaskid", "=", taskId));
                        if (realRecordBean != null) {
                            realRecordBean.setState(2);
                            db.update(realRecordBean, WhereBuilder.b("actionTaskid", "=", taskId), "state");
                        }
                        ActionBean actionBean = db.findFirst(Selector.from(ActionBean.class).where("actionTaskid", "=", taskId));
                        if (actionBean != null) {
                            actionBean.setState(2);
                            db.update(actionBean, WhereBuilder.b("actionTaskid", "=", taskId), "state");
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // ptype 1 names the first student to race-answer. The countdown is cancelled, the
            // student is kept as answerStudent, and the success view offers to praise them or to
            // run another race answer.
            case YJSCommandType.CMD_TYPE_STUDENT_ACRTON:
                if (dataBean.getRet() == 1) {

                    if (dataBean.getPbserrcode() == 0) {
                        HashMap<String, Object> phashMap = dataBean.getParams();
                        int ptype = (Integer) phashMap.get("ptype");
                        if (ptype == 1) {
                            String studentId = (String) phashMap.get("pstudentid");
                            try {
                                DbUtils dbUtils = DbUtilCompat.getDbUtils();
                                Student studentBean = dbUtils.findFirst(Selector.from(Student.class).where("studentId", "=", studentId));
                                isStudentAnswer = true;
                                if (countDownDialog != null) {
                                    countDownDialog.cancel();
                                    countDownDialog = null;
                                }
                                String studentName = studentBean.getStudentName();
                                answerStudent = studentBean;
                                answerStudentName = studentName;
                                showanserscuccessview(studentName);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else if (dataBean.getRet() == 0) {
                    int errCode = dataBean.getPbserrcode();
                    if (errCode == 1) {
                        String errCodeMsg = dataBean.getPbserrmsg();
                        ToastUtils.showToast(getActivity(), errCodeMsg);
                    }
                }
                break;
			// plogin 1 means logged in, and a missing value counts as logged out. Afterwards the
			// online count is recomputed from every Student row instead of being adjusted by one.
			case YJSCommandType.CMD_TYPE_TEACHER_STUDENT_LOGIN:
                HashMap<String, Object> params = dataBean.getParams();
                String loginStudentID=(String)params.get("pstudentid");
                Integer logint = (Integer)params.get("plogin");
                int log = 0;
                if(logint!=null){
                    log = logint;
                }
                boolean login = (log == 1) ? true : false;
                if(login){
                    setLogined(loginStudentID);
                    studentAdapter.notifyDataSetChanged();
                }else {
                    setDropped(loginStudentID);
                    studentAdapter.notifyDataSetChanged();
                }
				onlinestunum = 0;
				DbUtils _db = DbUtilCompat.getDbUtils();
				try {
					List<Student> listss = _db.findAll(Selector.from(Student.class));
					Iterator<Student> iterator = listss.iterator();
					while (iterator.hasNext()) {
						Student student = iterator.next();
						if (student.isLogin()) {
							onlinestunum++;
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				textveiw_onlinenum.setText(onlinestunum + "");

				break;
			// For a task id not yet stored, it creates a RealRecordBean with an HH:mm start time,
			// state 1 and a package type from ptasktype 5, 6 or 9, and switches the parent to that
			// task's view, with id 0 for other types. An existing record is left alone. The action
			// list is refreshed whenever ptaskid is present. A NullPointerException, for example
			// from unboxing a missing ptasktype, is caught and printed.
			case YJSCommandType.CMD_TYPE_TEACHER_GETROREACTION:
				try {
					HashMap<String, Object> reactionhashMap = dataBean.getParams();
					String ptaskid = (String) reactionhashMap.get("ptaskid");
					setTaskId(ptaskid);
					String ptaskname = (String) reactionhashMap.get("ptaskname");
					ptasktype = (int) reactionhashMap.get("ptasktype");
					DbUtils db = DbUtilCompat.getDbUtils();
					//存储信息
					try {
						RealRecordBean realRecordBean = db.findFirst(Selector.from(RealRecordBean.class).where("actionTaskid", "=", ptaskid));
						if (realRecordBean == null) {
							RealRecordBean _realRecordBean = new RealRecordBean();
							_realRecordBean.setActionTaskid(ptaskid);
							_realRecordBean.setActionName(ptaskname);
							SimpleDateFormat sdf_choose = new SimpleDateFormat("HH:mm");
							String startime = sdf_choose.format(new Date());
							_realRecordBean.setActionstarttime(startime);
							_realRecordBean.setState(1);
	                        if (ptasktype == 5) {
	                            _realRecordBean.setPpackagetype("examination");
	                        } else if (ptasktype == 6) {
	                            _realRecordBean.setPpackagetype("selfprobe");
	                        } else if (ptasktype == 9) {
	                            _realRecordBean.setPpackagetype("activity");
	                        }
							db.save(_realRecordBean);
							int viewid = 0;
							if ("examination".equals(_realRecordBean.getPpackagetype())) {
								viewid = YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO;
							} else if ("activity".equals(_realRecordBean.getPpackagetype())) {
								viewid = YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED;
							} else if ("selfprobe".equals(_realRecordBean.getPpackagetype())) {
								viewid = YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU;
							}
							superFragemnt.onChangeToStudnetList(viewid, _realRecordBean.getActionTaskid(), false);
						}

					} catch (DbException e) {
						e.printStackTrace();
					}
					if (ptaskid != null) {
						superFragemnt.refreshactionlist();
	                }
				} catch (java.lang.NullPointerException e) {
					e.printStackTrace();
				}
				break;
            // On success, and when pbserrcode is 0, slectBean's praise count is raised in the
            // database and in the list, so slectBean must still be the praised student when the
            // reply arrives.
            case YJSCommandType.CMD_TYPE_TEACHER_PRAISE:
                // 表扬
                if (dataBean.getRet() == 1) {
                    ToastUtils.showToast(getActivity(), "表扬成功");
                    if (dataBean.getPbserrcode() == 0) {
                        updatePraiseSum(slectBean.getStudentId());
                    }
                    superFragemnt.refreshTheSimplesecondstudentlist();
                } else if (dataBean.getRet() == 0) {
                    int errCode = dataBean.getPbserrcode();
                    if (errCode == 1) {
                        String errCodeMsg = dataBean.getPbserrmsg();
                        ToastUtils.showToast(getActivity(), errCodeMsg);
                    }
                }
                break;
            // On success, and when pbserrcode is 0, every student in htStudents gets one more
            // praise.
            case YJSCommandType.CMD_TYPE_TEACHER_PRAISE_ALL:
                // 批量表扬
                if (dataBean.getRet() == 1) {
                    ToastUtils.showToast(getActivity(), "表扬成功");
                    if (dataBean.getPbserrcode() == 0) {
                        updateAllPraiseSum(htStudents);
                    }
                    superFragemnt.refreshTheSimplesecondstudentlist();
                } else if (dataBean.getRet() == 0) {
                    int errCode = dataBean.getPbserrcode();
                    if (errCode == 1) {
                        String errCodeMsg = dataBean.getPbserrmsg();
                        ToastUtils.showToast(getActivity(), errCodeMsg);
                    }
                }
                break;
            // On success, and only when slectBean has a submission, opens the score popup loaded
            // from purl under the action header. The teacher's score comes back through
            // sendScores.
            case YJSCommandType.CMD_TYPE_TEACHER_REVIEW_GET_RESULT:
                // 查询学生评分情况
                if (dataBean.getRet() == 1) {
                    if(slectBean.isCommit()){
                        HashMap<String, Object> Param = dataBean.getParams();
                        String purl = (String) Param.get("purl");
                        View contentView = getActivity().getLayoutInflater().inflate(R.layout.scorepreview, null, false);
                        tcscorePop = new PreviewScorePopWindow(getActivity(), contentView);
                        tcscorePop.SetOnClickSureCallBack(this);
                        tcscorePop.loadStudentAchievement(purl, slectBean.getStudentName());
                        tcscorePop.showAsDropDown(ViewPageFragment.action_head);
                    }
                } else {
                    ToastUtils.showLongToast(getActivity(),getResources().getString(R.string.student_dropped_cannot_score));
                }
                break;
            // Refills the submit ranking from psubmit and the score ranking from preview, then
            // shows the ranking dialog. Each entry's order must be an Integer.
            case YJSCommandType.CMD_TYPE_TEACHER_GETRANKING:
                // 查询学生评分排行榜
                if (dataBean.getRet() == 1) {
                    HashMap<String, Object> hashMap = dataBean.getParams();
                    ArrayList<HashMap> psubmitList = (ArrayList<HashMap>) hashMap.get("psubmit");
                    ArrayList<HashMap> previewList = (ArrayList<HashMap>) hashMap.get("preview");
                    submitRankingList.clear();
                    scoreRankingList.clear();
                    if (psubmitList != null) {
                        for (HashMap submap : psubmitList) {
                            SubmitRanking submitRanking = new SubmitRanking();
                            int order = (int) submap.get("order");
                            submitRanking.setOrder(order);
                            submitRanking.setUserid((String) submap.get("userid"));
                            submitRanking.setUsername((String) submap.get("username"));
                            submitRanking.setElapsedtime((String) submap.get("elapsedtime"));
                            submitRankingList.add(submitRanking);
                        }
                    }
                    if (previewList != null) {
                        for (HashMap scoremap : previewList) {
                            ScoreRanking scoreRanking = new ScoreRanking();
                            int order = (int) scoremap.get("order");
                            scoreRanking.setOrder(order);
                            scoreRanking.setUserid((String) scoremap.get("userid"));
                            scoreRanking.setUsername((String) scoremap.get("username"));
                            scoreRanking.setScore((String) scoremap.get("score"));
                            scoreRankingList.add(scoreRanking);
                        }
                    }
                    showSubmitInfoListDialog();
                }

                break;
            // Closes the score popup opened by the review reply.
            case YJSCommandType.CMD_TYPE_SUBMIT_APPRAISAL_SCORE:
                if (dataBean.getRet() == 1) {
                    tcscorePop.dismiss();
                }

                break;

            case YJSCommandType.CMD_TYPE_TEACHERPRISESTUDENT:
                if (dataBean.getRet() == 1) {
                    ToastUtils.showToast(getActivity(), "表扬成功");
                }

                break;

        }
    }


    /**
     * Web address sent with CMD_TYPE_TEACHER_NET and CMD_TYPE_TEACHER_HANDIN_NET, set from the URL
     * dialog before each send.
     */
    public String url;
    public String rgroupname;
    /**
     * Page number and content id sent with the statistics next-page command. The statistics box
     * callback sets both.
     */
    public int tongji_pagenum;
    public String contentid;
    /**
     * Students currently shared or previewed, each as a map with rstudentid and rstudentname, sent
     * as rstudents. Entries are de-duplicated by map equality, so an entry only counts as a
     * duplicate when both id and name match.
     */
    public List<HashMap<String, String>> selStudentsList;
    /**
     * Buffer for getpreviewStudentsList, rebuilt from slectbeanList on each call.
     */
    List<HashMap<String, String>> selectpreviewlist = new ArrayList<HashMap<String, String>>();

    /**
     * Writes the in-memory count plus one to the database, then lets updataStudentPraiseState add
     * one to the in-memory object, so both end at the same value. Example: a count of 3 becomes 4
     * in the row and in the object. A student not in htStudents is ignored.
     */
    public void updateStudentPraise(Context activityaContext, String studentId)
            throws DbException {

        int stuNumber = htStudents.indexOf(new Student(studentId));
        if (stuNumber >= 0) {
            Student item = htStudents.get(stuNumber);
            int praiseNum = item.getPriseNumber();
            praiseNum = praiseNum + 1;
            DbUtils db = DbUtilCompat.getDbUtils();
            Student stuent = db.findFirst(Selector.from(Student.class).where(
                    "studentId", "=", studentId));
            stuent.setPriseNumber(praiseNum);
            db.update(stuent, WhereBuilder.b("studentId", "=", studentId),
                    "priseNumber");

            updataStudentPraiseState(true, studentId);

        }
    }


    /**
     *  全班表扬
     */
    public void updateAllStudentPraise(Context activityaContext,
                                       List<Student> students) {
        DbUtils db = DbUtilCompat.getDbUtils();
        if (students != null && students.size() > 0) {
            for (Student studentDataBean : students) {
                int praiseNum = studentDataBean.getPriseNumber();
                praiseNum = praiseNum + 1;
                studentDataBean.setPriseNumber(praiseNum);
            }
            try {
                db.updateAll(students, "priseNumber");

                updataStudentPraiseState(false, "all");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds usergroups from htStudents with the same keys and the same "all" exclusion as
     * sortStudent, adding one praise to the matching student when isSingle is true. It also clears
     * every student's commit flag, and it needs studentAdapter to exist.
     */
    public void updataStudentPraiseState(boolean isSingle, String studentId) {
        usergroups.clear();
        mapletter.clear();
        for (Student stubean : htStudents) {
            stubean.setCommit(false);

            if (isSingle && stubean.getStudentId().equals(studentId)) {
                stubean.setPriseNumber(stubean.getPriseNumber() + 1);
            }
            if (!stubean.getStudentId().equals("all")) {
                String letter;
                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                if (pisgroup != null && pisgroup.equals("1")) {
                    if (stubean.getGroupname() == null) {
                        letter = "未分组";
                    } else {
                        letter = stubean.getGroupname();
                    }
                } else {

                    letter = PinYinCompat.getFirstLetter(
                            stubean.getStudentName()).toUpperCase();
                }
                if (mapletter.get(letter) == null) {
                    List<Student> usertemp = new ArrayList<Student>();
                    usertemp.add(stubean);
                    StudentGroup group = new StudentGroup();
                    group.setLetter(letter);
                    group.setUsers(usertemp);
                    mapletter.put(letter, group);
                } else {
                    StudentGroup group = mapletter.get(letter);
                    group.getUsers().add(stubean);

                }
            }
        }
        for (Map.Entry<String, StudentGroup> entry : mapletter.entrySet()) {
            usergroups.add(entry.getValue());
        }

        Collections.sort(usergroups, new UserComparator() {
        });

        studentAdapter.notifyDataSetChanged();
    }

    @Override
    public String getSendLoadingMsg(int sendType) {
        return null;
    }

    @Override
    public void setSendDataHashMap(Object arg, int sendType, HashMap<String, Object> sendHashMap) {

        switch (sendType) {

            case YJSCommandType.CMD_TYPE_TEACHER_CUT_SCREEN:
                // Only the first selected student is sent, always for screen index 0; with nothing
                // selected the id is "".
                sendHashMap.put("rtype", 1);
                if (slectbeanList != null && slectbeanList.size() > 0) {
                    sendHashMap.put("rstudentid", slectbeanList.get(0).getStudentId());
                } else {
                    sendHashMap.put("rstudentid", "");
                }
                sendHashMap.put("rscreenindex", 0);
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_PRAISE:
                // The single praise always carries 100 points and takes its target from slectBean,
                // which must be set.
                sendHashMap.put("rpoint", 100);
                sendHashMap.put("rtype", 1);
                sendHashMap.put("rstudentid", slectBean.getStudentId());
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_LOCK_SCREEN:
                sendHashMap.put("rtype", 1);
                sendHashMap.put("rstudentid", slectBean.getStudentId());
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_UNLOCK_SCREEN:
                sendHashMap.put("rtype", 1);
                sendHashMap.put("rstudentid", slectBean.getStudentId());
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_JISHIWEN:
                // Every race answer gets a new random task id. The callers set askintimetype to 1
                // before sending.
                sendHashMap.put("rtype", ViewPageFragment.askintimetype);
                sendHashMap.put("rtaskid", UUID.randomUUID().toString());
                sendHashMap.put("rstudentid", "");

                break;
            case YJSCommandType.CMD_TYPE_TEACHER_JISHICE_TONGJI_NEXTPAGE:
                sendHashMap.put("rpage", tongji_pagenum);
                sendHashMap.put("rid", contentid);
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_NET:
                // rstudents is null when the confirm list is empty or was never created.
                List<HashMap<String, String>> netConfirmList = getConfirmStudentList();
                sendHashMap.put("rweburl", url);
                sendHashMap.put("rstudents", netConfirmList);
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_HANDIN_NET:

                sendHashMap.put("rweburl", url);
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_ROREACTION:
                // Uses the record stored by aginissued, which sets realRecordBean before sending
                // this command.
                sendHashMap.put("roritaskid", realRecordBean.getActionTaskid());
                break;

            case YJSCommandType.CMD_TYPE_TEACHER_WORK_EXAMINES:

                String woekversion = ViewPageFragment.classversion;
                // Parameters are added only when classversion is "1". rver is "1" when
                // getUserFunctionType(0) returns 3, and "2" otherwise.
                if (woekversion != null && woekversion.equals("1")) {

                    List<HashMap<String, String>> lists1 = getSelStudentsList();
                    sendHashMap.put("rstudents", lists1);

                    String workid = LiteEdu.tableCache.readString("traceclassworkid");
                    sendHashMap.put("rworkid", workid);
                    String roomclassid = LiteEdu.tableCache.readString("roomclassid");
                    sendHashMap.put("rroomclassid", roomclassid);
                    if (UserType.getInstance().getUserFunctionType(0) == 3) {
                        sendHashMap.put("rver", "1");

                    } else {
                        sendHashMap.put("rver", "2");
                    }

                }
                break;

            case YJSCommandType.CMD_TYPE_CLOSE_WORK:
                // rstudents comes from the current selection, not from the shared list, and is
                // null when nothing is selected.
                String workId = LiteEdu.tableCache.readString("traceclassworkid");
                sendHashMap.put("rworkid", workId);
                sendHashMap.put("rstudents", getpreviewStudentsList());
                break;

            // Builds one entry per student per screen, or a single empty entry for a screen with
            // no map entry. The screen list is walked in step with getScreenIndexList, so both
            // lists must share order and length. screenMap is keyed by Screen.screenIndex, while
            // rscreenindex comes from the index list. rtype is 2 for preview, 1 for cut screen,
            // and absent for other functions. Example: A and B on screen 0 and nothing on screen 1
            // give three entries.
            case YJSCommandType.CMD_TYPE_FRESHSCREAN:

                sendHashMap.put("rtasktype", rtype);

                List<HashMap<String, Object>> listcrean = new ArrayList<HashMap<String, Object>>();

                MultiScreenAdapter multiScreenAdapter = (MultiScreenAdapter) allScreen.getAdapter();

                ArrayList<Screen> screenList = (ArrayList<Screen>) multiScreenAdapter.getScreenList();
                ArrayList<Integer> screenIndexList = multiScreenAdapter.getScreenIndexList();
                ArrayMap<Integer, ArrayList<Student>> screenMap = multiScreenAdapter.getScreenMap();
                int i = 0;
                for (Integer screenIndex : screenIndexList) {
                    Screen screen = screenList.get(i);
                    i++;
                    Object obj = screenMap.get(screen.screenIndex);
                    if (obj != null) {
                        ArrayList<Student> sList = (ArrayList<Student>) obj;
                        for (Student student : sList) {
                            if (student != null) {
                                HashMap<String, Object> listViewcs = new HashMap<String, Object>();
                                listViewcs.put("rscreenindex", screenIndex);
                                listViewcs.put("rstudentid", student.getStudentId());
                                listViewcs.put("rstudentname", student.getStudentName());
                                listcrean.add(listViewcs);
                            }


                        }

                    } else {
                        HashMap<String, Object> listViewcs = new HashMap<String, Object>();
                        listViewcs.put("rscreenindex", screenIndex);
                        listViewcs.put("rstudentid", "");
                        listViewcs.put("rstudentname", "");
                        listcrean.add(listViewcs);
                    }

                }
                sendHashMap.put(
                        "rprimaryscreenindex",
                        LoginData.getInstance().getIntegerValue(getActivity(),
                                "PRIMARYSCREENINDEX"));
                FuncChangeAdapter funcchangeadapter = (FuncChangeAdapter) funcGallery.getAdapter();
                int imgId = scenarioid;
                if (imgId == R.drawable.icon_btn_preview) {


                    sendHashMap.put("rtype", 2);
                } else if (imgId == R.drawable.icon_btn_cutscreen) {

                    sendHashMap.put("rtype", 1);
                }


                sendHashMap.put("rtaskid", taskId);
                sendHashMap.put("rscreens", listcrean);
                break;

            case YJSCommandType.CMD_TYPE_TEACHER_PREVIEW:
                sendHashMap.put("rtype", rtype);
                sendHashMap.put("rpackid", taskId);
                sendHashMap.put("rquesitonid", null);

                List<HashMap<String, String>> lists = getSelStudentsList();

                // Clearing all previews sends rstudents null once; the flag is reset right after,
                // so the next preview carries the list again.
                if (cancelallpreview) {
                    lists = null;
                }


                sendHashMap.put("rstudents", lists);
                cancelallpreview = false;
                break;

            case YJSCommandType.CMD_TYPE_TEACHER_REVIEW_GET_RESULT:
                sendHashMap.put("rtaskid", taskId);
                // Only the first selected student is reviewed; with nothing selected, no
                // rstudentid is added.
                if (slectbeanList != null && slectbeanList.size() > 0) {
                    sendHashMap.put("rstudentid", slectbeanList.get(0).getStudentId());

                }
                break;

            case YJSCommandType.CMD_TYPE_TEACHER_GETRANKING:
                sendHashMap.put("rtaskid", taskId);

                break;
            case YJSCommandType.CMD_TYPE_TEACHER_STUDENT_MUTUAL:
                sendHashMap.put("rtaskid", taskId);
                sendHashMap.put("ruserid", mutualStudentid);
                sendHashMap.put("rtype", rtype);
                break;
            case YJSCommandType.CMD_TPPE_TEACHER_CLOSE_MUTUAL:
                sendHashMap.put("rtaskid", taskId);
                break;

            case YJSCommandType.CMD_TYPE_TEACHERPRISESTUDENT:
                sendHashMap.put("rtype", superFragemnt.prisetype);
                sendHashMap.put("rstudents", superFragemnt.prisestudentlistmap);
                sendHashMap.put("rmark", "");

                break;

            case YJSCommandType.CMD_TYPE_PRISE_ALL_GROUP:
                sendHashMap.put("rstudents", listmap);
                if (rgroupname == null) {
                    rgroupname = "";
                }
                sendHashMap.put("rgroupname", rgroupname);
                break;
            // Scores slectBean for the current task, with the logged-in user id from tableCache as
            // rfromid and the score kept by sendScores.
            case YJSCommandType.CMD_TYPE_SUBMIT_APPRAISAL_SCORE:
                sendHashMap.put("rtaskid", taskId);
                String fromid = Lite.tableCache.readString("userid");
                sendHashMap.put("rfromid", fromid);
                sendHashMap.put("rtoid", slectBean.getStudentId());
                sendHashMap.put("rpoint", score);
                break;

            default:
                break;

        }

    }

    /**
     * Creates the list on first use and adds the entry only when an equal map is not yet present.
     */
    public void addSelStudentsId(String studentId, String studentname) {
        if (this.selStudentsList == null) {
            this.selStudentsList = new ArrayList<HashMap<String, String>>();
        }
        HashMap<String, String> hm = new HashMap<String, String>();

        hm.put("rstudentid", studentId);
        hm.put("rstudentname", studentname);

        if (!this.selStudentsList.contains(hm)) {

            selStudentsList.add(hm);
        }

    }


    /**
     * Replaces the whole shared list with one student, so the preview that follows shows only the
     * one picked from the ranking.
     */
    public void addRankingpreview(String studentId, String studentname) {
        if (this.selStudentsList == null) {
            this.selStudentsList = new ArrayList<HashMap<String, String>>();
        }
        HashMap<String, String> hm = new HashMap<String, String>();

        hm.put("rstudentid", studentId);
        hm.put("rstudentname", studentname);

        selStudentsList.clear();

        selStudentsList.add(hm);

    }


    /**
     * Writes only the isAnswer column for the student. The in-memory Student objects are not
     * changed.
     */
    public void updateAnswerState(String studentId, boolean isanswer)
            throws DbException {
        DbUtils db = DbUtilCompat.getDbUtils();
        Student stuent = db.findFirst(Selector.from(Student.class).where(
                "studentId", "=", studentId));
        stuent.setAnswer(isanswer);
        try {
            db.update(stuent, WhereBuilder.b("studentId", "=", studentId),
                    "isAnswer");
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes only the isLock column, and skips a student with no row. The in-memory Student is not
     * touched, so callers set its lock flag themselves.
     */
    public void updataClockState(String studentId, boolean isClock) throws DbException {
        DbUtils db = DbUtilCompat.getDbUtils();
        Student stuent = db.findFirst(Selector.from(Student.class).where(
                "studentId", "=", studentId));
        if(stuent!=null){
            stuent.setLock(isClock);
            try {
                db.update(stuent, WhereBuilder.b("studentId", "=", studentId),
                        "isLock");
            } catch (DbException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * 获取已选中的学生列表
     */
    public List<HashMap<String, String>> getSelStudentsList() {
        // Returns null instead of an empty list, so callers test "anyone shared" with a null
        // check.
        if (selStudentsList != null && selStudentsList.size() > 0) {
            return selStudentsList;
        } else {
            return null;
        }
    }

    /**
     * 获取已选中的学生列表 预览
     */
    public List<HashMap<String, String>> getpreviewStudentsList() {
        if (slectbeanList != null && slectbeanList.size() > 0) {
            if (selectpreviewlist != null) {
                selectpreviewlist.clear();
            }

            for (Student student : slectbeanList) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("rstudentid", student.getStudentId());
                hm.put("rstudentname", student.getStudentName());
                if (!selectpreviewlist.contains(hm)) {
                    selectpreviewlist.add(hm);
                }
            }

            return selectpreviewlist;
        } else {
            return null;
        }
    }

    /**
     * 删除已选中的学生
     */
    public void removeStudentsId(String studentId) {
        if (this.selStudentsList != null) {
            Iterator<HashMap<String, String>> iterator = this.selStudentsList
                    .iterator();
            while (iterator.hasNext()) {
                HashMap<String, String> staffkeys = iterator.next();
                if (studentId.equals(staffkeys.get("rstudentid"))) {
                    iterator.remove();
                }
            }

        }

    }

    /**
     * Blocks a second single-student praise dialog while one is open. Both dialog buttons reset
     * it.
     */
    protected boolean isPraiseClick = false;

    /**
     * Confirm dialog for praise. On confirm in a simulated class, the praise is applied locally
     * through handler message 1000 (everyone) or 1001 (one student). Otherwise the praise-all
     * command or the single praise command goes out, and the single command reads its student id
     * from slectBean. The More popup is dismissed when it exists.
     */
    public void showPraisePopupWindow(final boolean isAll,
                                      final Student selectstudent, final int cmdOrder) {


        final ConfirmDialogBox confirmDialog = new ConfirmDialogBox(getActivity(),
                getString(R.string.confirm_prise)
                        + selectstudent.getStudentName() + " ?");
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog
                .setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {
                    @Override
                    public void onConfirmClick(boolean clickType) {
                        confirmDialog.cancel();
                        //点击确定
                        if (clickType) {

                            isPraiseClick = false;


                            if (isAll) {

                                if (LiteEdu.tableCache.readString("simulationclass") != null && LiteEdu.tableCache.readString("simulationclass").equals("true")) {
                                    handler.sendEmptyMessage(1000);
                                } else {
                                    onSendCMDListener.onSendCMD(
                                            YJSCommandType.CMD_TYPE_TEACHER_PRAISE_ALL, null);
                                }


                            } else {
                                if (LiteEdu.tableCache.readString("simulationclass") != null && LiteEdu.tableCache.readString("simulationclass").equals("true")) {
                                    Message mesge=new Message();
                                    mesge.what=1001;
                                    mesge.obj=selectstudent.getStudentId();
                                    handler.sendMessage(mesge);
                                } else {
                                    onSendCMDListener.onSendCMD(
                                            YJSCommandType.CMD_TYPE_TEACHER_PRAISE, null);
                                }
                            }
                            if (bbt_morepopwindow != null) {
                                bbt_morepopwindow.dismiss();
                            }

                        } else {
                            isPraiseClick = false;
                        }
                    }
                });
        confirmDialog.show();
    }

    PopupWindow bbt_morepopwindow;

    /**
     * Winner view for race answer. "Again" dismisses it and restarts the race; "praise" sends the
     * single praise for answerStudent and leaves the view open; "close" only dismisses it.
     */
    public void showanserscuccessview(String studentName) {

        final AnserfirstScucessview anserfirstScucessview = new AnserfirstScucessview(
                getActivity(), studentName);

        anserfirstScucessview.againone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anserfirstScucessview.dismiss();

                startAnswerfirst();
            }
        });

        anserfirstScucessview.prisehe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slectBean = answerStudent;
                onSendCMDListener.onSendCMD(
                        YJSCommandType.CMD_TYPE_TEACHER_PRAISE, null);


            }
        });

        anserfirstScucessview.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                anserfirstScucessview.dismiss();

            }
        });


    }

    /**
     * Result dialog. Type 0 praises answerStudent on confirm. Type 1, the end of a mutual display,
     * praises slectBean on confirm and sends the close-mutual command whichever button is pressed.
     * The dialog is cancelled afterwards.
     */
    private void showStudentDialogBox(String studentName, String getPoint, String score, final int type, boolean ismiss) {
        showStudentDialogBox = new ShowStudentDialogBox(
                getActivity(), studentName, getPoint,score);

        if (ismiss) {
            showStudentDialogBox.setCanceledOnTouchOutside(true);
        } else {
            showStudentDialogBox.setCanceledOnTouchOutside(false);

        }
        showStudentDialogBox
                .setOnButtonClickListener(new ShowStudentDialogBox.OnButtonClickListener() {
                    @Override
                    public void onConfirmClick(boolean clickType) {
                        //点击确定
                        switch (type) {
                            case 0:
                                if (clickType) {
                                    slectBean = answerStudent;
                                    onSendCMDListener.onSendCMD(
                                            YJSCommandType.CMD_TYPE_TEACHER_PRAISE, null);

                                }


                                break;
                            case 1:

                                if (clickType) {
                                    onSendCMDListener.onSendCMD(
                                            YJSCommandType.CMD_TYPE_TEACHER_PRAISE, null);

                                }

                                onSendCMDListener.onSendCMD(
                                        YJSCommandType.CMD_TPPE_TEACHER_CLOSE_MUTUAL, null);


                                break;

                        }


                        showStudentDialogBox.cancel();
                    }
                });
        showStudentDialogBox.show();
    }

    private ShowStudentDialogBox showStudentDialogBox;
	private SubmitInfoListDialog submitInfoListDialog;
	public int feedbackType;
	private List<HashMap<String, String>> listConfirm;//保存全屏确认的集合
	private List<HashMap<String, Object>> listJurisdiction;//保存权限设置的集合
	private ConfirmDialogBox confirmDialog;
	private int screenWidth;

	/**
	 * Reuses one confirm dialog but sets its listener again on every call. On confirm it starts a
	 * 5-second type-0 countdown and unlocks every student. askintimetype is then set to 1 before
	 * the race-answer command, because setSendDataHashMap reads it as rtype. Finally the previous
	 * answerer is cleared.
	 */
	public void showAnswerPopupWindow() {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialogBox(getActivity(),
                    getString(R.string.whether_race_answer) + " ?");
		}
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog
				.setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {

					@Override
					public void onConfirmClick(boolean isConfirm) {
						confirmDialog.cancel();
						if (isConfirm) {
							// 显示开始答题5秒倒计时
							showCountDownDialog(
                                    getString(R.string.tc_answer_close), 0);
							clearStudentLockStatus(true);
							ViewPageFragment.askintimetype = 1;
							// 学生可以抢答
							onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHIWEN, null);
							// 清空数据
							clearStudentAnswerStatus();
						}
					} 

				});
		confirmDialog.show();
	}

	/**
	 * Same start sequence as a confirmed race answer, except that the previous answerer's mark is
	 * not cleared here.
	 */
	public void startAnswerfirst() {
		// 显示开始答题5秒倒计时
		showCountDownDialog(getString(R.string.tc_answer_close), 0);
		clearStudentLockStatus(true);
		ViewPageFragment.askintimetype = 1;
		onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHIWEN, null);
	}

	/**
	 * 显示提交成果列表弹出框
	 */
	private void showSubmitInfoListDialog() {
		if ((rtype == 4&&feedbackType==7)) {
			rtype=feedbackType;
		}
		submitInfoListDialog = new SubmitInfoListDialog(getActivity(),
				submitRankingList, scoreRankingList, rtype);
		if (CommonTool.isTablet(getActivity())) {
			submitInfoListDialog.setScreenWidth(screenWidth * 4 / 7);
		} else {
			submitInfoListDialog.setScreenWidth(screenWidth);
		}
		submitInfoListDialog
				.setOnButtonClickListener(new SubmitInfoListDialog.OnSubmitInfoListDialogClickListener() {

					@Override
					public void onSubmiteClickBack(int type, String studentId,
							String studentName) {
						switch (type) {
						case 0:
							closeSubmitInfoListDialog();
							onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
							break;
						case 1:
							try {
								DbUtils dbUtils = DbUtilCompat.getDbUtils();
								Student studentBean = dbUtils.findFirst(Selector
										.from(Student.class).where(
												"studentId", "=", studentId));
								if (studentBean != null) {
									slectBean = studentBean;
									onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PRAISE, null);
								}
							} 
                            catch (DbException e) {
                                e.printStackTrace();
                            }
							break;
						case 2:
							//放到预览中
							addRankingpreview(studentId,studentName);
							onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW, null);
							break;
						default:
							break;
						}
					}

				});
		submitInfoListDialog.show();
	}

	/**
	 * Dismisses the ranking dialog if it is showing and drops the reference, so the next ranking
	 * reply builds a new one.
	 */
	private void closeSubmitInfoListDialog() {
		if (submitInfoListDialog != null) {
			if (submitInfoListDialog.isShowing()) {
				submitInfoListDialog.dismiss();
			}
			submitInfoListDialog = null;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

	}

	/**
	 * Shows a half-transparent countdown dialog. Any pending close (message 100) is dropped and a
	 * new one is scheduled 5 s later carrying type, so only the latest countdown's type is
	 * handled.
	 */
	private void showCountDownDialog(  String hintStr, int type) {
		countDownDialog = new CountDownDialog(getActivity(), hintStr);
		Window window = countDownDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.5f;
		window.setAttributes(lp);
		countDownDialog.show();
		// 通知handler弹出框在一定时间后关掉
		handler.removeMessages(100);
		Message msg = new Message();
		msg.what = 100;
		msg.obj = type;
		handler.sendMessageDelayed(msg, 5 * 1000);
	}

	/**
	 * Acts on type only while a countdown dialog still exists; after a race-answer reply has
	 * cancelled and cleared it, nothing is shown. Type 0 shows "no student answered" unless
	 * someone answered, in which case the flag is reset. Type 1 opens the end-of-mutual dialog for
	 * mutalStudentName.
	 */
	private void closeAnswerHintAlertDialog(int type) {
		if (countDownDialog != null) {
			if (countDownDialog.isShowing()) {
				countDownDialog.dismiss();
			}
			countDownDialog = null;
			switch (type) {
			case 0: {
				if (isStudentAnswer) {
					isStudentAnswer = false;
				} else {
					ToastUtils.showToast(getActivity(),
                            getString(R.string.tc_no_student_answer));
				}
			}
				break;
			case 1: {
				showStudentDialogBox(mutalStudentName, "的展示成果", "结束互评", 1, false);
			}
				break;
			default:
				break;
			}
		}
		if (handler != null) {
			handler.removeMessages(100);
		}
	}

	public void setActivityState(boolean activityState) {
		this.activityState = activityState;
	}

	/**
	 * 网址对话框：发送(100071)给listConfirm中的学生，收回(100073)
	 */
	private void showNetConfirmDialog() {
		// resultCode -1 closes the dialog. Any other code first validates the URL, and a CheckUrl
		// result other than 1 is reported by showDialog. A valid URL with code 1 is sent to the
		// confirm list and the dialog closes. Any other code sends the hand-in command and leaves
		// the dialog open.
		final NetConfirmDialogBox netDialog = new NetConfirmDialogBox(getActivity());
		try {
			netDialog.webSites = DbUtilCompat.getDbUtils().findAll(Selector.from(WebSite.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		netDialog.setOnNetConfirmButtonClickListener(new NetConfirmDialogBox.OnNetConfirmButtonClickListener() {
			@Override
			public void onConfirmClick(int resultCode) {
				if (resultCode == -1) {
					netDialog.dismiss();
					return;
				}
				int check = netDialog.CheckUrl();
				if (check != 1) {
					showDialog(check);
				} else if (resultCode == 1) {
					url = netDialog.getUrl();
					onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_NET, null);
					ToastUtils.showToast(getActivity(), getString(R.string.netsite_sending));
					netDialog.dismiss();
				} else {
					url = netDialog.getUrl();
					onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_HANDIN_NET, null);
				}
			}
		});
		netDialog.show();
	}

	/**
	 * Only check results 2 and 0 have toasts; any other invalid result is silent.
	 */
	private void showDialog(int i) {
		if (i == 2) {
			ToastUtils.showToast(getActivity(), getString(R.string.space_not_allow));
		} else if (i == 0) {
			ToastUtils.showToast(getActivity(), getString(R.string.netsite_cannot_null));
		}
	}

	/**
	 * Applies "all" to the current function. Browser puts every student on the confirm list and
	 * opens the URL dialog. Race answer opens its confirm dialog. Preview shares or unshares every
	 * submitted student. Cut screen is refused. Praise opens praise-all. Lock locks or unlocks
	 * everyone and sends the matching all command.
	 */
	public void clickAll(boolean isAll) {
		FuncChangeAdapter adapter = (FuncChangeAdapter) funcGallery.getAdapter();

		// The branch is chosen by the function selected in funcGallery (scenarioid).
		int imgId = scenarioid;

		if (imgId == R.drawable.icon_btn_browser) {
			if (activityState) {
				ToastUtils.showToast(getActivity(),
                        getString(R.string.tc_activity_ongoing));
			} else {
				if (htStudents.size() != 0) {
					for (Student stu : htStudents) {
						String stuId = stu.getStudentId();
						addConfirmStudentId(stuId);
					}
					showNetConfirmDialog();
				} else {
					ToastUtils.showToast(getActivity(), getString(R.string.no_student));
				}
			}
		} else if (imgId == R.drawable.icon_btn_answer) {
			if (activityState) {
				ToastUtils.showToast(getActivity(),
                        getString(R.string.tc_activity_ongoing));
			} else {
				if (htStudents.size() != 0) {
					showAnswerPopupWindow();
				} else {
					ToastUtils.showToast(getActivity(), getString(R.string.no_student));
				}
			}
		} else if (imgId == R.drawable.icon_btn_preview) {
			// The new tag is stored in stateMap, so returning to preview later restores this
			// toggle.
			setAllState(isAll);
			stateMap.put(imgId,allSelect.getTag());
			MultiScreenAdapter adapter1 = (MultiScreenAdapter) allScreen.getAdapter();
			Set<String> feedbackSet = getStudentFeedBackList();// 收到提交成果学生id
			if (LiteEdu.tableCache.readString("simulationclass")!=null&&
					LiteEdu.tableCache.readString("simulationclass").equals("true")) {
				// A simulated class updates the flags and the shared list only; no students are
				// placed on screens.
				for (Student s : htStudents) {
					if (isAll && feedbackSet.contains(s.getStudentId())) {
						s.setPreview(true);
						addSelStudentsId(s.getStudentId(), s.getStudentName());

					} else {
						s.setPreview(false);
						removeStudentsId(s.getStudentId());
					}
				}
			} else {
				if (feedbackSet != null && feedbackSet.size() > 0
						&& adapter1 != null) {
					// Every submitted student goes to the same insert index, which is computed
					// once before the loop.
					int insertIndex = adapter1.getInsertIndex();
					for (Student s : htStudents) {
						if (isAll && feedbackSet.contains(s.getStudentId())) {
							s.setPreview(true);
							addSelStudentsId(s.getStudentId(), s.getStudentName());
							adapter1.addStudent(false, insertIndex, s);

						} else {
							s.setPreview(false);
							removeStudentsId(s.getStudentId());
							adapter1.removeStudentByStudent(s);
						}
					}
				}
				if (adapter1 != null) {
					adapter1.notifyDataSetChanged();
				}

			}
			// Once no student is on any screen, the open action row is collapsed as well.
			if (isopen) {
				if (adapter1.getScreenMap().size() == 0) {
					closehidleLayout(clickScreenPosition);
				}
			}
			studentAdapter.notifyDataSetChanged();
			onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW, null);


		} else if (imgId == R.drawable.icon_btn_cutscreen) {//点击了一键截屏
			//全选截屏按钮不可用
			ToastUtils.showToast(getActivity(), getString(R.string.cannot_cut_for_all));
		} else if (imgId == R.drawable.icon_btn_praise) {//一键表扬
			// A placeholder student named "all students" exists only to label the confirm dialog;
			// the praise-all path does not read its id.
			Student stu = new Student();
			stu.setStudentName(getString(R.string.all_students));
			showPraisePopupWindow(true, stu, YJSCommandType.CMD_TYPE_TEACHER_PRAISE);
		} else if (imgId == R.drawable.icon_btn_lockscreen) {// 一键禁屏
			setAllState(isAll);
			stateMap.put(imgId,allSelect.getTag());
			// Sets each student's lock in memory and in the database, then sends one all command
			// for the whole class.
			for (Student s : htStudents) {
				if (isAll) {
					s.setLock(true);
					try {
						updataClockState(s.getStudentId(), true);
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else {
					s.setLock(false);
					try {
						updataClockState(s.getStudentId(), false);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			if (isAll) {
				onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_LOCK_SCREEN_ALL, null);
			} else {
				onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_UNLOCK_SCREEN_ALL, null);
			}

			studentAdapter.notifyDataSetChanged();
		}

	}


	/**
	 * 获取学生权限list
	 */
	public List<HashMap<String, Object>> getJurisdictionStudentList() {
		return listJurisdiction != null && listJurisdiction.size() > 0 ? listJurisdiction : null;
	}

	/**
	 * 一键分享
	 * @param isshare
	 *            点击之后是否分享
	 */

	public void shareallgroup(List<Student> students,boolean isshare) {
		MultiScreenAdapter adapter=(MultiScreenAdapter)allScreen.getAdapter();
		Set<String> feedbackSet = getStudentFeedBackList();// 收到提交成果学生id
		// Storing the share action makes later screen taps open the share action row.
		imgId=R.id.share_btn;
		if (feedbackSet != null && feedbackSet.size() > 0
				&& adapter != null) {
			for (Student s : students) {
				if (isshare) {

					if (feedbackSet.contains(s.getStudentId())) {
						addSelStudentsId(s.getStudentId(), s.getStudentName());
						updatapreviewnum(s.getStudentId());
						addstudenttomultiscrean(s);
						s.setIssharepreview(true);
						hansnoconmite=false;
					}else {
						hansnoconmite=true;
					}

				} else {
					removeStudentsId(s.getStudentId());
					s.setIssharepreview(false);
					adapter.removeStudentByStudent(s);
					if (isstudentlistdown){
						closesharebarstudentcallback(s);
					}
					adapter.notifyDataSetChanged();

				}
			}
		}
		if (hansnoconmite) {
			ToastUtils.showToast(getActivity(),"有学生未提交成果,只能分享有成果的学生");
		}
		if(getSelStudentsList()!=null){
			if (iswork) {
				onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_EXAMINES,null);
			}else {
				onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW,null);
			}
			opensharemulitibar();
		}

		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		if(isopen){
			if (adapter.getScreenMap().size()==0) {
				closehidleLayout(clickScreenPosition);

			}
		}
		studentAdapter.notifyDataSetChanged();

		onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW,null);
	}

	/**
	 * Share all from the More popup. cancelallpreview follows !isAll, so unsharing makes the next
	 * preview command carry no students. When unsharing, each student also empties the
	 * insert-index screen, and closesharebarstudentcallback runs for everyone removed from it. The
	 * final extra preview is sent only when unsharing; sharing sends its command in the
	 * getSelStudentsList block.
	 */
	public void shareall(boolean isAll) {
		// Stores the select-all tag under the imgId field as it was before this method sets imgId
		// to the share action.
		stateMap.put(imgId,allSelect.getTag());
		if (!isAll){
			cancelallpreview=true;
		}else {
			cancelallpreview=false;
		}
		MultiScreenAdapter adapter=(MultiScreenAdapter)allScreen.getAdapter();
		Set<String> feedbackSet = getStudentFeedBackList();// 收到提交成果学生id
		imgId=R.id.share_btn;
		if (feedbackSet != null && feedbackSet.size() > 0
				&& adapter != null) {
			for (Student s : htStudents) {
				if (isAll) {

					if (feedbackSet.contains(s.getStudentId())) {
						addSelStudentsId(s.getStudentId(), s.getStudentName());
						updatapreviewnum(s.getStudentId());
						addstudenttomultiscrean(s);
						s.setIssharepreview(true);
						hansnoconmite=false;
					}else {
						hansnoconmite=true;
					}

				} else {
					removeStudentsId(s.getStudentId());
					s.setIssharepreview(false);
				 ArrayList<Student> studentList= adapter.removeStudentByIndex(adapter.getInsertIndex());
					adapter.notifyDataSetChanged();
					if (studentList!=null) {
						for (Student student : studentList) {
							closesharebarstudentcallback(student);
						}
					}
					adapter.removeStudentByStudent(s);

				}
			}
		}
		if (hansnoconmite) {
			ToastUtils.showToast(getActivity(),"有学生未提交成果,只能分享有成果的学生");
		}
		if(getSelStudentsList()!=null){
			if (iswork) {
				onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_EXAMINES,null);
			}else {
				onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW,null);
			}
			opensharemulitibar();
		}

		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		if(isopen){
			if (adapter.getScreenMap().size()==0) {
				closehidleLayout(clickScreenPosition);
			}
		}
		studentAdapter.notifyDataSetChanged();
         if (!isAll) {
			 onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW,null);
		 }

	}

	/**
	 * 将要设置权限的学生的id添加入集合
	 *
	 * @param id
	 *            学生id
	 */
	public void addJurisdictionStudentsId(String id, int choise) {
		if (listJurisdiction == null) {
			listJurisdiction = new ArrayList<HashMap<String, Object>>();
		}
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("rstudentid", id);
		hm.put("renable", choise);
		if (!listJurisdiction.contains(hm)) {
			listJurisdiction.add(hm);
		}
	}

	/**
	 * 获取需要接收全屏的学生list
	 */
	public List<HashMap<String, String>> getConfirmStudentList() {
		// Null instead of an empty list, so the net command sends rstudents null when no student
		// is listed.
		return listConfirm != null && listConfirm.size() > 0 ? listConfirm : null;
	}

	/**
	 * 将要全屏的学生的id添加入集合
	 *
	 * @param studentId
	 *            学生id
	 */
	public void addConfirmStudentId(String studentId) {
		// Creates the list on first use and adds the id only once.
		if (listConfirm == null) {
			listConfirm = new ArrayList<HashMap<String, String>>();
		}
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("rstudentid", studentId);
		if (!listConfirm.contains(hm)) {
			listConfirm.add(hm);
		}
	}

	/**
	 * 集合已存在时重置为只含该学生id
	 */
	public void removeNetConfirmStudentId(String stuId) {
		if (listConfirm != null) {
			listConfirm = null;
			listConfirm = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("rstudentid", stuId);
			listConfirm.add(hm);
		}
	}

	/**
	 * A long press on a head clears every student's multi-select flag and shows only the cancel
	 * bar. ismulticlect is not changed here.
	 */
	@Override
	public void longclickCallBack(int position,Student studentBean) {
		//  头像长按进入多选状态

		for (final Student student : htStudents ) {
			student.setIsmultiselected(false);
		}
		share_btn.setVisibility(View.GONE);
		prise_btn.setVisibility(View.GONE);
		cutscrean_btn.setVisibility(View.GONE);
		previewwork_btn.setVisibility(View.GONE);
		more_btn.setVisibility(View.GONE);
		leftview.setVisibility(View.GONE);
		multiselectcencel.setVisibility(View.VISIBLE);

	}
	
	public  ArrayList<Studentworkdata> studentworklist=new ArrayList<Studentworkdata>();
    
	/**
	 * Landing point of a flying head image in studentMainLayout coordinates, plus the screen index
	 * it lands on.
	 */
	class PointBean {
		public int x, y;
		public int index;
	}
	/**
	 * One-shot flag: the next student tap goes to onChangeConmitStateListener.openrecordback, and
	 * the flag is then cleared.
	 */
	public boolean isspecifiedstudent = false;

	OnChangeConmitStateListener onChangeConmitStateListener;
	
	@Override
	public void clickCallBack(final int position,final Student studentBean, View v,View convertview) {
		if(isspecifiedstudent){
			onChangeConmitStateListener.openrecordback(false, studentBean);
			isspecifiedstudent=false;
		}else{
		slectBean = studentBean;
		
		if (ViewPageFragment.classversion != null&& ViewPageFragment.classversion.equals("0")) {
			
			} else{
		
			
			
			
	
		// The list is cleared before the toggle, so in normal mode the result is either [student]
		// or []. Tapping a selected student again deselects it.
		if(!HeadPortraitGridView.ismulticlect){
			if(slectbeanList!=null){
				slectbeanList.clear();
			}
				if(studentBean.isselected()){
					studentBean.setIsselected(false);
					if(slectbeanList.contains(studentBean)){
						slectbeanList.remove(studentBean);
					}
				}else{
					studentBean.setIsselected(true);
					if(!slectbeanList.contains(studentBean)){
						slectbeanList.add(studentBean);
					}

				}

				// Keeps at most one student marked as selected in normal mode.
				for(Student _student:htStudents){
					if(!_student.getStudentId().equals(studentBean.getStudentId())){
						_student.setIsselected(false);
					}
				}
		more_btn.setVisibility(View.VISIBLE);
		leftview.setVisibility(View.VISIBLE);
		multiselectcencel.setVisibility(View.GONE);
			studentAdapter.notifyDataSetChanged();
		}else{
			
			
			
			// In multi-select mode, each tap toggles the student's membership in slectbeanList.
			if(studentBean.ismultiselected()){
				studentBean.setIsmultiselected(false);
				if(slectbeanList.contains(studentBean)){
					slectbeanList.remove(studentBean);
				}

			}else{
				studentBean.setIsmultiselected(true);
				if(!slectbeanList.contains(studentBean)){
					slectbeanList.add(studentBean);
				}

			}


		more_btn.setVisibility(View.GONE);
		leftview.setVisibility(View.GONE);
		multiselectcencel.setVisibility(View.VISIBLE);
			studentAdapter.notifyDataSetChanged();
		}
		
		if(slectbeanList!=null){
		// With two or more students picked, only share and praise stay available, because cut
		// screen and review act on a single student.
		if(slectbeanList.size()>=2){
			share_btn.setVisibility(View.VISIBLE);
			prise_btn.setVisibility(View.VISIBLE);
			cutscrean_btn.setVisibility(View.GONE);
			previewwork_btn.setVisibility(View.GONE);
		}else if(slectbeanList.size()<=1){
                if(!HeadPortraitGridView.ismulticlect){
                share_btn.setVisibility(View.VISIBLE);
                prise_btn.setVisibility(View.VISIBLE);
                cutscrean_btn.setVisibility(View.VISIBLE);
				previewwork_btn.setVisibility(View.VISIBLE);
                }else{
                	// In multi-select mode with nothing picked, all four actions are hidden,
                	// leaving only the cancel bar.
                	if(slectbeanList.size()==1){
                	share_btn.setVisibility(View.VISIBLE);
                    prise_btn.setVisibility(View.VISIBLE);
                    cutscrean_btn.setVisibility(View.VISIBLE);
					previewwork_btn.setVisibility(View.VISIBLE);
                	}else if(slectbeanList.size()==0){
						share_btn.setVisibility(View.GONE);
						prise_btn.setVisibility(View.GONE);
						cutscrean_btn.setVisibility(View.GONE);
						previewwork_btn.setVisibility(View.GONE);
					}
				}
		}
	
	}
		
				int imgId = scenarioid;
				// Targets only the tapped student. If the confirm list exists, it is reset to this
				// student's id before the URL dialog opens. Offline students are refused.
				if (imgId == R.drawable.icon_btn_browser) {
					if (activityState) {
						ToastUtils.showToast(getActivity(), getString(R.string.tc_activity_ongoing));
					}else if (!studentBean.isLogin()) {
						ToastUtils.showToast(getActivity(), getString(R.string.student_dropped_website_cannot_send));
					} else {

						String studentBeanStudentId = studentBean.getStudentId();
						removeNetConfirmStudentId(studentBeanStudentId);
						showNetConfirmDialog();
						
					}
					
				} else if (imgId ==R.id.share_btn) {
					if(iswork){
						if (studentBean.isCutScreen()) {
							updateCutScreenState(false, studentBean, -1, null);
						}
						if(!studentBean.isPreview()){
							if(getSelStudentsList()!=null&&getSelStudentsList().size()>=2){
								ToastUtils.showToast(getActivity(), "最多预览2人");
							}else{
								updatePreviewState(true, studentBean, -1, convertview);
							}
							}else{
							updatePreviewState(false, studentBean, -1, null);
						}
					}else{
					if (!studentBean.isLogin()) {
						ToastUtils.showToast(getActivity(), getString(R.string.student_dropped_cannot_preview));
						
					} else {
						if (studentBean.isCutScreen()) {
							updateCutScreenState(false, studentBean, -1, null);
						}
						if(!studentBean.isPreview()){

							updatePreviewState(true, studentBean, -1, convertview);
						}else{

							updatePreviewState(false, studentBean, -1, null);

						}
						
					}
				}
					
					
				} else if (imgId == R.id.cutscrean_btn) {
					if (!studentBean.isLogin()) {
						ToastUtils.showToast(getActivity(), getString(R.string.student_dropped_cannot_cutscreen));
						return;
					}
					if (studentBean.isPreview()) {

						updatePreviewState(false, studentBean, -1, null);
					}
					if(!studentBean.isCutScreen()){

						updateCutScreenState(true, studentBean, -1, convertview);
					}else{

						updateCutScreenState(false, studentBean, -1, null);
					}


					
					
				} else if (imgId ==  R.id.prise_btn) {// 给表扬
					if (!studentBean.isLogin()) {
						ToastUtils.showLongToast(getActivity(), getString(R.string.student_dropped_cannot_praise));
					} else {
						if (isPraiseClick == false) {
							isPraiseClick = true;
							showPraisePopupWindow(false,studentBean,YJSCommandType.CMD_TYPE_TEACHER_PRAISE);
						}
					}
				} else if (imgId == R.drawable.icon_btn_lockscreen) {
					if (!studentBean.isLock()){
						try {
							updataClockState(studentBean.getStudentId(), true);
						} catch (DbException e) {
							e.printStackTrace();
						}
						studentBean.setLock(true);
						onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_LOCK_SCREEN, null);
						
					} else {
						studentBean.setLock(false);
						try {
							updataClockState(studentBean.getStudentId(), false);
						} catch (DbException e) {
							e.printStackTrace();
						}
						onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_UNLOCK_SCREEN, null);
					}
					studentAdapter.notifyDataSetChanged();
				}
				else if (imgId == R.id.previewwork_btn) {
				//批阅发送(预览)作业
				onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_REVIEW_GET_RESULT, null);
            }
			}
		}
	}

	/**
	 * 别名操作回调
	 * @param _students  当前学生
	 * @param imgid  当前按钮图标
	 */
	@Override
	public void operationllgroup(List<Student> _students,String grpupname,int imgid,boolean isshare) {
		// Only the preview icon acts on the group; other icons are ignored.
		if (imgid==R.drawable.icon_btn_preview) {
	          shareallgroup(_students,isshare);
		}
	}
	
	/**
	 * 获取点的位置
	 */
	public PointBean getIntoScreenPoint(View convertView) {
		PointBean pointBean = null;
		if (convertView != null) {
			MultiScreenAdapter multiScreenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
			if (multiScreenAdapter != null) {
				// 获取当前添加的是第几个多屏
				int screenListIndex = multiScreenAdapter.getInsertIndex();
				View view = allScreen.getChildAt(screenListIndex);
				FrameLayout layout = (FrameLayout) view.findViewById(R.id.studentHeadBg);
				//屏幕坐标获取某控件的位置
				int[] location1 = new int[2];
				layout.getLocationOnScreen(location1);
	            
				Rect frame = new Rect();
				Window window = getActivity().getWindow();
				funcGallery.getWindowVisibleDisplayFrame(frame);
				int contentViewTop =
						window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
				
				CircularImage headimgView = (CircularImage) convertView.findViewById(R.id.studentHeadBg);
				pointBean = new PointBean();
				pointBean.x = location1[0] + layout.getWidth() / 2 - headimgView.getWidth() / 2;
				pointBean.y = location1[1] - superFragemnt.getTitleLayoutHeight() - contentViewTop + layout.getHeight()/2 - headimgView.getHeight()/2;
				pointBean.index = screenListIndex;
			}
		}
		return pointBean;
	}
	
	/**
	 * 没有目标位置时直接发送消息2，否则生成头像副本并发送消息1
	 */
	public void addIntoScreenItem(PointBean pointBean, final Student student, View view, final int screenListIndex) {
		// Copies the list item's drawing cache into a new ImageView placed over the item, so the
		// animation moves a picture and the list row stays in place. Both paths end in message 2,
		// which puts the student on the screen.
		if (pointBean == null) {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = screenListIndex;
			msg.obj = student;
			handler.sendMessage(msg);
		} else {
			final int x = pointBean.x;
			final int y = pointBean.y;
			view.setDrawingCacheEnabled(true);
			Bitmap bitmap = view.getDrawingCache();
			ImageView imgView = new ImageView(getActivity());
			imgView.setImageBitmap(bitmap);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			lp.leftMargin = location[0];
			Rect frame = new Rect();
			Window window = getActivity().getWindow();
			funcGallery.getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			int contentViewTop =
					window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
			// Uses the same coordinate conversion as getIntoScreenPoint, so the start and end
			// points are in the same space.
			lp.topMargin = location[1] - superFragemnt.getTitleLayoutHeight() -  contentViewTop;
			studentMainLayout.addView(imgView, lp);

			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = x;
			msg.arg2 = y;
			msg.obj = imgView;
			Bundle bundle = new Bundle();
			bundle.putSerializable("student", student);
			bundle.putInt("screenListIndex", screenListIndex);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}
	
	/**
	 * Moves the copy to (x, y) over 300 ms. When the animation ends, it removes the copy and posts
	 * message 2 to place the student on screen screenListIndex.
	 */
	public void startActivityAnim(float x, float y, final View imgView, final Student student, final int screenListIndex) {
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", x);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", y);
		
		ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(imgView, pvhX, pvhY);
		objAnim.setDuration(300);
		objAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				studentMainLayout.removeView(imgView);
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = screenListIndex;
				msg.obj = student;
				handler.sendMessage(msg);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		objAnim.start();
	}
	
	/**
	 * Rebuilds the list from the database through sortStudent and reloads the adapter with the new
	 * groups and no submission set.
	 */
	public void clearStudentSdate() throws DbException{
		studentAdapter.reloeadStudents(null, sortStudent());
		studentAdapter.notifyDataSetChanged();
	}

	/**
	 * A logged-out student only gets a toast. Cutting marks the student, removes them from the
	 * other screens when there are several, and flies or posts them onto the target screen. The
	 * target is index, or the point's index, or -1, which message 2 turns into the insert index.
	 * Ending removes the student from the screens, saves the remaining map under the current
	 * function, and sends uncut or a screen refresh.
	 */
	public void updateCutScreenState(boolean isCutScreen, Student student, int index, View convertView) {
		if (!student.isLogin()) {
			ToastUtils.showToast(getActivity(),getString(R.string.student_notlogin_cannot_operate));
			return;
		}
		if (isCutScreen) {
			// Unlocks slectBean if it is locked before cutting.
			clearStudentLockStatus(false);
			student.setCutScreen(true);
			PointBean pointBean = null;
			if (convertView != null) {
				pointBean = getIntoScreenPoint(convertView);
			}
			if (index < 0) {
				if (pointBean != null) {
					index = pointBean.index;
				} else {
					index = -1;
				}
			}
			MultiScreenAdapter multiScreenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
			if (multiScreenAdapter != null && multiScreenAdapter.getCount() > 1 && student != null) {
				multiScreenAdapter.removeStudentByStudent(student);

			}
			addIntoScreenItem(pointBean, student, convertView, index);
			studentAdapter.notifyDataSetChanged();
		} else {
			
			MultiScreenAdapter multiScreenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
			if (multiScreenAdapter != null) {
					multiScreenAdapter.removeStudentByStudent(student);
					
				FuncChangeAdapter tmpFuncAdapter = (FuncChangeAdapter) funcGallery.getAdapter();
				int imgId = scenarioid;
				ArrayMap<Integer, ArrayList<Student>> tmpMap = multiScreenMap.get(imgId);
				if (tmpMap == null) {
					tmpMap = new ArrayMap<Integer, ArrayList<Student>>();
					multiScreenMap.put(imgId, tmpMap);
				}
				tmpMap.clear();
				// The map saved for this function is replaced by a snapshot of the adapter's map,
				// so switching functions and back shows the same screens.
				tmpMap.putAll((Map) multiScreenAdapter.getScreenMap());
	    		multiScreenAdapter.notifyDataSetChanged();
        		List<Screen> screenList = multiScreenAdapter.getScreenList();
	    		// With a single screen, the uncut command goes out only after the check against
	    		// slectBean's id; with several screens, a refresh of every screen goes out
	    		// instead.
	    		if (screenList != null && screenList.size() == 1) {
	    			if (slectBean.getStudentId() == student.getStudentId()) {
	    				onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_UNCUT_SCREEN, null);
					}
	    		} else {
	    			
	    			onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_FRESHSCREAN, null);
				}
			}
			student.setCutScreen(isCutScreen);
			studentAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * Adding requires a submission outside homework. examinestate 1 and 3 are refused with toasts,
	 * 0 and 2 add the student to the shared list, and any other value marks preview without
	 * adding. Removing takes the student off the screens, saves the remaining map under the
	 * current function, and sends close-work in homework mode, or otherwise a preview (single
	 * screen) or a refresh (several screens).
	 */
	public void updatePreviewState(boolean isPreview, Student student, int index, View convertView) {
		if (isPreview) {

			 if (!student.isCommit()&&!iswork) {
				ToastUtils.showToast(getActivity(), getString(R.string.results_not_receive));
				return;
			}else if (student.getExaminestate()==1){
				ToastUtils.showToast(getActivity(), "还未批阅作业");
				return;
			}else if (student.getExaminestate()==2){
				addSelStudentsId(student.getStudentId(), student.getStudentName());
			}else if (student.getExaminestate()==3){
				ToastUtils.showToast(getActivity(), "还未提交作业");
				return;
			}else if (student.getExaminestate()==0){
				addSelStudentsId(student.getStudentId(), student.getStudentName());
			}
			student.setPreview(true);

			PointBean pointBean = null;
			if (convertView != null) {
				pointBean = getIntoScreenPoint(convertView);
			}
			if (index < 0) {
				if (pointBean != null) {
					index = pointBean.index;
				} else {
					index = -1;
				}
			}
			
			MultiScreenAdapter multiScreenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
			if (multiScreenAdapter != null && multiScreenAdapter.getCount() > 1 && student != null) {
				multiScreenAdapter.removeStudentByStudent(student);
				
			}
			
			if (multiScreenAdapter != null) {
				int mainIndex = multiScreenAdapter.getMainIndex();
				// The main screen keeps its students; any other target screen is emptied first and
				// the displaced students lose their preview flag. Index -1 is passed to
				// removeStudentByIndex as it stands.
				if (mainIndex != index) {
					ArrayList<Student> removeStudentList = multiScreenAdapter.removeStudentByIndex(index);
					
					if (removeStudentList != null) {
						for (Student student2 : removeStudentList) {
							student2.setPreview(false);
						}
						
					}
					
				}
			}
			addIntoScreenItem(pointBean, student, convertView, index);
			studentAdapter.notifyDataSetChanged();
		} else {
			removeStudentsId(student.getStudentId());
			MultiScreenAdapter multiScreenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
			if (multiScreenAdapter != null) {
				multiScreenAdapter.removeStudentByStudent(student);
				if(isopen){
				if(multiScreenAdapter.getScreenMap().size()==0){
					//隐藏分组控件
					closehidleLayout(clickScreenPosition);
					  }
				}
				
				
				FuncChangeAdapter tmpFuncAdapter = (FuncChangeAdapter) funcGallery.getAdapter();
				int imgId = scenarioid;
				ArrayMap<Integer, ArrayList<Student>> tmpMap = multiScreenMap.get(imgId);
				if (tmpMap == null) {
					tmpMap = new ArrayMap<Integer, ArrayList<Student>>();
					multiScreenMap.put(imgId, tmpMap);
				}
				tmpMap.clear();
				tmpMap.putAll((Map) multiScreenAdapter.getScreenMap());
				multiScreenAdapter.notifyDataSetChanged();
				List<Screen> screenList = multiScreenAdapter.getScreenList();
				if (screenList != null && screenList.size() == 1) {
					
					if(iswork){
						onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_CLOSE_WORK, null);
					}else{
					
					onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PREVIEW, null);
					}
					
					
				} else {
					
					if(iswork){
					
					onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_CLOSE_WORK, null);
					}else{
					    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_FRESHSCREAN, null);
					}
				}
			}
			student.setPreview(false);
			studentAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Ends every cut screen and preview still on a screen, then resets every student's
	 * examinestate to 0 in the database, empties the homework list, leaves homework mode and
	 * closes the PC window. Nothing is done when allScreen has no adapter.
	 */
	public void clearAllState() {
		multiScreenMap.clear();

		MultiScreenAdapter multiScreenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
		if (multiScreenAdapter != null) {

			ArrayMap<Integer, ArrayList<Student>> tmpMap = multiScreenAdapter.getScreenMap();
			Set<Integer> keys = tmpMap.keySet();
			// Keys and student lists are copied to a list and an array first, because
			// updateCutScreenState and updatePreviewState change the same screen map during the
			// walk.
			ArrayList<Integer> keylist = new ArrayList<Integer>();
			Iterator iter = keys.iterator();
			while(iter.hasNext()) {
				Integer key = (Integer)iter.next();
				keylist.add(key);
			}
			for (Integer key : keylist) {
				ArrayList<Student> studentList = tmpMap.get(key);
				if (studentList != null) {
					Object[] objs = studentList.toArray();
					for (int i = 0; i < objs.length; i++) {
						Student student = (Student)objs[i];
						if (student.isCutScreen()) {
							updateCutScreenState(false, student, -1, null);
						}
						if (student.isPreview()) {
							updatePreviewState(false, student, -1, null);
						}
					}
				}
			}
			
			if(studentworklist!=null){
				DbUtils db=DbUtilCompat.getDbUtils();
				for(Student student:htStudents){

					try {
						Student  _student =db
								.findFirst(Selector.from(Student.class)
										.where("studentId", "=", student.getStudentId()));
						if(_student!=null){
							_student.setExaminestate(0);
							db.update(_student,
									WhereBuilder.b("studentId", "=", _student.getStudentId()),
									"examinestate");
						}
					} catch (DbException e) {
						e.printStackTrace();
					}

				}
				studentAdapter.notifyDataSetChanged();
				studentworklist.clear();
			}
			iswork=false;
			onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
		}
	}
    StatisticalBox statisticalBox;

    /**
     * Hides the letter overlay. Runs through the handler 500 ms after the last sidebar touch.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            if (layoutgravity != null) {
                layoutgravity.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Full function set, including score. preImgArray/preTextArray hold the same set without
     * score. Each image array must stay parallel to its text array.
     */
    private int[] funcImgArray = {R.drawable.icon_btn_preview,
            R.drawable.icon_btn_takephoto, R.drawable.icon_btn_recoding,
            R.drawable.icon_btn_cutscreen, R.drawable.icon_btn_tcscore, R.drawable.icon_btn_praise,
            R.drawable.icon_btn_lockscreen, R.drawable.icon_btn_browser, R.drawable.icon_btn_answer};
    private int[] funcTextArray = {R.string.preview, R.string.takephoto,
            R.string.recording, R.string.cut_screen, R.string.reading_scores, R.string.praise_another, R.string.lock_screen, R.string.browser, R.string.race_answer};
    private int[] preTextArray = {R.string.preview, R.string.takephoto,
            R.string.recording, R.string.cut_screen, R.string.praise_another, R.string.lock_screen, R.string.browser, R.string.race_answer};
    private int[] preImgArray = {R.drawable.icon_btn_preview,
            R.drawable.icon_btn_takephoto, R.drawable.icon_btn_recoding,
            R.drawable.icon_btn_cutscreen, R.drawable.icon_btn_praise, R.drawable.icon_btn_lockscreen, R.drawable.icon_btn_browser, R.drawable.icon_btn_answer};

    /**
     * 0 restores the default set. The simple action command id, the ZHIZHUTANJIU command id and 6
     * give the full set with score. Any other value gives the set without score. Nothing happens
     * before funcAdapter exists.
     */
    public void upDateGallery(int actionType) {

        if (funcAdapter != null) {

            switch (actionType) {
                case 0: {
                    funcAdapter.reloadItem(ImgArray, TextArray);

                }
                break;
                case YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED:
                case YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU:
                case 6: {
                    funcAdapter.reloadItem(funcImgArray, funcTextArray);
                }
                break;

                default:
                    funcAdapter.reloadItem(preImgArray, preTextArray);
            }
        }
    }

    @Override
    public void onDragStop() {
        MultiScreenAdapter adapter = (MultiScreenAdapter) allScreen.getAdapter();
        int screenIndex = adapter.getMainIndex();
        LoginData.getInstance().setIntegerValue(getActivity(), "PRIMARYSCREENINDEX", screenIndex);
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_FRESHSCREAN, null);
    }

    @Override
    public void onDragStart() {

    }

    /**
     * Gallery adapter over parallel icon and label arrays. The selected item shows its icon with
     * black text, and the others hide the icon and use gray text. Each view is tagged with its
     * icon drawable id under R.id.selectArryImg, which is how the gallery listeners learn the
     * function.
     */
    public class FuncChangeAdapter extends BaseAdapter {
        public int[] getIconImg() {
            return iconImg;
        }

        private LayoutInflater inflater;
        private Context context;
        public int[] iconImg;
        private int[] intArry;
        private int selectIndex;

        public FuncChangeAdapter(Context context, int[] iconImg, int[] intArry) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.iconImg = iconImg;
            this.intArry = intArry;
        }

        /**
         * Redraws only when the index actually changes.
         */
        public void setSelectIndex(int i) {
            if (selectIndex != i) {
                selectIndex = i;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // The count comes from the label array, so the icon array must be at least as long.
            return intArry == null ? 0 : intArry.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void reloadItem(int[] iconImg, int[] intArry) {
            this.iconImg = iconImg;
            this.intArry = intArry;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                if (CommonTool.isTablet(context)) {
                    convertView = inflater.inflate(R.layout.item_func_pad, null);

                } else {
                    convertView = inflater.inflate(R.layout.item_func, null);
                }
                vh.iconImg = (ImageView) convertView.findViewById(R.id.icon);
                vh.text = (TextView) convertView.findViewById(R.id.funcText);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.text.setText(context.getString(intArry[position]));
            vh.iconImg
                    .setBackgroundResource(iconImg[position]);
            if (position == selectIndex) {
                vh.iconImg.setVisibility(View.VISIBLE);
                vh.text.setTextColor(getResources()
                        .getColor(R.color.black));

            } else {
                vh.iconImg.setVisibility(View.INVISIBLE);
                vh.text.setTextColor(getResources()
                        .getColor(R.color.gray));
            }
            // The icon id is written under a separate key from the ViewHolder tag, so both coexist
            // on the recycled view.
            convertView.setTag(R.id.selectArryImg, iconImg[position]);
            return convertView;
        }

    }

    /**
     * Holds one gallery item's views so a recycled view avoids repeated findViewById calls.
     */
    public class ViewHolder {
       public ImageView iconImg;
       public TextView text;
    }

    /**
     * Receives the student tap that follows isspecifiedstudent being set.
     */
    public interface OnChangeConmitStateListener {
        void openrecordback(boolean opentype, Student student);
    }

    /**
     * Replaces any statistics box that is showing. A page request stores tongji_pagenum and
     * contentid, then sends the command the box names. Dismissing the box closes the PC window.
     */
    public void showStatisticalDialog(HashMap<?, ?> statisticMap, int nextpagecmd) {
        if (statisticMap != null) {
            if (statisticalBox != null && statisticalBox.isShowing()) {
                statisticalBox.dismiss();
                statisticalBox = null;
            }
            statisticalBox = new StatisticalBox(getActivity(), "");
            statisticalBox.getContext(getActivity(), statisticMap, nextpagecmd);
            statisticalBox.setOnConfirmStaticticalClickListener(new StatisticalBox.OnConfirmStaticticalClickListener() {
                @Override
                public void OnConfirmStatictical(int nextPageCommand, HashMap<?, ?> statisticMap, int tongji_page, String content_id) {
                    tongji_pagenum = tongji_page;
                    contentid = content_id;
                    onSendCMDListener.onSendCMD(nextPageCommand, null);
                }
            });
            statisticalBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);


                }
            });
            statisticalBox.setCanceledOnTouchOutside(true);
            statisticalBox.show();
        }

    }
    RelativeLayout bbt_zyfx_layout;
    RelativeLayout bbt_qbfx_layout;
    RelativeLayout bbt_qbby_layout;
    RelativeLayout bbt_qbsp_layout;
    TextView allclocktextview;
    View bbtruesultview=null;
    /**
     * The popup and its rows are inflated once and reused. Each call refreshes their visibility
     * and colours from iswork and the tableCache share and lockall flags ("0" or "1", set to "0"
     * when absent) and binds the row listeners again. Size: 1/8 × 1/4 of the display on tablets
     * (1920×1200 gives 240×300), and 1/3 × 1/3 on other devices.
     */
    public void showbbt_morePopwindow(final FragmentActivity context, View view) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        if (bbtruesultview == null) {

            bbtruesultview = getActivity().getLayoutInflater().inflate(R.layout.bbt_more_layout, null, false);
            if (CommonTool.isTablet(context)) {
                DensityUtil.dip2px(context, 60.0F);
                if (bbt_morepopwindow == null) {
                    bbt_morepopwindow = new PopupWindow(bbtruesultview, screenWidth / 8, screenHeight / 4);
                }

            } else {
                if (bbt_morepopwindow == null) {
                    bbt_morepopwindow = new PopupWindow(bbtruesultview, screenWidth / 3, screenHeight / 3);
                }
            }
            bbt_qbfx_layout = (RelativeLayout) bbtruesultview.findViewById(R.id.bbt_qbfx_layout);
            bbt_qbby_layout = (RelativeLayout) bbtruesultview.findViewById(R.id.bbt_qbby_layout);
            bbt_qbsp_layout = (RelativeLayout) bbtruesultview.findViewById(R.id.bbt_qbsp_layout);
            bbt_zyfx_layout = (RelativeLayout) bbtruesultview.findViewById(R.id.bbt_zyfx_layout);
            allclocktextview = (TextView) bbtruesultview.findViewById(R.id.allclocktextview);
            // Tag 0 means the homework-analysis window is closed and 1 means it is open; each tap
            // flips it.
            bbt_zyfx_layout.setTag(0);
        }
        if(iswork){
            bbt_qbfx_layout.setVisibility(View.GONE);
        }else{
            bbt_qbfx_layout.setVisibility(View.VISIBLE);
        }
        if(LiteEdu.tableCache.readString("share")!=null &&LiteEdu.tableCache.readString("share").equals("0")){
            bbt_qbfx_layout.setBackgroundColor(getResources().getColor(R.color.white));
        }else if(LiteEdu.tableCache.readString("share")!=null &&LiteEdu.tableCache.readString("share").equals("1")){
            bbt_qbfx_layout.setBackgroundColor(getResources().getColor(R.color.gray));
        }else if(LiteEdu.tableCache.readString("share")==null) {
            LiteEdu.tableCache.saveString("share","0");
        }
        if(LiteEdu.tableCache.readString("lockall")!=null &&LiteEdu.tableCache.readString("lockall").equals("0")){
            bbt_qbsp_layout.setBackgroundColor(getResources().getColor(R.color.white));
            allclocktextview.setText("全部锁屏");
        }else if(LiteEdu.tableCache.readString("lockall")!=null &&LiteEdu.tableCache.readString("lockall").equals("1")){
            bbt_qbsp_layout.setBackgroundColor(getResources().getColor(R.color.gray));
            allclocktextview.setText("全部解锁");
        }else if(LiteEdu.tableCache.readString("lockall")==null) {
            LiteEdu.tableCache.saveString("lockall","0");
            allclocktextview.setText("全部锁屏");
        }

        bbt_morepopwindow.setBackgroundDrawable(new BitmapDrawable());
        if(iswork){
            bbt_zyfx_layout.setVisibility(View.VISIBLE);
        }else{
            bbt_zyfx_layout.setVisibility(View.GONE);
        }
        bbt_zyfx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Integer) bbt_zyfx_layout.getTag() == 0) {
                    bbt_zyfx_layout.setTag(1);
                    bbt_zyfx_layout.setBackgroundColor(getResources().getColor(R.color.gray));
                    superFragemnt.showprevieworkWindow(getActivity(), superFragemnt.titleLayout);
                } else if ((Integer) bbt_zyfx_layout.getTag() == 1) {
                    bbt_zyfx_layout.setTag(0);
                    bbt_zyfx_layout.setBackgroundColor(getResources().getColor(R.color.white));
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
                }

                bbt_morepopwindow.dismiss();
            }
        });
        // Toggles the share-all flag and calls shareall with the new state. The row turns gray
        // while everyone is shared.
        bbt_qbfx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LiteEdu.tableCache.readString("share")!=null &&LiteEdu.tableCache.readString("share").equals("0")){
                    LiteEdu.tableCache.saveString("share","1");
                    bbt_qbfx_layout.setBackgroundColor(getResources().getColor(R.color.gray));
                    shareall(true);
                }else if(LiteEdu.tableCache.readString("share")!=null &&LiteEdu.tableCache.readString("share").equals("1")){
                    LiteEdu.tableCache.saveString("share","0");
                    bbt_qbfx_layout.setBackgroundColor(getResources().getColor(R.color.white));
                    shareall(false);
                }
                bbt_morepopwindow.dismiss();
            }
        });
        bbt_qbby_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Student stu =new Student();
                stu.setStudentName(getString(R.string.all_students));
                showPraisePopupWindow(true, stu, YJSCommandType.CMD_TYPE_TEACHER_PRAISE);
            }
        });
        // Locks or unlocks every Student row in the database and sends the matching all command.
        // The in-memory Student flags in htStudents are not changed here.
        bbt_qbsp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbUtils db = DbUtilCompat.getDbUtils();
                List<Student> dbStudents =null;
                try {
                    dbStudents = db.findAll(Selector.from(Student.class));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if(LiteEdu.tableCache.readString("lockall")!=null &&LiteEdu.tableCache.readString("lockall").equals("0")){
                    LiteEdu.tableCache.saveString("lockall","1");
                   if(dbStudents!=null){
                       for(Student student:dbStudents){
                           try {
                               updataClockState(student.getStudentId(), true);
                           } catch (DbException e) {
                               e.printStackTrace();
                           }
                       }
                       bbt_qbsp_layout.setBackgroundColor(getResources().getColor(R.color.gray));
                       onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_LOCK_SCREEN_ALL, null);
                   }
                }else if(LiteEdu.tableCache.readString("lockall")!=null &&LiteEdu.tableCache.readString("lockall").equals("1")){
                    LiteEdu.tableCache.saveString("lockall","0");
                    bbt_qbsp_layout.setBackgroundColor(getResources().getColor(R.color.white));

                    if(dbStudents!=null){
                        for(Student student:dbStudents){
                            try {
                                updataClockState(student.getStudentId(), false);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_UNLOCK_SCREEN_ALL, null);
                    }

                }
               bbt_morepopwindow.dismiss();
            }
        });
        bbt_morepopwindow.setAnimationStyle(R.style.popup_animation);
        bbt_morepopwindow.setOutsideTouchable(true);
        bbt_morepopwindow.setBackgroundDrawable(new BitmapDrawable());
        bbt_morepopwindow.setFocusable(true);
        if (view != null) {
            bbt_morepopwindow.showAsDropDown(view);
        }
        bbt_morepopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }

    /**
     * Re-issues a task. If the lockall flag is "1" or absent, every student row is unlocked
     * through the parent, unlock-all is sent, and the flag becomes "0". It then sends
     * CMD_TYPE_TEACHER_ROREACTION, whose roritaskid comes from the realRecordBean stored at the
     * start. Finally it clears all screen state and rebuilds the student list.
     */
    public void aginissued( RealRecordBean  realRecordBean) {
        this.realRecordBean =realRecordBean;
        if (LiteEdu.tableCache.readString("lockall") == null || LiteEdu.tableCache.readString("lockall").equals("1")) {
            List<Student> dbStudents = null;
            DbUtils db = DbUtilCompat.getDbUtils();
            try {
                dbStudents = db.findAll(Selector.from(Student.class));
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (dbStudents != null) {
                for (Student student : dbStudents) {
                    try {
                        superFragemnt.updataClockState(student.getStudentId(), false);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_UNLOCK_SCREEN_ALL, null);
            }
            LiteEdu.tableCache.saveString("lockall", "0");
        }
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_ROREACTION, null);
        ToastUtils.showToast(getActivity(),getString(R.string.reaction));
        clearAllState();
        try {
            clearStudentSdate();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
