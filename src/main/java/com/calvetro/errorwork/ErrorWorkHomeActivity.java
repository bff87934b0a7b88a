/*
 * Shows a paged list of wrong-answer items for the signed-in student, or for a chosen child when
 * the user is a parent, and filters that list on the device by subject, color mark and source.
 * loadNetData fetches the subjects that fill the subject row. loadNetErrorWorkList, run through
 * Lite.tasks, posts one page request at a time and appends each answer to mDataSource on the main
 * thread. Every filter change, page load or failure ends in makeNewData, which rebuilds
 * mDataFilters, the list the adapter shows, from mDataSource. Before a fresh first load,
 * currentPage and totalPage are set back to 1 and mDataSource is cleared. For parents, the child's
 * package type decides whether data loads, an experience page opens, or an order hint replaces the
 * list.
 */
package com.calvetro.errorwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.login.LoginResult;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.AndroidLiteFactory;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.errorwork.adapter.ErrorWorkAdapter;
import com.calvetro.errorwork.entity.ErroWorkResultbean;
import com.calvetro.errorwork.entity.ErrorWorkItem;
import com.calvetro.errorwork.entity.ResultData;
import com.calvetro.errorwork.entity.Uploadwrongs;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.support.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本一级页面
 */
public class ErrorWorkHomeActivity extends ToolsBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.OnLoadMoreListener,
		RefreshListView.OnRefreshListener {

	String TAG = "ErrorWorkHomeActivity";
	TextView mTitleView;
	TextView mRightView,tv_all_subject, tv_all_color,tv_all_source;
	RelativeLayout errorSubmit, layoutback;
	View viewHearder;
	LinearLayout mWorkcatePanel,sourceLayout;
	Button btn_read, btn_violet, btn_blue, btn_green, btn_yellow, btn_orange;
	/**
	 * Items that pass the current filters. The adapter is built around this same list object in
	 * onCreate, so makeNewData clears and refills it in place.
	 */
	List<ErrorWorkItem> mDataFilters = new ArrayList<ErrorWorkItem>();
	/**
	 * Every item loaded so far, across pages, for the current user or child. It is cleared
	 * whenever paging restarts at page 1.
	 */
	List<ErrorWorkItem> mDataSource = new ArrayList<ErrorWorkItem>();
	View nameLayout;
	RelativeLayout btn_open_color_top;
	ErrorWorkAdapter mErrorWorkAdapter;
	RefreshListView mListView;
	/**
	 * Request code for the experience page. A RESULT_OK answer opens the package ordering page in
	 * onActivityResult.
	 */
	final int REQUEST_CODE = 1;
	/**
	 * Request code for PublishActivity. A RESULT_OK answer makes a parent's list reload from page
	 * 1.
	 */
	private final int PUBLISH_REQUEST_CODE = 2;
	/**
	 * Label text of the chosen source button, compared in makeNewData with
	 * ErrorWorkAdapter.makeSourceText of each item's source code. Null means every source.
	 */
	String sourceCode;
	/**
	 * Id of the child whose data is requested when the user is a parent. It is sent as stuid or
	 * userid and passed on to the publish and package pages.
	 */
	private String childSid = "";
	
	/**
	 * Table cache key under which the parent's list of children is stored.
	 */
	private final String formalChildListKey = "formalChildList"; 
	
	LoginResult loginResult;
	RelativeLayout cateLayout,childScreening,toolbar;
	Button btn_color_read, btn_color_violet, btn_color_blue, btn_color_green,
			btn_color_yellow, btn_color_orange;
	private TextView childName;
	private LinearLayout childOrderHintLayout;
	private TextView orderBtn;//订购按钮
	private TextView hintContentTopTV;//家长端才能只用错题本
	private TextView hintContentBottomTV;//套餐提示
	private List<ChildDetail> chiledList=new ArrayList<ChildDetail>();
	private ChildDetail currentChildDetail;
	/**
	 * onClick opens the chooser when this is null and dismisses it otherwise.
	 */
	PopupWindow childSwitchPopWindow; // 选择子女弹出框
	
	private PlatfromItem mPlatfromItem;


	/**
	 * Color button that currently carries the check mark. Its tag is the mark value items are
	 * filtered by, and null means all colors.
	 */
	Button mColorSelectButton;
	/**
	 * Text put on the chosen color button to show that it is selected.
	 */
	String mColorSelect = "√";

	/**
	 * Wires up the views, then starts loading along one of three paths. Non-parents only fetch
	 * subjects here, because onResume, which runs after onCreate, loads the error list for them.
	 * Parents get a child id either from the isNewErrorWork extra or from the first cached child.
	 * childPackageType for that id then picks the path: 3 loads data and opens the experience
	 * page, 2 shows the order hint, and any other value just loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Records the visit off the main thread. A failure there is only printed and does not stop
		// the screen.
		Lite.tasks.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("错题本");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
        AndroidLiteFactory.newLiteFactory(this);
	    setContentView(R.layout.activity_errorwork);	
	    childOrderHintLayout=(LinearLayout) findViewById(R.id.orderHint);
	    childOrderHintLayout.setVisibility(View.GONE);
	    
	    loginResult=(LoginResult) Lite.tableCache.readObject("_user_login");
	    mNoDataBar = new NoDataBar();
	    mNoDataBar.onCreate(this);
		// The authentication address comes from the platform's cas_login when present. Otherwise
		// one of two fixed addresses is stored, picked by whether getIip is "25". Nothing is
		// stored when no platform data exists.
		mPlatfromItem = PlatfromCompat.data();
		if(mPlatfromItem!= null){
			String cas_login = mPlatfromItem.getCas_login();
			if (cas_login != null) {
				Lite.tableCache.saveString("authentication", cas_login);
			} else if("25".equals(UserType.getInstance().getIip())){
				Lite.tableCache.saveString("authentication", "http://login-one.example/cas/login?service=");
			}else {
				Lite.tableCache.saveString("authentication", "http://login-two.example:8080/cas/login?service=");
			}
			
		}
		mTitleView = (TextView) findViewById(R.id.title);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		toolbar = (RelativeLayout) findViewById(R.id.toolbar);
		childName=(TextView) findViewById(R.id.child_name);
		
		tv_all_color = (TextView) findViewById(R.id.tv_all_color);
		tv_all_color.setSelected(true);
		tv_all_color.setOnClickListener(disciplineClickListener);
		
		tv_all_source=(TextView) findViewById(R.id.tv_all_source);
		tv_all_source.setSelected(true);
		tv_all_source.setOnClickListener(this);
		
		errorSubmit = (RelativeLayout) findViewById(R.id.error_submit);
		viewHearder = findViewById(R.id.error_work_hanlder);
		mWorkcatePanel = (LinearLayout) findViewById(R.id.workcate_panel);
		sourceLayout = (LinearLayout) findViewById(R.id.source_layout);
		btn_read = (Button) findViewById(R.id.tv_color_read);
		btn_violet = (Button) findViewById(R.id.tv_color_violet);
		btn_blue = (Button) findViewById(R.id.tv_color_blue);
		btn_green = (Button) findViewById(R.id.tv_color_green);
		btn_yellow = (Button) findViewById(R.id.tv_color_yellow);
		btn_orange = (Button) findViewById(R.id.tv_color_orange);
		
		tv_all_subject = (TextView) findViewById(R.id.tv_all_subject);
		tv_all_subject.setSelected(true);
		tv_all_subject.setOnClickListener(this);
		
		orderBtn=(TextView) findViewById(R.id.order_btn);
		orderBtn.setOnClickListener(this);
		// The order button shows only for a parent whose getIip is "836" or "9836". The same two
		// values select the first set of hint texts below.
		if(UserType.getInstance().isParent()&&("836".equals(UserType.getInstance().getIip())||"9836".equals(UserType.getInstance().getIip()))){
			orderBtn.setVisibility(View.VISIBLE);
		}
		
		mListView = (RefreshListView) findViewById(R.id.listview_errorwork);
		
		// The listener reads cateLayout and btn_open_color_top, which are found a few lines below.
		// That works because it only runs once the user starts scrolling, after onCreate has
		// finished. Starting a touch scroll collapses an open filter panel and drops the header's
		// elevation.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if(cateLayout.getVisibility() == View.VISIBLE){
						//不向下沉
						cateLayout.setVisibility(View.GONE);
						btn_open_color_top.setRotation(0);
						ViewCompat.setElevation(viewHearder, 0);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		// Keeps the filter header drawn in front of its sibling views, such as the list.
		viewHearder.bringToFront();

		nameLayout = findViewById(R.id.workcate);
		cateLayout = (RelativeLayout) findViewById(R.id.cate_layout);
		btn_open_color_top = (RelativeLayout) findViewById(R.id.btn_open_color_top);
		if (mTitleView != null) {
			mTitleView.setText(R.string.activity_errorwork_label);
		}
		if (layoutback != null) {
			layoutback.setOnClickListener(this);
		}

		if (mRightView != null) {
		}
		if (errorSubmit != null) {
			errorSubmit.setOnClickListener(this);
			errorSubmit.setVisibility(View.VISIBLE);
		}
		childScreening = (RelativeLayout) findViewById(R.id.child_screening);
		childScreening.setOnClickListener(this);
		btn_open_color_top.setOnClickListener(this);
		
		hintContentBottomTV=(TextView) findViewById(R.id.hint_content_bottom);
		hintContentTopTV=(TextView) findViewById(R.id.hint_content_top);
		
		if("836".equals(UserType.getInstance().getIip())||"9836".equals(UserType.getInstance().getIip())){
			hintContentTopTV.setText("该功能需要通知家长订购");
			hintContentBottomTV.setText("智慧教育和校园18元套餐 ");
		}else if("845".equals(UserType.getInstance().getIip())){
			hintContentTopTV.setText("该功能需要登录到广西和教育");
			hintContentBottomTV.setText("订购“课堂直播”套餐");
		}
		
		// The adapter is given mDataFilters itself, so it shows whatever makeNewData leaves in
		// that list.
		if (mErrorWorkAdapter == null) {
			mErrorWorkAdapter = new ErrorWorkAdapter(this, mDataFilters);
			mListView.setAdapter(mErrorWorkAdapter);
		}
		setSourcePanel();
		setupColorPanel();
		if(UserType.getInstance().isParent()){
			// With isNewErrorWork the child id comes straight from the intent and initChildData is
			// skipped. currentChildDetail therefore stays null and the child name is not shown.
			boolean isnewError = getIntent().getBooleanExtra("isNewErrorWork", false);
			if(isnewError){
				childSid = getIntent().getStringExtra("childSid");
			}else{
				initChildData();
				// With no cached child the screen shows the no-data bar and returns early. This
				// happens before the list's click, load-more and refresh listeners are set, and
				// before the experiencePackage extra is checked.
				if(currentChildDetail==null||childSid==null){
					LibToastUtils.showToast(this, "获取孩子信息失败");
					mListView.setVisibility(View.GONE);
					viewHearder.setVisibility(View.GONE);
					errorSubmit.setVisibility(View.GONE);
					mNoDataBar.show();
					return;
				}
			}
			// A value of 3 both loads data and opens the experience page, whose result comes back
			// under REQUEST_CODE.
			if(UserType.getInstance().childPackageType(childSid, 14) == 3){//家长是否体验套餐
				DialogUtils.getInstance().lloading(this, getString(R.string.loading));
				loadNetData();
				Lite.tasks.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						loadNetErrorWorkList(null, null, null, null);
					}
				});
				Intent intenttalent = new Intent();
				intenttalent.setClassName(this,
						"com.calvetro.iischool.ExperenceActivity");
				startActivityForResult(intenttalent, REQUEST_CODE);
				
			}else if(UserType.getInstance().childPackageType(childSid, 14) == 2){//未订购
				// Hides the list and header and shows the order hint instead. No request is made.
				showOrHideOrderLayout(true);
			}else{//正式套餐
				DialogUtils.getInstance().lloading(this, getString(R.string.loading));
				loadNetData();
				Lite.tasks.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						loadNetErrorWorkList(null, null, null, null);
					}
				});
			}
		}else{
			// Non-parents only fetch the subject row here; onResume loads their error list.
			DialogUtils.getInstance().lloading(this, getString(R.string.loading));
			loadNetData();
		}
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnRefreshListener(this);
		// The experiencePackage extra opens the experience page regardless of the package check
		// above.
		boolean experiencePackage = getIntent().getBooleanExtra("experiencePackage", false);
		if(experiencePackage){
		Intent intenttalent = new Intent();
		intenttalent.setClassName(this,
				"com.calvetro.iischool.ExperenceActivity");
		startActivityForResult(intenttalent, REQUEST_CODE);
		}
		
	}
	
		/** 
		 * 初始化子女信息
		 *<br/> a) 获取list并比较list数量<br/>
		 *<br/>b) 如果数量大于1则显示切换按钮，否则不显示<br/>
		 *<br/>c) 获取当前item孩子信息<br/>
		 *<br/>d) 设置当前孩子姓名 <br/>
		 */
		private void initChildData() {
			
			// Reads the cached child list and, when it has entries, takes the first as current and
			// stores its id in childSid. The child name and the switch control appear only for two
			// or more children. With an empty or missing list, currentChildDetail stays null,
			// which onCreate treats as failure.
			chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
			if (chiledList != null && chiledList.size() > 0) {
				currentChildDetail = chiledList.get(0);
				childSid = currentChildDetail.getChildid();
				if (chiledList.size() > 1) {
					childName.setVisibility(View.VISIBLE);
					childScreening.setVisibility(View.VISIBLE);
					if (currentChildDetail.getChildname() !=null)
						childName.setText(currentChildDetail.getChildname());
				}
			}
		}
		
		/**
		 * Under REQUEST_CODE only RESULT_OK acts, opening the package page for the current child.
		 * Under PUBLISH_REQUEST_CODE, a parent's list restarts at page 1 after a successful
		 * publish. Non-parents need nothing here because onResume, which follows, reloads their
		 * list.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == REQUEST_CODE) {
				switch (resultCode) {
				case Activity.RESULT_OK:
					Intent intenttalent = new Intent();
					intenttalent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
					intenttalent.putExtra("childId", childSid);
					startActivity(intenttalent); 
					break;
				default:
					break;
				}
			}else if (requestCode == PUBLISH_REQUEST_CODE) {
				switch (resultCode) {
				case Activity.RESULT_OK:
					if(UserType.getInstance().isParent()){
					// Paging and the loaded items are reset together, so the next request asks for
					// page 1 and its answer starts a new list.
					totalPage = 1;
					currentPage=1;
					if(mDataSource!=null)
						mDataSource.clear();
						Lite.tasks.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								loadNetErrorWorkList(null, null, null, null);
							}
						});
					}
					break;
				}
			}
		}
	

	/**
	 * Handles the "all colors" entry. It clears the check mark and the chosen button and
	 * refilters, but only if a color was chosen, so repeated taps change nothing.
	 */
	View.OnClickListener disciplineClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_all_color) {
				tv_all_color.setSelected(true);
				if (mColorSelectButton != null) {

					mColorSelectButton.setText("");
					mColorSelectButton = null;
					makeNewData();
				} else {
					Lite.logger.i(TAG, "data no change...");
				}
			}
		}
	};

	/**
	 * Finds the six color buttons, the same ids already found in onCreate, and gives all of them
	 * one shared listener.
	 */
	void setupColorPanel() {
		btn_color_read = (Button) findViewById(R.id.tv_color_read);
		btn_color_violet = (Button) findViewById(R.id.tv_color_violet);
		btn_color_blue = (Button) findViewById(R.id.tv_color_blue);
		btn_color_green = (Button) findViewById(R.id.tv_color_green);
		btn_color_yellow = (Button) findViewById(R.id.tv_color_yellow);
		btn_color_orange = (Button) findViewById(R.id.tv_color_orange);

		btn_color_read.setOnClickListener(mColorListener);
		btn_color_violet.setOnClickListener(mColorListener);
		btn_color_blue.setOnClickListener(mColorListener);
		btn_color_green.setOnClickListener(mColorListener);
		btn_color_yellow.setOnClickListener(mColorListener);
		btn_color_orange.setOnClickListener(mColorListener);
	}

	/**
	 * Clears the check mark from all six buttons before marking the tapped one, so at most one
	 * color is chosen. The tapped button's tag then becomes the color filter, and "all colors" is
	 * deselected.
	 */
	final View.OnClickListener mColorListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			btn_color_read.setText("");
			btn_color_violet.setText("");
			btn_color_blue.setText("");
			btn_color_green.setText("");
			btn_color_yellow.setText("");
			btn_color_orange.setText("");
			mColorSelectButton = ((Button) v);
			mColorSelectButton.setText(mColorSelect);
			tv_all_color.setSelected(false);
			makeNewData();

		}
	};

	/**
	 * Rebuilds mDataFilters from mDataSource and refreshes the list, footer and no-data bar. One
	 * key is built from the active filters and one per item, and an item is kept when the two are
	 * equal. For a filter that is not active, the item's matching part is blanked as well, so only
	 * active filters take part. Example: subject "Math" chosen, no color or source, gives a key
	 * from "Math", "", "". An item with course "Math" and mark "red" has its mark blanked, gives
	 * the same parts, and stays.
	 */
	void makeNewData() {
		Lite.logger.i(TAG, "makeNewData-->source-list-size: "
				+ mDataSource.size());
		Lite.logger.i(TAG, "makeNewData-->filters-old-list-size: "
				+ mDataFilters.size());
		mDataFilters.clear();
		if (mDataSource != null && mDataSource.size() > 0) {
			List<ErrorWorkItem> _newList = new ArrayList<ErrorWorkItem>();
			String _xueKeFilter = "";
			String _colorFileter = "";
			String _sourceCodeFilter = "";
			if (mSelecterSubjectItem != null) {
				_xueKeFilter = mSelecterSubjectItem.getCoursename();
			}
			if (mColorSelectButton != null) {
				_colorFileter = String.valueOf(mColorSelectButton.getTag());
			}
			if(sourceCode != null){
				_sourceCodeFilter = sourceCode;
			}
			String _key = StringCompat.toString(_xueKeFilter, _colorFileter,_sourceCodeFilter);
			for (ErrorWorkItem _item : mDataSource) {
				String _itemCourse = _item.getCoursename();
				if(_xueKeFilter.equals("")){
					_itemCourse = "";
				}
				String _itemMark = _item.getMark();
				if(_colorFileter.equals("")){
					_itemMark = "";
				}
				// Source is compared as label text, because sourceCode holds the text of the
				// tapped source button and not a raw code.
				String _itemSource = ErrorWorkAdapter.makeSourceText(_item.getSourcecode(), null);
				if(_sourceCodeFilter.equals("")){
					_itemSource = "";
				}
				String _itemKey = StringCompat.toString(_itemCourse,
						_itemMark,_itemSource);
				// An empty key lets every item through without comparing.
				if (_key.equals("")) {
					_newList.add(_item);
				} else if (_key.equals(_itemKey)) {
					_newList.add(_item);
				}

			}
			mDataFilters.addAll(_newList);
		}
		Lite.logger.i(TAG, "makeNewData-->filters-new-list-size: "
				+ mDataFilters.size());
		if (mErrorWorkAdapter != null)
			mErrorWorkAdapter.notifyDataSetChanged();
		// The load-more footer hides once every record the server reported is held locally.
		// Example: totalRecord 23 with pages of 10 gives 10, 20, then 23 items. Only after the
		// third page does the size equal 23.
		if(mListView!=null){
			if(totalRecord==mDataSource.size()){
				mListView.onLoadMoreComplete(true);
				mListView.updateLoadMoreTextView(View.GONE);
			}else{
				mListView.onLoadMoreComplete(false);
				mListView.updateLoadMoreTextView(View.VISIBLE);
			}
		}
		// With nothing to show, the footer is hidden too, even if more pages remain on the server.
		if(mDataFilters.size()>0){
			mNoDataBar.hide();
		}else{
			mNoDataBar.show();
			mListView.updateLoadMoreTextView(View.GONE);
		}
	}
	
	/**
	 * Adds five source buttons labelled by makeSourceText for codes "1" through "5". A tap selects
	 * only that button, stores its label as sourceCode and refilters.
	 */
	void setSourcePanel(){
		if(sourceLayout!= null){
			for(int i = 1;i<6;i++){
				LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				_params.leftMargin = 15;
				_params.rightMargin = 15;
				final TextView _text = (TextView) View.inflate(this,
						R.layout.xueke_item_textview, null);
				sourceLayout.addView(_text, _params);
				_text.setText(ErrorWorkAdapter.makeSourceText(String.valueOf(i), null));
				_text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int i = sourceLayout.getChildCount();
						for (int j = 0; j < i; j++) {
							sourceLayout.getChildAt(j).setSelected(false);
						}
						_text.setSelected(true);
						sourceCode = _text.getText().toString();
						makeNewData();
					}
				});
			}
		}
	}
	/**
	 * 初始化选项卡
	 */
	private void setSelectOriginal(){
		// Restores every filter to "all" and paging to page 1; it is used when switching child.
		// The first child of each panel is marked selected. In the subject row that is the one
		// entry setupSubjectItemView never removes.
		totalPage = 1;
		currentPage = 1;
		if(mWorkcatePanel!= null && mWorkcatePanel.getChildCount() != 0){
			mWorkcatePanel.getChildAt(0).setSelected(true);
		}
		btn_color_read.setText("");
		btn_color_violet.setText("");
		btn_color_blue.setText("");
		btn_color_green.setText("");
		btn_color_yellow.setText("");
		btn_color_orange.setText("");
		tv_all_color.setSelected(true);
		mColorSelectButton = null;
		mSelecterSubjectItem = null;
		sourceCode = null;
		if(sourceLayout!= null){
			int count = sourceLayout.getChildCount();
			for(int i=0;i<count;i++){
				if(i==0){
			    	sourceLayout.getChildAt(i).setSelected(true);
				}else{
					sourceLayout.getChildAt(i).setSelected(false);
				}
			}
		}
		
	}

	/**
	 * Subject chosen in the subject row; null means all subjects.
	 */
	SubjectItem mSelecterSubjectItem;

	/**
	 * Replaces the loaded subjects and rebuilds the subject row. The view at index 0 stays, and
	 * old subject views are removed by deleting index 1 over and over, since each removal shifts
	 * the next view down; with four children, three removals leave one. Each new view carries its
	 * SubjectItem as a tag, which is read back on tap to set the subject filter.
	 */
	void setupSubjectItemView(List<SubjectItem> _list) {
		if (mWorkcatePanel != null) {
			mSubjectItems.clear();	
			mSubjectItems.addAll(_list);
			if(mWorkcatePanel.getChildCount()>1){
				int count = mWorkcatePanel.getChildCount();
				for(int i=1;i<count;i++){
					mWorkcatePanel.removeViewAt(1);
				}
			}
			for (int i = 0; i < _list.size(); i++) {
				final SubjectItem _item = _list.get(i);
				final LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				_params.leftMargin = 15;
				_params.rightMargin = 15;
				final TextView _text = (TextView) View.inflate(this,
						R.layout.xueke_item_textview, null);
				_text.setTag(R.id.subject_bean, _item);
				mWorkcatePanel.addView(_text, _params);
				_text.setText(_item.getCoursename());
				_text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int i = mWorkcatePanel.getChildCount();
						for (int j = 0; j < i; j++) {
							mWorkcatePanel.getChildAt(j).setSelected(false);
						}
						_text.setSelected(true);
						SubjectItem _item = (SubjectItem) v
								.getTag(R.id.subject_bean);
						mSelecterSubjectItem = _item;
						makeNewData();
					}
				});
			}
		}
	}

	/**
	 * Builds the table cache key for the raw subject reply by appending the user's uid to a fixed
	 * prefix. Without a vCard nothing is appended.
	 */
	private String userKeyErrorWork() {
		VCardManger<VCard> _vcardManger = LiteChat.chatclient.getVCardManager();
		VCard _userVCard = _vcardManger.getUserVCard();
		StringBuilder _buf = new StringBuilder();
		if (_userVCard != null) {
			_buf.append("ERROR_WROK_UID_").append(_userVCard.getUid());
		}
		return _buf.toString();
	}

	/**
	 * Subjects from the latest loadNetData answer. error_submit turns them into the preselection
	 * list for PublishActivity.
	 */
	List<SubjectItem> mSubjectItems = new ArrayList<SubjectItem>();

	/**
	 * Requests the subject list for the child (parents) or the user, then on the main thread
	 * closes the loading dialog and rebuilds the subject row. A reply whose code is not 1, or that
	 * has no data, gives an empty row. Nothing is requested when the chat client, the platform
	 * data or the user's vCard is missing.
	 */
	void loadNetData() {
		PlatfromItem _p = PlatfromCompat.data();
		if(LiteChat.chatclient!=null){
		VCardManger<VCard> _vcardManger = LiteChat.chatclient.getVCardManager();
		VCard _userVCard = _vcardManger.getUserVCard();
		if (_p != null && _userVCard != null) {
			final String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
					"/TSB_ISCHOOL_LCS_SERVER/tchmyroom/getstucourselist");
			final JSONObject _json = new JSONObject();
			if(UserType.getInstance().isParent()){
				_json.put("stuid", childSid);
			}else{
				_json.put("stuid", _userVCard.getUid());
			}
			Lite.tasks.postRunnable(new Runnable() {

				@Override
				public void run() {

					try {
						byte[] bytes = Lite.http.postJSON2(_url, _json
								.toJSONString());
						String _resul = new String(bytes, "utf-8");
						Lite.logger.i(TAG, "HTTP-RESULT--->" + _resul);
						// The raw reply is cached before parsing, under the key from
						// userKeyErrorWork.
						Lite.tableCache.saveString(userKeyErrorWork(),
								_resul);
						IMHttpData<List<SubjectItem>> _resultObject = JSON
								.parseObject(
										bytes,
										new TypeReference<IMHttpData<List<SubjectItem>>>() {
										}.getType());
						final List<SubjectItem> _datalist = new ArrayList<SubjectItem>();
						if (_resultObject != null
								&& _resultObject.getCode() == 1
								&& _resultObject.getData() != null) {
							_datalist.addAll(_resultObject.getData());
						}
						Lite.logger.i(TAG, "HTTP-RESULT--->LITE-SIZE:"
								+ _datalist.size());
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								setupSubjectItemView(_datalist);
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	}

	
	/**
	 * Collapses an open filter panel, then opens the detail page for the item read through the
	 * list's own adapter at the clicked position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(cateLayout != null&&cateLayout.getVisibility()== View.VISIBLE){
			cateLayout.setVisibility(View.GONE);
			btn_open_color_top.setRotation(0);
			ViewCompat.setElevation(viewHearder, 0);
		}
		ErrorWorkItem _item = (ErrorWorkItem) parent.getAdapter()
				.getItem(position);
		Intent _mIm = ErrorWorkDetailsActivity.buildIntent(this, _item);
		startActivity(_mIm);
	}

	
	/**
	 * 子女切换弹出框
	 */
	private void showChildSwitchPopWindow() {
		// Builds a chooser with a divider line and a name row for each cached child; each row's
		// tag holds the child id. The first row gets the top background and the last row the
		// bottom one. With a single child, the bottom check is tested first and wins.
		View menu = getLayoutInflater().inflate(
				R.layout.child_select_dialog, null);
		LinearLayout layoutMain = (LinearLayout) menu.findViewById(R.id.layout_main);
		TextView allChild = (TextView)menu.findViewById(R.id.all_child); 
		allChild.setVisibility(View.GONE);
		final int width = (int) getResources().getDimension(R.dimen.pop_width);
		for(int i =0; i < chiledList.size(); i++) {
			
			String name = chiledList.get(i).getChildname();
			String sid = chiledList.get(i).getChildid();	
			View childLine = View.inflate(this, R.layout.child_item_line, null);
			final TextView childTV = (TextView) View.inflate(this,
					R.layout.child_item_textview, null);
			
			LinearLayout.LayoutParams _paramsLine = new LinearLayout.LayoutParams(
					width, 1);
			layoutMain.addView(childLine, _paramsLine);
			
			LinearLayout.LayoutParams _paramsTV = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutMain.addView(childTV, _paramsTV);
			
			if (i == chiledList.size() - 1) {
				childTV.setBackgroundResource(R.drawable.bottom_popwindow_item_bg);
			} else if (i == 0) {
				childTV.setBackgroundResource(R.drawable.top_popwindow_item_bg);
			} else {
				childTV.setBackgroundResource(R.drawable.popwindow_item_bg);
			}

			if (StringCompat.isNotNull(name)){
				childTV.setText(name);
			}
			if(StringCompat.isNotNull(sid)){
				childTV.setTag(sid);
			}
			// A tap on the current child only closes the chooser. Another child clears the loaded
			// items and filters, switches childSid and follows the same package-type paths as
			// onCreate, hiding or showing the order hint to match.
			childTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					for (int j = 0; j < chiledList.size(); j++) {
						if (chiledList.get(j).getChildid().equals(childTV.getTag())) {
							currentChildDetail = chiledList.get(j);
						}
					}
					if (childSid != null && currentChildDetail.getChildid()!=null && childSid.equals(currentChildDetail.getChildid())) {
						if (childSwitchPopWindow != null) {
							childSwitchPopWindow.dismiss();
							childSwitchPopWindow = null;
						}
					} else {
						// Filters and paging are reset before childSid changes, so the new child's
						// first request asks for page 1.
						if(mDataSource!=null)
							mDataSource.clear();
						//初始化选项卡
						setSelectOriginal();
						
						childSid = currentChildDetail.getChildid();
						if (currentChildDetail.getChildname() !=null)
							childName.setText(currentChildDetail.getChildname());
						
						if(UserType.getInstance().childPackageType(childSid, 14) == 3){//体验套餐
							showOrHideOrderLayout(false);
							loadNetData();
							DialogUtils.getInstance().lloading(ErrorWorkHomeActivity.this, getString(R.string.loading));
							Lite.tasks.postRunnable(new Runnable() {
								
								@Override
								public void run() {
									loadNetErrorWorkList(null, null, null, null);
								}
							});
							Intent intenttalent = new Intent();
							intenttalent.setClassName(ErrorWorkHomeActivity.this,
									"com.calvetro.iischool.ExperenceActivity");
							startActivityForResult(intenttalent, REQUEST_CODE);
							
						}else if(UserType.getInstance().childPackageType(childSid, 14) == 2){//未订购
							showOrHideOrderLayout(true);
						}else{//正式套餐
							showOrHideOrderLayout(false);
							loadNetData();
							DialogUtils.getInstance().lloading(ErrorWorkHomeActivity.this, getString(R.string.loading));
							Lite.tasks.postRunnable(new Runnable() {
								
								@Override
								public void run() {
									loadNetErrorWorkList(null, null, null, null);
								}
							});
						}
					
						if (childSwitchPopWindow != null) {
							childSwitchPopWindow.dismiss();
							childSwitchPopWindow = null;
						}
					}
				}
			});
		}
		// Placed at the right, 10 px in, just under the toolbar. The status bar height is read
		// from the top of the visible window frame and added to the toolbar height.
		childSwitchPopWindow = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		childSwitchPopWindow.setOutsideTouchable(true);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		childSwitchPopWindow.showAtLocation(mListView, Gravity.RIGHT|Gravity.TOP, 10, toolbar.getHeight() + statusBarHeight);
	}

	/**
	 * The child switch toggles the chooser. The submit button passes the loaded subjects to
	 * PublishActivity, with the first preselected and course ids as strings, and expects a result
	 * under PUBLISH_REQUEST_CODE. The arrow button toggles the filter panel, rotating by 180
	 * degrees and raising the header's elevation to 20 while open. The two "all" entries clear
	 * their filter and refilter only when one was set. The order button opens the package page and
	 * closes this screen.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.child_screening) {
			if (childSwitchPopWindow != null) {
				childSwitchPopWindow.dismiss();
				childSwitchPopWindow = null;
			} else {
				showChildSwitchPopWindow();
			}
		}else if (v.getId() == R.id.title) {
		} else if (v.getId() == R.id.layoutback) {

			finish();
		} else if (v.getId() == R.id.error_submit) {
			if(cateLayout != null&&cateLayout.getVisibility()== View.VISIBLE){
				cateLayout.setVisibility(View.GONE);
				btn_open_color_top.setRotation(0);
				ViewCompat.setElevation(viewHearder, 0);
			}
			
			Intent _mIm = new Intent(this, PublishActivity.class);
			ArrayList<SeleterItem> _list = new ArrayList<SeleterItem>();
			for (int i = 0; i < mSubjectItems.size(); i++) {
				SubjectItem _subject = mSubjectItems.get(i);
				SeleterItem _item = new SeleterItem();
				_item.setName(_subject.getCoursename());
				_item.setCode(String.valueOf(_subject.getCourseid()));
				if (i == 0) {
					_item.setSelect(true);
				}
				_list.add(_item);
			}
			_mIm.putParcelableArrayListExtra(
					"EXTRA_SUBJECT_LIST", 
					new ArrayList<SeleterItem>(_list));
			if(UserType.getInstance().isParent()){
				_mIm.putExtra("childId", childSid);
			}
			startActivityForResult(_mIm, PUBLISH_REQUEST_CODE);
		} else if (v.getId() == R.id.btn_open_color_top) {
			if (cateLayout.getVisibility() == View.VISIBLE) {
				cateLayout.setVisibility(View.GONE);
				ViewPropertyAnimator.animate(btn_open_color_top).setDuration(300).rotation(0);
				ViewCompat.setElevation(viewHearder, 0);
			} else {
				cateLayout.setVisibility(View.VISIBLE);
				ViewPropertyAnimator.animate(btn_open_color_top).setDuration(300).rotation(180);
				ViewCompat.setElevation(viewHearder, 20);
			}

		} else if (v.getId() == R.id.tv_all_subject) {
			int i = mWorkcatePanel.getChildCount();
			for (int j = 0; j < i; j++) {
				mWorkcatePanel.getChildAt(j).setSelected(false);
			}
			v.setSelected(true);
			if (mSelecterSubjectItem != null) {
				mSelecterSubjectItem = null;
				makeNewData();
			} else {
				Lite.logger.i(TAG, "data no change....");
			}
		} else if(v.getId() == R.id.tv_all_source){
			int i = sourceLayout.getChildCount();
			for (int j = 0; j < i; j++) {
				sourceLayout.getChildAt(j).setSelected(false);
			}
			v.setSelected(true);
			if (sourceCode != null) {
				sourceCode = null;
				makeNewData();
			}
		} else if (v.getId() == R.id.order_btn) {//点击套餐订购
			Intent intent= new Intent();
			intent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
			intent.putExtra("childId", childSid);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Receives touches that no child view used. It closes an open filter panel when a lift or
	 * cancel lands inside the toolbar band or below the header. Example: with a toolbar of 100 px
	 * and a header of 300 px, the panel stays open for y 250 and closes for y 50 or 450. Returns
	 * true, so every touch reaching here counts as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		event.getX();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (cateLayout != null && cateLayout.getVisibility() == View.VISIBLE) {
				if(y<toolbar.getHeight()||y>(viewHearder.getHeight()+toolbar.getHeight())){
					cateLayout.setVisibility(View.GONE);
					ViewPropertyAnimator.animate(btn_open_color_top).setDuration(300).rotation(0);
					ViewCompat.setElevation(viewHearder, 0);
				}
			}
			break;
		}
		return true;
	}
	/**
	 * Paging is reset for every user, but only non-parents clear and reload here. A parent's list
	 * is loaded from onCreate, onActivityResult, refresh, load-more and child switching.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageErrorTest");
		totalPage= 1;
		currentPage = 1;
		if(!UserType.getInstance().isParent()){
			if(mDataSource!=null)
				mDataSource.clear();
			Lite.tasks.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					loadNetErrorWorkList(null, null, null, null);
				}
			});
		}
	}

	/**
	 * Shown when no items pass the filters or no child is found; makeNewData hides it when items
	 * exist.
	 */
	NoDataBar mNoDataBar;

	  /**
	   * true swaps the list, header and submit button for the order hint and hides the no-data
	   * bar. false brings them back but leaves the no-data bar as it is.
	   */
	  private void showOrHideOrderLayout(boolean show){
		if(childOrderHintLayout!=null){
			if(show){
				childOrderHintLayout.setVisibility(View.VISIBLE);
				errorSubmit.setVisibility(View.GONE);
			}else{
				childOrderHintLayout.setVisibility(View.GONE);
				errorSubmit.setVisibility(View.VISIBLE);;
			}
		}
		if(errorSubmit!=null){
			if(show){
				errorSubmit.setVisibility(View.GONE);
			}else{
				errorSubmit.setVisibility(View.VISIBLE);
			}
		}
		if(mListView!=null){
			if(show){
				mListView.setVisibility(View.GONE);
			}else{
				mListView.setVisibility(View.VISIBLE);
			}
		}
		if(viewHearder!=null){
			if(show){
				viewHearder.setVisibility(View.GONE);
			}else{
				viewHearder.setVisibility(View.VISIBLE);
			}
		}
		if(mNoDataBar!=null&&show){
			mNoDataBar.hide();
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageErrorTest");
	}

	/**
	 * Lets the adapter recycle its bitmaps as the screen is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mErrorWorkAdapter != null) {
			mErrorWorkAdapter.recycledBitmaps();
		}
	}

	/**
	 * Fetches one page of error items on the calling worker and hands the parsed page to the main
	 * thread. Online, the request JSON is posted. Offline, the disk cache is read with that exact
	 * JSON as key, so only the same user, filters and page number find a stored reply. Only
	 * replies fetched online are stored back. Every caller in this screen passes four nulls, so
	 * the request holds just the user id and paging.
	 */
	void loadNetErrorWorkList(String _courseid, final String _classid,
			final String _sourcecode, final String _mark) {
		Lite.logger.i(TAG, "-->loadNetErrorWorkList");
		PlatfromItem _p = PlatfromCompat.data();
		if(LiteChat.chatclient!=null){
		VCardManger<VCard> _vcardManger = LiteChat.chatclient.getVCardManager();
		VCard _userVCard = _vcardManger.getUserVCard();
		if (_p != null && _userVCard != null) {
			final String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), 
					"/TSB_ISCHOOL_LCS_SERVER/tchclasswrong/getuploadwrong");
			final JSONObject _json = new JSONObject();
			// Parents ask for the child's items; others ask for their own uid.
			if(UserType.getInstance().isParent()){
				_json.put("userid", childSid);
			}else{
				_json.put("userid", _userVCard.getUid());
			}
			if(_courseid!=null){
				_json.put("courseid", _courseid);
			}
			if(_classid!=null){
				_json.put("classid", _classid);
			}
			if(_mark!=null){
				_json.put("mark", _mark);
			}
			// Asks for the page after currentPage, which only the server's answer advances. After
			// a reset to 1/1 the first call asks for page 1; if the server then reports totalPage
			// 3, the next call asks for page 2. Once currentPage reaches totalPage, the same page
			// number is sent again.
			int _requestPage = currentPage;
			if(_requestPage < totalPage){
				_requestPage++;
			}
			_json.put("curpage", _requestPage);
			_json.put("pagesize", 10);
				ErroWorkResultbean<Uploadwrongs<ResultData<ErrorWorkItem>>> result = null;
				String _stringJSON = null;
				boolean _isDesk = false;
				try {
					final String sendJson = _json.toJSONString();
					if (Lite.netWork.isNetworkAvailable()) {
						Lite.logger.i(TAG, "post http");
						byte[] bytes = Lite.http.postJSON2(_url,
								sendJson);
						_stringJSON = new String(bytes, "utf-8");
					} else {
						Lite.logger.i(TAG, "read local diskcache");
						String _diseCacheJSON = Lite.diskCache.readString(sendJson);
						if (StringCompat.isNotNull(_diseCacheJSON)) {
							_stringJSON = _diseCacheJSON;
						}
						_isDesk = true;
					}
					if (StringCompat.isNotNull(_stringJSON)) {
						result = JSON.parseObject(_stringJSON,
								new TypeReference<ErroWorkResultbean<Uploadwrongs<ResultData<ErrorWorkItem>>>>() {}.getType());
					}
					if (result != null) {
					     final ResultData<ErrorWorkItem> data = result.getData().getUploadwrongs();
					     if(data!= null) {
							if (_isDesk == false ) {
								Lite.diskCache.saveString(sendJson, _stringJSON);
							}
							// runOnUiThread either runs at once or queues on the main thread ahead
							// of the message sent below. The page is therefore appended before the
							// handler's makeNewData reads mDataSource.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Paging state is written only here, on the main thread, while
									// the worker reads it to choose the next page.
									currentPage = data.getCurrentPage();
									totalPage = data.getTotalPage();
									totalRecord = data.getTotalRecord();
									// A first page starts the list again, so a load still
									// running when the list was reset adds nothing twice.
									if(currentPage == 1){
										mDataSource.clear();
									}
									mDataSource.addAll(data.getDataList());
									Lite.logger.i(TAG, "currentPage:" + currentPage);
									Lite.logger.i(TAG, "totalPage:" + totalPage);
									Lite.logger.i(TAG, "totalRecord:" + totalRecord);
									Lite.logger.i(TAG, "dataSourceSize:"+ mDataSource.size());
								}
							});
							
					    }
					     // Sent whether or not the reply carried a page, so the dialog closes
					     // either way.
					     handler.sendEmptyMessage(0);
					} else {
						// A null result refreshes the screen and closes the progress dialog on
						// every page.
						if(currentPage==1){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								makeNewData();
								DialogUtils.getInstance().dismsiDialog();
							}
						});
						}else{
							handler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e1) {
					// Any failure, parse errors included, sends message 1. That refilters what is
					// already loaded and closes the dialog.
					e1.printStackTrace();
					handler.sendEmptyMessage(1);
			}
		}
	}else{
		// Without a chat client nothing is requested; the list is refiltered from what is held and
		// the dialog is closed.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				makeNewData();
				DialogUtils.getInstance().dismsiDialog();
			}
		});
	}
	}

	/**
	 * Shows the loading dialog and fetches the next page on a worker. The page number comes from
	 * currentPage and totalPage.
	 */
	@Override
	public void OnLoadMore() {
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				loadNetErrorWorkList(null, null, null, null);
			}
		});
	}

	/**
	 * Ends the pull indicator at once and lets the loading dialog cover the fetch. Paging and
	 * items are reset before posting, so the request asks for page 1.
	 */
	@Override
	public void onRefresh() {
		if(mListView!=null)
		mListView.onRefreshComplete();
		
		totalPage = 1;
		currentPage=1;
		if(mDataSource!=null)
			mDataSource.clear();
		
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				loadNetErrorWorkList(null, null, null, null);
			}
		});
		
	}
	/**
	 * Total item count reported by the server, compared with the size of mDataSource to decide
	 * whether more pages remain.
	 */
	private int totalRecord;
	/**
	 * Page count and last received page from the latest server reply. Both start at 1 and are set
	 * back to 1 on refresh, resume, child switch and a successful publish.
	 */
	private int totalPage = 1;
	private int currentPage = 1;
	/**
	 * Created on the main thread, so its messages run there after any work already queued by
	 * runOnUiThread. Message 0 follows a parsed reply and also notifies the adapter. Message 1
	 * follows a failure or a null result past the first page.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				makeNewData();
				mErrorWorkAdapter.notifyDataSetChanged();
				DialogUtils.getInstance().dismsiDialog();
				break;
			case 1: 
				makeNewData();
				DialogUtils.getInstance().dismsiDialog();
			default:
				break;
			}
		}
	};
}
