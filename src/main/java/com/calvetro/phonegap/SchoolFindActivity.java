package com.calvetro.phonegap;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;

import java.net.URLEncoder;

public class SchoolFindActivity extends BaseCordovaActivity implements View.OnClickListener {
    private TextView tvTitle;
    private TextView btn_tv;
    private LinearLayout linearLayout;
    /**
     * Type last passed to setTitle by the page. "0" makes back call the page's goback() instead of
     * closing; the initial "1" means back closes until the page says otherwise.
     */
    String flag = "1";
    /**
     * Set only in the parent branch, from the "childSid" intent extra, and also used for the child
     * package lookup below.
     */
    public String childSid;
    /**
     * Points at the most recently created instance; onDestroy clears it only while it still points
     * at that instance.
     */
    public static SchoolFindActivity Instance;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Instance = this;
        View view = getLayoutInflater().inflate(R.layout.activity_schoolfind, null);
        tvTitle = (TextView) view.findViewById(R.id.title_tv);
        tvTitle.setText("校园表现");
        // The statistics call is queued on Lite.tasks rather than run inline; any exception is
        // printed and dropped so it cannot stop the page from loading.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("校园表现");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        btn_tv = ((TextView) view.findViewById(R.id.screen_tv));
        btn_tv.setVisibility(View.VISIBLE);
        btn_tv.setBackgroundResource(R.drawable.icon_biaoxian);
        btn_tv.setOnClickListener(this);
        setContentView(view);

        view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the flag last stored by setTitle, so the page's own history only handles
                // back while the page has declared type "0".
                if ("0".equals(flag)){
                    appView.loadUrl("javascript:goback()");
                }else {
                    Instance.finish();
                }
            }
        });

            // The web view is created only once; createViews below gives it its id and full-size
            // layout before it is added to body_container.
            if(appView == null){
                init();
                linearLayout = (LinearLayout) view.findViewById(R.id.body_container);
                linearLayout.addView(appView.getView());
            }

        PlatfromItem item = PlatfromCompat.data();
        String interfaceurl_java = null;
        String res_download = null;
        if (item != null){
            interfaceurl_java = item.getInterfaceurl_java();
            res_download = item.getRes_download();
        }

        if (StringCompat.isNotNull(interfaceurl_java)){
            if (interfaceurl_java.contains("http://")){
                interfaceurl_java = interfaceurl_java.replace("http://","");
            }
        }
        if (StringCompat.isNotNull(res_download)){
            if (res_download.contains("http://")){
                res_download = res_download.replace("http://","");
            }
        }
        if (UserType.getInstance().isParent()){
            String childName = getIntent().getStringExtra("childName");
            childSid  =getIntent().getStringExtra("childSid");
            String childImg  =getIntent().getStringExtra("childImg");
            if (StringCompat.isNull(childImg)){
                childImg ="";
            }else {
                childImg = (item != null ? StringCompat.formatURL(item.getRes_download(),childImg) : childImg).replace("http://", "");
            }
            try {
                // Encoded as UTF-8 so characters such as spaces or "&" do not break the query. If
                // encoding throws, the exception is printed and the unencoded name is kept.
                childName = URLEncoder.encode(childName, "UTF-8");
            }catch (Exception e){
                e.printStackTrace();
            }

            String interaction = item != null ? item.getClassroom_addr() : null;
            if (StringCompat.isNotNull(interaction)){
                if (interaction.contains("http://")){
                    interaction = interaction.replace("http://","");
                }
            }
            // state defaults to "1" and becomes "0" when function 32 has rank 2. With iip "3" the
            // rank comes from the user's own function type; otherwise it comes from the child's
            // package. For example, iip "3" with getUserFunctionType(32) == 2 yields state=0.
            String unenterTo = "1";
            if ("3".equals(UserType.getInstance().getIip())) {
                int rank = UserType.getInstance().getUserFunctionType(32);
                if (2 == rank) {
                    unenterTo = "0";
                }
            } else {
                int rank = UserType.getInstance().childPackageType(childSid, 32);
                if (rank == 2){
                    unenterTo = "0";
                }
            }
            loadUrl("file:///android_asset/xiaoyuanbiaoxiannew/index.html?" + "stuid=" + childSid + "&names="+childName+"&portrait=" + childImg+"&imgurl="+res_download + "&apiurl=" + interfaceurl_java + "&downloadurl=" + interaction + "&role=1&state=" + unenterTo);
        }else {
            // Without a cached login, userId, userName and the portrait stay null and are
            // concatenated into the URL as null.
            LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
            String userId = null;
            String userName = null;
            String imagUrl = null;
            if (result != null){
                userId = result.getSid();
                userName = result.getName();
                imagUrl = result.getHeadicon();
                if (StringCompat.isNull(imagUrl)){
                    imagUrl = "";
                }else {
                    imagUrl = (item != null ? StringCompat.formatURL(item.getRes_download(),imagUrl) : imagUrl).replace("http://", "");
                }
            }
            String interaction1 = item != null ? item.getClassroom_addr() : null;
            if (StringCompat.isNotNull(interaction1)){
                if (interaction1.contains("http://")){
                    interaction1 = interaction1.replace("http://","");
                }
            }
            String unenterTo1 = "1";
            // Here the rank comes only from the user's own function type, whatever the iip.
            int rank = UserType.getInstance().getUserFunctionType(32);
            if (rank == 2){
                unenterTo1 = "0";
            }
            loadUrl("file:///android_asset/xiaoyuanbiaoxiannew/index.html?" + "stuid=" + userId + "&names="+userName+"&portrait=" + imagUrl+"&imgurl="+res_download + "&apiurl=" + interfaceurl_java + "&downloadurl=" + interaction1 + "&role=2&state="+unenterTo1);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭后不再接收页面回调（CMD_setlifeTitle 按 Instance 是否为空选择页面）
        if (Instance == this) {
            Instance = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Runs after super.onPause and tells the page to pause each time the activity leaves the
        // foreground.
        appView.loadUrl("javascript:pause()");

    }

    public void setTitle(final String str, final String types){
        // The page can call this off the main thread, so all view changes are posted to the UI
        // thread. Type "0" hides the screen button; any other value shows it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flag = types;
                if ("0".equals(types)){
                    btn_tv.setVisibility(View.GONE);
                }else {
                    btn_tv.setVisibility(View.VISIBLE);
                }
                tvTitle.setText(str);
            }
        });
    }

    @Override
    protected void createViews() {
        // Gives the web view id 100 and makes it fill its parent. The BackgroundColor preference
        // is applied only when present, with black as the read default. The view takes focus so
        // touch input reaches the page.
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.screen_tv){
            // Asks the page to run goexpression() and hides the button; a later setTitle with a
            // type other than "0" shows it again.
            appView.loadUrl("javascript:goexpression()");
            btn_tv.setVisibility(View.GONE);
        }
    }
}
