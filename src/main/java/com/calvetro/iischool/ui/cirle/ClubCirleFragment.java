/*
 * Shows a club feed with three parts: a header pager of club cover images, a one-row grid and
 * popup grid of the user's joined clubs, and a refreshable list of posts for the selected club
 * with like, comment, delete and collect actions. Data loads through three chained background
 * runnables. mDataRunnable fetches the joined clubs and hands them to refreshClubView, which posts
 * mDataRunnableItem to fetch the current club's info; a non-null info bean reaches
 * refreshClubInfView, which posts mDataRunnable_list to fetch a page of posts. Each runnable sends
 * a JSON request over HTTP when the network is up and otherwise reads a CirleCacheCompat disk
 * cache keyed by that request JSON, and the parsed results are applied on the UI thread. clubId,
 * clubInfo, viewPageIndex and dataPageIndex_list are shared state that pager swipes, grid taps and
 * refresh reset before a reload, while post actions stash the tapped bean and index so their
 * callbacks can patch that entry of contentList in place.
 */
package com.calvetro.iischool.ui.cirle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.cirle.CommunityCriendInfoResult;
import com.welridex.model.result.cirle.CommunityCriendResult;
import com.welridex.model.result.cirle.FriendCirleData;
import com.welridex.model.result.cirle.FriendCirleResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.DataTimeCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.fast.fts.CircleFragment;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.ClubCirleCacheDB;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.ui.AddClubActivity;
import com.calvetro.iischool.ui.CommunityInfoActivity;
import com.calvetro.iischool.ui.PublishActivity;
import com.calvetro.iischool.ui.adapter.ClubAdapter;
import com.calvetro.iischool.ui.adapter.CommunityCrcleAdapter;
import com.calvetro.iischool.ui.friendtools.FriendDataSortByTimeDesc;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.iischool.view.CalvetroPopupWindow;
import com.calvetro.im.model.bean.S2CAppClubBean;
import com.calvetro.im.model.bean.S2CAppClubInfoBean;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.model.bean.S2CAppGetMyPraiseBean;
import com.calvetro.im.model.bean.S2CAppGetReplysBean;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.widgets.MarqueeTextView;
import com.calvetro.im.widgets.OneRowGridView;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.support.view.NoDataBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, pull-to-refresh and load-more listener; the view is built once in
 * onCreateView and reused on later calls, so fields set there survive view recreation.
 */
public class ClubCirleFragment extends FastCirleBaseFragment implements View.OnClickListener, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {
	String TAG = "ClubCirleActivty";
	private Context context;
	private TextView titleView = null;
	private ClubCirleCacheDB cacheDB = new ClubCirleCacheDB(getActivity());
	/**
	 * Display size in pixels, read once in onCreateView and used to size the header grid and the
	 * club popup.
	 */
	public int screenWidth, screenHeight;
	private Button addClubBtn;
	/**
	 * Joined clubs in server order; ClubAdapter shows this list in both grids, and the pager
	 * indexes it by position, so its order must match imageViews.
	 */
	private List<S2CAppClubBean> clubList = new ArrayList<>();
	private RelativeLayout topLayout;

	private LinearLayout loadingLayout;
	protected InputMethodManager imm;
	private OneRowGridView clubListView;
	private ClubAdapter clubAdapter;

	/**
	 * Popup holding the full club grid; created on the first showClubList call and reused
	 * afterwards.
	 */
	private CalvetroPopupWindow clubListWindow;
	private GridView clubListGridView;
	/**
	 * One disk cache per request kind (joined clubs, post pages, club info), each keyed by the
	 * request JSON string.
	 */
	CirleCacheCompat mCirleCacheCompatList;
	CirleCacheCompat mCirleCacheCompatListContent;
	CirleCacheCompat mCirleCacheCompatListItemInfo;
	/**
	 * moreBtnAnim plays when the popup opens and hides the header grid; moreBtnAnim_reset plays on
	 * dismiss and brings the grid back.
	 */
	private Animation moreBtnAnim;
	private Animation moreBtnAnim_reset;
	protected LinearLayout commentLayout;
	protected EditText commentText;
	protected Button commentbtn;
	private ImageButton clubMoreBtn;
	private TextView membernumText;
	private MarqueeTextView clubTextTitle;
	// 当前活动的社团信息
	S2CAppClubInfoBean clubInfo;
	/**
	 * No-data background inside the list header, shown whenever a load yields nothing to display.
	 */
	RelativeLayout relative_lout;
	TextView tv_no_data;
	View listViewTopLayout;
	/**
	 * Platform data that supplies the base interface URL for all three requests.
	 */
	PlatfromItem platfromItem;
	CommunityCrcleAdapter communityCrcleAdapter;
	/**
	 * Post last tapped for a like or comment, and its position in contentList; the network
	 * callbacks modify this bean and write it back at indexId.
	 */
	S2CAppGetContentBean s2CAppGetContentBean;
	int indexId;
	private int tempShardNum;
	private boolean isPersonHome = false;

	public void setCircleFragment(CircleFragment _fragment) {
		mCircleFragment = _fragment;
	}

	private CircleFragment mCircleFragment;
	private RelativeLayout layoutnullnotice;
	private TextView descText;
	private RelativeLayout layoutAddClub;
	private RelativeLayout layoutPlusLayout;
	private RelativeLayout layoutback;
	DisplayImageOptions options;
	private RelativeLayout clubLayout;
	private ImageButton leftBtn, rightBtn;
	private TextView shardnumText;
	NoDataBar mNoDataBar;
	private ViewPager adViewPager;
	private LinearLayout viewpagerCountLayout;
	ImageLoader imageLoader;
	private RelativeLayout mineClubLayout;
	/**
	 * Root view kept across onCreateView calls; null means the UI has not been built yet.
	 */
	CustomRelativeLayout view = null;
	private static final int REQUESTCODE_FILECHOOSER = 444; // 文件选择
	/**
	 * Request codes passed to startActivityForResult for the publish screen and the club info
	 * screen.
	 */
	private static final int REQUESTCODE_PUBLISH = 445; // 发布
	private static final int REQUESCODE_SHOWINFO = 446; // 详情
	ValueCallback<Uri> mUploadMessage;
	protected RefreshListView circleListView;
	/**
	 * Id of the post being commented on, set by onCommentButtonClick and sent by
	 * RequestNetworkComments.
	 */
	protected String currentContentId;
	/**
	 * Posts shown in the list, appended page by page on the UI thread and cleared whenever the
	 * club changes or the list refreshes.
	 */
	protected ArrayList<S2CAppGetContentBean> contentList = new ArrayList<S2CAppGetContentBean>();

	// 当前滚动到的社团information
	int viewPageIndex = 0;

	/**
	 * Builds the UI only on the first call and afterwards returns the cached view. It ends by
	 * resetting paging and posting mDataRunnable, which starts the clubs, then info, then posts
	 * load chain.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The screen statistics call runs on the task runner, and any exception is only printed,
		// so a failure there cannot stop the view from being built.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("社团圈界面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if (view == null) {
			// Screen size is taken once from the default display; later layout math reuses these
			// values.
			Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
			screenWidth = mDisplay.getWidth();
			screenHeight = mDisplay.getHeight();
			// 得到平台公共库的数据
			platfromItem = PlatfromCompat.data();
			imageLoader = ImageLoader.getInstance();
			this.context = getActivity();
			view = (CustomRelativeLayout) LayoutInflater.from(context).inflate(R.layout.frangment_clubcirle, null);
			options = getOptions();
			imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			commentLayout = (LinearLayout) view.findViewById(R.id.commentLayout);
			commentText = (EditText) view.findViewById(R.id.commentText);
			commentbtn = (Button) view.findViewById(R.id.commentbtn);
			commentbtn.setOnClickListener(this);
			topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
			CustomRelativeLayout layout = (CustomRelativeLayout) view.findViewById(R.id.layout);
			// The layout grows (oldh < h) when the soft keyboard closes, so the comment bar is
			// hidden then; a shrink, as when the keyboard opens, leaves it visible.
			layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
				@Override
				public void onSizeChanged(int w, int h, int oldw, int oldh) {
					if (oldh < h) {
						commentLayout.setVisibility(View.GONE);
					}
				}
			});
			circleListView = (RefreshListView) view.findViewById(R.id.friendCircleListView);
			circleListView.setOnRefreshListener(this);
			circleListView.setOnLoadMoreListener(this);

			LayoutInflater inflaterCome = LayoutInflater.from(getActivity());
			// Inflated with the list as parent but not attached, so its layout params resolve; it
			// is then added as a header view, which makes it the first row of the list.
			listViewTopLayout = inflaterCome.inflate(R.layout.item_clubcircle_top, circleListView, false);

			relative_lout = (RelativeLayout) listViewTopLayout.findViewById(R.id.nodata_layout);
			tv_no_data = (TextView) listViewTopLayout.findViewById(R.id.tv_no_data);
			mNoDataBar = new NoDataBar();
			mNoDataBar.onCreate(listViewTopLayout);
			final View circleTheBackground = listViewTopLayout.findViewById(R.id.headBg);
			circleListView.addHeaderView(listViewTopLayout);

			layoutnullnotice = (RelativeLayout) listViewTopLayout.findViewById(R.id.layoutnullnotice);

			addClubBtn = (Button) listViewTopLayout.findViewById(R.id.addClub);
			addClubBtn.setOnClickListener(this);

			viewpagerCountLayout = (LinearLayout) listViewTopLayout.findViewById(R.id.iv_viewpagercount);
			adViewPager = (ViewPager) listViewTopLayout.findViewById(R.id.clubHeadPager);
			// Selecting a page switches the active club: paging resets, posts are cleared, clubId
			// is taken from clubList at the same position, and the info load is posted, which in
			// turn loads page 1 of posts.
			adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					dataPageIndex_list = 1;
					startIndex = 0;
					contentList.clear();
					viewPageIndex = position;
					clubId = clubList.get(position).getClubid();
					Lite.tasks.postRunnable(mDataRunnableItem);
					// Arrow visibility follows the page: position 0 hides the left arrow, the last
					// position hides the right one, and positions strictly between show both; with
					// three clubs, page 1 shows both and page 2 hides the right arrow.
					if (position == 0)
						leftBtn.setVisibility(View.GONE);
					if (position == imageViews.size() - 1) {
						rightBtn.setVisibility(View.GONE);
					}
					if (position < imageViews.size() - 1 && position > 0) {
						leftBtn.setVisibility(View.VISIBLE);
						rightBtn.setVisibility(View.VISIBLE);
					}
					// Restarts the three-second counter; the callback passed here does nothing.
					beginCount(new OnMethodRunListener() {
						@Override
						public void onMethodRunOver() {

						}
					});
					// Every dot is reset to unfocused and only the dot at the selected position is
					// marked focused.
					int count = viewpagerCountLayout.getChildCount();
					for (int i = 0; i < count; i++) {
						ImageView img = (ImageView) viewpagerCountLayout.getChildAt(i);
						img.setBackgroundResource(R.drawable.page_indicator_unfocused);
						if (position == i) {
							img.setBackgroundResource(R.drawable.page_indicator_focused);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			clubListView = (OneRowGridView) listViewTopLayout.findViewById(R.id.clubListView);
			// The adapter shares clubList, so refreshClubView's edits to that list are what both
			// grids show after notifyDataSetChanged.
			clubAdapter = new ClubAdapter(context, clubList);

			mineClubLayout = (RelativeLayout) listViewTopLayout.findViewById(R.id.mineClubLayout);
			// Column width from resources; refreshClubView derives the grid's total width from the
			// same dimension.
			int columnWidth = (int) getResources().getDimension(R.dimen.activty_px120);
			clubListView.setColumnWidth(columnWidth);
			clubListView.setHorizontalSpacing(1);
			clubListView.setStretchMode(GridView.NO_STRETCH);
			clubListView.setAdapter(clubAdapter);
			// Tapping a club in the header grid clears the posts and loads that club's info from
			// the holder's bean. The pager and viewPageIndex are not moved, so refreshClubInfView
			// draws the tapped club's image into the page at viewPageIndex.
			clubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dataPageIndex_list = 1;
					contentList.clear();
					communityCrcleAdapter.notifyDataSetChanged();
					ClubAdapter.ViewHolder holder = (ClubAdapter.ViewHolder) view.getTag();
					searchClubInfo(holder.clubBean);
					clubAdapter.setFocus(position);
					clubAdapter.notifyDataSetChanged();
				}
			});
			clubLayout = (RelativeLayout) listViewTopLayout.findViewById(R.id.clubLayout);
			clubLayout.setOnClickListener(this);
			descText = (TextView) listViewTopLayout.findViewById(R.id.descText);
			membernumText = (TextView) listViewTopLayout.findViewById(R.id.membernumText);
			leftBtn = (ImageButton) listViewTopLayout.findViewById(R.id.leftBtn);
			rightBtn = (ImageButton) listViewTopLayout.findViewById(R.id.rightBtn);

			leftBtn.setOnClickListener(this);
			rightBtn.setOnClickListener(this);

			shardnumText = (TextView) listViewTopLayout.findViewById(R.id.shardnumText);
			clubMoreBtn = (ImageButton) listViewTopLayout.findViewById(R.id.moreBtn);
			clubMoreBtn.setOnClickListener(this);

			loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);

			// The post adapter, its button listener and the list binding are set up only when a
			// login result exists.
			if (getLoginResult() != null) {
				communityCrcleAdapter = new CommunityCrcleAdapter(context, getActivity(), getSid(), false, "", isPersonHome, contentList);
				communityCrcleAdapter.setOnButtonClickListener(onButtonClickListener);
				circleListView.setAdapter(communityCrcleAdapter);
			}

			// Both button animations use a linear interpolator and keep their end state after
			// finishing.
			moreBtnAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
			LinearInterpolator lin = new LinearInterpolator();
			moreBtnAnim.setInterpolator(lin);
			moreBtnAnim.setFillAfter(true);
			moreBtnAnim_reset = AnimationUtils.loadAnimation(context, R.anim.tip2);
			moreBtnAnim_reset.setInterpolator(lin);
			moreBtnAnim_reset.setFillAfter(true);

			// The two listeners swap the header: opening hides the grid and then shows the title,
			// and closing hides the title and then shows the grid.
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

			// Looked up after the listeners above are built; they only read it once an animation
			// runs, which happens later.
			clubTextTitle = (MarqueeTextView) view.findViewById(R.id.clubListTitle);
			// The header background is decoded through the image loader and set on the header once
			// loading completes, off the inflation path.
			imageLoader.loadImage(UriForamt.formatUriDrawable(R.drawable.circle_bg), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					circleTheBackground.setBackgroundDrawable(new BitmapDrawable(loadedImage));
				}
			});
			// Each cache is opened once per fragment instance under its own name, so the three
			// stores never share keys.
			if (mCirleCacheCompatList == null) {
				mCirleCacheCompatList = new CirleCacheCompat(context, "COMMUNITY_CIRLE_LIST");
			}
			if (mCirleCacheCompatListContent == null) {
				mCirleCacheCompatListContent = new CirleCacheCompat(context, "COMMUNITY_CIRLE_LIST_CONTENT");
			}
			if (mCirleCacheCompatListItemInfo == null) {
				mCirleCacheCompatListItemInfo = new CirleCacheCompat(context, "COMMUNITY_CIRLE_LIST_ITEM_INFO");
			}
			if (circleListView != null) {
				circleListView.onRefreshComplete();
			}
			// Paging starts at 1 with an empty list before the first club load is posted.
			dataPageIndex_list = 1;
			contentList.clear();
			Lite.tasks.postRunnable(mDataRunnable);
		}
		return view;
	}

	/**
	 * Sends a broadcast with this action before the fragment is destroyed; context is the activity
	 * captured in onCreateView, so this expects onCreateView to have run.
	 */
	@Override
	public void onDestroy() {
		Intent boardcastIntent = new Intent("com.calvetro.im.chat.msg.remind");
		context.sendBroadcast(boardcastIntent);
		super.onDestroy();
	}

	/**
	 * Applies the joined-club list on the UI thread and returns silently if the fragment is
	 * detached. A non-empty list hides the no-data background, closes the dialog, shows the club
	 * header and calls refreshClubView; an empty or null list hides the load-more footer and shows
	 * the no-data background, leaving clubList as it was.
	 */
	private void makeNewData(final List<S2CAppClubBean> _newList) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_newList != null && _newList.size() > 0) {
					circleListView.setMoreVisibility(View.VISIBLE);
					relative_lout.setVisibility(View.GONE);// "无数据"的背景隐藏
					DialogUtils.getInstance().dismsiDialog();
					if (_newList != null) {
						if (_newList.size() > 0) {
							addClubBtn.setVisibility(View.GONE);
						}
						clubLayout.setVisibility(View.VISIBLE);
						refreshClubView(_newList);
					}
				} else {// 如果contentList数据为空时
					DialogUtils.getInstance().dismsiDialog();
					circleListView.setMoreVisibility(View.GONE);
					relative_lout.setVisibility(View.VISIBLE);// "无数据"的背景显示
				}
			}
		});
	}

	/**
	 * Parses the joined-club response: code 1 passes its data list to makeNewData, while code 0,
	 * any other code and any exception pass an empty list. When saveDiskCace is true the raw
	 * response is cached whatever the parse outcome.
	 */
	void parseResult(final String _result, final boolean saveDiskCace, final String _buildRequest) {
		try {
			CommunityCriendResult<S2CAppClubBean> _mFriendCirleResult = JSON.parseObject(_result,
					new TypeReference<CommunityCriendResult<S2CAppClubBean>>() {
					}.getType());

			if (_mFriendCirleResult.getCode() == 0) {
				makeNewData(new ArrayList<S2CAppClubBean>());
			} else if (_mFriendCirleResult.getCode() == 1) {
				final ArrayList<S2CAppClubBean> ps = (ArrayList<S2CAppClubBean>) _mFriendCirleResult.getData();
				String mClubid = "mClubid";
				OperTimeCacheData.getInstance().setStringValue(getActivity(), getSid(), mClubid);

				makeNewData(ps);
			} else {
				makeNewData(new ArrayList<S2CAppClubBean>());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			makeNewData(new ArrayList<S2CAppClubBean>());
		}
		if (saveDiskCace) {
			try {
				// Re-serialising through JSONObject gives the same key string that mDataRunnable
				// builds when it reads the cache offline.
				JSONObject params = new JSONObject(_buildRequest);
				if (!mCirleCacheCompatList.isClosed()) {
					mCirleCacheCompatList.saveDiskCache(params.toString(), _result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Request body is just the user id, e.g. {"uid":"<sid>"}; the same string doubles as the cache
	 * key.
	 */
	String buildRequest() {
		JSONObject params = new JSONObject();
		try {
			params.put("uid", getSid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	/**
	 * The URL is built by StringCompat.toString from the platform's Java interface URL and two
	 * fixed path parts, and sendData returns the response text.
	 */
	String loadNetFriendCirleData(String request) {
		String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_APP_SERVER",
				"/clubspace/appfindjoinclub");
		return NetWorkHttpPost.sendData(request, _url);
	}

	/**
	 * Online, it fetches, logs, parses and caches the club list. Offline, it reads the cached
	 * response for the same key; a miss closes the dialog and settles the list footer on the UI
	 * thread, and a hit is parsed without being cached again.
	 */
	private Runnable mDataRunnable = new Runnable() {
		@Override
		public void run() {
			String _buildRequest = buildRequest();

			// 判断网络是否可用，如果可用，则尝试通过网络请求，否则从本地缓存读取数据
			String _result = null;
			if (Lite.netWork.isNetworkAvailable()) {
				_result = loadNetFriendCirleData(_buildRequest);
				Lite.logger.i("DataTask", "Net-Result: " + _result);
				parseResult(_result, true, _buildRequest);
			} else {
				// The key is the request re-serialised through JSONObject to match what
				// parseResult stored; if parsing fails the raw request string is used instead.
				String _cacheKey = _buildRequest;
				try {
					JSONObject _json = new JSONObject(_buildRequest);
					_cacheKey = _json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				_result = mCirleCacheCompatList.readDiskCache(_cacheKey);
				Lite.logger.i("DataTask", "Local-Result: " + _result);
				if (_result == null) {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								// With posts already shown, the footer is marked finished; with
								// none, it is hidden.
								if (contentList != null && contentList.size() > 0) {
									circleListView.onLoadMoreComplete(true);
								} else {// 如果contentList数据为空时
									circleListView.setMoreVisibility(View.GONE);
								}
								communityCrcleAdapter.notifyDataSetChanged();
							}
						});
					}
				} else {
					parseResult(_result, false, _buildRequest);
				}
			}
		}
	};

	/** 显示单个圈子信息 */
	private void makeNewDataItem(final S2CAppClubInfoBean _newList) {
		// Applies club info on the UI thread: a non-null bean goes to refreshClubInfView, which
		// also starts the post load, and null shows the no-data background. Nothing runs when the
		// fragment is detached.
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.getInstance().dismsiDialog();

				if (_newList != null) {
					circleListView.setMoreVisibility(View.VISIBLE);
					relative_lout.setVisibility(View.GONE);// "无数据"的背景隐藏
					refreshClubInfView(_newList);
				} else {// 如果contentList数据为空时
					DialogUtils.getInstance().dismsiDialog();
					circleListView.setMoreVisibility(View.GONE);
					relative_lout.setVisibility(View.VISIBLE);// "无数据"的背景显示
				}
			}
		});
	}

	/**
	 * Code 0 clears the posts and shows zero counts without loading posts. Code 1 passes the
	 * returned bean, which may be null, to makeNewDataItem. Any other code passes an empty bean,
	 * which still takes refreshClubInfView's non-null path and starts a post load. An exception
	 * passes null.
	 */
	void parseResultItem(final String _result, final boolean saveDiskCace, final String _buildRequest) {
		try {
			CommunityCriendInfoResult<S2CAppClubInfoBean> _mFriendCirleResult = JSON.parseObject(_result,
					new TypeReference<CommunityCriendInfoResult<S2CAppClubInfoBean>>() {
					}.getType());
			if (_mFriendCirleResult.getCode() == 0) {
				// A detached fragment returns here before the cache step, so a code-0 response is
				// not cached in that case.
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						contentList.clear();
						communityCrcleAdapter.listMsg = contentList;
						communityCrcleAdapter.notifyDataSetChanged();
						refreshClubInfView(null);
					}
				});
			} else if (_mFriendCirleResult.getCode() == 1) {
				final S2CAppClubInfoBean _data = _mFriendCirleResult.getData();
				makeNewDataItem(_data);
			} else {
				makeNewDataItem(new S2CAppClubInfoBean());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			makeNewDataItem(null);
		}
		if (saveDiskCace) {
			try {
				JSONObject params = new JSONObject(_buildRequest);
				if (!mCirleCacheCompatListItemInfo.isClosed()) {
					mCirleCacheCompatListItemInfo.saveDiskCache(params.toString(), _result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Request body holds uid and clubid; clubId is read at build time, so whichever of the pager,
	 * grid or popup set it last decides which club is fetched.
	 */
	String buildRequestItem() {
		JSONObject params = new JSONObject();
		try {
			params.put("uid", getSid());
			params.put("clubid", clubId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	String loadNetFriendCirleDataItem(String request) {
		String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_APP_SERVER",
				"/clubspace/appgetclubinfo");
		return NetWorkHttpPost.sendData(request, _url);
	}

	/**
	 * Same flow as mDataRunnable against the club info endpoint and cache, except that offline a
	 * null cache result is passed to parseResultItem as well, with no separate empty-cache branch.
	 */
	private Runnable mDataRunnableItem = new Runnable() {
		@Override
		public void run() {
			String _buildRequest = buildRequestItem();

			// 判断网络是否可用，如果可用，则尝试通过网络请求，否则从本地缓存读取数据
			String _result = null;
			if (Lite.netWork.isNetworkAvailable()) {
				_result = loadNetFriendCirleDataItem(_buildRequest);
				Lite.logger.i("DataTask", "Net-Result: " + _result);
				parseResultItem(_result, true, _buildRequest);
			} else {
				String _cacheKey = _buildRequest;
				try {
					JSONObject _json = new JSONObject(_buildRequest);
					_cacheKey = _json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				_result = mCirleCacheCompatListItemInfo.readDiskCache(_cacheKey);
				Lite.logger.i("DataTask", "Local-Result: " + _result);
				parseResultItem(_result, false, _buildRequest);
			}
		}
	};

	/**
	 * Appends a page of posts on the UI thread. dataPageIndex_list was already incremented by
	 * parseResult_list, so it names the next page: at or below totalPage_list, more can load;
	 * above it, the footer is finished and hidden. With totalPage_list 3, parsing page 3 leaves
	 * the index at 4, so load-more stops. An empty or null page shows the no-data background and
	 * leaves contentList untouched.
	 */
	private void makeNewData_list(final List<S2CAppGetContentBean> _newList) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_newList != null && _newList.size() > 0) {
					circleListView.setMoreVisibility(View.VISIBLE);
					relative_lout.setVisibility(View.GONE);// "无数据"的背景隐藏
					DialogUtils.getInstance().dismsiDialog();
					if (dataPageIndex_list <= totalPage_list) {
						circleListView.onLoadMoreComplete(false);
					} else if (dataPageIndex_list > totalPage_list) {
						circleListView.onLoadMoreComplete(true);
						circleListView.setMoreVisibility(View.GONE);
					}
					if (_newList.size() > 0) {
						contentList.addAll(_newList);
					}
					communityCrcleAdapter.listMsg = contentList;
					communityCrcleAdapter.notifyDataSetChanged();

				} else {// 如果contentList数据为空时
					DialogUtils.getInstance().dismsiDialog();
					circleListView.setMoreVisibility(View.GONE);
					relative_lout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 1-based number of the next page to request; reset to 1 on a club change or refresh and
	 * incremented only after a code-1 page parses.
	 */
	private int dataPageIndex_list = 1;
	/**
	 * Held by mDataRunnable_list and by the refresh task while a request is built and parsed, so a
	 * load-more and a refresh do not interleave request building and the page increment.
	 */
	private final Object mDataLock = new Object();
	/**
	 * Page and record totals from the most recent code-1 post response.
	 */
	private int totalPage_list;
	private int totalRecord_list;

	/**
	 * _currentPage keeps the page number from before parsing increments it, because that number
	 * decides the cache key. Only a code-1 response fetched from the network is cached: page 1
	 * under the request without timeoffset, later pages under the full request.
	 */
	void parseResult_list(final String _result, final boolean saveDiskCace, final String _buildRequest) {
		final int _currentPage = dataPageIndex_list;
		boolean _parsedOk = false;
		try {
			FriendCirleResult<FriendCirleData<S2CAppGetContentBean>> _mFriendCirleResult = JSON.parseObject(_result,
					new TypeReference<FriendCirleResult<FriendCirleData<S2CAppGetContentBean>>>() {
					}.getType());

			if (_mFriendCirleResult.getCode() == 0) {
				makeNewData_list(new ArrayList<S2CAppGetContentBean>());
			} else if (_mFriendCirleResult.getCode() == 1) {
				CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(context);
				// A successful page load clears the sent-ok entries from the send cache.
				sendCacheDB.deleteAllSendOk();
				FriendCirleData<S2CAppGetContentBean> _data = _mFriendCirleResult.getData();
				// The server time is stored per user and club and overwritten on every code-1
				// page; buildRequest_list sends it back as timeoffset on the next request.
				String time = _data.getTime();// 第一次获取服务器时间timeoffset
				OperTimeCacheData.getInstance().setStringValue(context, getSid() + "_" + clubId, time);
				totalPage_list = _data.getTotalPage();
				totalRecord_list = _data.getTotalRecord();
				final List<S2CAppGetContentBean> ps = _data.getDataList();
				// Sorted newest first within this page only; pages already in contentList are not
				// re-sorted.
				Collections.sort(ps, new FriendDataSortByTimeDesc() {
				});
				dataPageIndex_list++;
				makeNewData_list(ps);
				_parsedOk = true;
			} else {
				makeNewData_list(new ArrayList<S2CAppGetContentBean>());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			makeNewData_list(new ArrayList<S2CAppGetContentBean>());
		}
		if (saveDiskCace && _parsedOk) {
			// Page 1 drops timeoffset from its key so the offline page-1 lookup, which drops it
			// too, can match whatever offset was current. Later pages keep the offset, so offline
			// they only hit an entry stored with the same saved offset.
			if (_currentPage == 1) {
				try {
					JSONObject params = new JSONObject(_buildRequest);
					params.remove("timeoffset");
					if (!mCirleCacheCompatListContent.isClosed()) {
						mCirleCacheCompatListContent.saveDiskCache(params.toString(), _result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (!mCirleCacheCompatListContent.isClosed()) {
					mCirleCacheCompatListContent.saveDiskCache(_buildRequest, _result);
				}
			}
		}
	}

	/**
	 * Builds one page request; gid is the clubInfo id, or an empty string before any info arrives.
	 * With a stored time T for page 2 it yields uid, gid, ctype 0, stype 1, timeoffset T, curpage
	 * 2, pagesize 20 and lnum 100. With no stored time, the current time is used as timeoffset.
	 */
	String buildRequest_list() {
		JSONObject params = new JSONObject();
		try {
			params.put("uid", getSid());
			String gid = "";
			if (clubInfo != null) {
				gid = clubInfo.getClubid();
			}
			params.put("gid", gid);
			params.put("ctype", 0);
			params.put("stype", 1);
			String friendCacheTime = OperTimeCacheData.getInstance().getStringValue(context, getSid() + "_" + clubId);
			if (friendCacheTime == null || friendCacheTime.length() <= 0) {
				params.put("timeoffset", DataTimeCompat.getCurrentTime());
			} else {
				params.put("timeoffset", friendCacheTime);
			}
			params.put("curpage", dataPageIndex_list);
			params.put("pagesize", 20);
			params.put("lnum", 100);// 只留100个赞和评论的记录
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	String loadNetFriendCirleData_list(String request) {
		String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_APP_SERVER",
				"/space/appgetshardlist");
		return NetWorkHttpPost.sendData(request, _url);
	}

	/**
	 * The whole build, fetch and parse runs under mDataLock. Offline, page 1 strips timeoffset
	 * from its cache key to match what parseResult_list saved, and a miss only settles the list
	 * footer on the UI thread.
	 */
	private Runnable mDataRunnable_list = new Runnable() {
		@Override
		public void run() {
			synchronized (mDataLock) {
			String _buildRequest = buildRequest_list();

			// 判断网络是否可用，如果可用，则尝试通过网络请求，否则从本地缓存读取数据
			String _result = null;
			if (Lite.netWork.isNetworkAvailable()) {
				_result = loadNetFriendCirleData_list(_buildRequest);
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

				_result = mCirleCacheCompatListContent.readDiskCache(_cacheKey);
				Lite.logger.i("DataTask", "Local-Result: " + _result);
				if (_result == null) {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								if (contentList != null && contentList.size() > 0) {
									circleListView.onLoadMoreComplete(true);
								} else {// 如果contentList数据为空时
									circleListView.setMoreVisibility(View.GONE);
								}
								communityCrcleAdapter.notifyDataSetChanged();
							}
						});
					}
				} else {
					parseResult_list(_result, false, _buildRequest);
				}
			}
			}
		}
	};

	/**
	 * Counter state for beginCount, shared between the calling thread and the counting thread.
	 */
	private boolean isCountting = false;
	private int begincount = 0;
	private int startIndex = 0;
	/**
	 * One ImageView per club page in the pager, in the same order as clubList; HeadAdapter serves
	 * these views directly.
	 */
	private List<ImageView> imageViews = new ArrayList<>();

	/**
	 * Starts at most one counting thread, which sleeps one second per step until begincount
	 * reaches 3 and then clears isCountting and calls the listener on that thread. A call while
	 * counting only resets begincount, so a second call two seconds in delays the listener until
	 * about five seconds after the first call.
	 */
	public void beginCount(final OnMethodRunListener onMethodRunListener) {
		begincount = 0;
		if (!isCountting) {
			isCountting = true;
			new Thread() {
				public void run() {
					while (begincount < 3) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						begincount++;
					}
					begincount = 0;
					isCountting = false;
					if (onMethodRunListener != null) {
						onMethodRunListener.onMethodRunOver();
					}
				};
			}.start();
		}
	}

	/**
	 * Rebuilds clubList, the pager pages and the indicator dots from ps, makes the first club
	 * current, sizes the header grid and posts the info load; a null ps changes nothing.
	 */
	public void refreshClubView(List<S2CAppClubBean> ps) {
		if (ps != null) {
			clubList.clear();
			imageViews.clear();
			viewpagerCountLayout.removeAllViews();
			clubList.addAll(ps);
			if (clubList != null && clubList.size() > 0) {
				addClubBtn.setVisibility(View.GONE);

				// The first club becomes current, and mDataRunnableItem posted at the end loads
				// its info.
				clubId = clubList.get(0).getClubid();
				if (clubList.size() <= 1) {
					rightBtn.setVisibility(View.GONE);
					leftBtn.setVisibility(View.GONE);
				}
				// The left arrow is hidden only when the stored pager index is 0; with two or more
				// clubs the right arrow keeps whatever visibility it had.
				if (viewPageIndex == 0) {
					leftBtn.setVisibility(View.GONE);
				}
			} else {
				clubLayout.setVisibility(View.GONE);
				mineClubLayout.setVisibility(View.GONE);
			}
			// 服务端返回数据调整布局
			int i = 0;
			for (S2CAppClubBean bean : ps) {
				ImageView img = new ImageView(context);
				// Each page view carries its club bean under R.id.appclubbean and stays blank
				// until loadHeadImage draws a club image into the one at viewPageIndex.
				img.setTag(R.id.appclubbean, bean);
				imageViews.add(img);

				LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				margin.setMargins(10, 0, 0, 0);
				ImageView imageView = new ImageView(context);
				// Each dot is 15 by 15 pixels with a 10-pixel left margin, and the first dot
				// starts focused to match page 0.
				imageView.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				i++;
				viewpagerCountLayout.addView(imageView, margin);
			}
			clubListView.setNumColumns(ps.size());
			int columnWidth = (int) getResources().getDimension(R.dimen.activty_px120);
			// Width covers every column plus its 1-pixel spacing and 10 pixels extra, raised to at
			// least the screen width; if the dimension resolves to 120 px and there are 5 clubs,
			// (120+1)*5+10 = 615.
			int width = (columnWidth + 1) * ps.size() + 10;
			if (width < screenWidth) {
				width = screenWidth;
			}
			RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
			clubListView.setLayoutParams(listViewParams);
			clubAdapter.notifyDataSetChanged();

			// The pager adapter is created once; later calls only notify it, since it reads
			// imageViews directly.
			if (headBGAdapter == null) {
				headBGAdapter = new HeadAdapter();
				adViewPager.setAdapter(headBGAdapter);
			} else {
				headBGAdapter.notifyDataSetChanged();
			}
			Lite.tasks.postRunnable(mDataRunnableItem);
		}
	}

	/**
	 * A null bean resets the text to zero counts and starts no post load. A non-null bean draws
	 * its image into the current page, becomes clubInfo and clubId, fills the header texts,
	 * becomes the clubLayout tag for the info screen, and posts the first post-page load.
	 */
	public void refreshClubInfView(S2CAppClubInfoBean clubInfo) {
		if (clubInfo == null) {
			descText.setText("");
			shardnumText.setText("0" + getString(R.string.share));
			membernumText.setText("0" + getString(R.string.member));
			circleListView.setMoreVisibility(View.VISIBLE);
		} else {
			// viewPageIndex must be below imageViews.size() when this runs.
			if (imageViews != null && imageViews.size() > 0) {
				loadHeadImage(imageViews.get(viewPageIndex), clubInfo);
			}
			// Assigns the field; inside this method the parameter shadows it.
			this.clubInfo = clubInfo;
			clubId = clubInfo.getClubid();
			descText.setText(clubInfo.getClubname());
			shardnumText.setText(clubInfo.getShardnum() + getString(R.string.share));
			tempShardNum = clubInfo.getShardnum();
			membernumText.setText(clubInfo.getMembernum() + getString(R.string.member));
			clubLayout.setTag(clubInfo);
			// buildRequest_list reads gid from the clubInfo set just above, so the post load
			// targets this club.
			Lite.tasks.postRunnable(mDataRunnable_list);
		}

	}

	/**
	 * The tapped club becomes current and its info is requested.
	 */
	public void searchClubInfo(final S2CAppClubBean bean) {
		clubId = bean.getClubid();
		Lite.tasks.postRunnable(mDataRunnableItem);
	}

	public String getClubid() {
		return clubId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the publish screen for the current clubId with request code 445.
		case R.id.layoutPlus:
			Intent intent = new Intent(context, PublishActivity.class);
			intent.putExtra("clubId", clubId);
			startActivityForResult(intent, REQUESTCODE_PUBLISH);
			break;
		case R.id.layoutAddClub:
		case R.id.addClub:
			// 切换到社团发现界面--去找社团
			Intent addClubIntent = new Intent(context, AddClubActivity.class);
			startActivity(addClubIntent);
			break;
		case R.id.commentbtn:
			// An empty comment only shows a toast; any other text, including text made only of
			// spaces, is sent.
			String commenttxt = commentText.getText().toString();
			if (commenttxt.equals("")) {
				ToastUtils.showToast(context, "评论内容不能为空");
				break;
			}
			// 发送评论
			RequestNetworkComments(commenttxt);
			break;
		case R.id.clubLayout:
			// The tag is the club info set by refreshClubInfView; before any info arrives it is
			// null and the tap does nothing.
			S2CAppClubInfoBean bean = (S2CAppClubInfoBean) clubLayout.getTag();
			if (bean != null) {
				Intent clubInfoIntent = new Intent(context, CommunityInfoActivity.class);
				clubInfoIntent.putExtra("currentClubInfo", bean);
				clubInfoIntent.putExtra("type", 1);
				startActivityForResult(clubInfoIntent, REQUESCODE_SHOWINFO);
			}

			break;
		case R.id.rightBtn:
			// Each arrow moves the pager by one within 0 to imageViews.size() - 1; the move fires
			// onPageSelected, which reloads the club.
			int index2 = adViewPager.getCurrentItem();
			if (++index2 < imageViews.size()) {
				adViewPager.setCurrentItem(index2);
			}
			break;
		case R.id.leftBtn:
			int index = adViewPager.getCurrentItem();
			if (--index >= 0) {
				adViewPager.setCurrentItem(index);
			}
			break;
		case R.id.moreBtn:
			showClubList();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the next page load; mDataLock keeps it from overlapping a refresh.
	 */
	@Override
	public void OnLoadMore() {
		Lite.tasks.postRunnable(mDataRunnable_list);
	}

	/**
	 * Ends the pull indicator at once and clears the posts, then on the task runner resets the
	 * page to 1 under mDataLock and calls mDataRunnable_list.run() on that same thread. Taking the
	 * lock again inside run() works because Java monitors are reentrant.
	 */
	@Override
	public void OnRefresh() {
		circleListView.onRefreshComplete();
		contentList.clear();
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				synchronized (mDataLock) {
					dataPageIndex_list = 1;
					if (getActivity() != null) {
						// This clear is posted to the UI thread before the page loads, so it runs
						// ahead of makeNewData_list's append in the same queue.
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

	/**
	 * Shows every club in a four-column popup directly below the header grid. The grid and window
	 * are built from the view inflated on the first call and reused afterwards, while the dismiss
	 * listener is set again on each call.
	 */
	public void showClubList() {
		View menuView = LayoutInflater.from(context).inflate(R.layout.view_clublist, null);
		if (clubListGridView == null) {
			clubListGridView = (GridView) menuView.findViewById(R.id.clubGridViewList);
			clubListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					if (clubListWindow != null)
						clubListWindow.dismiss();
					// A popup pick works like a header-grid tap and also scrolls the header grid
					// to the picked club.
					dataPageIndex_list = 1;
					contentList.clear();
					communityCrcleAdapter.notifyDataSetChanged();
					ClubAdapter.ViewHolder holder = (ClubAdapter.ViewHolder) itemView.getTag();
					searchClubInfo(holder.clubBean);
					clubAdapter.setFocus(position);
					clubAdapter.notifyDataSetChanged();
					clubListView.setSelection(position);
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
		clubListWindow.setWidth(screenWidth);
		// The popup starts at the bottom edge of the header grid and fills the rest of the screen:
		// with a screen height of 1920, grid top 400 and grid height 160, it shows at y 560 with
		// height 1360.
		clubListWindow.setHeight(screenHeight - location[1] - clubListView.getHeight());
		clubMoreBtn.startAnimation(moreBtnAnim);
		clubListWindow.showAtLocation(clubListView, Gravity.TOP | Gravity.LEFT, location[0], location[1] + clubListView.getHeight());
	}

	private HeadAdapter headBGAdapter;

	/**
	 * Pages are the views in imageViews, added on instantiate and removed on destroy; the same
	 * objects act as page keys, so isViewFromObject compares identity, and no state is saved or
	 * restored.
	 */
	private class HeadAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * With an image name, the URL is the resource download base, a slash and that name, shown with
	 * the shared options; without one, the page gets the default background.
	 */
	public void loadHeadImage(ImageView img, S2CAppClubInfoBean clubInfo) {
		if (clubInfo.getClubimg() != null) {
			String filePathUrl = HttpService.getRes_download() + "/" + clubInfo.getClubimg();
			imageLoader.displayImage(UriForamt.formatUriHttp(filePathUrl), img, options);
		} else {
			img.setBackgroundResource(R.drawable.circle_bg);
		}
	}

	/**
	 * Sends the comment for currentContentId. On success, a local reply bean with the user's name,
	 * sid and the current time is appended to the stashed post's reply list and written back at
	 * indexId, so it shows without a reload; on failure only a toast appears.
	 */
	public void RequestNetworkComments(final String textConten) {
		if (!Lite.netWork.isNetworkAvailable()) {
			ToastUtils.showToast(context, getString(R.string.network_error));
		} else {
			loadComments(getSid(), currentContentId, textConten, new OnLoadNetWorkDataListener() {
				@Override
				public void loadOver(final boolean isOk, String json) {
					if (getActivity() == null) {
						return;
					}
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
								// A post with no replies yet gets a new list before the reply is
								// added.
								if (s2CAppGetContentBean.getClist() == null) {
									List<S2CAppGetReplysBean> list = new ArrayList<S2CAppGetReplysBean>();
									s2CAppGetContentBean.setClist(list);
								}
								s2CAppGetContentBean.getClist().add(s2CAppGetReplysBean);
								contentList.set(indexId, s2CAppGetContentBean);
								DialogUtils.getInstance().dismsiDialog();

								ToastUtils.showToast(context, getString(R.string.successcomment));
								communityCrcleAdapter.listMsg = contentList;
								communityCrcleAdapter.notifyDataSetChanged();
							} else {
								DialogUtils.getInstance().dismsiDialog();
								ToastUtils.showToast(context, getString(R.string.failedcomment));
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Called on the worker thread that made the request, so implementations post to the UI thread
	 * themselves.
	 */
	interface OnLoadNetWorkDataListener {
		public void loadOver(boolean isOk, String json);
	}

	public void loadComments(final String uid, final String contentId, final String textCotent,
			final OnLoadNetWorkDataListener onLoadNetWorkDataListener) {
		// Hides and clears the comment box on the calling thread, so this must be called from the
		// UI thread; onClick has already read the text by this point.
		hiddenCommentEditText();
		new Thread() {
			public void run() {
				super.run();
				// Without a login result the listener gets false and null. Offline, it hides
				// loadingLayout and shows a toast, and the listener is not called.
				if (getLoginResult() != null) {
					if (Lite.netWork.isNetworkAvailable()) {
						String json = IM.getInstance().sendCommentNew(context, getSid(), getLoginResult().getUserDetail().getLnam(), contentId,
								textCotent);
						if (json != null) {
							onLoadNetWorkDataListener.loadOver(true, json);
						} else {
							onLoadNetWorkDataListener.loadOver(false, json);
						}
					} else {
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingLayout.setVisibility(View.GONE);
								ToastUtils.showToast(context, getString(R.string.network_error));
							}
						});
					}
				} else {
					onLoadNetWorkDataListener.loadOver(false, null);
				}
			};
		}.start();

	}

	// 点赞发送网络请求
	private void RequestNetworkPraise(String contentID, final int textConten) {
		// Mode 1 appends a like by the current user to the stashed post; mode 2 removes that
		// user's like. Any other mode changes nothing on either outcome.
		sendPraise(getSid(), contentID, textConten, new OnLoadNetWorkDataListener() {
			@Override
			public void loadOver(final boolean isOk, String json) {
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isOk) {
							if (textConten == 1) {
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
								communityCrcleAdapter.listMsg = contentList;
								communityCrcleAdapter.notifyDataSetChanged();
							} else if (textConten == 2) {
								List<S2CAppGetMyPraiseBean> list = s2CAppGetContentBean.getPlist();
								if (list == null) {
									list = new ArrayList<S2CAppGetMyPraiseBean>();
								}
								// 移除当前用户自己的赞
								Iterator<S2CAppGetMyPraiseBean> iterator = list.iterator();
								// Stops after the first match, so only one like is removed even if
								// the list holds several by this user.
								while (iterator.hasNext()) {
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
								communityCrcleAdapter.listMsg = contentList;
								communityCrcleAdapter.notifyDataSetChanged();
							}

						} else {
							if (textConten == 1) {
								DialogUtils.getInstance().dismsiDialog();
								ToastUtils.showToast(context, getString(R.string.thumb_up_error));
							} else if (textConten == 2) {
								DialogUtils.getInstance().dismsiDialog();
								ToastUtils.showToast(context, getString(R.string.cancel_the_great_error));
							}
						}
					}
				});
			}
		});
	}

	// 发送点赞信息
	public void sendPraise(final String uid, final String contentId, final int code,
			final OnLoadNetWorkDataListener onLoadNetWorkDataListener) {
		// Same flow as loadComments without touching the comment box; when logged in but offline,
		// the listener is not called.
		new Thread() {
			public void run() {
				super.run();
				if (getLoginResult() != null) {
					if (Lite.netWork.isNetworkAvailable()) {
						String json = IM.getInstance().sendPraiseNew(context, getSid(), getLoginResult().getName(), contentId, code);
						if (json != null) {
							onLoadNetWorkDataListener.loadOver(true, json);
						} else {
							onLoadNetWorkDataListener.loadOver(false, json);
						}
					}
				} else {
					onLoadNetWorkDataListener.loadOver(false, null);
				}
			};
		}.start();

	}

	/**
	 * Adapter callbacks for the post rows; each one checks the network and then does its work on a
	 * background thread or through the helpers above.
	 */
	CommunityCrcleAdapter.OnButtonClickListener onButtonClickListener = new CommunityCrcleAdapter.OnButtonClickListener() {
		@Override
		public void onPraiseButtonClick(final S2CAppGetContentBean bean, final int index, final int state) {
			// The bean and index are stored before the request so the praise callback knows which
			// entry to update.
			s2CAppGetContentBean = bean;
			indexId = index;
			if (!Lite.netWork.isNetworkAvailable())
				ToastUtils.showToast(context, getString(R.string.network_error));
			else {
				// State 1 sends a like and state 2 cancels one; any other state does nothing.
				switch (state) {
				case 1:
					// 显示正在提交赞
					DialogUtils.getInstance().lloading(context, "正在提交赞...");
					RequestNetworkPraise(bean.getCid(), 1);
					break;
				case 2:
					// 显示取消赞...
					DialogUtils.getInstance().lloading(context, "正在取消赞...");
					RequestNetworkPraise(bean.getCid(), 2);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onCommentButtonClick(final S2CAppGetContentBean bean, int index) {
			s2CAppGetContentBean = bean;
			indexId = index;
			// Sets the target post, then opens the comment screen through the top-level fragment.
			currentContentId = bean.getCid();
			onClickTextViewRemindAdvancetime();
		}

		@Override
		public void onDeleteContent(final String contentId, final int index) {
			if (!Lite.netWork.isNetworkAvailable())
				ToastUtils.showToast(context, getString(R.string.network_error));
			else {
				// Asks for confirmation first, then deletes on a new thread and updates the list
				// on the UI thread.
				DialogBoxUtils.showAlert(context, getString(R.string.reminder), "是否删除该条信息？", new DialogBoxUtils.DialogCallback() {
					@Override
					public void callback(boolean isOK) {
						if (isOK) {
							DialogUtils.getInstance().loading(context, getString(R.string.deleting), true);
							new Thread() {
								@Override
								public void run() {
									final boolean isDeleteOK = IM.getInstance().deleteFriendCirleData(contentId);
									if (getActivity() == null) {
										return;
									}
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											DialogUtils.getInstance().cancelLoading();
											if (isDeleteOK) {
												ToastUtils.showToast(context, "删除成功");
												// index is the adapter position from when delete was
												// tapped; it is removed directly, so it must still
												// match contentList at that moment.
												contentList.remove(index);
												communityCrcleAdapter.listMsg = contentList;
												communityCrcleAdapter.notifyDataSetChanged();
											} else {
												ToastUtils.showToast(context, "删除失败");
											}
										}
									});
								};
							}.start();
						}
					}
				});
			}
		}

		@Override
		public void onCollectContent(final S2CAppGetContentBean bean, final int index) {
			if (!Lite.netWork.isNetworkAvailable())
				ToastUtils.showToast(context, getString(R.string.network_error));
			else {
				DialogUtils.getInstance().loading(context, getString(R.string.collecting), true);
				new Thread() {
					@Override
					public void run() {
						// On success the post is marked stored with 1 and written back at its
						// index so the row redraws.
						final boolean isOK = IM.getInstance().collectFriendCirleData(bean.getCid(), getSid());
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isOK) {
									DialogUtils.getInstance().cancelLoading();
									ToastUtils.showToast(context, "收藏成功");
									bean.setIsstored(1L);
									contentList.set(index, bean);
									communityCrcleAdapter.listMsg = contentList;
									communityCrcleAdapter.notifyDataSetChanged();
								} else {
									ToastUtils.showToast(context, "收藏失败");
								}
							}
						});
					};
				}.start();
			}
		}
	};

	/**
	 * Built once and reused. RGB_565 keeps no alpha and uses 2 bytes per pixel instead of the 4
	 * used by ARGB_8888.
	 */
	public DisplayImageOptions getOptions() {
		if (this.options != null) {
			return this.options;
		}
		DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
		optbuilder.cacheOnDisk(true);
		optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
		this.options = optbuilder.build();
		return this.options;
	}

	// 隐藏评论框
	public void hiddenCommentEditText() {
		// Hides the bar and the soft keyboard, then clears the text so the next comment starts
		// empty.
		commentLayout.setVisibility(View.GONE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
		}
		commentText.setText("");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// When the fragment becomes hidden, recycleAllBitmap is called on the post adapter; the
		// null check covers calls that arrive before onCreateView has built it.
		if (!isVisibleToUser && communityCrcleAdapter != null) {
			communityCrcleAdapter.recycleAllBitmap();
		}
		Lite.logger.v(TAG, "setUserVisibleHint: " + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Id of the current club, set by the pager, the grids, the club list and club info, and read
	 * when building requests and opening the publish screen.
	 */
	private String clubId;

	/**
	 * Called on beginCount's counting thread, not the UI thread.
	 */
	interface OnMethodRunListener {
		public void onMethodRunOver();
	}

	/**
	 * Walks up the parent chain to the top fragment; this fragment must have a parent fragment,
	 * since the first parent is dereferenced unchecked.
	 */
	private Fragment getRootFragment() {
		Fragment _fragment = getParentFragment();
		while (_fragment.getParentFragment() != null) {
			_fragment = _fragment.getParentFragment();
		}
		return _fragment;
	}

	private void onClickTextViewRemindAdvancetime() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CommentCircleActivity.class);
		// Started from the top fragment with request code 4, so the result goes to that fragment's
		// onActivityResult rather than to this one.
		this.getRootFragment().startActivityForResult(intent, 4);
	}

}
