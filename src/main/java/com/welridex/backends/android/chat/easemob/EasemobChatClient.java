/*
 * Bridges the app's chat layer to the Hyphenate IM SDK (EMClient). init sets up the SDK and the
 * per-feature managers on a ClientTask worker thread. login and autoLogin first authenticate
 * against the platform's /Auth endpoint, cache the returned LoginResult in Lite.tableCache, then
 * call loginEasemobServer to sign into the IM server. SDK connection callbacks update the online
 * flag and fan out to registered ConnectListeners. Shared state is configMap (current user and
 * sid), the tableCache entries and the static server-time offset. init must finish before a login,
 * since initManager and loginEasemobServer use the managers directly.
 */
package com.welridex.backends.android.chat.easemob;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.welridex.backends.android.chat.ClientTask;
import com.welridex.backends.android.chat.easemob.cache.EasemobFileCache;
import com.welridex.core.Lite;
import com.welridex.core.chat.ChatClient;
import com.welridex.core.chat.ChatCode;
import com.welridex.core.chat.FileCache;
import com.welridex.core.chat.FileFormat;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.ConnectListener;
import com.welridex.core.chat.listener.OnLoginListener;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.GroupContactManager;
import com.welridex.core.chat.manager.NotifysManager;
import com.welridex.core.chat.manager.SessionManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.platform.Platform;
import com.welridex.model.api.chat.ChatRestlet;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.db.DBConfig;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.retrofit.converter.FastJsonConverterFactory;
import com.lidroid.xutils.DbUtils;
import com.calvetro.UserType;
import com.calvetro.app.Config;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.db.LoginHistory;
import com.calvetro.jpush.JPushMessageListener;
import com.calvetro.jpush.JPushReceiver;
import com.calvetro.lib_tools.Aes;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.Des3;
import com.calvetro.lib_tools.HttpPostRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EasemobChatClient implements ChatClient<Context, LoginResult>, EMConnectionListener {

    /**
     * Log tag used by every Lite.logger call in this class.
     */
    String TAG = "EasemobChatClient";
    public final String VERSION = "1.3.1";
    /**
     * Set to true only as the last step of initAsyn on the worker thread. isInited and islogin
     * read it, so it turns true only once every manager exists.
     */
    boolean init = false;
    private Context mContext;
    /**
     * Worker thread behind postRunnable. checkMainThread creates it or replaces it once it has
     * quit, and logout quits it and sets it to null.
     */
    ClientTask mClientTask;
    DbUtils mDbUtils;
    private EasemobChatManager chatManager;
    private VCardManger vcardManger;
    private ContactManager contactManager;
    private AvatarManager avatarManager;
    private NotifysManager notifysManager;
    private SessionManager sessionManager;
    private EasemobGroupContactManger groupContactManager;
    private FileCache mFileCache;
    FileFormat mFileFormat;
    /**
     * Built by createRetrofit with the IM http root as base URL. chatLogout and the 204 retry in
     * loginEasemobServer read it right after that call.
     */
    Retrofit mRetrofit = null;
    /**
     * tableCache key set to "ok" after a successful IM login and deleted by logout. islogin treats
     * its presence as "logged in" while the SDK is not yet initialised.
     */
    private String KEY_LOGGIN = "KEY_ACCOUNT_LOGGIN";
    private String mAppName;
    private String serial;//设备序列号
    private String systemVersion;//系统版本
    private String mAppVersion;//App版本号
    private int screenHeight;
    private int screenWidth;
    private String versionName;
    /**
     * One-shot guard for the code 204 retry in loginEasemobServer. It is cleared before the
     * user-sync call so a second 204 fails instead of looping, and it is reset to true after IM
     * login success and in logout.
     */
    boolean mUSER_NOT_FOUND = true;//@Sync不存在
    /**
     * Online flag read by isOnline. It is written by setOnline from the connection callbacks and
     * the IM login result, and set to false by logout.
     */
    private boolean mOnline = Boolean.FALSE;
    /**
     * In-memory settings only, never persisted. The login paths fill "_user", "_user_sid" and
     * "_user_name", initManager reads "_user", and logout clears the whole map.
     */
    private HashMap<String, String> configMap = new HashMap<String, String>();
    /**
     * Receivers of onConnect and onDisConnect. addConnectListener keeps it free of duplicates.
     */
    public List<ConnectListener> mConnectListeners = new ArrayList<ConnectListener>();

    /**
     * Static offset in milliseconds between server time and device time, shared by every instance.
     * Example: server time 1,000,500 against a local clock of 1,000,000 gives 500. It is only
     * rewritten when the server sends a positive time.
     */
    static long IM_SERVER_TIME_VALUE = 0;

    /**
     * 构造函数
     */
    public EasemobChatClient() {
        super();

        // Starts the worker at construction, so the postRunnable inside init always has a task to
        // post to.
        Lite.logger.i(TAG, "Version--> " + VERSION);
        checkMainThread();
    }

    @Override
    public void postRunnable(Runnable runnable) {
        // Runs the runnable on the ClientTask thread. This needs mClientTask to be non-null; after
        // logout nulls it, init or initManager recreate it through checkMainThread.
        mClientTask.postRunnable(runnable);
    }

    @Override
    public void init(final Context _mContext) {
        // The context is stored synchronously, so getContext works before the asynchronous init
        // completes. checkMainThread then revives the worker in case logout had quit it.
        this.mContext = _mContext;
        checkMainThread();
        postRunnable(new Runnable() {

            @Override
            public void run() {

                // Repeated init calls only queue a no-op once init is true, so the SDK and the
                // managers are built a single time.
                if (init == false)
                    initAsyn();

            }
        });

    }

    @Override
    public boolean isInited() {
        return init;
    }

    void initAsyn() {
        // Order matters here. The SDK must be initialised before the connection listener is added.
        // mDbUtils must exist before the managers that take it. groupContactManager is linked to
        // the contact manager just built.
        EMOptions options = new EMOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        // Auto login is off, so an IM session only starts through loginEasemobServer after the
        // /Auth check.
        options.setAutoLogin(false);
        EMClient.getInstance().init(mContext, options);
        EMClient.getInstance().addConnectionListener(this);
        // One IM database handle, shared by the session, chat, contact and vCard managers.
        mDbUtils = DbUtils.create(DBConfig.newIMDatabasesConfig(mContext));
        notifysManager = new EasemobNotifysManager(mContext);
        sessionManager = new EasemobSessionManager(mContext, mDbUtils);
        chatManager = new EasemobChatManager(mContext, mDbUtils);
        contactManager = new EasemobContactManger(mContext, mDbUtils);
        vcardManger = new EasemobVCardManager(mContext, mDbUtils);
        avatarManager = new EasemobAvatorManager(mContext);
        groupContactManager = new EasemobGroupContactManger(mContext);
        groupContactManager.setContactManager(contactManager);
        mFileFormat = new EasemobFileFormat(this);
        // A failure here is swallowed and leaves mAppVersion null, and chatLogout sends that value
        // unchanged.
        try {
            mAppVersion = String.valueOf(CommonTool.getAppVersion(mContext));
        } catch (Exception e) {

        }
        mAppName = CommonTool.getAppName(mContext);
        serial = CommonTool.getSerialNumber();
        systemVersion = CommonTool.getSystemVersion();
        // The freshly made DisplayMetrics is replaced by the resources' metrics.
        // activityStatistics reports these pixel sizes as height*width.
        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        versionName = CommonTool.getAppVersionName(mContext);
        // Marked last, so a thrown exception above leaves init false and a later init call tries
        // again.
        init = true;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Points mRetrofit at baseUrl with the fastjson converter. Every caller creates a ChatRestlet
     * from mRetrofit immediately afterwards.
     */
    void createRetrofit(String baseUrl) {
        if (mRetrofit == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build();
            mRetrofit = retrofit;
        } else {
            if (!mRetrofit.baseUrl().equals(baseUrl)) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(FastJsonConverterFactory.create())
                        .build();
                mRetrofit = retrofit;
            }
        }
    }

    /**
     * 登录
     */
    @Override
    public void login(final String versionCode, final String username, final String pwd, final int timeout, final OnLoginListener onLoginListneer) {
        // The start time is taken before the /Auth request, so the network round trip counts
        // against the timeout that loginEasemobServer checks.
        final long _startTime = System.currentTimeMillis();
        // With no bound platform the method returns without calling the listener at all.
        final PlatfromItem _item = (PlatfromItem) Platform.getInstance().getAccountPlatform();//返回已绑定的平台
        if (_item != null) {
            // The /Auth endpoint is formed from the platform's IM http root plus "/Auth".
            final String _http = StringCompat.formatURL(_item.getIm_http(),
                    "/Auth");
            // Runs on the shared Lite.tasks pool rather than on this client's ClientTask.
            Lite.tasks.postRunnable(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The request body carries the account, the MD5 of the password, the app
                        // version name, the OS name and the device serial. A JSONException is only
                        // logged, and the partial body is sent anyway.
                        JSONObject _json = new JSONObject();
                        try {
                            _json.put("account", username);
                            _json.put("pwd", CommonTool.Md5(pwd));
                            _json.put("version", versionName);
                            _json.put("os", "Android");
                            _json.put("id", serial);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String _sendJSON = _json.toString();
                        // The same three headers are sent by autoLogin and reloadAccount.
                        HashMap<String, String> headerMap = new HashMap<String, String>();
                        headerMap.put("Content-Type", "application/json");
                        headerMap.put("CLIENT_SECRTY", "1");
                        headerMap.put("CLIENT_CODE", "HENAN");
                        // The reply body is AES-encrypted. It is decrypted and read as UTF-8 JSON
                        // before any field is checked.
                        byte[] bytes = Lite.http.postAsHeader(_http,_sendJSON,headerMap);
                        String _stringJSON = new String(Aes.decrypt(bytes), "utf-8");// 把接受到的aes反解密为utf-8
                        Lite.logger.e(TAG, "登录post请求");
                        if (StringCompat.isNotNull(_stringJSON)) {
                            JSONObject obj = new JSONObject(_stringJSON);

                            int code = obj.getInt("code");
                            // Code 2 means the account belongs to another platform, named by
                            // iiprefix. matchingPlatform switches to it, and login runs again from
                            // the start with a fresh start time against the new platform's /Auth.
                            if (code == 2) {
                                String iiprefix = obj.getString("iiprefix");
                                final Platform<PlatfromItem, Context> _platformManager = Platform.getInstance();
                                _platformManager.matchingPlatform(iiprefix, null);
                                login(versionCode, username, pwd, timeout, onLoginListneer);
                                return;
                            } else if (code == 1) {
                                // Saves the login history. Every earlier entry with the same user
                                // name is removed, and the decrement keeps the index on the
                                // element that shifted into place. Then the new entry is appended.
                                // Example: history [a, b, a] with a login as a becomes [b, a].
                                LoginHistory loginHistory = new LoginHistory();
                                loginHistory.setUserName(username);
                                loginHistory.setPassWord(pwd);

                                //登录历史保存
                                List<LoginHistory> loginList = (List<LoginHistory>) Lite.tableCache.readObject("_login_histroy");
                                if (loginList == null) {
                                    loginList = new ArrayList<LoginHistory>();
                                }

                                if (loginList != null && loginList.size() != 0) {
                                    for (int i = 0; i < loginList.size(); i++) {
                                        LoginHistory haistory = loginList.get(i);
                                        if (haistory.getUserName().equals(username)) {
                                            loginList.remove(i);
                                            i--;
                                        }
                                    }
                                }
                                loginList.add(loginHistory);
                                Lite.tableCache.saveObject("_login_histroy", loginList);

                                // The "res" object carries the user data and is parsed with
                                // fastjson into LoginResult. A null result skips all the caching
                                // and callbacks below.
                                LoginResult loginResult = (LoginResult) JSON.parseObject(obj.get("res").toString(),
                                        new TypeReference<LoginResult>() {
                                        }.getType());
                                if (loginResult != null) {

                                    //版本号为57时，将各角色标识的首字符替换为2
                                    if ("57".equals(versionCode)) {
                                        String featureTeacher = loginResult.getFeatures_t(); //教师角色
                                        if (featureTeacher == null || featureTeacher.length() == 0) {
                                        } else {
                                            String featureTeacherEX = featureTeacher.replaceFirst(
                                                    featureTeacher.substring(0, 1), "2");
                                            loginResult.setFeatures_t(featureTeacherEX);
                                        }
                                        String featureParent = loginResult.getFeatures_p(); //家长角色
                                        if (featureParent == null || featureParent.length() == 0) {
                                        } else {
                                            String featureParentEX = featureParent.replaceFirst(
                                                    featureParent.substring(0, 1), "2");
                                            loginResult.setFeatures_p(featureParentEX);
                                        }
                                        String featureStudent = loginResult.getFeatures_s(); //学生角色
                                        if (featureStudent == null || featureStudent.length() == 0) {
                                        } else {
                                            String featureStudentEX = featureStudent.replaceFirst(
                                                    featureStudent.substring(0, 1), "2");
                                            loginResult.setFeatures_s(featureStudentEX);
                                        }
                                        String featureMember = loginResult.getFeatures_u();
                                        if (featureMember == null || featureMember.length() == 0) {
                                        } else {
                                            String featureMemberEX = featureMember.replaceFirst(
                                                    featureMember.substring(0, 1), "2");
                                            loginResult.setFeatures_u(featureMemberEX);
                                        }
                                    }

                                    // "u" and "t" are what chatLogout reads, and "_user_login"
                                    // feeds autoLogin, getCurrentLoginUser and the statistics
                                    // reports.
                                    Lite.tableCache.saveString("u", String.valueOf(loginResult.getChatUserid()));
                                    Lite.tableCache.saveString("t", loginResult.getToken());
                                    Lite.tableCache.saveString("_user_iinum", loginResult.getChatUserid());
                                    Lite.tableCache.saveObject("_user_login", loginResult);
                                    Lite.tableCache.saveObject("_user_platfrom", _item);
                                    // The platform prefix is cached under this key, which
                                    // onDisconnected deletes on codes 206 and 207.
                                    Lite.tableCache.saveString("com.calvetro.iischool.ACCOUNT_FLATFORM", _item.getIiprefix());
                                    MobclickAgent.onProfileSignIn(loginResult.getChatUserid());
                                    // With validpwd 0 success is reported straight away and the
                                    // saved platform key is removed. There is no IM login, no
                                    // JPush setup and no manager initialisation on this path.
                                    if (loginResult.getValidpwd() == 0) {//校验IM密码
                                        Lite.tableCache.deleteValue("com.calvetro.iischool.ACCOUNT_FLATFORM");
                                        if (onLoginListneer != null) {
                                            onLoginListneer.onLoginSuccess();
                                        }
                                    } else {

                                        // Records the server-time offset; see
                                        // IM_SERVER_TIME_VALUE.
                                        long _imTime = loginResult.getSertime();
                                        if (_imTime > 0) {
                                            IM_SERVER_TIME_VALUE = _imTime - System.currentTimeMillis();
                                        }

                                        String iinum = loginResult.getChatUserid();
                                        Lite.logger.i(TAG, "网络验证通过");
                                        // initManager reads "_user" from configMap, so both values
                                        // must be set before loginEasemobServer runs.
                                        setConfig("_user", iinum);
                                        setConfig("_user_sid", loginResult.getSid());
                                        // A cached vCard for a different user is removed, so the
                                        // new user never sees the previous account's profile.
                                        VCard _cacheVcard = VCardCompat.userVCard();

                                        if (_cacheVcard != null) {
                                            if (!iinum.equals(_cacheVcard.getIinum())) {
                                                Lite.tableCache.deleteValue("_user_vcard");
                                            }
                                        }

                                        // For ids longer than nine characters, everything before
                                        // the last nine is treated as a platform prefix. Example:
                                        // a 12-character id "abc123456789" gives "abc", which is
                                        // passed to matchingPlatform.
                                        if (iinum.length() > 9) {
                                            String emailName = iinum.substring(0, iinum.length() - 9);
                                            Platform.getInstance().matchingPlatform(emailName, null);
                                        }
                                        // The IM password is the MD5 of the user id, not of the
                                        // typed password. The token is kept for the user-sync call
                                        // on error 204.
                                        loginEasemobServer(iinum, CommonTool.Md5(iinum), loginResult.getToken(), _startTime, timeout, onLoginListneer);

                                        // Each successful login registers another listener with
                                        // JPushReceiver. Messages are turned into chat messages by
                                        // jPushMessage. Opening a notification launches the
                                        // activity named by the "home_activity" config, with the
                                        // launcher class as fallback.
                                        JPushReceiver.addJPushListener(new JPushMessageListener() {
                                            @Override
                                            public void onMessage(Intent intent) {
                                                jPushMessage(intent);
                                            }

                                            @Override
                                            public void openNotification() {
                                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                                String _home = Config.getInstance().getVar("home_activity", "com.calvetro.iischool.ui.MainTabActivity");
                                                intent.setClassName(getContext(), _home);
                                                // NEW_TASK lets the activity start from the
                                                // application context. RESET_TASK_IF_NEEDED brings
                                                // an existing task forward.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                Context mContext = getContext();
                                                PendingIntent.getActivity(mContext, 0, intent, 0);
                                                getContext().startActivity(intent);
                                            }
                                        });
                                        // JPush is started after the listener is in place. The
                                        // device is tagged "ichat", and the tag callback only logs
                                        // its result code.
                                        JPushInterface.init(getContext());
                                        JPushInterface.setDebugMode(true);
                                        Set<String> _set = new HashSet<String>();
                                        _set.add("ichat");
                                        JPushInterface.setTags(getContext(), _set, new TagAliasCallback() {
                                            @Override
                                            public void gotResult(int i, String s, Set<String> set) {
                                                Lite.logger.d("gotResult", String.valueOf(i));
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Any other code forwards the server's "msg" to the listener with
                                // code 0.
                                String errormsg = obj.getString("msg");
                                if (errormsg != null) {
                                    onLoginListneer.onLoginFail(0, errormsg);
                                }
                            }
                        } else if (onLoginListneer != null) {

                            if (Lite.netWork.isNetworkAvailable()) {
                                onLoginListneer.onLoginFail(0, mContext.getString(R.string.login_timeout));
                            } else {
                                onLoginListneer.onLoginFail(0, mContext.getString(R.string.network_isnot_available));
                            }
                        }

                    } catch (ConnectException e) {
                        e.printStackTrace();
                        if (onLoginListneer != null) {
                            if (Lite.netWork.isNetworkAvailable()) {
                                onLoginListneer.onLoginFail(0, mContext.getString(R.string.unknow_err_login_timeout));
                            } else {
                                onLoginListneer.onLoginFail(0, mContext.getString(R.string.network_isnot_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (onLoginListneer != null) {
                            if (Lite.netWork.isNetworkAvailable()) {
                                onLoginListneer.onLoginFail(0, mContext.getString(R.string.unknow_err_login_timeout));
                            } else {
                                onLoginListneer.onLoginFail(0, mContext.getString(R.string.network_isnot_available));
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void autoLogin(final OnLoginListener $onLoginListneer) {

        // Rebuilds the session from the LoginResult cached by an earlier login. configMap is
        // filled synchronously, so the managers can be set up from it even if the network check
        // below fails.
        Lite.logger.i(TAG, "--->autoLogin");
        LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        final String iinum = String.valueOf(loginResult.getChatUserid());
        setConfig("_user", iinum);
        setConfig("_user_sid", loginResult.getSid());
        setConfig("_user_name", loginResult.getName());

        // Same platform-prefix rule as in login: the characters before the last nine select the
        // platform.
        if (iinum.length() > 9) {
            String emailName = iinum.substring(0, iinum.length() - 9);
            Platform.getInstance().matchingPlatform(emailName, null);
        }
        // Same JPush listener as in login. There is no tag call on this path.
        JPushReceiver.addJPushListener(new JPushMessageListener() {
            @Override
            public void onMessage(Intent intent) {
                jPushMessage(intent);
            }

            @Override
            public void openNotification() {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                String _home = Config.getInstance().getVar("home_activity", "com.calvetro.iischool.ui.MainTabActivity");
                intent.setClassName(getContext(), _home);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                Context mContext = getContext();
                PendingIntent.getActivity(mContext, 0, intent, 0);
                getContext().startActivity(intent);
            }
        });
        JPushInterface.init(getContext());
        JPushInterface.setDebugMode(true);

        postRunnable(new Runnable() {
            // Holds the caller's listener for use inside the runnable.
            OnLoginListener __mOnLoginListener = $onLoginListneer;

            @Override
            public void run() {

                // The saved credentials are stored Des3-encoded under these keys and are decoded
                // before the /Auth request.
                String enUser = Lite.tableCache.readString("_username_INDEX");
                String enPwd = Lite.tableCache.readString("_userpwd_INDEX");

                String _user;
                String _pwd;
                try {
                    _user = Des3.decode(enUser);
                    _pwd = Des3.decode(enPwd);


                    PlatfromItem _item = (PlatfromItem) Platform.getInstance().getAccountPlatform();//返回已绑定的平台
                    // Returning here also skips initManager at the end, so the managers stay
                    // uninitialised when no platform is bound.
                    if (_item == null) {
                        return;
                    } else {
                        final String _http = StringCompat.formatURL(_item.getIm_http(),
                                "/Auth");
                        JSONObject _json = new JSONObject();
                        try {
                            _json.put("account", _user);
                            _json.put("pwd", CommonTool.Md5(_pwd));
                            _json.put("version", versionName);
                            _json.put("os", "Android");
                            _json.put("id", serial);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String _sendJSON = _json.toString();
                        HashMap<String, String> headerMap = new HashMap<String, String>();
                        headerMap.put("Content-Type", "application/json");
                        headerMap.put("CLIENT_SECRTY", "1");
                        headerMap.put("CLIENT_CODE", "HENAN");
                        byte[] bytes = Lite.http.postAsHeader(_http,_sendJSON,headerMap);
                        String _stringJSON = new String(Aes.decrypt(bytes), "utf-8");// 把接受到的aes反解密为utf-8
                        Lite.logger.e(TAG, "自动登录post请求");
                        if (StringCompat.isNotNull(_stringJSON)) {
                            JSONObject obj = new JSONObject(_stringJSON);

                            int code = obj.getInt("code");

                            // Only code 1 is handled; unlike login, code 2 is not followed to
                            // another platform.
                            if (code == 1) {

                                LoginResult loginResult = (LoginResult) JSON.parseObject(obj.get("res").toString(),
                                        new TypeReference<LoginResult>() {
                                        }.getType());

                                if (loginResult != null) {

                                    //本地版本号为57时，将各角色标识的首字符替换为2
                                    String localVersionCode = Lite.tableCache.readString("platformNum");
                                    if ("57".equals(localVersionCode)) {
                                        String featureTeacher = loginResult.getFeatures_t(); //教师角色
                                        if (featureTeacher == null || featureTeacher.length() == 0) {
                                        } else {
                                            String featureTeacherEX = featureTeacher.replaceFirst(
                                                    featureTeacher.substring(0, 1), "2");
                                            loginResult.setFeatures_t(featureTeacherEX);
                                        }
                                        String featureParent = loginResult.getFeatures_p(); //家长角色
                                        if (featureParent == null || featureParent.length() == 0) {
                                        } else {
                                            String featureParentEX = featureParent.replaceFirst(
                                                    featureParent.substring(0, 1), "2");
                                            loginResult.setFeatures_p(featureParentEX);
                                        }
                                        String featureStudent = loginResult.getFeatures_s(); //学生角色
                                        if (featureStudent == null || featureStudent.length() == 0) {
                                        } else {
                                            String featureStudentEX = featureStudent.replaceFirst(
                                                    featureStudent.substring(0, 1), "2");
                                            loginResult.setFeatures_s(featureStudentEX);
                                        }
                                        String featureMember = loginResult.getFeatures_u();
                                        if (featureMember == null || featureMember.length() == 0) {
                                        } else {
                                            String featureMemberEX = featureMember.replaceFirst(
                                                    featureMember.substring(0, 1), "2");
                                            loginResult.setFeatures_u(featureMemberEX);
                                        }
                                    }

                                    Lite.tableCache.saveString("u", String.valueOf(loginResult.getChatUserid()));
                                    Lite.tableCache.saveString("t", loginResult.getToken());
                                    Lite.tableCache.saveString("_user_iinum", loginResult.getChatUserid());
                                    Lite.tableCache.saveObject("_user_login", loginResult);
                                    Lite.tableCache.saveObject("_user_platfrom", _item);
                                    MobclickAgent.onProfileSignIn(loginResult.getChatUserid());
                                    // Records the server-time offset; see IM_SERVER_TIME_VALUE.
                                    long _imTime = loginResult.getSertime();
                                    if (_imTime > 0) {
                                        IM_SERVER_TIME_VALUE = _imTime - System.currentTimeMillis();
                                    }
                                    String iinum = loginResult.getChatUserid();
                                    Lite.logger.i(TAG, "网络验证通过");
                                    setConfig("_user", iinum);
                                    setConfig("_user_sid", loginResult.getSid());
                                    // A cached vCard belonging to a different user is dropped, as
                                    // in login.
                                    VCard _cacheVcard = VCardCompat.userVCard();

                                    if (_cacheVcard != null) {
                                        if (!iinum.equals(_cacheVcard.getIinum())) {
                                            Lite.tableCache.deleteValue("_user_vcard");
                                        }
                                    }

                                    if (iinum.length() > 9) {
                                        String emailName = iinum.substring(0, iinum.length() - 9);
                                        Platform.getInstance().matchingPlatform(emailName, null);
                                    }
                                    // The IM login gets a fixed 15,000 ms budget counted from now.
                                    // The return skips the initManager call below, because
                                    // loginEasemobServer calls it itself.
                                    loginEasemobServer(iinum, CommonTool.Md5(iinum), loginResult.getToken(), System.currentTimeMillis(), 15 * 1000, __mOnLoginListener);
                                    return;
                                }
                            } else {
                                // A rejected account logs out first, which also quits the worker
                                // thread, and only then reports the server message.
                                logout();
                                String errormsg = obj.getString("msg");
                                if (errormsg != null) {
                                    __mOnLoginListener.onLoginFail(0, errormsg);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on an empty reply, a null result, a non-1 code or an exception. It sets
                // up the managers with the cached user so local data stays usable without an IM
                // session.
                initManager();
            }
        });
    }

    /**
     * 加载孩子信息
     */
    @Override
    public void getChildInfo(final String parentSid) {
        // Makes a blocking network call on the caller's thread. With no platform data nothing is
        // saved and no broadcast is sent.
        PlatfromItem _p = PlatfromCompat.data();
        if (_p != null) {
            com.alibaba.fastjson.JSONObject _json = new com.alibaba.fastjson.JSONObject();
            String _url;//调用的URL
            String _javaUrl = "";
            // The platform code decides both the endpoint and the request key. The listed codes
            // post "parentid" with status 1; all others post "stuid".
            String iip = UserType.getInstance().getIip();
            // 这些平台使用另一套孩子列表接口
            if ("25".equals(iip) || "925".equals(iip) || "836".equals(iip) || "9836".equals(iip) ||
                    "845".equals(iip) || "9845".equals(iip) || "3".equals(iip) || "810".equals(iip) || "849".equals(iip) || "9849".equals(iip)) {

                _javaUrl = "/TSB_ISCHOOL_SMS_SERVER/sasync/getchilds";
                _json.put("parentid", parentSid);//登录后获取的家长id
                _json.put("status", 1);
            } else {
                _javaUrl = "/TSB_ISCHOOL_SNS_SERVER/family/findchildrenlist";
                _json.put("stuid", parentSid);//登录后获取的用户id
            }

            // The endpoint path is appended to the platform's Java interface root.
            _url = StringCompat.formatURL(_p.getInterfaceurl_java(), _javaUrl);
            try {
                String _sendJSON = _json.toJSONString();
                byte[] bytes = null;
                String _stringJSON = null;
                List<ChildDetail> _newList = new ArrayList<ChildDetail>();
                List<ChildDetail> _newFormalChildList = new ArrayList<ChildDetail>();
                // With no network the reply stays null, so an empty list is still saved and the
                // broadcast still fires.
                if (Lite.netWork.isNetworkAvailable()) {
                    bytes = Lite.http.postJSON2(_url, _sendJSON);
                    _stringJSON = new String(bytes, "utf-8");
                }
                if (StringCompat.isNotNull(_stringJSON)) {
                    JSONObject jsonroot = new JSONObject(_stringJSON);
                    if (jsonroot.getInt("code") == 1 && jsonroot.getJSONArray("data") != null) {
                        String jsonArrayStr = jsonroot.getJSONArray("data").toString();
                        // A literal empty array is skipped, leaving the list empty.
                        if (StringCompat.isNotNull(jsonArrayStr) && !jsonArrayStr.equals("[]")) {
                            _newList = JSON.parseObject(jsonArrayStr, new TypeReference<List<ChildDetail>>() {
                            }.getType());
                            if (_newList != null && _newList.size() != 0) {
                                for (ChildDetail c : _newList) {

                                    // 这些平台只保留状态为1的孩子，其余平台需补全孩子姓名和id
                                    if ("25".equals(iip) || "925".equals(iip) || "836".equals(iip) || "9836".equals(iip) ||
                                            "845".equals(iip) || "9845".equals(iip) || "3".equals(iip) || "810".equals(iip) || "849".equals(iip) || "9849".equals(iip)) {
                                        if (c.getStatus() == 1) {
                                            _newFormalChildList.add(c);
                                        }
                                        continue;
                                    }
                                    c.setChildname(c.getName());
                                    c.setChildid(c.getStuid());
                                    _newFormalChildList.add(c);
                                }
                            }
                        }
                    }
                }

                // The list always replaces the cached one, even when empty. The broadcast tells
                // listeners to re-read "formalChildList". An exception skips both steps.
                Lite.tableCache.saveObject("formalChildList", _newFormalChildList);
                if (mContext != null) {
                    mContext.sendBroadcast(new Intent("getChildInfoFinish"));
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 重新验证已保存的账号并刷新缓存的登录数据
     */
    @Override
    public void reloadAccount() {
        // Repeats the /Auth check of autoLogin synchronously on the caller's thread. Only code 1
        // refreshes the cached login data, the server-time offset, the config values and the
        // platform. There is no IM login, no listener and no role rewrite, and every failure is
        // only logged.
        String enUser = Lite.tableCache.readString("_username_INDEX");
        String enPwd = Lite.tableCache.readString("_userpwd_INDEX");

        String _user;
        String _pwd;
        try {
            _user = Des3.decode(enUser);
            _pwd = Des3.decode(enPwd);


            PlatfromItem _item = (PlatfromItem) Platform.getInstance().getAccountPlatform();//返回已绑定的平台
            if (_item == null) {
                return;
            } else {
                final String _http = StringCompat.formatURL(_item.getIm_http(),
                        "/Auth");
                JSONObject _json = new JSONObject();
                try {
                    _json.put("account", _user);
                    _json.put("pwd", CommonTool.Md5(_pwd));
                    _json.put("version", versionName);
                    _json.put("os", "Android");
                    _json.put("id", serial);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String _sendJSON = _json.toString();
                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("CLIENT_SECRTY", "1");
                headerMap.put("CLIENT_CODE", "HENAN");
                byte[] bytes = Lite.http.postAsHeader(_http,_sendJSON,headerMap);
                String _stringJSON = new String(Aes.decrypt(bytes), "utf-8");// 把接受到的aes反解密为utf-8
                Lite.logger.e(TAG, "刷新数据post请求");
                if (StringCompat.isNotNull(_stringJSON)) {
                    JSONObject obj = new JSONObject(_stringJSON);

                    // Any code other than 1 leaves the cached data as it was.
                    int code = obj.getInt("code");

                    if (code == 1) {

                        LoginResult loginResult = (LoginResult) JSON.parseObject(obj.get("res").toString(),
                                new TypeReference<LoginResult>() {
                                }.getType());

                        if (loginResult != null) {

                            Lite.tableCache.saveString("u", String.valueOf(loginResult.getChatUserid()));
                            Lite.tableCache.saveString("t", loginResult.getToken());
                            Lite.tableCache.saveString("_user_iinum", loginResult.getChatUserid());
                            Lite.tableCache.saveObject("_user_login", loginResult);
                            Lite.tableCache.saveObject("_user_platfrom", _item);
                            long _imTime = loginResult.getSertime();
                            if (_imTime > 0) {
                                IM_SERVER_TIME_VALUE = _imTime - System.currentTimeMillis();
                            }
                            String iinum = loginResult.getChatUserid();
                            Lite.logger.i(TAG, "网络验证通过");
                            setConfig("_user", iinum);
                            setConfig("_user_sid", loginResult.getSid());

                            // Same platform-prefix rule as in login.
                            if (iinum.length() > 9) {
                                String emailName = iinum.substring(0, iinum.length() - 9);
                                Platform.getInstance().matchingPlatform(emailName, null);
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the JPush extra payload in a received text EMMessage from "000jpush". The message goes
     * through chatManager.onMessageReceived, the same path as IM messages, so chatManager must
     * already exist from initAsyn. A null intent is ignored.
     */
    private void jPushMessage(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String message = bundle.getString(JPushInterface.EXTRA_EXTRA).toString();
            try {
                List<EMMessage> emArray = new ArrayList<EMMessage>();
                EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                emMessage.setFrom("000jpush");
                EMTextMessageBody body = new EMTextMessageBody(message);
                emMessage.addBody(body);
                emArray.add(emMessage);
                chatManager.onMessageReceived(emArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs "_user" to be set in configMap first. Each manager is initialised and then bound to
     * that user. The chat manager is attached as the SDK message listener, which logout detaches
     * again.
     */
    private void initManager() {
        String _user = getConfig("_user");

        notifysManager.init();
        contactManager.init();
        vcardManger.init();
        avatarManager.init();
        groupContactManager.init();

        contactManager.setCurrentUser(_user);
        vcardManger.setCurrentUser(_user);
        sessionManager.setCurrentUser(_user);
        groupContactManager.setCurrentUser(_user);
        chatManager.setCurrentUser(_user);

        EMClient.getInstance().chatManager().addMessageListener(chatManager);
        // The file cache is per user, so it is rebuilt on every call with the current id.
        mFileCache = new EasemobFileCache(mContext, _user);
        // The online flag starts from the SDK's real connection state rather than assuming
        // success.
        setOnline(EMClient.getInstance().isConnected());
        checkMainThread();
    }

    /**
     * Makes sure a running ClientTask exists. A missing task, or one that has quit, is replaced
     * and started.
     */
    private void checkMainThread() {
        if (mClientTask == null) {
            mClientTask = new ClientTask();
            mClientTask.start();
        } else if (mClientTask != null) {
            if (mClientTask.isQuit()) {
                mClientTask = new ClientTask();
                mClientTask.start();
            }
        }
    }

    /**
     * Sets up the managers, then signs into the IM server. If the SDK reports success after
     * _timeOut ms have passed since _statTime, the session is logged out and the listener hears
     * nothing. Example: a start at 0 and success at 16,000 with a 15,000 ms timeout ends in
     * logout. Otherwise setup continues on Lite.tasks.
     */
    public void loginEasemobServer(final String username, final String pwd, final String _mToken, final long _statTime, final int _timeOut, final OnLoginListener onLoginListneer) {
        initManager();
        EMClient.getInstance().login(username, pwd, new EMCallBack() {

            @Override
            public void onSuccess() {

                long _time = System.currentTimeMillis() - _statTime;
                if (_time > _timeOut) {
                    postRunnable(new Runnable() {

                        @Override
                        public void run() {
                            EMClient.getInstance().logout(true);//退出登陆
                        }
                    });
                } else {
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Sessions, groups and conversations are loaded before the online flag
                            // is set and success is reported, so listeners find local data ready.
                            sessionManager.loadAllSessionList();
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                            setOnline(true);
                            Lite.logger.d(TAG, "登陆聊天服务器成功！");
                            // Contacts are reloaded through the global client, and only when it
                            // already holds a contact manager.
                            if (LiteChat.chatclient.getContactManager() != null) {

                                LiteChat.chatclient.getContactManager().loadContact(null);
                            }

                            if (onLoginListneer != null) {
                                onLoginListneer.onLoginSuccess();
                            }

                            // Persists the logged-in marker that islogin uses before init.
                            Lite.tableCache.saveString(KEY_LOGGIN, "ok");
                            // Offline messages are read before the forced vCard refresh, which
                            // uses the sid stored by the login path.
                            chatManager.readOfflineMessage();
                            mUSER_NOT_FOUND = true;
                            if (vcardManger != null) {
                                vcardManger.loadNetVCardForced(getConfig("_user_sid"));
                            }

                            try {
                                // Pulls joined groups from the server and reloads them locally. A
                                // HyphenateException is only logged, because success has already
                                // been reported.
                                EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                                EMClient.getInstance().groupManager().loadAllGroups();
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }


            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                // Without a listener nothing happens here, not even the online flag change. With
                // one, SDK codes are mapped to app codes: 2 to 81, 102 to 65, 200 to 83, 202 to 64
                // and everything else to 82. Code 100 is only logged and gets no callback.
                Lite.logger.d(TAG
                        , "登陆聊天服务器失败！code-->" + code + ",message--->" + message);
                if (onLoginListneer != null) {

                    setOnline(false);

                    // 按环信错误码回调登录失败
                    switch (code) {
                        case 2:
                            onLoginListneer.onLoginFail(81, message);
                            break;
                        case 100:
                            Lite.logger.d(TAG, "ERROR-->INVALID_APP_KEY");
                            break;
                        case 102:
                            Lite.logger.d(TAG
                                    , "ERROR-->密码error,CODE=" + code);
                            onLoginListneer.onLoginFail(65, message);
                            break;
                        case 200:
                            onLoginListneer.onLoginFail(83, message);
                            break;
                        case 202:
                            onLoginListneer.onLoginFail(64, message);
                            break;
                        case 204:
                            // On the first 204 the guard is cleared and SyncUser is called
                            // synchronously with the user and token. On success the login is
                            // retried with the original start time, so the timeout still applies.
                            // A second 204, a failed sync or an exception reports the raw SDK
                            // code.
                            if (mUSER_NOT_FOUND) {
                                mUSER_NOT_FOUND = false;
                                PlatfromItem _item = (PlatfromItem) Platform.getInstance().getAccountPlatform();//返回已绑定的平台
                                // Without a bound platform the base URL stays empty.
                                String _http = "";
                                if (_item != null) {
                                    _http = StringCompat.formatURL(_item.getIm_http(),
                                            "/");
                                }
                                createRetrofit(_http);
                                ChatRestlet _chatRestlet = mRetrofit.create(ChatRestlet.class);
                                Call<com.alibaba.fastjson.JSONObject> _call = _chatRestlet.SyncUser(username, _mToken);
                                try {
                                    Response<com.alibaba.fastjson.JSONObject> _response = _call.execute();
                                    if (_response.isSuccessful()) {
                                        loginEasemobServer(username, pwd, _mToken, _statTime, _timeOut, onLoginListneer);
                                    } else {
                                        onLoginListneer.onLoginFail(code, message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onLoginListneer.onLoginFail(code, message);
                                }

                            } else
                                onLoginListneer.onLoginFail(code, message);

                            break;
                        default:
                            onLoginListneer.onLoginFail(82, message);
                            break;
                    }
                    // This second switch only logs the meaning of the code and has no effect on
                    // the callbacks above.
                    switch (code) {
                        case 200:
                            Lite.logger.d(TAG
                                    , "ERROR-->用户已登录,CODE=" + code);
                            break;
                        case 204:
                            Lite.logger.d(TAG
                                    , "ERROR-->不存在此用户,CODE=" + code);
                            break;
                        case 206:
                            Lite.logger.d(TAG
                                    , "ERROR-->账户在另外一台设备登录,CODE=" + code);
                            break;
                        case 207:
                            Lite.logger.d(TAG
                                    , "ERROR-->账户被删除,CODE=" + code);
                            break;
                        case 211:
                            Lite.logger.d(TAG
                                    , "ERROR-->绑定设备token失败,CODE=" + code);
                            break;
                        case 212:
                            Lite.logger.d(TAG
                                    , "ERROR-->解绑设备token失败,CODE=" + code);
                            break;
                        case 300:
                            Lite.logger.d(TAG
                                    , "ERROR-->无法访问到服务器,CODE=" + code);
                            break;
                        case 301:
                            Lite.logger.d(TAG
                                    , "ERROR-->等待服务器响应超时,CODE=" + code);
                            break;
                        case 302:
                            Lite.logger.d(TAG
                                    , "ERROR-->服务器繁忙,CODE=" + code);
                            break;
                        case 303:
                            Lite.logger.d(TAG
                                    , "ERROR-->未知的server异常,CODE=" + code);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void logout() {
        try {
            // The guard and config are reset, and the login marker deleted, before the SDK logout.
            // The chat manager is detached first so no message arrives after the user is cleared.
            // Quitting the worker means the next init or initManager starts a new one. Every
            // exception is swallowed.
            mUSER_NOT_FOUND = true;
            String s = configMap.get("_user_sid");
            configMap.clear();
            Lite.tableCache.deleteValue(KEY_LOGGIN);
            EMClient.getInstance().chatManager().removeMessageListener(chatManager);
            EMClient.getInstance().logout(true);
            mOnline = false;
            notifysManager.clearNotification();
            if (mClientTask != null && !mClientTask.isQuit()) {
                mClientTask.quit();
                mClientTask = null;
            }
        } catch (Exception e) {
        }


    }

    @Override
    public void activityStatistics(String page) {
        //统计app页面访问
        String _url = "http://stats.example/api/App/Ixin";
        // config.properties 的 stats_server 配置时使用配置的地址
        String _server = Config.getInstance() != null ? Config.getInstance().getVar("stats_server", null) : null;
        if (_server != null) {
            _url = _server;
        }
        String sid = "";
        String iiNum = "";
        String schoolID = "";
        String schoolName = "";
        // Without a cached login the user fields are sent as empty strings.
        LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        if (loginResult != null) {
            sid = loginResult.getSid();
            iiNum = loginResult.getChatUserid();
            schoolID = loginResult.getUserDetail().getSlid();
            schoolName = loginResult.getUserDetail().getSnam();
        }

        com.alibaba.fastjson.JSONObject _json = new com.alibaba.fastjson.JSONObject();
        _json.put("ClientID", serial);
        _json.put("AppName", mAppName);
        _json.put("AppVersion", versionName);
        _json.put("UserID", sid);
        _json.put("IINumber", iiNum);
        _json.put("SchoolID", schoolID);
        _json.put("SchoolName", schoolName);
        _json.put("Page", page);//当前页面名称
        _json.put("OS", "android");
        // Sent as height*width, for example "1920*1080".
        _json.put("Screen", screenHeight + "*" + screenWidth);//屏幕分辨率，高*宽
        String _stringJSON = null;
        try {
            String _sendJSON = _json.toJSONString();
            // The post blocks the caller's thread. It is skipped without network, and the reply is
            // only logged.
            if (Lite.netWork.isNetworkAvailable()) {
                byte[] bytes = Lite.http.postJSON2SetUserAgent(_url, _sendJSON);
                _stringJSON = new String(bytes, "utf-8");
            }
            if (StringCompat.isNotNull(_stringJSON)) {
                Lite.logger.d("activityStatistics", _stringJSON);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 用户行为数据采集上报
     *
     * @param eventID 事件ID
     * @param jsonObject 事件附加数据
     */
    @Override
    public void hxyDataAcquisition(String eventID, com.alibaba.fastjson.JSONObject jsonObject) {
        // Only the platform codes "25" and "4" report. Each one selects its own site id, token and
        // province fields below; every other code does nothing.
        if ("25".equals(UserType.getInstance().getIip()) || "4".equals(UserType.getInstance().getIip())) {
            String sid = "";
            LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            if (loginResult != null) {
                sid = loginResult.getSid();
            }
            StringBuffer stringBuffer = new StringBuffer();
            String token = "";
            if ("25".equals(UserType.getInstance().getIip())) {
                token = "TOKEN_PLACEHOLDER_1024";
            } else if ("4".equals(UserType.getInstance().getIip())) {
                token = "TOKEN_PLACEHOLDER_1009";
            }
            // The extend value is the token, the current millisecond time and a random number,
            // joined by commas and AES-encrypted. (Math.random() * 9 + 1) * 100000 cast to int
            // always has six digits, from 100000 to 999999.
            String temp = token + "," + System.currentTimeMillis() + "," + (int) ((Math.random() * 9 + 1) * 100000);
            String ASE_KEY = "YOUR_AES_KEY_16B";
            String VIPARA = "YOUR_AES_IV_16B_";
            String extend = Aes.encrypt(ASE_KEY, VIPARA, temp);
            // The query string puts extend first, then siteid, and is appended to the fixed
            // collection root.
            stringBuffer.append("/pdcc-server/log/userClickLog?extend=");
            stringBuffer.append(extend);
            stringBuffer.append("&siteid=");
            if ("25".equals(UserType.getInstance().getIip())) {
                stringBuffer.append("1024");
            } else if ("4".equals(UserType.getInstance().getIip())) {
                stringBuffer.append("1009");
            }

            String _url = StringCompat.formatURL("http://collect.example:8086/Collect", stringBuffer.toString());


            Date curDate = new Date(System.currentTimeMillis());
            // The operation time is formatted in the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = formatter.format(curDate);
            com.alibaba.fastjson.JSONObject _json = new com.alibaba.fastjson.JSONObject();
            if ("25".equals(UserType.getInstance().getIip())) {
                _json.put("provinceId", "230000");
                _json.put("xxtPlatformId", "P230000");
            } else if ("4".equals(UserType.getInstance().getIip())) {
                _json.put("provinceId", "420000");
                _json.put("xxtPlatformId", "P420000");
            }

            _json.put("platformId", 1);
            _json.put("os", "Android");
            _json.put("ov", systemVersion);
            _json.put("deviceId", serial);
            _json.put("terminalType", 2);
            _json.put("eventId", eventID);
            _json.put("userId", sid);
            _json.put("operTime", currentTime);
            // The caller's event data is nested whole under "object".
            _json.put("object", jsonObject);
            String _stringJSON = null;
            try {
                String _sendJSON = _json.toJSONString();
                if (Lite.netWork.isNetworkAvailable()) {
                    Lite.logger.d(TAG,
                            "hxyDataAcquisition _url = " + _url);
                    Lite.logger.d(TAG,
                            "hxyDataAcquisition _sendJSON = " + _sendJSON);
                    // The post blocks the caller's thread. The reply is only logged, and a failure
                    // is printed without reaching the caller.
                    byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                    _stringJSON = new String(bytes, "utf-8");
                }
                if (StringCompat.isNotNull(_stringJSON)) {
                    Lite.logger.d(TAG,
                            "hxyDataAcquisition result = " + _stringJSON);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 聊天消息数据采集上报
     *
     * @param receiverList 接收者列表
     * @param messageType 消息类型
     */
    @Override
    public void hxyIMAcquisition(JSONArray receiverList, int messageType) {
        // Same platform gate, token and extend scheme as hxyDataAcquisition. Here siteid comes
        // before extend in the query, and the path is the personal chat endpoint.
        if ("25".equals(UserType.getInstance().getIip()) || "4".equals(UserType.getInstance().getIip())) {
            String sid = "";
            String name = "";
            LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            if (loginResult != null) {
                sid = loginResult.getSid();
                name = loginResult.getName();
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("/im/personChat?siteid=");
            if ("25".equals(UserType.getInstance().getIip())) {
                stringBuffer.append("1024");
            } else if ("4".equals(UserType.getInstance().getIip())) {
                stringBuffer.append("1009");
            }
            stringBuffer.append("&extend=");
            String token = "";
            if ("25".equals(UserType.getInstance().getIip())) {
                token = "TOKEN_PLACEHOLDER_1024";
            } else if ("4".equals(UserType.getInstance().getIip())) {
                token = "TOKEN_PLACEHOLDER_1009";
            }
            // Token, millisecond time and a six-digit random number from 100000 to 999999,
            // comma-joined before encryption.
            String temp = token + "," + System.currentTimeMillis() + "," + (int) ((Math.random() * 9 + 1) * 100000);
            String ASE_KEY = "YOUR_AES_KEY_16B";
            String VIPARA = "YOUR_AES_IV_16B_";
            String extend = Aes.encrypt(ASE_KEY, VIPARA, temp);
            stringBuffer.append(extend);
            String _url = StringCompat.formatURL("http://collect.example:8086/Collect", stringBuffer.toString());


            Date curDate = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = formatter.format(curDate);
            com.alibaba.fastjson.JSONObject _json = new com.alibaba.fastjson.JSONObject();
            if ("25".equals(UserType.getInstance().getIip())) {
                _json.put("provinceId", "230000");
                _json.put("xxtPlatformId", "P230000");
            } else if ("4".equals(UserType.getInstance().getIip())) {
                _json.put("provinceId", "420000");
                _json.put("xxtPlatformId", "P420000");
            }

            _json.put("senderUserId", sid);
            _json.put("senderName", name);
            // Roles are tested teacher first, so a user matching several roles is reported as 1.
            // Anything unmatched is 9.
            if (UserType.getInstance().isTeacher()) {
                _json.put("senderRole", 1);
            } else if (UserType.getInstance().isParent()) {
                _json.put("senderRole", 2);
            } else if (UserType.getInstance().isStudent()) {
                _json.put("senderRole", 3);
            } else {
                _json.put("senderRole", 9);
            }
            // The receiver list is sent exactly as the caller built it.
            _json.put("receiverList", receiverList);

            _json.put("messageType", messageType);
            _json.put("sendTime", currentTime);
            String _stringJSON = null;
            try {
                String _sendJSON = _json.toJSONString();
                if (Lite.netWork.isNetworkAvailable()) {
                    Lite.logger.d(TAG,
                            "hxyDataAcquisition _url = " + _url);
                    Lite.logger.d(TAG,
                            "hxyDataAcquisition _sendJSON = " + _sendJSON);
                    byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                    _stringJSON = new String(bytes, "utf-8");
                }
                if (StringCompat.isNotNull(_stringJSON)) {
                    Lite.logger.d(TAG,
                            "hxyDataAcquisition result = " + _stringJSON);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a logout to the IM server through ChatRestlet.Logout. The cached "u" and "t" values
     * must both exist, otherwise it returns after building Retrofit. The call is asynchronous and
     * its result is only logged.
     */
    private void chatLogout(String _uid) {

        String _http = "";
        PlatfromItem _item = PlatfromCompat.data();
        if (_item != null) {
            _http = StringCompat.formatURL(_item.getIm_http(),
                    "/");
        }

        createRetrofit(_http);
        if (Lite.tableCache.readString("u") == null || Lite.tableCache.readString("t") == null) {
            return;
        }
        String _u = Lite.tableCache.readString("u");
        String _t = Lite.tableCache.readString("t");
        ChatRestlet _chatRestlet = mRetrofit.create(ChatRestlet.class);
        Call<com.alibaba.fastjson.JSONObject> _call = _chatRestlet.Logout(_u, _t, _uid, "android", mAppVersion);
        _call.enqueue(new Callback<com.alibaba.fastjson.JSONObject>() {

            @Override
            public void onResponse(Call<com.alibaba.fastjson.JSONObject> call, Response<com.alibaba.fastjson.JSONObject> response) {
                com.alibaba.fastjson.JSONObject _result = response.body();
                if (_result != null) {
                    Lite.logger.i(TAG, "chatLogout--OK,RESULT:" + _result.toString());
                } else {
                    Lite.logger.i(TAG, "chatLogout--OK");
                }

            }

            @Override
            public void onFailure(Call<com.alibaba.fastjson.JSONObject> call, Throwable t) {
                Lite.logger.i(TAG, "chatLogout--ERROR");
            }
        });
    }

    void setOnline(boolean _online) {
        mOnline = _online;
    }

    @Override
    public boolean isOnline() {
        return mOnline;
    }

    @Override
    public boolean islogin() {
        boolean logged;
        // Once initialised, the SDK decides, and a logged-in state also loads groups and
        // conversations as a side effect. Before init, only the persisted marker is consulted.
        if (init) {
            Lite.logger.v(TAG, "_emGroup: ------222222222222222222222---------------");
            logged = EMClient.getInstance().isLoggedInBefore();
            if (logged) {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
            }
        } else {
            Lite.logger.v(TAG, "_emGroup: ---------------------");
            if (Lite.tableCache != null && Lite.tableCache.has(KEY_LOGGIN)) {
                logged = true;
            } else
                logged = false;
        }

        return logged;
    }

    @Override
    public boolean islogout() {
        // Always returns false.
        return false;
    }

    @Override
    public boolean isConnect() {
        // Always returns false. Connection state is exposed through isOnline instead.
        return false;
    }

    @Override
    public boolean existsChatManager() {
        return chatManager != null;
    }

    @Override
    public boolean existsVCardManager() {
        return vcardManger != null;
    }

    @Override
    public ChatManager getChatManger() {
        return chatManager;
    }

    @Override
    public VCardManger getVCardManager() {
        return vcardManger;
    }

    @Override
    public AvatarManager getAvatorManager() {

        return avatarManager;
    }

    @Override
    public ContactManager getContactManager() {
        return contactManager;
    }

    @Override
    public SessionManager getSessionManager() {
        return sessionManager;
    }

    @Override
    public GroupContactManager getGroupContactManager() {
        return groupContactManager;
    }

    @Override
    public NotifysManager getNotifysManager() {
        return notifysManager;
    }

    @Override
    public FileCache getFileCache() {
        return mFileCache;
    }

    @Override
    public FileFormat getFileFormat() {
        return mFileFormat;
    }

    @Override
    public void setConfig(String key, String value) {
        configMap.put(key, value);
    }

    @Override
    public String getConfig(String key) {
        return configMap.get(key);
    }

    @Override
    public LoginResult getCurrentLoginUser() {
        return (LoginResult) Lite.tableCache.readObject("_user_login");
    }

    @Override
    public void removeConnectListener(ConnectListener connectListener) {

        // Membership is checked with equals, so removing an unregistered listener does nothing.
        if (mConnectListeners.indexOf(connectListener) != -1)
            mConnectListeners.remove(connectListener);
    }

    @Override
    public void addConnectListener(ConnectListener connectListener) {
        // A listener already present by equals is not added again.
        if (mConnectListeners.indexOf(connectListener) == -1)
            mConnectListeners.add(connectListener);
    }

    @Override
    public void onConnected() {
        Lite.logger.d(TAG, "onConnected");

        setOnline(true);
        // Listeners are called on a copy, so they may add or remove themselves during the
        // callback.
        List<ConnectListener> _copy = new ArrayList<ConnectListener>(mConnectListeners);
        for (final ConnectListener _call : _copy) {
            _call.onConnect();
        }

        // Pending offline messages are read through the global client after every reconnect, but
        // only once a chat manager exists.
        if (LiteChat.chatclient != null && LiteChat.chatclient.existsChatManager()) {
            LiteChat.chatclient.getChatManger().readOfflineMessage();
        }
    }

    @Override
    public void onDisconnected(int code) {

        Lite.logger.d(TAG, "onDisconnected=" + code);
        setOnline(false);
        List<ConnectListener> _copy = new ArrayList<ConnectListener>();
        _copy.addAll(mConnectListeners);
        if (_copy.size() > 0) {
            for (final ConnectListener _call : _copy) {
                // Code 206 maps to a conflict and 207 to a removed account, and both clear the
                // saved platform key. The delete repeats for each listener, which is harmless. All
                // other codes are reported as ERROR_DISCONNECT_OTHER.
                if (code == 206) {
                    Lite.tableCache.deleteValue("com.calvetro.iischool.ACCOUNT_FLATFORM");
                    _call.onDisConnect(ChatCode.ERROR_DISCONNECT_CONFLICT);
                } else if (code == 207) {
                    Lite.tableCache.deleteValue("com.calvetro.iischool.ACCOUNT_FLATFORM");
                    _call.onDisConnect(ChatCode.ERROR_DISCONNECT_REMOVED);//用户被移除的
                } else {
                    _call.onDisConnect(ChatCode.ERROR_DISCONNECT_OTHER);
                }
            }
        } else {
            // With nobody listening, this client handles 206 and 207 itself.
            boolean _exit = false;
            if (code == 207) {
                _exit = true;
                Lite.tableCache.deleteValue("com.calvetro.iischool.ACCOUNT_FLATFORM");
            } else if (code == 206) {
                Lite.tableCache.deleteValue("com.calvetro.iischool.ACCOUNT_FLATFORM");
                _exit = true;
            }

            if (_exit) {
                // Posted to the main looper so the activity start runs on the UI thread. It logs
                // out and opens LoginChooseActivity with CLEAR_TOP and NEW_TASK; NEW_TASK is
                // needed because mContext may not be an activity.
                Handler mhandler = new Handler(mContext.getMainLooper());
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {

                        LiteChat.chatclient.logout();
                        Intent _intent = new Intent();
                        _intent.setClassName(mContext, "com.calvetro.iischool.LoginChooseActivity");
                        _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(_intent);
                    }
                });
            }
        }

        // The error sound plays for every disconnect code, through the global client's notifys
        // manager.
        NotifysManager _notifysManager = LiteChat.chatclient.getNotifysManager();
        if (_notifysManager != null)
            _notifysManager.playError();
        // Logging only, with the same labels as the IM login errors.
        switch (code) {
            case 200:
                Lite.logger.d(TAG
                        , "ERROR-->用户已登录,CODE=" + code);
                break;
            case 204:
                Lite.logger.d(TAG
                        , "ERROR-->不存在此用户,CODE=" + code);
                break;
            case 206:
                Lite.logger.d(TAG
                        , "ERROR-->账户在另外一台设备登录,CODE=" + code);
                break;
            case 207:
                Lite.logger.d(TAG
                        , "ERROR-->账户被删除,CODE=" + code);
                break;
            case 211:
                Lite.logger.d(TAG
                        , "ERROR-->绑定设备token失败,CODE=" + code);
                break;
            case 212:
                Lite.logger.d(TAG
                        , "ERROR-->解绑设备token失败,CODE=" + code);
                break;
            case 300:
                Lite.logger.d(TAG
                        , "ERROR-->无法访问到服务器,CODE=" + code);
                break;
            case 301:
                Lite.logger.d(TAG
                        , "ERROR-->等待服务器响应超时,CODE=" + code);
                break;
            case 302:
                Lite.logger.d(TAG
                        , "ERROR-->服务器繁忙,CODE=" + code);
                break;
            case 303:
                Lite.logger.d(TAG
                        , "ERROR-->未知的server异常,CODE=" + code);
                break;
            default:
                break;
        }
    }

    /*
     * 登录信息log采集接口
     */
    @Override
    public void hljInterface(String loginName) {

        // Fixed endpoint for the login log report.
        String urlPath = "http://203.0.113.10:8002/MobileDataServices/HttpMobileDataReq/mobiledatainfo";

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        String mob = "";
        // Without a cached login or user detail, the mobile number is sent as an empty string.
        LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        if (loginResult != null && loginResult.getUserDetail() != null) {
            mob = loginResult.getUserDetail().getMob();
        }
        // getNetIp is called synchronously, so this method may block the caller's thread.
        String ip = CommonTool.getNetIp();
        StringBuilder mobile_DataReqMsg = new StringBuilder();
        mobile_DataReqMsg.append("<Mobile_DataReq>");
        mobile_DataReqMsg.append("<LoginID>"); // 手机客户端登录iichat的ID(iichat的账号 )
        // User-supplied values go through escapeXml so characters such as < or & cannot break the
        // element structure.
        mobile_DataReqMsg.append(escapeXml(loginName));
        mobile_DataReqMsg.append("</LoginID>");
        mobile_DataReqMsg.append("<MobileCode>"); // 登录iiChat的设备号码(终端的手机号码)
        mobile_DataReqMsg.append(escapeXml(mob));
        mobile_DataReqMsg.append("</MobileCode>");
        mobile_DataReqMsg.append("<LoginTime>");  // 本次操作的时间
        mobile_DataReqMsg.append(str);
        mobile_DataReqMsg.append("</LoginTime>");
        mobile_DataReqMsg.append("<LoginType>"); // 操作的账号类型(0.未知, 1.教师, 2.学生, 3.家长
        // Here the student role is tested first, unlike hxyIMAcquisition, so a user matching
        // several roles may be reported differently by the two reports.
        if (UserType.getInstance().isStudent()) {
            mobile_DataReqMsg.append(2);
        } else if (UserType.getInstance().isTeacher()) {
            mobile_DataReqMsg.append(1);
        } else if (UserType.getInstance().isParent()) {
            mobile_DataReqMsg.append(3);
        } else {
            mobile_DataReqMsg.append(0);
        }
        mobile_DataReqMsg.append("</LoginType>");
        mobile_DataReqMsg.append("<DevType>");  // 设备类型(apk)
        mobile_DataReqMsg.append("apk");
        mobile_DataReqMsg.append("</DevType>");
        mobile_DataReqMsg.append("<IP>");  // 设备ip
        mobile_DataReqMsg.append(escapeXml(ip));
        mobile_DataReqMsg.append("</IP>");
        mobile_DataReqMsg.append("</Mobile_DataReq> ");


        // The XML string is handed to HttpPostRequest. Nothing from the result comes back to the
        // caller.
        HttpPostRequest.getRequest().postDataAsXML(mobile_DataReqMsg.toString(), urlPath);
    }

    // 转义XML特殊字符，null原样返回
    private static String escapeXml(String value) {
        // TextUtils.htmlEncode turns <, >, &, ' and " into entities, so "a&b" becomes "a&amp;b".
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
