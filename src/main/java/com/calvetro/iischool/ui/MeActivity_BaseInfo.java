/*
 * Shows and edits the signed-in user's profile: avatar, nickname, real name, sex, birthday, phone,
 * email, signature and identity-certification entries. onResume fetches the login result, the
 * VCard and avatar managers and the user's card, registers this screen as their listener, fills
 * the rows through RefreshHeadImg and starts a forced network reload of the card on a background
 * task. Taps in onClick either edit in place (sex dialog, date picker) through
 * editVCardPersonAsyn, whose callbacks post codes to handler for UI-thread updates, or open other
 * screens whose results return in onActivityResult. Avatar uploads race a delayed timeout message
 * against the upload callback.
 */
package com.calvetro.iischool.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.listener.EditAvatorCallBack;
import com.welridex.core.chat.listener.EditVCardCallBack;
import com.welridex.core.chat.listener.VCardLisetner;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.result.login.LoginUserDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.UserType;
import com.calvetro.app.Config;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.TimeCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.network.RegisterNetwork;
import com.calvetro.iischool.utils.PreferenceUtils;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.view.ToolsSelectDialogBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 基本资料和安全设置界面
 */
public class MeActivity_BaseInfo extends BaseActivity implements View.OnClickListener, AvatorListener<VCard>,
        VCardLisetner<VCard> {
    /**
     * Broadcast action sent when the screen is left by the back row or the back key, so receivers
     * registered for it can react to the profile screen closing.
     */
    public static String USER_CODE = "com.use.USER_CODE";
    RelativeLayout birthdaylayout;
    RelativeLayout emaillayout, sexlayout, headphotolayout;
    RelativeLayout nichenglayout;
    RelativeLayout phonelayout;
    // 安全设置
    TextView emailText, phoneText;
    RelativeLayout IndividualitySignaturelayout;
    RelativeLayout mytaglayout;
    RelativeLayout namelayout;
    TextView IndividualitySignatureText;
    View sexLineView;
    ToolsSelectDialogBox toolsSelectDialogBox;
    private TextView bindPhoneNum;
    TextView nichengText, sexText, birthdayText, nameText, mytagText;
    private Context context;
    // 返回
    RelativeLayout layoutback;
    // 修改头像
    private CircularImage headImg;
    /**
     * Declared here but not read or written anywhere in this class.
     */
    String HeadIconPathRoot;

    // 用户身份认证
    private LinearLayout addIdentityLayout;
    private TextView addTeacherTextView, addParentTextView;
    TextView addstudentTextView;

    /**
     * Declared here but not read or written anywhere in this class; the login result in use is
     * held in loguser.
     */
    private LoginResult currentUser;//当前用户

    /**
     * Both managers are fetched again on every onResume and may be null; most uses check for null
     * first.
     */
    VCardManger<VCard> mVCardManager;
    AvatarManager<VCard> mAvatorManager;
    private RelativeLayout isRenZheng_layout;//是否认证
    /**
     * The card whose fields fill the rows; replaced by onChangeVCard and onChangeAvator when a
     * card with the same uid arrives.
     */
    private VCard mUserVCard;
    private LoginResult loguser;
    /**
     * Both flags come from the launching intent and decide which certification entries onCreate
     * shows; they default to false when the extra is missing.
     */
    boolean isTeacherPassing;
    boolean isParentPassing;
    /**
     * Declared here but not read in this class; onClick declares its own local userid string.
     */
    long userid;

    /**
     * Path of the cropped avatar image returned by the photo screen under the StrImgPath extra.
     */
    String imgPath = "";
    /**
     * Request code checked in onActivityResult for a sex result, where resultCode itself is the
     * new sex value; it is a request code, so sharing the value 100 with the handler's timeout
     * message code causes no clash.
     */
    private int SEX_CODE = 100;

    /**
     * Set only by RefreshHeadImg when an avatar file exists, then passed to the photo screen as
     * photo_url; stays null until then.
     */
    private String userPhotoUrl;

    /**
     * Written on a background task in onCreate for teachers and read in onClick when the
     * parent-certification entry is tapped; until that task finishes it is still false.
     */
    boolean isLanchuangTehcer = false;
    /**
     * Fallback initial date for the birthday picker; onClick replaces it with the shown birthday,
     * after conversion, when one is present.
     */
    private String initEndDateTime = "2014年8月8日";
    /**
     * Holds the date picked by the user so handler case 5 can show it only after the server
     * accepts the change.
     */
    private String dateTimeText = "";

    /**
     * Request codes for the certification and rename screens; onActivityResult tells their results
     * apart by these values.
     */
    final int TEACHER_REQUEST_CODE = 101;
    final int PARENT_REQUEST_CODE = 102;
    final int STUDENT_REQUEST_CODE = 103;
    final int MODIFY_NAME = 104;
    /**
     * Message code for the avatar upload timeout; handler case 100 matches this value.
     */
    public final int EDIT_USER_AVATOR_TIMEOUT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_baseinfo);
        // Screen statistics are reported on a background task, and any exception from it is
        // printed and swallowed so it cannot affect the screen.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("我的基本资料界面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        context = this;
        isTeacherPassing = getIntent().getBooleanExtra("isTeacherPassing", false);
        isParentPassing = getIntent().getBooleanExtra("isParentPassing", false);

        /** 返回 */
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);

        /** 修改头像 */
        // 头像
        headImg = (CircularImage) findViewById(R.id.imgheadview);

        headphotolayout = (RelativeLayout) findViewById(R.id.headphotolayout);

        // 昵称
        nichenglayout = (RelativeLayout) findViewById(R.id.nichenglayout);

        // 性别
        sexlayout = (RelativeLayout) findViewById(R.id.sexlayout);
        sexLineView = findViewById(R.id.sexView);

        // 生日
        birthdaylayout = (RelativeLayout) findViewById(R.id.birthdaylayout);

        // 绑定手机号码
        phonelayout = (RelativeLayout) findViewById(R.id.phonelayout);

        // 绑定邮箱
        emaillayout = (RelativeLayout) findViewById(R.id.emaillayout);

        // 个性签名
        IndividualitySignaturelayout = (RelativeLayout) findViewById(R.id.IndividualitySignaturelayout);
        mytaglayout = (RelativeLayout) findViewById(R.id.mytaglayout);
        // 昵称
        nichengText = (TextView) findViewById(R.id.nichengText);

        // 性别
        sexText = (TextView) findViewById(R.id.sexText);

        // 生日
        birthdayText = (TextView) findViewById(R.id.birthdayText);

        // 绑定的手机号码
        phoneText = (TextView) findViewById(R.id.phoneText);

        // 绑定的邮箱
        emailText = (TextView) findViewById(R.id.emailText);
        // 我的标签
        mytagText = (TextView) findViewById(R.id.mytagText);
        // 绑定手机号
        bindPhoneNum = (TextView) findViewById(R.id.bindPhoneNum);

        // 个性签名
        IndividualitySignatureText = (TextView) findViewById(R.id.IndividualitySignatureText);

        // 用真名的，还放在昵称那里
        namelayout = (RelativeLayout) findViewById(R.id.namelayout);
        nameText = (TextView) findViewById(R.id.nameText);//名字一栏的下面name

        namelayout.setOnClickListener(this);
        layoutback.setOnClickListener(this);
        headphotolayout.setOnClickListener(this);
        nichenglayout.setOnClickListener(this);
        sexlayout.setOnClickListener(this);
        birthdaylayout.setOnClickListener(this);
        phonelayout.setOnClickListener(this);
        emaillayout.setOnClickListener(this);
        IndividualitySignaturelayout.setOnClickListener(this);
        mytaglayout.setOnClickListener(this);
        bindPhoneNum.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        isRenZheng_layout = (RelativeLayout) findViewById(R.id.isRenZheng_layout);
        isRenZheng_layout.setOnClickListener(this);

        // A config value of "1" for showSex hides both the sex row and its divider line; the null
        // checks cover layouts that lack either view.
        if (Config.getInstance().getVar("showSex", "0").equals("1")) {
            if (sexlayout != null) {
                sexlayout.setVisibility(View.GONE);
            }
            if (sexLineView != null) {
                sexLineView.setVisibility(View.GONE);
            }
        }

        // 用户身份认证
        addIdentityLayout = (LinearLayout) findViewById(R.id.addIdentityLayout);
        addTeacherTextView = (TextView) findViewById(R.id.addTeacherTextView);
        addParentTextView = (TextView) findViewById(R.id.addParentTextView);
        addstudentTextView = (TextView) findViewById(R.id.addstudentTextView);

        addTeacherTextView.setOnClickListener(this);
        addParentTextView.setOnClickListener(this);
        addstudentTextView.setOnClickListener(this);

        // Read once here to decide the certification entries; onResume reads it again each time
        // the screen returns.
        loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();

        // The whole certification section is only adjusted when feature type 17 is enabled, the
        // user has a non-empty occupation, the iip value is not "836" and the occupation is
        // neither "1010" nor "1011"; otherwise the entries keep whatever visibility the layout
        // gives them.
        if (UserType.getInstance().getUserFunctionType(17) == 1) {
            String occupationSelection = "";//用户的职业

            if (loguser != null) {
                occupationSelection = loguser.getOccupations();// 用户的职业
            }

            if (StringCompat.isNotNull(occupationSelection) && !"836".equals(UserType.getInstance().getIip())
                    && !"1010".equals(occupationSelection) && !"1011".equals(occupationSelection)) {
                if (UserType.getInstance().isTeacher()) {// 老师
                    // 如果没有认证成家长，就显示“认证为家长”
                    if (!isParentPassing) {
                        addIdentityLayout.setVisibility(View.VISIBLE);
                        addParentTextView.setVisibility(View.VISIBLE);
                        addstudentTextView.setVisibility(View.GONE);
                    }
                } else if (UserType.getInstance().isParent()) {// 用户为家长
                    // 如果没有认证成老师，就显示“认证为老师”
                    if (!isTeacherPassing) {
                        addIdentityLayout.setVisibility(View.VISIBLE);
                        addTeacherTextView.setVisibility(View.VISIBLE);
                        addstudentTextView.setVisibility(View.GONE);
                    }
                } else if (UserType.getInstance().isStudent()) {// 用户为学生
                    addIdentityLayout.setVisibility(View.GONE);
                } else if (UserType.getInstance().isMember()) {
                    // 如果没有认证成老师/家长，就显示“认证为老师/家长”
                    if (!isParentPassing && !isTeacherPassing) {
                        // 还没有认证，所有入口都显示
                        addIdentityLayout.setVisibility(View.VISIBLE);
                        addParentTextView.setVisibility(View.VISIBLE);
                        addTeacherTextView.setVisibility(View.VISIBLE);
                        addstudentTextView.setVisibility(View.VISIBLE);
                    } else if (!isParentPassing) {
                        // 已经认证为老师，只显示认证为家长入口
                        addIdentityLayout.setVisibility(View.VISIBLE);
                        addParentTextView.setVisibility(View.VISIBLE);
                        addstudentTextView.setVisibility(View.GONE);
                    } else if (!isTeacherPassing) {
                        // 已经认证家长，只显示认证为老师入口
                        addIdentityLayout.setVisibility(View.VISIBLE);
                        addTeacherTextView.setVisibility(View.VISIBLE);
                        addstudentTextView.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (loguser != null) {
            if (UserType.getInstance().isTeacher()) {
                // The school check makes a network call, so it runs on a background task; its
                // result lands in isLanchuangTehcer for the parent-certification tap.
                Lite.tasks.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String shoolID = loguser.getUserDetail().getSlid();
                        RegisterNetwork registerNetwork = new RegisterNetwork();
                        isLanchuangTehcer = registerNetwork.isLianChuangSchool(shoolID);
                    }
                });
            }
        }


    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there; background callbacks use it to reach the UI.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // Every message first closes the loading dialog, whichever case follows.
            DialogUtils.getInstance().cancelLoading();
            switch (message.what) {

                // Codes 0/1 report a failed or successful sex change, 4/5 a failed or successful
                // birthday change, 100 the avatar upload timeout.
                case 0:
                    DialogUtils.getInstance().cancelLoading();
                    ToastUtils.showToast(MeActivity_BaseInfo.this, "性别修改失败");
                    break;
                case 1:
                    // Reads sexInt at handling time, the value set just before the edit request; 1
                    // shows the second entry of sex_array, 0 the first, anything else blank.
                    int sec = sexInt;
                    String[] sex_string = getResources().getStringArray(R.array.sex_array);
                    if (StringCompat.notEmpty(sec)) {
                        if (1 == sec) {
                            sexText.setText(sex_string[1]);
                        } else if ((sec == 0)) {
                            sexText.setText(sex_string[0]);
                        } else {
                            sexText.setText("");
                        }
                    } else {
                        sexText.setText("");
                    }
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(MeActivity_BaseInfo.this, "性别修改成功");
                    break;
                case 4:
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(MeActivity_BaseInfo.this, "修改生日失败");
                    break;
                case 5:
                    // dateTimeText was set when the date was picked, so the row only changes once
                    // the server accepts it.
                    birthdayText.setText(dateTimeText);
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(MeActivity_BaseInfo.this, "修改生日成功");
                    break;
                case 100:
                    // 修改头像超时
                    DialogUtils.getInstance().cancelLoading();
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(MeActivity_BaseInfo.this, "头像修改超时");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 通过重写onResume()方法，检索当前信息，并在个人资料页面中显示出来
     */
    @Override
    public void onResume() {
        super.onResume();
        // Login user and managers are refetched on each resume so the screen picks up state
        // changed while it was in the background.
        loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        mVCardManager = LiteChat.chatclient.getVCardManager();
        mAvatorManager = LiteChat.chatclient.getAvatorManager();
        if (mAvatorManager != null) {
            mAvatorManager.addAvatorListener(this);
        }
        // The shared user card is tried first; only when it is null and both the login user and
        // the manager exist is the locally cached card for the chat user id loaded.
        mUserVCard = VCardCompat.userVCard();
        if (loguser != null && mVCardManager != null) {
            if (mUserVCard == null) {
                mUserVCard = mVCardManager.laodLocalCacheVCard(loguser.getChatUserid());
            }
            // Registered on every resume and removed in onDestroy; onChangeVCard is then the path
            // by which a newer card reaches the rows.
            mVCardManager.addVCardListener(this);
        }
        // Must come after mUserVCard is set, since RefreshHeadImg does nothing when the card is
        // null.
        RefreshHeadImg();
        LoginUserDetail loguserDetail = loguser != null ? loguser.getUserDetail() : null;
        if (loguserDetail != null) {
            // The real name comes from the login result, not from the card, so it is filled even
            // when no card is available.
            nameText.setText(loguser.getName());

            String phoneStr = loguserDetail.getMob();
            if (StringCompat.isNotNull(phoneStr)) {
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText(phoneStr);
                bindPhoneNum.setVisibility(View.GONE);
            }
        }

        // The network reload is posted to a background task; it is skipped when the manager or
        // login user is missing.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // 进入这个页面时从网络刷新自己的vcard
                if (mVCardManager != null
                        && loguser != null) {
                    mVCardManager.loadNetVCardForced(loguser.getSid());
                }
            }
        });
    }

    /**
     * Fills the avatar, nickname, sex, birthday, phone, email and signature rows from mUserVCard;
     * when the card is null nothing is changed. Called on the UI thread by onResume and, via
     * runOnUiThread, by onChangeVCard.
     */
    private void RefreshHeadImg() {
        if (mUserVCard != null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = ImageLoaderCompat.getAvatorOptions();
            String nicename;

            if (mAvatorManager != null) {
                // An empty formatted avatar file falls back to the default icon, and in that case
                // userPhotoUrl keeps its earlier value.
                String _avatorFile = mAvatorManager.formatAvatorUri(mUserVCard);
                if (StringCompat.notEmpty(_avatorFile)) {
                    imageLoader.displayImage(UriForamt.formatUriHttp(_avatorFile), headImg, options);
                    userPhotoUrl = UriForamt.formatUriHttp(_avatorFile);
                } else {
                    imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, options);
                }
            } else {
                imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, options);
            }

            // 昵称
            nicename = mUserVCard.getLnam();
            if (StringCompat.empty(nicename)) {
                nichengText.setText("");
            } else {
                nichengText.setText(nicename);
            }

            String[] sex_string = getResources().getStringArray(R.array.sex_array);
            // 性别
            int sec = mUserVCard.getSex();
            if (StringCompat.notEmpty(sec)) {
                if (1 == sec) {
                    sexText.setText(sex_string[1]);
                } else if ((sec == 0)) {
                    sexText.setText(sex_string[0]);
                } else {
                    sexText.setText("");
                }
            } else {
                sexText.setText("");
            }

            // 设置生日
            String birthday = mUserVCard.getBirthday();
            if (StringCompat.empty(birthday)) {
                birthdayText.setText("");
            } else {
                // Only the text before the first space is shown: a value holding a date and a time
                // separated by a space shows just the date, and a value with no space is shown
                // whole.
                String[] birSplit = birthday.split(" ");
                birthdayText.setText(birSplit[0]);
            }

            if (loguser != null) {
                LoginUserDetail loguserDetail = loguser.getUserDetail();
                if (loguserDetail != null) {
                    String phoneStr = loguserDetail.getMob();
                    // An empty mobile number hides the phone text; a non-empty one is shown and
                    // hides the bind-phone entry, matching what onResume does.
                    if (StringCompat.empty(phoneStr)) {
                        phoneText.setVisibility(View.GONE);
                    } else {
                        phoneText.setText(phoneStr);
                        bindPhoneNum.setVisibility(View.GONE);
                    }
                }
            }

            // 设置邮箱
            String email = mUserVCard.getEmil();
            if (StringCompat.empty(email)) {
                emailText.setText("");
            } else {
                emailText.setText(email);
            }

            // 设置个性签名
            String felling = mUserVCard.getSig();
            if (StringCompat.empty(felling)) {
                IndividualitySignatureText.setText("");
            } else {
                IndividualitySignatureText.setText(felling);
            }

        }
    }

    @Override
    public void onChangeVCard(VCard vcard) {
        // Only changes to the signed-in user's own card are applied. The card's uid string is
        // compared with the current card's uid converted to a string. When no card is held yet,
        // the signed-in user's sid (a card's uid) is used instead.
        String ownUid = mUserVCard != null ? String.valueOf(mUserVCard.getUid())
                : (loguser != null ? loguser.getSid() : null);
        // Cards for other users are ignored; a match replaces the held card and redraws the rows
        // on the UI thread because this callback may arrive off it.
        if (ownUid != null && vcard.getUid().equals(ownUid)) {
            mUserVCard = vcard;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    RefreshHeadImg();
                }
            });
        }
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onDestroy() {

        // Listeners are removed before super.onDestroy so the managers stop calling into a
        // finished activity.
        if (mAvatorManager != null) {
            mAvatorManager.removeAvatorListener(this);
        }
        if (mVCardManager != null) {
            mVCardManager.removeVCardListener(this);
        }
        super.onDestroy();

    }

    @Override
    public void onChangeAvator(VCard uservcard) {


        // With no incoming card, no held card or no avatar manager, the default icon is shown
        // instead of looking anything up.
        if (uservcard == null || mUserVCard == null || mAvatorManager == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    DisplayImageOptions options = ImageLoaderCompat.getAvatorOptions();
                    imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, options);
                }
            });
        } else if (uservcard.getUid().equals(String.valueOf(mUserVCard.getUid()))) {

            String _avatorFile = "";
            HashMap<String, String> _copyMap = mAvatorManager.loadAvatorUriMap();
            _avatorFile = _copyMap.get(uservcard.getIinum());

            // The held card is replaced before the UI update is queued, so later refreshes use the
            // new card.
            mUserVCard = uservcard;
            final String _avatorFile1 = _avatorFile;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    DisplayImageOptions options = ImageLoaderCompat.getAvatorOptions();
                    if (StringCompat.empty(_avatorFile1)) {
                        imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, options);

                    } else {
                        imageLoader.displayImage(UriForamt.formatUriHttp(_avatorFile1), headImg, options);
                    }
                }
            });

        }


    }

    /**
     * 各条目的点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Cases that build an intent and break are started at the end of the method; cases that
        // return or open their own screen leave intent null.
        Intent intent = null;
        int viewid = v.getId();
        switch (viewid) {
            //点击返回键
            case R.id.layoutback:
                // Same broadcast and finish as the back key in onKeyDown, so both exits notify
                // receivers.
                Intent broadcast = new Intent();
                broadcast.setAction(USER_CODE);
                broadcast.putExtra("data", "Hi!I am broadcastData!");
                sendBroadcast(broadcast);
                finish();
                break;
            // 头像
            case R.id.headphotolayout:
                intent = new Intent(this, HeadphotoActivity.class);
                intent.putExtra("photo_url", userPhotoUrl);
                // Request code 2 pairs with the avatar branch in onActivityResult, which acts only
                // on result code 1.
                startActivityForResult(intent, 2);
                return;

            // 昵称
            case R.id.nichenglayout:
                ToastUtils.showToast(this, "禁止修改");
                return;
            //名字
            case R.id.namelayout:
                // Opens the editor with the current name and request code MODIFY_NAME; the new
                // name comes back in onActivityResult.
                MyPersonDiscriptionActivity.openMyPersonDiscriptionActivity(this, "修改姓名", nameText.getText().toString(), 1, MODIFY_NAME);
                break;
            // 性别
            case R.id.sexlayout:
                showGenderSelectDialog();
                break;

            // 生日
            case R.id.birthdaylayout:
                String birthday1 = birthdayText.getText().toString();
                // When a birthday is already shown it is converted and kept as the picker's
                // starting date, so reopening the picker starts at the current birthday.
                if (StringCompat.notEmpty(birthday1)) {
                    birthday1 = TimeCompat.getCurrentDate(birthday1);
                    initEndDateTime = birthday1;
                }

                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil((Activity) context, initEndDateTime);
                dateTimePicKDialog.dateTimePicKDialog(birthdayText, dateTimeOnClick);
                break;

            // 绑定手机号码
            case R.id.phoneText:
                ToastUtils.showToast(this, "禁止修改手机号");
                break;
            case R.id.bindPhoneNum:
                // Binding needs a held card with a non-empty uid and iinum; each missing piece
                // shows its own toast and returns before any screen opens.
                if (mUserVCard == null) {
                    ToastUtils.showToast(this, "无法获取到用户信息，不能绑定手机号！");
                    return;
                }
                String userid = mUserVCard.getUid();
                String phoneNum = mUserVCard.getIinum();

                if (StringCompat.empty(userid)) {
                    ToastUtils.showToast(this, "userid没有获取到！");
                    return;
                }
                if (StringCompat.empty(phoneNum)) {
                    ToastUtils.showToast(this, "iiNum没有获取到！");
                    return;
                }
                intent = new Intent(this, BindPhoneNumActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("iiNum", phoneNum);
                // The bind screen is started by the startActivity call after the switch.
                break;

            // 绑定邮箱
            case R.id.emaillayout:
                // Passes 0 as both the mode and request code, so no result is handled for the
                // email editor.
                MyPersonDiscriptionActivity.openMyPersonDiscriptionActivity(this, "修改邮箱", emailText.getText().toString(), 0, 0);
                break;
            // 个性签名
            case R.id.IndividualitySignaturelayout:
                intent = new Intent(this, MyPersonDiscriptionActivity.class);
                break;
            case R.id.isRenZheng_layout:
                intent = new Intent(this, IdentificationActivity.class);
                intent.putExtra("isRegister", false);
                break;
            case R.id.addTeacherTextView:// 认证为老师
                // 跳转到老师认证页面
                Intent teacherIdentificationClass = new Intent(this, TeacherIdentificationActivity.class);
                if (loguser != null) {
                    String name = loguser.getName();// 用户名

                    teacherIdentificationClass.putExtra("teacherName", name);
                    boolean isparent = UserType.getInstance().isParent();
                    teacherIdentificationClass.putExtra("isparent", isparent);
                }

                // Started even when loguser is null; the name and isparent extras are then simply
                // absent.
                startActivityForResult(teacherIdentificationClass, TEACHER_REQUEST_CODE);
                break;

            case R.id.addParentTextView:// 认证为家长
                // The parent entry opens only for members or for teachers whose school check set
                // isLanchuangTehcer; anyone else gets a toast.
                if (isLanchuangTehcer || UserType.getInstance().isMember()) {
                    Intent ParentIdentity = new Intent(this, ParentIdentificationActivity.class);
                    if (loguser != null) {
                        String parentName = loguser.getName();// 用户名
                        ParentIdentity.putExtra("parentName", parentName);
                    }
                    startActivityForResult(ParentIdentity, PARENT_REQUEST_CODE);

                } else {
                    ToastUtils.showToast(this, "暂不支持认证家长");
                }

                break;

            case R.id.addstudentTextView:
                StudentAuthenticationActivity.openStudentAuthenticationActivity(this, STUDENT_REQUEST_CODE, false);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Last sex chosen: 1 when the dialog confirms a man, 0 otherwise, or the resultCode of a
     * SEX_CODE result. Handler case 1 reads it to update the row.
     */
    int sexInt = 0;

    /**
     * 性别选取对话框
     */
    private void showGenderSelectDialog() {
        // The dialog is built once and reused on later taps; a new confirm listener replaces the
        // earlier one each time.
        if (toolsSelectDialogBox == null) {
            toolsSelectDialogBox = new ToolsSelectDialogBox(this);
        }

        // Width is a fraction of screenWidth: 3/10 on tablets, 6/10 otherwise, e.g. 1080 gives 324
        // or 648 with integer division.
        if (CommonTool.isTablet(this)) {
            toolsSelectDialogBox.setDialogSize(screenWidth * 3 / 10);
        } else {
            toolsSelectDialogBox.setDialogSize(screenWidth * 6 / 10);
        }
        toolsSelectDialogBox.setCanceledOnTouchOutside(false);
        toolsSelectDialogBox.setOnConfirmButtonClickListener(new ToolsSelectDialogBox.OnConfirmButtonClickListener() {
            @Override
            public void onConfirmClick(boolean isMan) {
                if (isMan) {
                    toolsSelectDialogBox.cancel();
                    sexInt = 1;
                } else {
                    toolsSelectDialogBox.cancel();
                    sexInt = 0;
                }
                if (mVCardManager != null) {
                    // Only the sex argument is filled, as "1" or "0"; success posts 1 and failure
                    // posts 0 to handler, which also covers a missing manager.
                    mVCardManager.editVCardPersonAsyn(null, null, "", "", "", sexInt + "", new EditVCardCallBack() {
                        @Override
                        public void onEditVCardSuccess(Object o) {

                            MeActivity_BaseInfo.this.handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onEditVCardError(Object o, String s) {
                            MeActivity_BaseInfo.this.handler.sendEmptyMessage(0);
                        }
                    });
                } else {
                    handler.sendEmptyMessage(0);
                }


            }
        });

        // This later setting is the one in effect when the dialog is shown, so a touch outside
        // closes it.
        toolsSelectDialogBox.setCanceledOnTouchOutside(true);
        toolsSelectDialogBox.show();
    }

    /*
     * 日期选择后提交生日修改
     */
    DateTimeOnClick dateTimeOnClick = new DateTimeOnClick() {

        @Override
        public void setDateTime(String dateTime) {
            // Stored before the request so handler case 5 can display the picked date after
            // success.
            dateTimeText = dateTime;
            DialogUtils.getInstance().lloading(context, "正在修改生日...");
            // The picked date goes in the birthday slot and sex stays empty; success posts 5 and
            // failure 4 to handler.
            mVCardManager.editVCardPersonAsyn(null, null, "", "", dateTime, "", new EditVCardCallBack() {
                @Override
                public void onEditVCardSuccess(Object o) {

                    handler.sendEmptyMessage(5);
                }

                @Override
                public void onEditVCardError(Object o, String s) {
                    handler.sendEmptyMessage(4);
                }
            });
        }

    };

    /**
     * Callback given to the date picker; it receives the chosen date as text.
     */
    public interface DateTimeOnClick {
        void setDateTime(String dateTime);
    }

    /*
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the same USER_CODE broadcast as the back row before finishing; other
        // keys return false and are left unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent broadcast = new Intent();
            broadcast.setAction(USER_CODE);
            broadcast.putExtra("data", "Hi!I am broadcastData!");
            sendBroadcast(broadcast);
            finish();
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (MODIFY_NAME == requestCode) {
            //修改姓名返回
            if (resultCode == RESULT_OK) {
                // The rename screen returns the new name under "name"; it is shown and also saved
                // under "nick_name" in preferences.
                String name = data.getStringExtra("name");
                nameText.setText(name);
                PreferenceUtils.put("nick_name", name);
            }
        } else {
            if (requestCode == SEX_CODE) {//修改性别返回
                DialogUtils.getInstance().lloading(MeActivity_BaseInfo.this, "正在修改性别...");
                // The result code itself is the new sex value and is kept in sexInt for handler
                // case 1 to display.
                sexInt = resultCode;
                mVCardManager.editVCardPersonAsyn(null, null, "", "", "", resultCode + "", new EditVCardCallBack() {
                    @Override
                    public void onEditVCardSuccess(Object o) {

                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onEditVCardError(Object o, String s) {
                        handler.sendEmptyMessage(0);
                    }
                });
            }

            // 更换头像的返回
            if (requestCode == 2 && resultCode == 1) {
                Bundle extras = data.getExtras();
                // The loading dialog is shown before the extras are checked; postEditUserAvator or
                // the timeout message closes it.
                DialogUtils.getInstance().lloading(MeActivity_BaseInfo.this, "正在上传头像...");
                if (extras != null) {
                    imgPath = data.getStringExtra("StrImgPath");
                    if (StringCompat.notEmpty(imgPath)) {
                        File tempfile = new File(imgPath);
                        // An existing file is uploaded right away; otherwise a bitmap in the
                        // "data" extra is written to that path and uploaded.
                        if (tempfile.exists() && mAvatorManager != null) {
                            postEditUserAvator(tempfile);
                        } else {
                            final Bitmap photo = data.getParcelableExtra("data");
                            if (photo != null) {
                                Lite.tasks.postRunnable(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            // Writing the file and uploading run on a background
                                            // task; the bitmap is compressed as JPEG at quality
                                            // 100 and recycled after the upload call.
                                            tempfile.createNewFile();

                                            FileOutputStream outstream = new FileOutputStream(tempfile);
                                            photo.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                                            postEditUserAvator(tempfile);
                                            if (!photo.isRecycled()) {
                                                photo.recycle();
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        }
                    }
                }
            }

            // 老师身份认证
            if (requestCode == TEACHER_REQUEST_CODE) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // 认证为老师的点击事件处理
                        addTeacherTextView.setVisibility(View.GONE);
                        // The container hides only when both the teacher and parent entries are
                        // gone; the screen then finishes in either case.
                        if (addTeacherTextView.getVisibility() == View.GONE && addParentTextView.getVisibility() == View.GONE) {
                            addIdentityLayout.setVisibility(View.GONE);
                        }
                        finish();
                        break;
                    default:
                        break;
                }
            } else if (requestCode == PARENT_REQUEST_CODE) { //家长身份认证
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // 认证为家长的点击事件处理
                        addParentTextView.setVisibility(View.GONE);
                        if (addTeacherTextView.getVisibility() == View.GONE && addParentTextView.getVisibility() == View.GONE) {
                            addIdentityLayout.setVisibility(View.GONE);
                        }
                        finish();
                        break;
                    default:
                        break;
                }
            } else if (STUDENT_REQUEST_CODE == requestCode) {
                //学生认证
                if (resultCode == RESULT_OK) {
                    addstudentTextView.setVisibility(View.GONE);
                    // A student certification hides the whole container at once, then closes the
                    // screen.
                    addIdentityLayout.setVisibility(View.GONE);
                    finish();
                }
            }
        }
    }

    /**
     * Uploads the given file as the new avatar; the result is reported by toast, and a timeout
     * message fires if neither callback arrives first.
     */
    private void postEditUserAvator(final File tempfile) {
        if (mAvatorManager != null) {

            // Posts the timeout 25 * 1000 = 25000 ms ahead; whichever comes first wins: a callback
            // that finds it still pending removes it and reports, while after the timeout has
            // fired a late callback finds nothing pending and stays silent.
            handler.sendEmptyMessageDelayed(EDIT_USER_AVATOR_TIMEOUT, 25 * 1000);
            mAvatorManager.editAvator(tempfile, new EditAvatorCallBack<VCard>() {

                @Override
                public void onEditAvatorError(VCard vcard, final String errMsg) {
                    if (handler.hasMessages(EDIT_USER_AVATOR_TIMEOUT)) {
                        handler.removeMessages(EDIT_USER_AVATOR_TIMEOUT);

                        // Upload callbacks may arrive off the UI thread, so the dialog and toast
                        // are switched to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                ToastUtils.showToast(MeActivity_BaseInfo.this, "修改失败：" + errMsg);
                                Lite.logger.d("MeActivity_BaseInfo", errMsg);
                            }
                        });
                    }
                }

                @Override
                public void onEditAvatorSuccess(VCard vcard) {
                    if (handler.hasMessages(EDIT_USER_AVATOR_TIMEOUT)) {
                        handler.removeMessages(EDIT_USER_AVATOR_TIMEOUT);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                ToastUtils.showToast(MeActivity_BaseInfo.this, getResources().getString(R.string.modify_sucess));

                            }
                        });
                    }
                }
            });

        } else {
            // Without an avatar manager there is no upload, so the loading dialog is closed and a
            // failure toast shown at once.
            DialogUtils.getInstance().dismsiDialog();
            ToastUtils.showToast(MeActivity_BaseInfo.this, getResources().getString(R.string.modify_filed));
        }
    }
}
