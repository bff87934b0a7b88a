/*
 * Runs the teacher's paged classroom screen: a ViewPager with swiping turned off, whose four child
 * fragments are picked in the constructor from classversion (null or "1" gives the full teacher
 * set, "0" the simple set, "2" the answer-machine set) and which is switched by a bottom tab bar.
 * The fragment acts as a hub. Commands leave through one OnSendCMDListener that must be set after
 * construction, and setSendDataHashMap builds each payload from fields written just before the
 * matching onSendCMD call. Incoming data enters processBaseNetWorkData, which handles some pids
 * here and then passes every bean on to all child fragments. Task, record, student, photo and
 * recording state lives in the local DbUtils database and in tableCache string keys such as
 * "simulationclass". Photos and recordings go from the camera or recorder to a database row, then
 * to the MultimediarecordView lists, then to an upload whose handler sends
 * CMD_TYPE_CLOSE_BBTRESULT.
 */
package com.calvetro.traceclass.fragment.teacherfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bean.Studentworkdata;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welridex.backends.android.HttpUtil;
import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.UserType;
import com.calvetro.compat.DrawableCompat;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.adapter.AcitonScreenAdapter;
import com.calvetro.traceclass.adapter.BBtGridviewAdapter;
import com.calvetro.traceclass.adapter.MultiScreenAdapter;
import com.calvetro.traceclass.adapter.RecordingListAdapter;
import com.calvetro.traceclass.adapter.SendpptAdapter;
import com.calvetro.traceclass.adapter.ViewPagerThumbAdapter;
import com.calvetro.traceclass.application.AppConstant;
import com.calvetro.traceclass.bean.Bbtresultbean;
import com.calvetro.traceclass.bean.Recordingbean;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.TabEntity;
import com.calvetro.traceclass.call.CommandCallManager;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.db.ActionBean;
import com.calvetro.traceclass.db.Exam;
import com.calvetro.traceclass.db.PPtControl;
import com.calvetro.traceclass.db.Practice;
import com.calvetro.traceclass.db.Probe;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.db.Screen;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.fragment.answermachinefragment.Answermachine_mainFrangment;
import com.calvetro.traceclass.fragment.answermachinefragment.Answermachine_teacherToolsFragment;
import com.calvetro.traceclass.fragment.simpleteacherfragment.SimpleTeacher_RealRecordFragment;
import com.calvetro.traceclass.fragment.simpleteacherfragment.SimpleTeacher_ToolsFragment;
import com.calvetro.traceclass.fragment.simpleteacherfragment.SimpleTeacher_mainFrangment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.network.NetWorkProcessHttpUpload;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.AlwaysMarqueeTextView;
import com.calvetro.traceclass.tool.CompressionFile;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.ImageCompress;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.BbtRecodingWindow;
import com.calvetro.traceclass.view.BbtShowpicPopWindow;
import com.calvetro.traceclass.view.ConfirmDialogBox;
import com.calvetro.traceclass.view.ConnectProgressDialog;
import com.calvetro.traceclass.view.DensityUtil;
import com.calvetro.traceclass.view.ExchangeDragGridView;
import com.calvetro.traceclass.view.FinshclassView;
import com.calvetro.traceclass.view.GroupDialog;
import com.calvetro.traceclass.view.HeadPortraitGridView;
import com.calvetro.traceclass.view.MultimediaView;
import com.calvetro.traceclass.view.MultimediarecordView;
import com.calvetro.traceclass.view.NoScrollViewPager;
import com.calvetro.traceclass.view.SendPptView;
import com.calvetro.traceclass.view.SendPptpageView;
import com.calvetro.traceclass.view.ShareClassDialog;
import com.calvetro.traceclass.view.Showhandupview;
import com.calvetro.traceclass.view.SpecifiedDialogBox;
import com.calvetro.traceclass.view.ViewPagerScroller;
import com.calvetro.traceclass.view.WorkAnalysisView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@SuppressLint("ValidFragment")
public class ViewPageFragment extends Fragment implements RecordingListAdapter.Updatarecordingopenandclosetnlistener,
        Teacher_MainFragment.OnParentChangeListener, Teacher_StudentListFragment.OnChangeConmitStateListener,
        Teacher_MainFragment.OnclicRandomSelectPrise, WorkAnalysisView.OnViewCheckedListener,
        MultimediaView.Clickpicback, BbtRecodingWindow.SubmiteBBtResult {

    /**
     * Page order is list order, and the adapter and the tab bar both index into it. Index 1 is a
     * Teacher_StudentListFragment in every constructor branch, which is why many methods jump to
     * the student list with setCurrentItem(1). If classversion matches none of the branches, the
     * list stays empty.
     */
    private ArrayList<BaseFragment> pagerItemList = new ArrayList<>();

    /**
     * Builds all child fragments at once, so the fragment fields are usable before onCreateView
     * runs. classversion is written to a static field that every instance shares, and
     * onCreateView, the page listener and finshclass all read it later.
     */
    public ViewPageFragment(Context context, int screenWidth, int screenHeight, boolean isQR, String classversion) {

        this.isQR=isQR;
        ViewPageFragment.classversion = classversion;
        // The null and "1" branches build the same four pages. Only Teacher_MainFragment gets the
        // parent-change and random-praise listeners, which route its task selections back to
        // onChangeToStudnetList and the praise callbacks here.
        if (classversion == null) {
            teacher_mainFragment = new Teacher_MainFragment(context);
            teacher_mainFragment.setOnParentChangeListener(this);
            teacher_mainFragment.setOnclicRandomSelectPriseLisontner(this);
            teacher_mainFragment.setSuperFragemnt(this);
            pagerItemList.add(teacher_mainFragment);
            teacher_studentFragment = new Teacher_StudentListFragment(screenWidth, screenHeight);
            teacher_studentFragment.setSuperFragemnt(this);
            teacher_studentFragment.setOnChangeConmitStateListener(this);
            pagerItemList.add(teacher_studentFragment);
            teacher_realRecordFragment = new Teacher_RealRecordFragment(context);
            teacher_realRecordFragment.setSuperFragemnt(this);
            pagerItemList.add(teacher_realRecordFragment);
            teacher_toolsFragment = new Teacher_ToolsFragment(context);
            teacher_toolsFragment.setSuperFragemnt(this);
            pagerItemList.add(teacher_toolsFragment);
        } else if (classversion.equals("0")) {
            simpleTeacher_mainFrangment = new SimpleTeacher_mainFrangment(context);
            simpleTeacher_mainFrangment.setSuperFragemnt(this);
            pagerItemList.add(simpleTeacher_mainFrangment);
            teacher_studentFragment = new Teacher_StudentListFragment(screenWidth, screenHeight);
            teacher_studentFragment.setSuperFragemnt(this);
            teacher_studentFragment.setOnChangeConmitStateListener(this);
            pagerItemList.add(teacher_studentFragment);
            simpleTeacher_realRecordFragment = new SimpleTeacher_RealRecordFragment(context, 1);
            simpleTeacher_realRecordFragment.setSuperFragemnt(this);
            pagerItemList.add(simpleTeacher_realRecordFragment);
            simpleTeacher_toolsFragment = new SimpleTeacher_ToolsFragment(context);
            simpleTeacher_toolsFragment.setSuperFragemnt(this);
            pagerItemList.add(simpleTeacher_toolsFragment);
        } else if (classversion.equals("1")) {
            teacher_mainFragment = new Teacher_MainFragment(context);
            teacher_mainFragment.setOnParentChangeListener(this);
            teacher_mainFragment.setOnclicRandomSelectPriseLisontner(this);
            teacher_mainFragment.setSuperFragemnt(this);
            pagerItemList.add(teacher_mainFragment);
            teacher_studentFragment = new Teacher_StudentListFragment(screenWidth, screenHeight);
            teacher_studentFragment.setSuperFragemnt(this);
            teacher_studentFragment.setOnChangeConmitStateListener(this);
            pagerItemList.add(teacher_studentFragment);
            teacher_realRecordFragment = new Teacher_RealRecordFragment(context);
            teacher_realRecordFragment.setSuperFragemnt(this);
            pagerItemList.add(teacher_realRecordFragment);
            teacher_toolsFragment = new Teacher_ToolsFragment(context);
            teacher_toolsFragment.setSuperFragemnt(this);
            pagerItemList.add(teacher_toolsFragment);
        } else if (classversion.equals("2")) {
            answermachine_mainFrangment = new Answermachine_mainFrangment(context);
            answermachine_mainFrangment.setSuperFragemnt(this);
            pagerItemList.add(answermachine_mainFrangment);
            teacher_studentFragment = new Teacher_StudentListFragment(screenWidth, screenHeight);
            teacher_studentFragment.setSuperFragemnt(this);
            teacher_studentFragment.setOnChangeConmitStateListener(this);
            pagerItemList.add(teacher_studentFragment);
            simpleTeacher_realRecordFragment = new SimpleTeacher_RealRecordFragment(context, 1);
            simpleTeacher_realRecordFragment.setSuperFragemnt(this);
            pagerItemList.add(simpleTeacher_realRecordFragment);
            answermachine_teacherToolsFragment = new Answermachine_teacherToolsFragment(context);
            answermachine_teacherToolsFragment.setSuperFragemnt(this);
            pagerItemList.add(answermachine_teacherToolsFragment);
        }
    }

    /**
     * Forwards only in the full versions; in the simple and answer-machine versions the call is
     * silently dropped.
     */
    public void setInternetLoginMode(boolean flag) {
        if (teacher_mainFragment != null) {
            teacher_mainFragment.setInternetLoginMode(flag);
        }
    }

    /**
     * pmode 1 and 2 swap the top compound drawable of the main page's preview-work button, and the
     * tag is set to the same number so the icon and the tag always match. Any other pmode, or a
     * version without teacher_mainFragment, leaves the button as it is.
     */
    public void updatamainui(int pmode) {
        switch (pmode) {
            case 1:
                if (teacher_mainFragment != null) {
                    Drawable top = getResources().getDrawable(R.drawable.tracehomework);
                    teacher_mainFragment.btn_previewwork.setCompoundDrawablesWithIntrinsicBounds(null, top,
                            null, null);
                    teacher_mainFragment.btn_previewwork.setTag(1);
                }
                break;
            case 2:
                if (teacher_mainFragment != null) {
                    Drawable top = getResources().getDrawable(R.drawable.notdowork);
                    teacher_mainFragment.btn_previewwork.setCompoundDrawablesWithIntrinsicBounds(null, top,
                            null, null);
                    teacher_mainFragment.btn_previewwork.setTag(2);
                }
                break;
        }

    }

    /**
     * Must be called before any command is sent, because every send path calls onSendCMDListener
     * without a null check except sendcmd. Since the children were created in the constructor,
     * this one call reaches every page.
     */
    public void setOnSendCMDListener(BaseFragment.OnSendCMDListener l) {
        onSendCMDListener = l;
        for (BaseFragment fragemnt : pagerItemList) {
            fragemnt.setOnSendCMDListener(l);
        }
    }

    /**
     * 获取标题栏布局高度
     */
    public int getTitleLayoutHeight(){
        // titleLayout is assigned in onCreateView, so calling this before the view exists throws
        // NullPointerException.
        return titleLayout.getHeight();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = null;
		if (CommonTool.isTablet(getActivity())) {
			 mView = inflater.inflate(R.layout.view_pager, null);
		} else {
			mView = inflater.inflate(R.layout.view_pager, null);
		}

		// Kept as a FragmentActivity so that showSureDialog, showShareDialog and
		// showprevieworkWindow can reach the window manager and build dialogs after onCreateView.
		context = getActivity();

        titleLayout = (RelativeLayout) mView.findViewById(R.id.head_layout);
        action_head = mView.findViewById(R.id.action_head);
        showRight = (Button) mView.findViewById(R.id.showRight);
        // The right header button opens the multimedia box in the full versions. In the other
        // versions it becomes a grouping button that calls the simple main fragment.
        if (classversion == null || classversion.equals("1")) {
			showRight.setBackgroundResource(R.drawable.multimediabtn);
			showRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Remembers the current page so that openrecordback can return to it once the
					// photo or recording flow finishes.
					pagetcurrentItem = mPager.getCurrentItem();
					showmultimediabox();
				}
			});
        } else {
            showRight.setBackgroundResource(R.drawable.simplegroupbtn);
            showRight.setText("分组");
            showRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    simpleTeacher_mainFrangment.showgroupview();
                }
            });
        }
        // This block runs after the branch above and, for version "2", replaces the background,
        // the text and the click listener, so the grouping listener (which needs
        // simpleTeacher_mainFrangment) is never used in that version.
        if (classversion != null && classversion.equals("2")) {
            showRight.setBackgroundResource(R.drawable.sendexam);
            showRight.setText("发送试题");
            showRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only PPtControl rows with ptasktype 1 or 2 are offered. If the query throws
                    // or returns null, the dialog list is simply empty.
                    final SendPptpageView sendPptpageView = new SendPptpageView(getActivity());
                    final ArrayList<String> pptimagehuiurl = new ArrayList<>();
                    final List<PPtControl> pptexamlist = new ArrayList<>();
                    DbUtils db = DbUtilCompat.getDbUtils();
                    try {
                        List<PPtControl> datalist = db.findAll(Selector.from(PPtControl.class));
                        if (datalist != null) {
                            for (PPtControl pPtControl : datalist) {
                                if (pPtControl.getPtasktype() == 1 || pPtControl.getPtasktype() == 2) {
                                    pptexamlist.add(pPtControl);
                                }
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    SendpptAdapter sendpptAdapter = new SendpptAdapter(getActivity(), pptexamlist);
                    sendPptpageView.pptlistview.setAdapter(sendpptAdapter);
                    sendPptpageView.pptlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // taskid is set before sending because setSendDataHashMap copies it
                            // into rtaskid for CMD_TYPE_ANSWERMACHIME_PPTEXAM_PAGE.
                            taskid = pptexamlist.get(position).getPtaskid();
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_ANSWERMACHIME_PPTEXAM_PAGE, null);
                        }
                    });
                }
            });
        }

        btn_tongji = (Button) mView.findViewById(R.id.btn_tongji);
        finshclassbtn = (Button) mView.findViewById(R.id.finshclassbtn);
        finshclassbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finshclass();
            }
        });
        btn_worktongji = (Button) mView.findViewById(R.id.btn_worktongji);
        btn_worktongji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showprevieworkWindow(getActivity(), titleLayout);
            }
        });

        // The statistics button starts hidden; its click handler is attached in onActivityCreated,
        // after this view exists.
        btn_tongji.setVisibility(View.GONE);
		tv_actionname = (AlwaysMarqueeTextView) mView.findViewById(R.id.tv_actionname);

		mPager = (NoScrollViewPager) mView.findViewById(R.id.pager);
		// With swiping disabled, pages change only through the tab bar or explicit setCurrentItem
		// calls.
		mPager.setNoScroll(true);

		// A limit of 3 with four pages keeps every page instantiated, so the child fragments'
		// views stay alive while another tab is shown and calls such as
		// teacher_studentFragment.studentAdapter.notifyDataSetChanged() from any tab find their
		// views.
		mPager.setOffscreenPageLimit(3);
        // Titles and icons share index i, so both title arrays must stay the same length as the
        // two icon arrays (four each); only version "0" uses the simple titles.
        if (classversion != null && classversion.equals("0")) {
            for (int i = 0; i < simpleTitles.length; i++) {
                mTabEntities.add(new TabEntity(simpleTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
            }
        } else {
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
            }
        }
		mCommonTabLayout = (CommonTabLayout) mView.findViewById(R.id.tabbar);

		// Must run after mTabEntities is filled and mPager is assigned, because it hands the
		// entities to the tab layout and adds a listener to mPager.
		setupTabBar();

        btn_learning = (Button) mView.findViewById(R.id.btn_learning);
        btn_learning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts as a toggle. If the main page's analysis popup is showing, it is dismissed;
                // otherwise the learning window opens. In simulation mode ("simulationclass" is
                // exactly "true") a blank Exam is passed. In all other cases the Exam row matching
                // the student list's current task id is loaded, and a toast is shown when none
                // matches.
                if (teacher_mainFragment.analysisViewPopupWindow != null
                        && teacher_mainFragment.analysisViewPopupWindow.isShowing()) {
                    teacher_mainFragment.analysisViewPopupWindow.dismiss();
                } else {
                    if (LiteEdu.tableCache.readString("simulationclass") != null
                            && LiteEdu.tableCache.readString("simulationclass").equals("true")) {
                        Exam exam = new Exam();
                        if (exam != null) {
                            teacher_mainFragment.showLeanrningWindow(getActivity(), titleLayout, exam);
                        } else {
                            ToastUtils.showLongToast(getActivity(), getResources().getString(R.string.tc_notsee_learning));
                        }
                    } else {
                        DbUtils db = DbUtilCompat.getDbUtils();
                        try {
                            // Writes the exam field, not a local. If the query throws, the exam
                            // loaded by an earlier click stays in place and is the one shown.
                            exam = db.findFirst(Selector.from(Exam.class).where("examId", "=", teacher_studentFragment.getTaskId()));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        if (exam != null) {
                            teacher_mainFragment.showLeanrningWindow(getActivity(), titleLayout, exam);
                        } else {
                            ToastUtils.showLongToast(getActivity(), getResources().getString(R.string.tc_notsee_learning));
                        }
                    }
                }
            }
        });

		// One adapter over pagerItemList; its getItem returns the fragment instances built in the
		// constructor rather than new ones.
		mAdapter = new MyAdapter(getFragmentManager());

		mPager.setAdapter(mAdapter);
		// This listener and the one added in setupTabBar both receive page selections: this one
		// refreshes page content, the other keeps the tab highlight in sync.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int position) {
				// The external listener is told first, then the newly shown page is refreshed.
				if (myPageChangeListener != null) {
					myPageChangeListener.onPageSelected(position);
				}
				switch (position) {
				case 0:
					// On the home page, the work statistics button is hidden whenever the student
					// list is in work mode.
					if (teacher_studentFragment != null && teacher_studentFragment.iswork) {
						btn_worktongji.setVisibility(View.GONE);
					}
					break;
				case 1:
					// The simple version shows the student page without the preview animation;
					// every other version animates with the preview icon.
					if (classversion != null && classversion.equals("0")) {

					} else {
						teacher_studentFragment.animAllScreenUpDown(R.drawable.icon_btn_preview);
					}
					break;
				case 2:
					// Only one of the two real-record fragments is non-null per version. The full
					// version reloads its adapter from the in-memory list or shows the empty
					// layout. The simple and answer-machine versions reload photos and recordings
					// from the database every time the page is shown.
					if (teacher_realRecordFragment != null) {
						if (teacher_realRecordFragment.getrelrecordlist() != null
								&& teacher_realRecordFragment.getrelrecordlist().size() > 0) {
							teacher_realRecordFragment.nodatalayout.setVisibility(View.GONE);
							teacher_realRecordFragment.realRecordViewAdapter
									.realoaddata(teacher_realRecordFragment.getrelrecordlist());
						} else {
							teacher_realRecordFragment.nodatalayout.setVisibility(View.VISIBLE);
						}
					}
                    if (simpleTeacher_realRecordFragment != null)
                        simpleTeacher_realRecordFragment.loaddata(getbbt_picresultlist(), getbbt_recordinglist());
                    break;
                case 3:
                    // Only the full tools page needs a refresh; the simple and answer-machine
                    // tools pages are left as they are.
                    if (teacher_toolsFragment != null) {
                        teacher_toolsFragment.updataui();
                    }
                    break;
            }
        }
    });

	return mView;
}


    /**
     * Re-sorts the student list after groups change and redraws it; the sorted order comes from
     * the student fragment.
     */
    public void dissolutiongroup() {
        teacher_studentFragment.sortStudent();
        teacher_studentFragment.studentAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the random-pick dialog on whichever tools fragment this version created. In the full
     * versions both fields are null and nothing happens.
     */
    public void randomselect() {
        if (simpleTeacher_toolsFragment != null) {
            simpleTeacher_toolsFragment.OpenRandomSelectDialog(0);
        }
        if (answermachine_teacherToolsFragment != null) {
            answermachine_teacherToolsFragment.OpenRandomSelectDialog(0);
        }
    }

    //上传文件结果处理
    public Handler bbtsubresulthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    // fileServicePath must be stored before the send, because setSendDataHashMap
                    // reads it into rfilepath for CMD_TYPE_CLOSE_BBTRESULT and for command 100090.
                    // A null or empty path leaves the progress dialog open.
                    fileServicePath = (String) msg.obj;
                    if (fileServicePath != null && fileServicePath.length() > 0) {
                        //获取上传文件返回路径
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_CLOSE_BBTRESULT, null);
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                    break;
                case 101:
                    // realRecordBean is the one stored by aginissued just before the collection
                    // began.
                    teacher_studentFragment.aginissued(realRecordBean);
                    break;
            }
        }
    };

    /**
     * Returns null when the query throws, and otherwise whatever findAll returns. Every caller
     * here treats null as no rows.
     */
    public List<Bbtresultbean> getbbt_picresultlist() {
        DbUtils db = DbUtilCompat.getDbUtils();
        List<Bbtresultbean> list = null;
        try {
            list = db.findAll(Bbtresultbean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Recordingbean> getbbt_recordinglist() {
        DbUtils db = DbUtilCompat.getDbUtils();
        List<Recordingbean> list = null;
        try {
            list = db.findAll(Recordingbean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Attached here rather than in onCreateView; btn_tongji was assigned in onCreateView, which
     * runs before this callback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btn_tongji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHICE_TONGJI, null);
            }
        });
    }

    /**
     * 切换到学生列表
     *
     * @throws DbException
     */
    public void openStudentListFragment(int viewid) throws DbException {
        // Shows the student page, clears the current selection, then calls
        // closesharebarstudentcallback for every student in the multi-screen adapter's insert
        // slot. With no adapter it stops after clearing. A ConcurrentModificationException from
        // the list changing during the loop only ends the loop early.
        try {
            mPager.setCurrentItem(1);
            teacher_studentFragment.clearStudentSdate();
            MultiScreenAdapter adapter = (MultiScreenAdapter) teacher_studentFragment.allScreen.getAdapter();
            if (adapter == null) {
                return;
            }
            ArrayList<Student> studentList = adapter.getStudentListByIndex(adapter.getInsertIndex());
            if (studentList != null && studentList.size() > 0) {
                for (Student student : studentList) {
                    teacher_studentFragment.closesharebarstudentcallback(student);
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新学生列表
     */
    public void studentadapterrefresh() {
        teacher_studentFragment.studentAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新学生点赞数
     */
    public void refreshstudentlistprise(String stuID) {
        teacher_studentFragment.updatePraiseSum(stuID);
    }

    /**
     * 预习环境初始化
     */
    public void initSimulationpage() {
        if (teacher_mainFragment != null) {
            teacher_mainFragment.addWelcomPage();
        }
    }

    //pps课堂初始化
    public void initPPtControl() {
        if (teacher_mainFragment != null) {
            teacher_mainFragment.updataPPtControl(0);
        }
    }
    public boolean isFirst() {
        return mPager.getCurrentItem() == 0;
    }

    public boolean isEnd() {
        return mPager.getCurrentItem() == pagerItemList.size() - 1;
    }

    // 登录成功后返回的学生id
    public void setLoginStudentId(String loginStudentID) {
        // The id comes from the login result and is handed straight to the student fragment.
        this.teacher_studentFragment.setLogined(loginStudentID);
    }

    // 单独点赞
    public void priseStudent(Student student) {
        // Only records the student for a single praise; no command is sent here.
        teacher_studentFragment.slectBean = student;
    }

    // 批量点赞
    @Override
    public void prisebbtmorestudent(List<HashMap<String, String>> selfoprationlist, String groupname) {
        teacher_studentFragment.listmap = selfoprationlist;
        teacher_studentFragment.rgroupname = groupname;
    }

    /**
     * Rebuilds prisestudentlistmap from scratch with one {rstudentid, rstudentname} map per
     * student. contains uses HashMap equality, so repeated students are kept once: input [A, B, A]
     * yields two entries. prisetype records which kind of praise this was.
     */
    public void teacherprisestudent(List<Student> studentlist, int type) {
        this.prisetype = type;
        if (prisestudentlistmap != null && prisestudentlistmap.size() > 0) {
            prisestudentlistmap.clear();
        }
        for (Student _student : studentlist) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("rstudentid", _student.getStudentId());
            hm.put("rstudentname", _student.getStudentName());
            if (!prisestudentlistmap.contains(hm)) {
                prisestudentlistmap.add(hm);
            }
        }
        teacher_studentFragment.updatamulitistudentprisenum(studentlist);
    }

    @Override
    public void previewbbtstudent(List<HashMap<String, String>> lists, int rtype, String taskid) {
        teacher_studentFragment.selStudentsList = lists;
        teacher_studentFragment.rtype = rtype;
        teacher_studentFragment.taskId = taskid;
    }

    @Override
    public void cutscreenbbt(String studentid) {
        if (teacher_studentFragment.slectbeanList != null) {
            teacher_studentFragment.slectbeanList.clear();
            teacher_studentFragment.slectbeanList.add(new Student(studentid));

        }
    }

    @Override
    public List<StudentGroup> getusergroupinfo() {
        return teacher_studentFragment.usergroups;
    }

    @Override
    public void onViewChecked(int type, boolean ischecked) {
        if (ischecked) {
            state = 1;
        } else {
            state = 0;
        }
        this.type = type;

        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI, null);

    }

    @Override
    public void updatashowibtnstata(Recordingbean realRecordBean) {
        updateView(realRecordBean);
    }

    @Override
    public void sendcmd(Recordingbean realRecordBean) {
        this.recordingbean = realRecordBean;
        if (onSendCMDListener != null) {
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERRECORDINGOPENANDCLOSE, null);
        }

    }

    public static interface MyPageChangeListener {
        public void onPageSelected(int position);
    }

    public void setMyPageChangeListener(MyPageChangeListener l) {
        myPageChangeListener = l;
    }

    public static interface ShowGroupclickpriseListener {
        public void showgroupprisebutton(Boolean isvisibility);
    }

    public void setShowGroupclickpriseListener(ShowGroupclickpriseListener l) {
        showGroupclickpriseListener = l;
    }

	/**
	 * "ppointname" is shown in the title marquee and saved to Lite.tableCache under the same key,
	 * where showGroupsetupbox reads it back as the class name. Then the whole map goes to the main
	 * and student fragments, and the student fragment also gets the shared DbUtils instance.
	 */
	public void initMainFragment(HashMap data) {

        String teacherlogin = (String) data.get("pauthorizever");
        String netlogin = (String) data.get("pnetworktype");
        Object ppointname = data.get("ppointname");
        // The name is stored only when it is present and the title view already exists, so calling
        // this before onCreateView skips the title and the cache write.
        if (ppointname != null && tv_actionname != null) {
            tv_actionname.setText((String) ppointname);
            Lite.tableCache.saveString("ppointname", (String) ppointname);
        }
        if (teacherlogin != null && teacherlogin.equals("0")) {
        } else {
        }
        if (netlogin != null && netlogin.equals("0")) {
        } else {
        }
        if (teacher_mainFragment != null) {
            teacher_mainFragment.initData(data);
        }
        DbUtils db = DbUtilCompat.getDbUtils();
        if (teacher_studentFragment != null) {
            teacher_studentFragment.initData(data, db);
        }
        HashMap<String, String> currentMap = (HashMap<String, String>) data.get("CurrentTask");

	}

    @SuppressWarnings("static-access")
    @Override
    public void onChangeToStudnetList(int viewid, Object obj, boolean ismutlselect) {
        this.viewid = viewid;
        if (ismutlselect) {
            actionbarshow();
        }
        try {
            openStudentListFragment(viewid);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        // Cleared first, so a null obj leaves the student page with no task attached, which is the
        // condition mainActivityBack checks.
        teacher_studentFragment.setTaskId(null);
        DbUtils db = DbUtilCompat.getDbUtils();
        if (obj != null) {
            // Both this field and the student fragment keep the id; this field is separate from
            // taskid, which holds the paper or PPT id for outgoing commands.
            taskId = (String) obj;
            teacher_studentFragment.setTaskId(taskId);
            teacher_studentFragment.refraseStudentCommitStatus();
            try {
                ActionBean actionBean = (ActionBean) db.findFirst(Selector.from(ActionBean.class).where("actionTaskid", "=", taskId));
                if (actionBean != null) {
                    // In this file records are saved with state 1 when started and set to state 2
                    // by recyclingpaper; only an action still at 0 triggers the lock reset.
                    if (actionBean.getState() == 0) {
                        teacher_studentFragment.clearStudentLockStatus(true);
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (teacher_studentFragment.allScreen != null) {
                MultiScreenAdapter adapter = (MultiScreenAdapter) teacher_studentFragment.allScreen.getAdapter();
                if (adapter != null) {
                    adapter.removeStudentByIndex(adapter.getInsertIndex());
                }
            }
            // In simulation mode the "exam" cache key is also written: "true" only for
            // CMD_TYPE_TEACHER_SUITANGKAO and "false" for the other three task types.
            switch (viewid) {
                case YJSCommandType.CMD_TYPE_TEACHER_JISHICE:
                    try {
                        if (LiteEdu.tableCache.readString("simulationclass") != null
                                && LiteEdu.tableCache.readString("simulationclass").equals("true")) {
                            teacher_studentFragment.setRtype(4);
                            Lite.tableCache.saveString("exam", "false");
                        } else {
                            teacher_studentFragment.setRtype(4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO:
                    try {
                        if (LiteEdu.tableCache.readString("simulationclass") != null
                                && LiteEdu.tableCache.readString("simulationclass").equals("true")) {
                            teacher_studentFragment.setRtype(5);
                            Lite.tableCache.saveString("exam", "true");
                        } else {
                            teacher_studentFragment.setRtype(5);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU:
                    try {
                        teacher_studentFragment.upDateGallery(YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU);
                        if (LiteEdu.tableCache.readString("simulationclass") != null
                                && LiteEdu.tableCache.readString("simulationclass").equals("true")) {
                            teacher_studentFragment.setRtype(5);
                            Lite.tableCache.saveString("exam", "false");
                        } else {
                            teacher_studentFragment.setRtype(6);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED:
                    try {
                        teacher_studentFragment.upDateGallery(YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED);
                        if (LiteEdu.tableCache.readString("simulationclass") != null
                                && LiteEdu.tableCache.readString("simulationclass").equals("true")) {
                            teacher_studentFragment.setRtype(5);
                            Lite.tableCache.saveString("exam", "false");
                        } else {
                            teacher_studentFragment.setRtype(9);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    /**
     * 收卷处理
     */
    public void recyclingpaper(final String taskId, Handler isgoinghandler, int actionid) {
        DbUtils db = DbUtilCompat.getDbUtils();
        // "HH:mm" is a 24-hour time with no date, e.g. "09:07" or "14:35"; the same format is used
        // for every start and end time in this file.
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        String endtime = sdfs.format(new Date());
        ActionBean actionBean = null;
        try {
            actionBean = db.findFirst(Selector.from(ActionBean.class).where("actionTaskid", "=", taskId));
            if (actionBean != null) {
                actionBean.setState(2);
                actionBean.setActionendtime(endtime);
                db.update(actionBean, WhereBuilder.b("actionTaskid", "=", taskId), "state", "actionendtime");
            }
            RealRecordBean realRecordBean=db.findFirst(Selector.from(RealRecordBean.class).where("actionTaskid", "=", taskId));
            if (realRecordBean!=null) {
                realRecordBean.setState(2);
                realRecordBean.setActionendtime(endtime);
                db.update(realRecordBean, WhereBuilder.b("actionTaskid", "=", taskId), "state", "actionendtime");
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        switch (actionid) {
            case YJSCommandType.CMD_TYPE_TEACHER_JISHICE:
                if (LiteEdu.tableCache.readString("simulationclass") != null
                        && LiteEdu.tableCache.readString("simulationclass").equals("false")) {
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHICE_SHOUJUAN, null);
                } else {
                    // The local path marks feedback for every student in htStudents and then
                    // refreshes; with an empty list nothing is marked and no refresh happens.
                    if (teacher_studentFragment.htStudents.size() > 0) {
                        for (Student student : teacher_studentFragment.htStudents) {
                            String stuId = student.getStudentId();
                            teacher_studentFragment.updateStudentFeedBackstate(stuId, taskId);
                        }
                        teacher_studentFragment.refraseStudentCommitStatus();
                    }
                }
                ToastUtils.showToast(getActivity(), getString(R.string.receiving));
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO:
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO_SHOUJUAN, null);
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU:
				if (LiteEdu.tableCache.readString("simulationclass") != null
						&& LiteEdu.tableCache.readString("simulationclass").equals("false")) {
					onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU_SHOUQU_RESULT, null);
				} else {
					if (teacher_studentFragment.htStudents.size() > 0) {
						for (Student student : teacher_studentFragment.htStudents) {
							String stuId = student.getStudentId();
							teacher_studentFragment.updateStudentFeedBackstate(stuId, taskId);
						}
						teacher_studentFragment.refraseStudentCommitStatus();
						// The probe list is static on Teacher_MainFragment, so the state change is
						// seen by every user of that list; it matches by probe id equal to taskId.
						for (Probe probe : Teacher_MainFragment.simulation_ProbeList) {
							if (probe.getProbeId().equals(taskId)) {
								probe.setState(1);
							}
						}
					}
				}
                ToastUtils.showToast(getActivity(), getString(R.string.receiving));
                break;
            case YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED:
                if (LiteEdu.tableCache.readString("simulationclass") != null
                        && LiteEdu.tableCache.readString("simulationclass").equals("false")) {
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_SIMPLE_ACTION_COLLECT, null);
                } else {
                    if (teacher_studentFragment.htStudents.size() > 0) {
                        for (Student student : teacher_studentFragment.htStudents) {
                            String stuId = student.getStudentId();
                            teacher_studentFragment.updateStudentFeedBackstate(stuId, taskId);
                        }
                        teacher_studentFragment.refraseStudentCommitStatus();
                        for (Practice practice : Teacher_MainFragment.simulation_PracticeList) {
                            if (practice.getPracticeId().equals(taskId)) {
                                practice.setState(1);
                            }
                        }
                    }
                }
                ToastUtils.showToast(getActivity(), getString(R.string.receiving));
                break;
        }
        // Sends 101 to the caller's handler. aginissued passes bbtsubresulthandler, whose case 101
        // reissues the stored record once this collection is done.
        if (isgoinghandler != null) {
            isgoinghandler.sendEmptyMessage(101);
        }
    }

    /**
     * Same flow as recyclingpaper, except for how the rows are found. With a task id, rows are
     * matched by actionTaskid. Without one, only actionid 100072 matches them by the given
     * record's action name; any other actionid then updates no rows. The command and
     * local-feedback steps below receive the possibly null taskId unchanged.
     */
    public void recyclingpaperbybean(final String taskId, Handler isgoinghandler, int actionid, RealRecordBean realRecordBean) {
        DbUtils db = DbUtilCompat.getDbUtils();
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        String endtime = sdfs.format(new Date());
        ActionBean actionBean = null;
        try {
            if (taskId != null) {
                actionBean = db.findFirst(Selector.from(ActionBean.class).where("actionTaskid", "=", taskId));
                if (actionBean != null) {
                    actionBean.setState(2);
                    actionBean.setActionendtime(endtime);
                    db.update(actionBean, WhereBuilder.b("actionTaskid", "=", taskId), "state", "actionendtime");
                }
                RealRecordBean realRecordBean1=db.findFirst(Selector.from(RealRecordBean.class).where("actionTaskid", "=", taskId));
                if (realRecordBean1!=null) {
                    realRecordBean1.setState(2);
                    realRecordBean1.setActionendtime(endtime);
                    db.update(realRecordBean1, WhereBuilder.b("actionTaskid", "=", taskId), "state", "actionendtime");
                }

            } else {
                // The name fallback updates every row with that action name, not just one, because
                // the update's where clause uses actionName.
                if (actionid == 100072) {
                    actionBean = db.findFirst(Selector.from(ActionBean.class).where("actionName", "=", realRecordBean.getActionName()));
                    if (actionBean != null) {
                        actionBean.setState(2);
                        actionBean.setActionendtime(endtime);
                        db.update(actionBean, WhereBuilder.b("actionName", "=", realRecordBean.getActionName()), "state", "actionendtime");
                    }
                    RealRecordBean realRecordBean1=db.findFirst(Selector.from(RealRecordBean.class).where("actionName", "=", realRecordBean.getActionName()));
                    if (realRecordBean1!=null) {
                        realRecordBean1.setState(2);
                        realRecordBean1.setActionendtime(endtime);
                        db.update(realRecordBean1, WhereBuilder.b("actionName", "=", realRecordBean.getActionName()), "state", "actionendtime");
                    }


                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        switch (actionid) {
            case YJSCommandType.CMD_TYPE_TEACHER_JISHICE:
                if (LiteEdu.tableCache.readString("simulationclass") != null
                        && LiteEdu.tableCache.readString("simulationclass").equals("false")) {
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHICE_SHOUJUAN, null);
                } else {
                    if (teacher_studentFragment.htStudents.size() > 0) {
                        for (Student student : teacher_studentFragment.htStudents) {
                            String stuId = student.getStudentId();
                            teacher_studentFragment.updateStudentFeedBackstate(stuId, taskId);
                        }
                        teacher_studentFragment.refraseStudentCommitStatus();
                    }
                }
                ToastUtils.showToast(getActivity(), getString(R.string.receiving));
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO:
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO_SHOUJUAN, null);
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU:
				if (LiteEdu.tableCache.readString("simulationclass") != null
						&& LiteEdu.tableCache.readString("simulationclass").equals("false")) {
					onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU_SHOUQU_RESULT, null);
				} else {
					if (teacher_studentFragment.htStudents.size() > 0) {
						for (Student student : teacher_studentFragment.htStudents) {
							String stuId = student.getStudentId();
							teacher_studentFragment.updateStudentFeedBackstate(stuId, taskId);
						}
						teacher_studentFragment.refraseStudentCommitStatus();
						for (Probe probe : Teacher_MainFragment.simulation_ProbeList) {
							if (probe.getProbeId().equals(taskId)) {
								probe.setState(1);
							}
						}
					}
				}
                ToastUtils.showToast(getActivity(), getString(R.string.receiving));
                break;
            case YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED:
                if (LiteEdu.tableCache.readString("simulationclass") != null
                        && LiteEdu.tableCache.readString("simulationclass").equals("false")) {
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_SIMPLE_ACTION_COLLECT, null);
                } else {
                    if (teacher_studentFragment.htStudents.size() > 0) {
                        for (Student student : teacher_studentFragment.htStudents) {
                            String stuId = student.getStudentId();
                            teacher_studentFragment.updateStudentFeedBackstate(stuId, taskId);
                        }
                        teacher_studentFragment.refraseStudentCommitStatus();
                        for (Practice practice : Teacher_MainFragment.simulation_PracticeList) {
                            if (practice.getPracticeId().equals(taskId)) {
                                practice.setState(1);
                            }
                        }
                    }
                }
                ToastUtils.showToast(getActivity(), getString(R.string.receiving));
                break;
        }
        if (isgoinghandler != null) {
            isgoinghandler.sendEmptyMessage(101);
        }
    }

    @Override
    public void onChangeToActionList(String taskid) {
        LoadExampaperData(taskid);
        showActionWindow(getActivity(), action_head, pageImgUrlList, taskid);
    }

    public void replaceLeftButton() {
    }

	/**
	 * 改变页号
	 * 
	 * @param pageNum
	 */
	public void changePageNum(int pageNum) {
		if (teacher_mainFragment != null) {
			teacher_mainFragment.changePageNum(pageNum);
		}
	}

	/**
	 * Handles the pids listed here, then always forwards the same bean to every child fragment,
	 * including pids already handled here, so one pid may be acted on both here and in a child.
	 */
	public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] bts) {
		HashMap<String, Object> paramsmap = dataBean.getParams();
		DbUtils db = DbUtilCompat.getDbUtils();
		int pid = dataBean.getPid();
		switch (pid) {
		case YJSCommandType.CMD_TYPE_TEACHER_JISHICE_SHOUJUAN:
		case YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO_SHOUJUAN:
		case YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU_SHOUQU_RESULT:
		case YJSCommandType.CMD_TYPE_SIMPLE_ACTION_COLLECT:
			// All four collect replies share one toast on ret 1; any other ret is ignored here.
			if (dataBean.getRet() == 1) {
				ToastUtils.showToast(getActivity(), "收卷成功");
			}
			break;
        case YJSCommandType.CMD_TYPE_TEACHER_JISHICE_TONGJI:// 广播接收点击获取统计结果
            // The statistics dialog opens on ret 1 with error code 0, or on ret 0 whatever the
            // code; ret 1 with a non-zero code shows nothing.
            if (dataBean.getRet() == 1) { // 成功

                int errcode = dataBean.getPbserrcode();
                if (errcode == 0) {
                    teacher_studentFragment.showStatisticalDialog(dataBean.getParams(), YJSCommandType.CMD_TYPE_TEACHER_JISHICE_TONGJI_NEXTPAGE);
				}
			} else if (dataBean.getRet() == 0) {// 失败
				dataBean.getPbserrcode();
				teacher_studentFragment.showStatisticalDialog(dataBean.getParams(), YJSCommandType.CMD_TYPE_TEACHER_JISHICE_TONGJI_NEXTPAGE);
			}
			break;
        case YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ADD_ACTIONCLASS: {
            // The first activity of a session unlocks everyone: when "lockall" is missing or "1",
            // every stored student is unlocked and unlock-all is broadcast. The key is then set to
            // "0", even if the student query failed, so later activities skip this step.
            if (LiteEdu.tableCache.readString("lockall") == null
                    || LiteEdu.tableCache.readString("lockall").equals("1")) {
				List<Student> dbStudents = null;
                try {
                    dbStudents = db.findAll(Selector.from(Student.class));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (dbStudents != null) {
                    for (Student student : dbStudents) {
                        try {
                            this.updataClockState(student.getStudentId(), false);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    this.onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_UNLOCK_SCREEN_ALL, null);
                }
                LiteEdu.tableCache.saveString("lockall", "0");
            }
            try {
                // Only the first record with state 1 is collected before the new activity starts,
                // and its actionid comes from Teacher_MainFragment.getactiontype.
                RealRecordBean realRecordBean=db.findFirst(Selector.from(RealRecordBean.class).where("state", "=", 1));
                if (realRecordBean!=null) {
                    recyclingpaper(realRecordBean.getActionTaskid(),null,Teacher_MainFragment.getactiontype(realRecordBean));
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
            try {
				teacher_studentFragment.clearStudentSdate();
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			HashMap<String, Object> hashMap2 = dataBean.getParams();
			RealRecordBean realRecordBean = new RealRecordBean();
			realRecordBean.actionTaskid = (String) hashMap2.get("pactivityid");// 课堂活动ID
			realRecordBean.actionName = (String) hashMap2.get("pactivityname");// 任务名称

			try {
				RealRecordBean realRecordBean1=db.findFirst(Selector.from(RealRecordBean.class).where("actionTaskid", "=", realRecordBean.actionTaskid));
				// Ids already stored keep their existing state and start time; only a new id is
				// saved with state 1, the current time and package type "activity".
				if (realRecordBean1==null) {
					realRecordBean.setState(1);
					SimpleDateFormat sdf_choose = new SimpleDateFormat("HH:mm");
					String startime = sdf_choose.format(new Date());
					realRecordBean.setActionstarttime(startime);
					realRecordBean.setPpackagetype("activity");
					db.save(realRecordBean);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			ToastUtils.showToast(getActivity(), getString(R.string.new_exercises));
			// The activity id becomes obj, so onChangeToStudnetList attaches it as the task and
			// sets rtype 9, or 5 in simulation.
			onChangeToStudnetList(YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED, realRecordBean.actionTaskid, false);
			break;
        }
        case YJSCommandType.CMD_TYPE_TEACHER_OPEN_PPTEXAM: {
            paramsmap = dataBean.getParams();
            String paperid = (String) paramsmap.get("ppaperid");
            String papername = (String) paramsmap.get("ppapername");
            examPitem = (ArrayList<HashMap>) paramsmap.get("pitem");
            pageImgUrlList.clear();
            // These urls are rebuilt right away by onChangeToActionList -> LoadExampaperData. If
            // the main page's exam list holds this paper, its items replace examPitem; otherwise
            // the items read here are used.
            for (int i = 0; i < examPitem.size(); i++) {
                pageImgUrlList.add((String) examPitem.get(i).get("purl"));
            }
                taskid = paperid;
                onChangeToActionList(paperid);

            break;
        }
        case YJSCommandType.CMD_TYPE_TEACHER_GETSTUDENT_GROUPINFO: {
            String stuid = (String) paramsmap.get("pstudentid");
            String groupname = (String) paramsmap.get("pgroupname");
            String s = (String) paramsmap.get("pstudentname");
            String groupid = (String) paramsmap.get("pgroup");
            try {
                Student student = db.findFirst(Selector.from(Student.class).where("studentId", "=", stuid));
                // Writes only when the stored group name is null or differs, and only the
                // groupname and groupid columns. The call manager is notified either way.
                if (student != null && (student.getGroupname() == null || !student.getGroupname().equals(groupname))) {
                    student.setGroupid(groupid);
                    student.setGroupname(groupname);
                    db.update(student, WhereBuilder.b("studentId", "=", stuid), "groupname", "groupid");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            CommandCallManager.getInstance().postCall(YJSCommandType.CMD_TYPE_TEACHER_GETSTUDENT_GROUPINFO);
            break;
        }
        case YJSCommandType.CMD_TYPE_SERVICETOTEACHERRECORDINGBUTSTATA: {// 录音显示状态
            String ptaskid = (String) paramsmap.get("ptaskid");//任务ID
            // The cast unboxes the value, so pstatus must arrive as an Integer. The loop leaves at
            // most the matching task displayed. For list [a, b, c] with ptaskid b and pstatus 1: b
            // becomes true, a and c false; with pstatus 0 all three become false. If the recording
            // view was never opened, the list is null and the message is ignored.
            int pstatus = (int) paramsmap.get("pstatus");//任务状态 1：开启，0：关闭
            if (bbt_recresultlist != null) {
                for (Recordingbean recordingbean : bbt_recresultlist) {
                    if (recordingbean.getRecordtaskid().equals(ptaskid)) {
                        if (pstatus == 0) {
                            recordingbean.setRecordisplay(false);
                        } else {
                            recordingbean.setRecordisplay(true);
                        }
                    } else {
                        recordingbean.setRecordisplay(false);
                    }
                }
                if (recordingListAdapter != null) {
                    recordingListAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
        case YJSCommandType.CMD_TYPE_TEACHERSERVERPUSHEXAM: {// 新建并下发试卷
            try {
                // Same steps as the new-activity case but without the unlock pass: the running
                // record is collected, the selection cleared, and the new task saved if unknown.
                RealRecordBean realRecordBean=db.findFirst(Selector.from(RealRecordBean.class).where("state", "=", 1));
                if (realRecordBean!=null) {
                    recyclingpaper(realRecordBean.getActionTaskid(),null,Teacher_MainFragment.getactiontype(realRecordBean));
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
            try {
                teacher_studentFragment.clearStudentSdate();
            } catch (DbException e1) {
                e1.printStackTrace();
            }
            HashMap<String, Object> hashMap3 = dataBean.getParams();
			RealRecordBean realrecordbean = new RealRecordBean();
            realrecordbean.actionTaskid = (String) hashMap3.get("ptaskid");  //任务ID
            realrecordbean.actionName = (String) hashMap3.get("ptaskname");
            // The cast unboxes "ptasktype", so it must arrive as an Integer; the record is tagged
            // "examination", which aginissued later maps back to the test command.
            realrecordbean.type = (int) hashMap3.get("ptasktype");

			try {
                RealRecordBean _realrecordbean = db.findFirst(Selector.from(RealRecordBean.class).where("actionTaskid", "=", realrecordbean.actionTaskid));
                if (_realrecordbean == null) {
                    realrecordbean.setState(1);
                    SimpleDateFormat sdf_choose = new SimpleDateFormat("HH:mm");
                    String startime = sdf_choose.format(new Date());
                    realrecordbean.setActionstarttime(startime);
                    realrecordbean.setPpackagetype("examination");
					db.save(realrecordbean);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
            ToastUtils.showToast(getActivity(), getString(R.string.sendupnewexam));
            onChangeToStudnetList(YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED, realrecordbean.actionTaskid, false);
            break;
        }
		case YJSCommandType.CMD_TYPE_ANSWERMACHINE_PPEXAM_BACK:// 下发题目
        // Messages without params are ignored. Otherwise the paper id goes into taskid, which the
        // PPT view's commands read, and the page urls are taken from "purl" in item order.
        if (paramsmap!=null) {
            taskid = (String) paramsmap.get("ppaperid");
            String pname = (String) paramsmap.get("ppapername");
            examPitem = (ArrayList<HashMap>) paramsmap.get("pitem");
            pageImgUrlList.clear();
            for (int i = 0; i < examPitem.size(); i++) {
                pageImgUrlList.add((String) examPitem.get(i).get("purl"));
            }

            showmachinepptview(pageImgUrlList, taskid);
        }
			break;
        default:
            break;
        }
        for (BaseFragment fragemnt : pagerItemList) {
            fragemnt.processBaseNetWorkData(dataBean, bts);
        }
    }

    /**
     * Asks the children in page order and returns the first non-empty message; returns null when
     * every child returns null or an empty string.
     */
    public String getSendLoadingMsg(int cmdType) {
        String loadingmsg=null;
        for (BaseFragment fragemnt : pagerItemList) {
            loadingmsg=fragemnt.getSendLoadingMsg(cmdType);
            if (loadingmsg!=null&&loadingmsg.length()>0) {
                return loadingmsg;
            }
        }
        loadingmsg = null;
        return loadingmsg;
    }

    public void setSendDataHashMap(Object entity, int cmdType, HashMap<String, Object> sendDataMap) {
        // Children fill the map first, then the cases below add or overwrite keys. Every value is
        // read from a field at send time, so callers set those fields just before calling
        // onSendCMD.
        for (BaseFragment fragemnt : pagerItemList) {
            fragemnt.setSendDataHashMap(entity, cmdType, sendDataMap);
        }
        switch (cmdType) {
        case YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI://发送学习状态
            String tworkid = LiteEdu.tableCache.readString("traceclassworkid");
            String tclassid = LiteEdu.tableCache.readString("traceclassclassid");
            String rclassid = LiteEdu.tableCache.readString("roomclassid");
            sendDataMap.put("rroomclassid", rclassid);
            sendDataMap.put("rclassid", tclassid);
            sendDataMap.put("rtype", type);
            sendDataMap.put("rstate", state);
            sendDataMap.put("rworkid", tworkid);
            // rver is "1" when the user function type at index 0 is 3, and "2" for any other
            // value.
            if (UserType.getInstance().getUserFunctionType(0) == 3) {
                sendDataMap.put("rver", "1");
            } else {
                sendDataMap.put("rver", "2");
            }
            break;
        case YJSCommandType.CMD_TYPE_TEACHER_LENING://预览题目
            sendDataMap.put("rtestid", taskid);
            break;
        case YJSCommandType.CMD_TYPE_TEACHER_ACTIONPAGE:// 巡视试卷
            sendDataMap.put("rtestid", taskid);
            // The question id comes from the thumbnail page last selected in the patrol window or
            // the PPT view.
            sendDataMap.put("rquestionid", getPitemID(taskid, currentPageThumbIndex));
            break;
        case YJSCommandType.CMD_TYPE_TEACHER_STATISTICAL:// 统计试卷
            sendDataMap.put("rtestid", taskid);
            sendDataMap.put("rquestionid", getPitemID(taskid, currentPageThumbIndex));
            break;
        // Command 100090 carries the current taskid together with the last uploaded
        // fileServicePath.
        case 100090:// 广播文件路径
            sendDataMap.put("rtaskid", taskid);
            sendDataMap.put("rfilepath", fileServicePath);//文件路径
            break;
        case YJSCommandType.CMD_TYPE_TEACHER_SHARECLASS:
            sendDataMap.put("rshaikeid", pshaikeid);
            sendDataMap.put("rshaikedata", sendShareClassBeanHashMap);
            break;
        case YJSCommandType.CMD_TYPE_CLOSE_BBTRESULT:// 批改bbt-完成
            // Without a chosen student, rstudentid carries the result's generated display name
            // (for example "图片3" or "录音2") stored in bbt_resultname.
            if (specifiedStudent!=null) {
                sendDataMap.put("rstudentid", specifiedStudent.getStudentId());// 学生ID
            }else{
                sendDataMap.put("rstudentid", bbt_resultname);
            }
            sendDataMap.put("rtaskid", bbt_taskid);// 任务
            sendDataMap.put("rfilepath", fileServicePath);// 文件路径
            sendDataMap.put("rtype", filetype);// 文件类型
            break;
        case YJSCommandType.CMD_TYPE_BBT_PREVIEWPIC:// 预览-bbt截图和录音。
            // actiontype 1 sends the selected photo ids and 2 the selected recording ids; any
            // other value adds no rids.
            if (actiontype==1) {
                sendDataMap.put("rids",slephotostudentlist);
            }else if (actiontype==2){
                sendDataMap.put("rids",slerecordingstudentlist);
            }
            break;
        case YJSCommandType.CMD_TYPE_TEACHERRECORDINGOPENANDCLOSE://控制录音
            // rstatus is 1 when the bean is marked displayed and 0 otherwise; with no bean,
            // neither key is added.
            if (recordingbean!=null) {
                sendDataMap.put("rtaskid", recordingbean.getRecordtaskid());
                int rstatus;
                if (recordingbean.isRecordisplay()) {
                    rstatus = 1;
                } else {
                    rstatus = 0;
                }
                sendDataMap.put("rstatus", rstatus);
            }
            break;
        case YJSCommandType.CMD_TYPE_ANSWERMACHIME_PPTEXAM_PAGE://下发pps
            sendDataMap.put("rtaskid",taskid);
            break;
        case YJSCommandType.CMDTYPE_SENDEXAM:
            sendDataMap.put("rtaskid",taskid);
            // pptviewstata is 1 after the PPT view's sending callback and 0 after its back
            // callback; both set it right before this send.
            sendDataMap.put("rstate",pptviewstata);
            break;
        default:
            break;
        }
    }

    /**
     * Returns the "pquestionid" of examPitem at the given page. A page equal to the list size
     * passes the bound check, and the resulting IndexOutOfBoundsException is caught, so the result
     * is null.
     */
    public String getPitemID(String taskid, int page) {
		String pquestionid = null;
		try {
			if (page <= examPitem.size() && examPitem != null) {
				pquestionid = (String) examPitem.get(page).get("pquestionid");
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return pquestionid;
	}

	public void mainActivityBack() {
		// Back returns to the home page only from the student page, and only when no task is
		// attached there.
		if (mPager.getCurrentItem() == 1
				&& teacher_studentFragment.getTaskId() == null) {
			mPager.setCurrentItem(0);
		}
	}

	public void setworkstates(boolean isimportedworkstate) {
		teacher_studentFragment.iswork = isimportedworkstate;
	}

	@Override
	public void onChangeGallary(int viewid) {
		try {
			if (viewid == R.id.btn_previewwork) {
				teacher_studentFragment.upDateGallery(1);
			} else {
				teacher_studentFragment.upDateGallery(0);
			}
			openStudetelistFragement(viewid);
			teacher_studentFragment.setActivityState(false);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

    /**
     * 本地更新学生状态
     *
     * @param list
     * @param isimportedworkstate
     */
    @Override
    public void updatastudentstate(ArrayList<Studentworkdata> list, boolean isimportedworkstate, String workid) {
        // Only the in-memory students change. Each work record's student is looked up in the
        // database, and htStudents.indexOf finds the matching entry through Student equality; a
        // student not in htStudents is skipped. The list is redrawn once after the loop, and only
        // when the list is non-null.
        DbUtils db = DbUtilCompat.getDbUtils();
        teacher_studentFragment.studentworklist = list;
        teacher_studentFragment.iswork = isimportedworkstate;
        if (list != null) {
            for (Studentworkdata _list : list) {
                String _studentname = _list.getStudentname();
                String _studentid = _list.getStudentid();
                int stata = _list.getStats();
                String _workid = _list.getWorkid();
                try {
                    Student student = db.findFirst(Selector.from(Student.class).where("studentId", "=", _studentid));
                    if (teacher_studentFragment.htStudents.indexOf(student) >= 0) {
                        Student _student = teacher_studentFragment.htStudents.get(teacher_studentFragment.htStudents.indexOf(student));
                        if (_student != null) {
                            _student.setExaminestate(stata);
                            _student.setWorkid(_workid);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            teacher_studentFragment.studentAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onChangetostudentlist() {
		mPager.setCurrentItem(1);

	}

	@Override
	public void changetostudenteditelist() {
		mPager.setCurrentItem(1);
		actionbarshow();

	}

	/**
	 * Turns on multi-select for every HeadPortraitGridView through a static flag and swaps the
	 * header: the left view and every action button are hidden and the cancel button is shown.
	 * Nothing here switches it back.
	 */
	void actionbarshow() {
		HeadPortraitGridView.ismulticlect = true;
		teacher_studentFragment.studentAdapter.notifyDataSetChanged();
		teacher_studentFragment.leftview.setVisibility(View.GONE);
		teacher_studentFragment.multiselectcencel.setVisibility(View.VISIBLE);
		teacher_studentFragment.share_btn.setVisibility(View.GONE);
		teacher_studentFragment.prise_btn.setVisibility(View.GONE);
		teacher_studentFragment.cutscrean_btn.setVisibility(View.GONE);
		teacher_studentFragment.previewwork_btn.setVisibility(View.GONE);
		teacher_studentFragment.more_btn.setVisibility(View.GONE);
	}

	/**
	 * Maps the clicked button id to the student page's function icon; an id outside these five
	 * leaves the function unchanged. A DbException from clearing the selection goes to the caller.
	 */
	public void openStudetelistFragement(int abtnid) throws DbException {
		if (teacher_studentFragment != null) {
			if (abtnid == R.id.btn_answer) {
				teacher_studentFragment.setSelectFunc(R.drawable.icon_btn_answer);
			} else if (abtnid == R.id.btn_lockscreen) {
				teacher_studentFragment.setSelectFunc(R.drawable.icon_btn_lockscreen);
			} else if (abtnid == R.id.btn_praise) {
				teacher_studentFragment.setSelectFunc(R.drawable.icon_btn_praise);
			} else if (abtnid == R.id.btn_previewwork) {
				teacher_studentFragment.setSelectFunc(R.drawable.icon_btn_preview);
			} else if (abtnid == R.id.btn_network) {
				teacher_studentFragment.setSelectFunc(R.drawable.icon_btn_browser);
			}
		}
		mPager.setCurrentItem(1);
		teacher_studentFragment.clearStudentSdate();
	}

	public void refreshStudentList() {
		try {
			if (teacher_studentFragment != null) {
				// A DbException while reloading is caught and printed, so the list keeps its old
				// data.
				teacher_studentFragment.InitStudentData();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public ConfirmDialogBox confirmDialog;

	/**
	 * 收卷时，通知用户仍有未提交学生
	 */
	public void showComeBackDialog(final DbUtils db, final String taskId) {
		confirmDialog = new ConfirmDialogBox(getActivity(), getString(R.string.tc_exam_ishandin));
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {
			/**
			 * @param isConfirm
			 *            点击取消,点击确定
			 */
			@Override
			public void onConfirmClick(boolean isConfirm) {
				confirmDialog.cancel();
				if (isConfirm == true) {
					if (LiteEdu.tableCache.readString("simulationclass") != null
							&& LiteEdu.tableCache.readString("simulationclass").equals("false")) {
						try {
							Exam exam = db.findFirst(Selector.from(Exam.class).where("examId", "=", taskId));
							exam.setState(1);
							db.update(exam, WhereBuilder.b("examId", "=", taskId), "state");
						} catch (DbException e) {
							e.printStackTrace();
						}
						onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO_SHOUJUAN, null);
					} else {
						if (teacher_studentFragment.htStudents.size() > 0) {
							for (Student student : teacher_studentFragment.htStudents) {
								String stuId = student.getStudentId();
								teacher_studentFragment.updateStudentFeedBackstate(stuId, taskId);
							}
							teacher_studentFragment.refraseStudentCommitStatus();
							for (Exam exam : Teacher_MainFragment.simulation_ExamList) {
								if (exam.getExamId().equals(taskId)) {
									exam.setState(1);
								}
							}
						}
					}
					ToastUtils.showToast(getActivity(), getString(R.string.receiving));
				} else {
					confirmDialog.dismiss();
				}
			}
		});
		confirmDialog.show();
	}

	public PopupWindow actionViewPopupWindow;
	/**
	 * Anchor below which the patrol window opens; assigned in onCreateView.
	 */
	public static View action_head;

	/**
	 * Builds the patrol window, which is as wide as the screen and matches the parent's height,
	 * and drops it below view. Its thumbnail pager shows pageImgUrlList. Selecting a thumbnail
	 * updates the counter and currentPageThumbIndex, then sends CMD_TYPE_TEACHER_ACTIONPAGE, which
	 * reads that index.
	 */
	public void showActionWindow(FragmentActivity fragmentActivity, View view,
        ArrayList<String> pageImgUrlList, final String taskid) {
		DisplayMetrics dm = new DisplayMetrics();
		fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		View contentView = LayoutInflater.from(fragmentActivity).inflate(R.layout.teacher_actionlist_layout, null);
		Button back_tomain = (Button) contentView.findViewById(R.id.back_main);
		action_Screen = (ExchangeDragGridView) contentView.findViewById(R.id.action_Screen);
		Drawable back = getResources().getDrawable(R.drawable.btn_icon_back);
		back.setBounds(0, 0, back.getMinimumWidth(), back.getMinimumHeight());
		back_tomain.setCompoundDrawables(null, back, null, null);
		back_tomain.setText(getString(R.string.txt_back));
		back_tomain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the window also tells the PC side to close its window.
				if (actionViewPopupWindow != null) {
					actionViewPopupWindow.dismiss();
					onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
				}
			}
		});
		action_pageThumb = (ViewPager) contentView.findViewById(R.id.action_pageThumb);
		Button btn_statistical = (Button) contentView.findViewById(R.id.btn_statistical);
		btn_statistical.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_STATISTICAL, null);

			}
		});

        Button btn_actionlearning = (Button) contentView.findViewById(R.id.btn_actionlearning);
        btn_actionlearning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DbUtils db = DbUtilCompat.getDbUtils();
                try {
                    // The learning view is built from the PPtControl row for this task: its id and
                    // name fill a new Exam; with no row, a toast is shown.
                    pPtControl = db.findFirst(Selector.from(PPtControl.class).where("ptaskid", "=", taskid));
                } catch (DbException e) {
                    e.printStackTrace();
                }

                if (pPtControl != null) {
                    Exam exam = new Exam();
                    exam.setExamId(pPtControl.getPtaskid());
                    exam.setExamName(pPtControl.getPtaskname());
                    teacher_mainFragment.showLeanrningWindow(getActivity(), titleLayout, exam);
                } else {
                    ToastUtils.showLongToast(getActivity(), getResources().getString(R.string.tc_notsee_learning));
                }
            }
        });
        btn_statistical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_STATISTICAL, null);
            }
        });
        action_Screen = (ExchangeDragGridView) contentView.findViewById(R.id.action_Screen);
        initActionScreenData();
        mTvTabs = (TextView) contentView.findViewById(R.id.action_tv_tabs);
        mViewPagerThumbAdapter = new ViewPagerThumbAdapter(pageImgUrlList, getActivity());
        if (action_pageThumb != null) {
            // Keeps up to six thumbnails on each side of the current one loaded.
            action_pageThumb.setOffscreenPageLimit(6);
            action_pageThumb.setAdapter(mViewPagerThumbAdapter);
            action_pageThumb.setVisibility(View.VISIBLE);
        }
        if (mTvTabs != null) {
            mTvTabs.setVisibility(View.VISIBLE);
        }
        action_pageThumb.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(final int position) {
                Handler handler = new Handler();
                // The posted runnable runs on a later pass of the message loop, after this
                // selection callback has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTabPagerTitle(position);
                        currentPageThumbIndex = position;
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_ACTIONPAGE, null);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });
        // Sets the counter for the starting page, e.g. "1/5" for a five-page paper.
        updateTabPagerTitle(action_pageThumb.getCurrentItem());
        actionViewPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        actionViewPopupWindow.setAnimationStyle(R.style.popup_animation);
        actionViewPopupWindow.setOutsideTouchable(false);
        actionViewPopupWindow.setFocusable(true);
        if (view != null) {
            actionViewPopupWindow.showAsDropDown(view, 0, 0);
        }

    }

    /**
     * Wires the answer-machine PPT view. Page changes send the page command. Back sets
     * pptviewstata 0, sends CMDTYPE_SENDEXAM, then closes the PC window. Sending sets 1, sends
     * CMDTYPE_SENDEXAM, then the page command. pptviewstata must be set before each send because
     * setSendDataHashMap reads it into rstate.
     */
    public void showmachinepptview(final ArrayList<String> pageImgUrlList,final String taskid) {
        this.taskid=taskid;
        sendPptView = new SendPptView(getActivity(), pageImgUrlList);
        sendPptView.setpptpagercallback(new SendPptView.Pptpagercallback() {
            @Override
            public void pptpagercallbackposition(int position) {
                currentPageThumbIndex = position;
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_ACTIONPAGE, null);
            }

            @Override
            public void backelayout() {
                pptviewstata=0;
                onSendCMDListener.onSendCMD(YJSCommandType.CMDTYPE_SENDEXAM, null);
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
            }
            @Override
            public void sending() {
                pptviewstata=1;
                onSendCMDListener.onSendCMD(YJSCommandType.CMDTYPE_SENDEXAM, null);
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_ACTIONPAGE, null);
            }

            @Override
            public void statistical() {
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_STATISTICAL, null);
            }
        });
    }
    /**
     * getexampitem replaces examPitem only when the main page's exam list holds taskid; otherwise
     * the previous examPitem is used to refill the urls. Both preview commands read taskid, and
     * the page command also reads currentPageThumbIndex, which is not reset here.
     */
    public void LoadExampaperData(String taskid) {
        this.taskid = taskid;
        getexampitem();
        pageImgUrlList.clear();
        for (int i = 0; i < examPitem.size(); i++) {
            pageImgUrlList.add((String) examPitem.get(i).get("purl"));
        }
        if (taskid != null) {
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_LENING, null);
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_ACTIONPAGE, null);
        }
    }

    /**
     * Returns the matching exam's items and caches them in examPitem. When nothing matches it
     * returns null and examPitem keeps its old value.
     */
    public ArrayList<HashMap> getexampitem() {
        if (teacher_mainFragment.examList != null) {
            for (Exam exam : teacher_mainFragment.examList) {
                if (exam.getExamId().equals(taskid)) {
                    examPitem = (ArrayList<HashMap>) exam.getPitems();
                    return examPitem;
                }
            }
        }
        return null;
    }

    /**
     * One column per Screen row, so all screens share one row; with no rows, or if the query
     * throws, the grid gets no adapter.
     */
    public void initActionScreenData() {
        try {
            DbUtils db = DbUtilCompat.getDbUtils();
            List<Screen> screenList = db.findAll(Selector.from(Screen.class));
            if (screenList != null && screenList.size() > 0) {
                AcitonScreenAdapter screenAdapter = new AcitonScreenAdapter(getActivity(), screenList);
                if (action_Screen != null) {
                    action_Screen.setNumColumns(screenList.size());
                    action_Screen.setAdapter(screenAdapter);
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-based "current/total": position 2 of a five-page adapter gives "3/5". Negative
     * positions, and calls made before the text view or adapter exist, are skipped.
     */
    private void updateTabPagerTitle(int position) {
        if (position >= 0 && mTvTabs != null && mViewPagerThumbAdapter != null) {
            StringBuffer _text = new StringBuffer();
            _text.append(position + 1).append("/");
            _text.append(mViewPagerThumbAdapter.getCount());
            mTvTabs.setText(_text.toString());
        }

    }

    //分组设置弹窗
    public void showGroupsetupbox(View v, Activity context) {
        mUserVCard = VCardCompat.userVCard();
        WindowManager wm = context.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        View popupWindow_view;
        if (CommonTool.isTablet(context)) {
            popupWindow_view = context.getLayoutInflater().inflate(R.layout.groupsetinglayoutapad, null, false);
            main_layout = (RelativeLayout) popupWindow_view.findViewById(R.id.main_layout);
            main_layout.setLayoutParams(new RelativeLayout.LayoutParams(width * 2 / 5, height));
        } else {
            popupWindow_view = context.getLayoutInflater().inflate(R.layout.groupsetinglayout, null, false);
            main_layout = (RelativeLayout) popupWindow_view.findViewById(R.id.main_layout);
            main_layout.setLayoutParams(new RelativeLayout.LayoutParams(width * 3 / 4, height));
        }
        Button btn_modifygroup = (Button) popupWindow_view.findViewById(R.id.btn_modifygroup);
        Drawable _drawable = btn_modifygroup.getBackground();
        // The button background is tinted with a color state list built from the two given colors.
        btn_modifygroup.setBackgroundDrawable(DrawableCompat.tintDrawable(_drawable,
                DrawableCompat.newColorStateList(Color.parseColor("#5AA440"), Color.parseColor("#509239"))));
        btn_modifygroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupingFragment mGroupingFragment = new GroupingFragment(getActivity(), false);
                mGroupingFragment.show();
                popupWindow.dismiss();
            }
        });
        PaintDrawable _drawableMain = new PaintDrawable(Color.parseColor("#ffffff"));
        main_layout.setBackgroundDrawable(_drawableMain);
        right_layout = (RelativeLayout) popupWindow_view.findViewById(R.id.right_layout);
        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        mToggleButton = (ToggleButton) popupWindow_view.findViewById(R.id.tglSound);
        group_num = LiteEdu.tableCache.readString("groupSize");
        hadgroupinglayout = (RelativeLayout) popupWindow_view.findViewById(R.id.hadgroupinglayout);
        isgroup = LiteEdu.tableCache.readString("pisgroup");
        group_num_textview = (TextView) popupWindow_view.findViewById(R.id.group_num);
        className = (TextView) popupWindow_view.findViewById(R.id.className);
        String ppointname = Lite.tableCache.readString("ppointname");
        if (className != null) {
            className.setVisibility(View.VISIBLE);
            className.setText(ppointname);
        }
        teacherName = (TextView) popupWindow_view.findViewById(R.id.teacherName);
        if (mUserVCard != null) {
            String name = mUserVCard.getUna();
            if (name != null) {
                teacherName.setVisibility(View.VISIBLE);
                teacherName.setText(name);
            }
        }
        if (isgroup != null && !isgroup.equals("0")) {
            mToggleButton.setChecked(true);
            hadgroupinglayout.setVisibility(View.VISIBLE);
            if (group_num != null) {
                // Falls back to the text "0小组" when "groupSize" was never stored.
                group_num_textview.setText(group_num + "小组");
            } else {
                group_num_textview.setText("0小组");
            }
        } else {
            mToggleButton.setChecked(false);
            hadgroupinglayout.setVisibility(View.GONE);
        }
        mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on with groups already present only records "1". With no groups yet, the
                // grouping dialog is asked for instead, and nothing is written until it answers.
                // Turning off records "0". Every change, including the one made by the dialog's
                // cancel, sends CMD_TYPE_TEACHER_GROUP_STATA.
                if (isChecked) {
                    if (isgroup != null && !isgroup.equals("0")) {
                        hadgroupinglayout.setVisibility(View.VISIBLE);
                        group_num_textview.setText(group_num + "小组");
                        LiteEdu.tableCache.saveString("pisgroup", "1");
                    } else {
                        showSureDialog();
                    }
                } else {
                    LiteEdu.tableCache.saveString("pisgroup", "0");
                    hadgroupinglayout.setVisibility(View.GONE);
                }
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_GROUP_STATA, null);
            }
        });
        teacherHead = (ImageView) popupWindow_view.findViewById(R.id.teacherHead);
        String username = LoginData.getInstance().getStringValue(getActivity(), "username");
        if (username != null && username.length() > 0) {
            initTeacherHead(username);
        }
        popupWindow = new PopupWindow(popupWindow_view, width, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
    }

    /**
     * The dialog is one third of the screen width on tablets and four fifths otherwise. Confirming
     * closes the panel and opens GroupingFragment with true. Cancelling unchecks the toggle, which
     * runs the toggle's listener again: that writes "pisgroup" "0" and sends the group state
     * command before the explicit write below.
     */
    public void showSureDialog() {
        WindowManager wm = context.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        groupDialog = new GroupDialog(context, R.style.group_dialog);
        if (CommonTool.isTablet(getActivity())) {
            groupDialog.setDialogSize(width * 1 / 3);
        } else {
            groupDialog.setDialogSize(width * 4 / 5);
        }
        groupDialog.setCanceledOnTouchOutside(false);
        popupWindow.setFocusable(false);
        groupDialog.setOnConfirmButtonClickListener(new GroupDialog.OnGroupingButtonClickListener() {
            @Override
            public void onGroupingClick(boolean isConfirm) {
                if (isConfirm) {
                    popupWindow.dismiss();
                    GroupingFragment mGroupingFragment = new GroupingFragment(getActivity(), true);
                    mGroupingFragment.show();
                } else {
                    mToggleButton.setChecked(false);
                    LiteEdu.tableCache.saveString("pisgroup", "0");
                }
                groupDialog.dismiss();
            }
        });
        groupDialog.show();
    }

    //加载老师圆形头像
    private void initTeacherHead(String username) {
        res = getResources();
        ImageLoader _imageloader = ImageLoader.getInstance();
        DisplayImageOptions options = ImageLoaderCompat.getAvatorOptions();
        String _userHeadImgUri = Lite.tableCache.readString(HttpUtil.shaEncode(username));
        String _imgURI = UriForamt.formatUriDrawable(R.drawable.icon_default);
        if (!StringCompat.isNull(_userHeadImgUri)) {
            _imgURI = UriForamt.formatUriHttp(_userHeadImgUri);
        }
        _imageloader.displayImage(_imgURI, teacherHead, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(res, loadedImage);
                roundDrawable.setCircular(true);
                teacherHead.setImageDrawable(roundDrawable);
            }
        });
    }

    WorkAnalysisView workanalysisView;
    PopupWindow workanalysisViewPopupWindow;

    /**
     * The analysis view is built once and reused, but each call makes a new popup: 145dp high on
     * tablets and a quarter of the screen height otherwise (480 pixels on a 1920-pixel-high
     * screen).
     */
    public void showprevieworkWindow(FragmentActivity fragmentActivity, View view) {
        DisplayMetrics dm = new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (workanalysisView == null) {
            workanalysisView = new WorkAnalysisView(fragmentActivity);
        }
        workanalysisView.setOnViewCheckedListener(this);
        if (CommonTool.isTablet(context)) {
            int popupWindowHeight = DensityUtil.dip2px(context, 145.0F);
            workanalysisViewPopupWindow = new PopupWindow(workanalysisView, width, popupWindowHeight);
        } else {
            workanalysisViewPopupWindow = new PopupWindow(workanalysisView, width, height / 4);
        }
        workanalysisViewPopupWindow
                .setBackgroundDrawable(fragmentActivity.getResources().getDrawable(R.drawable.bg_list_analysis));
        workanalysisViewPopupWindow.setAnimationStyle(R.style.popup_animation);
        workanalysisViewPopupWindow.setOutsideTouchable(true);
        workanalysisViewPopupWindow.setFocusable(true);
        if (view != null) {
            workanalysisViewPopupWindow.showAsDropDown(view);
        }
    }

    MultimediaView multimediaView;

    /**
     * A new multimedia box on every open; its photo and recording choices call back into
     * takepicclickcallback and recordingcallback.
     */
    public void showmultimediabox() {
        multimediaView = new MultimediaView(getActivity());
        multimediaView.show();
        multimediaView.setclickpiccallback(ViewPageFragment.this);
    }

    /**
     * Page to return to after the photo or recording flow; written by the header button and read
     * in openrecordback.
     */
    int pagetcurrentItem;

    @Override
    public void takepicclickcallback(int actiontype) {
        // The camera is only launched here; its result comes back later through onActivityResult,
        // by which time actiontype is already 1.
        systemCamera();
        this.actiontype = actiontype;
        if (multimediaView != null) {
            multimediaView.dismiss();
        }
    }

    @Override
    public void recordingcallback(int acionttype) {
        // actiontype 2 marks the recording flow; the recording window reports back through
        // SubmiteBBtresult.
        this.actiontype = acionttype;
        showrecodingpop();
        if (multimediaView != null) {
            multimediaView.dismiss();
        }
    }

    public MultimediarecordView multimediarecordView;
    public Recordingbean recordingbean;
    BbtShowpicPopWindow bbtshowpicPopwindow;

    @Override
    public void openrecordback(boolean br, Student student) {
        openrecordview();
        if (student != null) {
            DbUtils db = DbUtilCompat.getDbUtils();
            specifiedStudent = student;
            if (actiontype == 1) {
                if (bbt_picresultlist != null) {
                    for (Bbtresultbean bbtresultbean : bbt_picresultlist) {
                        if (bbtresultbean.getTaskid().equals(bbt_taskid)) {
                            StringBuffer str = new StringBuffer();
                            str.append(bbtresultbean.getName()).append("-").append(student.getStudentName());
                            try {
                                Bbtresultbean _bbtpicbean = db.findFirst(Selector.from(Bbtresultbean.class).where("taskid", "=", bbt_taskid));
                                _bbtpicbean.setName(str.toString());
                                if (_bbtpicbean != null) {
                                    db.update(_bbtpicbean, WhereBuilder.b("taskid", "=", bbt_taskid), "name");
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            bbtresultbean.setName(str.toString());
                        }
                    }
                }
                if (bBtGridviewAdapter != null) {
                    bBtGridviewAdapter.notifyDataSetChanged();
                }
                submitBbtResults(1, bbtpicfilepath);
            }
            if (actiontype == 2) {
                if (bbt_recresultlist != null) {
                    for (Recordingbean recordingbean : bbt_recresultlist) {
                        if (recordingbean.getRecordtaskid().equals(bbt_taskid)) {
                            StringBuffer str = new StringBuffer();
                            str.append(recordingbean.getRecordingname()).append("—").append(student.getStudentName());
                            try {
                                Recordingbean _recordingbean = db.findFirst(Selector.from(Recordingbean.class).where("recordtaskid", "=", bbt_taskid));
                                _recordingbean.setRecordingname(str.toString());
                                if (_recordingbean != null) {
                                    db.update(_recordingbean, WhereBuilder.b("recordtaskid", "=", bbt_taskid), "recordingname");
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            recordingbean.setRecordingname(str.toString());
                        }
                    }
                }
                recordingListAdapter.notifyDataSetChanged();
                submitBbtResults(2, bbt_recordingurl);
            }

        }
        if (br == true) {
            specifiedstudentview();
        }
        // Returns to the page saved when the multimedia flow began; if the flow did not start from
        // the header button, the last saved value is used.
        mPager.setCurrentItem(pagetcurrentItem);
    }

    @Override
    public void startanserfirst() {
        teacher_studentFragment.startAnswerfirst();
    }

    SpecifiedDialogBox specifiedDialogBox;

    /**
     * Allow closes both dialogs, opens the student page and flags the student fragment for picking
     * one. Deny clears specifiedStudent, so CMD_TYPE_CLOSE_BBTRESULT falls back to the generated
     * result name. It then reloads the current type's list and uploads its file without a student.
     */
    public void specifiedstudentview() {
        specifiedDialogBox = new SpecifiedDialogBox(getActivity());
        specifiedDialogBox.show();
        specifiedDialogBox.allow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                specifiedDialogBox.dismiss();
                multimediarecordView.dismiss();
                mPager.setCurrentItem(1);
                teacher_studentFragment.isspecifiedstudent = true;
            }
        });
        specifiedDialogBox.noallow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                specifiedDialogBox.dismiss();
                specifiedStudent = null;

                if (actiontype == 1) {
                    if (bBtGridviewAdapter != null) {
                        bBtGridviewAdapter.refresh(getbbt_picresultlist());
                    }
                    submitBbtResults(1, bbtpicfilepath);
                } else {
                    if (recordingListAdapter != null) {
                        recordingListAdapter.refresh(getbbt_recordinglist());
                    }
                    submitBbtResults(2, bbt_recordingurl);
                }

            }
        });
    }

    @Override
    public void openrecordview() {
        multimediarecordView = new MultimediarecordView(getActivity(), actiontype);
        DbUtils db = DbUtilCompat.getDbUtils();
        bbt_picresultlist = getbbt_picresultlist();
        bbt_recresultlist = getbbt_recordinglist();
        bBtGridviewAdapter = new BBtGridviewAdapter(getActivity(), bbt_picresultlist);
        recordingListAdapter = new RecordingListAdapter(getContext(), bbt_recresultlist);
        recordingListAdapter.setUpdatarecordingopenandclosetnlistener(this);
        multimediarecordView.recordlistview.setAdapter(recordingListAdapter);
        multimediarecordView.actionpicgridview.setAdapter(bBtGridviewAdapter);
        multimediarecordView.recordlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Recordingbean recordingbean = bbt_recresultlist.get(position);
                if (recordingbean.isRecordingselected()) {
                    recordingbean.setRecordingselected(false);
                    removerecordingtaskId(recordingbean.getRecordtaskid());
                } else {
                    recordingbean.setRecordingselected(true);
                    addrecordinglist(recordingbean.getRecordtaskid());
                }
                try {
                    db.update(recordingbean,WhereBuilder.b("recordtaskid", "=", recordingbean.getRecordtaskid()),"recordingselected");
                } catch (DbException e) {
                    e.printStackTrace();
                }
                recordingListAdapter.refresh(bbt_recresultlist);
                // The select-all button flips to its cancel state only when every row is selected
                // and there is at least one: 3 of 3 selected sets it, 2 of 3 or 0 of 0 does not.
                if (slerecordingstudentlist.size()!=0&&slerecordingstudentlist.size()==bbt_recresultlist.size()) {
                    multimediarecordView.rec_isallselceted=true;
                    multimediarecordView.rec_allselected_btn.setText("取消");
                }else {
                    multimediarecordView.rec_isallselceted=false;
                    multimediarecordView.rec_allselected_btn.setText("全选");
                }
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_PREVIEWPIC,null);
                if (bbt_picresultlist!=null) {
                    for (Bbtresultbean bbtresultbean:bbt_picresultlist) {
                        if (bbtresultbean.isSelected()) {
                            bbtresultbean.setSelected(false);
                            try {
                                db.update(bbtresultbean, WhereBuilder.b("taskid", "=", bbtresultbean.getTaskid()), "selected");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    slephotostudentlist.clear();
                    multimediarecordView.pic_allselected_btn.setText("全选");
                }

            }
        });
        multimediarecordView.actionpicgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bbtresultbean pic_resultbean = bbt_picresultlist.get(position);
                if (pic_resultbean.isSelected()) {
                    pic_resultbean.setSelected(false);
                    if (slephotostudentlist!=null) {
                        removephotostaskId(pic_resultbean.getTaskid());
                    }
                } else {
                    pic_resultbean.setSelected(true);
                    addphotoslist(pic_resultbean.getTaskid());
                }
                try {
                    db.update(pic_resultbean, WhereBuilder.b("taskid", "=", pic_resultbean.getTaskid()), "selected");
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (slephotostudentlist.size()!=0&&slephotostudentlist.size()==bbt_picresultlist.size()) {
                    multimediarecordView.pic_isallselceted=true;
                    multimediarecordView.pic_allselected_btn.setText("取消");
                }else {
                    multimediarecordView.pic_isallselceted=false;
                    multimediarecordView.pic_allselected_btn.setText("全选");
                }
                bBtGridviewAdapter.refresh(bbt_picresultlist);

                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_PREVIEWPIC,null);
                if (bbt_recresultlist!=null) {
                    for (Recordingbean _recordingbean:bbt_recresultlist) {
                        if (_recordingbean.isRecordingselected()) {
                            _recordingbean.setRecordingselected(false);
                            try {
                                db.update(_recordingbean, WhereBuilder.b("recordtaskid", "=", _recordingbean.getRecordtaskid()), "recordingselected");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    slerecordingstudentlist.clear();
                    multimediarecordView.rec_allselected_btn.setText("全选");
                }
            }
        });
        // Both select-all buttons pass the current actiontype, not a fixed one, so the kind acted
        // on is the one whose tab is showing.
        multimediarecordView.rec_allselected_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multimediarecordView.rec_isallselceted){
                    multimediarecordView.rec_isallselceted=false;
                    multimediarecordView.rec_allselected_btn.setText("全选");
                }else {
                    multimediarecordView.rec_isallselceted=true;
                    multimediarecordView.rec_allselected_btn.setText("取消");
                }
                allslectestudent(actiontype,multimediarecordView.rec_isallselceted);
            }
        });
        multimediarecordView.pic_allselected_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multimediarecordView.pic_isallselceted){
                    multimediarecordView.pic_isallselceted=false;
                    multimediarecordView.pic_allselected_btn.setText("全选");
                }else {
                    multimediarecordView.pic_isallselceted=true;
                    multimediarecordView.pic_allselected_btn.setText("取消");
                }
                allslectestudent(actiontype,multimediarecordView.pic_isallselceted);
            }
        });
        // Switching tabs sets actiontype, which the select-all buttons, the tools buttons and the
        // later preview command read.
        multimediarecordView.picandrecodlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actiontype = 1;
                multimediarecordView.recordlayoutone.setVisibility(View.VISIBLE);
                multimediarecordView.recordlayoutwo.setVisibility(View.GONE);
                multimediarecordView.madiatoolsrecording.setVisibility(View.GONE);
                multimediarecordView.madiatoolsphone.setVisibility(View.VISIBLE);
                multimediarecordView.textpic.setTextColor(getResources().getColor(R.color.btn_back));
                multimediarecordView.textviewrec.setTextColor(getResources().getColor(R.color.text_color));
                bBtGridviewAdapter.notifyDataSetChanged();
            }
        });
        multimediarecordView.reclinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actiontype = 2;
                multimediarecordView.recordlayoutone.setVisibility(View.GONE);
                multimediarecordView.recordlayoutwo.setVisibility(View.VISIBLE);
                multimediarecordView.madiatoolsrecording.setVisibility(View.VISIBLE);
                multimediarecordView.madiatoolsphone.setVisibility(View.GONE);
                multimediarecordView.textpic.setTextColor(getResources().getColor(R.color.text_color));
                multimediarecordView.textviewrec.setTextColor(getResources().getColor(R.color.btn_back));
                recordingListAdapter.notifyDataSetChanged();
            }
        });
        multimediarecordView.madiatoolsrecording.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recordingcallback(2);
                multimediarecordView.dismiss();
            }
        });
        multimediarecordView.madiatoolsphone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takepicclickcallback(1);
                multimediarecordView.dismiss();
            }
        });

        // Leaving the view closes the PC window and clears every stored and in-memory selection
        // flag for both kinds.
        multimediarecordView.backlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                multimediarecordView.dismiss();
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
                if (bbt_picresultlist!=null) {
                    for (Bbtresultbean bbtresultbean:bbt_picresultlist) {
                        if (bbtresultbean.isSelected()) {
                            bbtresultbean.setSelected(false);
                            try {
                                db.update(bbtresultbean, WhereBuilder.b("taskid", "=", bbtresultbean.getTaskid()), "selected");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (bbt_recresultlist!=null) {
                    for (Recordingbean _recordingbean:bbt_recresultlist) {
                        if (_recordingbean.isRecordingselected()) {
                            _recordingbean.setRecordingselected(false);
                            try {
                                db.update(_recordingbean, WhereBuilder.b("recordtaskid", "=", _recordingbean.getRecordtaskid()), "recordingselected");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * For type 1, every photo is selected or deselected, and any selected recordings are
     * deselected. Type 2 does the same with the kinds swapped. Each change is written to the
     * selected column, and CMD_TYPE_BBT_PREVIEWPIC is sent at the end for any type, including
     * types outside 1 and 2.
     */
    public void allslectestudent(int actiontype,boolean isallselect){
        DbUtils db = DbUtilCompat.getDbUtils();
        switch (actiontype){
            case 1:
                if (bbt_picresultlist!=null){
                    for (Bbtresultbean bbtresultbean:bbt_picresultlist) {
                        if (isallselect) {
                            bbtresultbean.setSelected(true);
                            addphotoslist(bbtresultbean.getTaskid());
                        }else {
                            bbtresultbean.setSelected(false);
                            removephotostaskId(bbtresultbean.getTaskid());
                        }
                        try {
                            db.update(bbtresultbean, WhereBuilder.b("taskid", "=", bbtresultbean.getTaskid()), "selected");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (bBtGridviewAdapter!=null){
                    bBtGridviewAdapter.notifyDataSetChanged();
                }
                if (bbt_recresultlist!=null) {
                    for (Recordingbean _recordingbean:bbt_recresultlist) {
                        if (_recordingbean.isRecordingselected()) {
                            _recordingbean.setRecordingselected(false);
                            try {
                                db.update(_recordingbean, WhereBuilder.b("recordtaskid", "=", _recordingbean.getRecordtaskid()), "recordingselected");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            removerecordingtaskId(_recordingbean.getRecordtaskid());
                        }
                    }
                    multimediarecordView.rec_allselected_btn.setText("全选");
                }
                break;
            case 2:
                if (bbt_recresultlist!=null) {
                    for (Recordingbean recordingbean:bbt_recresultlist) {
                        if (isallselect){
                            recordingbean.setRecordingselected(true);
                            addrecordinglist(recordingbean.getRecordtaskid());
                        }else {
                            recordingbean.setRecordingselected(false);
                            removerecordingtaskId(recordingbean.getRecordtaskid());
                        }
                        try {
                            db.update(recordingbean, WhereBuilder.b("recordtaskid", "=", recordingbean.getRecordtaskid()), "recordingselected");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (recordingListAdapter!=null){
                    recordingListAdapter.notifyDataSetChanged();
                }
                if (bbt_picresultlist!=null) {
                    for (Bbtresultbean bbtresultbean:bbt_picresultlist){
                        if (bbtresultbean.isSelected()) {
                            bbtresultbean.setSelected(false);
                            try {
                                db.update(bbtresultbean, WhereBuilder.b("taskid", "=", bbtresultbean.getTaskid()), "selected");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            removephotostaskId(bbtresultbean.getTaskid());
                        }
                    }
                    multimediarecordView.pic_allselected_btn.setText("全选");
                }
                break;
        }
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_BBT_PREVIEWPIC,null);
    }


    //底部选项
    private void setupTabBar() {

        mCommonTabLayout.setTabData(mTabEntities);

        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //录音列表的操作
    public void addrecordinglist(String rresultid) {
        // Each entry is a one-key map {"rresultid": id}; contains compares by map equality, so an
        // id is kept once.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("rresultid", rresultid);
        if (!slerecordingstudentlist.contains(hm)) {
            slerecordingstudentlist.add(hm);
        }
    }

    public void addphotoslist(String rresultid) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("rresultid", rresultid);
        if (!slephotostudentlist.contains(hm)) {
            slephotostudentlist.add(hm);
        }
    }

    /**
     * Removes every entry whose "rresultid" equals the given id. The iterator's remove avoids
     * ConcurrentModificationException. rresultid itself must not be null, since equals is called
     * on it.
     */
    public void removerecordingtaskId(String rresultid) {
        if (slerecordingstudentlist != null && slerecordingstudentlist.size() > 0) {
            for (Iterator<HashMap<String, String>> it = slerecordingstudentlist.iterator(); it.hasNext(); ) {
                HashMap<String, String> value = it.next();
                if (rresultid.equals(value.get("rresultid"))) {
                    it.remove();
                }
            }
        }
    }

    public void removephotostaskId(String rresultid) {
        if (slephotostudentlist != null && slephotostudentlist.size() > 0) {
            for (Iterator<HashMap<String, String>> it = slephotostudentlist.iterator(); it.hasNext(); ) {
                HashMap<String, String> value = it.next();
                if (rresultid.equals(value.get("rresultid"))) {
                    it.remove();
                }
            }
        }
    }

    /**
     * A new recording window each time; when it finishes it calls SubmiteBBtresult on this
     * fragment.
     */
    public void showrecodingpop() {
        bbtRecodingWindow = new BbtRecodingWindow(getActivity());
        bbtRecodingWindow.setSubmiteBBtResult(this);
        bbtRecodingWindow.show();

    }


    /**
     * Each photo gets a fresh UUID as its task id and an output file named from it; the camera
     * writes there, and request code 1 ties the result to onActivityResult.
     */
    public void systemCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        bbt_taskid = UUID.randomUUID().toString();
        bbtpicfilepath = ImageUtils.toSaveBitmapReturnUrl(AppConstant.EditImageUrl, bbt_taskid);
        Uri uri= Uri.fromFile(new File(bbtpicfilepath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri );
        startActivityForResult(intent, 1);
    }

    /**
     * Only handles request code 1 from systemCamera with result Activity.RESULT_OK.
     * Large photos are recompressed to a copy named by replacing every "." in the path with
     * "_thumb.". For example, "/d/p.jpg" becomes "/d/p_thumb.jpg", and "/d.x/p.jpg" becomes
     * "/d_thumb.x/p_thumb.jpg". If compression fails, the original path is kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
                if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                    if (bbtpicfilepath != null) {
                        // Only files whose size, in the unit picked by the second argument, is
                        // above 300.0 are recompressed; smaller files are used as taken.
                        double pictureSize = CompressionFile.getFileOrFilesSize(bbtpicfilepath, 2);
                        if (pictureSize > 300.0) {
                            String newFilePath = bbtpicfilepath.replace(".", "_thumb.");
                            try {
                                // The recorded rotation is passed to the compressor so the copy
                                // keeps the photo's orientation.
                                int degree = ImageUtils.readPictureDegree(bbtpicfilepath);
                                boolean finalResult = ImageCompress.CompressionImage(Bitmap.CompressFormat.JPEG,
                                        bbtpicfilepath, newFilePath, degree);
                                if (finalResult) {
                                    bbtpicfilepath = newFilePath;
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (NullPointerException n) {
                                n.printStackTrace();
                            }
                        }

                        // The thumbnail path is the photo path with "_" appended, e.g.
                        // "/d/p_thumb.jpg_", saved at 100 by 100.
                        File _file = new File(bbtpicfilepath);
                        if (_file.exists()) {
                            Log.v("MaterialFragment", "onActivityResult--> File: " + bbtpicfilepath);
                            String thumbnailPath = bbtpicfilepath + "_";
                            ImageUtils.saveImageThumbnail(bbtpicfilepath, 100, 100, thumbnailPath);
                            updatePicImage();
                        }
                    }
                }

            }

    /**
     * Saves a row for the new photo named "图片" plus one more than the stored count, so two stored
     * photos give "图片3" and a null list gives "图片1". The row is saved only if no row has this task
     * id. Afterwards the record view opens and the student-picking dialog is shown.
     */
    public void updatePicImage() {
        DbUtils db = DbUtilCompat.getDbUtils();
        Bbtresultbean bbtresultbean = new Bbtresultbean();
        bbtresultbean.setResulturl(bbtpicfilepath);
        bbtresultbean.setTaskid(bbt_taskid);
        List<Bbtresultbean> piclist=getbbt_picresultlist();
        bbtresultbean.setSelected(false);
        if (piclist==null) {
            bbtresultbean.setName("图片1");
        }else {
            StringBuffer str=new StringBuffer();
            str.append("图片").append((piclist.size()+1));
            bbtresultbean.setName(str.toString());
        }

        // Kept as the fallback rstudentid for CMD_TYPE_CLOSE_BBTRESULT when no student is chosen.
        bbt_resultname=bbtresultbean.getName();
        SimpleDateFormat sdf_choose = new SimpleDateFormat("HH:mm");
        String startime = sdf_choose.format(new Date());
        bbtresultbean.setEndtime(startime);
        try {
            Bbtresultbean _bbtresultbean=db.findFirst(Selector.from(Bbtresultbean.class).where("taskid","=",bbt_taskid));
            if (_bbtresultbean==null){
                db.save(bbtresultbean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        openrecordback(true, null);
    }

    String filepath;
    BbtRecodingWindow bbtRecodingWindow;
    PopupWindow bbt_showresult_popwindow;
    RecordingListAdapter recordingListAdapter = null;

    @Override
    public void SubmiteBBtresult(int filetype, String url, String bbtrectaskid) {
        this.bbt_taskid = bbtrectaskid;
        this.bbt_recordingurl = url;
        DbUtils db = DbUtilCompat.getDbUtils();
        Recordingbean bbtresultbean = new Recordingbean();
        List<Recordingbean> recordingbeanList = getbbt_recordinglist();
        if (recordingbeanList != null) {
            StringBuffer str=new StringBuffer();
            str.append("录音").append((getbbt_recordinglist().size()+1));
            bbtresultbean.setRecordingname(str.toString());
        } else {
            bbtresultbean.setRecordingname("录音1");
        }

        bbt_resultname=bbtresultbean.getRecordingname();
        bbtresultbean.setRecordingselected(false);
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        String starttime = sdfs.format(new Date());
        bbtresultbean.setRecordingstarttime(starttime);
        String recdingtime = bbtRecodingWindow.formatalltime;
        bbtresultbean.setRecordtaskid(bbt_taskid);
        bbtresultbean.setRecordingtimelong(recdingtime);
        try {
            Recordingbean _bbtresultbean=db.findFirst(Selector.from(Recordingbean.class).where("recordtaskid","=",bbt_taskid));
            if (_bbtresultbean==null){
                db.save(bbtresultbean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        openrecordback(true, null);
    }

    /**
     * Current photo or recording result shared by both flows: whichever flow started last owns
     * bbt_taskid and bbt_resultname.
     */
    int filetype;
    String bbtpicfilepath;
    String bbt_taskid;
    String bbt_recordingurl;
    String bbt_resultname;
    String fileServicePath;

    /**
     * type is saved as filetype (1 for photos and 2 for recordings in every caller), which
     * CMD_TYPE_CLOSE_BBTRESULT sends as rtype. A missing file shows a toast and stops, while a
     * null path skips the check. A dialog already showing gets its message changed; otherwise a
     * new dialog that cannot be cancelled is shown. The upload reports back to bbtsubresulthandler
     * with code 256.
     */
    public void submitBbtResults(int type, String filepath) {
        this.filetype = type;
        if (filepath != null) {
            File file = new File(filepath);
            if (!file.exists()) {
                ToastUtils.getInstance(getActivity());
                ToastUtils.showToast(getActivity(), getString(R.string.view_probe_ok));
                return;
            }
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setMessage(getString(R.string.upload_tbk));
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            alertDialog = new ConnectProgressDialog(getActivity(), getString(R.string.upload_tbk), null);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        NetWorkProcessHttpUpload netWorkProcessHttpUpload = new NetWorkProcessHttpUpload(getActivity());
        netWorkProcessHttpUpload.uploadFile(bbtsubresulthandler, filepath);
    }

    /**
     * ongoingbean is the running record found by aginissued; realRecordBean is the record to
     * reissue once it is collected.
     */
    RealRecordBean ongoingbean;
    RealRecordBean realRecordBean;

    //课堂许可
    public void aginissued(RealRecordBean realRecordBean) {
        this.realRecordBean = realRecordBean;
        List<RealRecordBean> realRecordBeenlist = teacher_mainFragment.getrelrecordlist();
        boolean actionongoing = false;
        if (realRecordBeenlist != null) {
            for (RealRecordBean actionBean : realRecordBeenlist) {
                if (actionBean.getState() == 1) {
                    ongoingbean = actionBean;
                    actionongoing = true;
                }
            }
        }
        if (actionongoing == true) {
            final Showhandupview showhandupview = new Showhandupview(getActivity());
            showhandupview.noallow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showhandupview.dismiss();
                }
            });
            showhandupview.allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewid = 0;
                    if (ongoingbean.getPpackagetype().equals("examination")) {
                        viewid = YJSCommandType.CMD_TYPE_TEACHER_SUITANGKAO;
                    } else if (ongoingbean.getPpackagetype().equals("activity")) {
                        viewid = YJSCommandType.CMD_TYPE_SIMPLE_ACTION_ISSUED;
                    } else if (ongoingbean.getPpackagetype().equals("selfprobe")) {
                        viewid = YJSCommandType.CMD_TYPE_TEACHER_ZHIZHUTANJIU;
                    }
                    recyclingpaper(ongoingbean.getActionTaskid(), bbtsubresulthandler, viewid);
                    teacher_realRecordFragment.updateView(ongoingbean, false);
                    showhandupview.dismiss();
                }
            });
            showhandupview.closebtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showhandupview.dismiss();
                }
            });
        } else {
            teacher_studentFragment.aginissued(realRecordBean);
        }
    }

    /**
     * Reloads the full version's review adapter from the real-record fragment's current list.
     */
    public void refreshactionlist() {
        teacher_realRecordFragment.realRecordViewAdapter.realoaddata(teacher_realRecordFragment.getrelrecordlist());
    }

    public void showlearningview(List<RealRecordBean> learningAnalysisList) {
        teacher_mainFragment.showlearningview(learningAnalysisList);
    }

    /**
     * Sends a web address to the whole class. It refuses while any record has state 1, and refuses
     * with a toast when no students are listed. Otherwise every listed student is added to the
     * confirm list, the url is handed to the student fragment, the command is sent and the student
     * page shown. A RealRecordBean keyed by ppackvalue is saved only if none exists, and the
     * ActionBean with that value gets state 1.
     */
    public void sendNeturl(ActionBean actionBean) {
        DbUtils db = DbUtilCompat.getDbUtils();
        teacher_studentFragment.getConfirmStudentList();
        if (teacher_studentFragment.getConfirmStudentList() != null		&& teacher_studentFragment.getConfirmStudentList().size() > 0) {
			teacher_studentFragment.getConfirmStudentList().clear();
		}
        try {
            RealRecordBean isgoingBean = db.findFirst(Selector.from(RealRecordBean.class).where("state", "=", 1));
			if (isgoingBean != null) {
				ToastUtils.showToast(getActivity(), getString(R.string.tc_activity_ongoing));
			} else {
				if (teacher_studentFragment.htStudents.size() != 0) {
					for (Student stu : teacher_studentFragment.htStudents) {
						String stuId = stu.getStudentId();
						teacher_studentFragment.addConfirmStudentId(stuId);
					}
					teacher_studentFragment.url=actionBean.getPpackvalue();
					onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_NET, null);
					ToastUtils.showToast(getActivity(), getString(R.string.netsite_sending));
					mPager.setCurrentItem(1);
                    RealRecordBean _realrecordbean=db.findFirst(Selector.from(RealRecordBean.class).where("ppackvalue","=",actionBean.getPpackvalue()));
                    if (_realrecordbean==null){
                        RealRecordBean realRecordBean=new RealRecordBean();
                        realRecordBean.ppackagetype=actionBean.getPpackagetype();
                        realRecordBean.actionName=actionBean.getActionName();
                        realRecordBean.setState(1);
                        realRecordBean.setPpackvalue(actionBean.getPpackvalue());
                        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                        String starttime= sdfs.format(new Date());
                        realRecordBean.setActionstarttime(starttime);
                        db.save(realRecordBean);
                    }

					ActionBean _actionBean= db.findFirst(Selector.from(ActionBean.class).where("ppackvalue", "=", actionBean.getPpackvalue()));
                    if (_actionBean != null) {
                        _actionBean.setState(1);

                    }
                    db.update(_actionBean, WhereBuilder.b("ppackvalue", "=", actionBean.getPpackvalue()), "state");


				} else {
					ToastUtils.showToast(getActivity(), getString(R.string.no_student));
				}

			}

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //小组点赞
    public void priseallgroup(List<Student> students, String grpupname) {
        this.teacher_studentFragment.rgroupname = grpupname;
        this.teacher_studentFragment.updatamulitistudentprisenum(students);
        teacher_studentFragment.listmap.clear();
        for (Student student : students) {
            HashMap<String, String> map = new HashMap<>();
            map.put("rstudentid", student.getStudentId());
            map.put("rstudentname", student.getStudentName());
            teacher_studentFragment.listmap.add(map);
        }
        if (students.size() != 0) {
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_PRISE_ALL_GROUP, null);
        }

    }

    //刷新学生列表
    public void refreshstudentlistdata() {
        teacher_studentFragment.sortStudent();
        teacher_studentFragment.studentAdapter.notifyDataSetChanged();

    }

    //下课
    public void finshclass() {
        finshclassView = new FinshclassView(getActivity());
        finshclassView.cencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finshclassView.dismiss();
            }
        });
        finshclassView.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finshclassView.finshclasslayouone.setVisibility(View.GONE);
                finshclassView.finshclasslayouttwo.setVisibility(View.VISIBLE);
                if (classversion != null && classversion.equals("0")) {
                    finshclassView.student_name.setText("下课中");
                } else {
                    finshclassView.student_name.setText("稍等一下,学生正在评价哦!");
                }
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_LOGOUT, null);
                CountDownTimer timer = new CountDownTimer(6000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        finshclassView.curentdown.setText(String.valueOf(millisUntilFinished / 1000));
                    }
                    @Override
                    public void onFinish() {
                        finshclassView.curentdown.setText("关闭");
                        finshclassView.curentdown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLASS_OVER, null);
                                shareClassHashMap = ((TraceClassActivity) getActivity()).getShareClassHashMapList();
                                if (shareClassHashMap != null && shareClassHashMap.size() > 0) {
                                    showShareDialog();
                                } else {
                                    ((TraceClassActivity) getActivity()).clearAllTeacherCacheData();
                                    finshclassView.dismiss();
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                };
                timer.start();

            }
        });
    }

    /**
     * The dialog is created once and reused. Sharing stores the chosen id and data before sending,
     * because setSendDataHashMap reads them into rshaikeid and rshaikedata. Either choice then
     * clears the teacher cache and finishes the activity.
     */
    private void showShareDialog() {
        if (shareClassDialog == null) {
            shareClassDialog = new ShareClassDialog(context, shareClassHashMap);
        }
        shareClassDialog.setOnShareClassClickListener(new ShareClassDialog.OnShareClassClickListener
                () {
            @Override
            public void onShareClassClick(boolean isShare, String shareClassId, List<HashMap> shareClass) {
                if (isShare) {
                    pshaikeid = shareClassId;
                    sendShareClassBeanHashMap = shareClass;
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_SHARECLASS, null);
                }
                shareClassDialog.cancel();
                ((TraceClassActivity) getActivity()).clearAllTeacherCacheData();
                getActivity().finish();
            }
        });
        shareClassDialog.show();
    }

    /**
     * Writes only the "isLock" column. A DbException from the lookup reaches the caller, while one
     * from the update is caught and printed.
     */
    public void updataClockState(String stuId, boolean isClock) throws DbException {
        DbUtils db = DbUtilCompat.getDbUtils();
        Student stuent = db.findFirst(Selector.from(Student.class).where("studentId", "=", stuId));
        if (stuent != null) {
            stuent.setLock(isClock);
            try {
                db.update(stuent, WhereBuilder.b("studentId", "=", stuId), "isLock");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the bean's index by equality and redraws only that row, using its offset from the
     * first visible row. A bean not in the list, or a row above the visible range, is skipped.
     */
    public void updateView(Recordingbean realRecordBean) throws NullPointerException {
        int itemIndex = bbt_recresultlist.indexOf(realRecordBean);
        if (itemIndex >= 0) {
            int visiblePosition = multimediarecordView.recordlistview.getFirstVisiblePosition();
            if (itemIndex - visiblePosition >= 0) {
                View view = multimediarecordView.recordlistview.getChildAt(itemIndex - visiblePosition);
                recordingListAdapter.updateView(view, itemIndex);
            }
        }
    }

    private ArrayList<HashMap> shareClassHashMap;
    private ShareClassDialog shareClassDialog;
    FinshclassView finshclassView;

    /**
     * 刷新分组界面
     */
    public void refreshTheSimplesecondstudentlist() {
        // Only the simple version has this list. It is re-sorted and redrawn, and the second
        // setData argument is passed as null.
        if (simpleTeacher_mainFrangment != null && simpleTeacher_mainFrangment.simpleStudentListView.simpleStudentListAdapter != null) {
            simpleTeacher_mainFrangment.simpleStudentListView.simpleStudentListAdapter.setData(simpleTeacher_mainFrangment.sortStudent(),null);
            simpleTeacher_mainFrangment.simpleStudentListView.simpleStudentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Preview of all clears the selection and adds every committed student; any other call only
     * clears it.
     */
    public void machinepreview(boolean isallpreview,List<Student> htstudents){
        if (isallpreview) {
            if (teacher_studentFragment.selStudentsList!=null)
                teacher_studentFragment.selStudentsList.clear();
            for (Student student : htstudents) {
                if (student.isCommit()) {
                    teacher_studentFragment.addSelStudentsId(student.getStudentId(), student.getStudentName());
                }
            }
        }else {
            if (teacher_studentFragment.selStudentsList!=null)
                teacher_studentFragment.selStudentsList.clear();
        }

    }

    /**
     * Only valid in version "2", the only branch that creates answermachine_mainFrangment.
     */
    public List<StudentGroup> getsortstudent() {
        return answermachine_mainFrangment.sortStudent();
    }

    /**
     * Pages come straight from pagerItemList, and a position past the end falls back to the first
     * page. The instantiate and destroy overrides only delegate to the base class.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pagerItemList.size();
		}

        @Override
        public Fragment getItem(int position) {
            return position < pagerItemList.size() ? pagerItemList.get(position) : pagerItemList.get(0);
        }

		@Override
		public Object instantiateItem(ViewGroup arg0, int position) {
			return super.instantiateItem(arg0, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

    }
    public static int askintimetype;
    /**
     * Static, so every instance and every caller sees the version set by the most recent
     * constructor.
     */
    public static String classversion;
    private ExchangeDragGridView action_Screen;
    private ViewPager action_pageThumb;
    public NoScrollViewPager mPager;
    private Button btn_tongji, btn_worktongji, showRight, btn_learning;
    private Button finshclassbtn;
	private MyAdapter mAdapter;
	private MyPageChangeListener myPageChangeListener;
	private ShowGroupclickpriseListener showGroupclickpriseListener;
	private ViewPagerScroller mScroller;
	/**
	 * Task attached to the student page by onChangeToStudnetList; distinct from taskid below,
	 * which holds the paper or PPT id that outgoing commands read.
	 */
	public String taskId;
    public RelativeLayout titleLayout;
    protected AlwaysMarqueeTextView tv_actionname;
    CommonTabLayout mCommonTabLayout;
    private String[] mTitles = {"首页", "学生", "回顾", "工具"};
    private String[] simpleTitles = {"首页", "学生", "相册", "工具"};
    private int[] mIconUnselectIds = {R.drawable.firsttabnormal,R.drawable.studenttabnormal,R.drawable.realrecordnormal,R.drawable.toolstabnormal};//这块儿对应的位置的图片
    private int[] mIconSelectIds = {R.drawable.firsttabpress,R.drawable.studenttabpress,R.drawable.realrecordpress,R.drawable.toolstabpress};//这块儿对应的位置的图片
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

	TextView mTvTabs;

	ViewPagerThumbAdapter mViewPagerThumbAdapter;
	private GroupDialog groupDialog;

	TextView className;
	TextView teacherClass;
	PopupWindow popupWindow;
	RelativeLayout main_layout;
	RelativeLayout right_layout;
	ToggleButton mToggleButton;
	RelativeLayout hadgroupinglayout;
	String group_num = "1";
	String isgroup;
	int groupnum;
	TextView group_num_textview;
	TextView teacherName;
	ImageView teacherHead;
	Resources res;
	VCard mUserVCard;
	/**
	 * Index of the thumbnail page last selected, read into rquestionid for the patrol and
	 * statistics commands.
	 */
	private int currentPageThumbIndex = 0;
	public ArrayList<String> pageImgUrlList = new ArrayList<String>();
	ArrayList<HashMap> examPitem = new ArrayList<>();
	/**
	 * Rebuilt on each teacherprisestudent call; prisetype records the praise kind for the same
	 * call.
	 */
	public List<HashMap<String, String>> prisestudentlistmap = new ArrayList<HashMap<String, String>>();
	public int prisetype = -1;
	/**
	 * Stay -1 until onViewChecked sets them just before the work statistics command.
	 */
	public int state = -1;
	public int type = -1;
    /**
     * 1 after the PPT view's sending callback and 0 after its back callback; sent as rstate with
     * CMDTYPE_SENDEXAM.
     */
    int pptviewstata=0;
	/**
	 * Paper or PPT id used as rtestid and rtaskid by outgoing commands; set by the send dialog,
	 * the paper loaders and showmachinepptview.
	 */
	String taskid;
	int viewid;
	ConnectProgressDialog alertDialog;
	public FragmentActivity context;
	PPtControl pPtControl;
	Exam exam = null;
	private String offLineStudentID;
	private BaseFragment.OnSendCMDListener onSendCMDListener;
	private SendPptView sendPptView;
	private Student specifiedStudent;
	List<Bbtresultbean> bbt_picresultlist;
	List<Recordingbean> bbt_recresultlist;
	List<Bbtresultbean> datalist = null;
	List<HashMap> bbtrecrids = new ArrayList<>();
	BBtGridviewAdapter bBtGridviewAdapter = null;
	/**
	 * Selected rid maps for recordings and photos, sent as rids with CMD_TYPE_BBT_PREVIEWPIC
	 * according to actiontype.
	 */
	public List<HashMap<String, String>> slerecordingstudentlist = new ArrayList<>();
	public List<HashMap<String, String>> slephotostudentlist = new ArrayList<>();
	/**
	 * 1 for the photo flow and 2 for the recording flow; it picks which list the preview,
	 * select-all and upload steps use.
	 */
	public int actiontype = 1;
	public int i = 1;
	private String pshaikeid = "";
	private List<HashMap> sendShareClassBeanHashMap = new ArrayList<>();

    public boolean isQR;//是否扫码
    /**
     * Only the fragments created by the constructor branch for this classversion are non-null;
     * teacher_studentFragment is set in every branch.
     */
    Teacher_MainFragment teacher_mainFragment;
    Teacher_StudentListFragment teacher_studentFragment;
    Teacher_RealRecordFragment teacher_realRecordFragment;
    Teacher_ToolsFragment teacher_toolsFragment;
    SimpleTeacher_mainFrangment simpleTeacher_mainFrangment;
    SimpleTeacher_RealRecordFragment simpleTeacher_realRecordFragment;
    SimpleTeacher_ToolsFragment simpleTeacher_toolsFragment;
    Answermachine_mainFrangment answermachine_mainFrangment;
    Answermachine_teacherToolsFragment answermachine_teacherToolsFragment;
}
