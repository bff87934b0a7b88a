/*
 * Hosts a tabbed screen whose four fragments (work, error book, public resources, my resources)
 * are handed to a CommonTabLayout that swaps them inside fl_change. Teachers get an extra blank
 * slot at index 2, and intent extras pick the starting tab. On creation it clears the unread
 * counts of chosen chat sessions and registers a receiver that tells WorkFragment to reload on the
 * refashDta broadcast. Teachers also get a quick-assignment popup that dims the window and opens
 * the class-notification or test-paper screens. One Handler, shared with WorkFragment, closes that
 * popup and starts its exit animations by message code.
 */
package com.calvetro.phonegap.likework;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.SessionManager;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.model.chat.entity.SessionItem;
import com.lidroid.xutils.util.SharedPreferencesUtil;
import com.calvetro.Interpolator.PowIn5Interpolator;
import com.calvetro.Interpolator.SwinInInterpolator;
import com.calvetro.TabEntity;
import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.UserType;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.phonegap.R;
import com.calvetro.phonegap.likework.fragments.ErrorFragment;
import com.calvetro.phonegap.likework.fragments.MyResourceFragment;
import com.calvetro.phonegap.likework.fragments.PublicResourceFragment;
import com.calvetro.phonegap.likework.fragments.WorkFragment;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.tweetwork.activity.AssignmentActivity;
import com.calvetro.tweetwork.activity.TestPaperActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the static Instance in onCreate so other code can reach the live screen. Tab bar contents
 * depend on UserType, so tab indices differ between teachers and students.
 */
public class WorkTabActivity extends ToolsBaseFragmentActivity
{
	String TAG="WorkTabActivity";
	public WorkFragment workFragment;
	public ErrorFragment errorFragment;
	public PublicResourceFragment publicResourceFragment;
	private CommonTabLayout mTabLayout;
	/**
	 * Tab order follows insertion in onCreate; getFragment indexes this list with the tab bar's
	 * current position, so it must stay in step with mTabEntities.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<>();
	/**
	 * Student and teacher titles differ only in the second tab; both arrays share the icon arrays
	 * below by index, so all four arrays must keep the same length and order.
	 */
	private String[] mTitles = {"作业", "错题本", "公共资源","我的资源"};
	private String[] mTitlesTea = {"作业", "错题库", "公共资源","我的资源"};
	private int[] mIconUnselectIds = {
			R.drawable.icon_work_norm, R.drawable.icon_error_norm,
			R.drawable.icon_public_resource_norm,R.drawable.icon_myresource_norm};
	private int[] mIconSelectIds = {
			R.drawable.icon_work_press, R.drawable.icon_error_press,
			R.drawable.icon_public_resource_press,R.drawable.icon_myresource_press};
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	public static WorkTabActivity Instance=null;
	/**
	 * Action string matched by RefashReceiverProcess; a broadcast with this action makes the work
	 * fragment reload.
	 */
	private final String refashDta="android.intent.action.refashDta";
	private RelativeLayout tabbar_layout;
	/**
	 * Read from LiteEdu.tableCache; when it equals "true" the whole tab bar is hidden.
	 */
	private String istraceclass;


	/**
	 * For a teacher, index 2 is the blank placeholder Fragment, so the public resources fragment
	 * sits at 3 rather than 2.
	 */
	public Fragment getFragment()
	{
		return mFragments.get(mTabLayout.getCurrentTab());
	}	
	public ErrorFragment getErrorFragment()
	{
		return this.errorFragment;
	}
	public PublicResourceFragment getpublicResourceFragment()
	{
		return this.publicResourceFragment;
	}
	
	
     /**
      * The argument is not consulted; the result is true only while tab index 1 (the error book)
      * is selected, and false before the tab bar exists.
      */
     public final boolean isShowSubFragment(Fragment _subFragment)
     {
    	 boolean _show = false;
    	 if(mTabLayout != null)
    	 {
    		 int _subItem = mTabLayout.getCurrentTab();
    		 if(_subItem == 1)
    		 {
    			 _show = true;
    		 } 
    	 }
    	return _show;
	}
	
	
	
	/**
	 * The public resources fragment also gets its own onPause when it is the visible tab.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		Fragment _subFragment = getFragment();
		
		if(_subFragment instanceof PublicResourceFragment)
		{
			PublicResourceFragment pub = (PublicResourceFragment) _subFragment;
			pub.onPause();
		}
		// The work-refresh preference stays true only between onResume and onPause, so other code
		// can tell whether this screen is in the foreground.
		SharedPreferencesUtil.getInstance().setWorkRefash(this,false);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		SharedPreferencesUtil.getInstance().setWorkRefash(this,true);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_worktab_layout);
		
        refashReceiverProcess = new RefashReceiverProcess();
        IntentFilter filter3 = new IntentFilter();
		filter3.addAction(refashDta);
		// If the first registration throws, any earlier registration is dropped and registration
		// is retried once; an exception from the retry is not caught.
		try
			{
				registerReceiver(refashReceiverProcess, filter3);
			}
			catch (Exception e)
			{
				try
				{
					unregisterReceiver(refashReceiverProcess);
				}
				catch (Exception eex)
				{
					eex.printStackTrace();
				}
				
				registerReceiver(refashReceiverProcess, filter3);
			}
		
		// Runs only when the chat client exists; it zeroes unread counters for two sessions as
		// soon as this screen opens.
		if(LiteChat.chatclient!=null)
		{
	    	SessionManager<SessionItem> _sessionManager=LiteChat.chatclient.getSessionManager();
	    	// Sessions are copied into a local list, so the loop below walks a snapshot even if
	    	// the manager's list changes during resets.
	    	List<SessionItem> _list2 = new ArrayList<SessionItem>();
	    	Lite.logger.d(TAG, "mSessionManager为空吗="+(_sessionManager==null));
			if(_sessionManager!=null)
			{
				List<SessionItem> _copy = _sessionManager.getSessionList();
				if(_copy!=null&&_copy.size()>0)
				{
					_list2.addAll(_copy);
				}
			}
			for(SessionItem item : _list2)
			{
				if(item.getMsg_type() == 4)
				{
					// Only the first session with message type 4 from sender id "460" is reset;
					// the break stops the scan after that match.
					if(item.getFromId().equals(String.valueOf(460)))
					{
						String consulId = item.getFromId();
						item.setNoReadCount(0, item.getRoomId());
						if(_sessionManager!=null)
						{
							_sessionManager.resetSessionMessageCount(item);
						}						
						break;
					}
				}				
			}
			
			// The system session looked up by id "1000" gets its unread count zeroed, its date set
			// to itself and is posted again before its message count is reset.
			if(_sessionManager!=null)
			{
				String _nId=String.valueOf(1000);
				SessionItem _noticeSession=_sessionManager.systemSesion(_nId);
				if(_noticeSession!=null)
				{
					_noticeSession.setNoReadCount(0,_nId);
					_noticeSession.setDate(_noticeSession.getDate());
					_sessionManager.postSession(_noticeSession,0);
					_sessionManager.resetSessionMessageCount(_noticeSession);
				}
			}
		}
		Instance = this;	
		
		if(LiteEdu.tableCache!=null)
		{
			istraceclass = LiteEdu.tableCache.readString("istraceclass");
		}
		
		mTabLayout = (CommonTabLayout)findViewById(R.id.tabbar);
		tabbar_layout  = (RelativeLayout) findViewById(R.id.tabbar_layout);
		workFragment = new WorkFragment();
		// WorkFragment receives the same handler, so it can post CLOSEQUICKPAGE or the animation
		// codes handled below.
		workFragment.sethadler(handler);
		errorFragment = new ErrorFragment();
		publicResourceFragment = new PublicResourceFragment();

		MyResourceFragment myResourceFragment = new MyResourceFragment();
		
		mFragments.add(workFragment);//添加作业
		mFragments.add(errorFragment);//添加错题本
		mFragments.add(publicResourceFragment);//添加公共资源
		mFragments.add(myResourceFragment);//添加我的资源
		
		if(UserType.getInstance().isTeacher()){
			for (int i = 0; i < mTitlesTea.length; i++) {
                mTabEntities.add(new TabEntity(mTitlesTea[i], mIconSelectIds[i], mIconUnselectIds[i]));
            }
		}else{
			for (int i = 0; i < mTitles.length; i++) {
	            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
	        }
		}	
		

		// For teachers a blank tab and an empty Fragment are inserted at index 2, giving five
		// tabs: work, error, blank, public, mine. The teacher quick-assign button appears in that
		// position.
		if(UserType.getInstance().isTeacher()){
            TabEntity _menuNull = new TabEntity("", 0, 0);
            mTabEntities.add(2, _menuNull);            
            Fragment _fNull = new Fragment();
            mFragments.add(2,_fNull);
		}
			
		mTabLayout.setTabData(mTabEntities, this, R.id.fl_change, mFragments);
		// "error" opens tab 1. The public-resources extra opens index 3 for teachers (after the
		// blank slot) and 2 for students. Anything else opens tab 0.
		if(getIntent().getBooleanExtra("error", false)){
			mTabLayout.setCurrentTab(1);
		}else if(getIntent().getBooleanExtra("公共资源",false)){
			if(UserType.getInstance().isTeacher()){
				mTabLayout.setCurrentTab(3);
			}else{
				mTabLayout.setCurrentTab(2);
			}
		}else{
			mTabLayout.setCurrentTab(0);
		}		
		
		back_layout_bottm=(RelativeLayout)findViewById(R.id.back_layout_bottm);
		// Toggles the stats layout of the error or work fragment; on the other tabs a click does
		// nothing.
		back_layout_bottm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Fragment _subFragment = getFragment();
				if(_subFragment instanceof ErrorFragment)
				{
					ErrorFragment _subFragment1 = (ErrorFragment) _subFragment;
					_subFragment1.setStats_layoutVisibilty();
				}
				else if(_subFragment instanceof WorkFragment)
				{
					workFragment.setStats_layoutVisibilty();						
				}
			}

		});
		
		FrameLayout teacher_quick_page_fragment=(FrameLayout)findViewById(R.id.teacher_quick_page_fragment);
		Button teacher_quick_page=(Button)findViewById(R.id.tv_color_green_bg);
		// The quick-assign frame is shown only to teachers; the frame and its button both open the
		// same popup.
		if(UserType.getInstance().isTeacher())
			teacher_quick_page_fragment.setVisibility(View.VISIBLE);
		else
			teacher_quick_page_fragment.setVisibility(View.GONE);
		
		teacher_quick_page.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showTeacherQuickPage();
			}
		});
		
		teacher_quick_page_fragment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showTeacherQuickPage();
			}
		});
		// With teaching classes enabled the tab bar is hidden, which also makes
		// setBack_layout_bottmVis keep the bottom layout hidden.
		if(istraceclass!=null&&istraceclass.equals("true")){//允许教学班
			if(tabbar_layout!=null){
				tabbar_layout.setVisibility(View.GONE);
	    	}
				
		}
	}
	RelativeLayout back_layout_bottm;
	/**
	 * The requested visibility applies only while the tab bar is visible. With the tab bar gone
	 * the bottom layout is always set to GONE.
	 */
	public void setBack_layout_bottmVis(int vis){
		if(back_layout_bottm!=null){
			//允许教学班之后默认不出现搜索框
			if(tabbar_layout.getVisibility()==View.GONE){
				back_layout_bottm.setVisibility(View.GONE);
			}else {
				back_layout_bottm.setVisibility(vis);
			}
			
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// isFabuflag makes the "isFabu" extra open the quick page only on the first focus change
		// of this activity instance, not on every later one.
		if(getIntent().getBooleanExtra("isFabu", false)&&isFabuflag){
			showTeacherQuickPage();
			isFabuflag=false;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
		{		
			return super.onKeyDown(keyCode, event);
		}

	@Override
		protected void onDestroy()
		{
			super.onDestroy();
			// Balances the registration made in onCreate.
			this.unregisterReceiver(refashReceiverProcess);
		}
	public class RefashReceiverProcess extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Other actions are ignored; a matching broadcast calls doActionUp on the work
			// fragment if it has been created.
			if(intent!=null&&intent.getAction().equals(refashDta))
			{
				Lite.logger.d(TAG,"作业添加刷新方法");
				if(workFragment!=null)
				{
					
					workFragment.doActionUp();
				}
			}
		}
		
	}
	
	RefashReceiverProcess refashReceiverProcess;
	
	/**
	 * Cleared after the first automatic opening of the quick page from onWindowFocusChanged.
	 */
	boolean isFabuflag=true;
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Only removes the entry under this key, so that key is absent from the saved state;
		// nothing else is written to the bundle here.
		if(outState != null)
		{
			try
				{
					String FRAGMENTS_TAG = "Android:support:fragments";
					outState.remove(FRAGMENTS_TAG);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
		}
	}
	
	//老师快速布置作业跳转页面
		private PopupWindow quickPopupWindow;
		/**
		 * Builds a fresh popup view and PopupWindow on every call, replacing quickPopupWindow. The
		 * window stays at 0.5 alpha until the popup is dismissed.
		 */
		private void showTeacherQuickPage() {
			long time =System.currentTimeMillis();
			// Calls within 500 ms of the last accepted one are dropped; e.g. clicks at 1000 and
			// 1300 ms open one popup, and the next accepted click is at 1500 ms or later.
			if(time-lastClickTime<500){
				return;			
			}else{
				lastClickTime =time;
			}
			LayoutInflater factory = LayoutInflater.from(this);
		    if(CommonTool.isTablet(WorkTabActivity.this)){
				 try {
					 menuView = factory.inflate(R.layout.like_quickpage_teacher,null);
				} catch (InflateException e) {
					e.printStackTrace();
				}
			 }else{
				 menuView = factory.inflate( R.layout.like_quickpage_teacher,null);
			 } 
		    click_view=menuView.findViewById(R.id.click_view);
		    click_view.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					quickPopupWindow.dismiss();
				}
			});
			_qucikcolseButon = (TextView)menuView.findViewById(R.id.btn_quick_page_colse);
			//点击屏幕上半部分，弹框消失
			RelativeLayout bootom_layout = (RelativeLayout)menuView.findViewById(R.id.bootom_layout);
			btn_send_work_layout = (LinearLayout)menuView.findViewById(R.id.btn_send_work_layout);
			send_classnotification_layout = (LinearLayout)menuView.findViewById(R.id.send_classnotification_layout);//老师本地跳转班通知页面		
			btn_send_classnotification_imgview=(ImageView) menuView.findViewById(R.id.btn_send_classnotification_imgview);//老师跳转班通知页面
			btn_send_work_imgview=(ImageView) menuView.findViewById(R.id.btn_send_work_imgview);//老师跳转发布作业页面
			btn_send_classnotification_imgview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The popup is closed through the handler and WorkCache entries are cleared
					// before the next screen starts.
					handler.sendEmptyMessage(CLOSEQUICKPAGE);	
					WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
					Intent intent = new Intent(WorkTabActivity.this,AssignmentActivity.class); //发布班级通知
					startActivity(intent);
				}
			});
			btn_send_work_imgview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
					handler.sendEmptyMessage(CLOSEQUICKPAGE);
					WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
					Intent intent = new Intent(WorkTabActivity.this,TestPaperActivity.class); //发布作业
					startActivity(intent);
					
				}
			});
			// Closing through the bottom area also ends the "PageShortcut" analytics page started
			// when the popup was shown.
			bootom_layout.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{
					MobclickAgent.onPageEnd("PageShortcut"); 
					handler.sendEmptyMessage(CLOSEQUICKPAGE);
				}
			});	
			// Full width, content height, anchored to the bottom of the decor view. Outside
			// touches do not dismiss it, so closing relies on the click handlers.
			quickPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			quickPopupWindow.setOutsideTouchable(false);
			// 设置弹出窗体动画效果
			quickPopupWindow.setAnimationStyle(R.style.dialog);
			quickPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			MobclickAgent.onPageStart("PageShortcut"); 
			//添加pop窗口关闭事件			
			backgroundAlpha(0.5f);
			quickPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				backgroundAlpha(1f);//弹出窗体消失屏幕变亮
				}
			});
		}
		
		/**
		 * Changes the alpha of the whole activity window, not of the popup; 0.5 dims it while the
		 * popup is open and 1 restores it on dismiss.
		 */
		public void backgroundAlpha(float bgAlpha){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = bgAlpha; //0.0-1.0
			getWindow().setAttributes(lp);
		}	
	TextView _qucikcolseButon;
	LinearLayout send_classnotification_layout,btn_send_work_layout;
	View click_view;
	ImageView btn_send_classnotification_imgview,btn_send_work_imgview;
	View menuView=null;
	private final int CLOSEQUICKPAGE=6;
	 LinearLayout anmition_layout;
	long lastClickTime=0;
	/**
	 * 11 and 13 start the exit animations on the notification and work buttons, 12 hides the work
	 * button, and CLOSEQUICKPAGE dismisses the current popup.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{

			case 11:
				send_classnotification_layout.startAnimation(animationLeft); 
				break;
			case 12:
				btn_send_work_layout.setVisibility(View.GONE);
				break;
			case 13:
				btn_send_work_layout.startAnimation(animationRight); 
				break;	
			// The null check covers calls before any popup was built. dismiss is wrapped because
			// this message can arrive after the popup's window is gone.
			case CLOSEQUICKPAGE:
				if(quickPopupWindow!=null)
				{
					try {
						quickPopupWindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;	
			}
		}
	};
	 RotateAnimation mFlipAnimation;
	 TranslateAnimation animationCenter;
	 TranslateAnimation animationLeft;
	 TranslateAnimation animationRight;

	/**
	 * Slides the work button up from 400 px below over 400 ms and the notification button from 350
	 * px over 300 ms, so the notification button lands first.
	 */
	public void mStartInAnimiton()
	{	
		AnimatorSet menuAnimatorSetRight = new AnimatorSet();
		AnimatorSet menuAnimatorSetLeft = new AnimatorSet();
		AnimatorSet menuAnimatorSetCenter = new AnimatorSet();
		menuAnimatorSetRight.playTogether(
				ObjectAnimator.ofFloat(btn_send_work_layout, "translationY", new float[] { 400, 0 })
			);
	
		menuAnimatorSetLeft.playTogether(
				ObjectAnimator.ofFloat(send_classnotification_layout, "translationY", new float[] { 350, 0 })
				);
		menuAnimatorSetRight.setInterpolator(new SwinInInterpolator(1.5f));
		menuAnimatorSetLeft.setInterpolator(new SwinInInterpolator(2f));
		menuAnimatorSetRight.setDuration(400).start();
		menuAnimatorSetLeft.setDuration(300).start();
	}
	
	/**
	 * Builds three 1000 px downward slides of 500 ms each. Only the left and right ones are
	 * started, through handler messages 13 after 30 ms and 11 after 50 ms, so the work button
	 * leaves slightly first.
	 */
	public void mStartOutAnimiton()
    {
		animationRight = new TranslateAnimation(0, 0,0, 1000);
		animationLeft = new TranslateAnimation(0, 0,0, 1000);
		animationCenter = new TranslateAnimation(0, 0,0, 1000);
		animationLeft.setDuration(500);
		animationLeft.setRepeatCount(0);
		animationLeft.setInterpolator(new PowIn5Interpolator());
		animationCenter.setDuration(500);
		animationCenter.setRepeatCount(0);
		animationCenter.setInterpolator(new PowIn5Interpolator());
		animationRight.setDuration(500);
		animationRight.setRepeatCount(0);
		animationRight.setInterpolator(new PowIn5Interpolator());
		handler.sendEmptyMessageDelayed(11, 50);
		handler.sendEmptyMessageDelayed(13, 30);
		// The popup closes when the notification button's slide ends. That listener is attached
		// before the delayed message 11 can run on the handler's thread, so it is in place when
		// the animation starts.
		animationLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(CLOSEQUICKPAGE);
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		animationRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
    }
	
}
