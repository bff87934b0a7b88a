package com.calvetro.traceclass.fragment.teacherfragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bean.Studentworkdata;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.MultiScreenAdapter;
import com.calvetro.traceclass.adapter.SharebarAdapter;
import com.calvetro.traceclass.adapter.StudentListAdapter;
import com.calvetro.traceclass.db.Screen;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.listener.OnItemDragListener;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.CircularImage;
import com.calvetro.traceclass.view.ExchangeDragGridView;
import com.calvetro.traceclass.view.HeadPortraitGridView;
import com.calvetro.traceclass.view.PreviewScorePopWindow;
import com.calvetro.traceclass.view.StudentsMutualDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ValidFragment")
public class Teacher_StudentListFragment extends BaseFragment implements View.OnClickListener,
		ContactSidebar.OnTouchingLetterChangedListener, StudentListAdapter.Callback_Onclick,OnItemDragListener,
		PreviewScorePopWindow.OnClickSureCallBack,MultiScreenAdapter.OnclickCallBacke, StudentsMutualDialog.Mutualstudnetcallback,SharebarAdapter.CenselstudentListener {
	
	public RelativeLayout cutscrean_btn,more_btn;
	public RelativeLayout previewwork_btn,prise_btn,share_btn;

	boolean isopen = false;
	int clickScreenPosition;
	
	public  ArrayList<Studentworkdata> studentworklist=new ArrayList<Studentworkdata>();
	public boolean iswork=false;//当前是否是作业
	
	
	/**
	 * 记录多屏图标状态
	 */
	private HashMap<Integer, ArrayMap> multiScreenMap = new HashMap<Integer, ArrayMap>();
	
    
    private RelativeLayout studentMainLayout;
    
	/**
	 * Target position in studentMainLayout coordinates, plus the screen index it belongs to.
	 */
	class PointBean {
		public int x, y;
		public int index;
	}

	/**
	 * 多屏图标
	 */
	public ExchangeDragGridView allScreen;
	
	public StudentListAdapter studentAdapter;

	public Gallery funcGallery;
	/**
	 * Static, so it is shared by every instance of this fragment.
	 */
	public static int scenarioid;
	
	int imgId;
	public Student slectBean;
	public List<Student> slectbeanList = new ArrayList<Student>();
	List<Student> htStudents = new ArrayList<Student>();

	protected boolean isPraiseClick = false;
	private Boolean activityState = false;
	public boolean isspecifiedstudent = false;

	OnChangeConmitStateListener onChangeConmitStateListener;

	public LinearLayout leftview,multiselectcencel;
	private ViewPageFragment superFragemnt;
	
	@Override
	public void clickCallBack(final int position,final Student studentBean, View v,View convertview) {
		// This is a one-shot mode: the tapped student goes to the listener, the flag is reset, and
		// nothing else happens for this tap.
		if(isspecifiedstudent){
			onChangeConmitStateListener.openrecordback(false, studentBean);
			isspecifiedstudent=false;
		}else{
		slectBean = studentBean;
		
		// For classversion "0" no selection or button handling takes place.
		if (ViewPageFragment.classversion != null&& ViewPageFragment.classversion.equals("0")) {
			
			} else{
		
			
			
			
	
		// In single-select mode the list is emptied first, so after the toggle it holds at most
		// the tapped student, and every other student is deselected.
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
		
		// Two or more selected shows only share and praise. Single-select mode with at most one
		// shows all four. In multi-select, one shows all four and none hides them all.
		if(slectbeanList!=null){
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
		
				imgId = v.getId();
				if (imgId == R.drawable.icon_btn_browser) {
					if (activityState) {
						ToastUtils.showToast(getActivity(), getString(R.string.tc_activity_ongoing));
					}else if (!studentBean.isLogin()) {
						ToastUtils.showToast(getActivity(), getString(R.string.student_dropped_website_cannot_send));
					} else {

						String studentBeanStudentId = studentBean.getStudentId();
						removeNetConfirmStudentId(studentBeanStudentId);
						
						
					}
					
				} else if (imgId ==R.id.share_btn) {
					// In work mode preview does not require login but is capped at two selected
					// students. Preview and cut screen exclude each other, so the other state is
					// stopped first.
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
						// Returns before any list refresh, since nothing changed.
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
						// The flag is set before the popup opens, so repeated taps cannot open a
						// second one.
						if (isPraiseClick == false) {
							isPraiseClick = true;
							showPraisePopupWindow(false,studentBean,100013);
						}
					}
				} else if (imgId == R.drawable.icon_btn_lockscreen) {
					// A failed database write is only logged; the in-memory lock and the command
					// still go ahead.
					if (!studentBean.isLock()){
						try {
							updataClockState(studentBean.getStudentId(), true);
						} catch (DbException e) {
							e.printStackTrace();
						}
						studentBean.setLock(true);
						onSendCMDListener.onSendCMD(100014, null);
						
					} else {
						studentBean.setLock(false);
						try {
							updataClockState(studentBean.getStudentId(), false);
						} catch (DbException e) {
							e.printStackTrace();
						}
						onSendCMDListener.onSendCMD(100015, null);
					}
					studentAdapter.notifyDataSetChanged();
				}
				else if (imgId == R.id.previewwork_btn) {
				//批阅发送(预览)作业
				onSendCMDListener.onSendCMD(100180, null);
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
		// Only the preview icon is handled; other icons are ignored.
		if (imgid==R.drawable.icon_btn_preview) {
	          shareallgroup(_students,isshare);
		}
	}
	
	/**
	 * 获取点的位置
	 */
	public PointBean getIntoScreenPoint(View convertView) {
		// Returns null when there is no row view or the grid has no adapter. Callers then skip the
		// animation.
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
				// The head image is centred on the target cell. With cell left 400, cell width 120
				// and head width 80, x = 400 + 60 - 40 = 420.
				pointBean.x = location1[0] + layout.getWidth() / 2 - headimgView.getWidth() / 2;
				// Screen y is turned into studentMainLayout space by subtracting the title and
				// content tops. With 500 - 60 - 50 + 120/2 - 80/2, y = 410.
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
		// Without a target point no animation runs, and the student is added to the screen at once
		// through message 2.
		if (pointBean == null) {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = screenListIndex;
			msg.obj = student;
			handler.sendMessage(msg);
		} else {
			final int x = pointBean.x;
			final int y = pointBean.y;
			// A bitmap copy of the tapped head is laid over studentMainLayout at the same spot.
			// Message 1 carries it with the target x/y so it can fly into the screen cell.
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
			// This uses the same screen-to-layout offset as getIntoScreenPoint, so start and end
			// points share one coordinate space.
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
	
	public void startActivityAnim(float x, float y, final View imgView, final Student student, final int screenListIndex) {
		// "x" and "y" animate the View's absolute position in its parent, not a translation.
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

			// Android also calls this after a cancel. The floating copy is removed before message
			// 2 is sent, so the student is still added once it leaves the screen.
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
	
	public void clearStudentSdate() throws DbException{
		studentAdapter.reloeadStudents(null, sortStudent());
		studentAdapter.notifyDataSetChanged();
	}

	public void updateCutScreenState(boolean isCutScreen, Student student, int index, View convertView) {
		if (!student.isLogin()) {
			ToastUtils.showToast(getActivity(),getString(R.string.student_notlogin_cannot_operate));
			return;
		}
		if (isCutScreen) {
			// Lock state is cleared before the cut screen starts.
			clearStudentLockStatus(false);
			student.setCutScreen(true);
			PointBean pointBean = null;
			if (convertView != null) {
				pointBean = getIntoScreenPoint(convertView);
			}
			// A negative index takes the grid's insert position. With no point it stays -1.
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
				// The current scenario's screen layout is stored as a snapshot. The entry is
				// created on first use and cleared first, so it mirrors the adapter exactly.
				ArrayMap<Integer, ArrayList<Student>> tmpMap = multiScreenMap.get(imgId);
				if (tmpMap == null) {
					tmpMap = new ArrayMap<Integer, ArrayList<Student>>();
					multiScreenMap.put(imgId, tmpMap);
				}
				tmpMap.clear();
				tmpMap.putAll((Map) multiScreenAdapter.getScreenMap());
	    		multiScreenAdapter.notifyDataSetChanged();
        		List<Screen> screenList = multiScreenAdapter.getScreenList();
	    		// The stop command depends on how many screens remain after the removal.
	    		if (screenList != null && screenList.size() == 1) {
	    			if (slectBean.getStudentId() == student.getStudentId()) {
	    				onSendCMDListener.onSendCMD(100065, null);
					}
	    		} else {
	    			
	    			onSendCMDListener.onSendCMD(100101, null);
				}
			}
			student.setCutScreen(isCutScreen);
			studentAdapter.notifyDataSetChanged();
		}

	}
	public void updatePreviewState(boolean isPreview, Student student, int index, View convertView) {
		if (isPreview) {

			 // A result must be committed unless in work mode. For examinestate, 1 and 3 are
			 // refused and 0 and 2 record the selection. Any other state previews without
			 // recording it.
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
			// The student is taken off any current screen only when more than one screen exists,
			// so it moves instead of appearing twice.
			if (multiScreenAdapter != null && multiScreenAdapter.getCount() > 1 && student != null) {
				multiScreenAdapter.removeStudentByStudent(student);
				
			}
			
			if (multiScreenAdapter != null) {
				int mainIndex = multiScreenAdapter.getMainIndex();
				// A target other than the main screen is emptied first, and the evicted students
				// lose their preview flag.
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
				// When the group panel is open and no screen holds anyone any more, the panel is
				// closed.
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
				// In work mode 100077 is always sent. Otherwise 100110 is sent when one screen is
				// left, and 100101 when more are left.
				if (screenList != null && screenList.size() == 1) {
					
					if(iswork){
						onSendCMDListener.onSendCMD(100077, null);
					}else{
					
					onSendCMDListener.onSendCMD(100110, null);
					}
					
					
				} else {
					
					if(iswork){
					
					onSendCMDListener.onSendCMD(100077, null);
					}else{
					    onSendCMDListener.onSendCMD(100101, null);
					}
				}
			}
			student.setPreview(false);
			studentAdapter.notifyDataSetChanged();
		}

	}
	
	public void clearAllState() {
		multiScreenMap.clear();

		MultiScreenAdapter multiScreenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
		if (multiScreenAdapter != null) {

			ArrayMap<Integer, ArrayList<Student>> tmpMap = multiScreenAdapter.getScreenMap();
			Set<Integer> keys = tmpMap.keySet();
			ArrayList<Integer> keylist = new ArrayList<Integer>();
			// Keys and then each student list are copied before the loop, so the loop never walks
			// the adapter's own collections while the update calls below remove students from the
			// adapter.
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
						// Cut screen is cleared before preview. A student in either state triggers
						// its own command, so one student can cause two commands here.
						if (student.isCutScreen()) {
							updateCutScreenState(false, student, -1, null);
						}
						if (student.isPreview()) {
							updatePreviewState(false, student, -1, null);
						}
					}
				}
			}
			
			// Every student in htStudents gets examinestate reset to 0 in the database. A failed
			// lookup or update is logged and the loop moves on to the next student.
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
			// Work mode ends and 100070 is sent only when the screen grid has an adapter. Without
			// one, only multiScreenMap is cleared.
			iswork=false;
			onSendCMDListener.onSendCMD(100070, null);
		}
	}

}
