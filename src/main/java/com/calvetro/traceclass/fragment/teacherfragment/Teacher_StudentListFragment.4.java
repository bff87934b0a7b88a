package com.calvetro.traceclass.fragment.teacherfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import com.welridex.core.eduroom.LiteEdu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.adapter.MultiScreenAdapter;
import com.calvetro.traceclass.adapter.SharebarAdapter;
import com.calvetro.traceclass.adapter.StudentListAdapter;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.data.FeedBackCacheData;
import com.calvetro.traceclass.data.ScoreRanking;
import com.calvetro.traceclass.data.SubmitRanking;
import com.calvetro.traceclass.db.ActionBean;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.listener.OnItemDragListener;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.CountDownDialog;
import com.calvetro.traceclass.view.ExchangeDragGridView;
import com.calvetro.traceclass.view.PreviewScorePopWindow;
import com.calvetro.traceclass.view.StudentsMutualDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Student list fragment for the teacher view.
 */
@SuppressLint("ValidFragment")
public class Teacher_StudentListFragment extends BaseFragment implements View.OnClickListener, ContactSidebar.OnTouchingLetterChangedListener, StudentListAdapter.Callback_Onclick, OnItemDragListener, PreviewScorePopWindow.OnClickSureCallBack, MultiScreenAdapter.OnclickCallBacke, StudentsMutualDialog.Mutualstudnetcallback, SharebarAdapter.CenselstudentListener {
    /**
     * Static, so every instance shares it. The drop handler compares it with drawable ids to pick
     * preview or cut-screen.
     */
    public static int scenarioid;
    public ExchangeDragGridView allScreen;
    private boolean isStudentAnswer = false;
    public StudentListAdapter studentAdapter;
    private Student answerStudent;
    private String answerStudentName;
    private CountDownDialog countDownDialog;
    public Set<String> showStudentid;
    private ViewPageFragment superFragemnt;
    private String lastTaskID;
    public int rtype = 4;
    private ListView lstUser;
    public Student slectBean;
    public String taskId;
    public int ptasktype;
    PreviewScorePopWindow tcscorePop;
    int onlinestunum = 0;
    int imgId;
    RealRecordBean realRecordBean;
    public TextView textveiw_onlinenum, textview_allnum;

    public List<StudentGroup> usergroups = new ArrayList<StudentGroup>();
    List<Student> htStudents = new ArrayList<Student>();
    public Gallery funcGallery;
    private ArrayList<SubmitRanking> submitRankingList = new ArrayList<SubmitRanking>();
    private ArrayList<ScoreRanking> scoreRankingList = new ArrayList<>();

    /**
     * Refreshes the student list and its adapter.
     */
    @SuppressWarnings("unchecked")
    public void InitStudentData() throws DbException {
        try {
            sortStudent();
            textveiw_onlinenum.setText(String.valueOf(onlinestunum));
            textview_allnum.setText(String.valueOf(htStudents.size()));

            // The adapter and its listeners are created and registered only once. Later refreshes
            // only swap its data, so the touch listener is never registered twice.
            if (studentAdapter == null) {
                studentAdapter = new StudentListAdapter(getActivity(), usergroups, getStudentFeedBackList());
                studentAdapter.setCallbackOnclick(this);
                studentAdapter.setOnItemDragListener(this);
                studentAdapter.setOnStudentMoveListener(new StudentListAdapter.OnStudentMoveListener() {
                    @Override
                    public void onStudentItemMoveOver(int x, int y, Student student) {
                        lstUser.setEnabled(true);
                        int position = allScreen.getPosition(x, y);
                        // A negative position means the drop missed the grid, so nothing is
                        // updated.
                        if (position >= 0) {
                            funcGallery.getChildAt(funcGallery.getSelectedItemPosition());
                            int imgid_format = scenarioid;
                            // Only the preview and cut-screen scenarios react to a drop. Any other
                            // scenarioid ignores it.
                            if (imgid_format == R.drawable.icon_btn_preview) {
                                updatePreviewState(true, student, position, null);
                            } else if (imgid_format == R.drawable.icon_btn_cutscreen) {
                                updateCutScreenState(true, student, position, null);
                            }
                        }
                    }

                    @Override
                    public void onStudentItemMoving() {
                        // The list is disabled while an item is dragged and enabled again when the
                        // drag ends over the grid.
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

    protected void updateStudentFeedBackstate(String studentId, String tasikID) {
        // Feedback ids are kept per task. A new task id empties the set before the first id of
        // that task is added. On the very first call lastTaskID is null, so nothing is cleared.
        if (lastTaskID != null && !lastTaskID.equals(tasikID)) {
            showStudentid.clear();
        }
        if (!showStudentid.contains(studentId)) {
            showStudentid.add(studentId);
        }
        // The set is saved under the task id, so getStudentFeedBackList reads the same ids back
        // for the current taskId.
        saveStudentFeedBackstate(tasikID, showStudentid);
        lastTaskID = tasikID;
    }

    public void saveStudentFeedBackstate(String tasikID, Set<String> showStudentid) {
        FeedBackCacheData.getInstance().setStringSet(getActivity(), tasikID,
                showStudentid);
    }

    public Set<String> getStudentFeedBackList() {
        // With no task yet, this returns null. getConmitStudentNumber turns that into a count of
        // 0.
        return taskId == null ? null : FeedBackCacheData.getInstance()
                .getStringSet(getActivity(), taskId);
    }

    public int getConmitStudentNumber() {
        Set<String> conmitList = getStudentFeedBackList();
        return conmitList != null ? conmitList.size() : 0;
    }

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
        // The answering student is found by the first letter of the stored name, then by equality
        // within that letter's group.
        List<Student> list = null;
        String letter = PinYinCompat.getFirstLetter(answerStudentName)
                .toUpperCase();
        StudentGroup group = new StudentGroup();
        group.setLetter(letter);
        // The lookup uses a fresh group holding only the letter. It finds an entry only if
        // StudentGroup equality matches on the letter, and the letter must be built the same way
        // the groups were built.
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
                    // The list is redrawn only when the student was found. Otherwise the flag is
                    // not set and nothing changes on screen.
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
        // A missing or "0" pisgroup means groups are keyed by the upper-case first letter of the
        // name. Any other value means they are keyed by the student's group name.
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
            // These are cleared only after a recorded answer, so the next answer starts with no
            // marked student.
            answerStudent = null;
            answerStudentName = null;
        }

    }

    /**
     * Clears the lock state of the selected student, or of all students.
     */
    public void clearStudentLockStatus(boolean isAll) {
        if (!isAll) {
            // A single unlock sends its command only when the selected student is actually locked.
            if (slectBean == null || !slectBean.isLock()) {
                return;
            }

            slectBean.setLock(false);
            try {
                updataClockState(slectBean.getStudentId(), false);
            } catch (DbException e) {
                e.printStackTrace();
            }
            onSendCMDListener.onSendCMD(100015, null);
        } else {
            // The unlock-all command is sent even if no student was locked. A failed database
            // write for one student does not stop the loop.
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
            onSendCMDListener.onSendCMD(100081, null);
        }
        // One notify after all the changes redraws the list once.
        studentAdapter.notifyDataSetChanged();
    }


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
                // The stored count is incremented, not the in-memory one. For example, a stored 3
                // becomes 4.
                int praiseNum = (_stuent.getPriseNumber() + 1);
                _stuent.setPriseNumber(praiseNum);
                student.setPreviewNumber(praiseNum);
                // Only the priseNumber column is written, so other stored fields of the row stay
                // as they are.
                db.update(_stuent, WhereBuilder.b("studentId", "=", _stuent.getStudentId()), "priseNumber");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateAllPraiseSum(List<Student> htStudents) {
        updateAllStudentPraise(getActivity(), htStudents);
    }


    /**
     * BaseFragment processBaseNetWorkData.
     */
    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        switch (dataBean.getPid()) {
            case 110003:
                HashMap<String, Object> student_reactionhashMap = dataBean.getParams();
                String stuId = (String) student_reactionhashMap.get("pstudentid");
                taskId = (String) student_reactionhashMap.get("ptaskid");
                updateStudentFeedBackstate(stuId, taskId);
                refraseStudentCommitStatus();
                // Feedback for every student ends the task. For example, with 30 students the 30th
                // distinct feedback sends the end command matching rtype. An rtype other than 4,
                // 5, 6 or 9 sends nothing, but the stored state still moves to 2.
                if (getConmitStudentNumber() == htStudents.size()) {
                    switch (rtype) {
                        case 4:
                            onSendCMDListener.onSendCMD(100021, null);
                            break;
                        case 5:
                            onSendCMDListener.onSendCMD(100026, null);
                            break;
                        case 6:
                            onSendCMDListener.onSendCMD(100036, null);
                            break;
                        case 9:
                            onSendCMDListener.onSendCMD(100121, null);
                            break;
                    }
                    DbUtils db = DbUtilCompat.getDbUtils();
                    try {
                        RealRecordBean realRecordBean = db.findFirst(Selector.from(RealRecordBean.class).where("actionTaskid", "=", taskId));
                        if (realRecordBean != null) {
                            // State 2 marks the task finished. New records start at state 1 when
                            // they are created.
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
            case 110002:
                if (dataBean.getRet() == 1) {

                    if (dataBean.getPbserrcode() == 0) {
                        HashMap<String, Object> phashMap = dataBean.getParams();
                        // Only ptype 1, a student answering, is handled here. A missing ptype
                        // would fail on unboxing.
                        int ptype = (Integer) phashMap.get("ptype");
                        if (ptype == 1) {
                            String studentId = (String) phashMap.get("pstudentid");
                            try {
                                DbUtils dbUtils = DbUtilCompat.getDbUtils();
                                Student studentBean = dbUtils.findFirst(Selector.from(Student.class).where("studentId", "=", studentId));
                                isStudentAnswer = true;
                                // The running countdown is dropped once someone answers, so it
                                // cannot fire afterwards.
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
			case 110001:
                HashMap<String, Object> params = dataBean.getParams();
                String loginStudentID=(String)params.get("pstudentid");
                // A missing plogin counts as 0, which treats the student as dropped.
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
				// The online count is rebuilt from the stored students on every login change
				// instead of being adjusted by one. The label then matches the stored login flags.
				onlinestunum = 0;
				DbUtils _db = DbUtilCompat.getDbUtils();
				try {
					List<Student> listss = _db.findAll(Selector.from(Student.class));
					Iterator<Student> iterator = listss.iterator();
					while (iterator.hasNext()) {
						Student student = (Student) iterator.next();
						if (student.isLogin()) {
							onlinestunum++;
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				textveiw_onlinenum.setText(onlinestunum + "");

				break;
			case 210023:
				try {
					// The outer catch covers a missing parameter, for example a null ptasktype
					// failing on unboxing.
					HashMap<String, Object> reactionhashMap = dataBean.getParams();
					String ptaskid = (String) reactionhashMap.get("ptaskid");
					setTaskId(ptaskid);
					String ptaskname = (String) reactionhashMap.get("ptaskname");
					ptasktype = (int) reactionhashMap.get("ptasktype");
					DbUtils db = DbUtilCompat.getDbUtils();
					//存储信息
					try {
						RealRecordBean realRecordBean = db.findFirst(Selector.from(RealRecordBean.class).where("actionTaskid", "=", ptaskid));
						// Only a task id not seen before creates a record and switches to the
						// student list. A repeated message only refreshes the action list.
						if (realRecordBean == null) {
							RealRecordBean _realRecordBean = new RealRecordBean();
							_realRecordBean.setActionTaskid(ptaskid);
							_realRecordBean.setActionName(ptaskname);
							// Only the local hour and minute are kept as the start time.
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
							// Each package type opens its own view id. A package type set above
							// must have a matching branch here.
							if (_realRecordBean.getPpackagetype().equals("examination")) {
								viewid = 100025;
							} else if (_realRecordBean.getPpackagetype().equals("activity")) {
								viewid = 100120;
							} else if (_realRecordBean.getPpackagetype().equals("selfprobe")) {
								viewid = 100035;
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
            case 100013:
                // 表扬
                if (dataBean.getRet() == 1) {
                    ToastUtils.showToast(getActivity(), "表扬成功");
                    if (dataBean.getPbserrcode() == 0) {
                        // The local praise count grows only when the error code is 0. The
                        // second-level list is refreshed on any success.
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
            case 100082:
                // 批量表扬
                if (dataBean.getRet() == 1) {
                    ToastUtils.showToast(getActivity(), "表扬成功");
                    if (dataBean.getPbserrcode() == 0) {
                        // A batch praise increments every student in the full list, not only the
                        // ones shown.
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
            case 100180:
                // 查询学生评分情况
                if (dataBean.getRet() == 1) {
                    // The score popup opens only for a selected student who has committed. A
                    // failed reply shows the dropped-student message instead.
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
            case 100181:
                // 查询学生评分排行榜
                if (dataBean.getRet() == 1) {
                    HashMap<String, Object> hashMap = dataBean.getParams();
                    ArrayList<HashMap> psubmitList = (ArrayList<HashMap>) hashMap.get("psubmit");
                    ArrayList<HashMap> previewList = (ArrayList<HashMap>) hashMap.get("preview");
                    // Both rankings are emptied before they are refilled, so the dialog shows only
                    // this reply. A missing list leaves its ranking empty.
                    submitRankingList.clear();
                    scoreRankingList.clear();
                    if (psubmitList != null) {
                        for (HashMap submap : psubmitList) {
                            SubmitRanking submitRanking = new SubmitRanking();
                            // The order value is expected as an Integer. Any other boxed type
                            // fails on the cast.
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
            case 300020:
                if (dataBean.getRet() == 1) {
                    // This popup is the one created when the score query succeeded.
                    tcscorePop.dismiss();
                }

                break;

            case 100393:
                if (dataBean.getRet() == 1) {
                    ToastUtils.showToast(getActivity(), "表扬成功");
                }

                break;

        }
    }

}
