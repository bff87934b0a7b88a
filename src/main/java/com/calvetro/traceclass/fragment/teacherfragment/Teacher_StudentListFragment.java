package com.calvetro.traceclass.fragment.teacherfragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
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

@SuppressLint("ValidFragment")
public class Teacher_StudentListFragment extends BaseFragment implements View.OnClickListener,
        ContactSidebar.OnTouchingLetterChangedListener, StudentListAdapter.Callback_Onclick, OnItemDragListener
        , PreviewScorePopWindow.OnClickSureCallBack, MultiScreenAdapter.OnclickCallBacke,
        StudentsMutualDialog.Mutualstudnetcallback, SharebarAdapter.CenselstudentListener {
    public List<StudentGroup> usergroups = new ArrayList<StudentGroup>();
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
    int clickScreenPosition;
    public String taskId;
    /**
     * This is static, so every instance of this fragment shares the same scenario.
     */
    public static int scenarioid;
    public int rtype = 4;
    private RelativeLayout layoutgravity;
    FuncChangeAdapter funcAdapter;
    ArrayList<Student> clickScreenStudents;
    private RelativeLayout studentMainLayout;
    public ImageView img_bbttriangle;
    public Set<String> showStudentid;
    int height;
    int imgId;
    GridView studentslectorGirdview;
    public SelectstudentAdapter selectstudentAdapter;
    private int[] TextArray = {R.string.cut_screen, R.string.praise_another, R.string.lock_screen, R.string.browser,
            R.string.race_answer};
    private int[] ImgArray = {R.drawable.icon_btn_cutscreen, R.drawable.icon_btn_praise, R.drawable.icon_btn_lockscreen,
            R.drawable.icon_btn_browser, R.drawable.icon_btn_answer};
    boolean isplus = false;
    boolean isopen = false;
    /**
     * Keys are function icon drawable ids; values map screens to the students shown on them.
     */
    private HashMap<Integer, ArrayMap> multiScreenMap = new HashMap<Integer, ArrayMap>();
    boolean iscutscrean = false;
    List<Student> htStudents = new ArrayList<Student>();
    private Boolean activityState = false;
    /**
     * Keys are function icon drawable ids; a Boolean true means that function is in the
     * all-selected state.
     */
    Map<Integer, Object> stateMap = new HashMap<Integer, Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Only the exact value "0" selects the simple layout; null or any other value uses the
        // full teacher layout.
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
        layoutgravity.setVisibility(View.GONE);
        studentMainLayout = (RelativeLayout) view;
        img_bbttriangle = (ImageView) view.findViewById(R.id.img_bbttriangle);
        studentshareGirdview = (GridView) view.findViewById(R.id.studentshareGirdview);
        studentshareScrollView = (HorizontalScrollView) view.findViewById(R.id.studentshareScrollView);
        leftview = (LinearLayout) view.findViewById(R.id.leftview);
        multiselectcencel = (LinearLayout) view.findViewById(R.id.multiselectcencel);
        // The body runs only on click, after share_btn and the other buttons below are assigned,
        // so the order of assignment here does not matter.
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
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showbbt_morePopwindow(getActivity(), more_btn);
            }
        });
        allScreen = (ExchangeDragGridView) view.findViewById(R.id.allScreen);
        allScreen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MultiScreenAdapter adapter = (MultiScreenAdapter) allScreen.getAdapter();
                adapter.iswork = iswork;
                // This reads the field imgId, not the local imgId declared in the other listeners,
                // so only the field's value decides between share and cut-screen handling.
                if (imgId == R.id.share_btn) {
                    // 按下的如果是BUTTON按钮
                    List<Screen> listScreen = adapter.getScreenList();
                    clickScreenStudents = (ArrayList<Student>) view.getTag(R.id.studentlist);
                    clickScreenPosition = position;
                    // Only a screen that holds students and is not already shown reacts. A second
                    // click on the open screen does nothing, so isopen and the grid height stay
                    // unchanged.
                    if (clickScreenStudents != null && clickScreenStudents.size() > 0 && !listScreen.get(position).isShow) {
                        // Exactly one screen ends up with isShow true; all the others are cleared.
                        for (int i = 0; i < listScreen.size(); i++) {
                            if (i == position) {
                                listScreen.get(i).setShow(true);
                            } else {
                                listScreen.get(i).setShow(false);
                            }
                        }

                        adapter.setSelectIndex(position);
                        adapter.notifyDataSetChanged();
                        height = ((LinearLayout) view.findViewById(R.id.interactive_layout)).getHeight();
                        // getHeight() is 0 until the row has been laid out, so a fallback of 35 dp
                        // on tablets, or the dimension resource otherwise, keeps the animation
                        // from moving 0 pixels.
                        if (height == 0) {
                            if (CommonTool.isTablet(getActivity())) {
                                height = DensityUtil.dip2px(getActivity(), 35.0F);
                            } else {
                                height = (int) getActivity().getResources().getDimension(R.dimen.activty_margin_px35);
                            }
                        }
                        // This slides allLayout from the bottom edge of the grid down by height.
                        // It must stay in step with the layout-params change below, or the two
                        // views overlap.
                        ObjectAnimator anim = ObjectAnimator
                                .ofFloat(allLayout, "y", allScreen.getHeight(), allScreen.getHeight() + height);
                        anim.setDuration(200);
                        anim.start();
                        isopen = true;
                        // isplus makes sure the grid grows by height only once. Without it, every
                        // share click on a multi-screen panel would add another height to the
                        // grid.
                        if (adapter.getScreenList().size() > 1 && !isplus) {
                            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) allScreen.getLayoutParams();
                            p.height = allScreen.getHeight() + (height);
                            isplus = true;
                            allScreen.setLayoutParams(p);
                        }
                    }
                } else if (imgId == R.id.cutscrean_btn) {
                    // Each student removed from the screen has their cut-screen state reset, with
                    // -1 and null meaning no screen.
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
        allSelect.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                Object obj = allSelect.getTag();
                // The checks run in order: no students, then homework mode, then preview with no
                // feedback. Each check returns before the select-all toggle.
                if (htStudents.size() == 0) {
                    ToastUtils.showToast(getActivity(), getString(R.string.tc_no_students_unable_operate));
                    return;
                } else if (iswork) {
                    ToastUtils.showToast(getActivity(), "作业无法选择全部");
                    return;
                }
                // The static scenarioid is compared with a drawable id, so it must hold an icon
                // drawable id, not a list position.
                int imgId = scenarioid;
                if ((getStudentFeedBackList() == null || getStudentFeedBackList().size() == 0) && imgId == R.drawable.icon_btn_preview) {
                    ToastUtils.showToast(getActivity(), getString(R.string.tc_student_conmiting));
                    return;
                }
                // A null tag falls to the else branch, so before setAllState has run, the first
                // click deselects rather than selects all.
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
        // funcAdapter is kept across view recreation, so gallery state survives onCreateView being
        // called again.
        if (funcAdapter == null) {
            funcAdapter = new FuncChangeAdapter(getActivity(), ImgArray, TextArray);
        }
        funcGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Every gallery item view must carry an Integer tag under R.id.selectArryImg, or
                // this unboxing throws.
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
        funcGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // onItemSelected can be called with a null view. In that case imgId stays 0, and
                // stateMap and multiScreenMap are looked up and filled under key 0.
                int imgId = 0;
                if (view != null) {
                    imgId = (Integer) view.getTag(R.id.selectArryImg);
                }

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
                // Each function icon gets its own screen map, created on first selection, so
                // switching functions restores that function's multi-screen layout.
                if (screenMap == null) {
                    screenMap = new ArrayMap<Integer, ArrayList<Student>>();

                    multiScreenMap.put(imgId, screenMap);
                }
                if (tsAdapter != null) {
                    tsAdapter.updateScreenMap(screenMap);
                    tsAdapter.notifyDataSetChanged();
                }
                funcAdapter.setSelectIndex(position);
                animAllScreenUpDown(R.drawable.icon_btn_preview);

                // Selecting the answer item opens the popup too. Unlike the click path, an ongoing
                // activity is skipped here without a toast.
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
        // showStudentid is created only once and is not cleared when the view is rebuilt.
        if (showStudentid == null) {
            showStudentid = new HashSet<String>();
        }
        funcGallery.setAdapter(funcAdapter);
        try {
            InitStudentData();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * When true, select-all is refused, and the value is copied into MultiScreenAdapter on each
     * screen click.
     */
    public boolean iswork = false;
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
                // Only the isLogin column is written; other columns of the row are left as they
                // are.
                db.update(student, WhereBuilder.b("studentId", "=", loginStudentID), "isLogin");
                // The group letter is upper-cased, so groups in usergroups must hold upper-case
                // letters for the lookup to match.
                String letter = PinYinCompat.getFirstLetter(student.getStudentName()).toUpperCase();
                StudentGroup stuGroup = new StudentGroup();
                stuGroup.setLetter(letter);
                // indexOf finds the group only if StudentGroup equality compares letters alone,
                // since the probe object has nothing else set.
                int index = usergroups.indexOf(stuGroup);
                if (index >= 0) {
                    stuGroup = usergroups.get(index);
                    if (stuGroup.getUsers() != null) {
                        // The student from the database is a separate object, so this match
                        // depends on Student equality rather than identity. If nothing matches,
                        // only the database row changes.
                        index = stuGroup.getUsers().indexOf(student);
                        if (index >= 0) {
                            ((Student) stuGroup.getUsers().get(index)).setLogin(true);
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
                // This mirrors setLogined: the database row is written first, then the cached list
                // entry, if one is found.
                db.update(student, WhereBuilder.b("studentId", "=", loginStudentID), "isLogin");
                String letter = PinYinCompat.getFirstLetter(student.getStudentName()).toUpperCase();
                StudentGroup stuGroup = new StudentGroup();
                stuGroup.setLetter(letter);
                int index = usergroups.indexOf(stuGroup);
                if (index >= 0) {
                    stuGroup = usergroups.get(index);
                    if (stuGroup.getUsers() != null) {
                        index = stuGroup.getUsers().indexOf(student);
                        if (index >= 0) {
                            ((Student) stuGroup.getUsers().get(index)).setLogin(false);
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

    public void setSuperFragemnt(ViewPageFragment superFragemnt) {
        this.superFragemnt = superFragemnt;
    }

    public void setSelectFunc(int iconImg) {
        int[] iconArray = funcAdapter.getIconImg();
        int index = -1;
        for (int i = 0; i < iconArray.length; i++) {
            if (iconImg == iconArray[i]) {
                index = i;
                break;
            }
        }
        // An icon not found in the adapter leaves index at -1, and the call does nothing.
        if (index >= 0) {
            // setSelection drives the gallery's onItemSelected, which restores that function's
            // select-all state and screen map.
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
     * The Boolean tag stored here is what the select-all click reads to decide whether to select
     * or deselect next.
     */
    public void setAllState(boolean isAll) {
        if (isAll) {
            allSelect.setText(getString(R.string.all_cancle));
            // This is an opaque ARGB colour, with alpha 0xff, marking the all-selected state.
            allSelectLayout.setBackgroundColor(0xffe0f5f8);
            allSelect.setTag(Boolean.valueOf(true));
        } else {
            allSelect.setText(getString(R.string.all_select));
            allSelectLayout.setBackgroundColor(Color.WHITE);
            allSelect.setTag(Boolean.valueOf(false));
        }
    }

}
