package com.calvetro.traceclass.fragment.teacherfragment;
import android.annotation.SuppressLint;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.welridex.core.eduroom.LiteEdu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.MultiScreenAdapter;
import com.calvetro.traceclass.adapter.SharebarAdapter;
import com.calvetro.traceclass.adapter.StudentListAdapter;
import com.calvetro.traceclass.data.ScoreRanking;
import com.calvetro.traceclass.data.SubmitRanking;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.listener.OnItemDragListener;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.ConfirmDialogBox;
import com.calvetro.traceclass.view.CountDownDialog;
import com.calvetro.traceclass.view.ExchangeDragGridView;
import com.calvetro.traceclass.view.PreviewScorePopWindow;
import com.calvetro.traceclass.view.ShowStudentDialogBox;
import com.calvetro.traceclass.view.StudentsMutualDialog;
import com.calvetro.traceclass.view.SubmitInfoListDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ValidFragment")
public class Teacher_StudentListFragment extends BaseFragment implements View.OnClickListener,
        ContactSidebar.OnTouchingLetterChangedListener,StudentListAdapter.Callback_Onclick,
        OnItemDragListener,PreviewScorePopWindow.OnClickSureCallBack,
        MultiScreenAdapter.OnclickCallBacke,
        StudentsMutualDialog.Mutualstudnetcallback,SharebarAdapter.CenselstudentListener {

	public static int scenarioid;
	private boolean isStudentAnswer = false;// 学生是否已经抢答,在定时时间5秒前
	public LinearLayout leftview;
	private SubmitInfoListDialog submitInfoListDialog;
	private ArrayList<SubmitRanking> submitRankingList = new ArrayList<SubmitRanking>();
	private ArrayList<ScoreRanking> scoreRankingList = new ArrayList<ScoreRanking>();
	private ShowStudentDialogBox showStudentDialogBox;
	public int feedbackType;// 评分类型
	public int rtype = 4;

    // 学生列表是否显示
	boolean isopen = false;
	boolean isstudentlistdown = false;
	boolean hansnoconmite = false;
	public Student slectBean;// 被选中的学生
	// 学生列表相关
	public StudentListAdapter studentAdapter;
	public Gallery funcGallery;
	public TextView allSelect;

	public ExchangeDragGridView allScreen;

	public RelativeLayout share_btn;
	public RelativeLayout prise_btn;
	public RelativeLayout cutscrean_btn;
	public RelativeLayout previewwork_btn;
	public RelativeLayout more_btn;
	public LinearLayout multiselectcencel;

	private CountDownDialog countDownDialog;// 弹出倒计时框,用于显示倒计时
	List<Student> htStudents = new ArrayList<Student>();
	private Boolean activityState = false;
	private List<HashMap<String, String>> listConfirm;//保存全屏确认的集合
	private List<HashMap<String, Object>> listJurisdiction;//保存权限设置的集合
	private ConfirmDialogBox confirmDialog;//确认对话框
	private String mutalStudentName;
	private int screenWidth;
	//记录下状态
	public boolean iswork=false;
	/**
	 * stateMap maps a button or drawable id to the tag allSelect held when that action was last
	 * applied.
	 */
	Map<Integer,Object> stateMap=new HashMap<>();
	boolean cancelallpreview=false;

	public void showAnswerPopupWindow() {
		// The dialog is built once and reused. The listener is set again on every show and
		// replaces the previous one.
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
							// The confirm path runs in this order: countdown, clear locks,
							// askintimetype, command, then clear earlier answers.
							clearStudentLockStatus(true);
							ViewPageFragment.askintimetype = 1;
							// 学生可以抢答
							onSendCMDListener.onSendCMD(100016, null);
							// 清空数据
							clearStudentAnswerStatus();
						}
					} 

				});
		confirmDialog.show();
	}

	/**
	 * This is the same start sequence as the confirm path, but without a dialog and without
	 * clearing earlier answer status.
	 */
	public void startAnswerfirst() {
		// 显示开始答题5秒倒计时
		showCountDownDialog(getString(R.string.tc_answer_close), 0);
		clearStudentLockStatus(true);
		ViewPageFragment.askintimetype = 1;
		onSendCMDListener.onSendCMD(100016, null);
	}

	/**
	 * 显示提交成果列表弹出框
	 */
	private void showSubmitInfoListDialog() {
		// rtype moves from 4 to feedbackType only when that is 7. After the switch it is no longer
		// 4, so it stays 7 for later dialogs.
		if ((rtype == 4&&feedbackType==7)) {
			rtype=feedbackType;
		}
		submitInfoListDialog = new SubmitInfoListDialog(getActivity(),
				submitRankingList, scoreRankingList, rtype);
		if (CommonTool.isTablet(getActivity())) {
			// Tablets get 4/7 of the screen width, e.g. 1400 * 4 / 7 = 800. Multiplying first
			// keeps integer division from losing precision.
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
							onSendCMDListener.onSendCMD(100070, null);
							break;
						case 1:
							try {
								DbUtils dbUtils = DbUtilCompat.getDbUtils();
								// An unknown studentId gives null, and then no command is sent. A
								// database error is only logged.
								Student studentBean = dbUtils.findFirst(Selector
										.from(Student.class).where(
												"studentId", "=", studentId));
								if (studentBean != null) {
									slectBean = studentBean;
									onSendCMDListener.onSendCMD(100013, null);
								}
							} 
                            catch (DbException e) {
                                e.printStackTrace();
                            }
							break;
						case 2:
							//放到预览中
							addRankingpreview(studentId,studentName);
							onSendCMDListener.onSendCMD(100110, null);
							break;
						default:
							break;
						}
					}

				});
		submitInfoListDialog.show();
	}

	private void closeSubmitInfoListDialog() {
		if (submitInfoListDialog != null) {
			if (submitInfoListDialog.isShowing()) {
				submitInfoListDialog.dismiss();
			}
			// Dropping the reference makes the next showSubmitInfoListDialog build a fresh dialog.
			submitInfoListDialog = null;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

	}

	/**
	 * Each call builds a new countdown dialog at half opacity and replaces the stored reference.
	 * The close request rides on message 100 with the type in obj.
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
	 * The switch runs only while a countdown dialog is held. Nulling it afterwards makes a second
	 * call do nothing except drop the queued message.
	 */
	private void closeAnswerHintAlertDialog(int type) {
		if (countDownDialog != null) {
			if (countDownDialog.isShowing()) {
				countDownDialog.dismiss();
			}
			countDownDialog = null;
			switch (type) {
			case 0: {
				// Type 0: if a student answered during the countdown, the flag is reset for the
				// next round. Otherwise the teacher gets a no-answer toast.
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
		// Removing message 100 here means a manual close also cancels the pending timed close.
		if (handler != null) {
			handler.removeMessages(100);
		}
	}

	public void setActivityState(boolean activityState) {
		this.activityState = activityState;
	}

	private void showDialog(int i) {
		if (i == 2) {
			ToastUtils.showToast(getActivity(), getString(R.string.space_not_allow));
		} else if (i == 0) {
			ToastUtils.showToast(getActivity(), getString(R.string.netsite_cannot_null));
		}
	}
    int clickScreenPosition;
	int imgId;

	public void clickAll(boolean isAll) {
		FuncChangeAdapter adapter = (FuncChangeAdapter) funcGallery.getAdapter();

		// This local imgId hides the field of the same name. The branch is chosen by the static
		// scenarioid.
		int imgId = scenarioid;

		if (imgId == R.drawable.icon_btn_browser) {
			if (activityState) {
				ToastUtils.showToast(getActivity(),
                        getString(R.string.tc_activity_ongoing));
			} else {
				if (htStudents.size() != 0) {
					// addConfirmStudentId skips ids already listed, so repeated clicks add no
					// duplicates.
					for (Student stu : htStudents) {
						String stuId = stu.getStudentId();
						addConfirmStudentId(stuId);
					}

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
			setAllState(isAll);
			stateMap.put(imgId,allSelect.getTag());
			MultiScreenAdapter adapter1 = (MultiScreenAdapter) allScreen.getAdapter();
			Set<String> feedbackSet = getStudentFeedBackList();// 收到提交成果学生id
			// In simulation mode only the student flags and the selected ids change. The
			// multi-screen adapter is left alone.
			if (LiteEdu.tableCache.readString("simulationclass")!=null&&
					LiteEdu.tableCache.readString("simulationclass").equals("true")) {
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
				// Outside simulation mode nothing changes unless some student has submitted work
				// and the adapter exists.
				if (feedbackSet != null && feedbackSet.size() > 0
						&& adapter1 != null) {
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
			if (isopen) {
				if (adapter1.getScreenMap().size() == 0) {
					closehidleLayout(clickScreenPosition);
				}
			}
			studentAdapter.notifyDataSetChanged();
			onSendCMDListener.onSendCMD(100110, null);


		} else if (imgId == R.drawable.icon_btn_cutscreen) {//点击了一键截屏
			//全选截屏按钮不可用
			ToastUtils.showToast(getActivity(), getString(R.string.cannot_cut_for_all));
		} else if (imgId == R.drawable.icon_btn_praise) {//一键表扬
			Student stu = new Student();
			stu.setStudentName(getString(R.string.all_students));
			showPraisePopupWindow(true, stu, 100013);
		} else if (imgId == R.drawable.icon_btn_lockscreen) {// 一键禁屏
			setAllState(isAll);
			stateMap.put(imgId,allSelect.getTag());
			// Each student's lock state is written to the database. A failed write is only logged,
			// and the loop goes on with the next student.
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
				onSendCMDListener.onSendCMD(100080, null);
			} else {
				onSendCMDListener.onSendCMD(100081, null);
			}

			studentAdapter.notifyDataSetChanged();
		}

	}


	/**
	 * 获取学生权限list
	 */
	public List<HashMap<String, Object>> getJurisdictionStudentList() {
		// An empty list is returned as null, so callers see null for both "never created" and
		// "empty".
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
		// The field imgId is set to the share button id. shareall uses it as the stateMap key on
		// its next call.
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
						// hansnoconmite is overwritten for each student, so after the loop it
						// reflects the last student checked. If the loop is skipped it keeps its
						// earlier value.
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
				onSendCMDListener.onSendCMD(100075,null);
			}else {
				onSendCMDListener.onSendCMD(100110,null);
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

		// 100110 is sent here on every call, even when it was already sent above.
		onSendCMDListener.onSendCMD(100110,null);
	}

	public void shareall(boolean isAll) {
		// The state is stored under the imgId from the previous call, before imgId is set to the
		// share button id below.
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
				 // Students at the adapter's insert index are removed and their share-bar entries
				 // closed. Then this student is removed by reference.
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
				onSendCMDListener.onSendCMD(100075,null);
			}else {
				onSendCMDListener.onSendCMD(100110,null);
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
         // The extra 100110 is sent only when cancelling.
         if (!isAll) {
			 onSendCMDListener.onSendCMD(100110,null);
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
		// HashMap equality compares contents. The same id with the same choice is added once, but
		// the same id with a different choice becomes a second entry.
		if (!listJurisdiction.contains(hm)) {
			listJurisdiction.add(hm);
		}
	}

	/**
	 * 获取需要接收全屏的学生list
	 */
	public List<HashMap<String, String>> getConfirmStudentList() {
		// An empty list is returned as null, as with the permission list.
		return listConfirm != null && listConfirm.size() > 0 ? listConfirm : null;
	}

	/**
	 * 将要全屏的学生的id添加入集合
	 *
	 * @param studentId
	 *            学生id
	 */
	public void addConfirmStudentId(String studentId) {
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
		// This only acts when the list already exists. It is replaced by a new list holding just
		// stuId. A null list stays null.
		if (listConfirm != null) {
			listConfirm = null;
			listConfirm = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("rstudentid", stuId);
			listConfirm.add(hm);
		}
	}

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
}
