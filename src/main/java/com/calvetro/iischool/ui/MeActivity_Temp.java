/*
 * Shows the signed-in user's profile screen and sends the user on to related screens. onCreate
 * binds the views, shows feature rows according to UserType function flags, and registers this
 * activity as a Lite call listener and as a broadcast receiver. Each onResume gets the VCard and
 * avatar managers from the chat client. It fills in the name, role, number, school and counters
 * from the cached VCard, or from the login result when there is none, and queues a network VCard
 * load if nothing is cached. Clicks go to other screens, the identity popup or sharing, and
 * avatar, call and broadcast callbacks refresh parts of the screen until onDestroy removes the
 * registrations.
 */
package com.calvetro.iischool.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.easemob.redpacketui.utils.RedPacketUtil;
import com.welridex.core.Lite;
import com.welridex.core.call.Call;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.ChildrenInfo;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.result.login.LoginUserDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.MyClassActivity;
import com.calvetro.UserType;
import com.calvetro.app.AppConfigure;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.MyCollectionActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.PersonHomeNewActivity;
import com.calvetro.iischool.ui.qrcode.QrCodeActivity;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.CircularImage;
import com.calvetro.phonegap.TaoCanActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the listener for view clicks, for avatar changes on VCard objects, and for Lite call
 * codes, which onCall handles.
 */
@SuppressLint("HandlerLeak")
public class MeActivity_Temp extends BaseActivity implements View.OnClickListener,
        AvatorListener<VCard>, Call {

    /**
     * Visible only for occupation values 1010 and 1011, and its click opens or closes the identity
     * popup.
     */
    TextView identitySwitch;
    /**
     * Non-null only while the identity popup is open, and every close path sets it back to null,
     * so the next click on identitySwitch builds a new popup instead of dismissing.
     */
    PopupWindow identitySwitchPopWindow;
    /**
     * Assigned in initViewByAuth, so getAppIcon and showShare depend on that method having run
     * first.
     */
    private Context context;
    private CircularImage headImg;
    private VCardManger mVCardManager;
    /**
     * Login result read once in initViewByAuth; it is the fallback source of name, number, school,
     * counters and avatar whenever mUserVCard is null.
     */
    private LoginResult loguser;
    /**
     * Preferred data source, reloaded on every onResume and replaced by a forced reload when
     * onCall receives 1000.
     */
    private VCard mUserVCard;
    private AvatarManager mAvatorManager;
    /**
     * Filled from onActivityResult when request 2 returns result 1.
     */
    String imgPath = "";
    private RelativeLayout titlebodylayout;
    RelativeLayout Headlayout;
    /**
     * Fixed pool of two threads, shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    TextView role;
    long userid;
    /**
     * Action string broadcast after a successful teacher or parent identity switch.
     */
    private final String identificationSiwtch = "android.intent.action.identificationSwitch";
    /**
     * Gets this package's ApplicationInfo with flag 0 and returns its label as a String; showShare
     * uses it for the share title and text.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }
    /**
     * setContentView must come before initViewByAuth, which looks up every view; the statistics
     * call is posted to Lite.tasks, and any exception it throws is only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_temp);

        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("我 页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        initViewByAuth();
        // Registers this activity for onCall notifications; onDestroy removes it again.
        Lite.calls.addCall(this);
        registerBoradcastReceiver();
    }
    private LinearLayout myclass_layout;
    private LinearLayout redMoneyLayout;
    private LinearLayout paketOrderLayout;
    private LinearLayout helpFeedbackLayout;
    private LinearLayout shareLayout;
    private LinearLayout myChildrenLayout;
    /**
     * Binds the views and listeners, loads loguser and context, then shows rows whose
     * function-type lookup is nonzero; only myclass_layout is forced to GONE first, so the other
     * rows keep their layout visibility when their code returns zero.
     */
    private void initViewByAuth() {
        myclass_layout = (LinearLayout)findViewById(R.id.myclass_layout);
        myclass_layout.setVisibility(View.GONE);
        if (UserType.getInstance().getUserFunctionType(31) != 0) {
            myclass_layout.setVisibility(View.VISIBLE);
        }
        TextView myClass_text = (TextView) findViewById(R.id.myClass_text);
        myClass_text.setOnClickListener(this);
        // context and loguser are set here, before onResume and the click handlers read them.
        context = this;
        loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        titlebodylayout = (RelativeLayout) findViewById(R.id.titlebodylayout);
        headImg = (CircularImage) findViewById(R.id.meheadview);
        tv_username = (TextView) findViewById(R.id.tv_username);
        txtIINumber = (TextView)findViewById(R.id.txtIINumber);
        hudongTxt = (TextView) findViewById(R.id.hudongTxt);
        guanzhuTxt = (TextView) findViewById(R.id.guanzhuTxt);
        fensiTxt = (TextView) findViewById(R.id.fensiTxt);
        tv_user_org = (TextView) findViewById(R.id.tv_user_org);
        role = (TextView) findViewById(R.id.role);
        imgviewMyerweima = (ImageButton) findViewById(R.id.imgviewMyerweima);
        Headlayout = (RelativeLayout) findViewById(R.id.Headlayout);
        btnPersonalHomePage = (Button) findViewById(R.id.btnPersonalHomePage);
        btnMyCollect = (Button) findViewById(R.id.btnMyCollect);
        btnSettings = (Button) findViewById(R.id.btnSettings);
        btnPersonalHomePage.setOnClickListener(this);
        btnMyCollect.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        findViewById(R.id.pwdlayout).setOnClickListener(this);
        imgviewMyerweima.setOnClickListener(this);
        Headlayout.setOnClickListener(this);
        identitySwitch = (TextView)findViewById(R.id.identity_switch);
        identitySwitch.setOnClickListener(this);
        // The identity switch becomes visible only when occupations equals 1010 or 1011 exactly;
        // any other value leaves the layout's visibility in place.
        String occupations = loguser.getOccupations();
        if ("1010".equals(occupations) || "1011".equals(occupations)) {
            identitySwitch.setVisibility(View.VISIBLE);
        }
        redMoneyLayout = (LinearLayout)findViewById(R.id.red_money_layout);
        redMoneyLayout.setOnClickListener(MeActivity_Temp.this);
        helpFeedbackLayout = (LinearLayout)findViewById(R.id.help_feedback_layout);
        helpFeedbackLayout.setOnClickListener(MeActivity_Temp.this);
        shareLayout = (LinearLayout)findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);
        myChildrenLayout = (LinearLayout)findViewById(R.id.my_children_layout);
        myChildrenLayout.setOnClickListener(this);
        paketOrderLayout = (LinearLayout)findViewById(R.id.paket_order_layout);
        paketOrderLayout.setOnClickListener(this);
        // Each code is checked on its own (18 red money, 19 help, 26 share, 7 children, 20 package
        // order), and a row is only ever made visible here, never hidden.
        if (UserType.getInstance().getUserFunctionType(18) != 0) {
            redMoneyLayout.setVisibility(View.VISIBLE);
        }
        if (UserType.getInstance().getUserFunctionType(19) != 0) {
            helpFeedbackLayout.setVisibility(View.VISIBLE);
        }
        if (UserType.getInstance().getUserFunctionType(26) != 0) {
            shareLayout.setVisibility(View.VISIBLE);
        }
        if (UserType.getInstance().getUserFunctionType(7) != 0) {
            myChildrenLayout.setVisibility(View.VISIBLE);
        }
        if (UserType.getInstance().getUserFunctionType(20) != 0) {
            paketOrderLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * These view fields are assigned in initViewByAuth and read by onResume and setupMyCollectNum.
     */
    TextView tv_username;
    TextView txtIINumber;
    TextView hudongTxt;
    TextView guanzhuTxt;
    TextView fensiTxt;
    TextView tv_user_org;
    ImageButton imgviewMyerweima;
    Button btnMyCollect;
    Button btnPersonalHomePage;
    Button btnSettings;


    /**
     * Rebuilds the header on every resume, and also when the USER_CODE broadcast arrives; the
     * whole body is inside a NullPointerException catch, so a null manager or view stops the
     * refresh partway and only prints the trace.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mVCardManager = LiteChat.chatclient.getVCardManager();
            mAvatorManager = LiteChat.chatclient.getAvatorManager();
            mAvatorManager.addAvatorListener(this);
            // May return null, in which case the name, number, counters and avatar come from
            // loguser.
            mUserVCard = VCardCompat.userVCard();
            VCardCompat.userIINum("");
            // Runs before the name is filled in and reads the mUserVCard value just assigned.
            setupMyCollectNum();

            String _una = "";
            String _iinum = "";
            // The name and number come from the VCard's una and iinum, or failing that from the
            // login user's name and chat user id.
            if (mUserVCard != null) {
                _una = mUserVCard.getUna();
                _iinum = mUserVCard.getIinum();
            } else if (loguser != null) {
                LoginResult _user = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
                _una = _user.getName();
                _iinum = _user.getChatUserid();
            }
            // If una is empty, the label falls back to the VCard's lnam. The role text is chosen
            // by checking student, teacher and parent in that order, with member as the default.
            if (StringCompat.empty(_una)) {
                tv_username.setText(mUserVCard.getLnam());
                if (UserType.getInstance().isStudent()) {
                    role.setText(getString(R.string.student_login));
                } else if (UserType.getInstance().isTeacher()) {
                    role.setText(getString(R.string.teacher_login));
                } else if (UserType.getInstance().isParent()) {
                    role.setText(getString(R.string.Parents));
                } else {
                    role.setText(getString(R.string.lib_tools_member));
                }
            } else {
                String _str = _una;
                if (UserType.getInstance().isStudent()) {
                    tv_username.setText(_str);
                    role.setText(getString(R.string.student_login));
                } else if (UserType.getInstance().isTeacher()) {
                    tv_username.setText(_str);
                    role.setText(getString(R.string.teacher_login));
                } else if (UserType.getInstance().isParent()) {
                    tv_username.setText(_una);
                    role.setText(getString(R.string.Parents));
                } else {
                    tv_username.setText(_una);
                    role.setText(getString(R.string.lib_tools_member));
                }
            }
            // An empty number blanks the number label instead of leaving old text in it.
            if (StringCompat.empty(_iinum)) {
                txtIINumber.setText("");
            } else {
                txtIINumber.setText(String.valueOf(_iinum));
            }

            // Relies on mUserVCard and mAvatorManager having been assigned earlier in this method.
            RefreshHeadImg();
            // With no cached VCard, loads one from the network using the login sid on a background
            // task; the runnable checks both references again because they can change before it
            // runs.
            if (mUserVCard == null) {
                if (mVCardManager != null) {
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (mVCardManager != null && loguser != null) {
                                mVCardManager.loadNetVCard(loguser.getSid());
                            }
                        }
                    });
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisConnect(byte errorCode) {

    }

    // 显示学校信息及粉丝、好友、关注、收藏数量
    private void setupMyCollectNum() {
        // The school name comes from the VCard's snam, or else from the login detail's snam, and
        // stays empty when neither exists.
        String _sname = "";
        if (mUserVCard != null) {
            _sname = mUserVCard.getSnam();
        } else if (loguser != null) {
            LoginResult _user = loguser;
            if (_user.getUserDetail() != null) {
                LoginUserDetail _detail = _user.getUserDetail();
                _sname = _detail.getSnam();
            }
        }
        // A teacher gets the school name. A student gets the detail's school, a newline, then
        // grade and class, for example "school\ngrade class", or the school name alone if the
        // detail is null. Any other role stays empty and shows "无".
        StringBuilder _org = new StringBuilder();
        if (UserType.getInstance().isTeacher()) {
            _org.append(_sname);
        }
        if (UserType.getInstance().isStudent() && (loguser != null)) {
            LoginUserDetail _detail = loguser.getUserDetail();
            if (_detail != null) {
                _org.append(_detail.getSnam());
                _org.append("\n");
                _org.append(_detail.getGradeName());
                _org.append(" ");
                _org.append(_detail.getClassName());
            }
            if (_org.length() <= 0) {
                _org.append(_sname);
            }
        }
        // The null checks on views let this method run before initViewByAuth has bound them.
        if (tv_user_org != null) {
            String _str = _org.toString();
            if (StringCompat.isNotNull(_str)) {
                tv_user_org.setText(_str);
            } else {
                tv_user_org.setText("无");
            }
        }


        // All counters start at 0; the friend count is read only from the VCard, so with the
        // login-detail fallback it stays 0.
        int myfellowsnum = 0; // 我的粉丝数量
        int myfriendsnum = 0; // 我的好友数量
        int myfocusnum = 0; // 我的关注数量
        int mycollectnum = 0; // 我的收藏数量
        if (mUserVCard != null) {
            myfellowsnum = mUserVCard.getFow();
            myfriendsnum = mUserVCard.getInat();
            myfocusnum = mUserVCard.getFocue();
            mycollectnum = mUserVCard.getStr();
        } else if (loguser != null) {
            if (loguser.getUserDetail() != null) {
                LoginUserDetail _detail = loguser.getUserDetail();
                myfellowsnum = _detail.getFow();
                myfocusnum = _detail.getFocue();
                mycollectnum = _detail.getStr();
            }
        }

        // Negative counts are clamped, so a fan count of -1 is shown as "0".
        if (myfellowsnum < 0) {
            myfellowsnum = 0;
        }
        if (myfriendsnum < 0) {
            myfriendsnum = 0;
        }
        if (myfocusnum < 0) {
            myfocusnum = 0;
        }
        if (mycollectnum < 0) {
            mycollectnum = 0;
        }

        if (fensiTxt != null) {
            fensiTxt.setText(String.valueOf(myfellowsnum));
        }
        if (hudongTxt != null) {
            hudongTxt.setText(String.valueOf(myfriendsnum));
        }
        if (guanzhuTxt != null) {
            guanzhuTxt.setText(String.valueOf(myfocusnum));
        }
        // The collection count is appended to the button label; a count of 5 gives the label text
        // followed by "(5)".
        if (btnMyCollect != null) {
            btnMyCollect.setText(getString(R.string.mycollection) + "(" + mycollectnum + ")");
        }

    }

    /**
     * Starts from the default drawable URI, then uses the avatar manager's URI for the VCard, or
     * else an HTTP URI built from the platform's res_download and the login headicon when both
     * exist and headicon is not empty.
     */
    private void RefreshHeadImg() {
        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
        String _avatorFile = UriForamt.formatUriDrawable(R.drawable.icon_default);
        if (mUserVCard != null) {
            _avatorFile = mAvatorManager
                    .formatAvatorUri(mUserVCard);
        } else if (loguser != null) {
            LoginResult _user = loguser;
            PlatfromItem _p = PlatfromCompat.data();
            if ((_user != null) && (_p != null)) {
                if (StringCompat.isNotNull(_user.getHeadicon())) {
                    String _photo = StringCompat.formatURL(
                            _p.getRes_download(), _user.getHeadicon());
                    _avatorFile = UriForamt.formatUriHttp(_photo);
                }
            }
        }

        // An empty result shows the default icon; otherwise the chosen URI goes through
        // formatUriHttp before display.
        if (StringCompat.empty(_avatorFile)) {
            loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, opt);
        } else {
            loader.displayImage(UriForamt.formatUriHttp(_avatorFile), headImg, opt);
        }
    }

    /**
     * Dispatches on the view id. Cases that only set intent share the single startActivity at the
     * end, while the others start their own screen, show UI or change identity.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        int viewid = v.getId();
        String userFunctionList = "";
        switch (viewid) {
            // Toggles the popup: an open one is dismissed and cleared, and a closed one is built
            // and shown.
            case R.id.identity_switch:
                if (identitySwitchPopWindow != null) {
                    identitySwitchPopWindow.dismiss();
                    identitySwitchPopWindow = null;
                } else {
                    showIdentitySwitchPopWindow();
                }
                break;
            case R.id.Headlayout:
                Intent intent1 = new Intent(MeActivity_Temp.this,MeActivity_BaseInfo.class);
                // Started through getParent() with request code 1024, so this activity must be
                // hosted in a parent activity, which receives the result.
                getParent().startActivityForResult(intent1, 1024);
                break;
            case R.id.imgviewMyerweima:
                intent = new Intent(this, QrCodeActivity.class);
                // The QR screen gets extras only when a VCard exists and both sid and uid are
                // non-empty, and the "uid" extra carries the VCard's iinum; otherwise the screen
                // opens with no extras.
                if (mUserVCard != null && StringCompat.notEmpty(loguser.getSid())&&StringCompat.notEmpty(mUserVCard.getUid())) {
                    intent.putExtra("sid", loguser.getSid());
                    intent.putExtra("uid", mUserVCard.getIinum());
                }
                break;
            //红包余额
            case R.id.red_money_layout:
                RedPacketUtil.startChangeActivity(this);
                break;
            //我的孩子
            case R.id.my_children_layout:
                intent = new Intent(MeActivity_Temp.this, MyChildrenActivity.class);
                break;
            //套餐订购
            case R.id.paket_order_layout:
                intent = new Intent(MeActivity_Temp.this,TaoCanActivity.class);
                break;
            case R.id.btnPersonalHomePage:
            {

                PlatfromItem _p = PlatfromCompat.data();
                // With no VCard nothing opens. AppConfigure.isNewCire picks the new home screen's
                // static opener or an intent with type 1 and the VCard's uid, una and iinum.
                if (mUserVCard == null) {
                    break;
                }
                if (AppConfigure.isNewCire()) {
                    PersonHomeNewActivity.openPersonHomeNewActivity(context, mUserVCard.getUid(),mUserVCard.getLnam(),mUserVCard.getUimg());
                } else {
                    intent = new Intent(this, PersonHomeActivty.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("userid", mUserVCard.getUid());
                    intent.putExtra("userName", mUserVCard.getUna());
                    intent.putExtra("useriinum", mUserVCard.getIinum());
                    intent.putExtra("isPersonHome", true);
                }
            }
            break;
            case R.id.btnMyCollect:
                // Which collection screen opens depends on whether UserType.getIip matches one of
                // these five values.
                if ("198".equals(UserType.getInstance().getIip()) ||
                        "9836".equals(UserType.getInstance().getIip()) ||
                        "836".equals(UserType.getInstance().getIip()) ||
                        "3".equals(UserType.getInstance().getIip()) ||
                        "4".equals(UserType.getInstance().getIip())) {
                    MyCollectionActivity.openMyCollectionActivity(this);
                } else {
                    intent = new Intent(this, MyCollectionActivit.class);
                }
                break;
            case R.id.myClass_text:
                intent = new Intent(this, MyClassActivity.class);
                break;
            case R.id.help_feedback_layout:
                intent = new Intent(this, HelpAndFeedbackActivity.class);
                break;

            case R.id.btnSettings:
                Intent intent4= new Intent(this, SetActivity.class);
                // Request code 200; onActivityResult here acts only on codes 0 and 2.
                startActivityForResult(intent4, 200);
                break;
            case R.id.share_layout:
                // Both the share title and text include the current application label.
                showShare(getApplicationName(),"提供简单、快捷的老师、学生、家长的沟通桥梁并集成作业、上课等多项移动校园功能，" +
                        "快去下载安装"+getApplicationName()+"吧","http://download.app.example");
                break;
            case R.id.pwdlayout:
                intent = new Intent(this, PasswordActivity.class);
                break;
            // Chosen from the identity popup. If the user is already a teacher this only shows a
            // toast; otherwise it sets the identity, saves it under "_user_identity", swaps in the
            // login's teacher feature list (empty with no loguser) and broadcasts the switch.
            case R.id.teacher_switch:
                if (UserType.getInstance().isTeacher()) {
                    ToastUtils.showToast(this, "当前身份已经是老师身份");
                } else {
                    UserType.getInstance().setIdentity("teacher");
                    Lite.tableCache.saveString("_user_identity", "teacher");
                    if (loguser!=null) {
                        userFunctionList = loguser.getFeatures_t();
                    }
                    UserType.getInstance().setUserFunctionList(userFunctionList);
                    Intent sendintent = new Intent(identificationSiwtch);
                    sendBroadcast(sendintent);
                }
                // The popup is closed on both branches so the next click on identitySwitch opens a
                // fresh one.
                if (identitySwitchPopWindow != null) {
                    identitySwitchPopWindow.dismiss();
                    identitySwitchPopWindow = null;
                }
                break;
            case R.id.parent_switch:
                if (UserType.getInstance().isParent()) {
                    ToastUtils.showToast(this, "当前身份已经是家长身份");
                } else {
                    // Child info is requested by sid on a background task, while the identity
                    // change below goes ahead at once without waiting for it.
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            LiteChat.chatclient.getChildInfo(loguser.getSid());
                        }
                    });
                    // Defaults to an empty list so that setChildrenInfos gets the login's children
                    // package list, or an empty list when there is no login.
                    List<ChildrenInfo> childrenInfoList = new ArrayList<ChildrenInfo>();
                    UserType.getInstance().setIdentity("parent");
                    Lite.tableCache.saveString("_user_identity", "parent");
                    if (loguser!=null) {
                        userFunctionList = loguser.getFeatures_p();
                        childrenInfoList = loguser.getChildrenTaocan();
                    }
                    UserType.getInstance().setUserFunctionList(userFunctionList);
                    UserType.getInstance().setChildrenInfos(childrenInfoList);
                    Intent sendintent = new Intent(identificationSiwtch);
                    sendBroadcast(sendintent);
                }
                if (identitySwitchPopWindow != null) {
                    identitySwitchPopWindow.dismiss();
                    identitySwitchPopWindow = null;
                }
                break;
            // These three cases dismiss plusPopWindow without a null check, so they assume that
            // popup is showing when the click arrives.
            case R.id.layoutAddFriend:
                plusPopWindow.dismiss();
                plusPopWindow=null;
                Intent intentAddFriend = new Intent(this,AddFriendActivity.class);
                startActivity(intentAddFriend);
                break;
            case R.id.layoutAddQun:
                plusPopWindow.dismiss();
                plusPopWindow=null;
                Intent intentAddQun = new Intent(this,ModifyGroupName.class);
                intentAddQun.putExtra("roomType", 1);

                // Request code 0; a result of 1 for it makes onActivityResult open
                // ClassRoomActivity with isTemp set to true.
                startActivityForResult(intentAddQun,0);
                break;
            case R.id.layoutSaoYiSao:
                plusPopWindow.dismiss();
                plusPopWindow=null;
                SaoYiSao(this);
                break;
            default:
                break;
        }
        // Covers only the cases that left intent set; other cases have already started their
        // screen or need none.
        if (intent != null) {

            startActivity(intent);
        }
    }


    /**
     * Inflates the popup, sends both option clicks back to onClick, and places it at the top
     * right: x offset 10 and y equal to the switch height plus the status bar height; for example,
     * a height of 48 and a frame top of 72 give y = 120.
     */
    private void showIdentitySwitchPopWindow() {
        View menu = getLayoutInflater().inflate(R.layout.identity_switch_popwindow, null);
        menu.findViewById(R.id.teacher_switch).setOnClickListener(this);
        menu.findViewById(R.id.parent_switch).setOnClickListener(this);
        identitySwitchPopWindow = new PopupWindow(
                menu,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        identitySwitchPopWindow.setOutsideTouchable(true);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        identitySwitchPopWindow.showAtLocation(titlebodylayout, Gravity.TOP
                | Gravity.RIGHT, 10, identitySwitch.getHeight()
                + statusBarHeight);
    }

    /**
     * Handles only request 0 with result 1 and request 2 with result 1, and ignores all other
     * codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==0 && resultCode==1) {
            Intent tempIntent = new Intent(MeActivity_Temp.this,ClassRoomActivity.class);
            tempIntent.putExtra("isTemp", true);
            startActivity(tempIntent);
        }
        // Assumes data is non-null; it stores the returned image path and name, and only logs when
        // the file exists.
        if (requestCode == 2 && resultCode == 1) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                imgPath = data.getStringExtra("StrImgPath");
                HeadPhotoName = data.getStringExtra("StrImgName");
                File tempfile = new File(imgPath);
                if (tempfile.exists()) {
                    Lite.logger.v("test","调用了IM的更新头像操作");
                }
            }

        }
    }

    /**
     * Returns the package's icon, or null when the package cannot be found.
     */
    public Drawable getAppIcon(String packname) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packname, 0);
            return info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param drawable 需要转换的Drawable
     * @return Bitmap
     * @Description 将Drawable转换成Bitmap
     */
    Bitmap drawable2Bitmap(Drawable drawable) {

        // A BitmapDrawable returns its own bitmap. A NinePatchDrawable is drawn at its intrinsic
        // size into a new bitmap, ARGB_8888 unless opaque, in which case RGB_565. Any other
        // drawable type gives null.
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {

            bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);

        }

        return bitmap;

    }

    /**
     * 分享
     */
    private void showShare(String title,String text,String url) {
        //判断网络连接
        if (!Lite.netWork.isNetworkAvailable()) {
            // Without a network it shows a toast and returns before any file is written or the SDK
            // is initialised.
            ToastUtils.showToast(context, context.getString(R.string.network_error));
            return;
        } else {
            String pkName = this.getPackageName();
            String versionName = "";
            int versionCode = 0;

            // Any lookup exception is swallowed, leaving versionName as "" and versionCode as 0.
            try {
                versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
                versionCode = this.getPackageManager()
                        .getPackageInfo(pkName, 0).versionCode;
            } catch (Exception e) {
            }
                // The app icon is written to ico.png in the external storage root, and that same
                // path is passed to the share dialog as its image.
                Bitmap bm = drawable2Bitmap(getAppIcon(pkName));
                saveMyBitmap(bm);
                String imagePath = Environment.getExternalStorageDirectory() + "/ico.png";
                Lite.logger.v("imgpath", "imgPath:" + imagePath);
                // ShareSDK is initialised before the OnekeyShare dialog is built and shown.
                ShareSDK.initSDK(context);
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                oks.setTitle(title);
                oks.setTitleUrl(url);
                oks.setText(text);
                // imagePath是图片的本地路径
                if (imagePath != null && imagePath.length() > 0) {
                    oks.setImagePath(imagePath);
                }
                // The same url is used for the title link, the content link and the site link.
                oks.setUrl(url);
                // 分享此內容的網站名稱和地址
                oks.setSite(context.getString(R.string.iiSchool_easemob_app_name));
                oks.setSiteUrl(url);
                oks.show(context);
            }
        }

    /**
     * 保存图片
     *
     * @param mBitmap
     */
    public void saveMyBitmap(Bitmap mBitmap) {
        // Writes the bitmap as a PNG at quality 100 to ico.png, overwriting any existing file. A
        // createNewFile failure is only logged and writing continues, but a failure to open the
        // stream returns early.
        File f = new File(Environment.getExternalStorageDirectory() + "/ico.png");
        try {
            f.createNewFile();
        } catch (IOException e) {
            Lite.logger.v("savaImag", "在保存图片时出错：" + e.toString());
        }
        FileOutputStream fOut = null;
        try {

            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {

            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void processNetWorkData(Intent intent) {
    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {
    }

    /*
     * 刷新头像
     */
    @Override
    public void onChangeAvator(VCard vCard) {
        // Ignores the callback unless both cards exist and their uids match as strings, so changes
        // to other users' avatars do nothing here.
        if ((vCard == null) || (mUserVCard == null)) {
            return;
        }
        if (!String.valueOf(vCard.getUid()).equals(
                String.valueOf(mUserVCard.getUid()))) {
            return;
        }

        // The local avatar path is looked up in the manager's map using the current user's iinum
        // as the key.
        final HashMap<String, String> _copyMap = mAvatorManager
                .loadAvatorUriMap();
        String userId = String.valueOf(mUserVCard.getIinum());
        final String _avatorFile = _copyMap.get(String.valueOf(userId));

        // Display is posted to the UI thread because headImg is a view; an existing file is shown
        // through formatUriHttp, and a missing file or empty path shows the default icon.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader loader = ImageLoader.getInstance();
                DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
                if (StringCompat.notEmpty(_avatorFile)) {
                    File _f = new File(_avatorFile);
                    if (_f.exists()) {
                        loader.displayImage(UriForamt.formatUriHttp(_avatorFile), headImg, opt);
                    } else {
                        loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, opt);
                    }
                } else {
                    Lite.logger.v("我的页面头像", "");
                    loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, opt);
                }
            }
        });
    }

    @Override
    public void onCall(int what) {
        // Code 1000 forces a network reload of the VCard by uid on the calling thread; only a
        // non-null result replaces mUserVCard, and only the counters and school text are
        // refreshed.
        if (what == 1000) {
            if ((mVCardManager != null) && (mUserVCard != null)) {
                VCard _newVCard = (VCard) mVCardManager
                        .loadNetVCardForced(mUserVCard.getUid());
                if (_newVCard != null) {
                    mUserVCard = _newVCard;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupMyCollectNum();
                        }
                    });
                }
            }
        }
    }

    String HeadIconPathRoot;
    /**
     * Set from onActivityResult request 2 along with imgPath.
     */
    String HeadPhotoName = null;
    /**
     * Listens only for MeActivity_BaseInfo.USER_CODE; onDestroy unregisters the receiver.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(MeActivity_BaseInfo.USER_CODE);
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 收到用户信息广播后刷新页面
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(MeActivity_BaseInfo.USER_CODE)) {
                // Re-runs the whole onResume refresh, including adding the avatar listener again.
                MeActivity_Temp.this.onResume();
            }

        }
    };

    @Override
    public void onDestroy() {
        // Undoes the onCreate and onResume registrations before super.onDestroy: the call
        // listener, the thread pool, the avatar listener (only if the manager was set) and the
        // receiver.
        Lite.calls.removeCall(this);
        executor.shutdown();
        if (mAvatorManager != null) {
            mAvatorManager.removeAvatorListener(this);
        }
        Log.d("meactivity", "onDestroy() returned:" + "onDestroy ");
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
