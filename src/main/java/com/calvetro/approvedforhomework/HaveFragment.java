/*
 * Shows the list of reviewed student homework for one assignment, fetched with the work id and
 * class id from the fragment arguments, next to a panel of the teacher's own attachments that can
 * be shown or hidden. postWorkList fills studictataworkEntyArrayList, and also builds a copy
 * sorted by name and the list of initial letters for that copy. The scroll listener, the letter
 * popup, the adapter callbacks and the click handlers all share the field index, which names the
 * highlighted row that praise, star scoring, comments and sharing act on. Network replies arrive
 * through OKCall callbacks, and the view changes they cause are posted with runOnUiThread. okCall,
 * set by the host, is told true when rows exist and false when the list is or becomes empty.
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
 * The row adapter receives this fragment, and the commentClick, evaluatePopWindowsClick and
 * shardClick overrides act on the row at index.
 */
public class HaveFragment extends FragmentOnActivityResultBean implements View.OnClickListener, AdapterView.OnItemClickListener, WorkClickInterface {
    String TAG = "HaveFragment";
    LinearLayout view;
    Context context;
    int moveDistance;
    int downDistance;
    int upDistance;
    String workId;
    String roomclassid;
    OKCall okCall;
    RelativeLayout mechanismwebLayout;
    /**
     * Rows in the order the server returned them; index points into this list, and the adapter is
     * given it again after each change. postWorkList replaces the list object, so code must read
     * the field each time rather than keep a reference to the list.
     */
    ArrayList<StudictataworkEnty> studictataworkEntyArrayList = new ArrayList<>();
    /**
     * Copy of the rows sorted by the first-spell form of username, used by the letter popup; its
     * positions do not match studictataworkEntyArrayList, so a pick in the popup is mapped back to
     * the server-ordered list by stuid.
     */
    ArrayList<StudictataworkEnty> arrayList = new ArrayList<>();
    /**
     * Holds one entry for each run of equal uppercase initials in arrayList, in sorted order, and
     * is handed to the letter popup.
     */
    ArrayList<String> letters = new ArrayList<>();
    ReadHomeworkAdapter readHomeworkAdapter;
    ListView workListView;
    private TextView txtCurrentSelectedWord;
    WorkNetNetWork workNetNetWork;
    ContactSidebar contactSidebar;
    int mHeight;
    int mWidth;
    /**
     * Records the list position reported by the scroll listener whenever the highlight moves; the
     * shown code only reads it for logging.
     */
    int itemIndex = 0;
    String pointName = "";
    NoDataBar mNoDataBar;


    /**
     * 老师要布置的作业
     */
    private TextView teacherwork_switch_tv;
    private ListView teacher_work_listView;
    private RelativeLayout teacher_work;
    /**
     * Teacher attachments after AssembleTeacherWorkData converts, sorts and merges them; the
     * teacher adapter holds this same list object, so the list is cleared and refilled rather than
     * replaced.
     */
    private List<WorkAttachBean> selectimg_and_sound_Array_teacherwork = new ArrayList<WorkAttachBean>();
    AssignmentAdapter teacherassignmentAdapter;
    /**
     * False while the teacher panel is hidden; setVisibleTeacherWork flips it on each tap of the
     * switch.
     */
    boolean isShowTeacherWork = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a second onCreateView returns it unchanged
        // and does not fetch the rows again.
        if (view == null) {
            view = (LinearLayout) inflater.inflate(R.layout.activity_read_homework, null);
            context = mActivity;
            // Must run before initView, which builds the row adapter from mWidth and itemHeight.
            calWidthAndHeight(context.getApplicationContext());
            initView(view);
            workNetNetWork = new WorkNetNetWork();
            // Both ids come from the fragment arguments, which must be set. postWorkList sends
            // them, so they and workNetNetWork must be assigned before it runs.
            workId = getArguments().getString("workid");
            roomclassid = getArguments().getString("roomclassid");
            postWorkList();
        }
        return view;
    }


    /**
     * The host's listener. postWorkList and the scoring path call it without a null check, so it
     * must be set before a reply arrives.
     */
    public void setOkCall(OKCall okCall) {
        this.okCall = okCall;
    }

    /**
     * True once the latest fetch returned at least one row; scoring the last remaining row until
     * it is removed makes it false again.
     */
    public boolean isShow() {
        return studictataworkEntyArrayList.size() != 0;
    }

    /**
     * Requests the rows for workId and roomclassid. On success it rebuilds the teacher panel, the
     * sorted copy and the letters, then on the UI thread shows either the lists or the empty
     * state.
     */
    public void postWorkList() {
        workNetNetWork.getstudictateworklist(workId, roomclassid, 1, new OKCall() {
            @Override
            public void ok(final Object o) {
                // A null reply means the request failed. The host gets false and a toast is shown;
                // the rows already on screen stay as they are.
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

                    // clear empties the list object the adapter received at construction before
                    // the field takes the reply's list; the adapter gets the new list through
                    // setArrylist further down.
                    studictataworkEntyArrayList.clear();
                    studictataworkEntyArrayList = readEnty.getStudictataworkEntyArrayList();
                    String teadictatawork = readEnty.getTeadictataworklist();
                    ArrayList<Teacherattachaddrlist> teacherattachaddrlist_Array = new ArrayList<>();
                    // The teacher attachments arrive as a JSON string and are parsed only when
                    // StringCompat.isNotNull accepts it.
                    if (StringCompat.isNotNull(teadictatawork)) {
                        teacherattachaddrlist_Array.addAll(JsonOrEntyTools.getEntyList(teadictatawork, Teacherattachaddrlist.class));
                    }

                    if (teacherattachaddrlist_Array != null && teacherattachaddrlist_Array.size() > 0) {
                        AssembleTeacherWorkData(teacherattachaddrlist_Array);
                    }

                    // With no student rows, the sidebar, the list and the teacher switch are
                    // hidden and the no-data bar is shown, even if the teacher panel was filled
                    // above.
                    if (studictataworkEntyArrayList.size() == 0) {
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
                        return;
                    }
                    // The sort works on a copy, so the adapter's order and index keep matching the
                    // server order.
                    arrayList = new ArrayList<>();
                    arrayList.addAll(studictataworkEntyArrayList);
                    Collections.sort(arrayList, new UserEntyComparator());
                    //整理名字
                    letters = new ArrayList<>();
                    // Adds an initial only when it differs from the previous sorted row's initial.
                    // Example: initials A, A, B, D, D give letters [A, B, D].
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

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (o != null) {
                                workListView.setVisibility(View.VISIBLE);
                                contactSidebar.setVisibility(View.VISIBLE);
                                teacherwork_switch_layout.setVisibility(View.VISIBLE);

                                // The lists become visible, and the adapter is given the new list
                                // object before notifyDataSetChanged.
                                mNoDataBar.hide();
                                okCall.ok(true);
                                readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                readHomeworkAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }
            }
        });
    }


    /**
     * Reads the full display size in pixels into mWidth and mHeight through the window manager.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        // Sets itemHeight to three quarters of the screen height, dividing first with integer
        // division. A height of 1920 gives 1920 / 4 = 480, times 3 = 1440. A height of 1918 gives
        // 479 times 3 = 1437.
        itemHeight = (mHeight / 4) * 3;
        Lite.logger.d(TAG, "mWidth:" + mWidth + "  mHeight: " + mHeight);
    }

    RelativeLayout teacherwork_switch_layout;

    /**
     * Binds the views and wires the listeners. The callbacks it gives the row adapter read index
     * and studictataworkEntyArrayList when they fire, not when they are created.
     */
    public void initView(View view) {
        // pointName comes from the host activity's intent extra and labels the teacher panel.
        pointName = mActivity.getIntent().getStringExtra("pointName");
        TextView teacherwork_name = (TextView) view.findViewById(R.id.teacherwork_name);
        teacherwork_name.setText(pointName);
        //老师作业
        teacher_work = (RelativeLayout) view.findViewById(R.id.teacher_work);
        teacherwork_switch_tv = (TextView) view.findViewById(R.id.teacherwork_switch_tv);
        teacher_work_listView = (ListView) view.findViewById(R.id.teacher_work_listView);

        // The teacher adapter shares selectimg_and_sound_Array_teacherwork, so refilling that list
        // and calling notify is enough to refresh it.
        teacherassignmentAdapter = new AssignmentAdapter(mActivity, 1, selectimg_and_sound_Array_teacherwork, false);
        teacher_work_listView.setAdapter(teacherassignmentAdapter);
        teacher_work_listView.setOnScrollListener(new ViewScrollStateChangedListener());
        teacherwork_switch_layout = (RelativeLayout) view.findViewById(R.id.teacherwork_switch_layout);
        teacherwork_switch_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibleTeacherWork();
            }
        });

        mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(view);
        // The no-data image is sized from two dimension resources before the image and the text
        // are set.
        int width = getResources().getDimensionPixelSize(R.dimen.DIMEN_140DP);
        int height = getResources().getDimensionPixelSize(R.dimen.DIMEN_130DP);
        mNoDataBar.setmImageViewSize(width, height);
        mNoDataBar.setImageView(R.drawable.icon_nowork_image);
        mNoDataBar.setText("暂无已批阅的学生作业");


        // pop_tag is the anchor view passed to the star popup's showViewUp.
        pop_tag = view.findViewById(R.id.pop_tag);
        mechanismwebLayout = (RelativeLayout) view.findViewById(R.id.mechanismwebLayout);
        workListView = (ListView) view.findViewById(R.id.workListView);
        workListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Lite.logger.d(TAG, "onItemClick222222:" + position);
            }
        });
        // Moves the highlighted row while the list scrolls. Each row view's tag is a
        // ReadHomeworkAdapter.ViewHodle. The highlighted row shows view_bj and ralati_lout, and
        // the other rows hide them. visibleView is the second row the listener reports, and its
        // highlight is cleared when the highlight moves to view.
        workListView.setOnScrollListener(new ListItemScrollStateChangedListener() {
            @Override
            public void getVisible(View view, View visibleView, int itemIndextemp, int visible, int endVisible, int move, boolean isEnd) {
                Lite.logger.d(TAG, "itemIndextemp:" + itemIndextemp + " visible: " + visible + " endVisible: " + endVisible + "  move:" + move +
                        " itemIndex: " + itemIndex + " index:" + index + " isEnd:" + isEnd);
                ReadHomeworkAdapter.ViewHodle viewHodle = (ReadHomeworkAdapter.ViewHodle) view.getTag();
                // Without a second row there is nothing to hand the highlight to, so only view's
                // highlight is cleared.
                if (visibleView == null) {
                    viewHodle.view_bj.setVisibility(View.GONE);
                    viewHodle.ralati_lout.setVisibility(View.GONE);
                } else {
                    ReadHomeworkAdapter.ViewHodle viewHodle2 = (ReadHomeworkAdapter.ViewHodle) visibleView.getTag();
                    // At the end of the list, with endVisible at least 50 and the other row
                    // highlighted, the highlight jumps to view and index becomes the last row, for
                    // example 9 when there are ten rows.
                    if (isEnd && endVisible >= 50) {
                        {
                            Lite.logger.d(TAG, "getVisibility:" + viewHodle.view_bj.getVisibility());
                            if (viewHodle2 != null && viewHodle2.view_bj.getVisibility() == View.VISIBLE) {
                                index = studictataworkEntyArrayList.size() - 1;
                                viewHodle.view_bj.setVisibility(View.VISIBLE);
                                viewHodle.ralati_lout.setVisibility(View.VISIBLE);
                                viewHodle2.view_bj.setVisibility(View.GONE);
                                viewHodle2.ralati_lout.setVisibility(View.GONE);
                                setFromTop(index, false);
                                itemIndex = itemIndextemp;
                            }
                        }
                    } else if (visible < 50) {
                        if (move == 0)//向下滑动，item在增大
                        {
                            {
                                Lite.logger.d(TAG, "getVisibility:" + viewHodle.view_bj.getVisibility());
                                if (viewHodle.view_bj.getVisibility() == View.GONE) {
                                    index = index - 1;
                                    viewHodle.view_bj.setVisibility(View.VISIBLE);
                                    viewHodle.ralati_lout.setVisibility(View.VISIBLE);
                                    if (viewHodle2 != null) {
                                        viewHodle2.view_bj.setVisibility(View.GONE);
                                        viewHodle2.ralati_lout.setVisibility(View.GONE);
                                    }
                                    setFromTop(index, false);
                                    itemIndex = itemIndextemp;
                                }
                            }
                        } else if (1 == move)//item在减小中
                        {
                            {
                                Lite.logger.d(TAG, "getVisibility:" + viewHodle.view_bj.getVisibility());
                                if (viewHodle.view_bj.getVisibility() == View.GONE) {
                                    // Example: with index 3, a shrinking item moves the highlight
                                    // to row 4.
                                    index = index + 1;
                                    viewHodle.view_bj.setVisibility(View.VISIBLE);
                                    viewHodle.ralati_lout.setVisibility(View.VISIBLE);
                                    if (viewHodle2 != null) {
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
            }
        });


        // Row edits reported by the adapter are written back at index, the row highlighted at that
        // moment.
        readHomeworkAdapter = new ReadHomeworkAdapter(context, this, studictataworkEntyArrayList, new OKCall() {
            @Override
            public void ok(Object o) {
                StudictataworkEnty studictataworkEnty = (StudictataworkEnty) o;
                studictataworkEntyArrayList.set(index, studictataworkEnty);
                readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
            }
        }, mWidth, itemHeight, new ReadHomeworkAdapter.AttachListener() {
            // Praise toggles on the highlighted row. listIndex is not read, and attayIndex picks
            // the attachment within that row.
            @Override
            public void onPraise(int listIndex, final int attayIndex) {
                final StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(index);
                final WorkAttachEnty workAttachEnty = studictataworkEnty.getWorkAttachEntyArrayList().get(attayIndex);
                // The row index is captured now because index can change while the request is
                // pending; the reply writes to this captured row.
                final int praiseIndex = index;

                // commendnum 1 means the attachment is already praised, so any other value, 0
                // included, sends a new praise.
                if (workAttachEnty.getCommendnum() != 1) {//点击赞
                    CommentBean commentBean = new CommentBean();
                    commentBean.setStuid(studictataworkEnty.getStuid());
                    commentBean.setDoroomworkid(studictataworkEnty.getDoroomworkid());
                    commentBean.setOwnerid(workAttachEnty.getSid());
                    commentBean.setOwnertype("1");
                    commentBean.setType("1");
                    ArrayList<CommentBean> list = new ArrayList<>();
                    list.add(commentBean);
                    workNetNetWork.workcomment(list, new OKCall() {
                        @Override
                        public void ok(final Object o) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Success sets commendnum to 1 and re-highlights the row with
                                    // the true flag; a null reply writes 0 back, so the attachment
                                    // stays unpraised.
                                    if (o != null) {
                                        workAttachEnty.setCommendnum(1);
                                        studictataworkEnty.getWorkAttachEntyArrayList().set(attayIndex, workAttachEnty);
                                        studictataworkEntyArrayList.set(praiseIndex, studictataworkEnty);
                                        readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                        setFromTop(index, true);
                                        Toast.makeText(mActivity, "赞成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        workAttachEnty.setCommendnum(0);
                                        studictataworkEnty.getWorkAttachEntyArrayList().set(attayIndex, workAttachEnty);
                                        studictataworkEntyArrayList.set(praiseIndex, studictataworkEnty);
                                        readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                        Toast.makeText(mActivity, "赞失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                } else {//点击取消赞
                    // Cancelling sends the row's doroomworkid, its stuid and the attachment's sid.
                    // Success sets commendnum to 0, and failure puts 1 back.
                    workNetNetWork.cancelworkcommend(studictataworkEnty.getDoroomworkid(), studictataworkEnty.getStuid(), studictataworkEnty.getWorkAttachEntyArrayList().get(attayIndex).getSid(), "1",
                            "1",
                            new OKCall() {
                                @Override
                                public void ok(final Object o) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (o != null) {
                                                workAttachEnty.setCommendnum(0);
                                                studictataworkEnty.getWorkAttachEntyArrayList().set(attayIndex, workAttachEnty);
                                                studictataworkEntyArrayList.set(praiseIndex, studictataworkEnty);
                                                readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                                setFromTop(index, true);
                                                Toast.makeText(mActivity, "取消赞成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                workAttachEnty.setCommendnum(1);
                                                studictataworkEnty.getWorkAttachEntyArrayList().set(attayIndex, workAttachEnty);
                                                studictataworkEntyArrayList.set(praiseIndex, studictataworkEnty);
                                                readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                                Toast.makeText(mActivity, "取消赞失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });


                                }
                            });
                }
            }
        }, true, new LibSoundView_work.PlaySoundListeners() {
            @Override
            public void onPlay() {
                // Starting a student recording stops the teacher panel's audio, so the two lists
                // do not play at the same time.
                teacherassignmentAdapter.stopAudio();
            }
        });

        workListView.setAdapter(readHomeworkAdapter);


        //字母视图
        txtCurrentSelectedWord = (TextView) view.findViewById(R.id.tvgravity);
        contactSidebar = (ContactSidebar) view.findViewById(R.id.contactsbar);
        contactSidebar.setDrowCorle("#00000000");

        // The touched letter is not used: any touch on the sidebar opens the name popup.
        contactSidebar.setOnTouchingLetterChangedListener(new ContactSidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                showReadWorkPopWindos();
            }
        });


    }

    /**
     * 隐藏老师作业和显示老师作业
     */
    private void setVisibleTeacherWork() {
        // Flips the flag. The list being covered or hidden has its audio stopped, so only the list
        // in view can keep playing.
        if (isShowTeacherWork) {
            isShowTeacherWork = false;
        } else {
            isShowTeacherWork = true;
        }

        if (isShowTeacherWork == true) {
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
     * Built on first use and then reused.
     */
    ReadWorkPopWindos readWorkPopWindos = null;

    void showReadWorkPopWindos() {
        if (readWorkPopWindos == null) {
            readWorkPopWindos = new ReadWorkPopWindos(mActivity, arrayList, letters,
                    new OKCall() {
                        @Override
                        public void ok(Object o) {
                            // o is a position in the sorted arrayList, so the matching row in the
                            // server-ordered list is found by stuid.
                            int indexname = (int) o;
                            Lite.logger.v(TAG, "index:" + indexname);

                            StudictataworkEnty studictataworkEnty = arrayList.get(indexname);
                            String stuid = studictataworkEnty.getStuid();
                            for (int i = 0; i < studictataworkEntyArrayList.size(); i++) {
                                StudictataworkEnty studictataworkEnty1 = studictataworkEntyArrayList.get(i);
                                String stuidtmp = studictataworkEnty1.getStuid();
                                // The loop does not stop at a match, so if two rows shared a
                                // stuid, the last of them would become index.
                                if (stuid.equals(stuidtmp)) {
                                    setFromTop(i, true);
                                    index = i;
                                    Lite.logger.v(TAG, "name:" + (studictataworkEnty1).getName());
                                    // Scrolls the match to the top of the list after the adapter
                                    // highlight and index are set.
                                    workListView.setSelectionFromTop(i, 0);

                                }
                            }
                        }
                    });

        }
        // Refreshed on every show because postWorkList replaces both lists with new objects, while
        // the popup was built with the earlier ones.
        readWorkPopWindos.setStudentUeseInfoEntyArrayList(letters, arrayList);
        readWorkPopWindos.setText_title("已批阅名单");
        readWorkPopWindos.showAtLocation(contactSidebar, Gravity.NO_GRAVITY, 0, 0);

    }

    /**
     * Hides the floating letter label when run.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            txtCurrentSelectedWord.setVisibility(View.GONE);
        }

    }

    public int getFirstPositionInSrc(String letters) {
        return 0;
    }


    /**
     * name的真实数据
     */
    class UserComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            String map2 = (String) rhs;
            String map1 = (String) lhs;
            return PinYinCompat.converterToFirstSpell(map1)
                    .compareTo(PinYinCompat.converterToFirstSpell(map2));
        }

    }

    /**
     * Orders rows by the first-spell form of username; postWorkList uses it to sort the copy shown
     * in the letter popup.
     */
    class UserEntyComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            StudictataworkEnty map2 = (StudictataworkEnty) rhs;
            StudictataworkEnty map1 = (StudictataworkEnty) lhs;
            return PinYinCompat.converterToFirstSpell(map1.getUsername())
                    .compareTo(PinYinCompat.converterToFirstSpell(map2.getUsername()));
        }

    }


    int oldVisibleItem = 0;
    int itemHeight;
    /**
     * Position of the highlighted row in studictataworkEntyArrayList. The scroll listener, the
     * letter popup, the adapter callbacks and the click handlers all share it. It starts at 0, and
     * the scroll listener changes it by one row per move.
     */
    int index = 0;


    boolean isOnTouch = true;


    /**
     * The one path for telling the adapter which row is highlighted. Praise and popup picks pass
     * true; scrolling, scoring and comments pass false.
     */
    private void setFromTop(int index, boolean isRecher) {
        readHomeworkAdapter.setIndexSelter(index, isRecher);
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Lite.logger.d(TAG, "onItemClick11111:" + position);
    }

    /**
     * Opens CommentActivity with request code 1. Its result comes back to onActivityResult, which
     * posts the returned text as a comment.
     */
    private void onClickTextViewRemindAdvancetime() {
        Intent intent = new Intent();
        intent.setClass(mActivity, CommentActivity.class);
        startActivityForResult(intent, 1);

    }

    String contentCommente;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 matches the request code used in onClickTextViewRemindAdvancetime. Only that request
        // with RESULT_OK posts a comment.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//取到评论内容
            contentCommente = data.getStringExtra("content");
            Lite.logger.d(TAG, "评论内容" + contentCommente);
            onComment();
        }
        // Whatever the request code, any returned data has its content extra logged.
        if (data != null) {
            String content = data.getStringExtra("content");
            Lite.logger.d(TAG, "评论内容222:" + content);
        }
    }

    /**
     * Comment taps from the adapter go straight to the comment screen. The comment lands on
     * whatever row index names when the result returns.
     */
    @Override
    public void commentClick(Objects objects) {
        onClickTextViewRemindAdvancetime();
    }

    EvaluatePopWindows evaluatePopWindows;

    @Override
    public void evaluatePopWindowsClick(Objects objects) {
        // The star popup is built once. Its listener reads index when the stars are confirmed, so
        // it scores whichever row is highlighted at that time.
        if (evaluatePopWindows == null) {
            evaluatePopWindows = new EvaluatePopWindows(mActivity, new PopWindosInterface() {
                @Override
                public void okCall(Object o, Object o2) {
                    // o is the star count, and o2 says whether to score every attachment of the
                    // row. Each star is worth 20: 4 stars give doscore 80, and 5 give 100.
                    boolean isflag = (boolean) o2;
                    int nubs = (int) o;
                    Lite.logger.d(TAG, "评论星星:" + nubs);
                    final String doscore = String.valueOf(nubs * 20);
                    final StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(index);
                    final int scoreIndex = index;
                    int flag = 0;
                    ArrayList<WorkEnty> workEnties = new ArrayList<>();
                    ArrayList<WorkAttachEnty> workAttachEnties = studictataworkEnty.getWorkAttachEntyArrayList();
                    final WorkAttachEnty workAttachEnty = workAttachEnties.get(studictataworkEnty.getAttachIndex());
                    // With the flag set, every attachment gets the same score and flag 1 is sent.
                    // Otherwise only the row's current attachment, at getAttachIndex, is scored
                    // and flag 0 is sent.
                    if (isflag) {
                        flag = 1;
                        for (WorkAttachEnty workAttachEnty1 : workAttachEnties) {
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
                    // The score list, the flag, the student id, the row's doroomworkid and workId
                    // all go in one markdictatework request.
                    workNetNetWork.markdictatework(workEnties, flag, studictataworkEnty.getStuid(), studictataworkEnty.getDoroomworkid(), workId,
                            new OKCall() {
                                @Override
                                public void ok(Object o) {
                                    // A null reply leaves the local scores unchanged and only
                                    // shows a toast.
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
                                                // Locally, the new score is written to the current
                                                // attachment at getAttachIndex.
                                                workAttachEnty.setDoscore(doscore);
                                                studictataworkEntyArrayList.set(scoreIndex, studictataworkEnty);
                                                readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                                readHomeworkAdapter.notifyDataSetChanged();

                                                int nub = 0;
                                                // This loop variable shadows the field index. After
                                                // the loop, index means the selected row again. The
                                                // row that was scored is the one removed below.
                                                for (int index = 0; index < studictataworkEnty.getWorkAttachEntyArrayList().size(); index++) {
                                                    WorkAttachEnty workAttachEnty2 = studictataworkEnty.getWorkAttachEntyArrayList().get(index);
                                                    if (Float.parseFloat(workAttachEnty2.getDoscore()) > 0) {
                                                        nub++;
                                                    }
                                                }
                                                // The row counts as finished when every attachment
                                                // has a parsed score above 0. Example: scores 80, 0
                                                // and 60 give nub 2 of 3, so the row stays. Scores
                                                // 80, 100 and 60 give 3 of 3, so the row is removed.
                                                if (nub == studictataworkEnty.getWorkAttachEntyArrayList().size()) {
                                                    studictataworkEntyArrayList.remove(scoreIndex);
                                                    readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                                    readHomeworkAdapter.notifyDataSetChanged();
                                                    // After the removal, the same index names the row
                                                    // that followed, so that row is highlighted if it
                                                    // exists. Removing the last row leaves nothing at
                                                    // that position.
                                                    if (index <= studictataworkEntyArrayList.size() - 1) {
                                                        setFromTop(index, false);
                                                    }

                                                    // When the last row goes, the teacher switch and the
                                                    // sidebar are hidden, the no-data bar is shown and
                                                    // the host is told false.
                                                    if (studictataworkEntyArrayList.size() == 0) {

                                                        teacherwork_switch_layout.setVisibility(View.GONE);
                                                        contactSidebar.setVisibility(View.GONE);
                                                        mNoDataBar.show();
                                                        okCall.ok(false);
                                                    }
                                                } else {
                                                    readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                                                    readHomeworkAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });

                                    }
                                }
                            });
                }
            });
        }
        evaluatePopWindows.showViewUp(pop_tag);
    }

    /**
     * Stores the highlighted row and its current attachment in fields because the share popup is
     * created once and its callback reads these fields, so it recommends the item set by the
     * latest shardClick.
     */
    @Override
    public void shardClick(Objects objects) {
        studictataworkEnty = studictataworkEntyArrayList.get(index);
        workAttachEnty = studictataworkEnty.getWorkAttachEntyArrayList().get(studictataworkEnty.getAttachIndex());
        if (shardUtilPopWindos == null) {
            shardUtilPopWindos = new ShardUtilPopWindos(mActivity, new OKCall() {
                @Override
                public void ok(Object o) {


                    // Confirming the share sends a recommend request with "2" plus the attachment
                    // and row ids; the reply only produces a toast.
                    workNetNetWork.recommendwork("2", workAttachEnty.getSid(), studictataworkEnty.getStuid(), studictataworkEnty.getDoroomworkid(),
                            new OKCall() {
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
        // The attachment type picks what the popup shares. Type 1 is a video link with its cover,
        // type 2 an audio link used as both image and link, type 3 an image link, and type 4 the
        // text content with no links. For any other type setInfoDta is not called, and the popup
        // keeps what it last held.
        if (workAttachEnty.getAttachtype() == 1) {
            // Video and image links join the stored path and the file name with nothing between
            // them.
            String url = workAttachEnty.getAttachresabsolutepath() + workAttachEnty.getName();
            url = CasCompat.tospliceNet(url);
            shardUtilPopWindos.setInfoDta("作业", "作业视频分享", getPathUrl(workAttachEnty.getAttachrescoverimg()), url, 1);
        } else if (workAttachEnty.getAttachtype() == 2) {
            String url = workAttachEnty.getAttachresabsolutepath();
            url = CasCompat.tospliceNet(url);
            shardUtilPopWindos.setInfoDta("作业", "作业音频分享", url, url, 2);
        } else if (workAttachEnty.getAttachtype() == 3) {
            String url = workAttachEnty.getAttachresabsolutepath() + workAttachEnty.getName();
            url = getPathUrl(url);
            shardUtilPopWindos.setInfoDta("作业", "作业图片分享", url, url, 3);
        } else if (workAttachEnty.getAttachtype() == 4) {
            shardUtilPopWindos.setInfoDta("作业", workAttachEnty.getTextcontent(), "", "", 4);
        }
        shardUtilPopWindos.showAtLocation(contactSidebar, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Only a "http:" or "https:" prefix counts as already absolute. Anything else gets the
     * platform download root. Example: "a/b.jpg" becomes res_download + "/a/b.jpg".
     */
    public String getPathUrl(String url) {
        PlatfromItem _p = PlatfromCompat.data();
        if (url.startsWith("http:") || url.startsWith("https:")) {//包含http:
            return url;
        }
        return _p.getRes_download() + "/" + url;

    }

    StudictataworkEnty studictataworkEnty;
    WorkAttachEnty workAttachEnty;

    ShardUtilPopWindos shardUtilPopWindos = null;


    /**
     * 评论
     */
    public void onComment() {
        StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(index);
        WorkAttachEnty workAttachEnty = studictataworkEnty.getWorkAttachEntyArrayList().get(studictataworkEnty.getAttachIndex());

        final CommentBean commentBean = new CommentBean();
        commentBean.setStuid(studictataworkEnty.getStuid());
        commentBean.setDoroomworkid(studictataworkEnty.getDoroomworkid());
        commentBean.setOwnerid(workAttachEnty.getSid());
        commentBean.setOwnertype("1");
        commentBean.setType("2");
        commentBean.setComment(contentCommente);
        commentBean.setCommenttype("1");
        commentBean.setTeacherid(loginResult.getSid());
        ArrayList<CommentBean> list = new ArrayList<>();
        list.add(commentBean);
        workNetNetWork.workcomment(list, new OKCall() {
            @Override
            public void ok(Object o) {
                if (o != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike praise, the reply re-reads index, so the comment is added to
                            // whichever row is highlighted when the reply arrives.
                            StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(index);
                            WorkAttachEnty workAttachEnty = studictataworkEnty.getWorkAttachEntyArrayList().get(studictataworkEnty.getAttachIndex());
                            // The new comment goes first in the attachment's comment list.
                            workAttachEnty.getCommentBeanArrayList().add(0, commentBean);
                            studictataworkEntyArrayList.set(index, studictataworkEnty);
                            readHomeworkAdapter.setArrylist(studictataworkEntyArrayList);
                            readHomeworkAdapter.notifyDataSetChanged();
                            setFromTop(index, false);
                            Toast.makeText(mActivity, "评论成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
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
     * Read from Lite.tableCache under "_user_login" once, when the fragment object is created, not
     * on each comment.
     */
    LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");

    View pop_tag;


    /**
     * Message 1 hides the floating letter label; other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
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

    private OverlayThread overlayThread = new OverlayThread();



    /*
    ----------------------------------------------------老师作业---------------------------------------------------------------
     */

    /**
     * 组装老师作业的数据
     *
     * @param teacherAttachaddrArray
     */
    private void AssembleTeacherWorkData(List<Teacherattachaddrlist> teacherAttachaddrArray) {
        selectimg_and_sound_Array_teacherwork.clear();
        for (Teacherattachaddrlist teacherattachaddrlist : teacherAttachaddrArray) {
            WorkAttachBean workAttachBean = new WorkAttachBean();
            workAttachBean.setAttachtype(teacherattachaddrlist.getAttachtype());
            // The resource path is passed through CasCompat.tospliceNet only when it is non-empty;
            // otherwise it stays unset.
            if (StringCompat.isNotNull(teacherattachaddrlist.getAttachresabsolutepath())) {
                workAttachBean.setAttachresabsolutepath(CasCompat.tospliceNet(teacherattachaddrlist.getAttachresabsolutepath()));
            }
            workAttachBean.setVideoId(teacherattachaddrlist.getVideourl());
            workAttachBean.setItemid(teacherattachaddrlist.getItemid());
            workAttachBean.setAttachsuffix(teacherattachaddrlist.getAttachsuffix());
            workAttachBean.setVideoImgPath(teacherattachaddrlist.getAttachrescoverimg());
            if (workAttachBean.getAttachtype() == 4) {
                // Text attachments keep their content in localrespath, with each "<br />" turned
                // into a newline.
                workAttachBean.setLocalrespath(teacherattachaddrlist.getTextcontent().replaceAll("<br />", "\n"));
            }
            if (workAttachBean.getAttachtype() == 2) {//语音
                // whenlong must be a decimal integer string, or Long.valueOf throws
                // NumberFormatException.
                workAttachBean.setAudioLength(Long.valueOf(teacherattachaddrlist.getWhenlong()));
            }
            if (workAttachBean.getAttachtype() == 3) {//图片文件
                // Type 3 is split by suffix. docx, doc, xlsx, ppt, pptx and wps become type 8 with
                // the file name, swf and flv become type 9, and anything else stays an image that
                // keeps its group.
                if ("docx".equals(teacherattachaddrlist.getAttachsuffix()) || "doc".equals(teacherattachaddrlist.getAttachsuffix()) || "xlsx".equals(teacherattachaddrlist.getAttachsuffix()) || "ppt".equals(teacherattachaddrlist.getAttachsuffix()) || "pptx".equals(teacherattachaddrlist.getAttachsuffix()) || "wps".equals(teacherattachaddrlist.getAttachsuffix())) {//文件
                    workAttachBean.setAttachtype(8);
                    workAttachBean.setAttachsuffix(teacherattachaddrlist.getAttachsuffix());
                    workAttachBean.setName(teacherattachaddrlist.getName());

                } else if ("swf".equals(teacherattachaddrlist.getAttachsuffix()) || "flv".equals(teacherattachaddrlist.getAttachsuffix())) {//视频
                    workAttachBean.setAttachtype(9);
                    workAttachBean.setAttachsuffix(teacherattachaddrlist.getAttachsuffix());
                    workAttachBean.setName(teacherattachaddrlist.getName());
                } else {//图片
                    workAttachBean.setFlaggroup(teacherattachaddrlist.getGroup());
                    workAttachBean.setAttachtype(3);
                }
            }
            workAttachBean.setCreatetime(teacherattachaddrlist.getCreatetime());
            selectimg_and_sound_Array_teacherwork.add(workAttachBean);
        }

        // Images are collected per flaggroup, and every image of a group points to the same shared
        // list, so earlier images also see later additions. HashMap accepts a null key, so images
        // without a group share one list as well.
        Map<String, List<WorkAttachBean>> map = new HashMap<String, List<WorkAttachBean>>();
        SortClass sort = new SortClass();
        Collections.sort(selectimg_and_sound_Array_teacherwork, sort);

        for (WorkAttachBean workAttachBean : selectimg_and_sound_Array_teacherwork) {
            if (workAttachBean.getAttachtype() == 3) {//图片文件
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

        //遍历去重复
        for (int i = 0; i < selectimg_and_sound_Array_teacherwork.size(); i++) {
            if (selectimg_and_sound_Array_teacherwork.get(i).getAttachtype() == 3) {
                for (int j = selectimg_and_sound_Array_teacherwork.size() - 1; j > i; j--) {
                    //遍历list 依次比较如果数据有相同则移除该组的重复数据
                    if (selectimg_and_sound_Array_teacherwork.get(i).getFlaggroup() != null && selectimg_and_sound_Array_teacherwork.get(i).getFlaggroup()
                            .equals(selectimg_and_sound_Array_teacherwork.get(j).getFlaggroup())) {
                        selectimg_and_sound_Array_teacherwork.remove(j);
                    }
                }
            }
        }

        // Only the notify is posted to the UI thread; the list itself was changed on the calling
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (teacherassignmentAdapter != null) {
                    teacherassignmentAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        if (readHomeworkAdapter != null) {
            readHomeworkAdapter.stopAudio();
        }
        if (teacherassignmentAdapter != null) {
            teacherassignmentAdapter.stopAudio();
        }
    }


}
