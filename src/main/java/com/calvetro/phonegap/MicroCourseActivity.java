/*
 * Hosts a Cordova web view that shows the wwwMicroCourse asset page, building its query string
 * from the cached login, the platform API address and the current user's role. onCreate wires the
 * header, adds the web view into the body container and loads the page. For parents, initChildData
 * picks the first cached child and, when there are several, shows a selector whose popup rebuilds
 * the child list and switches the page by a JavaScript call. setTitle and visible change the
 * header from any thread by posting to the UI thread, and the static Instance lets callers reach
 * the latest activity.
 */
package com.calvetro.phonegap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.view.HelpTipsDialogBox;
import com.calvetro.view.HelpTipsDialogBox.OnConfirmButtonClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MicroCourseActivity extends BaseCordovaActivity implements
		OnClickListener {

	/**
	 * Latest created activity, overwritten in each onCreate; the back listener and setTitle close
	 * the screen through it.
	 */
	public static MicroCourseActivity Instance = null;
	private LoginResult loginResult;
	private TextView tvTitle = null;
	private LayoutInflater inflater;
	private RelativeLayout helpTips;
	private HelpTipsDialogBox helpTipsDialogBox;
	/**
	 * Role sent as the page's type parameter: set to student or teacher in onCreate, and forced to
	 * student in initChildData for parents.
	 */
	String type = "";
	private PlatfromItem platfromItem;
	/**
	 * Request code for the experience screen; onActivityResult reacts only to this code.
	 */
	final int REQUEST_CODE = 1;
	/**
	 * Id of the child whose data the page shows; starts as the first cached child and changes when
	 * one is picked in the selector popup.
	 */
	public String childSid;
	TextView childScreening;
	private TextView childNameTV;
	/**
	 * Child selector popup; null until one is built and again after onClick dismisses it.
	 */
	PopupWindow plusPopWindow;
	/**
	 * Cache key of the child list read by initChildData, setTitle and ShowMainPop.
	 */
	private final String formalChildListKey = "formalChildList";
	private LinearLayout linearLayout;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes before
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		Instance = this;
		loginResult = (LoginResult) Lite.tableCache
				.readObject("_user_login");

		View view = getLayoutInflater().inflate(
				R.layout.activity_school_master, null);
		tvTitle = (TextView) view.findViewById(R.id.title_tv);
		setContentView(view);
		// The statistics call runs as a posted task rather than inside onCreate, and any exception
		// it throws is only printed.
		Lite.tasks.postRunnable(new Runnable() {
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("微课");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		view.findViewById(R.id.layoutback).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// When the web view has history, the page's returnhome function handles
						// back inside the page; only otherwise is the activity closed.
						if (appView.canGoBack()) {
							appView.loadUrl("javascript:returnhome()");
						} else {
							Instance.finish();
						}
					}
				});

		// The web view is created once: init builds it, and it is then placed inside the layout's
		// body container.
		if (super.appView == null) {
			super.init();
			linearLayout = (LinearLayout) view.findViewById(R.id.body_container);
			linearLayout.addView(super.appView.getView());
		}
		tvTitle.setText("微课");
		// When no platform item is available, none of the branches below load a page.
		platfromItem = PlatfromCompat.data();
		childScreening = (TextView) view.findViewById(R.id.screen_tv);
		childScreening.setOnClickListener(this);
		childScreening.setVisibility(View.GONE);
		childNameTV = (TextView) view.findViewById(R.id.name_tv);
		childNameTV.setVisibility(View.GONE);
		// Only teachers get the help tips button wired and made visible.
		if (UserType.getInstance().isStudent()) {
			type = "student";
		} else if (UserType.getInstance().isTeacher()) {
			type = "teacher";
			helpTips = (RelativeLayout) findViewById(R.id.show_help_tips);
			helpTips.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					showHelpTipsDialog();
				}
			});
			helpTips.setVisibility(View.VISIBLE);
		}
		// Stays empty when no login is cached, so the page then receives an empty userid.
		String userid = "";
		if (loginResult != null) {
			userid = loginResult.getSid();
		}
		if (UserType.getInstance().isTeacher()) {
			String roomState = "1";
			if (platfromItem != null) {
				loadUrl("file:///android_asset/wwwMicroCourse/index.html?type="
						+ type + "&userid=" + userid + "&api="
						+ platfromItem.getInterfaceurl_java() + "&state="
						+ roomState);
			}

		} else if (UserType.getInstance().isStudent()) {

			String roomState;
			// Function type 4 value 2 maps to state 2 and any other value to 1; value 3 also opens
			// the experience screen after the page is loaded.
			if (UserType.getInstance().getUserFunctionType(4) == 2) {
				roomState = "2";
			} else {
				roomState = "1";
			}
			if (platfromItem != null) {
				loadUrl("file:///android_asset/wwwMicroCourse/index.html?type="
						+ type + "&userid=" + userid + "&api="
						+ platfromItem.getInterfaceurl_java() + "&state="
						+ roomState);
			}
			if (UserType.getInstance().getUserFunctionType(4) == 3) {
				Intent intenttalent = new Intent();
				intenttalent.setClassName(MicroCourseActivity.this,"com.calvetro.iischool.ExperenceActivity");
				// A RESULT_OK reply from this screen is handled in onActivityResult.
				startActivityForResult(intenttalent, REQUEST_CODE);

			}
		} else if (UserType.getInstance().isParent()) {
			// Parents load the page through initChildData, which sends a child id instead of the
			// login id.
			initChildData();
		}

	}

	/**
	 * Builds the dialog on first use and reuses it afterwards, setting a new confirm listener on
	 * each call. Confirming cancels the dialog and opens the help and feedback screen; declining
	 * cancels and dismisses it.
	 */
	private void showHelpTipsDialog() {
		if (helpTipsDialogBox == null) {
			helpTipsDialogBox = new HelpTipsDialogBox(this, "精品微课，随时可学",
					"\t\t\t\t平台提供海量同步精品微课，满足学生学习需求。微课内容覆盖多个教材版本全科的知识点，为学生巩固知识点、提升成绩提供了强有力的支撑。",
					R.style.defaultTheme);
		}
		helpTipsDialogBox
				.setOnConfirmButtonClickListener(new OnConfirmButtonClickListener() {
					@Override
					public void onConfirmClick(boolean isConfirm) {
						helpTipsDialogBox.cancel();
						if (isConfirm) {
							Intent intent = new Intent();
							intent.setClassName(
									MicroCourseActivity.this,
									"com.calvetro.iischool.ui.HelpAndFeedbackActivity");
							startActivity(intent);
						} else {
							helpTipsDialogBox.dismiss();
						}
					}
				});
		helpTipsDialogBox.show();
	}

	/**
	 * Reads the cached child list; with no children only a toast is shown and no page is loaded.
	 * Otherwise the first child becomes childSid, and the selector and name label appear only when
	 * there are at least two. A package type of 2 for that child gives state 0 and anything else
	 * gives 1, unlike the student branch where 2 gives state 2.
	 */
	private void initChildData() {
		@SuppressWarnings("unchecked")
		List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache
		.readObject(formalChildListKey);
		
		 if (chiledList != null && chiledList.size() > 0) {
			childSid = chiledList.get(0).getChildid();
			if (chiledList.size() > 1) {
				childScreening.setVisibility(View.VISIBLE);
				childScreening.setOnClickListener(this);
				childNameTV.setVisibility(View.VISIBLE);
				if (chiledList.get(0).getChildname() != null) {
					childNameTV.setText(chiledList.get(0)
							.getChildname());
				}
			}
			String childState;
			if (UserType.getInstance().childPackageType(childSid, 4) == 2) {
				childState = "0";
			} else {
				childState = "1";
			}
			// The page is loaded in student mode with the child's id as userid.
			type = "student";
			if (platfromItem != null) {
				loadUrl("file:///android_asset/wwwMicroCourse/index.html?type="
						+ type + "&userid=" + childSid + "&api="
						+ platfromItem.getInterfaceurl_java() + "&state="
						+ childState);
			}
		 } else {
			LibToastUtils.showToast(this, "获取孩子信息失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			// A successful result from the experience screen opens TaoCanActivity and closes this
			// one.
			case RESULT_OK:
				Intent intenttalent = new Intent();
				intenttalent.setClassName(MicroCourseActivity.this,"com.calvetro.phonegap.TaoCanActivity");
				startActivity(intenttalent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts its work to the UI thread, so it can be called from any thread. State 1 sets the title
	 * and, for parents with more than one cached child, shows the selector and name label again;
	 * any other state sets the title and then finishes the activity held in Instance.
	 */
	public void setTitle(final String title, final int state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (tvTitle != null) {
					tvTitle.setText(title);
				}
				if (1 == state) {
					if (UserType.getInstance().isParent()) {
						@SuppressWarnings("unchecked")
						List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache
						.readObject(formalChildListKey);
						if (chiledList != null && chiledList.size() > 1) {
							if (childScreening != null) {
								childScreening.setVisibility(View.VISIBLE);
							}
							if (childNameTV != null) {
								childNameTV.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					MicroCourseActivity.Instance.finish();
				}
			}
		});
	}

	/**
	 * Replaces Cordova's view setup: the web view gets id 100 and fills its parent, and the
	 * BackgroundColor preference is applied only when it exists, so the black default is not
	 * reached.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void createViews() {
		super.appView.getView().setId(100);
		super.appView.getView().setLayoutParams(
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor",
					Color.BLACK);

			// Background of activity:
			appView.getView().setBackgroundColor(backgroundColor);

		}
		appView.getView().requestFocusFromTouch();
	}

	/**
	 * Only the child selector is handled: a tap closes the popup when it is showing and otherwise
	 * builds a fresh one.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.screen_tv) {
			if (plusPopWindow != null && plusPopWindow.isShowing()) {
				plusPopWindow.dismiss();
				plusPopWindow = null;
			} else {
				ShowMainPop(MicroCourseActivity.this, inflater,
						v);
			}
		}

	}

	/**
	 * Rebuilds the list from the cache on each call. Each child adds a 1-pixel divider and a label
	 * pop_width wide; the last row gets the bottom background, the first the top one, and the rest
	 * the middle one, so a lone child gets the bottom one because the last-row check runs first.
	 */
	public void ShowMainPop(View.OnClickListener onClickListener,
			LayoutInflater inflater, View parent) {
		View menu = getLayoutInflater().inflate(R.layout.child_select_dialog,
				null);
		final LinearLayout layoutMain = (LinearLayout) menu
				.findViewById(R.id.layout_main);
		TextView allChild = (TextView) menu.findViewById(R.id.all_child);
		allChild.setVisibility(View.GONE);
		@SuppressWarnings("unchecked")
		final List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache
				.readObject(formalChildListKey);
		int width = (int) this.getResources().getDimension(R.dimen.pop_width);
		for (int i = 0; i < chiledList.size(); i++) {
			String name = chiledList.get(i).getChildname();
			String sid = chiledList.get(i).getChildid();
			final int index = i;
			final View childLine = View
					.inflate(this, R.layout.child_item_line, null);
			final TextView childTV = (TextView) View.inflate(this,
					R.layout.child_item_textview, null);
			LinearLayout.LayoutParams _paramsLine = new LinearLayout.LayoutParams(
					width, 1);
			layoutMain.addView(childLine, _paramsLine);
			LinearLayout.LayoutParams _paramsTV = new LinearLayout.LayoutParams(
					width, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutMain.addView(childTV, _paramsTV);
			if (index == chiledList.size() - 1) {
				childTV.setBackgroundResource(R.drawable.bottom_popwindow_item_bg);
			} else if (index == 0) {
				childTV.setBackgroundResource(R.drawable.top_popwindow_item_bg);
			} else {
				childTV.setBackgroundResource(R.drawable.popwindow_item_bg);
			}

			if (StringCompat.isNotNull(name)) {
				childTV.setText(name);
			}
			if (StringCompat.isNotNull(sid)) {
				// The child id is kept as the label's tag so the click handler can match the label
				// back to its list entry.
				childTV.setTag(sid);
			}
			childTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (plusPopWindow != null && plusPopWindow.isShowing()) {
						plusPopWindow.dismiss();
						plusPopWindow = null;
					}
					// The loop finds the picked child; showpage is then called once, with that child.
					for (int j = 0; j < chiledList.size(); j++) {
						if (chiledList.get(j).getChildid()
								.equals(childTV.getTag())) {
							childSid = chiledList.get(j).getChildid();
							childNameTV.setText(chiledList.get(j)
									.getChildname());
						}
					}
					// Same mapping as initChildData: package type 2 gives state 0, any other value
					// gives 1.
					String childState;
					if (UserType.getInstance().childPackageType(
							childSid, 4) == 2) {
						childState = "0";
					} else {
						childState = "1";
					}

					// Switches the child inside the loaded page without reloading it; for example,
					// child id 12 with state 1 runs showpage('12','1').
					appView.loadUrl("javascript:showpage('" + childSid
							+ "','" + childState + "')");

				}
			});
		}
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Measuring with zero specs, which is unspecified mode, yields the menu's natural size,
		// and that size becomes the popup size.
		menu.measure(0, 0);
		plusPopWindow = new PopupWindow(menu, menu.getMeasuredWidth(),
				menu.getMeasuredHeight());
		AutoSize.make(720, 1280, screenWidth, screenHeight, 200, 335);
		plusPopWindow.setFocusable(true);
		plusPopWindow.setBackgroundDrawable(new BitmapDrawable());
		plusPopWindow.setOutsideTouchable(true);
		int xoff = plusPopWindow.getWidth() / 2 - parent.getWidth() / 2;
		int yoff = parent.getHeight() / 2;

		plusPopWindow.update();
		// The x offset moves the popup left so its right edge sits 30 pixels past the anchor's
		// right edge: a 200-wide popup under an 80-wide anchor gets -90. The y offset drops it a
		// further half of the anchor's height below the anchor.
		plusPopWindow.showAsDropDown(parent, -(plusPopWindow.getWidth()
				- parent.getWidth() - 30), yoff);

	}

	/**
	 * Hides the child selector and name label on the UI thread.
	 */
	public void visible() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (childScreening != null) {
					childScreening.setVisibility(View.GONE);
				}
				if (childNameTV != null) {
					childNameTV.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start and end are paired through onResume and onPause under the same page
		// name.
		MobclickAgent.onPageStart("PageMicroVideo");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageMicroVideo");
	}

}
