/*
 * Runs the notice home screen: a pager of received, sent, scheduled and draft notice lists, plus a
 * separate list of organisation notices that can replace the pager. onCreate works out the user's
 * role, and that role decides which pages exist and which notice-type filters each page offers.
 * Loading runs on Lite.tasks background jobs that post JSON requests (or read the disk cache when
 * offline), then hand parsed items back through runOnUiThread to the shared lists and their
 * adapters. The paging counters, viewPageIndex, noticeType and noticeStatus are shared state: the
 * refresh, load-more and parse methods all read and write them, so they must be set before a load
 * starts.
 */
package com.calvetro.app.notice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.SessionManager;
import com.welridex.model.chat.entity.SessionItem;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.DataOrEnty;
import com.lidroid.xutils.util.HttpResult;
import com.lidroid.xutils.util.SharedPreferencesUtil;
import com.calvetro.Interpolator.PowIn5Interpolator;
import com.calvetro.Interpolator.SwinInInterpolator;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.notice.adapter.MechanismListViewAdapter;
import com.calvetro.app.notice.adapter.NoticeNewAdapter;
import com.calvetro.app.notice.adapter.NoticeNewLaterAdapter;
import com.calvetro.app.notice.enty.MechanismNoticeListItemEnty;
import com.calvetro.app.notice.enty.NoticeNewItemEnty;
import com.calvetro.app.notice.enty.NoticeTypeEnty;
import com.calvetro.app.notice.enty.NoticecountEnty;
import com.calvetro.app.notice.interfaces.NoticePopOnClick;
import com.calvetro.app.notice.net.MechanismNoticeNetWork;
import com.calvetro.app.notice.net.NoticeNetWork;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.lib_tools.R;
import com.calvetro.lib_tools.dialog.NoticeDialog;
import com.calvetro.support.view.RefreshListView;
import com.calvetro.view.HelpTipsDialogBox;
import com.umeng.analytics.MobclickAgent;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * The activity is itself the click, item-click, long-click, load-more, refresh and toggle listener
 * for every notice list and is passed to the adapters, so a single onClick dispatches on view id
 * for both toolbar buttons and buttons inside list rows.
 */
public class NoticeViewPageHome extends ToolsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemLongClickListener {

	String TAG = "NoticeViewPageHome";
	boolean isParent;
	boolean isSend;

	LoginResult loginResult;

	/**
	 * For a parent with more than one child, onCreate rebuilds this list so index 0 is a synthetic
	 * "全部" entry whose id is all child ids joined by commas, followed by the real children;
	 * studentIndex indexes into this rebuilt list.
	 */
	List<ChildDetail> _formalChildListThem = new ArrayList<ChildDetail>();
	boolean isTerarch;

	RelativeLayout layoutback, toolbar;
	CheckBox title_checkbox;
	Button send_notice_img;
	/**
	 * offset and bmpW are computed in onCreate but then only feed a Matrix that is never applied
	 * to a view; bmpW is overwritten with half the screen width, so offset always works out to
	 * zero (screen 1080 gives bmpW 540 and offset (540 - 540) / 2 = 0).
	 */
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;
	TextView title, toblayout, toblayoutSend;
	ImageView screen_img;
	LinearLayout btn_send_work_layout;
	ImageView btn_send_schoolnotification_imgview, btn_send_classnotification_imgview, btn_send_work_imgview;
	LinearLayout send_schoolnotification_layout, send_classnotification_layout;
	NoticeParentPopWindow noticeParentPopWindow = null;
	ArrayList<NoticeTypeEnty> noticeTypeEntyArrayList = new ArrayList<>();
	ArrayList<NoticeTypeEnty> noticeTypeEntyArrayListSend = new ArrayList<>();
	RadioGroup radiogroup;
	RadioButton received_notice_radbt, issued_notice_radbt, ready_notice_radbt, drafts_notice_radbt;
	LinearLayout radiogroup_lout;
	/**
	 * Current filter; its type list is sent as "noticetypes" in every received and sent request,
	 * so changing it and then calling onRefresh is how a filter choice takes effect.
	 */
	NoticeTypeEnty noticeType = new NoticeTypeEnty();
	ChildDetail studentEnty = new ChildDetail();
	/**
	 * Parallel arrays: each label pairs with the code at the same index, and these are the same
	 * codes that onCreate puts into the NoticeTypeEnty filters, e.g. "作业通知" pairs with 40.
	 */
	String[] types = { "全部通知", "家长通知", "教师通知", "班级通知", "作业通知", "成绩通知", "评语通知", "其它通知" };
	int[] typesCode = { 0, 10, 20, 30, 40, 50, 60, 70 };
	ArrayList<String> typelist = new ArrayList<>();
	ArrayList<String> typeCodelist = new ArrayList<>();
	/**
	 * Logical page: 0 received, 1 sent, 2 scheduled, 3 drafts. It is not the pager position,
	 * because the plain school-admin pager has no received page and so its positions are one
	 * lower.
	 */
	int viewPageIndex = 0;
	MyOnPageChangeListener myOnPageChangeListener;
	LinearLayout nodata_layout_use;
	LinearLayout anmition_layout;
	private ViewPager viewPager;
	RelativeLayout nodata_layout, nodata_layout_send, nodata_layout_sendlaste, sdraft_nodata_layout;
	RefreshListView mListView, mListViewSend, mechanismListView, sdraftListview, sendlaterListView;
	/**
	 * currentPage and totalPage page the received list; the *send pair is shared by the sent and
	 * scheduled lists. Both start at 1 and are reset to 1 on every refresh.
	 */
	private int totalPage = 1, currentPage = 1, totalPagesend = 1, currentPagesend = 1;
	/**
	 * Compared with the size of the received list to decide whether load-more is finished;
	 * totalRecordsend does the same for the sent and scheduled lists.
	 */
	private int totalRecord;
	private int totalRecordsend;
	List<NoticeNewItemEnty> noticeSendArraylist = new ArrayList<>();
	List<NoticeNewItemEnty> noticeAcceptArraylist = new ArrayList<>();
	List<NoticeNewItemEnty> sendlaterArraylist = new ArrayList<>();
	List<NoticeNewItemEnty> sdraftNoticeArraylist = new ArrayList<>();
	NoticeNewAdapter mErrorWorkAdapter, noticeAdapterSend, sdraftNoticeAdapterSend;
	NoticeNewLaterAdapter sendlaterAdapter;
	RelativeLayout viewPager_relativelaout, mechanismwebLayout;
	LayoutInflater inflater;
	boolean isParentOrStudent = false;
	boolean showOnlyMyStatus = false;
	String mUid = null;
	NoticecountEnty noticecountEnty;
	private ArrayList<View> pageview;
	ToggleButton mToggleButton;
	Button _qucikcolseButon;
	/**
	 * Stays -1 until the role chain in onCreate assigns one of the codes below; a member is also
	 * given STUDENT_CODE.
	 */
	int RoleType = -1;
	private final int SCHOOLADMIN_TERARCH_CODE = 1;
	private final int SCHOOLADMIN_CODE = 2;
	private final int TERARCH_CODE = 3;
	private final int PARENTS_CODE = 4;
	private final int STUDENT_CODE = 5;
	private final int SCHOOLADMIN_PARENTS_CODE = 6;
	int studentIndex = 0;
	NoticeScreenPopWindowActivity noticeScreenPopWindowActivity;
	/**
	 * Request code for the experience screen opened from initData; onActivityResult treats an OK
	 * result with this code as the tapped organisation notice having been read.
	 */
	final int REQUEST_CODE = 1;
	NoticeScreenPopWindowActivity noticeParentNotStudentPopWindow;
	boolean islater = false;

	/**
	 * Starts this screen from any context; onCreate may still redirect at once to
	 * ObsoleteNoticeHomeActivity.
	 */
	public static void openNoticeViewPageHome(Context context) {
		Intent intent = new Intent(context, NoticeViewPageHome.class);
		context.startActivity(intent);
	}

	private HelpTipsDialogBox helpTipsDialogBox;
	private RelativeLayout helpTips;
	private PopupWindow quickPopupWindow;
	boolean isClassNotice = false;
	/**
	 * Request codes for the publish screens and the draft editor; any of them returning RESULT_OK
	 * reloads the current page.
	 */
	private final int RESULT_SEND_OK = 101;
	private final int RESULT_SDRAFT_OK = 102;
	private final int RESULT_Sdraft_OK = 189;
	ArrayList<MechanismNoticeListItemEnty> mechanismNoticeListItemEntyArrayList = new ArrayList<>();
	MechanismListViewAdapter mechanismListViewAdapter;
	TextView iishool_notice_tv, mechanism_notice_tv;
	PopupWindow mechanismPopWindow;
	boolean isIishoolAdmin = false;
	/**
	 * true while the school notice pager is shown and false while the organisation list is shown;
	 * onRefresh and OnLoadMore branch on it.
	 */
	boolean isIishoolNotice = true;
	MechanismNoticeNetWork mechanismNoticeNetWork = null;
	final int REDSTATUS_CODE = 1;
	/**
	 * Index into mechanismNoticeListItemEntyArrayList of the last tapped organisation row, kept so
	 * onActivityResult can mark that row as read.
	 */
	int indexList = 0;
	/**
	 * Child id to child name, filled from the cached child list and passed to the received adapter
	 * on every update.
	 */
	Map<String, String> mapName = new HashMap<>();
	/**
	 * Same action string that onCreate registers for; a broadcast with it reloads the current page
	 * through RefashReceiverProcess.
	 */
	private final String refashDta = "android.intent.action.refashDta";
	View menuView = null;

	/**
	 * Sets up the whole screen. The order matters: data, then views, then the role-dependent pages
	 * and filters, then the first load and the count and subject requests.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Users whose function type 0 is not 3 are sent to the older notice screen and this
		// activity finishes, so everything below runs only in the else branch.
		if (UserType.getInstance().getUserFunctionType(0) != 3) {
			ObsoleteNoticeHomeActivity.openNoticeViewPageHome(this);
			finish();
		} else {
			// If registering fails, the code tries to unregister the same receiver and then
			// registers once more; a second failure is not caught and propagates out of onCreate.
			refashReceiverProcess = new RefashReceiverProcess();
			IntentFilter filter3 = new IntentFilter();
			filter3.addAction("android.intent.action.refashDta");
			try {
				registerReceiver(refashReceiverProcess, filter3);
			} catch (Exception e1) {
				try {
					unregisterReceiver(refashReceiverProcess);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				registerReceiver(refashReceiverProcess, filter3);
			}
			// Reports the screen visit on a background task; any exception from the chat client is
			// only printed, so statistics can never stop the screen from opening.
			Lite.tasks.postRunnable(new Runnable() {

				@Override
				public void run() {
					try {
						// 统计
						LiteChat.chatclient.activityStatistics("通知");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			// The no-title feature has to be requested before setContentView, which Android
			// requires before any content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_notice_view_page_new_home);
			// Clears the unread badge for system session "1000" in the background. First it copies
			// the session list and resets the first type-4 session from "1000" it finds, then it
			// resets and reposts the system session itself. Both steps skip quietly when the chat
			// client or session manager is null.
			Lite.tasks.postRunnable(new Runnable() {

				@Override
				public void run() {
					if (LiteChat.chatclient != null) {
						SessionManager<SessionItem> _sessionManager = LiteChat.chatclient.getSessionManager();
						List<SessionItem> _list2 = new ArrayList<SessionItem>();
						Lite.logger.d(TAG, "mSessionManager为空吗=" + (_sessionManager == null));
						if (_sessionManager != null) {
							List<SessionItem> _copy = _sessionManager.getSessionList();
							if (_copy != null && _copy.size() > 0) {
								_list2.addAll(_copy);
							}
						}
						for (SessionItem item : _list2) {
							if (item.getMsg_type() == 4) {
								if (item.getFromId().equals("1000")) {
									item.getFromId();

									item.setNoReadCount(0, item.getRoomId());
									if (_sessionManager != null) {
										_sessionManager.resetSessionMessageCount(item);
									}
									break;
								}
							}
						}
						if (_sessionManager != null) {
							final String _nId = String.valueOf(1000);
							SessionItem _noticeSession = _sessionManager.systemSesion(_nId);
							if (_noticeSession != null) {
								_noticeSession.setNoReadCount(0, _nId);
								_noticeSession.setDate(_noticeSession.getDate());
								_sessionManager.postSession(_noticeSession, 0);
								_sessionManager.resetSessionMessageCount(_noticeSession);
							}
						}
					}
				}
			});

			// Kept in a field because the title-checkbox listener later passes it to
			// ShowTitilePop.
			inflater = LayoutInflater.from(this);
			if (UserType.getInstance().isTeacher()) {
				helpTips = (RelativeLayout) findViewById(R.id.show_help_tips);
				helpTips.setOnClickListener(this);
				helpTips.setVisibility(View.GONE);
			}
			// Eight filter entries with one code each, except "全部通知", which starts empty. Each
			// role branch below builds a new "全部通知" from the codes of the other entries it picked.
			NoticeTypeEnty noticeTypeEnty0 = new NoticeTypeEnty();
			noticeTypeEnty0.setTypeName("全部通知");
			NoticeTypeEnty noticeTypeEnty1 = new NoticeTypeEnty();
			noticeTypeEnty1.setTypeName("家长通知");
			noticeTypeEnty1.getTypeList().add("10");
			NoticeTypeEnty noticeTypeEnty2 = new NoticeTypeEnty();
			noticeTypeEnty2.setTypeName("教师通知");
			noticeTypeEnty2.getTypeList().add("20");
			NoticeTypeEnty noticeTypeEnty3 = new NoticeTypeEnty();
			noticeTypeEnty3.setTypeName("班级通知");
			noticeTypeEnty3.getTypeList().add("30");
			NoticeTypeEnty noticeTypeEnty4 = new NoticeTypeEnty();
			noticeTypeEnty4.setTypeName("作业通知");
			noticeTypeEnty4.getTypeList().add("40");
			NoticeTypeEnty noticeTypeEnty5 = new NoticeTypeEnty();
			noticeTypeEnty5.setTypeName("成绩通知");
			noticeTypeEnty5.getTypeList().add("50");
			NoticeTypeEnty noticeTypeEnty6 = new NoticeTypeEnty();
			noticeTypeEnty6.setTypeName("评语通知");
			noticeTypeEnty6.getTypeList().add("60");
			NoticeTypeEnty noticeTypeEnty7 = new NoticeTypeEnty();
			noticeTypeEnty7.setTypeName("其它通知");
			noticeTypeEnty7.getTypeList().add("70");

			// initData must run first: it loads loginResult and the flags (isTerarch, isParent,
			// isPerson, isCharge) that initView and the list set-up methods pass to the adapters,
			// and initView dereferences loginResult.
			initData();
			initRadiogroupView();
			initView();
			initMechanismNoticeView();

			// All four pages are inflated and wired up for every role; the role chain below only
			// decides which of them go into pageview and in what order.
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			LayoutInflater inflater = getLayoutInflater();
			View view1 = inflater.inflate(R.layout.notice_send_activity, null);
			View view2 = inflater.inflate(R.layout.notice_accept_activity, null);
			View view3 = inflater.inflate(R.layout.sendlater_page_item, null);
			View view4 = inflater.inflate(R.layout.drafts_lout_activity, null);
			initnotieView(view2);
			initnotieViewSend(view1);
			initSendlaterListView(view3);
			initSdraftListView(view4);
			pageview = new ArrayList<View>();
			// The first matching role wins, so the combined school-admin roles have to be checked
			// before plain school admin. Each branch fixes the pages, isParent, RoleType and the
			// received and sent filter lists.
			if (UserType.getInstance().isSchoolAdmin(loginResult.getPmsation()) && UserType.getInstance().isTeacher()) {
				pageview.add(view2);
				pageview.add(view1);
				pageview.add(view3);
				pageview.add(view4);
				isParent = false;
				RoleType = SCHOOLADMIN_TERARCH_CODE;
				Lite.logger.v(TAG, "校管+老师");
				noticeTypeEntyArrayList.add(noticeTypeEnty2);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty0);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty1);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty2);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty3);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty4);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty5);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty6);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty7);
				NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
				noticeTypeEnty.setTypeName("全部通知");
				// Starts at 1 to skip the placeholder and takes the single code of each other
				// entry; for this branch the new "全部通知" holds 10, 20, 30, 40, 50, 60, 70 and
				// replaces index 0.
				for (int i = 1; i < noticeTypeEntyArrayListSend.size(); i++) {
					String type = noticeTypeEntyArrayListSend.get(i).getTypeList().get(0);
					noticeTypeEnty.getTypeList().add(type);
				}
				noticeTypeEntyArrayListSend.set(0, noticeTypeEnty);
			} else if (UserType.getInstance().isSchoolAdmin(loginResult.getPmsation()) && UserType.getInstance().isParent()) {
				pageview.add(view2);
				pageview.add(view1);
				pageview.add(view3);
				pageview.add(view4);
				isParent = false;
				RoleType = SCHOOLADMIN_PARENTS_CODE;
				Lite.logger.v(TAG, "校管+家长 ");
				// Received filters here exclude teacher notices (20), while the sent list below
				// offers every type.
				noticeTypeEntyArrayList.add(noticeTypeEnty0);
				noticeTypeEntyArrayList.add(noticeTypeEnty1);
				noticeTypeEntyArrayList.add(noticeTypeEnty3);
				noticeTypeEntyArrayList.add(noticeTypeEnty4);
				noticeTypeEntyArrayList.add(noticeTypeEnty5);
				noticeTypeEntyArrayList.add(noticeTypeEnty6);
				noticeTypeEntyArrayList.add(noticeTypeEnty7);
				NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
				noticeTypeEnty.setTypeName("全部通知");
				for (int i = 1; i < noticeTypeEntyArrayList.size(); i++) {
					String type = noticeTypeEntyArrayList.get(i).getTypeList().get(0);
					noticeTypeEnty.getTypeList().add(type);
				}
				noticeTypeEntyArrayList.set(0, noticeTypeEnty);
				
				
				noticeTypeEntyArrayListSend.add(noticeTypeEnty0);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty1);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty2);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty3);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty4);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty5);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty6);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty7);
				noticeTypeEnty = new NoticeTypeEnty();
				noticeTypeEnty.setTypeName("全部通知");
				for (int i = 1; i < noticeTypeEntyArrayListSend.size(); i++) {
					String type = noticeTypeEntyArrayListSend.get(i).getTypeList().get(0);
					noticeTypeEnty.getTypeList().add(type);
				}
				noticeTypeEntyArrayListSend.set(0, noticeTypeEnty);
				
			} else if (UserType.getInstance().isSchoolAdmin(loginResult.getPmsation())) {
				// Plain school admin has no received page, so pager position 0 is the sent page.
				// The received filter list stays empty, and the sent "全部通知" becomes 10 and 20.
				pageview.add(view1);
				pageview.add(view3);
				pageview.add(view4);
				isParent = false;
				RoleType = SCHOOLADMIN_CODE;
				Lite.logger.v(TAG, "校管");
				noticeTypeEntyArrayList.clear();
				noticeTypeEntyArrayListSend.clear();
				noticeTypeEntyArrayListSend.add(noticeTypeEnty0);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty1);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty2);
				NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
				noticeTypeEnty.setTypeName("全部通知");
				for (int i = 1; i < noticeTypeEntyArrayListSend.size(); i++) {
					String type = noticeTypeEntyArrayListSend.get(i).getTypeList().get(0);
					noticeTypeEnty.getTypeList().add(type);
				}
				noticeTypeEntyArrayListSend.set(0, noticeTypeEnty);
			} else if (UserType.getInstance().isTeacher()) {
				pageview.add(view2);
				pageview.add(view1);
				pageview.add(view3);
				pageview.add(view4);
				isParent = false;
				RoleType = TERARCH_CODE;
				Lite.logger.v(TAG, "老师");
				noticeTypeEntyArrayList.add(noticeTypeEnty2);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty0);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty3);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty4);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty5);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty6);
				noticeTypeEntyArrayListSend.add(noticeTypeEnty7);
				NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
				noticeTypeEnty.setTypeName("全部通知");
				for (int i = 1; i < noticeTypeEntyArrayListSend.size(); i++) {
					String type = noticeTypeEntyArrayListSend.get(i).getTypeList().get(0);
					noticeTypeEnty.getTypeList().add(type);
				}
				noticeTypeEntyArrayListSend.set(0, noticeTypeEnty);
			} else if (UserType.getInstance().isParent()) {
				pageview.add(view2);
				isParent = true;
				RoleType = PARENTS_CODE;
				Lite.logger.v(TAG, "家长");
				noticeTypeEntyArrayList.add(noticeTypeEnty0);
				noticeTypeEntyArrayList.add(noticeTypeEnty1);
				noticeTypeEntyArrayList.add(noticeTypeEnty3);
				noticeTypeEntyArrayList.add(noticeTypeEnty4);
				noticeTypeEntyArrayList.add(noticeTypeEnty5);
				noticeTypeEntyArrayList.add(noticeTypeEnty6);
				noticeTypeEntyArrayList.add(noticeTypeEnty7);
				NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
				noticeTypeEnty.setTypeName("全部通知");
				for (int i = 1; i < noticeTypeEntyArrayList.size(); i++) {
					String type = noticeTypeEntyArrayList.get(i).getTypeList().get(0);
					noticeTypeEnty.getTypeList().add(type);
				}
				noticeTypeEntyArrayList.set(0, noticeTypeEnty);

			} else if (UserType.getInstance().isStudent()) {
				pageview.add(view2);
				isParent = false;
				RoleType = STUDENT_CODE;
				Lite.logger.v(TAG, "学生");
				noticeTypeEntyArrayList.add(noticeTypeEnty0);
				noticeTypeEntyArrayList.add(noticeTypeEnty1);
				noticeTypeEntyArrayList.add(noticeTypeEnty3);
				noticeTypeEntyArrayList.add(noticeTypeEnty4);
				noticeTypeEntyArrayList.add(noticeTypeEnty5);
				noticeTypeEntyArrayList.add(noticeTypeEnty6);
				noticeTypeEntyArrayList.add(noticeTypeEnty7);
				NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
				noticeTypeEnty.setTypeName("全部通知");
				for (int i = 1; i < noticeTypeEntyArrayList.size(); i++) {
					String type = noticeTypeEntyArrayList.get(i).getTypeList().get(0);
					noticeTypeEnty.getTypeList().add(type);
				}
				noticeTypeEntyArrayList.set(0, noticeTypeEnty);
			} else if (UserType.getInstance().isMember()) {
				pageview.add(view2);
				isParent = false;
				RoleType = STUDENT_CODE;
				Lite.logger.v(TAG, "会员");
				NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
				noticeTypeEnty.setTypeName("全部通知");
				noticeTypeEnty.getTypeList().add("0");
				noticeTypeEntyArrayList.add(noticeTypeEnty);
				nodata_layout_use = (LinearLayout) findViewById(R.id.nodata_layout_use);
				nodata_layout_use.setVisibility(View.VISIBLE);
			}
			// A fixed set of prebuilt views: instantiateItem adds the view and returns it, so
			// isViewFromObject can just compare identities.
			PagerAdapter mPagerAdapter = new PagerAdapter() {
				@Override
				public int getCount() {
					return pageview.size();
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}

				@Override
				public void destroyItem(View container, int position, Object object) {
					((ViewPager) container).removeView(pageview.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(pageview.get(position));
					return pageview.get(position);
				}
			};
			viewPager.setAdapter(mPagerAdapter);
			viewPager.setCurrentItem(0);
			myOnPageChangeListener = new MyOnPageChangeListener();
			viewPager.addOnPageChangeListener(myOnPageChangeListener);

			// The decoded bitmap width is replaced two lines later by half the screen width, so
			// only that second value reaches offset.
			bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.identification_bg).getWidth();

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int screenW = displayMetrics.widthPixels;
			bmpW = screenW / 2;
			offset = (screenW / 2 - bmpW) / 2;
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			// Parents and students have only the received page, so the radio group used to switch
			// pages is hidden.
			if (isParent || UserType.getInstance().isStudent()) {
				radiogroup_lout.setVisibility(View.GONE);
				isParentOrStudent = true;
			}
			if (PARENTS_CODE == RoleType || RoleType == STUDENT_CODE) {
				screen_img.setVisibility(View.VISIBLE);
			} else if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE || RoleType == SCHOOLADMIN_PARENTS_CODE) {
				screen_img.setVisibility(View.GONE);
			}
			// Plain school admin has an empty received filter list, so noticeType stays the blank
			// default until a page selection sets it.
			if (noticeTypeEntyArrayList.size() > 0) {
				noticeType = noticeTypeEntyArrayList.get(0);
			}
			isIishoolAdmin = UserType.getInstance().isSchoolAdmin(loginResult.getPmsation());
			// The parent path reads the cached child list, fills mapName, and rebuilds the list
			// before the first load so that studentIndex 0 points at the right child. With
			// children "a" and "b" the result is ["全部" with id "a,b", a, b]; with one child the
			// list keeps just that child and the "全部" entry is built but not added.
			if (isParent) {
				Lite.tasks.postRunnable(new Runnable() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								int i;
								_formalChildListThem = (List<ChildDetail>) Lite.tableCache.readObject("formalChildList");
								if (_formalChildListThem != null) {
									List<ChildDetail> _formalChildList = new ArrayList<>();
									for (i = 0; i < _formalChildListThem.size(); i++) {
										mapName.put(_formalChildListThem.get(i).getChildid(), _formalChildListThem.get(i).getChildname());
									}
									if (_formalChildListThem.size() > 1) {
										ChildDetail childDetail = new ChildDetail();
										String code = "";
										for (i = 0; i < _formalChildListThem.size(); i++) {

											if (i == 0) {
												code = _formalChildListThem.get(i).getChildid();
											} else {
												code = code + "," + _formalChildListThem.get(i).getChildid();
											}

										}
										childDetail.setChildid(code);
										childDetail.setChildname("全部");
										_formalChildList.add(childDetail);
										_formalChildList.addAll(_formalChildListThem);
										_formalChildListThem = _formalChildList;
									} else if (_formalChildListThem.size() == 1) {
										ChildDetail childDetail = new ChildDetail();
										String code = "";
										for (int i1 = 0; i1 < _formalChildListThem.size(); i1++) {
											code = _formalChildListThem.get(i1).getChildid();
										}
										childDetail.setChildid(code);
										childDetail.setChildname("全部");
										_formalChildList.addAll(_formalChildListThem);
										_formalChildListThem = _formalChildList;
									}
								}
								postNotice();
							}
						});
					}
				});
			} else if (RoleType == SCHOOLADMIN_CODE) {
				myOnPageChangeListener.onPageSelected(0);
			} else {
				postNotice();
			}
			isIishoolAdmin = true;
			isIishoolNotice = true;
			// The school notice pager starts visible and the organisation list starts hidden,
			// matching isIishoolNotice = true.
			setNoticeVisibl(View.VISIBLE);
			setNoticeAdminIiShoolVisibl(View.GONE);
			postNoticeCount();
			NoticeNetWork noticeNetWork = new NoticeNetWork();

			// A non-null subjects result sets isClassNotice. upNoticeView and the send button
			// handler use this flag to decide whether teachers may publish.
			noticeNetWork.getsubjects(new OKCall() {

				@Override
				public void ok(Object o) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (o == null) {
								isClassNotice = false;
							} else {
								isClassNotice = true;
							}
							upNoticeView();
						}
					});
				}
			});
		}
	}

	/**
	 * Only ever makes the publish button visible and never hides it. With class-notice rights, the
	 * admin and teacher roles get it unless the user is a parent or student; without them, only
	 * school admin plus teacher does.
	 */
	private void upNoticeView() {
		if (isClassNotice) {
			if (RoleType == SCHOOLADMIN_CODE || RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_PARENTS_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE) {
				if (!isParent) {
					if (!UserType.getInstance().isStudent()) {
						send_notice_img.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			if (RoleType == SCHOOLADMIN_TERARCH_CODE) {
				send_notice_img.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fetches unread counts. A null result only logs; otherwise the counts are stored and
	 * setTitleViewVisibili updates the popup labels and the title widget.
	 */
	private void postNoticeCount() {
		NoticeNetWork noticeNetWork = new NoticeNetWork();
		noticeNetWork.getunreadnoticecount(new OKCall() {

			@Override
			public void ok(Object o) {
				if (o == null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Lite.logger.v(TAG, "获取通知中的数量异常");

						}
					});
				} else {
					noticecountEnty = (NoticecountEnty) o;
					setTitleViewVisibili();

				}
			}
		});

	}

	/**
	 * The dialog is built once and reused, but the confirm listener is set again on each call.
	 * Confirm opens the help screen by class name; any other choice just dismisses.
	 */
	private void showHelpTipsDialog() {
		if (helpTipsDialogBox == null) {
			helpTipsDialogBox = new HelpTipsDialogBox(this, "及时接收，及时反馈", "\t\t\t\t深层次连接家校互通，使老师更加便利一键发送多个通知，全班家长同时接收。", R.style.defaultTheme);
		}
		helpTipsDialogBox.setOnConfirmButtonClickListener(new HelpTipsDialogBox.OnConfirmButtonClickListener() {

			@Override
			public void onConfirmClick(boolean isConfirm) {
				helpTipsDialogBox.cancel();
				if (isConfirm) {
					Intent intent = new Intent();
					intent.setClassName(NoticeViewPageHome.this, "com.calvetro.iischool.ui.HelpAndFeedbackActivity");
					startActivity(intent);
				} else {
					helpTipsDialogBox.dismiss();
				}
			}
		});
		helpTipsDialogBox.show();
	}

	/**
	 * VISIBLE restores the page-specific controls for the current viewPageIndex and role; any
	 * other value hides the filter icon, radio group and clear button along with the pager. For
	 * example, on drafts (index 3) the filter icon is hidden and the "清空" button is shown.
	 */
	public void setNoticeVisibl(int visibl) {
		viewPager_relativelaout.setVisibility(visibl);
		viewPager.setVisibility(visibl);

		if (visibl == View.VISIBLE) {
			if (isParent || UserType.getInstance().isStudent()) {
				radiogroup_lout.setVisibility(View.GONE);
			} else {
				radiogroup_lout.setVisibility(visibl);
			}
			// On the sent, scheduled and draft pages every role other than a plain teacher gets
			// the publish button; a teacher also needs isClassNotice.
			if (viewPageIndex == 1 || viewPageIndex == 2 || viewPageIndex == 3) {
				if (RoleType == TERARCH_CODE) {
					if (isClassNotice) {
						send_notice_img.setVisibility(View.VISIBLE);
					}
				} else {
					send_notice_img.setVisibility(View.VISIBLE);
				}
			}
			if (viewPageIndex == 0) {
				if (PARENTS_CODE == RoleType || RoleType == STUDENT_CODE) {
					screen_img.setVisibility(View.VISIBLE);
				} else if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE || RoleType==SCHOOLADMIN_PARENTS_CODE) {
					screen_img.setVisibility(View.GONE);
				}
			}
			if (viewPageIndex == 1) {
				if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE || RoleType==SCHOOLADMIN_PARENTS_CODE) {
					screen_img.setVisibility(View.VISIBLE);
				}
			}
			if (viewPageIndex == 2) {
				if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE || RoleType==SCHOOLADMIN_PARENTS_CODE) {
					screen_img.setVisibility(View.VISIBLE);
				}
			}
			if (viewPageIndex == 3) {
				screen_img.setVisibility(View.GONE);
				send_notice_tv.setVisibility(View.VISIBLE);
			}
		} else {
			screen_img.setVisibility(visibl);
			radiogroup_lout.setVisibility(visibl);
			send_notice_tv.setVisibility(visibl);
		}
	}

	/**
	 * Shows or hides the organisation notice list; setViewVisble always calls it with the opposite
	 * value to setNoticeVisibl.
	 */
	public void setNoticeAdminIiShoolVisibl(int visibl) {
		mechanismwebLayout.setVisibility(visibl);
	}

	/**
	 * Shown only on the drafts page with the text "清空"; tapping it asks for confirmation and then
	 * deletes every draft.
	 */
	TextView send_notice_tv;

	/**
	 * Posts itself to the UI thread because it is called from a network callback. A count of zero
	 * shows the bare label; for example, orgcount 3 shows "机构通知(3)". When orgsumcount is above
	 * zero, the drop-down title checkbox replaces the plain title.
	 */
	private void setTitleViewVisibili() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (noticecountEnty.getOrgcount() == 0) {
					mechanism_notice_tv.setText("机构通知");
				} else {
					mechanism_notice_tv.setText("机构通知(" + noticecountEnty.getOrgcount() + ")");
				}
				if (noticecountEnty.getSchoolcount() == 0) {
					iishool_notice_tv.setText("校园通知");
				} else {
					iishool_notice_tv.setText("校园通知(" + noticecountEnty.getSchoolcount() + ")");
				}
				if (noticecountEnty != null && noticecountEnty.getOrgsumcount() > 0) {
					if (isIishoolAdmin) {
						title_checkbox.setVisibility(View.VISIBLE);
						title.setVisibility(View.GONE);
					} else {
						title_checkbox.setVisibility(View.GONE);
						title.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Wires up the organisation list and inflates its title popup once. The popup's two text views
	 * are kept so their labels can be updated before the popup is first shown.
	 */
	void initMechanismNoticeView() {
		mechanismwebLayout = (RelativeLayout) findViewById(R.id.mechanismwebLayout);
		mechanismListView = (RefreshListView) findViewById(R.id.mechanismListView);
		mechanismListView.setOnRefreshListener(this);
		mechanismListView.setOnLoadMoreListener(this);
		mechanismListViewAdapter = new MechanismListViewAdapter(this, mechanismNoticeListItemEntyArrayList);
		mechanismListView.setAdapter(mechanismListViewAdapter);
		mechanismListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The code treats list positions as one past the data index. The tapped index is
				// stored so onActivityResult can mark that row read later.
				indexList = position - 1;
				final String noticeid = mechanismNoticeListItemEntyArrayList.get(indexList).getNoticeid();
				MechanismInfoActivity.openMechanismInfoActivity(NoticeViewPageHome.this, noticeid, 1);
			}
		});

		menu = inflater.inflate(R.layout.mechanism_title_pop, null);
		iishool_notice_tv = (TextView) menu.findViewById(R.id.iishool_notice_tv);
		mechanism_notice_tv = (TextView) menu.findViewById(R.id.mechanism_notice_tv);
	}

	View menu;

	/**
	 * Builds a new popup around the shared menu view on each call. The size comes from AutoSize
	 * scaled from a 720x1280 base and is then taken at four fifths. Dismissing the popup unchecks
	 * the title checkbox, so the checkbox always reflects whether the popup is open.
	 */
	public void ShowTitilePop(View.OnClickListener onClickListener, LayoutInflater inflater, View parent) {
		iishool_notice_tv.setOnClickListener(onClickListener);
		mechanism_notice_tv = (TextView) menu.findViewById(R.id.mechanism_notice_tv);
		mechanism_notice_tv.setOnClickListener(onClickListener);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		AutoSize autoSize = AutoSize.make(720, 1280, screenWidth, screenHeight, 400, 260);

		mechanismPopWindow = new PopupWindow(menu, autoSize.width / 5 * 4, autoSize.height / 5 * 4);
		mechanismPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mechanismPopWindow.setOutsideTouchable(true);
		mechanismPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				title_checkbox.setChecked(false);
			}
		});
		// Centres the popup under the anchor: a 320-pixel popup under a 200-pixel anchor gives
		// xoff 60, so it is shown 60 pixels to the left.
		int xoff = mechanismPopWindow.getWidth() / 2 - parent.getWidth() / 2;
		mechanismPopWindow.update();
		mechanismPopWindow.showAsDropDown(parent, -xoff, 0);
	}

	/**
	 * Looks up the toolbar widgets and makes this activity their click listener; the publish
	 * button starts with its own drawable and the clear button starts hidden.
	 */
	void initView() {

		viewPager_relativelaout = (RelativeLayout) findViewById(R.id.viewPager_relativelaout);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		toolbar = (RelativeLayout) findViewById(R.id.toolbar);
		screen_img = (ImageView) findViewById(R.id.screen_img);
		screen_img.setOnClickListener(this);
		send_notice_img = (Button) findViewById(R.id.tv_color_green_bg);
		send_notice_img.setBackgroundResource(R.drawable.add_notice_img);
		send_notice_img.setOnClickListener(this);
		send_notice_tv = (TextView) findViewById(R.id.send_notice_tv);
		send_notice_tv.setVisibility(View.GONE);
		send_notice_tv.setText("清空");
		send_notice_tv.setOnClickListener(this);
		if (layoutback != null) {
			layoutback.setOnClickListener(this);
		}
		// Dereferences loginResult, so a missing cached login fails here, before any list is set
		// up.
		loginResult.getOccupation();
		title.setText("已收通知");
	}

	/**
	 * Reads the cached login and sets the role flags used to build the adapters. If function type
	 * 3 equals 4, it also opens the experience screen for a result. It then sets isCharge from the
	 * platform prefix and stores the authentication base, using the platform value if present and
	 * otherwise a fallback chosen by whether the prefix is "25".
	 */
	void initData() {
		loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		if (loginResult != null) {
			isTerarch = UserType.getInstance().isTeacher();
			isParent = UserType.getInstance().isParent();
			if (isParent || UserType.getInstance().isStudent()) {
				isParentOrStudent = true;
			}
			if (UserType.getInstance().getUserFunctionType(3) == 3) {
				isPerson = false;
			} else {
				isPerson = true;
				if (UserType.getInstance().getUserFunctionType(3) == 4) {
					isPerson = true;
					Intent intenttalent = new Intent();
					intenttalent.setClassName(this, "com.calvetro.iischool.ExperenceActivity");
					startActivityForResult(intenttalent, REQUEST_CODE);
				}
			}
		}
		mPlatfromItem = PlatfromCompat.data();
		if (mPlatfromItem != null) {
			String iip = mPlatfromItem.getIiprefix();
			if (iip.equals("845") || iip.equals("836") || iip.equals("9836") || iip.equals("849")) {
				isCharge = true;
			} else {
				isCharge = false;
			}

			String cas_login = mPlatfromItem.getCas_login();
			if (cas_login != null) {
				Lite.tableCache.saveString("authentication", cas_login);
			} else {
				if ("25".equals(iip)) {
					Lite.tableCache.saveString("authentication", "http://login-a.example/cas/login?service=");
				} else {
					Lite.tableCache.saveString("authentication", "http://login-b.example:8080/cas/login?service=");
				}
			}
		}
	}

	/**
	 * Sets up the sent page. mToggleButton is reassigned here, so after onCreate it refers to this
	 * page's toggle, although both toggles report to this activity's onCheckedChanged.
	 */
	void initnotieViewSend(View view) {
		nodata_layout_send = (RelativeLayout) view.findViewById(R.id.nodata_layout_send);
		mToggleButton = (ToggleButton) view.findViewById(R.id.tglSound);
		mToggleButton.setOnCheckedChangeListener(this);
		toblayoutSend = (TextView) findViewById(R.id.toblayout);
		toblayoutSend.setVisibility(View.GONE);
		mListViewSend = (RefreshListView) view.findViewById(R.id.listview_send);
		mListViewSend.setOnItemClickListener(this);
		mListViewSend.setOnLoadMoreListener(this);
		mListViewSend.setOnRefreshListener(this);
		mListViewSend.setOnItemLongClickListener(this);
		// Teachers pass their own sid to the adapter and other roles pass null; the adapter is
		// created only once.
		if (noticeAdapterSend == null) {
			if (loginResult != null) {
				mUid = loginResult.getSid();
			}
			if (isTerarch) {
				noticeAdapterSend = new NoticeNewAdapter(this, noticeSendArraylist, mUid, true, isParent, isPerson, isParentOrStudent, isCharge, false, false, false,
						this);
			} else {
				noticeAdapterSend = new NoticeNewAdapter(this, noticeSendArraylist, null, true, isParent, isPerson, isParentOrStudent, isCharge, false, false, false,
						this);
			}
			mListViewSend.setAdapter(noticeAdapterSend);
		}
	}

	/**
	 * The scheduled adapter is built over the sent list, but it is pointed at sendlaterArraylist
	 * through setdata whenever scheduled data arrives or a refresh runs.
	 */
	void initSendlaterListView(View view) {
		nodata_layout_sendlaste = (RelativeLayout) view.findViewById(R.id.nodata_layout_sendlaste);
		sendlaterListView = (RefreshListView) view.findViewById(R.id.sendlaterListView);
		sendlaterListView.setOnItemClickListener(this);
		sendlaterListView.setOnLoadMoreListener(this);
		sendlaterListView.setOnRefreshListener(this);
		sendlaterListView.setOnItemLongClickListener(this);
		if (sendlaterAdapter == null) {
			if (loginResult != null) {
				mUid = loginResult.getSid();
			}
			if (isTerarch) {
				sendlaterAdapter = new NoticeNewLaterAdapter(this, noticeSendArraylist, mUid, true, isParent, isPerson, isParentOrStudent, isCharge, true, this);
			} else {
				sendlaterAdapter = new NoticeNewLaterAdapter(this, noticeSendArraylist, null, true, isParent, isPerson, isParentOrStudent, isCharge, true, this);
			}
			sendlaterListView.setAdapter(sendlaterAdapter);
		}
	}

	/**
	 * Sets up the drafts page. Its long-press offers deletion instead of the copy-to-clipboard
	 * used on the other lists.
	 */
	void initSdraftListView(View view) {
		sdraft_nodata_layout = (RelativeLayout) view.findViewById(R.id.sdraft_nodata_layout);
		sdraftListview = (RefreshListView) view.findViewById(R.id.sdraftListview);
		sdraftListview.setOnItemClickListener(this);
		sdraftListview.setOnLoadMoreListener(this);
		sdraftListview.setOnRefreshListener(this);
		sdraftListview.setOnItemLongClickListener((new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Saves the draft id and its data index (position minus one) for delnoticebox. The
				// confirm callback only deletes when the dialog returns a non-null result.
				sdraft_noticeID = sdraftNoticeArraylist.get(position - 1).getSid();
				sdraft_index = position - 1;
				NoticeDialog noticeDialog = new NoticeDialog(NoticeViewPageHome.this, R.style.defaultTheme, "是否要删除所选内容？", "取消", "删除", Color.RED, new OKCall() {

					@Override
					public void ok(Object o) {
						if (o != null) {
							delnoticebox();
						}

					}
				});
				noticeDialog.show();
				return true;
			}
		}));

		if (sdraftNoticeAdapterSend == null) {
			if (loginResult != null) {
				mUid = loginResult.getSid();
			}
			if (isTerarch) {
				sdraftNoticeAdapterSend = new NoticeNewAdapter(this, sdraftNoticeArraylist, mUid, true, isParent, isPerson, isParentOrStudent, isCharge, false, true,
						false, this);
			} else {
				sdraftNoticeAdapterSend = new NoticeNewAdapter(this, sdraftNoticeArraylist, mUid, true, isParent, isPerson, isParentOrStudent, isCharge, false, true,
						false, this);
			}
			sdraftListview.setAdapter(sdraftNoticeAdapterSend);
		}
	}

	String sdraft_noticeID = "";
	int sdraft_index;

	/**
	 * Deletes the draft chosen by the last long-press. On success it removes the row at the saved
	 * sdraft_index, so the list must not change between the long-press and this result; the
	 * no-data view follows the new size.
	 */
	public void delnoticebox() {
		DialogUtils.getInstance().lloading(this, "正在删除...");
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				noticeNetWork.delnoticebox(sdraft_noticeID, new OKCall() {

					@Override
					public void ok(final Object o) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								if (o == null) {
									Toast.makeText(NoticeViewPageHome.this, "删除失败", Toast.LENGTH_SHORT).show();
								} else {
									sdraftNoticeArraylist.remove(sdraft_index);
									sdraftNoticeAdapterSend.notifyDataSetChanged();
									if (sdraftNoticeArraylist.size() == 0) {
										sdraft_nodata_layout.setVisibility(View.VISIBLE);
									} else {
										sdraft_nodata_layout.setVisibility(View.GONE);
									}
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Clears all drafts on the server. The local list is emptied only when the result is non-null,
	 * so a failed call leaves the visible drafts in place and shows a toast.
	 */
	public void delbatchnoticebox() {
		DialogUtils.getInstance().lloading(this, "正在删除...");
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				noticeNetWork.delbatchnoticebox("", new OKCall() {

					@Override
					public void ok(final Object o) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								if (o == null) {
									Toast.makeText(NoticeViewPageHome.this, "删除失败", Toast.LENGTH_SHORT).show();
								} else {
									sdraftNoticeArraylist.clear();
									sdraftNoticeAdapterSend.notifyDataSetChanged();
									if (sdraftNoticeArraylist.size() == 0) {
										sdraft_nodata_layout.setVisibility(View.VISIBLE);
									} else {
										sdraft_nodata_layout.setVisibility(View.GONE);
									}
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Each radio button sets viewPageIndex and both title widgets, then moves the pager. The
	 * pager's page listener does the actual reload, and it re-checks the matching radio button.
	 */
	void initRadiogroupView() {
		radiogroup_lout = (LinearLayout) findViewById(R.id.radiogroup_lout);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		received_notice_radbt = (RadioButton) findViewById(R.id.received_notice_radbt);
		issued_notice_radbt = (RadioButton) findViewById(R.id.issued_notice_radbt);
		ready_notice_radbt = (RadioButton) findViewById(R.id.ready_notice_radbt);
		drafts_notice_radbt = (RadioButton) findViewById(R.id.drafts_notice_radbt);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == received_notice_radbt.getId()) {
					viewPageIndex = 0;
					title_checkbox.setText("已收通知");
					title.setText("已收通知");
					setViewPagerItem();
				} else if (arg1 == issued_notice_radbt.getId()) {
					viewPageIndex = 1;
					title_checkbox.setText("已发通知");
					title.setText("已发通知");
					setViewPagerItem();
				} else if (arg1 == ready_notice_radbt.getId()) {
					viewPageIndex = 2;
					title_checkbox.setText("待发通知");
					title.setText("待发通知");
					setViewPagerItem();
				} else if (arg1 == drafts_notice_radbt.getId()) {
					viewPageIndex = 3;
					title_checkbox.setText("草稿箱");
					title.setText("草稿箱");
					setViewPagerItem();
				}

			}

		});
	}

	/**
	 * Checking the title checkbox opens the organisation popup and unchecking closes it. The
	 * popup's dismiss listener unchecks it in turn, so outside taps keep the two in step.
	 */
	void initnotieView(View view) {
		title_checkbox = (CheckBox) findViewById(R.id.title_checkbox);
		title_checkbox.setText("校园通知");
		title_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					ShowTitilePop(NoticeViewPageHome.this, inflater, title_checkbox);
				} else {
					if (mechanismPopWindow != null) {
						mechanismPopWindow.dismiss();
					}
				}
			}
		});
		nodata_layout = (RelativeLayout) view.findViewById(R.id.nodata_layout);
		mToggleButton = (ToggleButton) view.findViewById(R.id.tglSound);
		mToggleButton.setOnCheckedChangeListener(this);
		toblayout = (TextView) findViewById(R.id.toblayout);
		toblayout.setVisibility(View.GONE);
		mListView = (RefreshListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemLongClickListener(this);
		if (mErrorWorkAdapter == null) {
			if (loginResult != null) {
				mUid = loginResult.getSid();
			}
			if (isTerarch) {
				mErrorWorkAdapter = new NoticeNewAdapter(this, noticeAcceptArraylist, mUid, false, isParent, isPerson, isParentOrStudent, isCharge, false, false,
						false, this);
			} else {
				mErrorWorkAdapter = new NoticeNewAdapter(this, noticeAcceptArraylist, null, false, isParent, isPerson, isParentOrStudent, isCharge, false, false,
						false, this);
			}
			mListView.setAdapter(mErrorWorkAdapter);
		}
	}

	/**
	 * Shows the loading dialog, then runs the sent or scheduled request on a background task;
	 * noticeStatus must already be set because it picks both the request status and the list that
	 * gets filled.
	 */
	public void postSendNotice() {
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				loadNetNoticeMessageListSend();
			}
		});
	}

	/**
	 * Appends the next page of drafts. Unlike the other lists, paging is tracked inside
	 * noticeNetWork, and isHaveNestPage decides whether load-more stays open.
	 */
	public void postsdraftsNotice() {
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		noticeNetWork.querynoticeboxlist("", new OKCall() {

			@Override
			public void ok(Object o) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						if (o != null) {
							sdraftNoticeArraylist.addAll((Collection<? extends NoticeNewItemEnty>) o);
							if (sdraftNoticeAdapterSend != null) {
								sdraftNoticeAdapterSend.notifyDataSetChanged();
							}
						}
						if (sdraftNoticeArraylist.size() == 0) {
							sdraft_nodata_layout.setVisibility(View.VISIBLE);
						} else {
							sdraft_nodata_layout.setVisibility(View.GONE);
						}
						if (noticeNetWork.isHaveNestPage()) {
							sdraftListview.onLoadMoreComplete(false);
							sdraftListview.updateLoadMoreTextView(View.VISIBLE);
						} else {
							sdraftListview.onLoadMoreComplete(true);
							sdraftListview.updateLoadMoreTextView(View.GONE);
						}
					}
				});

			}
		});
	}

	/**
	 * Loads the next page of received notices in the background, using the current noticeType and
	 * paging counters.
	 */
	public void postNotice() {
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				loadNetNoticeMessageList();
			}
		});
	}

	/**
	 * The received-page toggle: it resets received paging, empties the received list, records the
	 * checked state in showOnlyMyStatus, and reloads from page 1.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean checkstage) {
		totalPage = 1;
		currentPage = 1;

		if (noticeAcceptArraylist != null) {
			noticeAcceptArraylist.clear();
		}

		if (checkstage) {
			showOnlyMyStatus = true;
		} else {
			showOnlyMyStatus = false;
		}
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				loadNetNoticeMessageList();
			}
		});
	}

	/**
	 * Only the drafts page reacts to a tap: it opens the publish screen with the draft item.
	 * noticetype is parsed with Integer.valueOf, so a non-numeric value throws.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		if (viewPageIndex == 3) {
			NoticeNewItemEnty noticeNewItemEnty = sdraftNoticeArraylist.get(position - 1);
			Intent _mIm = new Intent(this, NoticePublishNew1Activity.class);
			_mIm.putExtra("isClassNotice", isClassNotice);
			_mIm.putExtra("isSdraft", true);
			_mIm.putExtra("sendNoticeType", Integer.valueOf(noticeNewItemEnty.getNoticetype()));
			_mIm.putExtra("beanItem", noticeNewItemEnty);
			startActivityForResult(_mIm, RESULT_Sdraft_OK);
		}
	}

	/**
	 * Copies a notice's content to the clipboard, or its title when there is no content. A null
	 * adapter item returns false so the long-press is not consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final NoticeNewItemEnty _item = (NoticeNewItemEnty) parent.getAdapter().getItem(position);
		if (_item != null) {
			if (StringCompat.isNotNull(_item.getNoticecontent())) {
				copyFromEditText1(_item.getNoticecontent());
			} else {
				copyFromEditText1(_item.getNoticetitle());
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 1 requests published notices and 0 requests scheduled ones; onRefresh sets it before each
	 * sent or scheduled load, and callMakeUIsend uses it to choose the target list.
	 */
	int noticeStatus;

	/**
	 * Load-more follows viewPageIndex in school mode, where page 2 has no branch. In organisation
	 * mode it requests the next page from mechanismNoticeNetWork.
	 */
	@Override
	public void OnLoadMore() {
		if (isIishoolNotice) {
			if (viewPageIndex == 0) {
				postNotice();
			} else if (viewPageIndex == 1) {
				postSendNotice();
			} else if (viewPageIndex == 3) {
				postsdraftsNotice();
			}
		} else {
			DialogUtils.getInstance().lloading(this, getString(R.string.loading));
			postMechanismNoticeNetWork();
		}
	}

	/**
	 * Sets noticeStatus before reloading page 1 or 2, since both pages share the same loader. The
	 * scheduled branch also empties noticeSendArraylist because the scheduled adapter was created
	 * over that list.
	 */
	@Override
	public void onRefresh() {
		if (isIishoolNotice) {
			if (viewPageIndex == 0) {
				onRefreshNotice();
			} else if (viewPageIndex == 1) {
				noticeStatus = 1;
				onRefreshSendNotice();
			} else if (viewPageIndex == 2) {
				noticeSendArraylist.clear();
				noticeAdapterSend.notifyDataSetChanged();
				noticeStatus = 0;
				onRefreshsendlaterNotice();
			} else if (viewPageIndex == 3) {
				sdraftNoticeArraylist.clear();
				sdraftNoticeAdapterSend.notifyDataSetChanged();
				onRefreshSdraftNotice();
			}
		} else {
			DialogUtils.getInstance().lloading(this, getString(R.string.loading));
			mechanismListView.onRefreshComplete();
			onRefreshMechanismNoticeNetWork();
		}
	}

	/**
	 * Scrolls to the top, ends the pull indicator, resets the shared send paging to 1/1 and
	 * empties the sent list before reloading, so the loader asks for page 1.
	 */
	public void onRefreshSendNotice() {
		if (mListViewSend != null) {
			if (noticeSendArraylist.size() > 0) {
				mListViewSend.setSelection(0);
			}
			mListViewSend.onRefreshComplete();
		}
		totalPagesend = 1;
		currentPagesend = 1;

		if (noticeSendArraylist != null) {
			noticeSendArraylist.clear();
		}

		if (noticeAdapterSend != null) {
			noticeAdapterSend.notifyDataSetChanged();
		}
		postSendNotice();
	}

	/**
	 * Resets noticeNetWork's own paging with initDta before clearing, so the next drafts request
	 * starts again from its first page.
	 */
	public void onRefreshSdraftNotice() {
		noticeNetWork.initDta();
		if (sdraftListview != null) {
			if (sdraftNoticeArraylist.size() > 0) {
				sdraftListview.setSelection(0);
			}
			sdraftListview.onRefreshComplete();
		}
		if (sdraftNoticeArraylist != null) {
			sdraftNoticeArraylist.clear();
		}

		if (sdraftNoticeAdapterSend != null) {
			sdraftNoticeAdapterSend.notifyDataSetChanged();
		}
		postsdraftsNotice();
	}

	/**
	 * Resets the same send paging counters as the sent page, and gives the adapter a fresh empty
	 * list so no stale rows show while the reload runs.
	 */
	public void onRefreshsendlaterNotice() {
		if (sendlaterListView != null) {
			if (sendlaterArraylist.size() > 0) {
				sendlaterListView.setSelection(0);
			}
			sendlaterListView.onRefreshComplete();
		}
		totalPagesend = 1;
		currentPagesend = 1;

		if (sendlaterArraylist != null) {
			sendlaterArraylist.clear();
		}

		if (sendlaterAdapter != null) {
			sendlaterAdapter.setdata(new ArrayList<NoticeNewItemEnty>());
			sendlaterAdapter.notifyDataSetChanged();
		}
		postSendNotice();
	}

	/**
	 * Same reset-then-load pattern for the received list, using the received paging counters.
	 */
	public void onRefreshNotice() {
		if (mListView != null) {
			if (noticeAcceptArraylist.size() > 0) {
				mListView.setSelection(0);
			}
			mListView.onRefreshComplete();
		}
		totalPage = 1;
		currentPage = 1;
		if (noticeAcceptArraylist != null) {
			noticeAcceptArraylist.clear();
		}

		if (mErrorWorkAdapter != null) {
			mErrorWorkAdapter.notifyDataSetChanged();
		}

		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				loadNetNoticeMessageList();
			}
		});
	}

	/**
	 * Maps the page index to a pager position. A plain school admin has no received page, so
	 * positions are one lower for that role.
	 */
	private void setViewPagerItem() {
		// For example, a plain school admin choosing the scheduled page (viewPageIndex 2) moves
		// the pager to item 1.
		int shift = RoleType == SCHOOLADMIN_CODE ? 1 : 0;
		if (viewPageIndex == 0) {
			viewPager.setCurrentItem(0 - shift);
		} else if (viewPageIndex == 1) {
			viewPager.setCurrentItem(1 - shift);
		} else if (viewPageIndex == 2) {
			viewPager.setCurrentItem(2 - shift);
		} else if (viewPageIndex == 3) {
			viewPager.setCurrentItem(3 - shift);
		}
	}

	/**
	 * One handler for toolbar buttons and for buttons inside list rows, which the adapters wire to
	 * this activity; row buttons carry their data in the view tag.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The tag holds the notice id; sendBt pushes that notice out and switches to the sent page
		// on success.
		if (id == R.id.sendNotice_bt) {
			String noticeid = (String) v.getTag();
			sendBt(noticeid);
		} else if (id == R.id.screen_img) {
			// A parent with more than one child gets a popup of children and filters. It is
			// created once, with its height set to the screen height minus the measured toolbar
			// height, and is re-synced to the current child and filter before each show.
			if (UserType.getInstance().isParent()) {
				if (_formalChildListThem != null && _formalChildListThem.size() > 1) {
					if (noticeParentPopWindow == null) {
						DisplayMetrics metric = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metric);
						int widthPixels = metric.widthPixels; // 屏幕宽度（像素）
						int height = metric.heightPixels; // 屏幕高度（像素）
						float density = metric.density; // 屏幕密度
						int densityDpi = metric.densityDpi; // 屏幕密度DPI
						final int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
						final int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

						toolbar.measure(w, h);

						int height1 = toolbar.getMeasuredHeight();
						noticeParentPopWindow = new NoticeParentPopWindow(this, noticeTypeEntyArrayList, (ArrayList<ChildDetail>) _formalChildListThem,
								noticePopOnClick, studentIndex, false, height - height1);
					}
					if (noticeParentPopWindow.isShowing()) {
						noticeParentPopWindow.dismiss();
					} else {
						Rect frame = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
						int top = frame.top;
						noticeParentPopWindow.setStudentIndex(studentIndex, noticeType.getIndex());
						noticeParentPopWindow.showAsDropDown(toolbar);
					}
				} else {
					// A parent with at most one child gets the plain filter popup, also created
					// once and then toggled.
					if (noticeParentNotStudentPopWindow == null) {
						noticeParentNotStudentPopWindow = new NoticeScreenPopWindowActivity(this, noticeTypeEntyArrayList, noticePopOnClick);
					}
					if (noticeParentNotStudentPopWindow.isShowing()) {
						noticeParentNotStudentPopWindow.dismiss();
					} else {
						Rect frame = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
						int statusBarHeight = frame.top;
						noticeParentNotStudentPopWindow.showAtLocation(mListView, Gravity.TOP | Gravity.RIGHT, 10, toolbar.getHeight() + statusBarHeight);
					}
				}
			} else {
				// Other roles get a new popup each time it opens: received filters on page 0 and
				// sent filters on every other page. It is placed 10 pixels from the right, just
				// below the toolbar and status bar.
				if (noticeScreenPopWindowActivity != null && noticeScreenPopWindowActivity.isShowing()) {
					noticeScreenPopWindowActivity.dismiss();
				} else {
					if (viewPageIndex == 0) {
						noticeScreenPopWindowActivity = new NoticeScreenPopWindowActivity(this, noticeTypeEntyArrayList, noticePopOnClick);
					} else {
						noticeScreenPopWindowActivity = new NoticeScreenPopWindowActivity(this, noticeTypeEntyArrayListSend, noticePopOnClick);
					}
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					int statusBarHeight = frame.top;
					noticeScreenPopWindowActivity.showAtLocation(mListView, Gravity.TOP | Gravity.RIGHT, 10, toolbar.getHeight() + statusBarHeight);
				}
			}
		} else if (id == R.id.layoutback || id == R.id.back) {
			finish();
		} else if (id == R.id.tv_color_green_bg) {
			if (RoleType == SCHOOLADMIN_PARENTS_CODE ||RoleType == SCHOOLADMIN_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE) {
				showTeacherQuickPage();
			} else if (RoleType == TERARCH_CODE) {
				if (isClassNotice) {
					showTeacherQuickPage();
				} else {
					Toast.makeText(this, "无任教信息", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "无任教信息", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.show_help_tips) {
			showHelpTipsDialog();
		} else if (id == R.id.iishool_notice_tv) {
			title_checkbox.setText("已收通知");
			mechanismPopWindow.dismiss();
			isIishoolNotice = true;
			setViewVisble();
		} else if (id == R.id.mechanism_notice_tv) {
			title_checkbox.setText("机构通知");
			mechanismPopWindow.dismiss();
			isIishoolNotice = false;
			setViewVisble();
			onRefreshMechanismNoticeNetWork();
		} else if (id == R.id.go_bttuon) {
			NoticeNewItemEnty noticeNewItemEnty = (NoticeNewItemEnty) v.getTag();
			Intent intent = new Intent();
			intent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
			intent.putExtra("childId", noticeNewItemEnty.getUserid());
			startActivityForResult(intent, Taocan_CODE);
		} else if (id == R.id.send_notice_tv) {
			NoticeDialog noticeDialog = new NoticeDialog(NoticeViewPageHome.this, R.style.defaultTheme, "是否要清空草稿箱？", "取消", "清空", Color.RED, new OKCall() {

				@Override
				public void ok(Object o) {
					if (o != null) {
						delbatchnoticebox();
					}

				}
			});
			noticeDialog.show();
		}
	}

	/**
	 * Creates the organisation loader on first use, resets its paging with initDta and empties the
	 * local list before requesting, so the reply starts the list afresh.
	 */
	private void onRefreshMechanismNoticeNetWork() {
		if (mechanismNoticeNetWork == null) {
			mechanismNoticeNetWork = new MechanismNoticeNetWork(this, okMechanism);
		}
		mechanismNoticeNetWork.initDta();
		mechanismNoticeListItemEntyArrayList.clear();
		postMechanismNoticeNetWork();
	}

	/**
	 * Requests the next organisation page; the reply arrives in okMechanism.
	 */
	private void postMechanismNoticeNetWork() {
		if (mechanismNoticeNetWork == null) {
			mechanismNoticeNetWork = new MechanismNoticeNetWork(this, okMechanism);
		}
		mechanismNoticeNetWork.postNetWork();
	}

	private void setViewVisble() {
		if (isIishoolNotice) {
			setNoticeVisibl(View.VISIBLE);
			setNoticeAdminIiShoolVisibl(View.GONE);
		} else {
			setNoticeVisibl(View.GONE);
			setNoticeAdminIiShoolVisibl(View.VISIBLE);
		}

	}

	/**
	 * Appends on the calling thread and then updates the view on the UI thread. A null result
	 * makes addAll throw; isHaveNestPage decides whether load-more stays open.
	 */
	OKCall okMechanism = new OKCall() {

		@Override
		public void ok(Object o) {
			ArrayList<MechanismNoticeListItemEnty> dataList = (ArrayList<MechanismNoticeListItemEnty>) o;
			mechanismNoticeListItemEntyArrayList.addAll(dataList);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					if (mechanismNoticeNetWork.isHaveNestPage()) {
						mechanismListView.onLoadMoreComplete(false);
					} else {
						mechanismListView.onLoadMoreComplete(true);
					}
					mechanismListViewAdapter.notifyDataSetChanged();
				}
			});

		}
	};
	/**
	 * Filter popup callbacks. Choosing a type stores the tagged NoticeTypeEnty and, when it names
	 * a student, the matching child index; it then closes any open popup and reloads the current
	 * page with the new filter.
	 */
	NoticePopOnClick noticePopOnClick = new NoticePopOnClick() {

		@Override
		public void onOnclick(View v) {
			noticeType = (NoticeTypeEnty) v.getTag();
			String studentid = noticeType.getStudentid();
			if (StringCompat.notEmpty(studentid)) {
				for (int i = 0; i < _formalChildListThem.size(); i++) {
					if (_formalChildListThem.get(i).getChildid().equals(studentid)) {
						studentIndex = i;
						break;
					}
				}
			}
			if (noticeScreenPopWindowActivity != null) {
				noticeScreenPopWindowActivity.dismiss();
			}
			if (isParent) {
				if (noticeParentNotStudentPopWindow != null) {
					noticeParentNotStudentPopWindow.dismiss();
				}
			}
			if (noticeParentPopWindow != null) {
				noticeParentPopWindow.dismiss();
			}

			onRefresh();
		}

		@Override
		public void onOnStudentclick(View v) {
			studentEnty = (ChildDetail) v.getTag();
			if (noticeParentPopWindow != null) {
				noticeParentPopWindow.dismiss();
			}
			onRefresh();
		}

		@Override
		public void onObj(Object o) {

		}
	};

	/**
	 * API 14 and above use ClipData; older systems use the text ClipboardManager. Both show the
	 * same toast.
	 */
	private void copyFromEditText1(String content) {
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= 14) {
			ClipboardManager mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("simple text", content);
			mClipboard.setPrimaryClip(clip);
			Toast.makeText(this, "文本已复制到剪贴板", Toast.LENGTH_LONG).show();
		}
		// 旧版本系统使用 android.text.ClipboardManager
		else if (currentapiVersion < 14) {
			android.text.ClipboardManager _cbm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			_cbm.setText(content);

			Toast.makeText(this, "文本已复制到剪贴板", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Appends a fetched page to the received list on the UI thread. what 0 is a normal page; what
	 * 1 also marks the item whose sid equals changeId as read, which is how setReadStudus updates
	 * a row without reloading.
	 */
	void callMakeUI(final int what, final List<NoticeNewItemEnty> _newList) {
		if (what == 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					noticeAcceptArraylist.addAll(_newList);

					if (mErrorWorkAdapter != null) {
						mErrorWorkAdapter.upMapName(mapName);
						mErrorWorkAdapter.notifyDataSetChanged();
					}
					makeNewData(false);
					DialogUtils.getInstance().dismsiDialog();
				}

			});
		} else if (what == 1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					noticeAcceptArraylist.addAll(_newList);
					if (mErrorWorkAdapter != null) {
						mErrorWorkAdapter.upMapName(mapName);
						mErrorWorkAdapter.notifyDataSetChanged();
					}
					makeNewData(true);
					DialogUtils.getInstance().dismsiDialog();
				}

			});

		}
	}

	/**
	 * what is ignored: noticeStatus decides whether the page goes to the sent list (1) or the
	 * scheduled list (0), and any other value drops the page.
	 */
	void callMakeUIsend(final int what, final List<NoticeNewItemEnty> _newList) {

		if (noticeStatus == 1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					noticeSendArraylist.addAll(_newList);
					if (noticeAdapterSend != null) {
						noticeAdapterSend.notifyDataSetChanged();
					}
					makeNewDatasend(false);
					DialogUtils.getInstance().dismsiDialog();
				}

			});
		} else if (noticeStatus == 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendlaterArraylist.addAll(_newList);
					if (sendlaterAdapter != null) {
						sendlaterAdapter.setdata(sendlaterArraylist);
						sendlaterAdapter.notifyDataSetChanged();
					}
					makeNewDatasendlater(true);
					DialogUtils.getInstance().dismsiDialog();
				}

			});
		}
	}

	/**
	 * Shows or hides the sent no-data view. When confrimRead is set, it marks rows whose noticeid
	 * matches changeId as read. Load-more closes once the list holds all totalRecordsend items,
	 * e.g. 25 of 25.
	 */
	void makeNewDatasend(boolean confrimRead) {
		Lite.logger.i(TAG, "makeNewDatasend-->source-list-size: " + noticeSendArraylist.size());
		if (noticeSendArraylist.size() > 0) {
			nodata_layout_send.setVisibility(View.GONE);
			if (confrimRead) {
				Iterator<NoticeNewItemEnty> _it = noticeSendArraylist.iterator();
				while (_it.hasNext()) {
					NoticeNewItemEnty n = _it.next();
					if ((n.getNoticeid().equals(changeId))) {
						n.setReadstatus("1");
					}
				}
			}
		} else {
			nodata_layout_send.setVisibility(View.VISIBLE);
		}
		if (mListView != null) {

			if (totalRecordsend == noticeSendArraylist.size()) {
				mListViewSend.onLoadMoreComplete(true);
				mListViewSend.updateLoadMoreTextView(View.GONE);
			} else {
				mListViewSend.onLoadMoreComplete(false);
				mListViewSend.updateLoadMoreTextView(View.VISIBLE);
			}

		}
	}

	/**
	 * The same end-of-data test for the scheduled list, then it hands the list to the adapter
	 * again so it shows sendlaterArraylist and not the sent list it was created with.
	 */
	void makeNewDatasendlater(boolean confrimRead) {
		Lite.logger.i(TAG, "makeNewDatasendlater-->待发布的通知: " + sendlaterArraylist.size());
		if (sendlaterArraylist.size() > 0) {
			nodata_layout_sendlaste.setVisibility(View.GONE);

		} else {
			nodata_layout_sendlaste.setVisibility(View.VISIBLE);
		}
		if (sendlaterListView != null) {

			if (totalRecordsend == sendlaterArraylist.size()) {
				sendlaterListView.onLoadMoreComplete(true);
				sendlaterListView.updateLoadMoreTextView(View.GONE);
			} else {
				sendlaterListView.onLoadMoreComplete(false);
				sendlaterListView.updateLoadMoreTextView(View.VISIBLE);
			}

		}
		if (sendlaterAdapter != null) {
			sendlaterAdapter.setdata(sendlaterArraylist);
			sendlaterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Received counterpart of makeNewDatasend; here read-marking matches on sid rather than
	 * noticeid, and load-more closes when the list size reaches totalRecord.
	 */
	void makeNewData(boolean confrimRead) {
		Lite.logger.i(TAG, "makeNewData-->source-list-size: " + noticeAcceptArraylist.size());
		if (noticeAcceptArraylist.size() > 0) {
			nodata_layout.setVisibility(View.GONE);
			if (confrimRead) {
				Iterator<NoticeNewItemEnty> _it = noticeAcceptArraylist.iterator();
				while (_it.hasNext()) {
					NoticeNewItemEnty n = _it.next();
					if ((n.getSid().equals(changeId))) {
						n.setReadstatus("1");
					}
				}
			}
		} else {
			nodata_layout.setVisibility(View.VISIBLE);
		}
		if (mListView != null) {

			if (totalRecord == noticeAcceptArraylist.size()) {
				mListView.onLoadMoreComplete(true);
				mListView.updateLoadMoreTextView(View.GONE);
			} else {
				mListView.onLoadMoreComplete(false);
				mListView.updateLoadMoreTextView(View.VISIBLE);
			}

		}
	}

	/**
	 * Runs on a background thread. The page number only advances while it is below the total, so
	 * after a reset to 1/1 the first call asks for page 1, and after the server reports page 1 of
	 * 3 the next call asks for page 2. Online it posts JSON; offline it reads the disk cache keyed
	 * by the exact request text. Every failure ends in an empty page so the loading dialog is
	 * dismissed.
	 */
	void loadNetNoticeMessageListSend() {
		Lite.logger.i(TAG, "-->获取已发，代发 的通知接口noticeStatus 通知状态 (1发布 0代发)" + noticeStatus);

		PlatfromItem _p = PlatfromCompat.data();

		if (_p != null) {
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_MOOC_SERVER/notice/getnoticesapp");
			JSONObject _json = new JSONObject();
			JSONArray jsonArray = new JSONArray(noticeType.getTypeList());
			Lite.logger.v(TAG, "类型：" + noticeType.getTypeList().get(0) + "   " + noticeType.getTypeList().toString() + "  " + jsonArray.toString());
			_json.put("noticetypes", noticeType.getTypeList());
			Lite.logger.v(TAG, "类型：" + noticeType.getTypeList().get(0) + "   " + noticeType.getTypeName());
			_json.put("status", noticeStatus);
			_json.put("userid", mUid);
			if (currentPagesend < totalPagesend) {
				currentPagesend = currentPagesend + 1;
			}
			_json.put("curpage", currentPagesend);
			_json.put("pagesize", 10);
			try {
				String _stringJSON = null;
				String _sendJSON = _json.toJSONString();
				boolean _saveDisk = false;
				if (Lite.netWork.isNetworkAvailable()) {
					Lite.logger.i(TAG, "post http");
					byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
					_stringJSON = new String(bytes, "utf-8");
					_saveDisk = true;
				} else {
					Lite.logger.i(TAG, "read local diskcache");
					String _diseCacheJSON = Lite.diskCache.readString(_sendJSON);
					if (StringCompat.isNotNull(_diseCacheJSON)) {
						_stringJSON = _diseCacheJSON;
					}
				}
				if (StringCompat.isNotNull(_stringJSON)) {
					parseResultsend(_p, _sendJSON, _stringJSON, _saveDisk);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							callMakeUIsend(0, new ArrayList<NoticeNewItemEnty>());
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						callMakeUIsend(0, new ArrayList<NoticeNewItemEnty>());
					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					callMakeUIsend(0, new ArrayList<NoticeNewItemEnty>());
				}
			});
		}

	}

	/**
	 * Code 1 means success: paging counters are taken from the server reply and the items are
	 * parsed from its data list. Any other code delivers an empty page.
	 */
	private void parseResultsend(PlatfromItem _p, final String _sedjson, final String _stringJSON, boolean _saveDisk) {
		List<NoticeNewItemEnty> _newList = new ArrayList<NoticeNewItemEnty>();

		Lite.logger.i(TAG, "RESULT-->" + _stringJSON);

		HttpResult httpResult = JsonOrEntyTools.getEnty(_stringJSON, HttpResult.class);
		if (httpResult.getCode() == 1) {
			DataOrEnty dataOrEnty = JsonOrEntyTools.getEnty(httpResult.getData(), DataOrEnty.class);
			currentPagesend = dataOrEnty.getCurrentPage();
			totalPagesend = dataOrEnty.getTotalPage();
			totalRecordsend = dataOrEnty.getTotalRecord();
			_newList = JsonOrEntyTools.getEntyList(dataOrEnty.getDataList(), NoticeNewItemEnty.class);

			Lite.logger.i(TAG, "currentPagesend:" + currentPagesend);
			Lite.logger.i(TAG, "totalPagesend:" + totalPagesend);
			Lite.logger.i(TAG, "totalRecordsend:" + totalRecordsend);
			Lite.logger.i(TAG, "dataSourceSize:" + _newList.size());
			callMakeUIsend(0, _newList);
		} else {
			callMakeUIsend(0, new ArrayList<NoticeNewItemEnty>());
		}
	}

	/**
	 * Removes every character in the listed set, including whitespace, then trims; for example "a,
	 * b!" becomes "ab".
	 */
	public String filter(String str) {
		String regEx = "[`~!@#$%^&*()\\-+{}';,\\[\\]￥%…（）+|【】‘；’。，、\\s]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("").trim();
	}

	private String changeId;

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" text; with a ParsePosition, SimpleDateFormat returns null
	 * instead of throwing when the text does not match.
	 */
	Date strToDateLong(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		return formatter.parse(strDate, pos);
	}

	/**
	 * Called by the adapters with their context, which is cast to this activity, so it must be
	 * called with this screen; the status update then runs on a background task.
	 */
	public static void confirmRead(final Context context, final String noticeid, final String useid) {
		DialogUtils.getInstance().lloading(context, context.getString(R.string.confirming));
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				((NoticeViewPageHome) context).setReadStudus(noticeid, useid);
			}
		});
	}

	/**
	 * Posts the current user's sid and the check id; a reply with code 1 stores the id in changeId
	 * and appends an empty page with what 1, which marks that row read. With no network or no chat
	 * client nothing is sent, and only the loading dialog is dismissed.
	 */
	void setReadStudus(String noticeid, String userid) {
		Lite.logger.i(TAG, "-->setReadStudus");
		PlatfromItem _p = PlatfromCompat.data();
		if (LiteChat.chatclient != null) {

			if (_p != null && loginResult != null) {
				String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_MOOC_SERVER/notice/updatemynoticestatus");
				JSONObject _json = new JSONObject();
				_json.put("userid", loginResult.getSid());
				_json.put("noticecheckid", userid);
				try {
					String _sendJSON = _json.toJSONString();
					if (Lite.netWork.isNetworkAvailable()) {
						Lite.logger.i(TAG, "post http");
						byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
						String _stringJSON = new String(bytes, "utf-8");
						JSONObject _resultJSON = JSON.parseObject(_stringJSON);
						if (_resultJSON.containsKey("code")) {
							if (_resultJSON.getIntValue("code") == 1) {
								changeId = userid;
								callMakeUI(1, new ArrayList<NoticeNewItemEnty>());
							}
						}
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
						}
					});
				}
			}
		} else {
			Lite.logger.i(TAG, "-->LiteChat.chatclient == null");
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
				}
			});
		}
	}

	/**
	 * Maps the flag before opening the status screen: 0 becomes 2 and 1 becomes 0, and any other
	 * value passes through unchanged.
	 */
	public static void startReadDetailActivity(Context context, String noticeid, int isSMSMsg) {
		if (isSMSMsg == 0) {
			isSMSMsg = 2;
		} else if (isSMSMsg == 1) {
			isSMSMsg = 0;
		}
		NoticeStatusActivity.openNoticeStatusActivity(context, noticeid, isSMSMsg);
	}

	private PlatfromItem mPlatfromItem;
	boolean isPerson = false;
	boolean isCharge = false;

	/**
	 * Runs on a background thread. For a parent, the request uses the selected child's id, which
	 * at index 0 of a multi-child list is the comma-joined ids of all children; with no cached
	 * children it falls back to the user's own id. Paging, cache use and error handling follow the
	 * sent loader.
	 */
	void loadNetNoticeMessageList() {
		Lite.logger.i(TAG, "-->获取收到的通知的接口");
		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_MOOC_SERVER/notice/getreceivemsgsapp");
			JSONObject _json = new JSONObject();
			JSONArray jsonArray = new JSONArray(noticeType.getTypeList());
			_json.put("noticetypes", noticeType.getTypeList());
			if (isParent) {
				String uid = mUid;
				if (_formalChildListThem == null || _formalChildListThem.size() == 0) {
					uid = mUid;
				} else {
					uid = _formalChildListThem.get(studentIndex).getChildid();
				}
				_json.put("userid", uid);
			} else {
				_json.put("userid", mUid);
			}
			if (currentPage < totalPage) {
				currentPage = currentPage + 1;
			}
			_json.put("curpage", currentPage);
			_json.put("pagesize", 10);
			try {
				String _stringJSON = null;
				String _sendJSON = _json.toJSONString();
				boolean _saveDisk = false;
				if (Lite.netWork.isNetworkAvailable()) {
					Lite.logger.i(TAG, "post http");
					byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
					_stringJSON = new String(bytes, "utf-8");
					_saveDisk = true;
				} else {
					Lite.logger.i(TAG, "read local diskcache");
					String _diseCacheJSON = Lite.diskCache.readString(_sendJSON);
					if (StringCompat.isNotNull(_diseCacheJSON)) {
						_stringJSON = _diseCacheJSON;
					}
				}
				if (StringCompat.isNotNull(_stringJSON)) {
					parseResult(_p, _sendJSON, _stringJSON, _saveDisk);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							callMakeUI(0, new ArrayList<NoticeNewItemEnty>());
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						callMakeUI(0, new ArrayList<NoticeNewItemEnty>());
					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					callMakeUI(0, new ArrayList<NoticeNewItemEnty>());
				}
			});
		}
	}

	/**
	 * Responses fetched online are saved under the request JSON, so a later offline request with
	 * identical parameters replays them; cached replies are not written back.
	 */
	private void parseResult(PlatfromItem _p, final String _sedjson, final String _stringJSON, boolean _saveDisk) {
		if (_stringJSON != null) {
			if (_saveDisk) {
				Lite.diskCache.saveString(_sedjson, _stringJSON);
			}
		}
		List<NoticeNewItemEnty> _newList = new ArrayList<NoticeNewItemEnty>();
		Lite.logger.i(TAG, "RESULT-->" + _stringJSON);

		HttpResult httpResult = JsonOrEntyTools.getEnty(_stringJSON, HttpResult.class);
		if (httpResult.getCode() == 1) {
			DataOrEnty dataOrEnty = JsonOrEntyTools.getEnty(httpResult.getData(), DataOrEnty.class);
			currentPage = dataOrEnty.getCurrentPage();
			totalPage = dataOrEnty.getTotalPage();
			totalRecord = dataOrEnty.getTotalRecord();
			_newList = JsonOrEntyTools.getEntyList(dataOrEnty.getDataList(), NoticeNewItemEnty.class);

			Lite.logger.i(TAG, "currentPage:" + currentPage);
			Lite.logger.i(TAG, "totalPage:" + totalPage);
			Lite.logger.i(TAG, "totalRecord:" + totalRecord);
			Lite.logger.i(TAG, "dataSourceSize:" + _newList.size());
			callMakeUI(0, _newList);
		} else {
			callMakeUI(0, new ArrayList<NoticeNewItemEnty>());
		}
	}

	/**
	 * RESULT_OK from a publish screen or the draft editor reloads the current page. The experience
	 * or organisation result code marks the stored row read and lowers the unread organisation
	 * count, stopping at zero, before refreshing the popup label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == RESULT_SEND_OK) {
				try {
					onRefresh();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (REQUEST_CODE == requestCode) {
				mechanismNoticeListItemEntyArrayList.get(indexList).setReadstatus(1);
				if (noticecountEnty != null) {
					int count = noticecountEnty.getOrgcount();
					if (count > 0) {
						noticecountEnty.setOrgcount(count - 1);
					}
				}

				Lite.logger.v(TAG, "记得修改popwindow里面的未读数量");
				mechanismListViewAdapter.notifyDataSetChanged();
				if (noticecountEnty.getOrgcount() <= 0) {
					mechanism_notice_tv.setText("机构通知");
				} else {
					mechanism_notice_tv.setText("机构通知(" + noticecountEnty.getOrgcount() + ")");
				}
			} else if (RESULT_Sdraft_OK == requestCode) {
				onRefresh();
			}
		}else{
			if(Taocan_CODE == requestCode){
				onRefresh();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	RefashReceiverProcess refashReceiverProcess;

	/**
	 * Unregisters the refresh receiver, clears the chat client's open-chat binding in the
	 * background, and stops audio and releases bitmaps held by the adapters.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refashReceiverProcess != null) {
			unregisterReceiver(refashReceiverProcess);
		}
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {

				if (LiteChat.chatclient != null) {
					ChatManager _chatManager2 = LiteChat.chatclient.getChatManger();
					if (_chatManager2 != null) {
						_chatManager2.bindOpenChatId("", false);
					}
				}
			}
		});
		if (mechanismListViewAdapter != null) {
			mechanismListViewAdapter.recycledBitmaps();
		}
		if (mErrorWorkAdapter != null) {
			mErrorWorkAdapter.stopAudio();
			mErrorWorkAdapter.recycledBitmaps();
		}
		if (noticeAdapterSend != null) {
			noticeAdapterSend.stopAudio();
			noticeAdapterSend.recycledBitmaps();
		}
	}

	/**
	 * Reloads whichever page or list is showing when the refresh broadcast arrives; a null intent
	 * is ignored.
	 */
	public class RefashReceiverProcess extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (intent.getAction().equals("android.intent.action.refashDta")) {
				onRefresh();
			}
		}
	}

	/**
	 * Drives every page change. For a plain school admin the position is shifted up by one so the
	 * cases line up with logical pages, which also means case 0, reading an empty received filter
	 * list, is never reached for that role.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			if (RoleType == SCHOOLADMIN_CODE) {
				position = position + 1;
			}
			switch (position) {
				case 0:
					send_notice_tv.setVisibility(View.GONE);
					received_notice_radbt.setChecked(true);
					viewPageIndex = 0;
					// Each page starts with the first filter of its own list, the rebuilt "全部通知"
					// entry, so a filter picked on one page does not carry over to another.
					noticeType = noticeTypeEntyArrayList.get(0);
					if (PARENTS_CODE == RoleType || RoleType == STUDENT_CODE) {
						screen_img.setVisibility(View.VISIBLE);
					} else if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE || RoleType == SCHOOLADMIN_PARENTS_CODE) {
						screen_img.setVisibility(View.GONE);
					}
					if (RoleType == TERARCH_CODE) {
						if (isClassNotice) {
							send_notice_img.setVisibility(View.VISIBLE);
						}
					} else {
						send_notice_img.setVisibility(View.VISIBLE);
					}
					// Ends any pull indicator on this page's list before onRefresh clears and
					// reloads it.
					mListView.onRefreshComplete();
					onRefresh();
					break;
				case 1:
					send_notice_tv.setVisibility(View.GONE);
					issued_notice_radbt.setChecked(true);
					if (RoleType == TERARCH_CODE) {
						if (isClassNotice) {
							send_notice_img.setVisibility(View.VISIBLE);
						}
					} else {
						send_notice_img.setVisibility(View.VISIBLE);
					}
					mListViewSend.onRefreshComplete();
					viewPageIndex = 1;
					noticeType = noticeTypeEntyArrayListSend.get(0);

					onRefresh();
					if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE || RoleType==SCHOOLADMIN_PARENTS_CODE) {
						screen_img.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					send_notice_tv.setVisibility(View.GONE);
					ready_notice_radbt.setChecked(true);
					if (RoleType == TERARCH_CODE) {
						if (isClassNotice) {
							send_notice_img.setVisibility(View.VISIBLE);
						}
					} else {
						send_notice_img.setVisibility(View.VISIBLE);
					}
					sendlaterListView.onRefreshComplete();
					viewPageIndex = 2;
					noticeType = noticeTypeEntyArrayListSend.get(0);

					onRefresh();
					if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE || RoleType==SCHOOLADMIN_PARENTS_CODE) {
						screen_img.setVisibility(View.VISIBLE);
					}
					break;
				// The drafts page shows the clear button and hides the filter icon, since drafts
				// are not filtered by type.
				case 3:
					send_notice_tv.setVisibility(View.VISIBLE);
					screen_img.setVisibility(View.GONE);
					drafts_notice_radbt.setChecked(true);
					sendlaterListView.onRefreshComplete();
					viewPageIndex = 3;
					noticeType = noticeTypeEntyArrayListSend.get(0);
					onRefresh();
					break;
				default:
					break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Lite.logger.v(TAG, "onPageScrolled");
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Lite.logger.v(TAG, "onPageScrollStateChanged");
		}
	}

	/**
	 * Shared by the drafts loader, draft deletion and push-sending; it is created with the
	 * activity, so it exists before onCreate runs.
	 */
	NoticeNetWork noticeNetWork = new NoticeNetWork();

	/**
	 * Pushes a scheduled notice out now; on success it sets the logical page to sent and moves the
	 * pager, and the page listener then reloads that list.
	 */
	public void sendBt(String noticeid) {
		DialogUtils.getInstance().lloading(this, getString(R.string.text_send_ing));
		noticeNetWork.pushsendnotice(noticeid, new OKCall() {

			@Override
			public void ok(final Object o) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						if (o != null) {

							viewPageIndex = 1;
							setViewPagerItem();
						} else {
							Toast.makeText(NoticeViewPageHome.this, "发送失败", Toast.LENGTH_LONG).show();
						}

					}
				});

			}
		});

	}

	/**
	 * The notice refresh flag in shared preferences is true only between onResume and onPause, and
	 * the page analytics start and end calls are paired the same way.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageNoticeList"); // 统计页面
		SharedPreferencesUtil.getInstance().setNoticeRefash(this, true);
	}

	@Override
	public void onPause() {
		super.onPause();

		SharedPreferencesUtil.getInstance().setNoticeRefash(this, false);
		MobclickAgent.onPageEnd("PageNoticeList");

	}

	/**
	 * Message 11 and 13 start the left and centre slide-out animations, posted with delays from
	 * mStartOutAnimiton; message 6 closes the quick menu if it is showing, and any dismiss error
	 * is only printed.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 11:
					send_schoolnotification_layout.startAnimation(animationLeft);
					break;
				case 13:
					send_classnotification_layout.startAnimation(animationCenter);
					break;
				case 6:
					if (quickPopupWindow != null && quickPopupWindow.isShowing()) {
						try {
							quickPopupWindow.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
			}
		}
	};

	/**
	 * Back closes the quick menu when it is open, otherwise it finishes the screen; either way the
	 * key is consumed, and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean _isKeyDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (quickPopupWindow != null && quickPopupWindow.isShowing()) {

				handler.sendEmptyMessage(6);

			} else {
				finish();
			}
		} else {
			_isKeyDown = super.onKeyDown(keyCode, event);
		}
		return _isKeyDown;
	}

	TranslateAnimation animationRight;
	TranslateAnimation animationLeft;
	TranslateAnimation animationCenter;

	/**
	 * Builds a new full-screen quick menu each time, closing any that is open. Admin roles see the
	 * school and class entries, and every role sees the work entry only as a teacher with
	 * isClassNotice. School, class and work open the publish screen with types 20, 10 and 30.
	 */
	private void showTeacherQuickPage() {
		if (quickPopupWindow != null && quickPopupWindow.isShowing()) {
			quickPopupWindow.dismiss();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		LayoutInflater factory = LayoutInflater.from(this);
		menuView = factory.inflate(R.layout.send_notice_popwinds, null);
		_qucikcolseButon = (Button) menuView.findViewById(R.id.btn_quick_page_colse);
		btn_send_work_layout = (LinearLayout) menuView.findViewById(R.id.btn_send_work_layout);

		send_schoolnotification_layout = (LinearLayout) menuView.findViewById(R.id.send_schoolnotification_layout);
		send_classnotification_layout = (LinearLayout) menuView.findViewById(R.id.send_classnotification_layout);

		if (RoleType == SCHOOLADMIN_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE || RoleType==SCHOOLADMIN_PARENTS_CODE) {
			send_schoolnotification_layout.setVisibility(View.VISIBLE);
			send_classnotification_layout.setVisibility(View.VISIBLE);
			if (UserType.getInstance().isTeacher() && isClassNotice) {
				btn_send_work_layout.setVisibility(View.VISIBLE);
			} else {
				btn_send_work_layout.setVisibility(View.GONE);
			}
		} else if (RoleType == TERARCH_CODE) {
			send_schoolnotification_layout.setVisibility(View.GONE);
			send_classnotification_layout.setVisibility(View.GONE);

			if (UserType.getInstance().isTeacher() && isClassNotice) {
				btn_send_work_layout.setVisibility(View.VISIBLE);
			} else {
				btn_send_work_layout.setVisibility(View.GONE);
			}
		} else {
			send_schoolnotification_layout.setVisibility(View.GONE);
			send_classnotification_layout.setVisibility(View.GONE);
			btn_send_work_layout.setVisibility(View.GONE);
		}

		btn_send_schoolnotification_imgview = (ImageView) menuView.findViewById(R.id.btn_send_schoolnotification_imgview);

		btn_send_classnotification_imgview = (ImageView) menuView.findViewById(R.id.btn_send_classnotification_imgview);

		btn_send_work_imgview = (ImageView) menuView.findViewById(R.id.btn_send_work_imgview);

		// 设置监听器
		btn_send_schoolnotification_imgview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(6);
				sendNoticeType = 20;
				Intent _mIm = new Intent(NoticeViewPageHome.this, NoticePublishNew1Activity.class);
				_mIm.putExtra("isClassNotice", isClassNotice);
				_mIm.putExtra("sendNoticeType", sendNoticeType);
				final ArrayList<SeleterItem> _list = new ArrayList<SeleterItem>();
				_mIm.putParcelableArrayListExtra("EXTRA_SUBJECT_LIST", new ArrayList<SeleterItem>(_list));
				startActivityForResult(_mIm, RESULT_Sdraft_OK);

			}
		});

		btn_send_classnotification_imgview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(6);
				sendNoticeType = 10;
				Intent _mIm = new Intent(NoticeViewPageHome.this, NoticePublishNew1Activity.class);
				_mIm.putExtra("isClassNotice", isClassNotice);
				_mIm.putExtra("sendNoticeType", sendNoticeType);
				final ArrayList<SeleterItem> _list = new ArrayList<SeleterItem>();
				_mIm.putParcelableArrayListExtra("EXTRA_SUBJECT_LIST", new ArrayList<SeleterItem>(_list));
				startActivityForResult(_mIm, RESULT_Sdraft_OK);

			}
		});

		btn_send_work_imgview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(6);
				sendNoticeType = 30;
				Intent _mIm = new Intent(NoticeViewPageHome.this, NoticePublishNew1Activity.class);
				_mIm.putExtra("isClassNotice", isClassNotice);
				_mIm.putExtra("sendNoticeType", sendNoticeType);
				final ArrayList<SeleterItem> _list = new ArrayList<SeleterItem>();
				_mIm.putParcelableArrayListExtra("EXTRA_SUBJECT_LIST", new ArrayList<SeleterItem>(_list));
				// The work entry returns with RESULT_SEND_OK while the other two use
				// RESULT_Sdraft_OK; onActivityResult reloads on either.
				startActivityForResult(_mIm, RESULT_SEND_OK);
			}
		});

		_qucikcolseButon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(6);
				MobclickAgent.onPageEnd("PageShortcut");
			}
		});
		// outside touches do not close the menu, so it closes only through the close button, a
		// menu entry, or the back key.
		quickPopupWindow = new PopupWindow(menuView, width, height);
		quickPopupWindow.setOutsideTouchable(false);
		quickPopupWindow.setAnimationStyle(R.style.dialog);

		quickPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		MobclickAgent.onPageStart("PageShortcut");

	}

	RotateAnimation mFlipAnimation;

	/**
	 * Close animation: the close button turns from 45 to 0 degrees in 80 ms, and the three entries
	 * slide 1000 pixels down over 500 ms. The right one starts at once, the centre one after 30 ms
	 * and the left one after 50 ms through the handler. When the left or right slide ends, message
	 * 6 closes the menu.
	 */
	public void mStartOutAnimiton() {
		mFlipAnimation = new RotateAnimation(45.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(80);
		mFlipAnimation.setFillAfter(true);
		_qucikcolseButon.clearAnimation();
		_qucikcolseButon.startAnimation(mFlipAnimation);

		animationRight = new TranslateAnimation(0, 0, 0, 1000);
		animationLeft = new TranslateAnimation(0, 0, 0, 1000);
		animationCenter = new TranslateAnimation(0, 0, 0, 1000);
		animationLeft.setDuration(500);
		animationLeft.setRepeatCount(0);
		animationLeft.setInterpolator(new PowIn5Interpolator());
		animationCenter.setDuration(500);
		animationCenter.setRepeatCount(0);
		animationCenter.setInterpolator(new PowIn5Interpolator());

		animationRight.setDuration(500);
		animationRight.setRepeatCount(0);
		animationRight.setInterpolator(new PowIn5Interpolator());
		btn_send_work_layout.startAnimation(animationRight);
		handler.sendEmptyMessageDelayed(11, 50);
		handler.sendEmptyMessageDelayed(13, 30);

		animationLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(6);
				Lite.logger.e(TAG, "onAnimationEnd--3333---");
			}
		});
		animationRight.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Lite.logger.e(TAG, "onAnimationEnd-----");
				handler.sendEmptyMessage(6);

			}
		});
	}

	/**
	 * Rotating by 45 degrees makes createBitmap return a larger bounding box; a 100x100 image
	 * becomes about 141x141, since 100 x (cos 45 + sin 45) is about 141.4.
	 */
	public static Bitmap toturn(Bitmap img) {
		Matrix matrix = new Matrix();
		matrix.postRotate(45);
		int width = img.getWidth();
		int height = img.getHeight();
		img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
		return img;

	}

	/**
	 * Type code passed to the publish screen, set by the quick menu entry just before the screen
	 * opens.
	 */
	int sendNoticeType = 0;
	/**
	 * Request code for the package screen; onActivityResult reloads on it only when the result is
	 * not RESULT_OK.
	 */
	int Taocan_CODE = 666;

	/**
	 * Open animation: the close button turns from 0 to 45 degrees in 80 ms, and the entries rise
	 * to their resting place from 400, 300 and 350 pixels below over 400 and 300 ms with
	 * overshooting interpolators.
	 */
	public void mStartInAnimiton() {
		mFlipAnimation = new RotateAnimation(0.0f, 45.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(80);
		mFlipAnimation.setFillAfter(true);
		_qucikcolseButon.startAnimation(mFlipAnimation);

		AnimatorSet menuAnimatorSetRight = new AnimatorSet();
		AnimatorSet menuAnimatorSetLeft = new AnimatorSet();
		AnimatorSet menuAnimatorSetcenter = new AnimatorSet();
		menuAnimatorSetRight.playTogether(ObjectAnimator.ofFloat(btn_send_work_layout, "translationY", 400, 0));
		menuAnimatorSetLeft.playTogether(ObjectAnimator.ofFloat(send_schoolnotification_layout, "translationY", 300, 0));
		menuAnimatorSetLeft.playTogether(ObjectAnimator.ofFloat(send_classnotification_layout, "translationY", 350, 0));

		menuAnimatorSetRight.setInterpolator(new SwinInInterpolator(1.5f));
		menuAnimatorSetLeft.setInterpolator(new SwinInInterpolator(2.0f));
		menuAnimatorSetcenter.setInterpolator(new SwinInInterpolator(1.8f));
		menuAnimatorSetRight.setDuration(400).start();
		menuAnimatorSetLeft.setDuration(300).start();
		menuAnimatorSetcenter.setDuration(350).start();
	}

}
