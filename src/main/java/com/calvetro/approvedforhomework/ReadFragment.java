/*
 * Loads the student submissions for one homework and class room and lets the teacher move through
 * them one at a time, praising, commenting on, rating or sharing the attachment currently in
 * focus. The working list, studictataworkEntyArrayList, stays in server order and is shared with
 * ReadHomeworkAdapter. A pinyin-sorted copy and its initial letters feed the roster popup. The
 * field index marks the focused submission. Scroll callbacks, roster picks and removals move it,
 * and every action reads it. The teacher's own attachments are parsed into a second list shown by
 * a toggle. initView must run before postWorkList, because the request callback writes to views
 * and adapters.
 */
package com.calvetro.approvedforhomework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.SortClass;
import com.calvetro.app.activity.CommentActivity;
import com.calvetro.app.activity.FragmentOnActivityResultBean;
import com.calvetro.app.activity.ShardUtilPopWindos;
import com.calvetro.app.notice.interfaces.PopWindosInterface;
import com.calvetro.app.notice.net.WorkNetNetWork;
import com.calvetro.approvedforhomework.adapter.ReadHomeworkAdapter;
import com.calvetro.compat.CasCompat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.work.CommentBean;
import com.calvetro.enty.work.ReadEnty;
import com.calvetro.enty.work.StudictataworkEnty;
import com.calvetro.enty.work.WorkAttachEnty;
import com.calvetro.enty.work.WorkEnty;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.lib_tools.ListItemScrollStateChangedListener;
import com.calvetro.lib_tools.popwindows.EvaluatePopWindows;
import com.calvetro.newwork.model.student.Teacherattachaddrlist;
import com.calvetro.previewwork.R;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.tweetwork.adapter.AssignmentAdapter;
import com.calvetro.tweetwork.fragment.BaseFragment;
import com.calvetro.tweetwork.listener.ViewScrollStateChangedListener;
import com.calvetro.video.LibSoundView_work;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The fragment passes itself to ReadHomeworkAdapter in initView, so the adapter can reach the
 * commentClick, evaluatePopWindowsClick and shardClick handlers below. The two empty listener
 * methods satisfy the interfaces.
 */
public class ReadFragment extends FragmentOnActivityResultBean implements View.OnClickListener, AdapterView.OnItemClickListener ,WorkClickInterface {
    String TAG = "ReadFragment";
    ContactSidebar contactSidebar;
    LinearLayout view;
    private TextView txtCurrentSelectedWord;
    Context context;
    ShardUtilPopWindos shardUtilPopWindos;
    String workId;
    String roomclassid;
    WorkNetNetWork workNetNetWork;
    StudictataworkEnty studictataworkEnty;
    WorkAttachEnty workAttachEnty;
    /**
     * Submissions in server order, shared with readHomeworkAdapter. postWorkList swaps in a new
     * list object, so every change is handed back to the adapter through setArrylist.
     */
    ArrayList<StudictataworkEnty> studictataworkEntyArrayList = new ArrayList<StudictataworkEnty>();
    OKCall okCall;
    ReadHomeworkAdapter readHomeworkAdapter;
    /**
     * A sorted copy of the submissions for the roster popup. Its positions differ from the working
     * list, so a roster pick is mapped back by stuid.
     */
    ArrayList<StudictataworkEnty> arrayList = new ArrayList<StudictataworkEnty>();
    /**
     * Uppercase initials in sorted order, one entry per run of equal initials. Example: sorted
     * initials A, A, B, D give [A, B, D].
     */
    ArrayList<String> letters = new ArrayList<String>();
    ReadWorkPopWindos readWorkPopWindos;
    private ListView teacher_work_listView;
    private TextView teacherwork_switch_tv;
    private RelativeLayout teacher_work;
    RelativeLayout mechanismwebLayout;
    View pop_tag;
    String contentCommente;
    /**
     * Read from the table cache once, when the fragment is constructed. onComment uses its sid as
     * the teacher id.
     */
    LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
    /**
     * Position of the focused submission in studictataworkEntyArrayList, not in the sorted copy.
     * Praise, comment, rating, share and adapter callbacks all read it.
     */
    int index = 0;
    boolean isOne;
    boolean isOnTouch = true;
    int oldVisibleItem = 0;
    int itemIndex = 0;
    boolean isShowTeacherWork = false;
    AssignmentAdapter teacherassignmentAdapter;
    private OverlayThread overlayThread = new OverlayThread();
    RelativeLayout teacherwork_switch_layout;
    NoDataBar mNoDataBar;
    EvaluatePopWindows evaluatePopWindows;
    /**
     * Screen size in pixels, filled by calWidthAndHeight before the adapter is built. itemHeight
     * is three quarters of the height.
     */
    int mWidth, mHeight;
    int downDistance;
    int upDistance;
    int moveDistance;
    int itemHeight;
    /**
     * A message with what == 1 hides the floating letter view. Any other message is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    txtCurrentSelectedWord.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The student submission list. Its scroll listener drives the focus index.
     */
    ListView workListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated layout is kept in a field. When the fragment view is recreated, the same
        // view is returned, and setup plus the first request run only once per fragment instance.
        if (view == null) {
            view = (LinearLayout) inflater.inflate(R.layout.activity_read_homework, null);
            context = mActivity;
            // This must run before initView, because the adapter is built with mWidth and
            // itemHeight.
            calWidthAndHeight(context.getApplicationContext());
            initView(view);
            workNetNetWork = new WorkNetNetWork();
            // The fragment needs an arguments Bundle with workid and roomclassid. Without a
            // Bundle, getArguments() returns null and this line throws.
            workId = getArguments().getString("workid");
            roomclassid = getArguments().getString("roomclassid");
            // Runs after initView, because the response handler touches views and
            // readHomeworkAdapter.
            postWorkList();
        }

        return view;
    }

    /**
     * The host must set this before the request returns. The callbacks in this class call
     * okCall.ok(true/false) with no null check, to report whether any submission is shown.
     */
    public void setOkCall(OKCall okCall) {
        this.okCall = okCall;
    }

    /**
     * True when at least one submission is loaded.
     */
    public boolean isShow() {
        if (studictataworkEntyArrayList.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the submissions and the teacher attachment JSON for workId and roomclassid. A null
     * result reports false to the host and shows a toast. Otherwise the list is replaced, the
     * teacher attachments are rebuilt, the sorted roster copy is built, and the views switch to
     * the list or the empty state on the UI thread.
     */
    public void postWorkList() {
        workNetNetWork.getstudictateworklist(workId, roomclassid, 0, new OKCall() {
            @Override
            public void ok(Object o) {
                // A null response counts as a failed request.
                if (o == null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            okCall.ok(false);
                            Toast.makeText(mActivity, "请求异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    ReadEnty readEnty = (ReadEnty) o;
                    // clear() empties the previous list object, which the adapter still holds
                    // until setArrylist runs below. The field then points at the list from the
                    // response.
                    studictataworkEntyArrayList.clear();
                    studictataworkEntyArrayList = readEnty.getStudictataworkEntyArrayList();
                    String teadictatawork = readEnty.getTeadictataworklist();
                    //附件信息
                    ArrayList<Teacherattachaddrlist> teacherattachaddrlistList = new ArrayList<>();
                    // The teacher attachment JSON is parsed only when StringCompat reports it as
                    // non-null. Otherwise the list stays empty and AssembleTeacherWorkData is
                    // skipped.
                    if (StringCompat.isNotNull(teadictatawork)) {
                        teacherattachaddrlistList.addAll(JsonOrEntyTools.getEntyList(teadictatawork, Teacherattachaddrlist.class));
                    }
                    // This runs on the callback thread. AssembleTeacherWorkData posts its own
                    // adapter refresh through runOnUiThread.
                    if (teacherattachaddrlistList != null && teacherattachaddrlistList.size() > 0) {
                        AssembleTeacherWorkData(teacherattachaddrlistList);
                    }


                    // With no submissions left, the list, sidebar and toggle are hidden, the
                    // no-data bar is shown and the host is told false.
                    if (studictataworkEntyArrayList.size() == 0) {
                        //没有满足条件的数据
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                okCall.ok(false);
                                teacherwork_switch_layout.setVisibility(View.GONE);
                                contactSidebar.setVisibility(View.GONE);
                                workListView.setVisibility(View.GONE);
                                mNoDataBar.show();
                            }
                        });
                    } else {
                        //显示作业
                        arrayList = new ArrayList<StudictataworkEnty>();
                        arrayList.addAll(studictataworkEntyArrayList);
                        Collections.sort(arrayList, new UserEntyComparator());
                        letters = new ArrayList<String>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            String name = arrayList.get(i).getUsername();
                            // The uppercase first pinyin letter of the username decides which run
                            // a name belongs to.
                            String tag = PinYinCompat.getFirstLetter(name).toUpperCase();
                            // A letter is added for the first name, and then only when it differs
                            // from the previous name's letter. Sorting first makes equal initials
                            // adjacent, so each letter appears once.
                            if (i == 0) {
                                letters.add(tag);
                            } else {
                                String nameup = arrayList.get(i - 1).getUsername();
                                String tagup = PinYinCompat.getFirstLetter(nameup).toUpperCase();
                                if (!tagup.equals(tag)) {
                                    letters.add(tag);
                                }
                            }
                        }
                        // The view changes and the adapter update are posted to the UI thread. The
                        // adapter receives the new list reference here.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                workListView.setVisibility(View.VISIBLE);
                                contactSidebar.setVisibility(View.VISIBLE);
                                teacherwork_switch_layout.setVisibility(View.VISIBLE);
                                mNoDataBar.hide();

                                if (o != null) {
                                    okCall.ok(true);
                                    readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                    readHomeworkAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }

                }

            }
        });
    }

    /**
     * Rebuilds the sorted copy and the letters in place from the current working list. It runs
     * after a submission is removed, so the roster only offers students still waiting.
     */
    private void getNameList() {
        if (arrayList == null) {
            arrayList = new ArrayList<StudictataworkEnty>();
        }
        arrayList.clear();
        arrayList.addAll(studictataworkEntyArrayList);
        Collections.sort(arrayList, new UserEntyComparator());
        if (letters == null) {
            letters = new ArrayList<String>();
        }
        letters.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            String name = arrayList.get(i).getUsername();
            String tag = PinYinCompat.getFirstLetter(name).toUpperCase();
            if (i == 0) {
                letters.add(tag);
            } else {
                String nameup = arrayList.get(i - 1).getUsername();
                String tagup = PinYinCompat.getFirstLetter(nameup).toUpperCase();
                if (!tagup.equals(tag)) {
                    letters.add(tag);
                }
            }
        }
    }

    /**
     * Reads the display metrics through WindowManager and derives the item height passed to
     * ReadHomeworkAdapter.
     */
    private void calWidthAndHeight(Context context) {

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;

        // The division comes first. Example: a height of 1001 gives 1001/4 = 250, times 3 = 750. A
        // height of 1920 gives 1440.
        itemHeight = mHeight / 4 * 3;
        Lite.logger.d(TAG,"mWidth:" + mWidth + "  mHeight: " + mHeight);

    }

    /**
     * Wires up the teacher attachment list and its toggle, the empty-state bar, the student list
     * with its scroll-driven focus, the student adapter with praise callbacks, and the letter
     * sidebar.
     */
    public void initView(View view) {
        //教师作业
        String pointName = mActivity.getIntent().getStringExtra("pointName");
        TextView teacherwork_name = (TextView) view.findViewById(R.id.teacherwork_name);
        teacherwork_name.setText(pointName);

        teacher_work = (RelativeLayout) view.findViewById(R.id.teacher_work);

        teacherwork_switch_tv = (TextView) view.findViewById(R.id.teacherwork_switch_tv);
        //题目
        teacher_work_listView = (ListView) view.findViewById(R.id.teacher_work_listView);
        // Built over selectimg_and_sound_Array_teacherwork, which is already initialised because
        // field initialisers run at construction. AssembleTeacherWorkData fills that list in
        // place, so notifyDataSetChanged is enough to show it.
        teacherassignmentAdapter = new AssignmentAdapter(mActivity, 1, selectimg_and_sound_Array_teacherwork, false);
        // Starting teacher audio stops student audio. The listener at the end of the student
        // adapter does the reverse, so only one adapter plays at a time.
        teacherassignmentAdapter.setPlaySoundListeners(new LibSoundView_work.PlaySoundListeners() {
            @Override
            public void onPlay() {
                readHomeworkAdapter.stopAudio();
            }
        });

        teacher_work_listView.setAdapter(teacherassignmentAdapter);
        teacher_work_listView.setOnScrollListener(new ViewScrollStateChangedListener());

        teacherwork_switch_layout = (RelativeLayout) view.findViewById(R.id.teacherwork_switch_layout);
        // Each tap flips whether the teacher's attachments are shown.
        teacherwork_switch_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置可见
                setVisibleTeacherWork();
            }
        });

        // The empty state shown when no submissions are pending, with a fixed image and text sized
        // from dimension resources.
        mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(view);
        int width = getResources().getDimensionPixelSize(R.dimen.DIMEN_140DP);
        int height = getResources().getDimensionPixelSize(R.dimen.DIMEN_130DP);
        mNoDataBar.setmImageViewSize(width, height);
        mNoDataBar.setImageView(R.drawable.icon_nowork_image);
        mNoDataBar.setText("暂无待批阅的学生作业");
        pop_tag = view.findViewById(R.id.pop_tag);
        //功能列表
        mechanismwebLayout = (RelativeLayout) view.findViewById(R.id.mechanismwebLayout);
        workListView = (ListView) view.findViewById(R.id.workListView);
        // The listener reports the first and second visible rows with their holders, how much of
        // each is visible, a move value and an end flag. Here that moves the focus. The row whose
        // view_bj and ralati_lout are shown is the focused one, and index follows it.
        workListView.setOnScrollListener(new ListItemScrollStateChangedListener() {
            @Override
            public void getVisible(View view, View view2, int itemIndextemp, int visible, int endVisible, int move, boolean isEnd) {//visible 第一获得显示得百分比，endVisible 最后一个显示得百分比
                Lite.logger.d(TAG,"itemIndextemp:" + itemIndextemp +" visible: " + visible +" endVisible: " + endVisible + "  move:" + move + " itemIndex: " + itemIndex+ " index:" + index + " isEnd:" + isEnd);
                final ReadHomeworkAdapter.ViewHodle viewHodle1 = (ReadHomeworkAdapter.ViewHodle) view.getTag();
                // With no second row, the overlay views of the first row are hidden.
                if (view2 == null) {
                    viewHodle1.view_bj.setVisibility(View.GONE);
                    viewHodle1.ralati_lout.setVisibility(View.GONE);
                } else {
                    final ReadHomeworkAdapter.ViewHodle viewHodle2 = (ReadHomeworkAdapter.ViewHodle) view2.getTag();
                    // At the end with the last row at least half visible, focus jumps to the last
                    // submission, but only when the second row currently shows its overlay. The
                    // overlays are then swapped.
                    if (isEnd&&endVisible>=50) {
                        Lite.logger.d(TAG,"getVisibility:" + viewHodle1.view_bj.getVisibility());
                        if (viewHodle2 != null && viewHodle2.view_bj.getVisibility() == View.VISIBLE) {
                            index = studictataworkEntyArrayList.size() - 1;
                            viewHodle1.view_bj.setVisibility(View.VISIBLE);
                            viewHodle1.ralati_lout.setVisibility(View.VISIBLE);
                            viewHodle2.view_bj.setVisibility(View.GONE);
                            viewHodle2.ralati_lout.setVisibility(View.GONE);
                            setFromTop(index, false);
                            itemIndex = itemIndextemp;
                        }
                    } else if (visible < 50) {
                        if (move == 0) {
                            Lite.logger.d(TAG,"getVisibility:" + viewHodle1.view_bj.getVisibility());
                            if (viewHodle1.view_bj.getVisibility() == View.GONE) {
                                //缩小停止播放
                                readHomeworkAdapter.stopAudio();
                                viewHodle1.view_bj.setVisibility(View.VISIBLE);
                                viewHodle1.ralati_lout.setVisibility(View.VISIBLE);
                                index = index - 1;
                                if(viewHodle2!=null){
                                    viewHodle2.view_bj.setVisibility(View.GONE);
                                    viewHodle2.ralati_lout.setVisibility(View.GONE);
                                }
                                setFromTop(index, false);
                                itemIndex = itemIndextemp;
                            }
                        } else if (1 == move) {
                            Lite.logger.d(TAG,"getVisibility:" + viewHodle1.view_bj.getVisibility());
                            if (viewHodle1.view_bj.getVisibility() == View.GONE) {
                                index = index + 1;
                                viewHodle1.view_bj.setVisibility(View.VISIBLE);
                                viewHodle1.ralati_lout.setVisibility(View.VISIBLE);
                                if(viewHodle2!=null){
                                    viewHodle2.view_bj.setVisibility(View.GONE);
                                    viewHodle2.ralati_lout.setVisibility(View.GONE);
                                }
                                setFromTop(index, false);
                                itemIndex = itemIndextemp;
                            }
                        }
                    }
                }
            }
        });
        // The first callback writes a submission returned by the adapter into the focused slot. It
        // does so only when index is in range. Example: with 3 items, index 2 is written and index
        // 3 is skipped.
        readHomeworkAdapter = new ReadHomeworkAdapter(context, this, studictataworkEntyArrayList, new OKCall() {
            @Override
            public void ok(Object o) {
                StudictataworkEnty studictataworkEnty = (StudictataworkEnty) o;
                if (studictataworkEntyArrayList.size() > 0) {
                    if (studictataworkEntyArrayList.size() - 1 >= index) {
                        studictataworkEntyArrayList.set(index, studictataworkEnty);
                        readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                    }
                }
            }
        }, mWidth, itemHeight, new ReadHomeworkAdapter.AttachListener() {
            @Override
            public void onPraise(int listIndex, final int attayIndex) {

                final StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(index);
                final WorkAttachEnty workAttachEnty = studictataworkEnty.getWorkAttachEntyArrayList().get(attayIndex);
                // Builds a one-item CommentBean list with the student, submission and attachment
                // ids, and owner type and type both "1".
                if (workAttachEnty.getCommendnum() != 1) {//表扬
                    CommentBean commentBean = new CommentBean();
                    commentBean.setStuid(studictataworkEnty.getStuid());
                    commentBean.setDoroomworkid(studictataworkEnty.getDoroomworkid());
                    commentBean.setOwnerid(workAttachEnty.getSid());
                    commentBean.setOwnertype("1");
                    commentBean.setType("1");
                    ArrayList<CommentBean> list = new ArrayList<CommentBean>();
                    list.add(commentBean);
                    workNetNetWork.workcomment(list, new OKCall() {
                        @Override
                        public void ok(final Object o) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success commendnum becomes 1 and the focus is reapplied
                                    // with true. On failure it is set back to 0. The adapter gets
                                    // the list in both cases.
                                    if (o != null) {
                                        workAttachEnty.setCommendnum(1);
                                        studictataworkEnty.getWorkAttachEntyArrayList().set(attayIndex, workAttachEnty);
                                        replaceEntry(studictataworkEnty);
                                        readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                        setFromTop(index, true);
                                        Toast.makeText(mActivity, "表扬成功", Toast.LENGTH_SHORT).show();

                                    } else {
                                        workAttachEnty.setCommendnum(0);
                                        studictataworkEnty.getWorkAttachEntyArrayList().set(attayIndex, workAttachEnty);
                                        replaceEntry(studictataworkEnty);
                                        readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                        Toast.makeText(mActivity, "表扬失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });

                } else {//取消表扬
                    // The cancel request carries the submission, student and attachment ids plus
                    // two "1" values matching the praise request.
                    workNetNetWork.cancelworkcommend(studictataworkEnty.getDoroomworkid(), studictataworkEnty.getStuid(), studictataworkEnty.getWorkAttachEntyArrayList().get(attayIndex).getSid(), "1", "1", new OKCall() {
                        @Override
                        public void ok(final Object o) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This mirrors the praise branch. Success stores 0, failure
                                    // restores 1.
                                    if (o != null) {
                                        workAttachEnty.setCommendnum(0);
                                        studictataworkEnty.getWorkAttachEntyArrayList().set(attayIndex, workAttachEnty);
                                        replaceEntry(studictataworkEnty);
                                        readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                        setFromTop(index, true);
                                        Toast.makeText(mActivity, "取消表扬成功", Toast.LENGTH_SHORT).show();

                                    } else {
                                        workAttachEnty.setCommendnum(1);
                                        studictataworkEnty.getWorkAttachEntyArrayList().set(attayIndex, workAttachEnty);
                                        replaceEntry(studictataworkEnty);
                                        readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                        Toast.makeText(mActivity, "取消表扬失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });

                }
            }
        }, false, new LibSoundView_work.PlaySoundListeners() {
            // Starting student audio stops the teacher list's audio.
            @Override
            public void onPlay() {
                teacherassignmentAdapter.stopAudio();
            }
        });
        workListView.setAdapter(readHomeworkAdapter);
        txtCurrentSelectedWord = (TextView) view.findViewById(R.id.tvgravity);
        // The transparent sidebar opens the full roster popup whatever letter is touched.
        contactSidebar = (ContactSidebar) view.findViewById(R.id.contactsbar);
        contactSidebar.setDrowCorle("#00000000");
        contactSidebar.setOnTouchingLetterChangedListener(new ContactSidebar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                showReadWorkPopWindos();
            }
        });
    }

    /**
     * Flips isShowTeacherWork. Showing the teacher panel stops student audio and hiding it stops
     * teacher audio, with the toggle background updated to match.
     */
    private void setVisibleTeacherWork() {
        //作业说明是否可见
        if (isShowTeacherWork) {
            isShowTeacherWork = false;
        } else {
            isShowTeacherWork = true;
        }

        if (isShowTeacherWork) {
            readHomeworkAdapter.stopAudio();
            teacherwork_switch_tv.setBackgroundResource(R.drawable.btn_browser_false);
            if (teacher_work != null) {
                teacher_work.setVisibility(View.VISIBLE);
            }
        } else {
            teacherassignmentAdapter.stopAudio();
            teacherwork_switch_tv.setBackgroundResource(R.drawable.btn_browser2);
            if (teacher_work != null) {
                teacher_work.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The popup is built once. Its callback receives a position in the sorted copy, looks up that
     * student's stuid, finds the same stuid in the working list, focuses that row and scrolls it
     * to the top.
     */
    void showReadWorkPopWindos() {
        if (readWorkPopWindos == null) {
            readWorkPopWindos = new ReadWorkPopWindos(mActivity, arrayList, letters, new OKCall() {
                @Override
                public void ok(Object o) {
                    int indexname = (int) o;
                    StudictataworkEnty studictataworkEnty = arrayList.get(indexname);
                    String stuid = studictataworkEnty.getStuid();
                    // The loop does not stop at the first match, so with duplicate stuids the last
                    // one wins. Example: sorted [Bai(7), Chen(3)] and working list [Chen, Bai].
                    // Picking 0 gives stuid 7, which is found at i = 1, so index becomes 1.
                    for (int i = 0; i < studictataworkEntyArrayList.size(); i++) {
                        StudictataworkEnty studictataworkEnty1 = studictataworkEntyArrayList.get(i);
                        String stuidtmp = studictataworkEnty1.getStuid();
                        if (stuid.equals(stuidtmp)) {
                            setFromTop(i, true);
                            index = i;
                            workListView.setSelectionFromTop(i, 0);
                        }
                    }
                }
            });
        }
        // The current lists are passed on every show, because postWorkList may have replaced the
        // objects given at construction.
        readWorkPopWindos.setStudentUeseInfoEntyArrayList(letters, arrayList);
        readWorkPopWindos.setText_title("待批阅名单");
        readWorkPopWindos.showAtLocation(contactSidebar, Gravity.NO_GRAVITY, 0, 0);
    }

    public int getFirstPositionInSrc(String s) {
        return 0;
    }

    /**
     * Forwards the focus to the adapter. Praise and roster picks pass true, while scrolling,
     * rating and comments pass false.
     */
    private void setFromTop(int index, boolean isRecher) {
        readHomeworkAdapter.setIndexSelter(index, isRecher);
    }

    /**
     * Writes the entity back at the position indexOf finds. Nothing happens when it is not in the
     * list.
     */
    private void replaceEntry(StudictataworkEnty enty) {
        int pos = studictataworkEntyArrayList.indexOf(enty);
        if (pos >= 0) {
            studictataworkEntyArrayList.set(pos, enty);
        }
    }

    /**
     * Removes the entity and keeps index on the same submission when an earlier item goes.
     * Example: index 4 with pos 2 removed gives index 3. When pos equals index, index stays and
     * now points at the next item. Callers clamp index when the last item was removed.
     */
    private void removeEntry(StudictataworkEnty enty) {
        int pos = studictataworkEntyArrayList.indexOf(enty);
        if (pos < 0) {
            return;
        }
        studictataworkEntyArrayList.remove(pos);
        if (pos < index) {
            index = index - 1;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * A Runnable that hides the floating letter view.
     */
    private class OverlayThread implements Runnable {
        public void run() {
            txtCurrentSelectedWord.setVisibility(View.GONE);
        }
    }

    /**
     * Orders submissions by the full first-spell string of their usernames from PinYinCompat. The
     * list sorted with it must hold only StudictataworkEnty, because each element is cast.
     */
    class UserEntyComparator implements Comparator<Object> {
        public int compare(Object lhs, Object rhs) {

            StudictataworkEnty map2 = (StudictataworkEnty) rhs;
            StudictataworkEnty map1 = (StudictataworkEnty) lhs;

            return PinYinCompat.converterToFirstSpell(map1.getUsername()).compareTo(
                    PinYinCompat.converterToFirstSpell(map2.getUsername()));
        }

    }

    /**
     * The same pinyin ordering, applied to plain strings.
     */
    class UserComparator implements Comparator<Object> {
        public int compare(Object lhs, Object rhs) {
            String map2 = (String) rhs;
            String map1 = (String) lhs;
            return PinYinCompat.converterToFirstSpell(map1).compareTo(
                    PinYinCompat.converterToFirstSpell(map2));
        }

    }

    /**
     * Opens CommentActivity with request code 1. The text it returns is handled in
     * onActivityResult.
     */
    private void onClickTextViewRemindAdvancetime() {/** 普通用户评论 */
        Intent intent = new Intent();
        intent.setClass(mActivity, CommentActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request 1 and RESULT_OK, the content extra is stored and sent through onComment.
        // data is read without a null check on this path, so the activity must return an Intent.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            contentCommente = data.getStringExtra("content");
            Lite.logger.d(TAG,"评论内容" + contentCommente);
            onComment();
        }
        // The content extra is logged for any result that carries data.
        if (data != null) {
            String content = data.getStringExtra("content");
            Lite.logger.d(TAG,"评论内容222:" + content);
        }
    }

    /**
     * The argument is ignored. Any comment click opens the comment editor for the focused
     * submission.
     */
    @Override
    public void commentClick(Objects objects) {
        onClickTextViewRemindAdvancetime();
    }

    /**
     * Builds the rating popup once and presets it with the focused attachment's score. The
     * callback reads index and the list when a rating is submitted, not when the popup was
     * created.
     */
    @Override
    public void evaluatePopWindowsClick(Objects objects) {
        if (evaluatePopWindows == null) {
            evaluatePopWindows = new EvaluatePopWindows(mActivity, new PopWindosInterface() {
                @Override
                public void okCall(Object o, Object o2) {
                    // The first value is the star count and the second is the whole-group flag.
                    boolean isflag = (boolean) o2;
                    final int nubs = (int) o;
                    Lite.logger.d(TAG, "评论星星:" + nubs);
                    // Each star is worth 20 points. Example: 4 stars give "80".
                    final String doscore = String.valueOf(nubs * 20);
                    final StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(index);
                    final boolean isOne;
                    if (isflag) {
                        isOne = true;
                    } else {
                        isOne = false;
                    }

                    final WorkAttachEnty workAttachEnty;
                    ArrayList<WorkEnty> workEnties = new ArrayList<WorkEnty>();
                    // The attachment shown for the submission is chosen by its getAttachIndex.
                    ArrayList<WorkAttachEnty> workAttachEnties = studictataworkEnty.getWorkAttachEntyArrayList();
                    workAttachEnty = workAttachEnties.get(studictataworkEnty.getAttachIndex());
                    studictataworkEnty.getAttachIndex();

                    // In group mode, every attachment gets the same score. Otherwise only the
                    // shown attachment is scored.
                    if (isflag) {
                        for (int i = 0; i < workAttachEnties.size(); i++) {
                            WorkAttachEnty workAttachEnty1 = workAttachEnties.get(i);
                            WorkEnty workEnty = new WorkEnty();
                            workEnty.setDoscore(doscore);
                            workEnty.setSid(workAttachEnty1.getSid());
                            workEnties.add(workEnty);
                        }
                    } else {
                        WorkEnty workEnty = new WorkEnty();
                        workEnty.setDoscore(doscore);
                        workEnty.setSid(workAttachEnty.getSid());
                        workEnties.add(workEnty);
                    }

                    int flag;
                    if (isOne) {
                        flag = 1;//代表整组作业
                    } else {
                        flag = 0;//代表独立的一份
                    }
                    // Sends the scores with the group flag, student, submission and homework ids.
                    // A null result shows a failure toast and changes nothing.
                    workNetNetWork.markdictatework(workEnties, flag, studictataworkEnty.getStuid(), studictataworkEnty.getDoroomworkid(), workId, new OKCall() {
                        @Override
                        public void ok(Object o) {
                            if (o == null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mActivity, "评分失败", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } else {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mActivity, "评分成功", Toast.LENGTH_SHORT).show();
                                        int nub = 0;

                                        // Only the shown attachment's local score is updated,
                                        // before the submission is possibly removed.
                                        workAttachEnty.setDoscore(doscore);
                                        replaceEntry(studictataworkEnty);
                                        // A group rating finishes the submission. It is removed,
                                        // the roster is rebuilt and index is clamped. Example: 3
                                        // items, index 2, pos 2 removed leaves 2 items, so index
                                        // becomes 1.
                                        if (isOne) {
                                            ReadFragment.this.isOne = true;
                                            removeEntry(studictataworkEnty);
                                            getNameList();
                                            if (index > studictataworkEntyArrayList.size() - 1 && studictataworkEntyArrayList.size() > 0) {
                                                index = studictataworkEntyArrayList.size() - 1;
                                            }
                                            readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                            if (studictataworkEntyArrayList.size() == 0) {
                                                readHomeworkAdapter.notifyDataSetChanged();
                                                teacherwork_switch_layout.setVisibility(View.GONE);
                                                contactSidebar.setVisibility(View.GONE);
                                                mNoDataBar.show();
                                                okCall.ok(false);
                                            } else {
                                                if (studictataworkEntyArrayList.size() > 0)
                                                    setFromTop(index, false);
                                                // When submissions remain, the shared static
                                                // BaseFragment.isRefResume is set.
                                                BaseFragment.isRefResume = true;
                                            }
                                        } else {
                                            // For a single rating, the attachments with a score
                                            // above 0 are counted. When all are scored, the
                                            // submission is removed as in group mode. Example:
                                            // scores "80", "0", "60" give 2 of 3, so it stays.
                                            // parseFloat throws on a null or non-numeric score.
                                            nub = 0;
                                            for (int in = 0; in < studictataworkEnty.getWorkAttachEntyArrayList().size(); in++) {
                                                WorkAttachEnty workAttachEnty1 = studictataworkEnty.getWorkAttachEntyArrayList().get(in);
                                                if (Float.parseFloat(workAttachEnty1.getDoscore()) > 0) {
                                                    nub++;
                                                }
                                            }
                                            if (nub == studictataworkEnty.getWorkAttachEntyArrayList().size()) {
                                                ReadFragment.this.isOne = true;
                                                BaseFragment.isRefResume = true;
                                                //移除这条数据
                                                removeEntry(studictataworkEnty);
                                                getNameList();
                                                if (index > studictataworkEntyArrayList.size() - 1 && studictataworkEntyArrayList.size() > 0) {
                                                    index = studictataworkEntyArrayList.size() - 1;
                                                }
                                            }
                                            readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                            if (studictataworkEntyArrayList.size() == 0) {
                                                readHomeworkAdapter.notifyDataSetChanged();
                                                teacherwork_switch_layout.setVisibility(View.GONE);
                                                contactSidebar.setVisibility(View.GONE);
                                                mNoDataBar.show();
                                                okCall.ok(false);
                                            } else {
                                                // Focus is reapplied only when index is still inside
                                                // the list.
                                                if (index <= studictataworkEntyArrayList.size() - 1)
                                                    setFromTop(index, false);
                                            }
                                        }
                                    }
                                });

                            }

                        }
                    });
                }
            });
        }
        // The list must be non-empty and index in range, or get throws. The stored score divided
        // by 20 gives the stars. Example: "80" gives 4.0.
        StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(index);
        ArrayList<WorkAttachEnty> workAttachEnties = studictataworkEnty.getWorkAttachEntyArrayList();
        WorkAttachEnty workAttachEnty = workAttachEnties.get(studictataworkEnty.getAttachIndex());
        float i = Float.parseFloat(workAttachEnty.getDoscore()) / 20;
        evaluatePopWindows.setRatingBar(i);
        evaluatePopWindows.showViewUp(pop_tag);

    }

    /**
     * The argument is ignored. The focused submission and its shown attachment are stored in
     * fields. The share popup, built once, reads those fields when it confirms, so it shares
     * whatever was focused on the last click.
     */
    @Override
    public void shardClick(Objects objects) {
        studictataworkEnty = studictataworkEntyArrayList.get(index);
        workAttachEnty = studictataworkEnty.getWorkAttachEntyArrayList().get(studictataworkEnty.getAttachIndex());
        if (shardUtilPopWindos == null) {
            shardUtilPopWindos = new ShardUtilPopWindos(mActivity, new OKCall() {
                @Override
                public void ok(Object o) {
                    // The recommend request carries "2" with the attachment, student and
                    // submission ids. Either outcome only shows a toast.
                    workNetNetWork.recommendwork("2", workAttachEnty.getSid(), studictataworkEnty.getStuid(), studictataworkEnty.getDoroomworkid(), new OKCall() {
                        @Override
                        public void ok(final Object o) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (o == null) {
                                        Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
        // Attachment type 1 joins path and name through CasCompat.tospliceNet, with the cover
        // through getPathUrl. Type 2 uses the spliced path as both image and link. Type 3 joins
        // path and name through getPathUrl. Type 4 shares the text only. Any other type keeps the
        // info from the previous call.
        if (workAttachEnty.getAttachtype() == 1) {//视频的
            String url = workAttachEnty.getAttachresabsolutepath() + workAttachEnty.getName();
            url = CasCompat.tospliceNet(url);
            shardUtilPopWindos.setInfoDta("作业", "作业视频分享", getPathUrl(workAttachEnty.getAttachrescoverimg()), url, 1);
        } else if (workAttachEnty.getAttachtype() == 2) {//音频的
            String url = workAttachEnty.getAttachresabsolutepath();
            url = CasCompat.tospliceNet(url);
            shardUtilPopWindos.setInfoDta("作业", "作业音频分享", url, url, 2);
        } else if (workAttachEnty.getAttachtype() == 3) {//图片的
            String url = workAttachEnty.getAttachresabsolutepath() + workAttachEnty.getName();
            url = getPathUrl(url);
            shardUtilPopWindos.setInfoDta("作业", "作业图片分享", url, url, 3);
        } else if (workAttachEnty.getAttachtype() == 4) {//文字的
            shardUtilPopWindos.setInfoDta("作业", workAttachEnty.getTextcontent(), "", "", 4);
        }
        shardUtilPopWindos.showAtLocation(contactSidebar, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Relative paths get the platform's resource download root prefixed. Example: "a/b.jpg"
     * becomes res_download + "/a/b.jpg". Only a value starting with "http:" or "https:" is left
     * as it is.
     */
    public String getPathUrl(String url) {
        PlatfromItem _p = PlatfromCompat.data();
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = _p.getRes_download() + "/" + url;
        }
        return url;
    }

    /**
     * Sends the stored comment text for the focused attachment, with type "2", comment type "1"
     * and the logged-in teacher id.
     */
    public void onComment() {
        final StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(index);
        final WorkAttachEnty workAttachEnty = studictataworkEnty.getWorkAttachEntyArrayList().get(studictataworkEnty.getAttachIndex());
        final CommentBean commentBean = new CommentBean();
        commentBean.setStuid(studictataworkEnty.getStuid());
        commentBean.setDoroomworkid(studictataworkEnty.getDoroomworkid());
        commentBean.setOwnerid(workAttachEnty.getSid());
        commentBean.setOwnertype("1");
        commentBean.setType("2");
        commentBean.setComment(contentCommente);
        commentBean.setCommenttype("1");
        commentBean.setTeacherid(loginResult.getSid());

        ArrayList<CommentBean> list = new ArrayList<CommentBean>();
        list.add(commentBean);
        workNetNetWork.workcomment(list, new OKCall() {
            @Override
            public void ok(Object o) {
                // On success the comment is inserted at position 0 of the attachment read at index
                // when the response arrives, so the newest comment is listed first.
                if (o != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(index);
                            studictataworkEnty.getWorkAttachEntyArrayList().get(studictataworkEnty.getAttachIndex()).getCommentBeanArrayList().add(0, commentBean);
                            studictataworkEntyArrayList.set(index, studictataworkEnty);
                            readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                            readHomeworkAdapter.notifyDataSetChanged();
                            setFromTop(index, false);
                            Toast.makeText(mActivity, "评论成功", Toast.LENGTH_SHORT).show();
                        }
                    });


                } else {
                    // On failure only a toast is shown. Local data is left as it was.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });

    }





    /**
     * The teacher attachment list shared with teacherassignmentAdapter. It is only changed in
     * place.
     */
    private List<WorkAttachBean> selectimg_and_sound_Array_teacherwork = new ArrayList<WorkAttachBean>();

    /**
     * Converts the teacher attachments into WorkAttachBean, reclassifies some type-3 files by
     * suffix, sorts with SortClass, and groups type-3 images by flaggroup. Each group is collapsed
     * into its first bean, which keeps the whole group list.
     */
    private void AssembleTeacherWorkData(List<Teacherattachaddrlist> teacherAttachaddrArray) {
        selectimg_and_sound_Array_teacherwork.clear();
        for (Teacherattachaddrlist teacherattachaddrlist : teacherAttachaddrArray) {
            WorkAttachBean workAttachBean = new WorkAttachBean();
            //附件类型
            workAttachBean.setAttachtype(teacherattachaddrlist.getAttachtype());

            // The absolute path is spliced by CasCompat.tospliceNet only when present.
            if (StringCompat.isNotNull(teacherattachaddrlist.getAttachresabsolutepath())){
                workAttachBean.setAttachresabsolutepath(CasCompat.tospliceNet(teacherattachaddrlist.getAttachresabsolutepath()));
            }

            workAttachBean.setVideoId(teacherattachaddrlist.getVideourl());
            workAttachBean.setItemid(teacherattachaddrlist.getItemid());
            workAttachBean.setAttachsuffix(teacherattachaddrlist.getAttachsuffix());
            workAttachBean.setVideoImgPath(teacherattachaddrlist.getAttachrescoverimg());
            // For text attachments, each "<br />" becomes a newline and the result is stored in
            // localrespath.
            if (workAttachBean.getAttachtype() == 4) {
                workAttachBean.setLocalrespath(teacherattachaddrlist.getTextcontent().replaceAll("<br />", "\n"));
            }

            // For audio, whenlong is parsed as a Long. A non-numeric value throws
            // NumberFormatException.
            if (workAttachBean.getAttachtype() == 2) {
                workAttachBean.setAudioLength(Long.valueOf(teacherattachaddrlist.getWhenlong()));
            }

            // Type 3 becomes 8 for the listed office suffixes and 9 for swf or flv, with suffix
            // and name kept. Anything else stays 3 and records its group.
            if (workAttachBean.getAttachtype() == 3) {
                if ("docx".equals(teacherattachaddrlist.getAttachsuffix()) || "doc".equals(teacherattachaddrlist.getAttachsuffix())
                        || "xlsx".equals(teacherattachaddrlist.getAttachsuffix()) || "ppt".equals(teacherattachaddrlist.getAttachsuffix())
                        || "pptx".equals(teacherattachaddrlist.getAttachsuffix()) || "wps".equals(teacherattachaddrlist.getAttachsuffix())) {//作业类型
                    workAttachBean.setAttachtype(8);
                    workAttachBean.setAttachsuffix(teacherattachaddrlist.getAttachsuffix());
                    workAttachBean.setName(teacherattachaddrlist.getName());
                } else if ("swf".equals(teacherattachaddrlist.getAttachsuffix()) || "flv".equals(teacherattachaddrlist.getAttachsuffix())) {//作业类型
                    workAttachBean.setAttachtype(9);
                    workAttachBean.setAttachsuffix(teacherattachaddrlist.getAttachsuffix());
                    workAttachBean.setName(teacherattachaddrlist.getName());
                } else {
                    workAttachBean.setFlaggroup(teacherattachaddrlist.getGroup());
                    workAttachBean.setAttachtype(3);
                }
            }
            //时间
            workAttachBean.setCreatetime(teacherattachaddrlist.getCreatetime());
            // Every bean is added here. Grouped duplicates are removed only after sorting.
            selectimg_and_sound_Array_teacherwork.add(workAttachBean);
        }

        // Beans in one flaggroup share one list object. Example: A(g1), B(g2), C(g1) give A and C
        // the list [A, C] and B the list [B].
        Map<String, List<WorkAttachBean>> map = new HashMap<String, List<WorkAttachBean>>();
        SortClass sort = new SortClass();
        Collections.sort(selectimg_and_sound_Array_teacherwork, sort);

        for (WorkAttachBean workAttachBean : selectimg_and_sound_Array_teacherwork) {
            if (workAttachBean.getAttachtype() == 3) {

                List<WorkAttachBean> tempList = map.get(workAttachBean.getFlaggroup());
                if (tempList == null) {
                    tempList = new ArrayList<WorkAttachBean>();
                    tempList.add(workAttachBean);
                    map.put(workAttachBean.getFlaggroup(), tempList);
                } else {
                    tempList.add(workAttachBean);
                }

                workAttachBean.setWorkAttachBeanList_image(tempList);

            }
        }
        // Later beans with the same non-null flaggroup are removed. j runs backward, so a removal
        // does not shift the unvisited positions. Example: [A g1, B g2, C g1] becomes [A, B], and
        // A still carries [A, C].
        for (int i = 0; i < selectimg_and_sound_Array_teacherwork.size(); i++) {
            if (selectimg_and_sound_Array_teacherwork.get(i).getAttachtype() == 3) {
                for (int j = selectimg_and_sound_Array_teacherwork.size() - 1; j > i; j--) {
                    if (selectimg_and_sound_Array_teacherwork.get(i).getFlaggroup() != null && selectimg_and_sound_Array_teacherwork.get(i).getFlaggroup()
                            .equals(selectimg_and_sound_Array_teacherwork.get(j).getFlaggroup())) {
                        selectimg_and_sound_Array_teacherwork.remove(j);
                    }
                }
            }
        }
        // Only the adapter refresh goes to the UI thread. The list itself was already changed on
        // the calling thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (teacherassignmentAdapter != null) {
                    //适配刷新
                    teacherassignmentAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Stops playback in both adapters. The null checks cover onStop running before onCreateView
     * has built them.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(readHomeworkAdapter!=null){
            readHomeworkAdapter.stopAudio();
        }
        if(teacherassignmentAdapter!=null){
            teacherassignmentAdapter.stopAudio();
        }
    }
}
