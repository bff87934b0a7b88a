/*
 * Shows the user's error-question list with subject, colour and source filters, a bottom tab bar
 * and, for parents, a child switcher. Subjects come from one background request and the paged list
 * from another. Each list request runs on Lite.tasks and posts its page to the UI thread, after
 * which the handler refilters mDataSource into mDataFilters, the list the adapter shows. The page
 * counters currentPage, totalPage and totalRecord are shared between the loader and the UI thread,
 * and they are reset before any reload from the first page. For parents, the child's package type
 * decides whether the list loads, a web page replaces it, or an experience screen also opens.
 */
package com.calvetro.errorwork;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.login.LoginResult;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.calvetro.TabEntity;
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
import com.calvetro.phonegap.BaseCordovaActivity;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.support.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ErrorWorkHomeActivity_Nav extends BaseCordovaActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {

	String TAG = "ErrorWorkHomeActivity";
	TextView mTitleView;
	TextView mRightView;
	View viewHearder;
	RelativeLayout layoutback;
	RelativeLayout toolbar;
	RelativeLayout errorSubmit;
	RelativeLayout cateLayout;
	RelativeLayout btn_open_color_top;
	RelativeLayout childScreening;
	private TextView childName;
	RefreshListView mListView;
	LinearLayout mWorkcatePanel;
	LinearLayout sourceLayout;
	private LinearLayout childOrderHintLayout;
	NoDataBar mNoDataBar;

	TextView tv_all_subject;
	TextView tv_all_color;
	TextView tv_all_source;
	private TextView orderBtn;

	ErrorWorkAdapter mErrorWorkAdapter;
	Button btn_read, btn_violet, btn_blue, btn_green, btn_yellow, btn_orange;
	Button btn_color_read, btn_color_violet, btn_color_blue, btn_color_green,
			btn_color_yellow, btn_color_orange;

	Button mColorSelectButton;
	SubjectItem mSelecterSubjectItem;

	/**
	 * The filtered rows the adapter was built over; makeNewData clears and refills this list in
	 * place, then notifies the adapter.
	 */
	List<ErrorWorkItem> mDataFilters = new ArrayList<ErrorWorkItem>();
	/**
	 * Every row loaded so far across pages. loadNetErrorWorkList appends to it on the UI thread,
	 * and it is cleared before any reload from the first page.
	 */
	List<ErrorWorkItem> mDataSource = new ArrayList<ErrorWorkItem>();

	LoginResult loginResult;

	/**
	 * Active source filter: the label text of the tapped source entry, or null when all sources
	 * are shown.
	 */
	String sourceCode;
	/**
	 * REQUEST_CODE marks the experience screen, whose OK result opens the package screen.
	 * PUBLISH_REQUEST_CODE marks the publish screen, whose OK result reloads the list for parents.
	 */
	final int REQUEST_CODE = 1;
	private final int PUBLISH_REQUEST_CODE = 2;
	private PlatfromItem mPlatfromItem;
	/**
	 * Id of the child whose data a parent sees. initChildData sets it from the first cached child
	 * and the child switcher changes it; it is also passed to the package screen as childId.
	 */
	private String childSid = "";

	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	/**
	 * Tab icons by position, read in step with the titles in onCreate, so each array needs at
	 * least two entries.
	 */
	private int[] mIconUnselectIds = {
			R.drawable.icon_playworknor,
			R.drawable.icon_error_worknor
	};
	private int[] mIconSelectIds = {
			R.drawable.icon_playworkpres,
			R.drawable.icon_error_workpres
	};
	/**
	 * Non-null only while the child switcher is showing; onClick uses this to toggle the popup.
	 */
	PopupWindow childSwitchPopWindow;
	CommonTabLayout mCommonTabLayout;
	LinearLayout webView = null;
	private final String formalChildListKey = "formalChildList";
	private List<ChildDetail> chiledList = new ArrayList<>();
	private ChildDetail currentChildDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The usage report runs off the UI thread, and any failure in it is only printed, so it
		// cannot stop the screen from opening.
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

		View contentView = getLayoutInflater().inflate(R.layout.activity_errorwork_nav, null);
		super.setContentView(contentView);
		webView = (LinearLayout) contentView.findViewById(R.id.webview);
		webView.setVisibility(View.GONE);
		// The web container is created once and kept hidden until a child's package type needs the
		// web page.
		if (appView == null) {
			init();
			webView.addView(appView.getView());
		}

		// Two tabs for each role: students and parents get one pair of titles, teachers another,
		// and each title is paired by index with the icon arrays.
		String[] mTitles = new String[2];
		if (UserType.getInstance().isStudent() || UserType.getInstance().isParent()) {
			mTitles[0] = "做作业";
			mTitles[1] = "错题本";
		} else if (UserType.getInstance().isTeacher()) {
			mTitles[0] = "判作业";
			mTitles[1] = "布作业";
		}
		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
		}
		mCommonTabLayout = (CommonTabLayout) contentView.findViewById(R.id.tabbar_bom);
		mCommonTabLayout.setVisibility(View.VISIBLE);
		mCommonTabLayout.setTabData(mTabEntities);
		mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Only the first tab acts. It resets the class-trace flag in LiteEdu's cache when
				// that cache exists, opens the other list screen, and finishes this one with no
				// transition so the change looks like a tab switch.
				if (position == 0){
					Intent intent = new Intent();
					intent.setClassName(ErrorWorkHomeActivity_Nav.this, "com.calvetro.newwork_navigation.NewWorkPreviewListActivity_Nav");
					if (LiteEdu.tableCache != null) {
						LiteEdu.tableCache.saveString("istraceclass", "false");
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					finish();
					overridePendingTransition(0, 0);
				}
			}
			@Override
			public void onTabReselect(int position) {

			}
		});

		childOrderHintLayout = (LinearLayout) contentView.findViewById(R.id.orderHint);
		childOrderHintLayout.setVisibility(View.GONE);

		loginResult = (LoginResult) Lite.tableCache
				.readObject("_user_login");

		mNoDataBar = new NoDataBar();
		mNoDataBar.onCreate(this);

		mPlatfromItem = PlatfromCompat.data();
		// The authentication login address comes from the platform data when it has one; otherwise
		// one of two fixed addresses is chosen by the user's iip value. Nothing is stored when
		// there is no platform data.
		if (mPlatfromItem != null) {
			String cas_login = mPlatfromItem.getCas_login();
			if (cas_login != null) {
				Lite.tableCache.saveString("authentication", cas_login);
			} else {
				if ("25".equals(UserType.getInstance().getIip())) {
					Lite.tableCache.saveString("authentication", "http://cas-a.example/cas/login?service=");
				} else {
					Lite.tableCache.saveString("authentication", "http://login-b.example:8080/cas/login?service=");
				}
			}
		}
		mTitleView = (TextView) contentView
				.findViewById(R.id.title);
		layoutback = (RelativeLayout) contentView
				.findViewById(R.id.layoutback);
		toolbar = (RelativeLayout) contentView
				.findViewById(R.id.toolbar);
		childName = (TextView) contentView.findViewById(R.id.child_name);
		tv_all_color = (TextView) contentView
				.findViewById(R.id.tv_all_color);
		// Each 'all' entry starts selected, matching the empty filters.
		tv_all_color.setSelected(true);
		tv_all_color.setOnClickListener(disciplineClickListener);

		tv_all_source = (TextView) contentView
				.findViewById(R.id.tv_all_source);
		tv_all_source.setSelected(true);
		tv_all_source.setOnClickListener(this);

		errorSubmit = (RelativeLayout) contentView
				.findViewById(R.id.error_submit);
		viewHearder = contentView.findViewById(R.id.error_work_hanlder);
		mWorkcatePanel = (LinearLayout) contentView
				.findViewById(R.id.workcate_panel);
		sourceLayout = (LinearLayout) contentView
				.findViewById(R.id.source_layout);

		btn_read = (Button) contentView.findViewById(R.id.tv_color_read);
		btn_violet = (Button) contentView.findViewById(R.id.tv_color_violet);
		btn_blue = (Button) contentView.findViewById(R.id.tv_color_blue);
		btn_green = (Button) contentView.findViewById(R.id.tv_color_green);
		btn_yellow = (Button) contentView.findViewById(R.id.tv_color_yellow);
		btn_orange = (Button) contentView.findViewById(R.id.tv_color_orange);
		tv_all_subject = (TextView) contentView
				.findViewById(R.id.tv_all_subject);
		tv_all_subject.setSelected(true);
		tv_all_subject.setOnClickListener(this);
		orderBtn = (TextView) contentView.findViewById(R.id.order_btn);
		orderBtn.setOnClickListener(this);
		// The order button is shown only to parents with one of two iip values.
		if(UserType.getInstance().isParent() && ("836".equals(UserType.getInstance().getIip()) || "9836".equals(UserType.getInstance().getIip()))){
			orderBtn.setVisibility(View.VISIBLE);
		}


		
		mListView = (RefreshListView) contentView
				.findViewById(R.id.listview_errorwork);
		// Starting a touch scroll collapses an open filter panel, turns its arrow back and drops
		// the header's raised elevation.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL:
					if (cateLayout.getVisibility() == View.VISIBLE) {
						cateLayout.setVisibility(View.GONE);
						btn_open_color_top.setRotation(0f);
						ViewCompat.setElevation(viewHearder, 0f);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Keeps the filter header drawn above the list when the panel opens.
		viewHearder.bringToFront();
		nameLayout = contentView.findViewById(R.id.workcate);
		cateLayout = (RelativeLayout) contentView
				.findViewById(R.id.cate_layout);
		btn_open_color_top = (RelativeLayout) contentView
				.findViewById(R.id.btn_open_color_top);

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
		childScreening = (RelativeLayout) contentView.findViewById(R.id.child_screening);
		childScreening.setOnClickListener(this);

		btn_open_color_top.setOnClickListener(this);
		// The adapter is created once over mDataFilters, so later refills only need a notify.
		if (mErrorWorkAdapter == null) {

			mErrorWorkAdapter = new ErrorWorkAdapter(this, mDataFilters);
			mListView.setAdapter(mErrorWorkAdapter);
		}
		
		// Builds the five source labels and wires the colour buttons before any data arrives.
		setSourcePanel();
		setupColorPanel(contentView);

		
		hintContentBottomTV = (TextView) contentView.findViewById(R.id.hint_content_bottom);
		hintContentTopTV = (TextView) contentView.findViewById(R.id.hint_content_top);
		// The hint texts are replaced for some iip values; other users keep the layout's text.
		if("836".equals(UserType.getInstance().getIip()) || "9836".equals(UserType.getInstance().getIip())){
			hintContentTopTV.setText("该功能需要通知家长订购");
			hintContentBottomTV.setText("智慧教育和校园18元套餐 ");
		}else if ("845".equals(UserType.getInstance().getIip())){
			hintContentTopTV.setText("该功能需要登录到广西和教育");
			hintContentBottomTV.setText("订购“课堂直播”套餐");
		}


		// A parent needs a cached child. With none, the list and header are hidden, only the empty
		// state shows, and the rest of setup, including the list listeners, is skipped.
		if (UserType.getInstance().isParent()) {
			initChildData();
			if (currentChildDetail == null || childSid == null) {
				LibToastUtils.showToast(this, "获取孩子信息失败");
				mListView.setVisibility(View.GONE);
				viewHearder.setVisibility(View.GONE);
				errorSubmit.setVisibility(View.GONE);
				mNoDataBar.show();
				return;
			}
			// The child's package type picks the path. Type 3 loads subjects and the list and also
			// opens the experience screen for a result; type 2 shows the package web page instead
			// of the list; any other value just loads.
			if (UserType.getInstance().childPackageType(childSid, 14) == 3) {
				DialogUtils.getInstance().lloading(this, getString(R.string.loading) );
				loadNetData();
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						loadNetErrorWorkList(null, null, null, null);
					}
				});
				Intent intenttalent = new Intent();
				intenttalent.setClassName(this, "com.calvetro.iischool.ExperenceActivity");
				startActivityForResult(intenttalent, REQUEST_CODE);
			} else if (UserType.getInstance().childPackageType(childSid, 14) == 2) {
				showOrHideOrderLayout(false);
				LoginResult loginResult = (LoginResult) Lite.tableCache
						.readObject("_user_login");
				String mob = "";
				if (loginResult != null && loginResult.getUserDetail() != null) {
					mob = loginResult.getUserDetail().getMob();
				}
				// The child id and the user's mobile number, empty when unknown, go to the page as
				// query values.
				appView.loadUrl("file:///android_asset/wwwTaocanNew/index.html?url=http://portal-c.example:70/&sid="+childSid+"&mobile="+mob+"&state=2");
				webView.setVisibility(View.VISIBLE);
				viewHearder.setVisibility(View.GONE);
			} else {
				DialogUtils.getInstance().lloading(this, getString(R.string.loading) );
				loadNetData();
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						loadNetErrorWorkList(null, null, null, null);
					}
				});
			}
		} else if (UserType.getInstance().isStudent()){
			// Students follow their own function type: 2 shows the order hint instead of the list,
			// 3 opens the experience screen, and any other value loads subjects.
			if (UserType.getInstance().getUserFunctionType(14) == 2){
				showOrHideOrderLayout(true);
			}else if (UserType.getInstance().getUserFunctionType(14) == 3) {
				Intent intenttalent = new Intent();
				intenttalent.setClassName(this, "com.calvetro.iischool.ExperenceActivity");
				startActivityForResult(intenttalent,REQUEST_CODE);
			} else {
				DialogUtils.getInstance().lloading(this, getString(R.string.loading) );
				// The error list is loaded in onResume, which always follows onCreate.
				loadNetData();
			}
		} else {
			// Teachers and other roles load subjects here; onResume loads their list.
			DialogUtils.getInstance().lloading(this, getString(R.string.loading) );
			loadNetData();
		}

		mListView.setOnItemClickListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnRefreshListener(this);
		// A caller can ask for the experience screen through this extra, whatever the branch above
		// did.
		boolean experiencePackage = getIntent().getBooleanExtra("experiencePackage",false);
		if (experiencePackage){
			Intent intenttalent = new Intent();
			intenttalent.setClassName(this, "com.calvetro.iischool.ExperenceActivity");
			startActivityForResult(intenttalent,REQUEST_CODE);
		}
	}

	/**
	 * Makes the first cached child current. The name label and switcher appear only when there is
	 * more than one child; with no cached list, currentChildDetail stays null and onCreate treats
	 * that as a failure.
	 */
	private void initChildData(){
		chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
		if(chiledList != null && chiledList.size() > 0){
			currentChildDetail = chiledList.get(0);
			childSid = currentChildDetail.getChildid();
			if(chiledList.size() > 1){
				childName.setVisibility(View.VISIBLE);
				childScreening.setVisibility(View.VISIBLE);
				if(currentChildDetail.getChildname() != null){
					childName.setText(currentChildDetail.getChildname());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On OK from the experience screen, the package screen opens for the current child.
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
				case RESULT_OK:
					Intent intenttalent = new Intent();
					intenttalent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
					intenttalent.putExtra("childId", childSid);
					startActivity(intenttalent);
					break;
				case RESULT_CANCELED:
					break;
				default:
					break;
			}
		} else if (requestCode == PUBLISH_REQUEST_CODE) {
			switch (resultCode){
				case RESULT_OK:
					if (UserType.getInstance().isParent()){
						currentPage = 1;
						totalPage = 1;
						if (mDataSource != null) {
							mDataSource.clear();
						}
						Lite.tasks.postRunnable(new Runnable() {
							@Override
							public void run() {
								loadNetErrorWorkList(null, null, null, null);
							}
						});
					}
					break;
				case RESULT_CANCELED:
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Binds the six colour buttons to one listener. Each button's tag is the value compared with
	 * an item's mark.
	 */
	void setupColorPanel(final View view) {
		btn_color_read = (Button) view.findViewById(R.id.tv_color_read);
		btn_color_violet = (Button) view.findViewById(R.id.tv_color_violet);
		btn_color_blue = (Button) view.findViewById(R.id.tv_color_blue);
		btn_color_green = (Button) view.findViewById(R.id.tv_color_green);
		btn_color_yellow = (Button) view.findViewById(R.id.tv_color_yellow);
		btn_color_orange = (Button) view.findViewById(R.id.tv_color_orange);

		btn_color_read.setOnClickListener(mColorListener);
		btn_color_violet.setOnClickListener(mColorListener);
		btn_color_blue.setOnClickListener(mColorListener);
		btn_color_green.setOnClickListener(mColorListener);
		btn_color_yellow.setOnClickListener(mColorListener);
		btn_color_orange.setOnClickListener(mColorListener);
	}
	/**
	 * Shows the check mark only on the tapped button, keeps that button as the colour filter,
	 * clears the 'all colours' selection and refilters.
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
			mColorSelectButton = (Button) v;
			mColorSelectButton.setText(mColorSelect);

			tv_all_color.setSelected(false);
			makeNewData();
		}
	};

	String mColorSelect = "√";
	View nameLayout;

	/**
	 * Tapping 'all colours' clears the chosen colour and refilters. If no colour was chosen, the
	 * list is left as it is.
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
	 * Runs on the UI thread. Refilters mDataSource into mDataFilters, then updates the load-more
	 * footer and the empty state.
	 */
	void makeNewData() {

		Lite.logger.i(TAG, "makeNewData-->source-list-size: "
				+ mDataSource.size());
		Lite.logger.i(TAG, "makeNewData-->filters-old-list-size: "
				+ mDataFilters.size());

		mDataFilters.clear();

		if (mDataSource != null && mDataSource.size() > 0) {
			List<ErrorWorkItem> _newList = new ArrayList<ErrorWorkItem>();

			// Each filter stays empty when it is not chosen, and the item key below blanks the
			// same fields, so an unchosen filter matches any item. For example, with only a
			// subject chosen, both keys combine that subject with two empty values.
			String _xueKeFilter = "";// --1、学科
			if (mSelecterSubjectItem != null) {
				_xueKeFilter = mSelecterSubjectItem.getCoursename();
			}

			String _colorFileter = "";// --2、颜色标识
			if (mColorSelectButton != null) {
				_colorFileter = String.valueOf(mColorSelectButton.getTag());
			}

			String _sourceCodeFilter = "";// --3、来源
			if (sourceCode != null){
				_sourceCodeFilter = sourceCode;
			}

			String _key = StringCompat.toString(_xueKeFilter, _colorFileter,_sourceCodeFilter);// --1、学科；2、颜色标识；3、来源

			for (ErrorWorkItem _item : mDataSource) {

				String _courseName = _item.getCoursename();
				if (_xueKeFilter.equals("")) {
					_courseName = "";
				}

				String _markText = _item.getMark();
				if (_colorFileter.equals("")) {
					_markText = "";
				}

				// Items hold a raw source code, so it is turned into the same label text the
				// source panel shows before the keys are compared.
				String _sourceText = ErrorWorkAdapter.makeSourceText(_item.getSourcecode(), null);
				if (_sourceCodeFilter.equals("")){
					_sourceText = "";
				}

				String _itemKey = StringCompat.toString(_courseName, _markText,_sourceText);

				// An empty combined key lets every item through.
				if (_key.equals("")) {
					_newList.add(_item);

				} else {
					if (_key.equals(_itemKey)) {
						_newList.add(_item);
					}
				}
			}

			mDataFilters.addAll(_newList);
		}

		Lite.logger.i(TAG, "makeNewData-->filters-new-list-size: "
				+ mDataFilters.size());

		if (mErrorWorkAdapter != null) {
			mErrorWorkAdapter.notifyDataSetChanged();
		}

		if (mListView != null) {
			// When every server record is loaded, load-more is marked finished and its footer
			// hidden; otherwise it stays available. totalRecord comes from the last page response.
			if (Integer.valueOf(totalRecord) == mDataSource.size()) {
				mListView.onLoadMoreComplete(true);
				mListView.updateLoadMoreTextView(View.GONE);
			} else {
				mListView.onLoadMoreComplete(false);
				mListView.updateLoadMoreTextView(View.VISIBLE);
			}
		}

		// The empty state follows the filtered list, so filters that match nothing show it even
		// when data is loaded.
		if (mDataFilters.size() > 0) {
			mNoDataBar.hide();
		} else {

			mNoDataBar.show();
			mListView.updateLoadMoreTextView(View.GONE);
		}
	}

	/**
	 * Adds labels for source codes 1 to 5 with 15-pixel side margins. Tapping one selects it alone
	 * among the panel's children and uses its text as the source filter.
	 */
	void setSourcePanel() {
		if (sourceLayout != null) {
			for (int i = 1; i < 6; i++) {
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
	 * Resets the page counters, the filters and the selected look of the subject, colour and
	 * source panels before loading another child.
	 */
	private void setSelectOriginal() {
		// With the filter fields cleared, the next makeNewData starts unfiltered.
		currentPage = 1;
		totalPage = 1;
		mSelecterSubjectItem = null;
		mColorSelectButton = null;
		sourceCode = null;
		if (mWorkcatePanel != null) {
			if (mWorkcatePanel.getChildCount() != 0) {
				mWorkcatePanel.getChildAt(0).setSelected(true);
			}
		}
		btn_color_read.setText("");
		btn_color_violet.setText("");
		btn_color_blue.setText("");
		btn_color_green.setText("");
		btn_color_yellow.setText("");
		btn_color_orange.setText("");
		tv_all_color.setSelected(true);
		if (sourceLayout != null) {
			int count = sourceLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				if (i == 0){
					sourceLayout.getChildAt(i).setSelected(true);
				}else{
					sourceLayout.getChildAt(i).setSelected(false);
				}
			}
		}

	}

	/**
	 * Replaces the subject labels. The panel's first child is kept and each later one is removed
	 * by deleting index 1 repeatedly; then one label per subject is added, with its SubjectItem
	 * stored under subject_bean. mSubjectItems mirrors the list for the publish screen.
	 */
	void setupSubjectItemView(List<SubjectItem> _list) {

		if (mWorkcatePanel != null) {
			mSubjectItems.clear();
			mSubjectItems.addAll(_list);

			if (mWorkcatePanel.getChildCount() > 1) {
				int count = mWorkcatePanel.getChildCount();
				for (int i = 1; i < count; i++) {
					mWorkcatePanel.removeViewAt(1);
				}
			}

			for (SubjectItem _item : _list) {

				LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				_params.leftMargin = 15;
				_params.rightMargin = 15;

				final TextView _text = (TextView) View.inflate(this,
						R.layout.xueke_item_textview, null);
				_text.setTag(R.id.subject_bean, _item);
				mWorkcatePanel.addView(_text, _params);

				_text.setText(_item.getCoursename());

				// Selecting a subject deselects all labels, including the first, then filters by
				// the tagged item.
				_text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						int i = mWorkcatePanel.getChildCount();
						for (int j = 0; j < i; j++) {
							mWorkcatePanel.getChildAt(j).setSelected(false);
						}

						_text.setSelected(true);
						SubjectItem subjectItem = (SubjectItem) v.getTag(R.id.subject_bean);
						mSelecterSubjectItem = subjectItem;
						makeNewData();
					}
				});
			}
		}

	}

	/**
	 * Cache key for the subject reply: the prefix plus the user's uid, or an empty string when
	 * there is no vCard.
	 */
	private String userKeyErrorWork() {

		VCardManger<VCard> _vcardManger = LiteChat.chatclient
				.getVCardManager();
		VCard _userVCard = _vcardManger.getUserVCard();
		StringBuilder _buf = new StringBuilder();
		if (_userVCard != null) {
			_buf.append("ERROR_WROK_UID_").append(_userVCard.getUid());
		}
		return _buf.toString();
	}

	/**
	 * Requests the subject list for the child (parents) or the user (others) on a background task.
	 * Nothing is sent without a chat client, platform data and a vCard. The raw reply is cached,
	 * and only a reply with code 1 and data fills the list; then the UI thread closes the loading
	 * dialog and rebuilds the subject panel, which an empty list cuts back to its first child.
	 */
	void loadNetData() {

		PlatfromItem _p = PlatfromCompat.data();
		if (LiteChat.chatclient != null) {

			final VCardManger<VCard> _vcardManger = LiteChat.chatclient
					.getVCardManager();
			VCard _userVCard = _vcardManger.getUserVCard();

			if (_p != null && _userVCard != null) {
				final String _url = StringCompat.formatURL(
						_p.getInterfaceurl_java(),
						"/TSB_ISCHOOL_LCS_SERVER/tchmyroom/getstucourselist");

				final JSONObject _json = new JSONObject();
				if (UserType.getInstance().isParent()) {
					_json.put("stuid", childSid);
				} else {
					_json.put("stuid", _userVCard.getUid());
				}

				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						try {

							byte[] bytes = Lite.http.postJSON2(_url,
									_json.toJSONString());
							final String _resul = new String(bytes, "utf-8");
							Lite.logger.i(TAG, "HTTP-RESULT--->" + _resul);

							Lite.tableCache.saveString(userKeyErrorWork(),
									_resul);

							IMHttpData<List<SubjectItem>> _resultObject = JSON
									.parseObject(
											bytes,
											new TypeReference<IMHttpData<List<SubjectItem>>>() {
											}.getType());

							final List<SubjectItem> _datalist = new ArrayList<SubjectItem>();
							if (_resultObject != null) {
								if (_resultObject.getCode() == 1) {
									if (_resultObject.getData() != null) {
										_datalist.addAll(_resultObject
												.getData());
									}
								}
							}

							Lite.logger.i(TAG, "HTTP-RESULT--->LITE-SIZE:"
									+ _datalist.size());

							ErrorWorkHomeActivity_Nav.this.runOnUiThread(new Runnable() {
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
	 * Closes an open filter panel first, then takes the row from the adapter and opens it in the
	 * details screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (cateLayout != null) {
			if (cateLayout.getVisibility() == View.VISIBLE) {
				cateLayout.setVisibility(View.GONE);
				btn_open_color_top.setRotation(0f);
				ViewCompat.setElevation(viewHearder, 0f);
			}
		}
		ErrorWorkItem _item = (ErrorWorkItem) parent.getAdapter().getItem(position);
		Intent _mIm = ErrorWorkDetailsActivity.buildIntent(this, _item);
		startActivity(_mIm);
	}

	/**
	 * Builds a popup with a divider of height 1 and a label for each cached child, each label
	 * tagged with that child's id.
	 */
	private void showChildSwitchPopWindow() {

		// 加载popupWindow的布局文件
		View menu = getLayoutInflater().inflate(R.layout.child_select_dialog,
				null);
		LinearLayout layoutMain = (LinearLayout) menu
				.findViewById(R.id.layout_main);// LinearLayout容器
		TextView tvTitle = (TextView) menu.findViewById(R.id.all_child);
		tvTitle.setVisibility(View.GONE);

		int width = (int) getResources().getDimension(R.dimen.pop_width);
		for (int i = 0; i < chiledList.size(); i++) {
			String name = chiledList.get(i).getChildname();
			String sid = chiledList.get(i).getChildid();

			View childLine = View.inflate(this, R.layout.child_item_line, null);
			final TextView childTV = (TextView) View.inflate(this, R.layout.child_item_textview,
					null);

			LinearLayout.LayoutParams _paramsLine = new LinearLayout.LayoutParams(
					width, 1);
			layoutMain.addView(childLine, _paramsLine);

			LinearLayout.LayoutParams _paramsTV = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutMain.addView(childTV, _paramsTV);


			// The label backgrounds give the list rounded ends: the last label gets the bottom
			// style and the first the top style. A single child counts as last.
			if(i == chiledList.size() -1){
				childTV.setBackgroundResource(R.drawable.bottom_popwindow_item_bg);
			}else if (i == 0){
				childTV.setBackgroundResource(R.drawable.top_popwindow_item_bg);
			}else{
				childTV.setBackgroundResource(R.drawable.popwindow_item_bg);
			}

			if (StringCompat.isNotNull(name)){
				childTV.setText(name);
			}
			if (StringCompat.isNotNull(sid)) {
				childTV.setTag(sid);
			}


			childTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The current child becomes the one whose id equals this label's tag.
					for(int j=0; j<chiledList.size(); j++){
						if(chiledList.get(j).getChildid().equals(childTV.getTag())){
							currentChildDetail = chiledList.get(j);
						}
					}
					// Choosing the child already shown only closes the popup. Another child resets
					// the list, filters and counters, follows the same package-type paths as
					// onCreate, and then closes the popup.
					if (childSid != null && currentChildDetail.getChildid() != null && childSid.equals(currentChildDetail.getChildid())) {
						if (childSwitchPopWindow != null) {
							childSwitchPopWindow.dismiss();
							childSwitchPopWindow = null;
						}
					} else {
						webView.setVisibility(View.GONE);
						viewHearder.setVisibility(View.VISIBLE);
						if (mDataSource != null) {
							mDataSource.clear();
						}
						setSelectOriginal();

						childSid = currentChildDetail.getChildid();
						if (currentChildDetail.getChildname() != null) {
							childName.setText(currentChildDetail.getChildname());
						}
						if (UserType.getInstance().childPackageType(childSid, 14) == 3) {
							showOrHideOrderLayout(false);
							loadNetData();
							DialogUtils.getInstance().lloading(ErrorWorkHomeActivity_Nav.this, getString(R.string.loading) );
							Lite.tasks.postRunnable(new Runnable() {
								@Override
								public void run() {
									loadNetErrorWorkList(null, null, null, null);
								}
							});
							Intent intenttalent = new Intent();
							intenttalent.setClassName(ErrorWorkHomeActivity_Nav.this, "com.calvetro.iischool.ExperenceActivity");
							startActivityForResult(intenttalent, REQUEST_CODE);
						} else if (UserType.getInstance().childPackageType(childSid, 14) == 2) {
							showOrHideOrderLayout(false);
							LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
							String mob = "";
							if (loginResult != null && loginResult.getUserDetail() != null) {
								mob = loginResult.getUserDetail().getMob();
							}
							appView.loadUrl("file:///android_asset/wwwTaocanNew/index.html?url=http://portal-c.example:70/&sid=" + childSid + "&mobile=" + mob + "&state=2");
							webView.setVisibility(View.VISIBLE);
							viewHearder.setVisibility(View.GONE);
						} else {
							showOrHideOrderLayout(false);
							loadNetData();
							DialogUtils.getInstance().lloading(ErrorWorkHomeActivity_Nav.this, getString(R.string.loading));
							Lite.tasks.postRunnable(new Runnable() {
								@Override
								public void run() {
									loadNetErrorWorkList(null, null, null, null);
								}
							});
						}
						if (childSwitchPopWindow != null){
							childSwitchPopWindow.dismiss();
							childSwitchPopWindow = null;
						}
					}
				}
			});
		}
		childSwitchPopWindow = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		childSwitchPopWindow.setOutsideTouchable(true);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// 状态栏的高度
		int statusBarHeight = frame.top;

		// The popup sits at the top right, 10 pixels in, just under the toolbar. The status bar
		// height is taken as the top of the window's visible frame.
		childSwitchPopWindow.showAtLocation(mListView, Gravity.TOP|Gravity.RIGHT,10, toolbar.getHeight() + statusBarHeight );
	}

	@Override
	public void onClick(View v) {
		// The switcher button toggles the popup.
		if (v.getId() == R.id.child_screening){
			if (childSwitchPopWindow != null) {
				childSwitchPopWindow.dismiss();
				childSwitchPopWindow = null;
			}else {
				showChildSwitchPopWindow();
			}
		}else if (v.getId() == R.id.title) {

		} else if (v.getId() == R.id.layoutback) {
			finish();
		} else if (v.getId() == R.id.error_submit) {

			if (cateLayout != null) {
				if (cateLayout.getVisibility() == View.VISIBLE) {
					cateLayout.setVisibility(View.GONE);
					btn_open_color_top.setRotation(0f);
					ViewCompat.setElevation(viewHearder, 0f);
				}
			}

			// The publish screen gets the loaded subjects as selector items, with the course id as
			// code and the first item preselected; parents also pass the child id. Its result
			// returns under PUBLISH_REQUEST_CODE.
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
			_mIm.putParcelableArrayListExtra("EXTRA_SUBJECT_LIST",
					new ArrayList<SeleterItem>(_list));
			if (UserType.getInstance().isParent()){
				_mIm.putExtra("childId", childSid);
			}
			startActivityForResult(_mIm, PUBLISH_REQUEST_CODE);
		} else if (v.getId() == R.id.btn_open_color_top) {
			// Toggles the filter panel. The arrow turns over 300 ms, and the header is raised to
			// elevation 20 while the panel is open.
			if (cateLayout.getVisibility() == View.VISIBLE) {
				cateLayout.setVisibility(View.GONE);
				ViewPropertyAnimator.animate(btn_open_color_top)
						.setDuration(300).rotation(0f);

				ViewCompat.setElevation(viewHearder, 0f);
			} else {
				cateLayout.setVisibility(View.VISIBLE);
				ViewPropertyAnimator.animate(btn_open_color_top)
						.setDuration(300).rotation(180f);
				ViewCompat.setElevation(viewHearder, 20f);
			}
		} else if (v.getId() == R.id.tv_all_subject) {

			// 'All subjects' deselects every subject label before selecting itself, and refilters
			// only when a subject had been chosen.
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
		} else if (v.getId() == R.id.tv_all_source) {

			int i = sourceLayout.getChildCount();
			for (int j = 0; j < i; j++) {
				sourceLayout.getChildAt(j).setSelected(false);
			}
			v.setSelected(true);

			if (sourceCode != null){
				sourceCode = null;
				makeNewData();
			}
		}else if (v.getId() == R.id.order_btn){
			// Opens the package screen for the current child and closes this one.
			Intent intent = new Intent();
			intent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
			intent.putExtra("childId", childSid);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Up and cancel share one path: a touch outside the band from the toolbar's bottom to the
	 * header's bottom closes an open filter panel. Returning true consumes every touch that
	 * reaches the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_CANCEL:
			if (cateLayout != null) {
				if (cateLayout.getVisibility() == View.VISIBLE) {

					if (y < toolbar.getHeight()
							|| y > toolbar.getHeight() + viewHearder.getHeight()) {
						cateLayout.setVisibility(View.GONE);
						ViewPropertyAnimator.animate(btn_open_color_top)
								.setDuration(300).rotation(0f);
						ViewCompat.setElevation(viewHearder, 0f);
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Selects this screen's tab each time it shows. The counters reset for every role, but only
	 * non-parents clear and reload the list here; parents reload from onCreate, the child
	 * switcher, a publish result or a refresh.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mCommonTabLayout.setCurrentTab(1);
		currentPage = 1;
		totalPage = 1;
		if (!UserType.getInstance().isParent()) {
			if (mDataSource != null) {
				mDataSource.clear();
			}
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					loadNetErrorWorkList(null, null, null, null);
				}
			});
		}
	}

	/**
	 * true swaps the list, header and submit button for the order hint and hides the empty state;
	 * false shows them again and hides the hint.
	 */
	private void showOrHideOrderLayout(boolean show) {
		if (childOrderHintLayout != null) {
			if (show) {
				childOrderHintLayout.setVisibility(View.VISIBLE);
				errorSubmit.setVisibility(View.GONE);

			} else {
				childOrderHintLayout.setVisibility(View.GONE);
				errorSubmit.setVisibility(View.VISIBLE);

			}
		}

		if (errorSubmit != null) {
			if (show) {
				errorSubmit.setVisibility(View.GONE);
			} else {
				errorSubmit.setVisibility(View.VISIBLE);
			}
		}

		if (mListView != null) {
			if (show) {
				mListView.setVisibility(View.GONE);
			} else {
				mListView.setVisibility(View.VISIBLE);
			}
		}

		if (viewHearder != null) {
			if (show) {
				viewHearder.setVisibility(View.GONE);
			} else {
				viewHearder.setVisibility(View.VISIBLE);
			}
		}

		if (mNoDataBar != null && show) {
			mNoDataBar.hide();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Lets the adapter release its bitmaps when the screen is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mErrorWorkAdapter != null) {
			mErrorWorkAdapter.recycledBitmaps();
		}
	}

	/**
	 * Created along with the activity on the UI thread, so it handles messages there. Both
	 * messages refilter and close the loading dialog: 0 follows a parsed reply and 1 follows an
	 * exception.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				makeNewData();
				mErrorWorkAdapter.notifyDataSetChanged();

				DialogUtils.getInstance().dismsiDialog();

				break;
			case 1:
				makeNewData();
				DialogUtils.getInstance().dismsiDialog();
				break;
			}
		};
	};

	/**
	 * Loads one page of error items synchronously, so each caller in this class posts it to
	 * Lite.tasks. The request carries the child or user id, any given course, class and mark, a
	 * page number, and a page size of 10.
	 */
	void loadNetErrorWorkList(String _courseid, String _classid, String _sourcecode, String _mark) {

		Lite.logger.i(TAG, "-->loadNetErrorWorkList");

		PlatfromItem _p = PlatfromCompat.data();
		if (LiteChat.chatclient != null) {

			final VCardManger<VCard> _vcardManger = LiteChat.chatclient
					.getVCardManager();
			VCard _userVCard = _vcardManger.getUserVCard();

			if (_p != null && _userVCard != null) {
				String _url = StringCompat
						.formatURL(
								_p.getInterfaceurl_java(),
								"/TSB_ISCHOOL_LCS_SERVER/tchclasswrong/getuploadwrong");

				final JSONObject _json = new JSONObject();

				if (UserType.getInstance().isParent()) {
					_json.put("userid", childSid);
				} else {
					_json.put("userid", _userVCard.getUid());
				}
				if (_courseid != null) {
					_json.put("courseid", _courseid);
				}
				if (_classid != null) {
					_json.put("classid", _classid);
				}
				if (_mark != null) {
					_json.put("mark", _mark);
				}

				// Asks for the page after currentPage while one remains. After a reset both
				// counters are 1, so page 1 is requested; after the server reports page 1 of 3,
				// page 2 comes next; at page 3 of 3 the request stays on page 3.
				int _requestPage = currentPage;
				if (_requestPage < totalPage) {
					_requestPage++;
				}
				_json.put("curpage", _requestPage);
				_json.put("pagesize", 10);

				String _url_ = _url;

				ErroWorkResultbean<Uploadwrongs<ResultData<ErrorWorkItem>>> result = null;
				String _stringJSON = null;
				boolean _isDesk = false;
				try {

					String sendJson = _json.toJSONString();

					// Offline, the reply cached under the exact request text is used, so it only
					// hits for the same id, filters and page fetched earlier.
					if (Lite.netWork.isNetworkAvailable()) {

						Lite.logger.i(TAG, "post http");
						byte[] bytes = Lite.http.postJSON2(_url_,
								sendJson);

						_stringJSON = new String(bytes, "utf-8");

					} else {

						Lite.logger.i(TAG, "read local diskcache");
						String _diseCacheJSON = Lite.diskCache.readString(
								sendJson);
						if(StringCompat.isNotNull(_diseCacheJSON)){
							_stringJSON = _diseCacheJSON;
						}

						_isDesk = true;
					}

					if(StringCompat.isNotNull(_stringJSON)){
						result = JSON
								.parseObject(
										_stringJSON,
										new TypeReference<ErroWorkResultbean<Uploadwrongs<ResultData<ErrorWorkItem>>>>() {
										}.getType());
					}

					if (result != null) {

						final ResultData<ErrorWorkItem> data1 = result.getData()
								.getUploadwrongs();

						if (data1 != null) {

							// Only fresh replies are written to the disk cache, keyed by the
							// request text.
							if (!_isDesk) {
								Lite.diskCache.saveString(sendJson,
										_stringJSON);
							}

							// The server's paging values replace the local counters on the UI
							// thread, which also reads and clears the list. The next call's page
							// step depends on these values.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									currentPage = data1.getCurrentPage();
									totalPage = data1.getTotalPage();
									totalRecord = data1.getTotalRecord();

									// A first page starts the list again, so a load still
									// running when the list was reset adds nothing twice.
									if (currentPage == 1) {
										mDataSource.clear();
									}
									mDataSource.addAll(data1.getDataList());

									Lite.logger.i(TAG, "currentPage:" + currentPage);
									Lite.logger.i(TAG, "totalPage:" + totalPage);
									Lite.logger.i(TAG, "totalRecord:" + totalRecord);
									Lite.logger.i(TAG, "dataSourceSize:"
											+ mDataSource.size());
								}
							});
						}

						// This message is sent after the runnable above, and both go to the main
						// looper in order, so the refilter sees the new page.
						handler.sendEmptyMessage(0);

					} else {

						// A null result leaves the list as it is. It still refilters so the empty
						// state shows and the loading dialog closes.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								makeNewData();
								DialogUtils.getInstance().dismsiDialog();
							}
						});
					}

				} catch (Exception e1) {
					// Any failure, including a parse error, still refilters and closes the dialog
					// through message 1.
					e1.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}else {
			// Without a chat client nothing is requested; the current list is refiltered and the
			// dialog closed.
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
	 * Fetches the next page, worked out from the counters the last response set.
	 */
	@Override
	public void OnLoadMore() {
		DialogUtils.getInstance().lloading(this, getString(R.string.loading) );
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				loadNetErrorWorkList(null, null, null, null);
			}
		});
	}

	/**
	 * Ends the pull indicator at once; the loading dialog then covers the reload from page 1.
	 */
	@Override
	public void onRefresh() {
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
		currentPage = 1;
		totalPage = 1;
		if (mDataSource != null) {
			mDataSource.clear();
		}
		DialogUtils.getInstance().lloading(this, getString(R.string.loading) );
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				loadNetErrorWorkList(null, null, null, null);
			}
		});
	}

	List<SubjectItem> mSubjectItems = new ArrayList<SubjectItem>();

	/**
	 * Paging state from the last response, reset to 1 before a reload. totalRecord decides whether
	 * load-more stays available.
	 */
	private int totalPage = 1;
	private int currentPage = 1;
	private int totalRecord;

	private TextView hintContentTopTV;
	private TextView hintContentBottomTV;


	/**
	 * Makes the embedded web view fill its parent and gives it a fixed id. It applies the
	 * configured background colour when one is set, then requests focus.
	 */
	@Override
	protected void createViews() {
		appView.getView().setId(100);
		appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
			appView.getView().setBackgroundColor(backgroundColor);
		}

		appView.getView().requestFocusFromTouch();
	}

}
