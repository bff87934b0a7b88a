/*
 * Hosts a Cordova web view that shows the bundled life-university page and links it to native
 * header buttons, payment, video playback and live or replay screens. onCreate builds the header
 * and posts the stored credentials to the login endpoint on a background task, then loads the page
 * with the cached session id. The public methods switch to the UI thread, start native work, and
 * report back by loading javascript: URLs into appView. The state string set by setTitleL decides
 * which script each header button runs. The static Instance lets other screens reach this activity
 * and the replay list it fills.
 */
package com.calvetro.phonegap;

import com.calvetro.app.Config;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gensee.LivePlayActivity;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.Des3;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.newwork.model.NewWorkStuListBean;
import com.calvetro.pay.PayEndListener;
import com.calvetro.pay.ail.AilPay;
import com.calvetro.pay.wxpay.WeixinPay;
import com.calvetro.phonegap.ccplayvideo.MediaPlayActivity;
import com.calvetro.phonegap.lifelivebean.Datalist;
import com.calvetro.phonegap.lifelivebean.Huibo;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.support.view.LibToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LifeUniversityActivity extends BaseCordovaActivity implements
		OnTabSelectListener {
	/**
	 * Assigned in onCreate, so it holds the most recently created instance; playVideo, goLive,
	 * goHuibo and LifeUniversityHuiBoListActivity use it as their context or data source.
	 */
	public static LifeUniversityActivity Instance;
	private TextView tvTitle;
	private SegmentTabLayout fast_mesasge_tabbar;
	private LinearLayout linearLayout;

	private BroadcastReceiver receiver;
	BroadcastReceiver _videoreceiver;
	private TextView screen_img;// 这是搜索
	private TextView screen_tv;// 这是清空和提交
	/**
	 * Tab positions match onTabSelect: position 0 loads the on-demand course list and position 1
	 * loads the live course list.
	 */
	private String[] mTitles = { "我的点播课程", "我的直播课程" };
	public static final int GOTOPLAYVIDEO = 10086;

	/**
	 * Header mode used by both click handlers: "0" runs search, "1" or "11" runs the cart script,
	 * "2" runs clear-all, "3" runs submit, and any other value makes the buttons do nothing. It
	 * starts at "0" so the search button works before setTitleL is first called.
	 */
	private String state = "0";
	int index = 0;
	private List<Datalist> liveInfoArray = new ArrayList<Datalist>();
	/**
	 * Shared by goLive and goHuibo: each call resets it to false, its background task sets it to
	 * true, and the UI step that follows reads it.
	 */
	private boolean isnetLiveInfo = false;

	private List<Huibo> huiboInfoArray = new ArrayList<Huibo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call has to come
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		super.onCreate(savedInstanceState);
		Instance = this;
		View mHeaderView = getLayoutInflater().inflate(
				R.layout.activity_life_university, null);
		tvTitle = (TextView) mHeaderView.findViewById(R.id.title_tv);
		tvTitle.setText("生命大学");
		fast_mesasge_tabbar = (SegmentTabLayout) mHeaderView
				.findViewById(R.id.fast_mesasge_tabbar);
		fast_mesasge_tabbar.setTabData(mTitles);
		fast_mesasge_tabbar.setVisibility(View.GONE);
		fast_mesasge_tabbar.setOnTabSelectListener(this);
		screen_img = (TextView) mHeaderView.findViewById(R.id.screen_img);
		screen_img.setBackgroundResource(R.drawable.im_search_lib);
		screen_img.setVisibility(View.VISIBLE);
		screen_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ("0".equals(state)) {
					appView.loadUrl("javascript:Search()");
				} else if ("1".equals(state) || "11".equals(state)) {
					appView.loadUrl("javascript:goodsdetailvue.gobuycart()");
				}
			}
		});

		screen_tv = (TextView) mHeaderView.findViewById(R.id.screen_tv);
		screen_tv.setVisibility(View.GONE);
		screen_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ("2".equals(state)) {
					appView.loadUrl("javascript:buycartvue.deleteall()");
				} else if ("3".equals(state)) {
					appView.loadUrl("javascript:submitcommentvue.submitcomment()");
				}
			}
		});

		setContentView(mHeaderView);
		mHeaderView.findViewById(R.id.layoutback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						appView.loadUrl("javascript:goback()");
					}
				});
		// init() runs and the web view is added to body_container only when no appView exists yet,
		// so the view is never added twice.
		if (appView == null) {
			init();
			linearLayout = (LinearLayout) mHeaderView
					.findViewById(R.id.body_container);
			linearLayout.addView(appView.getView());
		}

		DialogUtils.getInstance().lloading(LifeUniversityActivity.this,
				"正在加载...");
		// The network call runs off the UI thread. The UI step is posted after the try block, so
		// the dialog closes and the page loads whether the login request succeeds or throws.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try {
					// The cached username and password are passed through Des3.decode and then
					// sent together with the platform's iiprefix.
					String enUser = Des3.decode(Lite.tableCache
							.readString("_username_INDEX"));
					String enPwd = Des3.decode(Lite.tableCache
							.readString("_userpwd_INDEX"));
					PlatfromItem platfromItem = PlatfromCompat.data();
					jsonObject.put("username", enUser);
					jsonObject.put("userpwd", enPwd);
					jsonObject.put("iiprefix",
							platfromItem.getIiprefix());
					byte[] _bytes = Lite.http.postJSON2(
							courseServer() + "frontuser/login.rest",
							jsonObject.toString());
					String result = new String(_bytes);
					StringCompat.isNotNull(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						LoginResult loginResult = (LoginResult) Lite.tableCache
								.readObject("_user_login");
						// If no LoginResult is cached, userid stays null and string concatenation
						// puts the text "null" into the page URL.
						String userid = null;
						if (loginResult != null) {
							userid = loginResult.getSid();
						}
						loadUrl("file:///android_asset/wwwLifeUniversity/index.html?userid="
								+ userid);
					}
				});

			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	public void setTitleL(final String title, final String _state) {
		LifeUniversityActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This title switches the header to tab mode. It selects tab 0, loads the course
				// list, and hides the other header items. state is left unchanged in this branch.
				if ("我购买的课程".equals(title)) {
					fast_mesasge_tabbar.setVisibility(View.VISIBLE);
					fast_mesasge_tabbar.setCurrentTab(0);

					appView.loadUrl("javascript:courselistvue.gettypecourse(2,'course')");

					screen_img.setVisibility(View.GONE);
					screen_tv.setVisibility(View.GONE);
					tvTitle.setVisibility(View.GONE);
				} else {
					fast_mesasge_tabbar.setVisibility(View.GONE);
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setText(title);

					// state is set before the buttons are shown, so a click always runs the script
					// that matches the icon being displayed.
					state = _state; // 特殊处理 清空和提交
					if ("0".equals(_state)) {
						screen_img.setVisibility(View.VISIBLE);
						screen_img.setBackgroundResource(R.drawable.im_search_lib);
						screen_tv.setVisibility(View.GONE);
					} else if ("1".equals(_state)) {
						screen_img.setVisibility(View.VISIBLE);
						screen_img.setBackgroundResource(R.drawable.shopping_cart);
						screen_tv.setVisibility(View.GONE);
					} else if ("2".equals(_state)) {
						screen_img.setVisibility(View.GONE);
						screen_tv.setText("清空");
						screen_tv.setVisibility(View.VISIBLE);
					} else if ("3".equals(_state)) {
						screen_img.setVisibility(View.GONE);
						screen_tv.setText("提交");
						screen_tv.setVisibility(View.VISIBLE);
					} else if ("11".equals(_state)) {
						screen_img.setVisibility(View.VISIBLE);
						screen_img.setBackgroundResource(R.drawable.gobuy_cart);
						screen_tv.setVisibility(View.GONE);
					} else {
						screen_img.setVisibility(View.GONE);
						screen_tv.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	protected void createViews() {

		// The web view gets the fixed id 100 and fills its parent. A background color is applied
		// only when the BackgroundColor preference exists.
		appView.getView().setId(100);
		appView.getView().setLayoutParams(
				new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor",
					Color.BLACK);
			// Background color for the main app
			appView.getView().setBackgroundColor(backgroundColor);
		}
		appView.getView().requestFocusFromTouch();

	}

	public void payZfb(final String payid, final String price,
			final String name) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The payment result comes back through PayEndListener and is passed on to payEnd,
				// which reports it to the page.
				AilPay ailPay = new AilPay(LifeUniversityActivity.this,
						new PayEndListener() {
							@Override
							public void endPay(String type) {
								payEnd(type);
							}
						});
				ailPay.pay(payid, price, name);
			}
		});

	}

	public void wxPay(final String payid, final String price, final String name) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("LifeUniversityActivity");
				// A new receiver is registered on every call. The first "LifeUniversityActivity"
				// broadcast passes its "type" extra to payEnd, and then the receiver unregisters
				// itself. A later call overwrites the field, so only the newest receiver is
				// referenced.
				receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if (receiver != null) {
							String action = intent.getAction();
							if ("LifeUniversityActivity".equals(action)) {
								String type = intent.getStringExtra("type");
								payEnd(type);
								unregisterReceiver(receiver);
							}
						}
					}
				};
				registerReceiver(receiver, intentFilter);
				WeixinPay weixinPay = new WeixinPay();
				weixinPay.startpay(LifeUniversityActivity.this, price, name,
						payid);
			}
		});
	}

	public void payEnd(String type) {
		// Only the exact string "1" counts as success; null or any other value reports '0' to the
		// page.
		if ("1".equals(type)) { // //type 1 支付成功 0 支付失败
			appView.loadUrl("javascript:setpaystate('1')");
		} else {
			appView.loadUrl("javascript:setpaystate('0')");
		}
	}

	public void playVideo( final String videoId, final int type,
			final int lasttime, final String classid, final String courseId,final String title) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MediaPlayActivity.buildIntent(LifeUniversityActivity.Instance,
						 videoId, type, lasttime, classid, courseId,title);
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("LifeUniversityActivity_video");
				_videoreceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						try {
							if (_videoreceiver != null) {
								String action = intent.getAction();
								if ("LifeUniversityActivity_video"
										.equals(action)) {
									int type = intent.getIntExtra(
											"isPlayEndtype", 0);
									appView.loadUrl("javascript:resetdirect()");

									// isPlayEndtype defaults to 0 when the extra is missing. For
									// any other value the receiver stays registered, so
									// resetdirect() runs again on each later broadcast.
									if (type == 0) {
										unregisterReceiver(_videoreceiver);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				registerReceiver(_videoreceiver, intentFilter);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any requestCode that returns RESULT_OK triggers gobuy() on the page.
		if (resultCode == RESULT_OK) {
			appView.loadUrl("javascript:gobuy()");
		}
	}

	@Override
	public void onTabSelect(int position) {
		// Records the tab position. The scripts receive true as a third argument, which the
		// initial load in setTitleL does not pass.
		index = position;
		if (position == 0) {
			appView.loadUrl("javascript:courselistvue.gettypecourse(2,'course',true)");
		} else {
			appView.loadUrl("javascript:courselistvue.getmylivelist(2,'live',true)");
		}
	}

	@Override
	public void onTabReselect(int position) {
	}

	public void goLive(final String id) {
		// The list is cleared on the calling thread before the task starts. The background task
		// then fills it, and the UI step reads it.
		liveInfoArray.clear();
		isnetLiveInfo = false;
		DialogUtils.getInstance().lloading(this, "正在获取直播间信息...");
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try {
					// Requests only the first page, with at most 30 rooms; only entry 0 is used
					// later.
					jsonObject.put("curpage", 1);
					jsonObject.put("pagesize", 30);
					jsonObject.put("courseBodyId", id);
					byte[] _bytes = Lite.http.postJSON2(
							courseServer() + "classroom/query.rest",
							jsonObject.toString());
					String result = new String(_bytes);
					if (StringCompat.isNotNull(result)) {
						Previewworkresultbean<NewWorkStuListBean<Datalist>> resultBean = JSON
								.parseObject(
										_bytes,
										new TypeReference<Previewworkresultbean<NewWorkStuListBean<Datalist>>>() {
										}.getType());
						List<Datalist> _array = resultBean.getData()
								.getDataList();
						if (_array != null && _array.size() > 0) {
							liveInfoArray.addAll(_array);
							isnetLiveInfo = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						if (isnetLiveInfo) {
							Intent intent = new Intent(Instance,
									LivePlayActivity.class);
							intent.putExtra("studentClientToken",
									liveInfoArray.get(0)
											.getStudentClientToken());
							intent.putExtra("genseeName", liveInfoArray.get(0)
									.getGenseeName());
							String StudentJoinUrl = liveInfoArray.get(0)
									.getStudentJoinUrl();
							// homeNum is the last eight characters of the join URL. For example, a
							// 40-character URL gives substring(32, 40). The URL must have at least
							// eight characters, or substring throws.
							String _fan = StudentJoinUrl.substring(
									StudentJoinUrl.length() - 8,
									StudentJoinUrl.length());
							intent.putExtra("homeNum", _fan);
							startActivity(intent);
						} else {
							LibToastUtils.showToast(Instance, "获取直播间信息失败");
						}
					}
				});
			}

		});
	}

	/**
	 * 课程服务器：config.properties 的 course_server 配置时使用配置的地址
	 */
	private static String courseServer() {
		// Uses the course_server setting when Config exists and the value is non-empty; otherwise
		// the built-in default address is used.
		String _server = Config.getInstance() != null ? Config.getInstance().getVar("course_server", null) : null;
		return _server != null && _server.length() > 0 ? _server : "http://course.example/";
	}

	/**
	 * Returns the field itself rather than a copy, so the replay list screen reads exactly what
	 * goHuibo stored.
	 */
	public List<Huibo> getHuiboInfoArray() {
		return huiboInfoArray;
	}

	public void goHuibo(final String id) {
		huiboInfoArray.clear();
		isnetLiveInfo = false;
		DialogUtils.getInstance().lloading(this, "正在获取直播间信息...");
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("courseBodyId", id);
					byte[] _bytes = Lite.http.postJSON2(
							courseServer() + "classroom/getCourseWaresByCourseBodyId.rest",
							jsonObject.toString());
					String result = new String(_bytes);
					if (StringCompat.isNotNull(result)) {
						Previewworkresultbean<List<Huibo>> resultBean = JSON
								.parseObject(
										_bytes,
										new TypeReference<Previewworkresultbean<List<Huibo>>>() {
										}.getType());
						List<Huibo> _array = resultBean.getData();
						if (_array != null && _array.size() > 0) {
							huiboInfoArray.addAll(_array);
							isnetLiveInfo = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						// The list size is checked as well as the flag before the list screen
						// opens; otherwise a toast says the video has not been recorded.
						if (isnetLiveInfo && huiboInfoArray.size() > 0) {
							Intent intent = new Intent(Instance,
									LifeUniversityHuiBoListActivity.class);
							startActivity(intent);
						} else {
							LibToastUtils.showToast(Instance, "当前视频未录制");
						}
					}
				});
			}

		});
	}
}
