/*
 * Runs the student's main classroom screen. It picks a tablet or phone layout and shows the
 * student's identity, praise and answer counters, and an average score computed from classroom
 * events stored in the local database. Courseware page thumbnails appear in a cover-flow gallery.
 * Server commands arrive through processBaseNetWorkData, which moves the gallery's page limit,
 * swaps thumbnails, fills the group panels and drives the feedback button. Outgoing commands start
 * with onSendCMDListener.onSendCMD, and setSendDataHashMap fills them using fields such as rtype
 * and selectgroupid. Page images arrive as a zip that a worker thread unpacks and then posts back
 * to the handler's thread.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.core.platform.Platform;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.ImagePagerActivity;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.adapter.ClassroomActivitiesAdapter;
import com.calvetro.traceclass.application.AppConstant;
import com.calvetro.traceclass.application.TraceBookInfo;
import com.calvetro.traceclass.data.LessionData;
import com.calvetro.traceclass.db.Exam;
import com.calvetro.traceclass.db.Feedback;
import com.calvetro.traceclass.db.Practice;
import com.calvetro.traceclass.db.Probe;
import com.calvetro.traceclass.db.StudentEvent;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.fragment.teacherfragment.Teacher_MainFragment;
import com.calvetro.traceclass.network.CoursewareDownloader;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.tool.ZipCompressor;
import com.calvetro.traceclass.view.CoverFlow;
import com.calvetro.traceclass.view.DensityUtil;
import com.calvetro.traceclass.view.GroupSelectDialog;
import com.calvetro.traceclass.view.StudentImageAdapter;
import com.calvetro.traceclass.view.studentlfoatbox.FloatingActionButton;
import com.calvetro.traceclass.view.studentlfoatbox.FloatingActionMenu;
import com.calvetro.traceclass.view.studentlfoatbox.FloatingActionMenu.MenuStateChangeListener;
import com.calvetro.traceclass.view.studentlfoatbox.SubActionButton;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Handles its own button clicks through onClick and rotates the floating button through the
 * menu-state callbacks. The host must call setStuEventOnItemClickListener before list rows or the
 * web button can be tapped, because those paths call that listener without a null check.
 */
public class Student_MainFragment extends BaseFragment implements OnClickListener, MenuStateChangeListener {
    public static final String TAG = "Student_MainFragment";
    /**
     * Serves both as the cmdType passed to startActToEdit and as the case that launches the editor
     * with request code 2, which onActivityResult handles.
     */
    public static final int EXERCISE = 1;
    View views;
    private Context context;
    private TextView tv_praise;
    public ImageView synchronous_imagview;
    private TextView tv_answer;
    private TextView tv_average_score;
    public ImageView studentactionimg;
    //平板上显示随机分布的信息
    private RelativeLayout random_group_info;
    //平板上显示选择分组的信息
    private LinearLayout selected_group_info;
    private TextView top_textView;
    private TextView middle_textView;
    private TextView bottom_textView;
    private TextView selected_group;
    /**
     * Set only in onCreateView on tablets. The group-panel fields below are looked up only when
     * this is true, so on phones they stay null, and each caller that touches them checks this
     * flag first.
     */
    private boolean isTable = false;
    private LoginResult loguser;
    ImageView student_head;
    TextView student_class;
    TextView student_name;
    TextView student_course;
    private VCard mUserVCard;
    VCardManger<VCard> mVCardManager;
    AvatarManager<VCard> mAvatorManager;
    ImageLoader imageLoader;
    /**
     * Wraps the downloaded avatar bitmap in a circular RoundedBitmapDrawable. The wrapped image is
     * applied only when the target view is an ImageView. Only the HTTP avatar path in
     * refreshStudentInfo passes this listener; the bundled fallback image is shown unrounded.
     */
    private SimpleImageLoadingListener mImageLoaderListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            RoundedBitmapDrawable _drawable = RoundedBitmapDrawableFactory.create(view.getContext().getResources(), loadedImage);
            _drawable.setCircular(true);
            if (view instanceof ImageView) {
                ImageView _imageView = (ImageView) view;
                _imageView.setImageDrawable(_drawable);
            }
        }
    };

    private ListView lv_activities;
    private ClassroomActivitiesAdapter mClassroomActivitiesAdapter;
    StudentEventOnItemClickListener stuEventOnItemClickListener;
    private CoverFlow mGallery;
    private StudentImageAdapter mGalleryAdatper;
    private int currentPageThumbIndex = -2;
    private int oldPageThumbIndex = -1;
    private boolean isRecordPageThumb = false;
    /**
     * The full set of page image URLs from the latest courseware. imageUrlList is the list the
     * gallery adapter actually shows, and the page-flip command refills it from this one.
     * galleryViews holds one ImageView per page, and its indexes must match imageUrlList's indexes
     * for single-page thumbnail updates.
     */
    private ArrayList<String> pageImgUrlList = new ArrayList<String>();
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    private ArrayList<BaseFragment> pagerItemList = new ArrayList<BaseFragment>();
    /**
     * Running totals for the average-score counter. refreshActivityList resets and recomputes them
     * from the database on every call.
     */
    public float totalScore = 0;
    public int count = 0;
    public float score = 0;
    private List<StudentEvent> studentEventList;
    public float average;
    public String averageStr;
    /**
     * Index of the latest page the teacher has released. It is passed to the adapter and to
     * ImagePagerActivity so the student cannot browse past it.
     */
    private int limitedPage = 0;
    private int state = 0;
    public FloatingActionButton actionButton;
    public FloatingActionMenu actionMenu;
    ArrayList<ImageView> galleryViews = new ArrayList<ImageView>();
    Button icon;
    Button itemIcon;
    Button itemIcon1;
    Button itemIcon2;
    private Dialog dialog;
    private GroupSelectDialog groupSelectDialog;
    private Button modify_group;
    public String selectgroupid;
    SubActionButton button1;
    SubActionButton button2;
    SubActionButton button3;
    RotateAnimation mFlipAnimation;
    Animation operatingAnim;

    /**
     * independentLogin controls whether class name and avatar are loaded. The no-argument
     * constructor leaves it false, so a fragment built that way behaves as a non-independent
     * login.
     */
    @SuppressLint("ValidFragment")
    public Student_MainFragment(StudentViewPageFragment studentViewPageFragment, boolean independentLogin) {
        super();
        this.studentViewPageFragment = studentViewPageFragment;
        this.independentLogin = independentLogin;
    }

    public Student_MainFragment() {

    }

    ScaleAnimation myAnimation_Scale = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because saveFileRunnable resolves the page cache directory from it on a
        // worker thread.
        context = getActivity();
        View views;
        // The device type decides both the layout and a fixed orientation: landscape with the pad
        // layout on tablets, portrait with the phone layout otherwise.
        if (CommonTool.isTablet(getActivity())) {
            isTable = true;
            views = inflater.inflate(R.layout.student_pad_main, null);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            views = inflater.inflate(R.layout.student_main, null);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton. It is initialised with the default
        // configuration only if nothing else has initialised it already.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
        lv_activities = (ListView) views.findViewById(R.id.lv_activities);
        studentactionimg = (ImageView) views.findViewById(R.id.studentactionimg);
        if (isTable) {
            random_group_info = (RelativeLayout) views.findViewById(R.id.random_group_info);
            selected_group_info = (LinearLayout) views.findViewById(R.id.selected_group_info);
            top_textView = (TextView) views.findViewById(R.id.top_textView);
            middle_textView = (TextView) views.findViewById(R.id.middle_textView);
            bottom_textView = (TextView) views.findViewById(R.id.bottom_textView);
            selected_group = (TextView) views.findViewById(R.id.selected_group);
            modify_group = (Button) views.findViewById(R.id.modify_group);
            // 换组
            modify_group.setOnClickListener(this);
        }

        // Any failure while reaching the chat client leaves these fields null. refreshStudentInfo
        // checks mUserVCard and mAvatorManager before use. When the compat helper returns no
        // VCard, the locally cached one for the logged-in chat user is used instead.
        try {
            loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
            mUserVCard = VCardCompat.userVCard();
            mVCardManager = LiteChat.chatclient.getVCardManager();
            mAvatorManager = LiteChat.chatclient.getAvatorManager();
            if (loguser != null && mVCardManager != null && mUserVCard == null) {
                mUserVCard = mVCardManager.laodLocalCacheVCard(loguser.getChatUserid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters. init finds the identity views that the refresh methods use, creates
        // studentEventList before refreshActivityList fills it, and creates the gallery adapter
        // that the network handlers call.
        init(views);
        return views;
    }

    private void init(View views) {
        // Lookup order inside init: identity views, counters, event list, then gallery.
        StudentInformation(views);
        StudentStand(views);
        initListView(views);
        initGallery(views);
    }

    /**
     * 课堂表现统计及功能按钮
     *
     * @param views
     */
    private void StudentStand(View views) {
        // The praise and answer counters start from values saved in LessionData. The average shows
        // "0.0" until refreshActivityList computes one.
        tv_praise = (TextView) views.findViewById(R.id.tv_praise);
        synchronous_imagview = (ImageView) views.findViewById(R.id.synchronous_button);
        tv_answer = (TextView) views.findViewById(R.id.tv_answer);
        tv_average_score = (TextView) views.findViewById(R.id.tv_average_score);
        tv_average_score.setText("0.0");
        int praise = LessionData.getInstance().getIntegerValue(getActivity(), "praise_count");
        tv_praise.setText(praise + "");
        int answer = LessionData.getInstance().getIntegerValue(getActivity(), "answer_count");
        tv_answer.setText(answer + "");
        Button bt_note = (Button) views.findViewById(R.id.bt_note);
        Button bt_net = (Button) views.findViewById(R.id.bt_internet);
        bt_note.setOnClickListener(this);
        bt_net.setOnClickListener(this);
        synchronous_imagview.setOnClickListener(this);
    }

    /**
     * 刷新表扬次数
     */
    public void updataPraise(int mount) {
        if (tv_praise != null) {
            tv_praise.setText(mount + "");
        }
    }

    /**
     * 刷新抢答成功次数
     */
    public void updataAnswer(int answer) {
        if (tv_answer != null) {
            tv_answer.setText(answer + "");
        }
    }

    /**
     * 刷新学生名字/班级/课程
     */
    public void refreshStudentName() {
        // The name comes from the table cache, and a missing value leaves the current text
        // unchanged. For a non-independent login, the class line joins the grade name and the
        // class name with no separator: "Grade 3" and "Class 2" give "Grade 3Class 2". On tablets,
        // an empty class line is hidden, and so is the whole line for an independent login. The
        // course line always shows the cached "pointname".
        try {
            String studentname = LiteEdu.tableCache.readString("studentName");
            if (student_name != null && studentname != null) {
                student_name.setText(studentname);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            student_name.setText("");
        }
        if (independentLogin && CommonTool.isTablet(getActivity())) {
            student_class.setVisibility(View.GONE);
        }
        if (!independentLogin) {
            StringBuffer studentClass = new StringBuffer();
            if (loguser != null) {
                String gradeName = loguser.getUserDetail().getGradeName();
                String className = loguser.getUserDetail().getClassName();
                if (gradeName != null) {
                    studentClass.append(gradeName);
                }
                if (className != null) {
                    studentClass.append(className);
                }

                // The StringBuffer is never null here, so only the length test decides between
                // hiding the line and filling it.
                if (studentClass == null || studentClass.length() == 0) {
                    if (CommonTool.isTablet(getActivity())) {
                        student_class.setVisibility(View.GONE);
                    }
                } else {
                    student_class.setText(studentClass);
                }
            }
        }
        String pointname = LiteEdu.tableCache.readString("pointname");
        student_course.setText(pointname);
    }

    /**
     * 学生信息
     *
     * @param views
     */
    private void StudentInformation(View views) {

        student_head = (ImageView) views.findViewById(R.id.student_head);
        student_head.setOnClickListener(this);
        student_class = (TextView) views.findViewById(R.id.student_class);
        student_name = (TextView) views.findViewById(R.id.student_name);
        student_course = (TextView) views.findViewById(R.id.student_course);
    }

    /**
     * 刷新学生信息
     */
    public void refreshStudentInfo() {
        // The avatar loads only for a non-independent login that has a VCard. An empty avatar URI
        // or a missing avatar manager falls back to the bundled student_head drawable. Name and
        // course are then reloaded from the table cache whatever the login type.
        if (!independentLogin && mUserVCard != null) {
            if (mAvatorManager != null) {
                String _avatorFile = mAvatorManager.formatAvatorUri(mUserVCard);
                if (StringCompat.notEmpty(_avatorFile)) {
                    imageLoader.displayImage(UriForamt.formatUriHttp(_avatorFile), student_head, this.mImageLoaderListener);
                } else {
                    imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.student_head), student_head);
                }
            } else {
                imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.student_head), student_head);
            }
        }
        String studentName = LiteEdu.tableCache.readString("studentName");
        String studentCourse = LiteEdu.tableCache.readString("pointname");
        if (student_name != null) {
            student_name.setText(studentName);
        }
        if (student_course != null) {
            student_course.setText(studentCourse);
        }
    }

    public boolean isOpentPage;

    /**
     * The index is zero-based. It moves the gallery selection and also raises the adapter's page
     * limit, so the student can view pages up to this one.
     */
    public void setCurrentPageIndex(int index) {
        mGallery.setSelection(index);
        mGalleryAdatper.setLimitedPage(index);
        limitedPage = index;
        mGalleryAdatper.notifyDataSetChanged();

    }

    /**
     * Reloads every StudentEvent row and rebuilds studentEventList in place. That list is the same
     * instance the adapter already holds, so notifyDataSetChanged shows the change. If the query
     * fails, the list stays empty and the totals stay at zero.
     */
    public void refreshActivityList() {
        DbUtils dbs = DbUtilCompat.getDbUtils();
        List<StudentEvent> list = null;
        try {
            list = dbs.findAll(Selector.from(StudentEvent.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (studentEventList != null) {
            studentEventList.clear();
        }
        totalScore = 0;
        count = 0;
        average = 0;

        if (studentEventList != null) {
            if (list != null) {
                // 倒序加入，最新的事件排在前面
                for (int j = list.size() - 1; j >= 0; j--) {

                    studentEventList.add(list.get(j));
                }
            }


            // Only events of type 0 with a non-null result count toward the score, and that result
            // must parse as a float. The average is recomputed after each row and formatted to one
            // decimal. For example, results 80, 90 and 95 give a total of 265, a count of 3 and an
            // average of 88.33, shown as "88.3".
            for (StudentEvent studentEvent : studentEventList) {
                if (studentEvent.eventType == 0) {
                    String result = studentEvent.eventresults;
                    if (result != null) {
                        score = Float.parseFloat(result);
                        totalScore += score;
                        count++;
                        average = totalScore / count;
                        DecimalFormat df = new DecimalFormat("0.0");
                        averageStr = df.format(average);
                    }
                }
            }
            if (mClassroomActivitiesAdapter == null && lv_activities != null) {
                mClassroomActivitiesAdapter = new ClassroomActivitiesAdapter(getActivity(), studentEventList);
                lv_activities.setAdapter(mClassroomActivitiesAdapter);
            } else {
                mClassroomActivitiesAdapter.notifyDataSetChanged();
            }

            // averageStr stays null until the first scored event has been seen; until then the
            // label shows "0.0".
            if (averageStr == null && tv_average_score != null) {

                tv_average_score.setText("0.0");

            } else {
                if (tv_average_score != null) {
                    tv_average_score.setText(averageStr);
                }

            }
        }
    }

    /**
     * 填充课堂信息
     */
    private void initListView(View views) {
        // The adapter is bound to this empty list now. refreshActivityList later fills the same
        // list rather than replacing it.
        studentEventList = new ArrayList<StudentEvent>();
        if (lv_activities != null) {
            mClassroomActivitiesAdapter = new ClassroomActivitiesAdapter(getActivity(), studentEventList);
            lv_activities.setAdapter(mClassroomActivitiesAdapter);
        }


        lv_activities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter stores each row's event bean as a view tag under
                // R.id.studentEventBean; rows without a tag are ignored. Type 0 goes to
                // onClikStudentEvent, type 1 opens the external exercise editor, type 6 resubmits
                // a photo, and type 3 opens a material item. Other types do nothing.
                StudentEvent studentEvent = (StudentEvent) view.getTag(R.id.studentEventBean);
                if (studentEvent != null) {
                    if (studentEvent.getEventType() == 0) {
                        stuEventOnItemClickListener.onClikStudentEvent(studentEvent.getEventId(), studentEvent.getEventName());
                    } else if (studentEvent.getEventType() == 1) {
                        Platform<PlatfromItem, Context> platformManager = Platform.getInstance();
                        // If the account's platform matches one whose prefix is "3", the editor
                        // opens on any device. Any other matched platform, or no platform stored
                        // at all, opens it only on tablets. A stored platform that matches nothing
                        // opens nothing. Each launch sets "acNotipad" to "true", and
                        // onActivityResult sets it back to "false".
                        String _accountPlatForm = Lite.tableCache.readString("com.calvetro.iischool.ACCOUNT_FLATFORM");
                        if (StringCompat.notEmpty(_accountPlatForm)) {
                            PlatfromItem _platfrom = platformManager.matchingPlatform(_accountPlatForm, null);
                            if (_platfrom != null) {
                                if (_platfrom.getIiprefix().equals("3")) {
                                    startActToEdit(null, EXERCISE, null, studentEvent.getEventId());
                                    Lite.tableCache.saveString("acNotipad", "true");
                                } else {
                                    boolean isTablet = CommonTool.isTablet(getActivity());
                                    if (isTablet == true) {
                                        startActToEdit(null, EXERCISE, null, studentEvent.getEventId());
                                        Lite.tableCache.saveString("acNotipad", "true");
                                    }
                                }
                            }
                        } else {
                            boolean isTablet = CommonTool.isTablet(getActivity());
                            if (isTablet == true) {
                                startActToEdit(null, EXERCISE, null, studentEvent.getEventId());
                                Lite.tableCache.saveString("acNotipad", "true");
                            }
                        }
                    } else if (studentEvent.getEventType() == 6) {
                        stuEventOnItemClickListener.repeatsubmitphoto(studentEvent.getEventId(), studentEvent.eventName, studentEvent.getEventresults());
                    } else if (studentEvent.getEventType() == 3) {
                        stuEventOnItemClickListener.onClickMaterialItem(studentEvent.getEventId(), studentEvent.getEventresults());
                    }
                }
            }
        });
    }

    private static final int SELF_PROBE = 0;

    /**
     * Delegates to the adapter, which maps a task id to its row position in the list.
     */
    public int findUpdateViewPosition(String tasikId) {
        return mClassroomActivitiesAdapter.getupdataPosition(tasikId);
    }

    /**
     * Converts an adapter position into a child index of the visible rows. With the first visible
     * row at 5, position 7 becomes child 2. Positions above the visible window are skipped. A
     * position past the last visible row makes getChildAt return null, and that null is passed on
     * to the adapter unchanged.
     */
    public void updateView(int indexClient, int commit) throws NullPointerException {

        int visiblePosition = lv_activities.getFirstVisiblePosition();
        if (indexClient - visiblePosition >= 0) {
            View view = lv_activities.getChildAt(indexClient
                    - visiblePosition);
            mClassroomActivitiesAdapter.updateView(view, indexClient, commit);
        }
    }

    /**
     * Picks the gallery view by device. The gallery is shown for an independent trace class ("y").
     * Otherwise it is hidden only when the account's platform matches one with prefix "3". The
     * adapter shares imageUrlList and galleryViews with this fragment, so changes here reach it
     * once notifyDataSetChanged is called.
     */
    private void initGallery(View views) {
        if (CommonTool.isTablet(getActivity())) {
            mGallery = (CoverFlow) views.findViewById(R.id.gallery_pad);
        } else {
            mGallery = (CoverFlow) views.findViewById(R.id.gallery);
        }

        String isindependTraceClass = Lite.tableCache.readString("isindependTraceClass");
        if (isindependTraceClass != null && isindependTraceClass.equals("y")) {
            mGallery.setVisibility(View.VISIBLE);
        } else {
            Platform<PlatfromItem, Context> platformManager = Platform.getInstance();
            String _accountPlatForm = Lite.tableCache.readString("com.calvetro.iischool.ACCOUNT_FLATFORM");
            if (StringCompat.notEmpty(_accountPlatForm)) {
                PlatfromItem _platfrom = platformManager.matchingPlatform(_accountPlatForm, null);
                if (_platfrom != null) {
                    if (_platfrom.getIiprefix().equals("3")) {
                        mGallery.setVisibility(View.GONE);
                    } else {
                        mGallery.setVisibility(View.VISIBLE);
                    }
                } else {
                    mGallery.setVisibility(View.VISIBLE);
                }
            } else {
                mGallery.setVisibility(View.VISIBLE);
            }
        }

        mGalleryAdatper = new StudentImageAdapter(getActivity(), imageUrlList, galleryViews);

        mGallery.setAdapter(mGalleryAdatper);
        mGallery.setAnimationDuration(1000);

        // Opens the full-screen pager with every URL, the tapped position and the current page
        // limit. Taps are ignored while the gallery shows the single placeholder page. isOpentPage
        // records that the pager was opened.
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!showDefaultPage) {
                    Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                    intent.putExtra("imglist", imageUrlList);
                    intent.putExtra("image_position", position);
                    intent.putExtra("limited_page", limitedPage);
                    isOpentPage = true;
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 处理服务器返回
     *
     * @param dataBean 接收的数据类，内含pid值和业务对应参数
     * @param data     接收到的二进制数据
     */
    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        // Dispatches on the command id. Every params lookup below casts the value straight to the
        // expected type, so a value of a different type throws ClassCastException.
        switch (dataBean.getPid()) {

            case YJSCommandType.CMD_TYPE_TEACHER_JISHICE:
            case YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO:
            case YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU:
            case YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED:
                // For the four task commands, a reply with ret 1 is only checked for a "ptaskid"
                // parameter, and a toast appears when it or the whole params map is missing. Any
                // other ret is ignored.
                if (dataBean.getRet() == 1) {
                    HashMap<String, Object> params = dataBean.getParams();
                    if (params != null) {

                        Object obj = params.get("ptaskid");
                        if (obj != null) {
                            String taskId = (String) obj;
                        } else {
                            ToastUtils.showToast(getActivity(), "缺少协议参数");
                        }

                    } else {
                        ToastUtils.showToast(getActivity(), "缺少协议参数");
                    }
                }
                break;
            // 反馈按钮状态
            case YJSCommandType.CMD_TYPE_BBT_STUDENTSLEFCZ: {
                // pstate 1 shows the single feedback button, and ptype picks its image and the
                // rtype sent on tap; pstate 0 hides it. Both values must be present, because
                // unboxing a missing value throws. Tapping sets rtype before sending, so
                // setSendDataHashMap reads the matching type. Types 1 and 2 hide the button on
                // tap; type 3 leaves it visible.
                int pstate = (Integer) dataBean.getParams().get("pstate");
                int ptype = (Integer) dataBean.getParams().get("ptype");
                if (pstate == 1) {
                    studentactionimg.setVisibility(View.VISIBLE);
                    if (ptype == 1) { // 赞同
                        studentactionimg.setBackgroundResource(R.drawable.bbt_float_prise);
                        studentactionimg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                studentactionimg.setVisibility(View.GONE);
                                rtype = 1;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_CLICKSELF_OPERATION, null);
                            }
                        });
                    } else if (ptype == 2) {
                        studentactionimg.setBackgroundResource(R.drawable.bbt_float_preview);
                        studentactionimg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                studentactionimg.setVisibility(View.GONE);
                                rtype = 2;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_CLICKSELF_OPERATION, null);
                            }
                        });
                    } else if (ptype == 3) { // 截屏
                        studentactionimg.setBackgroundResource(R.drawable.bbt_float_cut);
                        studentactionimg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rtype = 3;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_CLICKSELF_OPERATION, null);
                            }
                        });
                    }
                } else if (pstate == 0) {
                    studentactionimg.setVisibility(View.GONE);
                }
                break;
            }
            // 翻页
            case YJSCommandType.CMD_TYPE_PAGE_CHANGED: {
                HashMap<String, Object> plHp = dataBean.getParams();
                // "ppage" is used as a zero-based index directly, unlike "ppagenum" in the next
                // case.
                Integer ppage = (Integer) plHp.get("ppage");
                if (ppage != null) {
                    int page = ppage.intValue();
                    limitedPage = page;
                    mGallery.setSelection(page);
                    mGalleryAdatper.setLimitedPage(page);
                    mGalleryAdatper.notifyDataSetChanged();
                }
                break;
            }
            // 页码更新
            case YJSCommandType.CMD_TYPE_STUDENT_PAGE_FLIP: {
                HashMap<String, Object> params1 = dataBean.getParams();

                // "ppagenum" is one-based, so page 3 selects index 2 and sets the limit to 2.
                // Before that, imageUrlList is refilled from pageImgUrlList so the gallery shows
                // the full current set of pages.
                Integer pagenum = (Integer) params1.get("ppagenum");
                imageUrlList.clear();
                imageUrlList.addAll(pageImgUrlList);
                if (pagenum != null) {
                    int page = pagenum.intValue();
                    limitedPage = page - 1;
                    mGallery.setSelection(page - 1);
                    mGalleryAdatper.setLimitedPage(page - 1);
                    mGalleryAdatper.notifyDataSetChanged();
                }
                break;
            }
            // 单页缩略图更新
            case YJSCommandType.CMD_TYPE_PAGE_ANIMATION_CHANGED: {
                HashMap<String, Object> params1 = dataBean.getParams();
                // Replaces one page's thumbnail. The page index is used on both imageUrlList and
                // galleryViews without a bounds check, so it must be valid for both lists, or set
                // and get throw IndexOutOfBoundsException. The current drawable must be a
                // BitmapDrawable.
                Integer pagenum1 = (Integer) params1.get("ppage");
                String url = (String) params1.get("purl");
                if (pagenum1 != null && url != null && mGallery != null) {
                    int page = pagenum1.intValue();
                    if (imageUrlList.size() != 0) {
                        imageUrlList.set(page, url);
                    }
                    if (galleryViews != null && galleryViews.size() != 0) {
                        ImageView view = galleryViews.get(page);
                        if (view != null) {
                            if (view.getDrawable() != null) {
                                Bitmap bm = ((BitmapDrawable) view.getDrawable()).getBitmap();
                                // The old drawable is cleared from the view before the new image
                                // is loaded into it.
                                view.setImageDrawable(null);
                                if (bm.isRecycled()) {
                                    bm.recycle();
                                }
                            }
                            if (mGalleryAdatper != null) {
                                // An OutOfMemoryError while loading one thumbnail is caught, so
                                // that page keeps an empty view instead of crashing the screen.
                                try {
                                    mGalleryAdatper.loadImageAsyn(url, view, 0);
                                } catch (OutOfMemoryError e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                }
                break;
            }
            // 分组信息
            case YJSCommandType.CMD_TYPE_STUDENT_GETFINAL_GROUP:
            case YJSCommandType.CMD_TYPE_TEACHER_STUDENT_GROUPINFO: {
                // Two passes over the group rows. The first pass finds the current student's own
                // row, stores its group id under "groupid" in the table cache, and puts the row
                // first in studentList. The second pass needs that group id to collect the other
                // members. With group values "2", "2" and "1" and the student in the first row,
                // groupid becomes "2" and only the second row's name is collected. If the student
                // has no row, groupid stays "", so only rows whose group is "" match.
                ArrayList<HashMap> hashMapList = (ArrayList<HashMap>) dataBean.getParams().get("pgroupinfo");
                ArrayList<String> groupStudentList = new ArrayList<String>();
                if (this.studentList != null) {
                    this.studentList.clear();
                }
                String groupid = "";
                String studentid = Lite.tableCache.readString("studentId");
                for (HashMap map : hashMapList) {
                    String pstudentid = (String) map.get("pstudentid");
                    String pgroupname = (String) map.get("pgroupname");
                    String pstudentname = (String) map.get("pstudentname");
                    String pgroupid = (String) map.get("pgroup");
                    if (studentid.equals(pstudentid)) {
                        groupid = pgroupid;
                        LiteEdu.tableCache.saveString("groupid", groupid);
                        this.studentList.add(map);
                    }
                }
                for (HashMap map : hashMapList) {
                    String pstudentid = (String) map.get("pstudentid");
                    String pgroupname = (String) map.get("pgroupname");
                    String pstudentname = (String) map.get("pstudentname");
                    String pgroupid = (String) map.get("pgroup");
                    if (!studentid.equals(pstudentid) && groupid.equals(pgroupid)) {
                        groupStudentList.add(pstudentname);
                        this.studentList.add(map);
                    }
                }
                if (isTable) {
                    // A group id of "0" is shown with the unassigned label "未分"; any other id,
                    // including "", is shown as it is.
                    if (groupid != null && !groupid.equals("0")) {
                        showRandomGroupInfo(groupid, groupStudentList);
                    } else {
                        showRandomGroupInfo("未分", groupStudentList);
                    }
                }
                break;
            }
            // 分组状态
            case YJSCommandType.CMD_TYPE_NOTIC_STUDENT_GROUP_DATE:
                if (isTable) {
                    // Stores the grouping state as a string under "isgroup". initMainFragment and
                    // showRandomGroupInfo read it later. State 0 hides the random-group panel, and
                    // any other value shows it.
                    int state = (Integer) dataBean.getParams().get("pstate");
                    LiteEdu.tableCache.saveString("isgroup", String.valueOf(state));
                    if (state == 0) {
                        random_group_info.setVisibility(View.GONE);
                    } else {
                        random_group_info.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // 选择分组结果
            case YJSCommandType.CMD_TYPE_STUDENT_SENDGROUPTO_SERVICE:
                // Success closes the selection dialog and shows the group the student picked,
                // taken from selectgroupid as set in the dialog callback. This reply assumes
                // showGroupSelectDialog has already created groupSelectDialog.
                int result = dataBean.getRet();
                if (result == 1) {
                    groupSelectDialog.cancel();
                    if (isTable) {
                        showGroupInfo(selectgroupid);
                    }
                }
                break;
            // 同步结果
            case YJSCommandType.CMD_TYPE_STUDNET_SYNCHRONOUS:
                // ret 0 stops the spinner at once. Other results leave it spinning until the
                // 10-second runnable or the end of the animation.
                if (dataBean.getRet() == 0) {
                    stopsynchronAnimate();
                }
                break;
        }
    }

    @Override
    public String getSendLoadingMsg(int sendCmdType) {
        return null;
    }

    /**
     * 获取发送的数据集合
     *
     * @param data        需要封装的参数
     * @param sendCmdType 指令Pid
     * @param sendHashMap 保存数据的map集合
     */
    @Override
    public void setSendDataHashMap(Object data, int sendCmdType, HashMap<String, Object> sendHashMap) {
        // Fills the request map for an outgoing command, casting data to the type that command
        // expects. For most cases a null data leaves the map without those keys. The statistic
        // case has no null check, so it needs real data. The page-flip case always sends rpage 1.
        // The student id and name come from the table caches, and rtype comes from the button
        // tapped last.
        switch (sendCmdType) {
            case YJSCommandType.CMD_TYPE_TEACHER_PAGE_FLIP:
                sendHashMap.put("rpage", 1);
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_JISHICE: {
                Feedback feedback = (Feedback) data;
                if (feedback != null) {
                    sendHashMap.put("rtaskid", feedback.getFeedbackTaskid());
                    sendHashMap.put("rtype", feedback.getType());
                }
                break;
            }
            case YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED:
                if (data != null) {
                    sendHashMap.put("ractivityid", ((Practice) data).getPracticeId());
                    sendHashMap.put("rstatus", 1);
                    sendHashMap.put("rfiletype", "tbk");
                }
                break;

            case YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU:
                if (data != null) {
                    sendHashMap.put("rprobeid", ((Probe) data).getProbeId());
                }
                break;
            //试卷完成
            case YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO:
                if (data != null) {
                    sendHashMap.put("rtestid", ((Exam) data).getExamId());
                }
                break;
            case YJSCommandType.CMD_TYPE_SIMPLE_STATISTIC: {
                Teacher_MainFragment.ExamStatistic statistic = (Teacher_MainFragment.ExamStatistic) data;
                sendHashMap.put("rtype", statistic.type);
                // The question, user and option keys are sent with explicit null values rather
                // than left out.
                sendHashMap.put("rtestid", statistic.exam.examId);
                sendHashMap.put("rquestionid", null);
                sendHashMap.put("ruserid", null);
                sendHashMap.put("roptionkey", null);
                break;
            }
            case YJSCommandType.CMD_TYPE_STUDNET_SYNCHRONOUS: {
                String stuid = Lite.tableCache.readString("studentId");
                sendHashMap.put("rstudentid", stuid);
                break;
            }
            case YJSCommandType.CMD_TYPE_BBT_CLICKSELF_OPERATION:
                sendHashMap.put("rstudentid", Lite.tableCache.readString("studentId"));
                sendHashMap.put("rstudentname", LiteEdu.tableCache.readString("studentName"));
                sendHashMap.put("rtype", rtype);
                break;
        }
    }

    public void setStuEventOnItemClickListener(StudentEventOnItemClickListener stuEventOnItemClickListener) {
        this.stuEventOnItemClickListener = stuEventOnItemClickListener;
    }

    /**
     * Callbacks the host implements. The list click handler calls the first three, onClick calls
     * onClickNet for the web button, and onActivityResult calls the last two after the exercise
     * editor returns.
     */
    public static interface StudentEventOnItemClickListener {
        public void onClikStudentEvent(String eventId, String eventName);

        public void onClickMaterialItem(String eventId, String jsondata);

        public void repeatsubmitphoto(String eventid, String eventname, String state);

        public void onActivityReasultPracetice(Intent data);

        public void onClickNet();

        public void onClicacNotipad();

    }


    /**
     * Moves only the gallery selection. Unlike setCurrentPageIndex, it does not change limitedPage
     * or the adapter's limit.
     */
    public void changePageNum(int pageNum) {
        mGallery.setSelection(pageNum);
    }

    /**
     * A missing or zero "ppagecount" switches to placeholder mode: the adapter loads a default
     * page and one blank ImageView is added, 200 px square on phones or 185 dp on tablets. No code
     * here sets showDefaultPage back to false. Otherwise the page zip is downloaded, and a missing
     * "ppageurl" returns early, which also skips the group setup below.
     */
    public void initMainFragment(HashMap data) {
        int ppagecount = 0;
        if (data.get("ppagecount") != null) {
            ppagecount = (Integer) data.get("ppagecount");
        }
        if (ppagecount == 0) {
            showDefaultPage = true;
        }
        if (showDefaultPage) {
            this.mGalleryAdatper.setLoadDefaultPage(true);
            ImageView imageView = new ImageView(getActivity());
            int img_width = 200;
            int img_height = 200;
            if (CommonTool.isTablet(getActivity())) {
                img_width = DensityUtil.dip2px(getActivity(), 185f);
                img_height = DensityUtil.dip2px(getActivity(), 185f);
            }
            imageView.setLayoutParams(new Gallery.LayoutParams(img_width, img_height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            galleryViews.add(imageView);
            mGalleryAdatper.notifyDataSetChanged();
        } else {
            String ppageurl = (String) data.get("ppageurl");
            if (ppageurl == null) {
                return;
            }
            downloadPageZip(ppageurl);
        }

        // Runs only when the cached "isgroup" is "1". It replaces studentList with the "pstudents"
        // rows as given, then finds the group id and the other members with the same two passes as
        // the group-info command. Unlike that command, it does not add rows to studentList.
        String isgroup = LiteEdu.tableCache.readString("isgroup");
        if (isgroup != null && isgroup.equals("1")) {
            this.studentList = (ArrayList<HashMap>) data.get("pstudents");
            if (isTable) {
                ArrayList<String> groupStudentList = new ArrayList<String>();
                String groupid = "";
                String studentid = Lite.tableCache.readString("studentId");
                for (HashMap map : studentList) {
                    String pstudentid = (String) map.get("pstudentid");
                    String pgroupid = (String) map.get("pgroup");
                    if (studentid.equals(pstudentid)) {
                        groupid = pgroupid;
                        LiteEdu.tableCache.saveString("groupid", groupid);
                    }
                }
                for (HashMap map : studentList) {
                    String pstudentid = (String) map.get("pstudentid");
                    String pstudentname = (String) map.get("pstudentname");
                    String pgroupid = (String) map.get("pgroup");
                    if (!studentid.equals(pstudentid) && groupid.equals(pgroupid)) {
                        groupStudentList.add(pstudentname);
                    }
                }
                if (groupid != null && !groupid.equals("0")) {
                    showRandomGroupInfo(groupid, groupStudentList);
                } else {
                    showRandomGroupInfo("未分", groupStudentList);
                }
            }
        }
    }

    /**
     * Rebuilds pageImgUrlList from each map's "purl". imageUrlList does not change until a
     * page-flip command copies this list into it.
     */
    public void initPageData(ArrayList<HashMap> ppage) {
        this.pageImgUrlList.clear();
        for (HashMap map : ppage) {
            String url = (String) map.get("purl");
            pageImgUrlList.add(url);
        }
        if (mGalleryAdatper != null) {
            mGalleryAdatper.notifyDataSetChanged();
        }
    }

    /**
     * Appends "/0.zip" to the given base, so a base U downloads U/0.zip into the "page" cache
     * directory. Any existing page cache is deleted. Both image-loader caches are cleared, because
     * new pages reuse the same file names such as "01.jpg", and cached bitmaps under those names
     * would otherwise be shown again. The handler's case 1 starts the unzip.
     */
    public void downloadPageZip(String url) {
        url = url + "/0.zip";
        CoursewareDownloader manager = new CoursewareDownloader(getActivity());
        File localFile = CommonTool.getDiskCacheDir(getActivity(), "page");

        if (!localFile.exists()) {
            localFile.mkdirs();
        } else {
            File localPath = CommonTool.getDiskCacheDir(getActivity(), "page");
            FileUtils.deleteQuietly(localPath);
        }
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        manager.download(1, localFile.getPath() + "/page.zip", url, handler);
    }

    private StudentViewPageFragment studentViewPageFragment;
    /**
     * When true, refreshStudentInfo skips the avatar and refreshStudentName skips the class line.
     */
    private boolean independentLogin;

    /**
     * Created with no Looper argument, so it runs messages on the thread that constructs the
     * fragment. That is why saveFileRunnable sends its list updates through it. Message 0
     * refreshes the gallery, 1 unzips on a new thread, and 2 resets and cancels the
     * TranslateAnimation carried in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Student_MainFragment.this.mGalleryAdatper.notifyDataSetChanged();
                    break;
                case 1:
                    // 课件页压缩包下载完成后解压
                    new Thread(saveFileRunnable).start();
                    break;
                case 2:
                    TranslateAnimation anim = (TranslateAnimation) msg.obj;
                    if (anim != null) {
                        anim.reset();
                        anim.cancel();
                    }
                    break;
            }
        }
    };
    /**
     * Rows of the current student's group, with the student's own row first when filled by the
     * group-info command.
     */
    public ArrayList<HashMap> studentList = new ArrayList<HashMap>();
    /**
     * True while the gallery shows only the placeholder page; it also blocks gallery taps.
     */
    boolean showDefaultPage = false;

    private Runnable saveFileRunnable = new Runnable() {
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public void run() {
            // prepare() gives this worker thread its own Looper, which is quit at the end so the
            // thread can finish.
            Looper.prepare();
            try {
                File localPath = CommonTool.getDiskCacheDir(context, "page");
                int size = ZipCompressor.unZip(localPath.getPath() + "/page.zip", localPath.getPath());
                final ArrayList<String> pageUrls = new ArrayList<String>();
                String localPagePath = localPath.getPath() + "/";

                File root = new File(localPagePath);
                File[] files = root.listFiles();
                if (size > 0) {
                    // 一位数的页名补零并统一为jpg
                    for (File file : files) {
                        String oldName = "";
                        if (file.getName().endsWith("jpg") || file.getName().endsWith("png") || file.getName().endsWith("jpge")) {
                            if (file.getName().endsWith("jpge")) {
                                // The five-character suffix is stripped from "jpge" names, and
                                // four characters from "jpg" and "png" names, leaving only the
                                // page number.
                                oldName = file.getName().substring(0, file.getName().length() - 5);
                            } else {
                                oldName = file.getName().substring(0, file.getName().length() - 4);
                            }

                            if (oldName.length() == 1) {
                                String newName = localPath.getPath() + "/" + "0" + oldName + ".jpg";
                                file.renameTo(new File(newName));
                            }
                        }
                    }
                }
                for (int j = 1; j <= size; j++) {
                    if (j < 10) {
                        pageUrls.add("file://" + localPath.getPath() + "/" + "0" + j + ".jpg");
                    } else {
                        pageUrls.add("file://" + localPath.getPath() + "/" + j + ".jpg");
                    }
                }
                // The lists shared with the gallery adapter are changed only inside this posted
                // task, which runs on the handler's thread. post and sendEmptyMessage go into the
                // same queue in that order, so message 0 refreshes the adapter only after the
                // lists and views are filled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pageImgUrlList.clear();
                        pageImgUrlList.addAll(pageUrls);
                        imageUrlList.addAll(pageImgUrlList);
                        for (int i = 0; i < pageImgUrlList.size(); i++) {
                            // One fixed-size thumbnail view is made per page, 200 px on phones and
                            // 185 dp on tablets, so galleryViews stays index-matched with the page
                            // list.
                            ImageView imageView = new ImageView(getActivity());
                            int img_width = 200;
                            int img_height = 200;
                            if (CommonTool.isTablet(getActivity())) {
                                img_width = DensityUtil.dip2px(getActivity(), 185f);
                                img_height = DensityUtil.dip2px(getActivity(), 185f);
                            }
                            imageView.setLayoutParams(new Gallery.LayoutParams(img_width, img_height));
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            galleryViews.add(imageView);
                        }
                    }
                });

                handler.sendEmptyMessage(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Looper.myLooper().quit();
        }
    };

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the group button exists only on the tablet layout.
        if (view.getId() == R.id.bt_note) {
            ((TraceClassActivity) getActivity()).openNote();
        } else if (view.getId() == R.id.bt_internet) {
            stuEventOnItemClickListener.onClickNet();

        } else if (view.getId() == R.id.synchronous_button) {
            // 同步旋转动画
            operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.synonronous);
            LinearInterpolator lin = new LinearInterpolator(); //设置插值器
            operatingAnim.setInterpolator(lin);
            if (operatingAnim != null) {
                synchronous_imagview.startAnimation(operatingAnim);
            }

            this.onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDNET_SYNCHRONOUS, null);
            synchronous_imagview.setEnabled(false);
            operatingAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // 超时未收到结果则提示同步失败
                    handler.postDelayed(runnable, 10000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.removeCallbacks(runnable);
                }
            });

        } else if (view.getId() == R.id.student_head) {
            // 头像点击无操作
        } else if (view.getId() == R.id.modify_group) {

            // Reopens the selection dialog with the last group list that was passed to
            // showGroupSelectDialog.
            showGroupSelectDialog(pgroupinfoLists);
        }
    }

    /**
     * The sync timeout: stops the spinner and shows the failure message.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            stopsynchronAnimate();
            ToastUtils.showLongToast(getActivity(), getString(R.string.st_synchronization_failure));
        }
    };

    /**
     * Hides the chosen-group panel. The random-group panel follows the cached "isgroup": "0" hides
     * it, "1" shows it, and any other value leaves it as it is. Group "2" shows "2组". Member names
     * are joined with "、" and the trailing one is removed, so A and B give "A、B". An empty list
     * hides the member line. An open selection dialog is closed with a toast saying the teacher
     * has finished grouping.
     */
    public void showRandomGroupInfo(String groupid, ArrayList<String> groupStudentList) {
        selected_group_info.setVisibility(View.GONE);
        if ("0".equals(LiteEdu.tableCache.readString("isgroup"))) {
            random_group_info.setVisibility(View.GONE);
        } else if ("1".equals(LiteEdu.tableCache.readString("isgroup"))) {
            random_group_info.setVisibility(View.VISIBLE);
        }
        top_textView.setText(groupid + "组");
        middle_textView.setText(groupid + "组");
        StringBuffer studentList = new StringBuffer();
        for (String studentname : groupStudentList) {
            studentList.append(studentname + "、");
        }
        if (studentList.length() <= 0) {
            bottom_textView.setVisibility(View.GONE);
        } else {
            bottom_textView.setVisibility(View.VISIBLE);
            bottom_textView.setText(studentList.deleteCharAt(studentList.length() - 1));
        }
        if (groupSelectDialog != null && groupSelectDialog.isShowing()) {
            groupSelectDialog.dismiss();
            ToastUtils.showToast(getActivity(), "教师已完成分组");
        }
    }

    /**
     * Shows only the student's own choice, built from the id set in the dialog callback.
     */
    public void showGroupInfo(String groupid) {
        selected_group_info.setVisibility(View.VISIBLE);
        random_group_info.setVisibility(View.GONE);
        selected_group.setText("你已经选择加入" + groupid + "组");
    }

    /**
     * Set each time showGroupSelectDialog is called, and reused by the modify-group button.
     */
    ArrayList<HashMap> pgroupinfoLists;

    /**
     * Any dialog already showing is dismissed before a new one is built. Choosing a group stores
     * its id and sends the selection command. The dialog closes only when the server replies with
     * ret 1.
     */
    public void showGroupSelectDialog(ArrayList<HashMap> pgroupinfoList) {
        pgroupinfoLists = pgroupinfoList;
        if (groupSelectDialog != null) {
            if (groupSelectDialog.isShowing()) {
                groupSelectDialog.dismiss();
            }
        }
        groupSelectDialog = new GroupSelectDialog(getActivity(), pgroupinfoList);
        groupSelectDialog.setCanceledOnTouchOutside(false);
        groupSelectDialog.setOnGroupSelectedClickListener(new GroupSelectDialog.OnGroupSelectedClickListener() {
            @Override
            public void onGroupSelectedClick(int position, String groupId, String groupName) {
                selectgroupid = groupId;

                Student_MainFragment.this.onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_SENDGROUPTO_SERVICE, null);
            }
        });
        groupSelectDialog.show();
    }

    /**
     * Returns the live list, not a copy, so caller changes reach the gallery data.
     */
    public ArrayList<String> getPageImgUrlList() {
        return pageImgUrlList;
    }

    public ArrayList<String> getImageUrlList() {
        return imageUrlList;
    }

    /**
     * Stops the spin and enables the sync button again.
     */
    public void stopsynchronAnimate() {
        synchronous_imagview.clearAnimation();
        synchronous_imagview.setEnabled(true);
    }

    /**
     * Launches a fixed external activity component. cmdType 0 gathers every "purl" from dataBean's
     * "pprobe" list, so it requires a non-null dataBean, and starts with request code 0. EXERCISE
     * builds the document path PATH_CLASSACTION + taskid + ".tbk" (task "42" gives
     * PATH_CLASSACTION followed by "42.tbk") and starts with request code 2. Any other cmdType
     * launches nothing.
     */
    protected void startActToEdit(NetWorkDataBean dataBean, int cmdType, String url, String taskid) {
        ComponentName cn = new ComponentName("EldeZa.EldeZa",
                "eldeza.MainActivity");
        Intent intent = new Intent();
        String[] strFiles = null;
        intent.setComponent(cn);
        switch (cmdType) {
            case 0:
                ArrayList probeList = (ArrayList) dataBean.getParams().get("pprobe");
                strFiles = new String[probeList.size()];
                for (int i = 0; i < probeList.size(); i++) {
                    String probeUrl = (String) ((HashMap) probeList.get(i)).get("purl");
                    strFiles[i] = probeUrl;
                }
                intent.putExtra(AppConstant.IntentType_Key, AppConstant.IntentType_Probe);
                intent.putExtra(AppConstant.IntentProbe_Argument_Files_Key, strFiles);
                break;
            case EXERCISE:
                String taskurl = TraceBookInfo.PATH_CLASSACTION + taskid
                        + ".tbk";
                strFiles = new String[1];
                strFiles[0] = taskurl;
                intent.putExtra(AppConstant.IntentType_Key, AppConstant.IntentType_Exercise);
                intent.putExtra(AppConstant.IntentExercise_Argument_Document_Key, taskurl);
                break;
        }
        switch (cmdType) {
            case SELF_PROBE:
                startActivityForResult(intent, 0);
                break;
            case EXERCISE:
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Only request code 2, the exercise editor, is handled. It resets "acNotipad", notifies the
     * host, and forwards the result intent when there is one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            Lite.tableCache.saveString("acNotipad", "false");
            stuEventOnItemClickListener.onClicacNotipad();
            if (data != null) {
                stuEventOnItemClickListener.onActivityReasultPracetice(data);
            }
        }
    }

    /**
     * Creates the floating button and its three sub-buttons only once, rebuilding each only after
     * closefolatingbtn has nulled it. Every call restores the icons and the enabled state. Each
     * sub-button disables itself after one tap and sends the click command with its rtype: preview
     * 2, cut 3 and praise 1. The menu lists them as cut, praise and preview.
     */
    public void initstudentfloatbox(final Activity context) {
        if (icon == null) {
            icon = new Button(context);
        }
        icon.setBackgroundResource(R.drawable.bbt_float_show);
        // 悬浮主按钮
        if (actionButton == null) {
            actionButton = new FloatingActionButton.Builder(context).
                    setContentView(icon).
                    build();
        }
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(context);
        if (itemIcon == null) {
            itemIcon = new Button(context);
            button1 = itemBuilder
                    .setContentView(itemIcon).build();
        }
        itemIcon.setBackgroundResource(R.drawable.bbt_float_preview);
        itemIcon.setEnabled(true);
        itemIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemIcon.setEnabled(false);
                itemIcon.setBackgroundResource(R.drawable.bbt_float_nopreview);
                rtype = 2;
                Student_MainFragment.this.onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_CLICKSELF_OPERATION, null);
            }
        });
        if (itemIcon1 == null) {
            itemIcon1 = new Button(context);
            button2 = itemBuilder
                    .setContentView(itemIcon1).build();
        }
        itemIcon1.setBackgroundResource(R.drawable.bbt_float_cut);
        itemIcon1.setEnabled(true);
        itemIcon1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemIcon1.setEnabled(false);
                itemIcon1.setBackgroundResource(R.drawable.bbt_float_nocut);
                rtype = 3;
                Student_MainFragment.this.onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_CLICKSELF_OPERATION, null);
            }
        });


        if (itemIcon2 == null) {
            itemIcon2 = new Button(context);
            button3 = itemBuilder
                    .setContentView(itemIcon2).build();
        }
        itemIcon2.setBackgroundResource(R.drawable.bbt_float_prise);
        itemIcon2.setEnabled(true);
        itemIcon2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemIcon2.setEnabled(false);
                itemIcon2.setBackgroundResource(R.drawable.bbt_float_noprise);
                rtype = 1;
                Student_MainFragment.this.onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_CLICKSELF_OPERATION, null);
            }
        });

        if (actionMenu == null) {
            actionMenu = new FloatingActionMenu.Builder(context)
                    .addSubActionView(button2).addSubActionView(button3).addSubActionView(button1)
                    .attachTo(actionButton)
                    .setStateChangeListener(this)
                    .build();
        }
    }

    @Override
    public void onMenuOpened(FloatingActionMenu menu) {
        // Turns the button 45 degrees around its centre over 80 ms and keeps it there. Any running
        // rotation is cleared first so the two cannot overlap.
        mFlipAnimation = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(80);
        mFlipAnimation.setFillAfter(true);
        actionButton.clearAnimation();
        actionButton.startAnimation(mFlipAnimation);

    }

    @Override
    public void onMenuClosed(FloatingActionMenu menu) {
        // Reverses the open rotation from 45 degrees back to 0 with the same timing.
        mFlipAnimation = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(80);
        mFlipAnimation.setFillAfter(true);
        actionButton.clearAnimation();
        actionButton.startAnimation(mFlipAnimation);
    }

    /**
     * Requires initstudentfloatbox to have run, since actionMenu is used without a null check. The
     * detached views are nulled so the next initstudentfloatbox call builds new ones.
     */
    public void closefolatingbtn() {
        /** 判断悬浮按钮子项菜单是否展开，若展开则关闭  **/
        if (actionMenu.isOpen()) {
            actionMenu.close(true);
        }
        actionButton.detach();// 移除菜单
        icon = null;
        actionButton = null;
        itemIcon = null;
        itemIcon1 = null;
        itemIcon2 = null;
        actionMenu = null;
    }

    /**
     * true hides, false shows; any view not yet created is skipped.
     */
    public void hidefolatingbtn(boolean isClear) {
        if (actionButton != null) {
            if (isClear) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
            }
        }
        if (icon != null) {
            if (isClear) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
            }
        }
        if (itemIcon != null) {
            if (isClear) {
                itemIcon.setVisibility(View.GONE);
            } else {
                itemIcon.setVisibility(View.VISIBLE);
            }
        }
        if (itemIcon1 != null) {
            if (isClear) {
                itemIcon1.setVisibility(View.GONE);
            } else {
                itemIcon1.setVisibility(View.VISIBLE);
            }
        }
        if (itemIcon2 != null) {
            if (isClear) {
                itemIcon2.setVisibility(View.GONE);
            } else {
                itemIcon2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set by whichever feedback button was tapped, just before onSendCMD, and read by
     * setSendDataHashMap for the click command.
     */
    int rtype = 0;


}
