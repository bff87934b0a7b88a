/*
 * Lays out one tile per student in a four-column grid; each tile is an inflated item holding a
 * head view and a name. Later refreshes reuse the existing tiles instead of rebuilding them. Each
 * refresh method first stores its list and one piece of state: the submitted-id set, the answering
 * student or a login change. setupViews then builds every tile, or updates, adds and hides tiles
 * to match the list. Filling a tile also changes the Student objects themselves, setting commit,
 * answer and login flags before the head view is drawn. Taps and long presses go to the item
 * listeners with the tile's list position.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.tool.AlwaysMarqueeTextView;

import java.util.List;
import java.util.Set;

public class StudentGridLayout extends GridLayout {

    /**
     * Last list passed to a refresh method; setupViews reads it, and refreshLoginData compares
     * against it by reference.
     */
    List<Student> htStudents;
    private String TAG = "StudentGridLayout";
    
  		public StudentGridLayout(Context context) {
  			super(context);
  		}
  
  		public StudentGridLayout(Context context, AttributeSet attrs) {
  			super(context, attrs);
  		}
  
  		public StudentGridLayout(Context context, AttributeSet attrs, int defStyle) {
  			super(context, attrs, defStyle);
  		}
    
    /**
     * 刷新GV数据
     * @param _htStudents	学生数据
     */
    public void refreshData(List<Student> _htStudents,Set<String> showStudentid) {
        this.htStudents  = _htStudents;
        // The set is kept for later passes: refreshAnswerData and refreshLoginData do not change
        // it, so their tiles still mark commits from the last set given here.
        this.showStudentidSet=showStudentid;
        if(htStudents!=null){
            setupViews();
        }
    }

	private Set<String> showStudentidSet;
	private String answerStudentId;
	/**
	 * 刷新回答问题时抢答数据
	 */
	public void refreshAnswerData(List<Student> htStudents,String studentid){
		this.htStudents=htStudents;
		answerStudentId=studentid;
		// htStudents must not be null here; setupViews calls size() on it. answerStudentId is
		// cleared after this pass, so that student's isAnswer flag flips once per call.
		setupViews();
		answerStudentId=null;
	}
	private String loginStudentId;
	private boolean isLogin;
	/**
	 * 刷新登录状态数据
	 */
	public void refreshLoginData(List<Student> htStudents,String studentid,boolean isLogin){
		this.loginStudentId=studentid;
		this.isLogin=isLogin;
		// Rebuilds only when a different, non-null list object arrives. Passing the same list
		// again, even with changed contents, leaves the tiles as they are until another refresh
		// runs setupViews.
		if(htStudents!=null&&htStudents!=this.htStudents){
			this.htStudents=htStudents;
			setupViews();
		}
	}


    /**
     * 显示数据
     */
    private void setupViews() {
    		// With no children yet, every tile is built fresh; otherwise existing tiles are reused
    		// by index.
    		int _viewCount= getChildCount();
    		if(_viewCount<=0){
    			createGridAsViews(htStudents);
    		}else{
    			int _itemCount= htStudents.size();
    			setColumnCount(4);
    			int _childCount= getChildCount();
    			// When there are more students than tiles, every index is visited. Existing tiles
    			// are updated and shown. getChildAt returns null past the end, and that is where a
    			// new tile is appended. Example: 6 tiles and 10 students updates tiles 0 to 5 and
    			// inflates 6 to 9.
    			if(_itemCount>_childCount){
    				for(int i=0;i<_itemCount;i++){
    					Student studentbean = htStudents.get(i);
    					View _view= getChildAt(i);
    					if(_view==null){
    						View _newView= createItemView(studentbean);
    						ItemClickInfo _info=new ItemClickInfo();
    						_info.index=i;
        					_newView.setTag(R.id.student_grid_layout_onclick,_info);
    						addView(_newView);
    					}else{
    						_view.setVisibility(View.VISIBLE);
    						updateViewHolder(studentbean,_view);
    						// The index tag is rewritten on reuse because the same tile may now
    						// stand for a different position in the list.
    						ItemClickInfo _info=new ItemClickInfo();
    						_info.index=i;
        					_view.setTag(R.id.student_grid_layout_onclick,_info);
        					_view.setOnClickListener(mOnClickListener);
        					_view.setOnLongClickListener(mOnLongClickListener);
    					}
    				}
    			}else{
    				// When there are as many or fewer students than tiles: for example, 10 tiles
    				// and 6 students updates tiles 0 to 5 and sets 6 to 9 to GONE with their
    				// listeners cleared. The hidden tiles are kept for a later, larger list.
    				for(int i=0;i<_childCount;i++){
    					View _view= getChildAt(i);
    					if(i<_itemCount){
        					Student studentbean = htStudents.get(i);
        					if(_view!=null){
        						_view.setVisibility(View.VISIBLE);
        						updateViewHolder(studentbean,_view);
        						ItemClickInfo _info=new ItemClickInfo();
        						_info.index=i;
        						_view.setTag(R.id.student_grid_layout_onclick,_info);
        						_view.setOnClickListener(mOnClickListener);
            					_view.setOnLongClickListener(mOnLongClickListener);
        					}
    					}else{
    						if(_view!=null) {
    							_view.setVisibility(View.GONE);
    							_view.setOnClickListener(null);
    							_view.setOnLongClickListener(null);
    						}
    					}
    				}
    			}
    		}
    }
    
  	private void updateViewHolder(Student studentbean,View _view ){
  		// The plain tag is the ViewHolder set by createItemView, so only tiles made there can be
  		// updated here.
  		ViewHolder holder=(ViewHolder) _view.getTag();
  		/**
			 * 提交和未提交
			 */
			if(showStudentidSet!=null&&showStudentidSet.contains(studentbean.getStudentId())){
				studentbean.setCommit(true);
			}else{
				studentbean.setCommit(false);
			}
			/**
			 * 抢答和未抢答
			 */
			if(studentbean.getStudentId().equals(answerStudentId)){
				if(studentbean.isAnswer()){
					studentbean.setAnswer(false);
				}else{
					studentbean.setAnswer(true);
				}
			}
			/**
			 * 在线和非在线
			 */
			if(studentbean.getStudentId().equals(loginStudentId)){
				if(isLogin){
					studentbean.setLogin(true);
				}else{
					studentbean.setLogin(false);
				}
			}
			holder.studentName.setText(studentbean.getStudentName());
			/** 学生头像，4个按钮图片初始化 */
			holder.headview.setStatus(studentbean.isCutScreen(),
					studentbean.isLock(), studentbean.isPreview(),
					studentbean.isCommit(), studentbean.getPriseNumber(),
					studentbean.isLogin(), studentbean.isAnswer());
			// The tile is tagged with the bean it now shows, so the tag follows each reuse.
			_view.setTag(R.id.student_bean,studentbean);
  	}

    private void createGridAsViews(List<Student> htStudents) {
        int _size=htStudents.size();
        // Tiles are added in list order, so tile i shows student i.
        setColumnCount(4);
		for (int i = 0; i < _size; i++) {
			Student studentbean = htStudents.get(i);
			View _newView= createItemView(studentbean);
			ItemClickInfo _info=new ItemClickInfo();
			_info.index=i;
			_newView.setTag(R.id.student_grid_layout_onclick,_info);
			addView(_newView);
			/**回调*/
			_newView.setOnClickListener(mOnClickListener);
			_newView.setOnLongClickListener(mOnLongClickListener);
		}
	}
    
    @NonNull
	private View createItemView(Student studentbean) {
		/**
		 * view布局
		 */
		ViewHolder holder = new ViewHolder();
		// The item is inflated with no parent, so its root's layout params are not applied;
		// GridLayout supplies default params in addView.
		View _newView = LayoutInflater.from(getContext()).inflate(R.layout.view_item, null);
		_newView.setOnClickListener(mOnClickListener);
		/**
		 * 头像
		 */
		holder.headview = (StudentHeadView) _newView.findViewById(R.id.headview);
		holder.studentName  = (AlwaysMarqueeTextView) _newView.findViewById(R.id.studentName);

		/**
		 * 提交和未提交
		 */
		if(showStudentidSet!=null&&showStudentidSet.contains(studentbean.getStudentId())){
			studentbean.setCommit(true);
		}else{
			studentbean.setCommit(false);
		}
		/**
		 * 抢答和未抢答
		 */
		if(studentbean.getStudentId().equals(answerStudentId)){
			if(studentbean.isAnswer()){
				studentbean.setAnswer(false);
			}else{
				studentbean.setAnswer(true);
			}
		}
		/**
		 * 在线和非在线
		 */
		if(studentbean.getStudentId().equals(loginStudentId)){
			if(isLogin){
				studentbean.setLogin(true);
			}else{
				studentbean.setLogin(false);
			}
		}
		holder.studentName.setText(studentbean.getStudentName());
		/** 学生头像，4个按钮图片初始化 */
		holder.headview.setStatus(studentbean.isCutScreen(),
				studentbean.isLock(), studentbean.isPreview(),
				studentbean.isCommit(), studentbean.getPriseNumber(),
				studentbean.isLogin(), studentbean.isAnswer());
		_newView.setTag(R.id.student_bean,studentbean);
		// Each tile has three tags: the holder as the plain tag, the bean under student_bean, and
		// the click index, set by the caller, under student_grid_layout_onclick.
		_newView.setTag(holder);
		return _newView;
	}

  /**
     * 子项点击事件回调
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
        		Log.i(TAG, "onClick....");
        		// Tiles without an index tag are ignored, and so are taps when no listener is
        		// registered.
        		Object _obj = view.getTag(R.id.student_grid_layout_onclick);
        		if (_obj != null) {
        			ItemClickInfo _info = (ItemClickInfo) _obj;
        			if (setOnItemClickListener != null) {
					 	Log.i(TAG, "onItemClick....index=" + _info.index);
					 	// The parent argument is null and the id argument is the tile's view id,
					 	// not a row id, so the position is the value to rely on.
					 	setOnItemClickListener.onItemClick(null, view, _info.index, view.getId());
        			}
        		}
        }
    };
    /**
     * 子项长按事件回调
     */
    private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
    		Log.i(TAG, "onLongClick....");
    		Object _obj = view.getTag(R.id.student_grid_layout_onclick);
    		if (_obj != null) {
    			ItemClickInfo _info = (ItemClickInfo) _obj;
    			if (setOnItemLongClickListener != null) {
				 	Log.i(TAG, "onItemClick....index=" + _info.index);
				 	return setOnItemLongClickListener.onItemLongClick(null, view, _info.index, view.getId());
    			}
    		}
    		// Returns false when there is no tag or no listener, so the long press is not
    		// consumed.
    		return false;
        }
    };
    
	/**
	 * Holds the list position a tile currently stands for; it is rewritten each time tiles are
	 * reused.
	 */
	public class ItemClickInfo{
		public int index;
	}

    public class ViewHolder {
		StudentHeadView headview;
		TextView        studentName;
	}
    private AdapterView.OnItemClickListener setOnItemClickListener;
    private AdapterView.OnItemLongClickListener setOnItemLongClickListener;
	public AdapterView.OnItemClickListener getSetOnItemClickListener() {
		return setOnItemClickListener;
	}
	public AdapterView.OnItemLongClickListener getSetOnItemLongClickListener() {
		return setOnItemLongClickListener;
	}


	public void setOnItemClickListener(AdapterView.OnItemClickListener setOnItemClickListener) {
		this.setOnItemClickListener = setOnItemClickListener;
	}
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener setOnItemLongClickListener) {
		this.setOnItemLongClickListener = setOnItemLongClickListener;
	}
}
