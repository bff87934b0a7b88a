/*
 * Shows a teaching-research circle: a header with the user's groups and a paged list of posts for
 * the selected group. onCreateView builds the views and posts mDataRunnable, which loads every
 * group from the network or the disk cache; parseResult hands them to makeNewData on the UI
 * thread, which selects the first group (setting clubId) and calls refreshClubView, and that posts
 * mDataRunnable_list to fetch posts page by page into contentList. Post loads share
 * dataPageIndex_list and contentList, and mDataLock keeps a reset from interleaving with a page
 * load. Praise, comment and delete first store the tapped post in s2CAppGetContentBean and
 * indexId, and background replies later update that entry on the UI thread.
 */
package com.calvetro.iischool.ui.cirle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.cirle.FriendCirleData;
import com.welridex.model.result.cirle.FriendCirleResult;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.DataTimeCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.fast.fts.CircleFragment;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.http.NetWorkDataBean;
import com.calvetro.iischool.ui.teachingresearchcirle.PersonnelListActivity;
import com.calvetro.iischool.ui.teachingresearchcirle.TeachingCirleActivty;
import com.calvetro.iischool.ui.teachingresearchcirle.TeachingCirleAdapter;
import com.calvetro.iischool.ui.teachingresearchcirle.TeachingCirleListAdapter;
import com.calvetro.iischool.ui.teachingresearchcirle.TeachingCirlePop;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.iischool.view.CalvetroPopupWindow;
import com.calvetro.im.model.bean.S2CAppGetMyPraiseBean;
import com.calvetro.im.model.bean.S2CAppGetReplysBean;
import com.calvetro.im.model.bean.S2CAppResearchDatalist;
import com.calvetro.im.model.bean.TeachingCirleBean;
import com.calvetro.im.service.IM;
import com.calvetro.im.service.LiteCircle;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.widgets.MarqueeTextView;
import com.calvetro.im.widgets.OneRowGridView;
import com.calvetro.support.view.NoDataBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教研圈
 */
public class TeachingResearchFragment extends FastCirleBaseFragment implements View.OnClickListener,RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener{
	/**
	 * Activity context, assigned in onCreateView and used by the adapters, toasts, caches and
	 * praise and comment replies.
	 */
	private Context context;
	protected RefreshListView circleListView;
	/**
	 * Disk cache of group-list responses, keyed by request JSON; mCirleCacheCompatListContent
	 * holds post-list responses under its own cache name.
	 */
	CirleCacheCompat mCirleCacheCompatList;
	CirleCacheCompat mCirleCacheCompatListContent;

	protected InputMethodManager imm;
	protected LinearLayout commentLayout;
	protected EditText commentText;
	protected Button commentbtn;
	protected LoginResult currentUser;
	/**
	 * Used after praise or comment on non-research posts to flush the locally queued send cache.
	 */
	LiteCircle mLiteCircle;
	private CircleFragment mCircleFragment;

	/**
	 * initnetWorkParameters asks this parent whether this fragment is showing, so it must be set
	 * before onCreateView for the loading dialog to appear.
	 */
	public void setCircleFragment(CircleFragment _fragment) {
		mCircleFragment = _fragment;
	}


	private RelativeLayout webLayout;
	private RelativeLayout topLayout;
	private RelativeLayout titleLayout;

	private RelativeLayout layoutPlusLayout;

	private RelativeLayout layoutAddClub;
	private RelativeLayout layoutback;

	private TextView title;

	ImageView btnAddClub;
	private LinearLayout loadingLayout;

	private TextView titleView = null;

	/**
	 * Posts of the selected group in display order. It is also handed to teachingcircleAdapter and
	 * changed on the UI thread, because the adapter reads it there.
	 */
	protected ArrayList<S2CAppResearchDatalist> contentList = new ArrayList<S2CAppResearchDatalist>();
	TeachingCirleListAdapter teachingcircleAdapter  ;
	/**
	 * Id of the post being commented on, set by onCommentButtonClick and read by
	 * RequestNetworkComments.
	 */
	protected String currentContentId;

	/**
	 * 圈子列表总条数
	 */
	private int totalRecord_list;

	private LinearLayout orderHint;
	private String userTaocan;
	private boolean isCountting = false;
	private int begincount = 0;
	private OnLoadNetWorkDataListener onLoadNetWorkDataListener;

	String TAG="TeachingCirleActivty";


	/**
	 * Page count from the last post response. makeNewData_list compares it with dataPageIndex_list
	 * to decide whether more pages can load.
	 */
	private int totalPage_list;
	/**
	 * Chooses which of two background drawables the next group selection from the pop shows;
	 * flipped on each selection.
	 */
	boolean isBj = true;
	 /**
	  * Next post page to request, starting at 1. Each successful parse increments it;
	  * initnetWorkParameters and OnRefresh reset it.
	  */
	 private int dataPageIndex_list = 1;  
	/**
	 * Held for a whole post load and by OnRefresh's reset, so a page read, its increment and a
	 * reset to page 1 never interleave across background tasks.
	 */
	private final Object mDataLock = new Object();
	/**
	 * Drop-down list of groups, created lazily by the checkbox listener or the descText click and
	 * reused afterwards.
	 */
	TeachingCirlePop teachingCirlePop = null;
	CustomRelativeLayout view;

	/**
	 * Orders posts newest first by comparing the update-time strings, so the result follows their
	 * string order. Equal times return 0.
	 */
	class MFriendDataSortByTimeDesc implements Comparator<Object> {
		public int compare(Object lhs, Object rhs) {
			S2CAppResearchDatalist map1 = (S2CAppResearchDatalist) lhs;
			S2CAppResearchDatalist map2 = (S2CAppResearchDatalist) rhs;
			return map2.getUpdatetime().compareTo(map1.getUpdatetime());
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the whole screen once, wires all listeners, creates both caches, and starts the group
	 * load; the post load follows only after groups arrive.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Statistics are reported on a background task; any failure is only printed.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("教研圈界面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Lite.logger.v(TAG, "onCreateView");
		mLiteCircle=new LiteCircle(getActivity());
		dataPageIndex_list=1;
		// Screen size feeds the grid width in refreshClubView and the popup size in showClubList.
		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		screenWidth = mDisplay.getWidth();
		screenHeight = mDisplay.getHeight();
		currentUser=getLoginResult();
		if(currentUser!=null)
            schoolTaocan=currentUser.getSchoolTaocan();
		view = (CustomRelativeLayout) inflater.inflate(R.layout.activity_clubcirle, null);
		context = this.getActivity();
		// The platform item supplies the image download path and the base URL that every request
		// in this class is built on.
		platfromItem = PlatfromCompat.data();
		downPath=this.platfromItem.getRes_download();
		imageLoader = ImageLoader.getInstance();
		opt= getWholeOptions();
		title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.teaching_research_title_Text);
		btnAddClub = (ImageView) view.findViewById(R.id.btnAddClub);
		btnAddClub.setVisibility(View.GONE);
		imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		commentLayout = (LinearLayout) view.findViewById(R.id.commentLayout);
		commentText = (EditText) view.findViewById(R.id.commentText);
		commentbtn = (Button) view.findViewById(R.id.commentbtn);
		commentbtn.setOnClickListener(this);
		
		// The view found by titleLayout is hidden for this screen.
		topLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
		topLayout.setVisibility(View.GONE);

		// When the layout's height grows (for example oldh 800 to h 1200) the comment bar is
		// hidden; a shrinking height leaves it as it is.
		CustomRelativeLayout layout=(CustomRelativeLayout) view.findViewById(R.id.layout);
		layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() 
		{
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) 
			{
				if(oldh<h){
					commentLayout.setVisibility(View.GONE);
				}
			}
		});

		circleListView = (RefreshListView) view.findViewById(R.id.friendCircleListView);
		circleListView.setOnRefreshListener(this);
		circleListView.setOnLoadMoreListener(this);
		
		LayoutInflater inflater_item = LayoutInflater.from(context);
		
		// The header is inflated against the list for its layout params but not attached, because
		// addHeaderView adds it as the list's first row.
		View listViewTopLayout = inflater_item.inflate(R.layout.teaching_cirle_item_top, circleListView, false);
		listViewTopLayout.findViewById(R.id.headBg);
		topView_item= (RelativeLayout) listViewTopLayout.findViewById(R.id.topView_item);
		relative_lout = (RelativeLayout) listViewTopLayout.findViewById(R.id.nodata_layout);
		NoDataBar mNoDataBar = new NoDataBar();
		mNoDataBar.onCreate(listViewTopLayout);
		circleListView.addHeaderView(listViewTopLayout);
		addClubBtn = (Button) listViewTopLayout.findViewById(R.id.addClub);
		
		user_name = (TextView) listViewTopLayout.findViewById(R.id.user_name);
		img_circle_bg = (ImageView) view.findViewById(R.id.img_circle_bg);
		img_top_bg = (ImageView) listViewTopLayout.findViewById(R.id.img_top_bg);
		teaching_cirle_box = (CheckBox) listViewTopLayout.findViewById(R.id.teaching_cirle_box);
		// The pop is created on the first check with a live reference to clubList. Its dismiss
		// listener clears the box, so closing the pop by touching outside keeps the box in step.
		teaching_cirle_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (teachingCirlePop == null) {
						teachingCirlePop = new TeachingCirlePop(context,
								(ArrayList<TeachingCirleBean>) clubList, popWindowListner);
						teachingCirlePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
							
							@Override
							public void onDismiss() {
								teaching_cirle_box.setChecked(false);
							}
						});
					}
					teachingCirlePop.showAsDropDown(clubLayout);
				}else {
					teachingCirlePop.dismiss();
				}
			}
		});

		viewpagerCountLayout = (LinearLayout) listViewTopLayout.findViewById(R.id.iv_viewpagercount);
		// One-row grid with a fixed column width and no stretching; refreshClubView later sets its
		// column count and total width so it scrolls sideways.
		clubListView = (OneRowGridView) listViewTopLayout.findViewById(R.id.clubListView);
		clubAdapter = new TeachingCirleAdapter(context, clubList);
		int columnWidth = (int) this.getResources().getDimension(R.dimen.activty_px120);
		clubListView.setColumnWidth(columnWidth); // 设置列表项宽
		clubListView.setHorizontalSpacing(1); // 设置列表项水平间距
		clubListView.setStretchMode(GridView.NO_STRETCH);
		clubListView.setAdapter(clubAdapter);
		// Choosing a group clears the shown posts first so the old group's posts vanish at once,
		// shows the new group's info (setting clubId), highlights it and reloads page 1.
		clubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				contentList.clear();
				if (teachingcircleAdapter != null) {
					teachingcircleAdapter.notifyDataSetChanged();
				}
				refreshClubInfView(clubList.get(position));
				clubAdapter.setFocus(position);
				clubAdapter.notifyDataSetChanged();
				OnRefresh();
			}
		});

		clubLayout = (RelativeLayout) listViewTopLayout.findViewById(R.id.clubLayout);
		clubLayout.setOnClickListener(this);

		descText = (TextView) listViewTopLayout.findViewById(R.id.descText);
		descText.setOnClickListener(this);

		membernumText = (TextView) listViewTopLayout.findViewById(R.id.membernumText);
		membernumText.setOnClickListener(this);

		clubMoreBtn = (ImageButton) listViewTopLayout.findViewById(R.id.moreBtn);
		clubMoreBtn.setOnClickListener(this);

		layoutback = (RelativeLayout) view.findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);

		layoutPlusLayout = (RelativeLayout) view.findViewById(R.id.layoutPlus);
		layoutPlusLayout.setOnClickListener(this);
		layoutPlusLayout.setVisibility(View.VISIBLE);
		layoutAddClub = (RelativeLayout) view.findViewById(R.id.layoutAddClub);
		layoutAddClub.setOnClickListener(this);

		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setOnClickListener(this);

		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);



		// The post adapter is created only when a login result exists; user_name shows that user's
		// name.
		if (getLoginResult() != null) {
			user_name.setText(getLoginResult().getName());
			teachingcircleAdapter = new TeachingCirleListAdapter(getActivity(), getSid(), contentList, false, "", isPersonHome);
			teachingcircleAdapter.setTypeCirle(0);
			teachingcircleAdapter.setOnButtonClickListener(onButtonClickListener);
			circleListView.setAdapter(teachingcircleAdapter);
		}

		// moreBtnAnim runs as the group popup opens: it hides the grid and shows the title.
		// moreBtnAnim_reset runs on dismiss and reverses that. fillAfter keeps each end state.
		moreBtnAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		moreBtnAnim.setInterpolator(lin);
		moreBtnAnim.setFillAfter(true);

		moreBtnAnim_reset = AnimationUtils.loadAnimation(context, R.anim.tip2);
		moreBtnAnim_reset.setInterpolator(lin);
		moreBtnAnim_reset.setFillAfter(true);
		moreBtnAnim_reset.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				clubTextTitle.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				clubListView.setVisibility(View.VISIBLE);
			}
		});
		moreBtnAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				clubListView.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				clubTextTitle.setVisibility(View.VISIBLE);
			}
		});
		// The animation listeners above read clubTextTitle only when an animation runs, which is
		// after this assignment.
		clubTextTitle = (MarqueeTextView) view.findViewById(R.id.clubListTitle);

		// Distinct cache names keep group responses and post responses apart on disk.
		mCirleCacheCompatList=new CirleCacheCompat(context, "TEACHING_CIRLE_LIST");
		mCirleCacheCompatListContent=new CirleCacheCompat(context, "TEACHING_CIRLE_LIST_CONTENT");
		// Resets post paging and may show the loading dialog before the group load starts in the
		// background.
		initnetWorkParameters();
		Lite.tasks.postRunnable(mDataRunnable);
		
		return view;
	}

	RelativeLayout topView_item;
	RelativeLayout relative_lout;
	ImageView img_top_bg;
	private RelativeLayout clubLayout;
	private GridView clubListGridView;
	private OneRowGridView clubListView;
	private LinearLayout viewpagerCountLayout;
	private ImageButton clubMoreBtn;
	private MarqueeTextView clubTextTitle;
	TextView user_name;
	private TextView descText, membernumText;
	private CalvetroPopupWindow clubListWindow;
	public int screenHeight;
	public int screenWidth;
	private TeachingCirleAdapter clubAdapter;
	ImageView img_circle_bg;
	CheckBox teaching_cirle_box;
	private Animation moreBtnAnim;
	private Animation moreBtnAnim_reset;
	private LinearLayout addLayout;
	private Button addClubBtn;

	/**
	 * Group-list page counter. The group request always asks for page 1, so this only moves from 1
	 * to 2 after a successful parse.
	 */
	private int dataPageIndex = 1;

	private boolean isPersonHome = false;
	/**
	 * Selected group id. Post requests, the member list and deletes use it, and OnRefresh skips
	 * loading while it is empty.
	 */
	public String clubId;
	private List<TeachingCirleBean> clubList = new ArrayList<TeachingCirleBean>();
	private int totalPage;
	/**
	 * 圈子列表总条数
	 */
	private int totalRecord;


	/**
	 * Runs on the UI thread. For a non-empty list it shows the header, sets load-more from
	 * dataPageIndex versus totalPage, selects the first group and rebuilds the header (which
	 * starts the post load). An empty or null list shows the no-data view instead.
	 */
	private void makeNewData(final List<TeachingCirleBean> _newList) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (_newList != null && _newList.size() > 0) {
						topView_item.setVisibility(View.VISIBLE);
						circleListView.setMoreVisibility(View.VISIBLE);
						relative_lout.setVisibility(View.GONE);
						DialogUtils.getInstance().dismsiDialog();
						// Called after the increment in parseResult. Example: first parse gives
						// dataPageIndex 2 and totalPage 1, so load-more is marked finished and its
						// row hidden.
						if (dataPageIndex <= totalPage) {
							circleListView.onLoadMoreComplete(false);
						} else if (dataPageIndex > totalPage) {
							circleListView.onLoadMoreComplete(true);
							circleListView.setMoreVisibility(View.GONE);
						}
						if (_newList.size() > 0) {
							// refreshClubView below clears clubList and fills it from the same
							// list again, so the list ends with one copy of each group.
							clubList.addAll(_newList);
							refreshClubInfView(_newList.get(0));
							refreshClubView(_newList);
						}

						Lite.logger.i(TAG, "DATA:totalRecord=" + totalRecord + ",listSize="
								+ contentList.size());
					} else {
						DialogUtils.getInstance().dismsiDialog();
						if(topView_item!=null)
							topView_item.setVisibility(View.GONE);
						if(circleListView!=null)
							circleListView.setMoreVisibility(View.GONE);
						if(relative_lout!=null)
						relative_lout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Parses a group-list response and caches network results. _currentPage is captured before
	 * dataPageIndex is incremented, so the cache key follows the page that was actually requested.
	 */
	void parseResult(String _result, boolean saveDiskCace,String _buildRequest) throws NullPointerException {
		final int _currentPage = dataPageIndex;

		try {
			// The method does not return here, so parsing still runs on the empty text and its
			// outcome is reported again.
			if (StringCompat.empty(_result)) {
				makeNewData(new ArrayList<TeachingCirleBean>());
			}
			FriendCirleResult<FriendCirleData<TeachingCirleBean>> _mFriendCirleResult = JSON
					.parseObject(
							_result,
							new TypeReference<FriendCirleResult<FriendCirleData<TeachingCirleBean>>>() {
							}.getType());
			// Code 1 is success; code 0, any other code or any exception leads to the empty-list
			// path.
			if (_mFriendCirleResult.getCode() == 0) {
				makeNewData(new ArrayList<TeachingCirleBean>());
			} else if (_mFriendCirleResult.getCode() == 1){
				FriendCirleData<TeachingCirleBean> _data = _mFriendCirleResult.getData();
				String time = _data.getTime();
				String userid = getSid();
				// Stores the server time from the response for this user.
				OperTimeCacheData.getInstance().setStringValue(context,userid, time);
				totalPage = _data.getTotalPage();
				totalRecord = _data.getTotalRecord();

				List<TeachingCirleBean> ps = _data.getDataList();
				dataPageIndex++;
				makeNewData(ps);
			} else{
				makeNewData(new ArrayList<TeachingCirleBean>());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			makeNewData(new ArrayList<TeachingCirleBean>());
		}
		// Only network results are cached, and this happens whether or not parsing succeeded.
		if (saveDiskCace) {
			if(_currentPage == 1){
				try {
					// Page 1 is keyed by the request with timeoffset removed. buildRequest adds no
					// timeoffset, so the key equals the re-serialized request the offline reader
					// uses.
					JSONObject params = new JSONObject(_buildRequest);
					params.remove("timeoffset");
					if (mCirleCacheCompatList!=null&&!mCirleCacheCompatList.isClosed()) {
						mCirleCacheCompatList.saveDiskCache(params.toString(), _result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				if (mCirleCacheCompatList!=null&&!mCirleCacheCompatList.isClosed()) {
					mCirleCacheCompatList.saveDiskCache(_buildRequest, _result);
				}
			}

		}
	}

	/**
	 * Background task that loads the group list. Online it fetches, parses and caches the
	 * response. Offline it reads the cache with the key parseResult would have written and parses
	 * without caching; a NullPointerException from parsing is only logged.
	 */
	private Runnable mDataRunnable = new Runnable() {
		@Override
		public void run() {
			Lite.logger.i(TAG, "教研圈：----------------------------------》");
			String _buildRequest = buildRequest();
			if (Lite.netWork.isNetworkAvailable()) {
				String _result = loadNetFriendCirleData(_buildRequest);
				Lite.logger.i("DataTask", "Net-Result: " + _result);
				parseResult(_result, true,_buildRequest);
			} else {
				String _cacheKey = _buildRequest;
				if (dataPageIndex == 1) {
					try {
						JSONObject _json = new JSONObject(_buildRequest);
						_cacheKey = _json.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String _result = "";
				if (mCirleCacheCompatList != null) {
					_result = mCirleCacheCompatList.readDiskCache(_cacheKey);
				}
				Lite.logger.i("DataTask", "Local-Result: " + _result);
				try {
				parseResult(_result, false,_buildRequest);
				} catch(NullPointerException e) {
		             Lite.logger.i("DataTask", e.toString());
		        }
			}
		}
	};


	/**
	 * Always asks for page 1 with page size 1000, so all groups come in one response. Putting a
	 * null value removes the key in org.json, so "type" is absent from the output.
	 */
	String buildRequest() {
		JSONObject params = new JSONObject();
		String _userId = getSid();
		try {
			params.put("userid", _userId);
			params.put("curpage", 1);
			params.put("pagesize", 1000);
			params.put("type", null);
			OperTimeCacheData.getInstance().getStringValue(context, _userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	/**
	 * Posts the request to the group-list endpoint under the platform's base URL. A
	 * NullPointerException while building the URL or sending gives null, which parseResult treats
	 * as a failed load.
	 */
	String loadNetFriendCirleData(String request) {
		String _url = null;
		String s;
		try {
			_url = StringCompat.toString(platfromItem.getInterfaceurl_java(),
					"/TSB_ISCHOOL_TEACH_SERVER", "/teachapp/findallteachbyuserid");
			s = NetWorkHttpPost.sendData(request, _url);

		} catch (NullPointerException e) {
			e.printStackTrace();
			s = null;
		}

		return s;
	}

	/**
	 * Set once a post response has been parsed and cleared by OnRefresh. While false,
	 * initnetWorkParameters shows the loading dialog.
	 */
	boolean isInitData=false;
	
	/**
	 * Runs on the UI thread. It first cancels the pending timeout because a result has arrived,
	 * then appends a non-empty page to contentList, or shows the no-data view for an empty one.
	 */
	private void makeNewData_list(final List<S2CAppResearchDatalist> _newList) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handler.removeMessages(TIME_OUT);
					if (_newList != null && _newList.size() > 0) {
						DialogUtils.getInstance().dismsiDialog();
						relative_lout.setVisibility(View.GONE);
						circleListView.setMoreVisibility(View.VISIBLE);
						// Compared after parseResult_list's increment. Example: totalPage_list 3
						// gives index 2 after page 1 (more allowed) and index 4 after page 3
						// (marked finished).
						if (dataPageIndex_list <= totalPage_list) {
							circleListView.onLoadMoreComplete(false);
						} else if (dataPageIndex_list > totalPage_list) {
							circleListView.onLoadMoreComplete(true);
						}

						if (_newList.size() > 0) {
							contentList.addAll(_newList);
						}
						teachingcircleAdapter.listMsg=contentList;
						teachingcircleAdapter.notifyDataSetChanged();

						Lite.logger.i(TAG, "DATA:totalRecord=" + totalRecord + ",listSize="
								+ contentList.size());
					} else {
						DialogUtils.getInstance().dismsiDialog();
						circleListView.setMoreVisibility(View.GONE);
						relative_lout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Parses one post page and caches it only when parsing succeeded (_parsedOk is true only for
	 * code 1 with no exception). The page number is captured before dataPageIndex_list is
	 * incremented.
	 */
	void parseResult_list(String _result, boolean saveDiskCace,String _buildRequest) {
		final int _currentPage = dataPageIndex_list;
		boolean _parsedOk = false;

		try {
			FriendCirleResult<FriendCirleData<S2CAppResearchDatalist>> _mFriendCirleResult = JSON
					.parseObject(
							_result,
							new TypeReference<FriendCirleResult<FriendCirleData<S2CAppResearchDatalist>>>() {
							}.getType());
			isInitData=true;
			if (_mFriendCirleResult.getCode() == 0) {
				makeNewData_list(new ArrayList<S2CAppResearchDatalist>());
			} else if (_mFriendCirleResult.getCode() == 1){
				// On a successful fetch, local send-cache entries marked as sent are deleted.
				CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(context);
				sendCacheDB.deleteAllSendOk();

				FriendCirleData<S2CAppResearchDatalist> _data = _mFriendCirleResult.getData();
				String time = _data.getTime();
				String userid = getSid();
				OperTimeCacheData.getInstance().setStringValue(context, userid, time);

				totalPage_list = _data.getTotalPage();
				totalRecord_list = _data.getTotalRecord();

				List<S2CAppResearchDatalist> ps = _data.getDataList();

				// Sorting is only within this page; pages are appended in arrival order.
				Collections.sort(ps, new MFriendDataSortByTimeDesc() {
				});
				dataPageIndex_list++;
				makeNewData_list(ps);
				_parsedOk = true;
			}
			else{
				makeNewData_list(new ArrayList<S2CAppResearchDatalist>());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			makeNewData_list(new ArrayList<S2CAppResearchDatalist>());
		}
		
		if (saveDiskCace && _parsedOk) {
			if(_currentPage == 1){
				try {
					// The page-1 key drops timeoffset, matching the offline reader in
					// mDataRunnable_list. Later pages are keyed by the full request, which
					// includes curpage.
					JSONObject params = new JSONObject(_buildRequest);
					params.remove("timeoffset");
					if (mCirleCacheCompatListContent!=null&&!mCirleCacheCompatListContent.isClosed()) {
						mCirleCacheCompatListContent.saveDiskCache(params.toString(), _result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				if (mCirleCacheCompatListContent!=null&&!mCirleCacheCompatListContent.isClosed()) {
					mCirleCacheCompatListContent.saveDiskCache(_buildRequest, _result);
				}
			}
		}
	}

	/**
	 * Loads the page at dataPageIndex_list under mDataLock. Online it fetches and parses with
	 * caching. Offline it reads the cache, and on a miss it dismisses the dialog and either marks
	 * load-more finished (posts already shown) or hides its row, leaving the page index unchanged.
	 */
	private Runnable mDataRunnable_list = new Runnable() {
		@Override
		public void run() {
			synchronized (mDataLock) {
			String _buildRequest = buildRequest_list();
			if (Lite.netWork.isNetworkAvailable()) {
				String _result = loadNetFriendCirleData_list(_buildRequest);
				Lite.logger.i("DataTask", "Net-Result: " + _result);
				parseResult_list(_result, true, _buildRequest);
			} else {
				String _cacheKey = _buildRequest;
				if (dataPageIndex_list == 1) {
					try {
						JSONObject _json = new JSONObject(_buildRequest);
						_json.remove("timeoffset");
						_cacheKey = _json.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String _result = mCirleCacheCompatListContent.readDiskCache(_cacheKey);
				Lite.logger.i("DataTask", "Local-Result: " + _result);
				if(_result == null){
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								if (   contentList != null &&  contentList.size() > 0){
									circleListView.onLoadMoreComplete(true);
								}else{
									circleListView.setMoreVisibility(View.GONE);
								}
								teachingcircleAdapter.notifyDataSetChanged();
							}
						});
					}
				}else{
					parseResult_list(_result, false, _buildRequest);
				}
			}
			}
		}
	};

	/**
	 * Asks for 20 posts of page dataPageIndex_list in group clubId; with a null clubId the groupid
	 * key is dropped by org.json.
	 */
	String buildRequest_list() {
		JSONObject params = new JSONObject();
		String _userId = getSid();
		try {
			params.put("userid", _userId);
			params.put("groupid", clubId);
			params.put("curpage", dataPageIndex_list);
			params.put("pagesize", 20);
			params.put("lnum", 20);
			params.put("ispc",1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	/**
	 * Returns an empty string, with no request sent, when there is no platform item.
	 */
	String loadNetFriendCirleData_list(String request) {
		String _url = null;
		String s = "";
		if(platfromItem!=null){
			_url = StringCompat.toString(platfromItem.getInterfaceurl_java(),
					"/TSB_ISCHOOL_TEACH_SERVER", "/teachspace/getdynamiclist");
			s = NetWorkHttpPost.sendData(request, _url);
		}
	
		return s;
	}

	/**
	 * Replaces clubList with ps, makes one ImageView per group tagged with its bean, and sizes the
	 * grid to fit all groups. Example: columnWidth 120 and 5 groups give (120+1)*5+10 = 615,
	 * raised to screenWidth (say 1080) when smaller. It then starts the post load; a null list
	 * does nothing.
	 */
	public void refreshClubView(List<TeachingCirleBean> ps) {
		if (ps != null) {
			if (ps.size() > 0) {
				addClubBtn.setVisibility(View.GONE);
			}
			clubLayout.setVisibility(View.VISIBLE);
			clubList.clear();
			imageViews.clear();
			viewpagerCountLayout.removeAllViews();
			if (ps != null) {
				clubList.addAll(ps);
				int i = 0;
				for (TeachingCirleBean bean : ps) {
					ImageView img = new ImageView(context);
					img.setTag(R.id.appclubbean, bean);
					imageViews.add(img);
					i++;
				}

				clubListView.setNumColumns(ps.size());
				int columnWidth = (int) this.getResources().getDimension(R.dimen.activty_px120);
				int width=(columnWidth+1)*clubList.size()+10;
				if(width<screenWidth)
					width=screenWidth;
				RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				clubListView.setLayoutParams(listViewParams);
				clubAdapter.notifyDataSetChanged();
			}
			Lite.tasks.postRunnable(mDataRunnable_list);
		}
	}

	/**
	 * 发送评论
	 */
	public void RequestNetworkComments(String textConten) {
		if (!Lite.netWork.isNetworkAvailable())
		{
			ToastUtils.showToast(context, this.getString(R.string.network_error));
		}
		else{
			
			boolean isResearc = false;
			int source = s2CAppGetContentBean.getSource();
			if(2==source){
				isResearc = true;
			}else {
				isResearc = false;
			}
			
			if(isResearc){
				loadComments(getSid(), currentContentId, textConten, new OnLoadNetWorkDataListener() {
					@Override
					public void loadOver(final boolean isOk,final String json) {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (isOk) {
										S2CAppGetReplysBean s2CAppGetReplysBean = new S2CAppGetReplysBean();
										s2CAppGetReplysBean.setCctt(textConten);
										s2CAppGetReplysBean.setCcid(currentContentId);
										s2CAppGetReplysBean.setCfrn(getLoginResult().getName());
										s2CAppGetReplysBean.setCath(getLoginResult().getName());
										s2CAppGetReplysBean.setCuid(getSid());
										s2CAppGetReplysBean.setCtime(DataTimeCompat.getCurrentTime());
										
										List<S2CAppGetReplysBean> list;
										if (s2CAppGetContentBean.getClist() == null) {
											list = new ArrayList<S2CAppGetReplysBean>();
											s2CAppGetContentBean.setClist(list);
										} 
										s2CAppGetContentBean.getClist().add(s2CAppGetReplysBean);
										// Writes the changed post back at the index stored at
										// click time.
										contentList.set(indexId, s2CAppGetContentBean);
										
										DialogUtils.getInstance().dismsiDialog();
										ToastUtils.showToast(context, getString(R.string.successcomment));
										teachingcircleAdapter.notifyDataSetChanged();
									} else {
										DialogUtils.getInstance().dismsiDialog();
										ToastUtils.showToast(context, getString(R.string.failedcomment));
									}
								}
							});
						}
					}
				});
			}else {
				if (!Lite.netWork.isNetworkAvailable()){
					ToastUtils.showToast(getActivity(), getString(R.string.network_error));
				}else {
					hiddenCommentEditText();
					IM.getInstance().sendComment(getActivity(), getSid(), getLoginResult().getName(), currentContentId, textConten);
					if(mLiteCircle!=null)
						mLiteCircle.checkSendCache();
				}
			}
			
		}
		
	}

	/**
	 * The success and failure branches act on the PraiseState field set at click time, not on the
	 * state argument: 1 appends the current user's praise, and 2 removes that user's first praise
	 * (puids A, B, B with current user B leaves A, B).
	 */
	private void RequestNetworkPraise(String contentID,final int state) {
		sendPraise(getSid(), contentID,state, new OnLoadNetWorkDataListener() {
			@Override
			public void loadOver(final boolean isOk,final String json) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isOk) {
								if (PraiseState == 1) {
									S2CAppGetMyPraiseBean s2CAppGetReplysBean = new S2CAppGetMyPraiseBean();
									s2CAppGetReplysBean.setPfrn(getLoginResult().getName());
									s2CAppGetReplysBean.setPath(getLoginResult().getName());
									s2CAppGetReplysBean.setPuid(getSid());
									List<S2CAppGetMyPraiseBean> list;
									if (s2CAppGetContentBean.getPlist() == null) {
										list = new ArrayList<S2CAppGetMyPraiseBean>();
									} else {
										list = s2CAppGetContentBean.getPlist();
									}
									list.add(s2CAppGetReplysBean);
									s2CAppGetContentBean.setPlist(list);
									contentList.set(indexId, s2CAppGetContentBean);
									
									DialogUtils.getInstance().dismsiDialog();
									ToastUtils.showToast(context, getString(R.string.thumb_up_success));
									teachingcircleAdapter.notifyDataSetChanged();
								} else if (PraiseState == 2) {
									List<S2CAppGetMyPraiseBean> list;
									if (s2CAppGetContentBean.getPlist() == null) {
										list = new ArrayList<S2CAppGetMyPraiseBean>();
									} else {
										list = s2CAppGetContentBean.getPlist();
									}
									// 移除当前用户的赞
									for (Iterator<S2CAppGetMyPraiseBean> iterator = list.iterator(); iterator.hasNext();) {
										S2CAppGetMyPraiseBean praiseBean = iterator.next();
										if (praiseBean.getPuid() != null && praiseBean.getPuid().equals(getSid())) {
											iterator.remove();
											break;
										}
									}
									s2CAppGetContentBean.setPlist(list);
									contentList.set(indexId, s2CAppGetContentBean);
									
									DialogUtils.getInstance().dismsiDialog();
									ToastUtils.showToast(context, getString(R.string.cancel_the_great_success));
									teachingcircleAdapter.notifyDataSetChanged();
								}
							}else {
								if (PraiseState == 1) {
									DialogUtils.getInstance().dismsiDialog();

									ToastUtils.showToast(context, getString(R.string.thumb_up_error));
								} else if (PraiseState == 2) {
									DialogUtils.getInstance().dismsiDialog();

									ToastUtils.showToast(context, getString(R.string.cancel_the_great_error));
								}
							}
						}
					});
					
				}
				
			}
		});

	}



	/**
	 * loadOver is called on a background thread, so each listener here moves to the UI thread
	 * before touching views.
	 */
	interface OnLoadNetWorkDataListener {
		public void loadOver(boolean isOk,String json);
	}

	/**
	 * Runs on a new thread; a non-null reply counts as success. When logged in but offline, the
	 * listener is not called.
	 */
	public void sendPraise(final String uid, final String contentId,final int code, final OnLoadNetWorkDataListener onLoadNetWorkDataListener) {
		new Thread() {
			public void run() {
				super.run();
				if (getLoginResult() != null) {
					if (Lite.netWork.isNetworkAvailable()) {
						String json = IM.getInstance().sendPraise(uid, contentId,code);
						if (json != null) {
							onLoadNetWorkDataListener.loadOver(true,json);
						} else {
							onLoadNetWorkDataListener.loadOver(false,json);
						}
					} 
				} else {
					onLoadNetWorkDataListener.loadOver(false,null);
				}

			}
		}.start();
	}

	/**
	 * 提交评论内容
	 * 
	 * @param uid
	 * @param contentId
	 * @param textCotent
	 * @param onLoadNetWorkDataListener
	 */
	public void loadComments(final String uid, final String contentId, final String textCotent, final OnLoadNetWorkDataListener onLoadNetWorkDataListener) {
		hiddenCommentEditText();
		new Thread() {
			public void run() {
				super.run();
				if (getLoginResult() != null) {
					if (Lite.netWork.isNetworkAvailable()) {
						String json = IM.getInstance().sendTeachingContent(uid, contentId, textCotent);
						if (json != null) {
							onLoadNetWorkDataListener.loadOver(true,json);
						} else {
							onLoadNetWorkDataListener.loadOver(false,json);
						}
					} else{
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadingLayout.setVisibility(View.GONE);
									ToastUtils.showToast(context, getString(R.string.network_error));
								}
							});
						}
						
					}
				} else {
					onLoadNetWorkDataListener.loadOver(false,null);
				}
			}
		}.start();
	}

	/**
	 * Makes clubInfo the selected group: clubId, name, member count label and header image (the
	 * group image URL, or a fixed colour when it has none), and tags clubLayout with the bean.
	 */
	public void refreshClubInfView(TeachingCirleBean clubInfo) {
		clubId = clubInfo.getTeachid();
		descText.setText(clubInfo.getTeachname());
		membernumText.setText(clubInfo.getNums() + "成员");

		if (StringCompat.notEmpty(clubInfo.getTeachurl())) {
			String urlImg = StringCompat.formatURL(downPath, clubInfo.getTeachurl());
			imageLoader.displayImage(urlImg, img_top_bg);
		} else {
			img_top_bg.setBackgroundResource(R.color.teaching_cirle_bg);
		}
		clubLayout.setTag(clubInfo);
	}

	public String getClubId() {
		return clubId;
	}

	/**
	 * Views with no case here, such as clubLayout, title, layoutback and layoutPlus, fall to
	 * default and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.membernumText: {
			Intent intent = new Intent(context, PersonnelListActivity.class);
			intent.putExtra("clubId", clubId);
			startActivity(intent);
			break;
		}
		case R.id.layoutAddClub:
		case R.id.addClub: {
			ToastUtils.showToast(context, "功能暂未开放");
			break;
		}
		
		  case R.id.commentbtn: { 
			String commenttxt = commentText.getText().toString();
			if (commenttxt.equals("")){
				ToastUtils.showToast(context, "评论内容不能为空");
			}else {
				RequestNetworkComments(commenttxt);
			}
			break; 
		  } case R.id.descText: {
			  // setChecked runs the checkbox listener in onCreateView, which already creates and
			  // shows or dismisses the pop before this branch does the same.
			  boolean isCheck = teaching_cirle_box.isChecked();
			  teaching_cirle_box.setChecked(!isCheck);
			  if (!isCheck) {
				  if (teachingCirlePop == null) {
					  teachingCirlePop = new TeachingCirlePop(context,
								(ArrayList<TeachingCirleBean>) clubList, popWindowListner);
				  }
				  teachingCirlePop.showAsDropDown(clubLayout);
			  } else {
				  teachingCirlePop.dismiss();
			  }  
			break;
		  }
		  case R.id.moreBtn:
			  showClubList();
			  break;
  
		default:
			break;
		}
	}
	
	/**
	 * Runs on the UI thread; a successful delete reloads the current group from page 1.
	 */
	private void onDeleteContentResult(final boolean isDeleted,
			final int code, final Object data) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				DialogUtils.getInstance().cancelLoading();
				if (isDeleted) {
					ToastUtils.showToast(context, "删除成功");
					OnRefresh();
				} else {
					ToastUtils.showToast(context, "删除失败");
				}
			};
		});
	}

	/**
	 * Uses contentID as set by onDeleteContent and the selected group's clubId.
	 */
	String delteRequest() {
		JSONObject params = new JSONObject();
		VCardCompat.userIINum("");
		try {
			params.put("contentid", contentID);
			params.put("groupid", clubId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	String delteData(String request) {
		String _url = null;
		String s =null;
		if(platfromItem!=null){
			_url = StringCompat.toString(platfromItem.getInterfaceurl_java(),
					"/TSB_ISCHOOL_TEACH_SERVER","/teachspace/deletecontent");
			s = NetWorkHttpPost.sendData(request, _url);
		}
		return s;
	}

	String contentID = "";
	/**
	 * Background task for deleting a research post; only code 1 in the parsed reply counts as
	 * success.
	 */
	private Runnable delteRunnable = new Runnable() {
		@Override
		public void run() {
			String _buildRequest = delteRequest();
			String _result = delteData(_buildRequest);
			Lite.logger.i("DataTask", "Net-Result: " + _result);
			NetWorkDataBean netWorkBean=NetWorkHttpPost.jsonData(_result);
			switch (netWorkBean.getCode()) {
			case 1:
				onDeleteContentResult(true, -1, null);
				break;
			default:
				onDeleteContentResult(false, -1, null);
				break;
			}
		}
	};

	/**
	 * Loads the page at dataPageIndex_list, which the last successful parse advanced.
	 */
	@Override
	public void OnLoadMore() {
		Lite.tasks.postRunnable(mDataRunnable_list);
	
	}

	private int startIndex = 0;
	/**
	 * Selecting a group in the pop closes it, switches the background to the other drawable, shows
	 * the group and reloads from page 1. With a clickable box, setChecked(!isClickable()) unchecks
	 * it.
	 */
	TeachingCirleActivty.POPWindowListner popWindowListner = new TeachingCirleActivty.POPWindowListner() {
		
		@Override
		public void onClick(TeachingCirleBean bean) {
			teachingCirlePop.dismiss();
			teaching_cirle_box.setChecked(!teaching_cirle_box.isClickable());
			if (!isBj) 
				img_circle_bg.setImageResource(R.drawable.circle_bg);
			else
				img_circle_bg.setImageResource(R.drawable.teachingcirle_bj);
			
			isBj = !isBj;
			refreshClubInfView(bean);
			OnRefresh();
		}
	};

	/**
	 * Clears shown posts, resets paging to page 1 and ends the pull-refresh animation. The loading
	 * dialog and its 30 000 ms timeout start only when the parent reports this fragment as shown
	 * and no post response has been parsed since the last refresh.
	 */
	private void initnetWorkParameters(){
		if (   contentList != null &&  contentList.size() > 0) {
			   contentList.clear();
		}
		dataPageIndex_list=1;
		if (circleListView!=null) {
			circleListView.onRefreshComplete();
		}
		if (mCircleFragment!=null && mCircleFragment.isShowSubFragment(TeachingResearchFragment.this)) {
			Lite.logger.v(TAG, "教研圈显示");
			if(!isInitData && getActivity()!=null){
				DialogUtils.getInstance().lloading(getActivity(), "正在加载数据...");
				handler.sendEmptyMessageDelayed(TIME_OUT, 30000);
			}
			
		}else{
			Lite.logger.v(TAG, "教研圈没有显示");
		}
	}
	
	/**
	 * Message what-value for the loading timeout, cancelled when post data arrives.
	 */
	int TIME_OUT=1000;
	@Override
	public void OnRefresh() {
		isInitData=false;
		initnetWorkParameters();
		if(StringCompat.empty(clubId)){
			DialogUtils.getInstance().dismsiDialog();
			handler.removeMessages(TIME_OUT);
		}else{
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					synchronized (mDataLock) {
						dataPageIndex_list = 1;
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									contentList.clear();
								}
							});
						}
						mDataRunnable_list.run();
					}
				}
			});
		}
	}

	/**
	 * Every message delivered here, including TIME_OUT, closes the loading dialog.
	 */
	Handler handler=new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			DialogUtils.getInstance().dismsiDialog();
		};
	};
	
	/**
	 * Praise action of the last click: 1 praise, 2 cancel, -1 before any click.
	 */
	int PraiseState = -1;

	public void showClubList() {
		View menuView = LayoutInflater.from(context).inflate(R.layout.view_clublist, null);
		// The grid and the window are created on the first call and reused afterwards. Later calls
		// inflate a fresh view that is not used.
		if (clubListGridView == null) {
			clubListGridView = (GridView) menuView.findViewById(R.id.clubGridViewList);
			clubListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if (clubListWindow != null) {
						clubListWindow.dismiss();
					}
					refreshClubInfView(clubList.get(arg2));
					clubAdapter.setFocus(arg2);
					clubAdapter.notifyDataSetChanged();
					clubListView.setSelection(arg2);
					OnRefresh();
					if (teachingcircleAdapter != null) {
						teachingcircleAdapter.notifyDataSetChanged();
					}
				}
			});
		}

		clubListGridView.setAdapter(clubAdapter);
		clubListGridView.setNumColumns(4);
		if (clubListWindow == null) {
			clubListWindow = new CalvetroPopupWindow(context, menuView, true, R.style.popwindow_anim_style);
		}
		clubListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				clubMoreBtn.startAnimation(moreBtnAnim_reset);
			}
		});
		int[] location = new int[2];
		clubListView.getLocationOnScreen(location);
		// The popup fills the screen below the grid. Example: screenHeight 1920, grid top 300 and
		// grid height 200 give height 1420, shown at y 500.
		clubListWindow.setWidth(screenWidth);
		clubListWindow.setHeight(screenHeight - location[1] - clubListView.getHeight());
		// 显示窗口
		clubMoreBtn.startAnimation(moreBtnAnim);
		clubListWindow.showAtLocation(clubListView, Gravity.LEFT | Gravity.TOP, location[0], location[1] + clubListView.getHeight());
	}

	/**
	 * Both caches are closed here; the parse methods check isClosed before saving, since a
	 * background load can finish after this.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mCirleCacheCompatList!=null) {
			mCirleCacheCompatList.colse();
		}
		if (mCirleCacheCompatListContent!=null) {
			mCirleCacheCompatListContent.colse();
		}
		
		Intent boardcastIntent = new Intent("com.calvetro.im.chat.msg.remind");
		if(getActivity()!=null){
		getActivity().sendBroadcast(boardcastIntent);
		}
	}

	private List<ImageView> imageViews = new ArrayList<ImageView>();
	PlatfromItem platfromItem;
	// 图片加载配置
	DisplayImageOptions opt;
	String downPath;
	ImageLoader imageLoader;

	/**
	 * 图片加载配置
	 * @return
	 */
	private DisplayImageOptions getWholeOptions() {
		BitmapFactory.Options _decodingOptions = new BitmapFactory.Options();
		_decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		_decodingOptions.inPurgeable = true;

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.traching_bj_ico)
				.showImageOnLoading(R.drawable.traching_bj_ico).imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true).decodingOptions(_decodingOptions).build();
		return options;
	}
	/**
	 * 隐藏评论内容输入框
	 */
	public void hiddenCommentEditText() {
		commentLayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
		commentText.setText("");
	}
	private String schoolTaocan;
	@Override
	public void onResume() {
		Lite.logger.v(TAG, "onResume");
		super.onResume();

	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (!isVisibleToUser) {
			if (null != teachingcircleAdapter) {
				teachingcircleAdapter.recycleAllBitmap();
			}
			if (teachingCirlePop != null && teachingCirlePop.isShowing()) {
				teachingCirlePop.dismiss();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * 评论内容
	 */
	private void onClickTextViewRemindAdvancetime() {
		Intent intent = new Intent();
		intent.setClass(getActivity(),CommentCircleActivity.class);
		getRootFragment().startActivityForResult(intent,5);
	}
	
	/**
	 * Walks up parent fragments to the topmost one. Example: this, A, B where B has no parent: prt
	 * A, then B is found and returned. It requires a non-null direct parent.
	 */
	private Fragment getRootFragment() {
		Fragment prt = getParentFragment();
		Fragment ParFragment = prt;
		while (prt.getParentFragment() != null) {
			ParFragment = prt.getParentFragment();
			prt = prt.getParentFragment();
		}
		return ParFragment;
	}

	/**
	 * Takes the chosen group; the pop in this class is given TeachingCirleActivty's interface of
	 * the same shape.
	 */
	public interface POPWindowListner{
		public void onClick(TeachingCirleBean bean);
	}

	/**
	 * The post last tapped and its index in contentList. Each praise or comment click overwrites
	 * them, and the replies that arrive later update that entry.
	 */
	private S2CAppResearchDatalist s2CAppGetContentBean;
	private int indexId;

	/**
	 * Handles row buttons. Praise on research posts (source 2) waits for the server with a loading
	 * dialog. On other sources the list updates at once and the praise goes through IM's queue,
	 * and the send cache is flushed after either branch.
	 */
	private  TeachingCirleListAdapter.OnButtonClickListener onButtonClickListener = new  TeachingCirleListAdapter.OnButtonClickListener() {

		@Override
		public void onPraiseButtonClick(S2CAppResearchDatalist bean, int index,
				int state) {
			boolean isResearc = false;
			s2CAppGetContentBean = bean;
			indexId = index;
			PraiseState = state;
			int source = bean.getSource();
			if(2==source){
				isResearc = true;
			}else {
				isResearc = false;
			}
			if(!Lite.netWork.isNetworkAvailable()){
				ToastUtils.showToast(context, getString(R.string.network_error));
			}else {
				switch (state) {
				//赞
				case 1:
					if(isResearc){
						DialogUtils.getInstance().lloading(context, "正在提交赞...");
						RequestNetworkPraise(bean.getContentid(),state);
					}else {
						S2CAppGetMyPraiseBean s2CAppGetReplysBean = new S2CAppGetMyPraiseBean();
						s2CAppGetReplysBean.setPfrn(getLoginResult().getName());
						s2CAppGetReplysBean.setPath(getLoginResult().getName());
						s2CAppGetReplysBean.setPuid(getSid());
						List<S2CAppGetMyPraiseBean> list = s2CAppGetContentBean.getPlist();
						if (list == null) {
							list = new ArrayList<S2CAppGetMyPraiseBean>();
						}
						list.add(s2CAppGetReplysBean);
						s2CAppGetContentBean.setPlist(list);
						contentList.set(indexId, s2CAppGetContentBean);
						
						DialogUtils.getInstance().dismsiDialog();
						ToastUtils.showToast(context, getString(R.string.thumb_up_success));
						teachingcircleAdapter.notifyDataSetChanged();
						
						IM.getInstance().sendPraise(context, getSid(),getLoginResult().getName(), bean.getContentid(), state);
					}
					break;
				//取消赞
				case 2:
					if(isResearc){
						
						DialogUtils.getInstance().lloading(context, "正在取消赞...");
						RequestNetworkPraise(bean.getContentid(),state);
					}else {
						List<S2CAppGetMyPraiseBean> list = s2CAppGetContentBean.getPlist();
						if (list == null) {
							list = new ArrayList<S2CAppGetMyPraiseBean>();
						}
						// 移除当前用户的赞
						for (Iterator<S2CAppGetMyPraiseBean> iterator = list.iterator(); iterator.hasNext();) {
							S2CAppGetMyPraiseBean praiseBean = iterator.next();
							if (praiseBean.getPuid() != null && praiseBean.getPuid().equals(getSid())) {
								iterator.remove();
								break;
							}
						}
						s2CAppGetContentBean.setPlist(list);
						contentList.set(indexId, s2CAppGetContentBean);
						
						DialogUtils.getInstance().dismsiDialog();
						ToastUtils.showToast(context, getString(R.string.cancel_the_great_success));
						teachingcircleAdapter.notifyDataSetChanged();
						
						IM.getInstance().sendPraise(context, getSid(),getLoginResult().getName(), bean.getContentid(), state);
					}
					break;
					
				default:
					break;
					
				}
				if(mLiteCircle!=null)
					mLiteCircle.checkSendCache();
			}
			
		}

		@Override
		public void onCommentButtonClick(S2CAppResearchDatalist bean, int index) {
			 s2CAppGetContentBean = bean;
			 indexId = index;
			 currentContentId = bean.getContentid();
			 onClickTextViewRemindAdvancetime();
			
		}

		@Override
		public void onCollectContent(String contentId) {
			
		}

		@Override
		public void onDeleteContent(final S2CAppResearchDatalist bean) {
			if (bean.getSource() == 2) {
				contentID = bean.getContentid();
				Lite.tasks.postRunnable(delteRunnable);
			} else if (bean.getSource() == 1) {
				new Thread() {
					public void run() {
						boolean isDeleteOK = IM.getInstance().deleteFriendCirleData(bean.getContentid());
						onDeleteContentResult(isDeleteOK, -1, bean.getContentid());
					};
				}.start();
			}
			
		}

	};  
	
}
