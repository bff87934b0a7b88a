/*
 * Decides at startup whether to show welcome pages or go straight to LoginChooseActivity. When
 * iiNum and password extras are both present (launcher mode), it sets the orientation, makes sure
 * a chat client exists and forwards, waiting 10 seconds on the first run. Otherwise onCreate
 * inflates the welcome layout, and onResume builds five pager pages once external storage is
 * mounted. onResume checks storage on every resume and shows a settings dialog while storage is
 * unavailable. startToIIschool is the single exit: it passes the credentials on and finishes.
 */
package com.calvetro.iischool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.calvetro.iischool.welcomepager.WelcomePager;
import com.calvetro.im.service.LiteImService;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动页面
 */
public class AppstartActivity extends Activity {


    private ViewPager viewPager;
    public List<View> viewLists = new ArrayList<View>();
    /**
     * True only when both credential extras are present. It chooses landscape on tablets, the
     * forwarding path in onCreate, and blocks the welcome pages in onResume.
     */
    private boolean isLauncher = false;
    /**
     * Read once in onCreate; only null versus non-null matters. It is not refreshed after
     * saveString, so during a first run it stays null.
     */
    private String isfirstlogin;
    EdgeEffect leftEdge;
    /**
     * Set by reflection in initView. A right glow that is still animating signals an overscroll
     * past the last page.
     */
    EdgeEffect rightEdge;
    /**
     * Also works as a guard: onResume builds the dialog only while this is null, so it is created
     * at most once per activity instance.
     */
    Dialog downloadDialog;
    String iiNum;
    String password;
    String sl;
    private ImageView img_welcome;
    private String padModle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Any exception in the statistics call, including one from a null chatclient, is caught
        // and printed.
        Lite.tasks.postRunnable(new Runnable() {

            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("APP启动页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
         iiNum = getIntent().getStringExtra("iiNum");
        password = getIntent().getStringExtra("password");
        sl = getIntent().getStringExtra("sl");
        isfirstlogin = Lite.tableCache.readString("isfirstlogin");
        if (iiNum != null && password != null) {
            isLauncher = true;
            // A schoolLauncher start also drops the cached ACCOUNT_FLATFORM entry.
            if (sl != null && sl.equals("schoolLauncher")) {
                Lite.tableCache.deleteValue("com.calvetro.iischool.ACCOUNT_FLATFORM");
            }
        }
        // MODEL is a static field; the Build instance only serves to reach it.
        Build build = new Build();
        padModle = build.MODEL;

        // Landscape for tablets in launcher mode and for the YunOS_Book model in any mode;
        // portrait otherwise, for example a phone in launcher mode.
        if (CommonTool.isTablet(AppstartActivity.this) && isLauncher) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (padModle != null && padModle.equals("YunOS_Book")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        /**
         * 启动在线服务
         */
        try {
            // The service start is tried on every launch; a failure is printed and startup goes
            // on.
            getApplication().startService(new Intent(AppstartActivity.this, LiteImService.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }




        //开始同步平台信息
        if (Platform.getInstance() != null)
            Platform.getInstance().synPlatform();

        if (isLauncher) {

            // On a later run it forwards at once. On the first run it saves the flag, shows a
            // loading dialog, and forwards after creating the chat client.
            if (isfirstlogin != null) {
                if (LiteChat.chatclient == null) {
                    LiteImService.newChatClient(getApplicationContext());
                }
                startToIIschool();
            } else {
                Lite.tableCache.saveString("isfirstlogin", "false");
                DialogUtils.getInstance().loading(this, getString(R.string.preparing_for_first_login));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LiteChat.chatclient == null) {
                            LiteImService.newChatClient(getApplicationContext());
                        }
                        DialogUtils.getInstance().cancelLoading();
                        startToIIschool();
                    }
                }, 10 * 1000);
            }

        } else {

            // 欢迎页面
            setContentView(R.layout.activity_appstart);
        }



    }


    /**
     * Returns true only when external storage reports MEDIA_MOUNTED; no file is touched.
     */
    private boolean writeToFile() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate and again after return from settings, so storage is checked
        // again each time.
        if (!writeToFile()) {
            if (downloadDialog == null)
                showStoragePermissionDialog();
        } else {
            if (downloadDialog != null) {
                downloadDialog.cancel();
            }
            // A later run forwards after 500 ms. Because isfirstlogin is read only in onCreate, a
            // first run never takes this branch within the same activity.
            if (isfirstlogin != null) {
                if (LiteChat.chatclient == null) {
                    LiteImService.newChatClient(getApplicationContext());
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        startToIIschool();
                    }
                }, 500);

            } else if (!isLauncher && viewLists.isEmpty()) {
                // The isEmpty check stops repeated onResume calls from adding the five pages
                // twice. The flag is saved only here, so a non-launcher user who quits while
                // storage is missing sees the pages again next time.
                addWelcomPage();
                initView();
                Lite.tableCache.saveString("isfirstlogin", "false");
            }
        }
    }

    private void showStoragePermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_storage_permission_layout, null);
        DisplayMetrics dm = new DisplayMetrics();
        int screenWdith = getResources().getDisplayMetrics().widthPixels;

        LinearLayout mainLayout = (LinearLayout) contentView.findViewById(R.id.main_layout);
        // The dialog content is four fifths of the screen width; for example, 1080 px gives 864
        // px.
        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(screenWdith * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(layoutParams);

        TextView settingTV = (TextView) contentView.findViewById(R.id.setting_textview);
        settingTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This system action with a package URI opens this app's details page in settings,
                // where storage access can be granted. NEW_TASK starts it in its own task.
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(localIntent);

            }
        });

        TextView cancelTV = (TextView) contentView.findViewById(R.id.cancel_textview);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Declining closes the start screen, since the app does not go on without storage.
                finish();

            }
        });

        builder.setView(contentView);
        downloadDialog = builder.create();
        // Back cannot dismiss it. Only the two text views act, and onResume cancels it once
        // storage is mounted.
        downloadDialog.setCancelable(false);
        downloadDialog.show();
    }

    /**
     * The credentials are passed on under the keys iiNumber and psw, and only as a pair; sl is
     * added only when present. finish keeps Back from returning to this screen.
     */
    public void startToIIschool() {
        Intent intent = new Intent(this, LoginChooseActivity.class);
        if (iiNum != null && password != null) {
            intent.putExtra("iiNumber", iiNum);
            intent.putExtra("psw", password);
            if(sl!=null){
                intent.putExtra("sl",sl);
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * 第一次启动 添加引导页
     */
    public void addWelcomPage() {

        View view = new WelcomePager(this, getResources().getLayout(R.layout.welcome_one));
        if(padModle!=null&&padModle.equals("YunOS_Book")){
            view.setBackgroundResource(R.drawable.welcomebg_one_portrait);
        }else {
            view.setBackgroundResource(R.drawable.welcomebg_one);
        }

        View view2 = new WelcomePager(this, getResources().getLayout(R.layout.welcome_two));
        if(padModle!=null&&padModle.equals("YunOS_Book")){
            view2.setBackgroundResource(R.drawable.welcome_two_portrait);
        }else {
            view2.setBackgroundResource(R.drawable.welcomebg_two);
        }

        View view3 = new WelcomePager(this, getResources().getLayout(R.layout.welcome_three));
        if(padModle!=null&&padModle.equals("YunOS_Book")){
            view3.setBackgroundResource(R.drawable.welcome_three_portrait);
        }else {
            view3.setBackgroundResource(R.drawable.welcomebg_three);
        }

        // Reuses the welcome_three layout; only the background differs from page three.
        View view4 = new WelcomePager(this, getResources().getLayout(R.layout.welcome_three));
        if(padModle!=null&&padModle.equals("YunOS_Book")){
            view4.setBackgroundResource(R.drawable.welcome_foure_portrait);
        }else {
            view4.setBackgroundResource(R.drawable.welcome_foure);
        }

        View view5;

        // The fifth page has a separate tablet layout, but its background still depends only on
        // the YunOS_Book model.
        if (CommonTool.isTablet(AppstartActivity.this)) {
            view5 = new WelcomePager(this, getResources().getLayout(R.layout.welcome_four_pad));
        } else {
            view5 = new WelcomePager(this, getResources().getLayout(R.layout.welcome_four));
        }

        if(padModle!=null&&padModle.equals("YunOS_Book")){
            view5.setBackgroundResource(R.drawable.welcome_five_pad);
        }else {
            view5.setBackgroundResource(R.drawable.welcome_five);
        }

        //最后一页的按钮
        Button ensurebtn = (Button) view5.findViewById(R.id.welcome_enter);
        if(padModle!=null&&padModle.equals("YunOS_Book")){
            ensurebtn.setBackgroundResource(R.drawable.btn_five_draw_pad);
        }else {
            ensurebtn.setBackgroundResource(R.drawable.btn_five_draw);
        }
        // The enter button on the last page is the explicit way into login; overscrolling in
        // initView is the other.
        ensurebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startToIIschool();

            }
        });
        // The order of the adds sets the page order, and getCount follows the list size, which is
        // 5.
        viewLists.add(view);
        viewLists.add(view2);
        viewLists.add(view3);
        viewLists.add(view4);
        viewLists.add(view5);
    }

    /**
     * An inner class, so it shares the activity's viewLists. The constructor reassigns that field,
     * and initView passes that same list.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        public ViewPagerAdapter(List<View> lists) {
            viewLists = lists;
        }

        @Override
        public int getCount() {

            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // Each page key is the view itself, because instantiateItem returns the view.
            return arg0 == arg1;
        }

        public View getView(int position) {

            if (viewLists == null) {
                // Null only when viewLists is null; a position out of range throws.
                return null;

            } else {

                return viewLists.get(position);
            }

        }

        /**
         * Removes the view from the pager but keeps it in viewLists, so instantiateItem can add it
         * back later.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {

            ((ViewPager) view).removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View iv = viewLists.get(position);

            ((ViewPager) container).addView(iv);
            return iv;
        }

    }


    private void initView() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(viewLists);
        viewPager.setAdapter(viewPagerAdapter);


        Field leftEdgeField = null;
        Field rightEdgeField = null;
        try {
            // Reads ViewPager's private edge fields by name. If they are missing, the exception is
            // caught, both edges stay null, and overscrolling never forwards.
            leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
            rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffect) leftEdgeField.get(viewPager);
                rightEdge = (EdgeEffect) rightEdgeField.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {


                Lite.logger.i("viewpager", "position:" + position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

                // 最后一页继续右滑时进入登录
                if (rightEdge != null && !rightEdge.isFinished()) {
                    startToIIschool();

                }
            }
        });
    }


}
