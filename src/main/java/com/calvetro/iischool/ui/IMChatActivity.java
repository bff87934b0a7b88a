/*
 * Runs one conversation screen, private or group, on top of the LiteChat chat client. It loads the
 * newest cached messages into mMessagesList and shows them through ChatAdapter. The user can send
 * text, voice, image, video and red-packet messages, resend failed ones, withdraw recent ones and
 * pull down to load older history. Each send builds a local ChatMessage, hands it to ChatManager
 * and appends it at once; later, on the UI thread, the message returned by the callback replaces
 * the local one, found with indexOf. Incoming messages reach onReceiveMessge and are kept only
 * when they belong to mChatUserId. Listeners registered in onCreate are removed in onDestroy, and
 * picker, member-chooser and red-packet results return through onActivityResult, keyed by the
 * request-code constants.
 */
package com.calvetro.iischool.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.FileFormat;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.listener.GroupInfoListener;
import com.welridex.core.chat.listener.MessageCallBack;
import com.welridex.core.chat.listener.MessageListener;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.listener.VCardLisetner;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.GroupContactManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.IDUtil;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.chat.entity.ChatMessage;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.GroupContact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.chat.entity.VideoEntity;
import com.welridex.model.chat.entity.VideoFileEntityUtile;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.SharedPreferencesUtil;
import com.calvetro.UserType;
import com.calvetro.app.activity.ActivityManager;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.ChatAdapter;
import com.calvetro.iischool.ui.adapter.FacePageAdeapter;
import com.calvetro.iischool.ui.chat.GroupMembersActivity;
import com.calvetro.iischool.ui.chat.MessageFileTask;
import com.calvetro.iischool.ui.chat.ui.LookContactNewActivity;
import com.calvetro.iischool.view.CirclePageIndicator;
import com.calvetro.iischool.view.EmotionTextView;
import com.calvetro.iischool.view.GifMovieView;
import com.calvetro.iischool.view.JazzyViewPager;
import com.calvetro.iischool.view.ShowFaceGridView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.LiteImService;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.ixin.loadview.MMPullDownView;
import com.calvetro.ixin.loadview.OnListViewBottomListener;
import com.calvetro.ixin.loadview.OnListViewTopListener;
import com.calvetro.ixin.loadview.OnRefreshAdapterDataListener;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.permissions.PermissionsActivity;
import com.calvetro.permissions.PermissionsChecker;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.talentshow.ui.VideoCompat;
import com.calvetro.talentshow.ui.VideoPlaybackActivity;
import com.calvetro.traceclass.tool.LogUtils;
import com.calvetro.im.util.SoundPlayerUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * 聊天页面
 */
public class IMChatActivity extends BaseActivity implements View.OnClickListener, MessageListener<ChatMessage>, AdapterView.OnItemLongClickListener, AvatorListener<VCard>, VCardLisetner<VCard> {

    /**
     * Created on first use by copyFromEditText1 on API 14 and above, then reused for later copies.
     */
    private ClipboardManager mClipboard;
    private JazzyViewPager faceViewPager;
    Button redPic;
    private Button picBtn;
    private LinearLayout faceLayout;
    private RelativeLayout imgLayout;
    private RelativeLayout layoutback;
    // 聊天对象用户ID(对方)
    private String mChatUserId;
    // 聊天对象名字
    private String mChatUserName;
    // 是否为群聊
    public boolean mGroupChat;
    private InputMethodManager imm;
    private ListView chatListView;
    private TextView userTitle;
    private EditText chatEdit;
    private RelativeLayout bottomBar;
    private GifMovieView start_sound_ms;  //动图

    private Button voiceBtn, sendBtn, changePic,faceBtn,startSay;
    private RelativeLayout showQunData, showPersonalData;
    private TextView msg_num_receive;
    private PermissionsChecker mPermissionsChecker; // 权限检测器

    /**
     * Request code passed to PermissionsActivity; onActivityResult shows a success toast for
     * RESULT_OK and a failure toast for result 1.
     */
    private static final int REQUEST_CODE = 565; // 请求码

    private MMPullDownView mmPullDownView;
    /**
     * Read from the "userType" extra, which only buildIntent sets; setContact copies it into the
     * peer Contact.
     */
    private int userType;
    /**
     * Holds the "userId" extra; setContact stores it as the contact's sid.
     */
    private String sid;
    /**
     * Index of the emoji page last selected; initFacePage opens the pager at it and the page
     * listener keeps it current.
     */
    private int currentPage = 0;
    /**
     * Chooses which bottom panel showWindows toggles: 1 voice/text switch, 2 faces, 3 the image
     * panel. onClick sets it just before each call.
     */
    private int whichDisplay = 0;
    /**
     * Kept in step by chatEditChange: true while the input holds text, which is also when the send
     * button replaces the picture button.
     */
    boolean isSend = false;
    FileFormat fileFormat;
    LoginResult loginResult;
    Button changeViedeoFile;

    /**
     * Camera image path taken from CommonTool in onCreate; a result of 200 for request code 1
     * compresses and sends the photo at this path.
     */
    private String mPhotoPath;
    private static final int CHOOSE_PIC = 15000;
    private static final int CHOOSE_VIDEOFILE = 15001;
    private static final int REQUEST_CODE_SEND_RED_PACKET = 16;
    /**
     * Backing list shared with ChatAdapter, oldest first. Sends append to it and addData prepends
     * older pages. Each change is followed by notifyDataSetChanged so the list view matches it.
     */
    List<ChatMessage> mMessagesList = new ArrayList<ChatMessage>();
    private ChatAdapter chatAdapter;
    private ChatManager<ChatMessage> chatManager;
    private VCardManger<VCard> vcardManager;
    /**
     * Page size for the older history addData reads when the user pulls down.
     */
    private static final int mLoadDataCount = 20;
    /**
     * Result data from the red-packet screen, kept so sendRedMessage can pass it to
     * sendChatMessageRed.
     */
    Intent redIntent;

    /**
     * Static handle set to the running screen in onCreate.
     */
    public static IMChatActivity INSTANCE;


    /**
     * Request code for the group member chooser opened when "@" is typed; its RESULT_OK data
     * carries the chosen Contact under "contact".
     */
    private final static int GROUPMEMBERS = 15002;

    /**
     * True while a press on the record button should send audio on release; the ACTION_DOWN
     * handling clears it when a recording is abandoned, so the following ACTION_UP does nothing.
     */
    boolean isPression = true;

    TextView bt_at_msg;

    private  GroupContactManager<GroupContact, Contact> mGroupContactManager;

    //刷新会话列表
    private final String refashDta = "android.intent.action.imchatRedash";
    /**
     * Registered in onCreate for the refashDta action and unregistered in onDestroy; receiving
     * that action closes this screen.
     */
    RefashReceiverProcess refashReceiverProcess;

    int firstVisibleItem;
    int visibleItemCount;
    /**
     * Pixel offset of the first visible row, saved on every scroll and used by notifyDataRefresh
     * to put the list back where the user left it.
     */
    int top;
    /**
     * True while the last row is visible; notifyDataRefresh reads it to choose between following
     * new messages and keeping the current position.
     */
    boolean isScrollBottom = false;

    private AvatarManager<VCard> avatarManager;
    public ContactManager contactManager;
    LinearLayout lout_at_msg;

    /**
     * Allows one resend at a time: each repeatSend method returns early with a toast while it is
     * true, and their callbacks set it back to false.
     */
    boolean isRepeatSend;

    private long countMsg;
    /**
     * Count of incoming messages that arrived while the list was scrolled up; shown in
     * msg_num_receive and reset to 0 when onScroll reaches the bottom.
     */
    int msg_num_re;
    /**
     * Window attributes captured in initFaceView and read by the back-key handler installed there.
     */
    private WindowManager.LayoutParams params;
    String TAG = getClass().getSimpleName();


    /**
     * Builds the Intent for a private chat. The extra keys must match the ones onCreate reads, and
     * "groupchat" false makes onCreate show the personal-data button instead of the member list.
     */
    public static Intent buildIntent(Activity aty, String userId, String chatUserId, String chatUserName,
                                     int userType) {
        Intent mIm = new Intent(aty, IMChatActivity.class);
        mIm.putExtra("chatUserId", chatUserId);
        mIm.putExtra("chatUserName", chatUserName);
        mIm.putExtra("userId", userId);
        mIm.putExtra("groupchat", false);
        mIm.putExtra("userType", userType);
        return mIm;
    }

    /**
     * Builds the Intent for a group chat. at_position is the number of unread messages, which
     * drives the "new messages" banner and the jump in onClick. No userType is added, so onCreate
     * reads the default 0.
     */
    public static Intent buildGroupChatIntent(Activity aty, String userId, String chatUserId, String chatUserName, int at_position) {
        Intent mIm = new Intent(aty, IMChatActivity.class);
        mIm.putExtra("chatUserId", chatUserId);
        mIm.putExtra("chatUserName", chatUserName);
        mIm.putExtra("userId", userId);
        mIm.putExtra("groupchat", true);
        mIm.putExtra("at_position", at_position);
        return mIm;
    }

    int chatType = 1;
    /**
     * Called by ChatManager with a batch of messages and, optionally, one message to remove. A
     * message is kept only when its sender id, or its room id for room messages, equals
     * mChatUserId, so traffic for other conversations is dropped here.
     */
    @Override
    public void onReceiveMessge(List<ChatMessage> chatMessage, final ChatMessage chatMsg) {
        final List<ChatMessage> _newMsgList = new ArrayList<ChatMessage>();
        for (ChatMessage _newMsg : chatMessage) {
            String fromID = String.valueOf(_newMsg.getFromId());
            String chatUserID = mChatUserId;
            // Room messages are matched by getRoomId rather than by sender: a group message from
            // member 7 in room 300 is kept when mChatUserId is "300".
            if (_newMsg.isRoom()) {
                fromID = _newMsg.getRoomId();
            }
            if (fromID.equals(chatUserID)) {
                _newMsgList.add(_newMsg);
            }
        }
        final List<ChatMessage> _copy = new ArrayList<ChatMessage>(_newMsgList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 // The list is changed on the main thread because the adapter reads it there.
                 if(_copy.size() > 0){
                     mMessagesList.addAll(_copy);
                     int index = -1;
                     // When chatMsg is given, the first entry with the same msgId is looked up
                     // after the append and handed to deleteMsg; the entry itself leaves the list
                     // only when mDelMessageCallBack reports success.
                     if(chatMsg != null) {
                          for (int i = 0; i < mMessagesList.size(); i++) {
                               if(mMessagesList.get(i).getMsgId().equals(chatMsg.getMsgId())){
                                   index = i;
                                   break;
                               }
                          }
                     }
                     if(index >= 0){
                         deleteMsg(mMessagesList.get(index));
                     }
                 }
                // The adapter is notified even when no message in the batch belonged to this chat.
                chatAdapter.notifyDataSetChanged();
                notifyDataRefresh(false, false);
            }
        });
    }

    /**
     * Runs when stored messages change: redraws the list and queues a MessageFileTask over at most
     * the 30 newest entries. With 45 messages it copies indices 15 to 44. The copy is built on the
     * main thread, so the background task iterates its own list.
     */
    @Override
    public void onMessageChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.notifyDataSetChanged();
                List<ChatMessage> _copy = new ArrayList<ChatMessage>();
                if (mMessagesList.size() > 30) {
                    for (int _index = mMessagesList.size() - 30; _index < mMessagesList.size(); _index++) {
                        _copy.add(mMessagesList.get(_index));
                    }
                } else {
                    _copy.addAll(mMessagesList);
                }
                Lite.tasks.postRunnable(new MessageFileTask(_copy));
            }
        });
    }

    /**
     * Card data changed, so names and avatars drawn by the adapter are refreshed.
     */
    @Override
    public void onChangeVCard(VCard vcard) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.notifyDataSetChanged();
                notifyDataRefresh(false, false);
            }
        });
    }

    /**
     * Central click handler for the header, input bar and banner views wired in initChatView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.layoutback:
                finish();
                break;
            //  语音消息发送
            case R.id.voiceBtn:
                 // Without the record-audio permission, a runtime request is made only when both
                 // the device and the app's target SDK are Android 6.0 (M) or newer; otherwise a
                 // toast asks the user to enable it. The return skips the panel toggle, so the
                 // button does nothing until the permission is granted.
                 if (mPermissionsChecker.lacksPermissions(Manifest.permission.RECORD_AUDIO)) {
                    int sdkVersion = this.getApplicationInfo().targetSdkVersion;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && sdkVersion >= Build.VERSION_CODES.M) {
                        startPermissionsActivity(Manifest.permission.RECORD_AUDIO);
                    } else {
                        LibToastUtils.showToast(this, "请打开录音权限");
                    }
                    return;
                }
                whichDisplay = 1;
                showWindows();
                break;
            //发送按钮
            case R.id.sendBtn:
                 // Typing exactly one of the two codes below sends a burst of numbered test
                 // messages, 100 or 500, behind a loading dialog; any other text goes to
                 // sendTextMessage.
                 String _str = chatEdit.getText().toString();
                 if(_str.equals("#*100*#")) {
                     DialogUtils.getInstance().lloading(IMChatActivity.this, "发送100条消息中...");
                     chatEdit.setText("");
                     sendTestMessageAsyn(100);
                 }else if(_str.equals("#*500*#")) {
                     chatEdit.setText("");
                     DialogUtils.getInstance().lloading(IMChatActivity.this, "发送500条消息中...");
                     sendTestMessageAsyn(500);
                 }else{
                     sendTextMessage(_str);
                 }
                // Sending closes the face panel so the list gets its space back.
                if (faceLayout.isShown()) {
                    faceLayout.setVisibility(View.GONE);
                }
                notifyDataRefresh(false, false);
                break;
             //查看成员（群聊）
            case R.id.lookcontact:
                Intent intent = new Intent(IMChatActivity.this, LookContactNewActivity.class);
                intent.putExtra("groupId", mChatUserId);
                // The user's own display name in this group is looked up in nickNameMap by chat
                // user id, with the login name as fallback when none is set.
                String nickName = nickNameMap.get(loginResult.getChatUserid());
                if (StringCompat.isNull(nickName)) {
                    nickName = loginResult.getName();
                }
                intent.putExtra("nickNameMap",nickNameMap);
                intent.putExtra("nickName", nickName);
                // Request code 50: a result code of 500 from the member screen closes this chat in
                // onActivityResult.
                startActivityForResult(intent, 50);
                break;
             //查看成员（私聊）
            case R.id.lookcontact_personal:
                 // setContact also stores the peer in the contact field that the friend check
                 // below reads, so it must run first. Friend status selects mode 0 or 1 of
                 // UserDetailAct_New, and this chat is finished right after launching it.
                 NewFriend newFriend = setContact();
                 boolean isFriend = LiteChat.chatclient.getContactManager().isFriendContact(contact.getChatUserid());
                 Intent intentPersonal;
                 if (isFriend) {
                     intentPersonal = UserDetailAct_New.buildIntent(this, 0, newFriend, contact);
                 } else {
                     intentPersonal = UserDetailAct_New.buildIntent(this, 1, newFriend, contact);
                 }
                 startActivityForResult(intentPersonal, 200);
                 finish();
                 break;
                 //表情按钮
            case R.id.faceBtn:
                whichDisplay = 2;
                showWindows();
                break;
            //添加图片
            case R.id.picBtn:
                // Toggles the image panel and hides the face panel. notifyDataRefresh receives
                // isWinds true, so this refresh does not increase the unread count.
                whichDisplay = 3;
                showWindows();

                if (faceLayout.isShown()) {
                    faceLayout.setVisibility(View.GONE);
                }

                chatAdapter.notifyDataSetChanged();
                notifyDataRefresh(false, true);
                break;
                //拍照
            case R.id.changePic:
                handleImage();
                break;
            case R.id.redPic: // 红包
                // redTypeChat is 2 for groups (set in onCreate) and 1 otherwise. The result
                // returns under REQUEST_CODE_SEND_RED_PACKET, where onActivityResult calls
                // sendRedMessage.
                chatManager.startRedPacketActivityForResult(this,redTypeChat,mChatUserId,REQUEST_CODE_SEND_RED_PACKET,icoUrl,name);
                break;
            case R.id.changeViedeoFile:
                // The grid returns "path", "dur" and "length" extras, consumed in onActivityResult
                // under CHOOSE_VIDEOFILE.
                Intent intent2 = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent2, CHOOSE_VIDEOFILE);
                break;

            case R.id.lout_at_msg:
            case R.id.bt_at_msg:
                      // Jumps to the first of the at_position newest messages: with 50 messages
                      // and 5 unread, row 45 is placed at the top. The banner is then hidden.
                      chatListView.setSelectionFromTop(mMessagesList.size() - at_position,0);
                      lout_at_msg.setVisibility(View.GONE);
                      break;
        }

    }
    /**
     * Opens the image selector with camera and preview enabled; the chosen paths return under
     * CHOOSE_PIC in the "select_result" list.
     */
    public void handleImage() {
        Intent intent = new Intent(this, LibImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("show_preview", true);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, CHOOSE_PIC);
    }

    /**
     * Single holder reused for each video send: onActivityResult fills duration, size, file path
     * and thumbnail path right before it calls sendVideoFile.
     */
    VideoEntity videoEntity = new VideoEntity();

    /**
     * Sends the video described by videoEntity as message type 9. The entity is serialised into
     * the message text, the file path is set separately, and the thumbnail path and duration go to
     * sendChatMessageVideo. Upload progress is routed through handler so the adapter is updated on
     * the main thread.
     */
    public void sendVideoFile() {
        sendIMAcquisition();
        final String videoInfo = VideoFileEntityUtile.getVideoEntityString(videoEntity);
        final String msgid = IDUtil.nextID();
        final ChatMessage _msg = new ChatMessage();
        _msg.setMsg_type(9);   //  9  视频文件
        _msg.setIsMT(false);             //是否是接收到的消息
        _msg.setFromId(mChatUserId);        //接收者信息id
        _msg.setMsg(videoInfo);      //赋值
        _msg.setMsgId(msgid);
        _msg.setIsRoom(mGroupChat);
        _msg.setFile_path(videoEntity.getFilePath());
        chatManager.sendChatMessageVideo(_msg,videoEntity.getImgPath(),videoEntity.getDuration(), new MessageCallBack<ChatMessage>() {
            @Override
            public void onProgress(int progress, String msgId) {
                Message _msg = handler.obtainMessage(SEND_MESSAGE_PROGRESS);
                _msg.obj = msgId;
                _msg.arg1 = progress;
                handler.sendMessage(_msg);
            }

            @Override
            public void onSuccess(final ChatMessage msg) {
                SharedPreferencesUtil.getInstance().addChatNetType(IMChatActivity.this, "VideoType");// 统计视频

                Lite.logger.v(TAG, "视频发送成功");
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        // The callback's message replaces the local one found with indexOf, which
                        // depends on ChatMessage equality; when nothing matches, for example after
                        // the entry was deleted, the list is left unchanged.
                        int _msgIndex = mMessagesList.indexOf(msg);
                        if (_msgIndex != -1) {
                            mMessagesList.set(_msgIndex, msg);
                            chatAdapter.notifyDataSetChanged();
                            notifyDataRefresh(false, false);
                        }
                    }
                });
            }

            @Override
            public void onError(final ChatMessage msg) {
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        int _msgIndex = mMessagesList.indexOf(msg);
                        if (_msgIndex != -1) {
                            mMessagesList.set(_msgIndex, msg);
                            chatAdapter.notifyDataSetChanged();
                            notifyDataRefresh(false, false);
                        }
                    }
                });
            }
        },false);
        // The local message is appended after the send call. When a callback is posted from
        // another thread, its runnable is queued behind the rest of this method, so this add has
        // already happened when the replacement runs.
        mMessagesList.add(_msg);
        chatAdapter.notifyDataSetChanged();
        notifyDataRefresh(false, false);
        chatListView.setSelection(mMessagesList.size());
    }

    /**
     * 采集私聊信息
     * 参数   int（2表示私聊     1表示群聊）    String接收者id     String接受者名称      int接收者角色类型( 1老师 2家长  3学生  9 所有)
     */
    private void sendIMAcquisition(){
        // Reports the receivers of an outgoing message on a background task: one entry with type 2
        // for a private chat, or one entry per group member with type 1. Any exception is printed
        // and dropped, so this report cannot fail the send.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONArray jsonArray  = new JSONArray();
                    int type = 2;    // 2表示私聊     1表示群聊
                    int rece = 9;

                    // The role written for every receiver comes from the current UserType: 1
                    // teacher, 2 parent, 3 student, otherwise 9.
                    if(UserType.getInstance().isTeacher()){
                        rece = 1;
                    }else if(UserType.getInstance().isParent()){
                        rece = 2;//家长
                    }else if(UserType.getInstance().isStudent()){
                        rece = 3;//学生
                    }
                    if(mGroupChat){
                        type =1;  // 群聊
                        // A null member list still reports type 1, with an empty array.
                        List<Contact> groupContactList = LiteChat.chatclient.getGroupContactManager().getGroupMemberContacts(mChatUserId,false);
                        if(groupContactList != null){
                            for(Contact contact : groupContactList){
                                JSONObject ob = new JSONObject();
                                ob.put("receiverId",contact.getChatUserid());       //String接收者id
                                ob.put("receiverName",contact.getName());           //String接受者名称
                                ob.put("receiverRole",rece);       //   接收者角色
                                jsonArray.add(ob);
                            }
                        }
                    }else{
                        JSONObject ob = new JSONObject();
                        ob.put("receiverId",mChatUserId);       //String接收者id
                        ob.put("receiverName",mChatUserName);           //String接受者名称
                        ob.put("receiverRole",rece);       //   接收者角色
                        jsonArray.add(ob);
                    }
                     LiteChat.chatclient.hxyIMAcquisition(jsonArray, type);
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }

    /**
     * 文本消息发送
     * @param _str
     */
    public void sendTextMessage(String _str) {
        // Sends _str as a type 0 text message together with the pending mention ids in emAtList.
        // The input is cleared and the message appended at once; the callbacks swap in the
        // returned message and call atClear.
        sendIMAcquisition();
        // Text, withdraw and shake messages take ids from nextMessageID; image, voice, video and
        // red-packet messages use nextID.
        final String msgid = IDUtil.nextMessageID();
        final ChatMessage _msg = new ChatMessage();
        _msg.setMsg_type(0);   //0 文本
        _msg.setIsMT(false);             //是否是接收到的消息
        _msg.setFromId(mChatUserId);        //接收者信息id
        _msg.setMsg(_str);      //赋值
        _msg.setMsgId(msgid);
        _msg.setIsRoom(mGroupChat);
        // repeatSendTextMessage passes true as the first flag; every other text send in this class
        // passes false for both flags.
        chatManager.sendChatMessageText(_msg,emAtList ,new MessageCallBack<ChatMessage>() {
            @Override
            public void onProgress(int progress, String msgId) {
            }

            @Override
            public void onSuccess(final ChatMessage msg) {
                SharedPreferencesUtil.getInstance().addChatNetType(IMChatActivity.this, "textTYpe");// 统计文本

                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        atClear();
                        int _msgIndex = mMessagesList.indexOf(msg);
                        if (_msgIndex != -1) {
                            mMessagesList.set(_msgIndex, msg);
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onError(final ChatMessage msg) {
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        atClear();
                        int _msgIndex = mMessagesList.indexOf(msg);
                        if (_msgIndex != -1) {
                            mMessagesList.set(_msgIndex, msg);
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        },false,false);
        chatEdit.setText("");
        mMessagesList.add(_msg);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(mMessagesList.size());
    }

    /**
     * Withdraws the message at position by sending a type 12 message naming its server id
     * (withrawID) and local id. Only messages younger than 2 minutes qualify: one dated 150000 ms
     * ago exceeds 2*60*1000 = 120000 and gets a toast instead. When StringCompat.isNotNull rejects
     * withrawID, nothing is sent.
     */
    public void sendWithdrawChatMessage(final int position , String withrawID, String msgID) {
        if((System.currentTimeMillis() - mMessagesList.get(position).getDate()) > 2*60*1000){
            ToastUtils.showToast(IMChatActivity.this,"只可以撤回2分钟以内的消息");
            return;
        }
        if(!StringCompat.isNotNull(withrawID)){
           return;
        }
        final String msgid = IDUtil.nextMessageID();
        final ChatMessage _msg = new ChatMessage();
        _msg.setMsg_type(12);             //12 撤回消息
        _msg.setIsMT(false);             //是否是接收到的消息
        _msg.setFromId(mChatUserId);        //接收者信息id
        _msg.setMsg("你撤回一条消息");      //赋值
        _msg.setMsgId(msgid);
        _msg.setIsRoom(mGroupChat);
        chatManager.sendWithdrawChatMessage(_msg,withrawID,msgID, new MessageCallBack<ChatMessage>() {
            @Override
            public void onProgress(int progress, String msgId) {

            }

            @Override
            public void onSuccess(final ChatMessage msg) {
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        atClear();
                        int _msgIndex = mMessagesList.indexOf(msg);
                        if (_msgIndex != -1) {
                            mMessagesList.set(_msgIndex, msg);
                            mMessagesList.remove(position);
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onError(final ChatMessage msg) {
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        atClear();
                        int _msgIndex = mMessagesList.indexOf(msg);
                        if (_msgIndex != -1) {
                            mMessagesList.set(_msgIndex, msg);
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        },false);
        chatEdit.setText("");
        mMessagesList.add(_msg);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(mMessagesList.size());
    }

    /**
     * Drops the pending mentions; the text-send callbacks call it so the ids chosen for one
     * message are not attached to the next.
     */
    private void atClear(){
        emAtList.clear();
        atContactList.clear();
    }

     /**
      * Sends size numbered text messages from a single background task, pausing 800 ms between
      * sends, so 100 messages take about 80 seconds. The loading dialog opened by onClick is
      * dismissed on the main thread at the end.
      */
     void sendTestMessageAsyn(final int size){
         sendIMAcquisition();
         Lite.tasks.postRunnable(new Runnable() {
           @Override
           public synchronized void run() {
               for(int i = 0 ; i < size ; i++) {
                   final String msgid = IDUtil.nextMessageID();
                   final ChatMessage _msg = new ChatMessage();
                   _msg.setMsg_type(0);   //0 文本
                   _msg.setIsMT(false);             //是否是接收到的消息
                   _msg.setFromId(mChatUserId);        //接收者信息id
                   // The text is the 1-based counter, so the last message reads size.
                   _msg.setMsg(String.valueOf(i + 1));      //赋值
                   _msg.setMsgId(msgid);
                   _msg.setIsRoom(mGroupChat);
                    chatManager.sendChatMessageText(_msg,emAtList ,new MessageCallBack<ChatMessage>() {
                        @Override
                        public void onProgress(int progress, String msgId) {
                        }

                        @Override
                        public void onSuccess(final ChatMessage msg) {
                            SharedPreferencesUtil.getInstance().addChatNetType(IMChatActivity.this, "textTYpe");// 统计文本
                            runOnUiThread(new Thread() {
                                @Override
                                public void run() {
                                    int _msgIndex = mMessagesList.indexOf(msg);
                                    if (_msgIndex != -1) {
                                        mMessagesList.set(_msgIndex, msg);
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(final ChatMessage msg) {
                            runOnUiThread(new Thread() {
                                @Override
                                public void run() {
                                    int _msgIndex = mMessagesList.indexOf(msg);
                                    if (_msgIndex != -1) {
                                        mMessagesList.set(_msgIndex, msg);
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    },false, false);
                    mMessagesList.add(_msg);
                   try {
                       wait(800);
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }
               }
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       DialogUtils.getInstance().dismsiDialog();
                   }
               });
            }
       });
   }

    /**
     * 摇一摇   文本消息
     * @param _str
     */
    public void sendYaoyiyaoTextMessage(String _str){
        // Sends a type 10 shake message only for non-empty text; unlike the other senders it does
        // not call sendIMAcquisition.
        if(StringCompat.isNotNull(_str)) {
            final String msgid = IDUtil.nextMessageID();
            final ChatMessage _msg = new ChatMessage();
            _msg.setMsg_type(10);   //10  摇一摇
            _msg.setIsMT(false);             //是否是接收到的消息
            _msg.setFromId(mChatUserId);        //接收者信息id
            _msg.setMsg(_str);      //赋值
            _msg.setMsgId(msgid);
            _msg.setIsRoom(mGroupChat);
            chatManager.sendChatMessageText(_msg,emAtList, new MessageCallBack<ChatMessage>() {
                @Override
                public void onProgress(int progress, String msgId) {
                }

                @Override
                public void onSuccess(final ChatMessage msg) {
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            int _msgIndex = mMessagesList.indexOf(msg);
                            if (_msgIndex != -1) {
                                mMessagesList.set(_msgIndex, msg);
                                chatAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onError(final ChatMessage msg) {
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            int _msgIndex = mMessagesList.indexOf(msg);
                            if (_msgIndex != -1) {
                                mMessagesList.set(_msgIndex, msg);
                                chatAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            },false,false);
            chatEdit.setText("");
            mMessagesList.add(_msg);
            chatAdapter.notifyDataSetChanged();
            chatListView.setSelection(mMessagesList.size());
        }
    }


    /**
     * 添加@
     */
    ArrayList<String> emAtList = new ArrayList<>();
    ArrayList<Contact> atContactList = new ArrayList<>();// at列表
    /**
     * Group card names keyed by chat user id, loaded by getgroupcard in onCreate and onResume and
     * passed to ChatAdapter.
     */
    HashMap<String,String> nickNameMap = new HashMap<>();// map 集合

    /**
     * Number of unread messages passed in by buildGroupChatIntent. initChatView shows the banner
     * when it is above 0, and onScroll hides the banner once the first visible row is at or above
     * the total minus this count: with 50 rows and 5 unread, at row 45 or earlier.
     */
    int at_position = 0;
    /**
     * Opens the message menu for the long-pressed row, using the row's screen position. Rows that
     * are an EmotionTextView get the copy option, and rows containing left_tv_chatcontent get
     * isDelete false.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0]; //x坐标
        int y = location[1]; //y坐标
        final View icoView = view.findViewById(R.id.left_iv_userhead);
        if(icoView != null){
            int[] icolocation = new int[2];
            icoView.getLocationOnScreen(location);
            int icoX = icolocation[0]; //x坐标

            int icoWidth = icoView.getWidth();
            if(x <= (icoX + icoWidth)){
                return true;
            }
        }
        boolean isDelete = true;  //删除
        final View leftview = view.findViewById(R.id.left_tv_chatcontent);
        if(leftview != null){
            isDelete = false;
        }
        if(view instanceof EmotionTextView){
               showPopChatView(view, true, true, isDelete,x, y,position);
        }else {
               showPopChatView(view, false, true, isDelete,x, y,position);
        }
        // Returning true consumes the press, so the context menu registered in initPullDown does
        // not open for it.
        return true;
    }

    /**
     * BaseActivity hooks left empty: this screen handles no network broadcasts and adds no
     * receiver filters.
     */
    @Override
    public void processNetWorkData(Intent intent) {
    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {
    }

    /**
     * Filled by setContact with the peer of a private chat; the lookcontact_personal branch reads
     * it right after.
     */
    private Contact contact;
    /**
     * Stored contact of the peer, looked up in onCreate for private chats only.
     */
    public Contact personlContact;

    /**
     * Order matters here. The chat client must exist before any manager is fetched. The intent
     * extras must be read before initChatView, which uses at_position. The adapter is built only
     * after the first page of cached messages is in mMessagesList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMClient.getInstance().setDebugMode(true);
        // Cached login record read from the table cache; initRedData checks it for null before
        // reading it.
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        // Screen-view statistics are sent on a background task; failures are printed and ignored.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient
                            .activityStatistics("聊天界面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Creates the chat client when none exists yet; every LiteChat.chatclient call below
        // depends on it.
        if (LiteChat.chatclient == null) {
            LiteImService.newChatClient(this);
            mGroupContactManager = LiteChat.chatclient.getGroupContactManager();
        }
        setContentView(R.layout.activity_im_chat);
        mPermissionsChecker = new PermissionsChecker(this); // 权限检测器


        // Finishes any earlier screen registered under "CHATTYPE" and then registers this one, so
        // only one chat screen stays tracked in that group.
        ActivityManager.getInstance().finashAllActivity("CHATTYPE");       //
        ActivityManager.getInstance().addActivity("CHATTYPE", this);       //添加到当前界面

        mChatUserId = getIntent().getStringExtra("chatUserId");
        mChatUserName = getIntent().getStringExtra("chatUserName");
        mGroupChat = getIntent().getBooleanExtra("groupchat", false);
        at_position = getIntent().getIntExtra("at_position", 0);
        /*
         *  加载布局
         */
        initChatView();

        // Only group chats get the watcher that opens the member chooser on "@", and their red
        // packets use type 2.
        if(mGroupChat){
            redTypeChat = 2;
            chatEdit.addTextChangedListener(watcher);
        }

        userType = getIntent().getIntExtra("userType", 0);
        sid = getIntent().getStringExtra("userId");
        contactManager = LiteChat.chatclient.getContactManager();
        fileFormat = LiteChat.chatclient.getFileFormat();
        chatManager = LiteChat.chatclient.getChatManger();
        vcardManager = LiteChat.chatclient.getVCardManager();
        avatarManager = LiteChat.chatclient.getAvatorManager();
        // Each listener added here is removed in onDestroy so the managers stop calling into a
        // destroyed screen.
        if (avatarManager != null) avatarManager.addAvatorListener(IMChatActivity.this);
        if (chatManager != null) {
            chatManager.addMessageListener(IMChatActivity.this);
        }
        if (vcardManager != null) {
            vcardManager.addVCardListener(this);
        }
        IMChatActivity.INSTANCE = this;
        // The title falls back to the chat id when the name is empty; the header buttons are
        // switched only when a name was passed.
        if (mChatUserName != null) {
            if(StringCompat.isNotNull(mChatUserName)) {
                userTitle.setText(mChatUserName);
            }else {
                userTitle.setText(mChatUserId);
            }

            if (mGroupChat) {
                showQunData.setVisibility(View.VISIBLE);
                showPersonalData.setVisibility(View.GONE);
            } else {
                showPersonalData.setVisibility(View.VISIBLE);
                showQunData.setVisibility(View.GONE);
                personlContact = (Contact) contactManager.getContact(mChatUserId);
            }
        }
        // Loads the newest page from the cache: every message when there are at most 20, otherwise
        // starting at startPos = count - 20, so 65 cached messages give startPos 45.
        messageCount = 0;
        messageCount = chatManager.getCacheMessaegCount(mChatUserId, mGroupChat);
        if (messageCount <= 20) {

            List<ChatMessage> _copy = chatManager.getCacheMessages(mChatUserId, 0, messageCount, mGroupChat);
            if (_copy != null) {
                mMessagesList.clear();
                mMessagesList.addAll(_copy);
            }
        } else {
            startPos = messageCount - 20;
            List<ChatMessage> _copy = chatManager.getCacheMessages(mChatUserId, startPos, messageCount, mGroupChat);
            if (_copy != null) {
                mMessagesList.addAll(_copy);
            }
        }
        //当前类的上下文   _userId用户id 消息列表  是否群聊  监听事件
        chatAdapter = new ChatAdapter(IMChatActivity.this, _userId, mMessagesList, mGroupChat, new OnClickInter() {
            // Resend handler for a failed message. Offline it only shows a toast; otherwise the
            // state is reset to 0 and the resend path is chosen by type: 0 text, 1 image, 3 voice.
            // Images are resent on a background task because repeatSendImageMessage copies files,
            // which is why that method posts its own UI work. Type 7 is only logged.
            @Override
            public void onClick(final ChatMessage chatMessage, View v) {
                boolean _newWork = Lite.netWork.isNetworkAvailable();
                if(!_newWork) {
                    ToastUtils.showToast(IMChatActivity.this,"网络开小差了...");
                }else {
                    chatMessage.setState(0);
                    if (chatMessage.getMsg_type() == 0) {
                        repeatSendTextMessage(chatMessage);
                    } else if (chatMessage.getMsg_type() == 1) {
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                repeatSendImageMessage(chatMessage);
                            }
                        });
                    } else if (chatMessage.getMsg_type() == 3) {  // 3 语音消息
                        repeatSendVoiceMessage(chatMessage);
                    }else if(chatMessage.getMsg_type() == 7) {
                        Lite.logger.v(TAG, "红包类型重新发送...估计有问题！！！");
                    }
                    notifyDataRefresh(false, false);
                }
            }
        }, redOnclickListener, icoOnLongClickListener, videoFileOnClick, yaoYiYaoOnClick);
        // The adapter keeps the map object passed here; when nickNameMap is later reassigned, the
        // adapter sees the new map only through another setNickNameHashMap call, as onResume
        // makes.
        chatAdapter.setNickNameHashMap(nickNameMap);
        chatListView.setAdapter(chatAdapter);
        chatListView.setSelection(mMessagesList.size());
        // Marks this conversation as the open one; onResume binds it again and onPause replaces it
        // with "0".
        if (chatManager != null) {
            chatManager.bindOpenChatId(mChatUserId, mGroupChat);
        }
        // Queues a MessageFileTask over the messages just loaded, on a background task.
        Lite.tasks.postRunnable(new MessageFileTask(mMessagesList));
        mPhotoPath = CommonTool.getCameraImagePath();
        if (mGroupChat) {
            GroupContactManager _gcm = LiteChat.chatclient.getGroupContactManager();
            // A title made only of digits is treated as a group id and replaced by the stored
            // group's name; a lookup that throws NullPointerException leaves the title as it was.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(mChatUserName);
            if (isNum.matches()) {
                try {
                    GroupContact groupContact = (GroupContact) _gcm.getGroupContact(mChatUserName);
                    if (groupContact != null) {
                        mChatUserName = groupContact.getName();// 获取name
                        userTitle.setText(mChatUserName);

                    }
                } catch (NullPointerException e) {
                }
            }
            // loadGroupInfo reports through two listeners: mGroupLoadLisener fetches the cards of
            // members who are not friends, and groupInfoListener appends the member count to the
            // title.
            _gcm.loadGroupInfo(mChatUserId, mGroupLoadLisener, groupInfoListener);
            LiteChat.chatclient.getGroupContactManager().getgroupcard("",mChatUserId, new OKCall() {
                @Override
                public void ok(Object o) {
                    if (o != null) {
                        nickNameMap = (HashMap<String, String>) o;
                    }
                }
            });
        } else {
            // For a private chat with a locally cached card, a network refresh of that card is
            // forced in the background; without a cached card no request is made here.
            if (vcardManager != null) {
                final VCard _vcard = vcardManager.laodLocalCacheVCard(mChatUserId);
                if (_vcard != null) {
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (vcardManager != null) {
                                vcardManager.loadNetVCardForced(_vcard.getUid());
                            }
                        }
                    });
                }
            }
        }
        // Resolves the current user's avatar URL, name and chat id used by the red-packet calls.
        initRedData();

        //  刷新消息列表
        refashReceiverProcess = new RefashReceiverProcess();
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(refashDta);
        // If registering throws, the receiver is unregistered and registered once more; a second
        // failure is not caught.
        try{
            registerReceiver(refashReceiverProcess, filter3);
        }catch (Exception e){
            try {
                unregisterReceiver(refashReceiverProcess);
            }catch (Exception eex){
                eex.printStackTrace();
            }
            registerReceiver(refashReceiverProcess, filter3);
        }
        // Stores the open chat id in shared preferences; onDestroy resets it to an empty string.
        SharedPreferencesUtil.getInstance().setChatId(this,mChatUserId);
    }


    /**
     * Display name of the peer or group, falling back to the id when the name is empty; used for
     * forwarding and for the Contact built by setContact.
     */
    private String getChatUserName(){
        if(StringCompat.isNotNull(mChatUserName)){
            return mChatUserName;
        }
        return mChatUserId;
    }

    /**
     * 红包信息初始化
     */
    String icoUrl = "";
    /**
     * icoUrl and name describe the current user for red packets and are filled by initRedData.
     */
    String name = "";
    VCard mUserVCard;
    /**
     * Current user's chat id from the client config, read in initRedData and passed to
     * openRedPacket.
     */
    String _userId = "";
    /**
     * With a stored VCard, the avatar comes from avatarManager and the name from the login record;
     * without one, both come from the login record and the icon is turned into an http URI. In
     * both cases an empty name is replaced by the login sid, so the red packet always carries some
     * identifier when a login record exists.
     */
    private void initRedData(){
        _userId = LiteChat.chatclient.getConfig("_user");
        mUserVCard = VCardCompat.userVCard();
        if (mUserVCard != null) {
            icoUrl = avatarManager.formatAvatorUri(mUserVCard);
            if(loginResult != null) {
                name = loginResult.getName();
            }
        } else {
            if(loginResult != null) {
                icoUrl = loginResult.getHeadicon();
                icoUrl = UriForamt.formatUriHttp(icoUrl);
                name = loginResult.getName();
            }
        }

        if(StringCompat.isNull(name)){
            if(loginResult != null){
                name = loginResult.getSid();
            }
        }
    }

    /**
     * 页面返回结果回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The image panel is closed for every result, cancelled ones included.
        imgLayout.setVisibility(View.GONE);
        // A successful red-packet result is handled here and returns early. Any other result,
        // including a cancelled red packet, falls through to the switch below, where code 16 has
        // no case and ends in the default cancel toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SEND_RED_PACKET:
                    if(data!=null){
                        redIntent = data;
                        sendRedMessage();
                    }
                    return;
            }
        }

        switch (requestCode) {
            // Request code 1: result 200 means a photo at mPhotoPath; any other result reads an
            // "ImgList" of picked paths.
            case 1:
                switch (resultCode) {
                    case 200:
                        operatorImg(false, mPhotoPath);
                        break;

                    default:
                        if (data != null) {
                            List<String> imgList = data.getStringArrayListExtra("ImgList");
                            for (String path : imgList) {
                                operatorImg(true, path);
                            }
                        }
                        break;
                }
                break;

            // Result 100 from the user detail screen closes this chat.
            case 200:
                if (resultCode == 100) {
                    finish();
                }
                break;
            case 50:
                if(resultCode == 500) {
                    finish();
                }
                break;
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    LibToastUtils.showToast(this, "权限授权成功");
                } else if (1 == resultCode) {
                    LibToastUtils.showToast(this, "权限授权失败");
                }
                break;
            // Each picked path is compressed and sent by operatorImg on a background task because
            // it reads and writes image files; operatorImg reaches the UI only through handler and
            // runOnUiThread.
            case CHOOSE_PIC:
                if (data != null) {
                    final List<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList != null) {
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                for (String path : pathList) {
                                    operatorImg(true, path);
                                }
                            }
                        });
                    }
                }
                break;
            case CHOOSE_VIDEOFILE:
                if(resultCode== RESULT_OK) {
                    // If this video's thumbnail is not on disk yet, one is extracted into the
                    // video image folder under the name VideoCompat.split(path) returns.
                    String path = data.getStringExtra("path");
                    int dur = data.getIntExtra("dur", 0);
                    int length = data.getIntExtra("length", 0);
                    File imagePath = VideoCompat.videoImagePath(this);
                    File _imageFile = new File(VideoCompat.videoImagePath(this), VideoCompat.split(path));
                    if (!_imageFile.exists()) {
                        boolean saved = VideoCompat.saveImage(path, imagePath.getAbsolutePath(), 0);
                        Lite.logger.v(TAG,"保存图片 " + _imageFile.getAbsolutePath() + "    " + saved);
                    }
                    videoEntity.setDuration(dur);
                    videoEntity.setSize(length);
                    videoEntity.setFilePath(path);
                    videoEntity.setImgPath(_imageFile.getAbsolutePath());
                    sendVideoFile();
                }
                break;
            // A chosen member is added once to both mention lists, and the name is appended after
            // the "@" that opened the chooser, so "hi @" becomes "hi @Ann ". Then each contact
            // whose "@name" no longer appears in the text is dropped from both lists, so mentions
            // the user deleted are not sent.
            case GROUPMEMBERS:
                if (resultCode == RESULT_OK) {
                    Contact contact = (Contact) data.getSerializableExtra("contact");
                    if (!atContactList.contains(contact)) {
                        atContactList.add(contact);
                    }
                    String name = contact.getName();
                    String ueseID = contact.getChatUserid();
                    if(emAtList != null && !emAtList.contains(ueseID)){
                        emAtList.add(ueseID);
                    }
                    chatEdit.getText().append(name + " ");
                    for (Iterator<Contact> iterator = atContactList.iterator(); iterator.hasNext(); ) {
                        Contact contact1 = iterator.next();
                        if(!chatEdit.getText().toString().contains("@" + contact1.getName())){
                            iterator.remove();
                            emAtList.remove(contact1.getChatUserid());
                        }
                    }
                }
                break;
            default:
                Toast.makeText(this, getString(R.string.operation_cancel), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 文本消息重新发送
     *
     * @param chatMessage
     */
    int redTypeChat = 1;    //1私聊  2群聊
    /**
     * Resends a failed text. The old entry is deleted from storage on a background task and
     * removed from the list, and a new type 0 message with a fresh id and the same text is sent
     * with the first flag true. isRepeatSend stays true until a callback arrives; a resend tried
     * meanwhile only shows a toast.
     */
    public void repeatSendTextMessage(final ChatMessage chatMessage) {
        if(isRepeatSend){
            Lite.logger.v(TAG, "111isRepeatSend: "+isRepeatSend);
           ToastUtils.showToast(IMChatActivity.this,"消息重发中,请等待...");
            return;
        }
        sendIMAcquisition();
        isRepeatSend = true;
        ToastUtils.showToast(IMChatActivity.this,getString(R.string.repeatSendMessage));
        Lite.logger.v(TAG, "222222isRepeatSend: " + isRepeatSend);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                  chatManager.deleteMessage(chatMessage,true,null);
            }
        });

        int _msgIndex = mMessagesList.indexOf(chatMessage);
        if (_msgIndex != -1) {
            mMessagesList.remove(_msgIndex);
        }
        final String text = chatMessage.getMsg();
            if(StringCompat.isNotNull(text)) {
                final String msgid = IDUtil.nextMessageID();
                final ChatMessage _msg = new ChatMessage();
                _msg.setMsg_type(0);   //0 文本
                _msg.setIsMT(false);             //是否是接收到的消息
                _msg.setFromId(mChatUserId);        //接收者信息id
                _msg.setMsg(chatMessage.getMsg());      //赋值
                _msg.setMsgId(msgid);
                _msg.setIsRoom(mGroupChat);
                chatManager.sendChatMessageText(_msg, emAtList,new MessageCallBack<ChatMessage>() {
                    @Override
                    public void onProgress(int progress, String msgId) {
                        Lite.logger.v(TAG, "onProgress   isRepeatSend: " + isRepeatSend);
                    }

                    @Override
                    public void onSuccess(final ChatMessage msg) {
                        isRepeatSend = false;
                        SharedPreferencesUtil.getInstance().addChatNetType(IMChatActivity.this, "textTYpe");// 统计文本
                        runOnUiThread(new Thread() {
                            @Override
                            public void run() {
                                atClear();
                                int _msgIndex = mMessagesList.indexOf(msg);
                                if (_msgIndex != -1) {
                                    mMessagesList.set(_msgIndex, msg);
                                    chatAdapter.notifyDataSetChanged();
                                }
                                if (!isFinishing()) {
                                    ToastUtils.showToast(IMChatActivity.this, getString(R.string.repeatSendMessage_ok));
                                }
                                Lite.logger.v(TAG, "3333isRepeatSend: " + isRepeatSend);
                            }
                        });
                    }

                    @Override
                    public void onError(final ChatMessage msg) {
                        isRepeatSend = false;
                        Lite.logger.v(TAG, "444444   5555isRepeatSend: " + isRepeatSend + "  msg type:" + msg.getState());
                        runOnUiThread(new Thread() {
                            @Override
                            public void run() {
                                atClear();
                                int _msgIndex = mMessagesList.indexOf(msg);
                                if (_msgIndex != -1) {
                                    mMessagesList.set(_msgIndex, msg);
                                    chatAdapter.notifyDataSetChanged();
                                }
                                if (!isFinishing()) {
                                    ToastUtils.showToast(IMChatActivity.this, getString(R.string.repeatSendMessage_error));
                                }
                                Lite.logger.v(TAG, "444444isRepeatSend: " + isRepeatSend + "  msg type:" + msg.getState());
                            }
                        });
                    }
                }, true, false);
                chatEdit.setText("");
                mMessagesList.add(_msg);
                chatAdapter.notifyDataSetChanged();
                chatListView.setSelection(mMessagesList.size());
                Lite.logger.v(TAG, "55555isRepeatSend: " + isRepeatSend);
            }
    }

    /**
     * 重现发送图片
     * @param chatMessage
     */
    public void repeatSendImageMessage(final ChatMessage chatMessage) {
        // Runs on a background task, so toasts and list changes go through runOnUiThread. The
        // image is copied to path + "copy" before the old message is deleted; after a successful
        // send the copy is renamed back when the original file is gone, or removed when the
        // original still exists.
        if(isRepeatSend){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(IMChatActivity.this,"消息重发中,请等待...");
                }
            });
            return;
        }
        sendIMAcquisition();
        isRepeatSend = true;
        final String filePath = chatMessage.getFile_path();
        final String filePathCopy = filePath+"copy";
            File file = new File(filePath);
            if(file.exists()){
               ImageUtils.copyFile(filePath,filePathCopy);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(IMChatActivity.this,getString(R.string.repeatSendMessage));
                }
            });
            chatMessage.setState(0);
            chatManager.deleteMessage(chatMessage,false,null);
            // Removal and the later add are both posted to the main thread, so they run in that
            // order.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int _msgIndex = mMessagesList.indexOf(chatMessage);
                    if (_msgIndex != -1) {
                        mMessagesList.remove(_msgIndex);
                    }
                }
            });
            String msgid = IDUtil.nextID();
            final ChatMessage _msg = new ChatMessage();
            _msg.setMsg_type(1);   //1  图片
            _msg.setIsMT(false);             //是否是接收到的消息
            _msg.setFromId(mChatUserId);        //接收者信息id
            _msg.setMsg("");      //赋值
            _msg.setMsgId(msgid);
            _msg.setIsRoom(mGroupChat);
            _msg.setFile_path(filePath);
            chatManager.sendChatMessageImage(_msg, new MessageCallBack<ChatMessage>() {
                @Override
                public void onProgress(int progress, String msgId) {
                    Message _msg = handler.obtainMessage(SEND_MESSAGE_PROGRESS);
                    _msg.obj = msgId;
                    _msg.arg1 = progress;
                    handler.sendMessage(_msg);
                }

                @Override
                public void onSuccess(final ChatMessage msg) {
                    SharedPreferencesUtil.getInstance().addChatNetType(IMChatActivity.this, "ImgTYpe");
                    if(filePathCopy != null){
                        File filefilePath = new File(filePath);
                        File filetimefilePath = new File(filePathCopy);
                        if(!filefilePath.exists()){
                          if(filetimefilePath.exists()){
                            filetimefilePath.renameTo(filefilePath);
                          }
                        }else{
                            if(filetimefilePath.exists()){
                                filetimefilePath.delete();
                            }
                        }
                    }
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            int _msgIndex = mMessagesList.indexOf(msg);
                            if (_msgIndex != -1) {
                                mMessagesList.set(_msgIndex, msg);
                                chatAdapter.notifyDataSetChanged();
                                notifyDataRefresh(false, false);
                            }
                            if (!isFinishing()) {
                                ToastUtils.showToast(IMChatActivity.this, getString(R.string.repeatSendMessage_ok));
                            }
                            // The flag is cleared inside the posted runnable, so a new resend is
                            // accepted only after the list has been updated.
                            isRepeatSend = false;
                        }
                    });
                }

                @Override
                public void onError(final ChatMessage msg) {
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            int _msgIndex = mMessagesList.indexOf(msg);
                            if (_msgIndex != -1) {
                                mMessagesList.set(_msgIndex, msg);
                                chatAdapter.notifyDataSetChanged();
                                notifyDataRefresh(false, false);
                                if (!isFinishing()) {
                                   ToastUtils.showToast(IMChatActivity.this, getString(R.string.repeatSendMessage_error));
                                }
                            }
                            isRepeatSend = false;
                        }
                    });
                }
            },false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessagesList.add(_msg);
                    chatAdapter.notifyDataSetChanged();
                    notifyDataRefresh(false, false);
                    chatListView.setSelection(mMessagesList.size());
                }
            });
    }

    /**
     * 重现发送语音消息
     * @param chatMessage
     */
    public void repeatSendVoiceMessage(final ChatMessage chatMessage) {
        // Resends a failed voice message as a new type 3 message with a fresh id but the same file
        // path and length, after deleting the old one; the file is first copied to path + "copy".
        // It runs on the main thread, so the list is changed directly.
        if(isRepeatSend){
            ToastUtils.showToast(IMChatActivity.this,"消息重发中,请等待...");
            return;
        }
        sendIMAcquisition();
        isRepeatSend = true;
        ToastUtils.showToast(IMChatActivity.this, getString(R.string.repeatSendMessage));
        //删除之前消息   编写新消息
        chatMessage.setState(0);
        String filePath = chatMessage.getFile_path();
        final String filePathCopy = filePath+"copy";
            File file = new File(filePath);
            if(file.exists()){
                ImageUtils.copyFile(filePath,filePathCopy);
            }
            chatMessage.setState(0);
            chatManager.deleteMessage(chatMessage,false,null);
            int _msgIndex = mMessagesList.indexOf(chatMessage);
            if (_msgIndex != -1) {
                mMessagesList.remove(_msgIndex);
            }
            String msgid = IDUtil.nextID();
            final ChatMessage _msg = new ChatMessage();
            _msg.setMsg_type(3);   //3  声音
            _msg.setIsMT(false);             //是否是接收到的消息
            _msg.setFromId(mChatUserId);        //接收者信息id
            _msg.setMsg("");      //赋值
            _msg.setMsgId(msgid);
            _msg.setIsRoom(mGroupChat);
            _msg.setFile_path(chatMessage.getFile_path());
            _msg.setFileLength(chatMessage.getFileLength());
            _msg.setMark(0);
            chatManager.sendChatMessageVoice(_msg, new MessageCallBack<ChatMessage>() {
                @Override
                public void onProgress(int progress, String msgId) {
                    Message _msg = handler.obtainMessage(SEND_MESSAGE_PROGRESS);
                    _msg.arg1 = progress;
                    _msg.obj = msgId;
                    handler.sendMessage(_msg);
                }

                @Override
                public void onSuccess(final ChatMessage msg) {
                    SharedPreferencesUtil.getInstance().addChatNetType(IMChatActivity.this, "AudioType");// 统计语音消息
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            int _msgIndex = mMessagesList.indexOf(msg);
                            if (_msgIndex != -1) {
                                mMessagesList.set(_msgIndex, msg);
                                chatAdapter.notifyDataSetChanged();
                                notifyDataRefresh(false, false);
                                if (!isFinishing()) {
                                    ToastUtils.showToast(IMChatActivity.this, getString(R.string.repeatSendMessage_ok));
                                }
                            }
                            isRepeatSend = false;
                        }
                    });
                }

                @Override
                public void onError(final ChatMessage msg) {
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            int _msgIndex = mMessagesList.indexOf(msg);
                            if (_msgIndex != -1) {
                                mMessagesList.set(_msgIndex, msg);
                                chatAdapter.notifyDataSetChanged();
                                notifyDataRefresh(false, false);
                                if (!isFinishing()) {
                                    ToastUtils.showToast(IMChatActivity.this, getString(R.string.repeatSendMessage_error));
                                }
                            }
                            isRepeatSend = false;
                        }
                    });
                }
            },false);
            mMessagesList.add(_msg);
            chatAdapter.notifyDataSetChanged();
            notifyDataRefresh(false, false);
            chatListView.setSelection(mMessagesList.size());
    }

    /*
     * 聊天好友对象
     */
    private NewFriend setContact() {
        // Builds a Contact for the peer from the intent data, keeps it in contact, and wraps it in
        // a NewFriend for UserDetailAct_New.
        contact = new Contact();
        contact.setChatUserid(mChatUserId);
        contact.setName(IMChatActivity.this.getChatUserName());
        contact.setUserType(userType);
        contact.setSid(sid);
        return new NewFriend(contact);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens PermissionsActivity under REQUEST_CODE; its result is reported by a toast in
     * onActivityResult.
     */
    private void startPermissionsActivity(String... PERMISSIONS) {
        PermissionsActivity.startActivityForResult(IMChatActivity.this,REQUEST_CODE,PERMISSIONS);
    }

    /**
     * Binds the open chat again and, for groups, reloads the group card names; the new map is
     * applied on the main thread and handed to the adapter so nicknames update.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PageIMGroup");
        Lite.logger.i(TAG, "onResume--->");
        if (chatManager != null) {
            chatManager.bindOpenChatId(mChatUserId, mGroupChat);
        }
        if (mGroupChat && mChatUserId != null) {
                LiteChat.chatclient.getGroupContactManager().getgroupcard("", mChatUserId, new OKCall() {
                    @Override
                    public void ok(final Object o) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (o != null && nickNameMap != null) {
                                    nickNameMap = (HashMap<String, String>) o;
                                    chatAdapter.setNickNameHashMap(nickNameMap);
                                }
                            }
                        });

                    }
                });
        }
    }

    /**
     * Replaces the bound chat id with "0" while this screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (chatManager != null) {
            chatManager.bindOpenChatId("0", mGroupChat);
        }

        MobclickAgent.onPageEnd("PageIMGroup");
        Lite.logger.i(TAG, "onPause--->");
    }

    /**
     * Undoes what onCreate set up: stops audio playback in the adapter, removes the three
     * listeners, unregisters the receiver and clears the stored chat id.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatAdapter != null) {
            chatAdapter.stopPlaySound();
        }
        if (chatManager != null){
            chatManager.removeMessageListener(IMChatActivity.this);
        }
        if(avatarManager != null){
            avatarManager.removeAvatorListener(this);
        }
        if(vcardManager != null){
            vcardManager.removeVCardListener(this);
        }
        if(refashReceiverProcess != null){
            unregisterReceiver(refashReceiverProcess);
        }
        SharedPreferencesUtil.getInstance().setChatId(this,"");
    }

    /**
     * Appends the member count to the title, for example "Group(12)". For groupType 1 one member
     * is subtracted, so 12 members show as 11; a null group shows 0. The title text is read on the
     * calling thread and written on the main thread.
     */
    GroupInfoListener groupInfoListener = new GroupInfoListener() {
        @Override
        public void onGroupInfo(Object o, int groupType) {
            int nubs = 0;
            if (o != null) {
                EMGroup emGroup = (EMGroup) o;
                nubs = emGroup.getMemberCount();
                if(groupType == 1){
                    nubs = nubs - 1;
                }
            }
            final String ustring = userTitle.getText().toString();
            final  int finalNubs = nubs;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userTitle.setText(ustring + "(" + finalNubs + ")");
                }
            });

        }
    };

    /**
     * 摇一摇功能
     */
    ChatAdapter.YaoYiYaoOnClick yaoYiYaoOnClick = new ChatAdapter.YaoYiYaoOnClick() {
        // Adapter callback for shake messages; here it only shows a toast.
        @Override
        public void onClick() {
            ToastUtils.showToast(IMChatActivity.this, "摇一摇开始了");
        }
    };

    /**
     * 红包点击事件操作    1私聊  2群聊
     */
    ChatAdapter.RedOnclickListener redOnclickListener = new ChatAdapter.RedOnclickListener() {
        // Both sides of a red packet are opened the same way, through openRedPacket with this
        // chat's type and id and the current user's icon, name and id. On success the returned
        // message is written to the message cache before the list is redrawn; an error with a null
        // message shows a toast.
        @Override
        public void onRihtOnclickListenter(final ChatMessage chatMessage) {
            chatManager.openRedPacket(IMChatActivity.this, redTypeChat, chatMessage, mChatUserId, icoUrl, name, _userId,  new MessageCallBack<ChatMessage>() {
                @Override
                public void onProgress(int progress, String msgId) {

                }

                @Override
                public void onSuccess(final ChatMessage msg) {
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            chatManager.updateMessageCache(msg ,null);
                            chatAdapter.notifyDataSetChanged();
                            notifyDataRefresh(false,false);
                        }
                    });
                }

                @Override
                public void onError(final ChatMessage msg) {
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            if(msg == null) {
                                ToastUtils.showToast(IMChatActivity.this, "红包信息异常");
                            }
                            chatAdapter.notifyDataSetChanged();
                            notifyDataRefresh(false,false);
                        }
                    });
                }
            });
        }

        @Override
        public void onLeftOnclickListenter(final ChatMessage chatMessage) {
            chatManager.openRedPacket(IMChatActivity.this, redTypeChat, chatMessage, mChatUserId, icoUrl, name, _userId, new MessageCallBack<ChatMessage>() {
                @Override
                public void onProgress(int progress, String msgId) {

                }

                @Override
                public void onSuccess(final ChatMessage msg) {
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            chatManager.updateMessageCache(msg ,null);
                            chatAdapter.notifyDataSetChanged();
                            notifyDataRefresh(false,false);
                        }
                    });

                }

                @Override
                public void onError(final ChatMessage msg) {
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            if(msg == null) {
                                ToastUtils.showToast(IMChatActivity.this, "红包信息异常");
                            }
                            chatAdapter.notifyDataSetChanged();
                            notifyDataRefresh(false,false);
                        }
                    });
                }
            });
        }
    };

    ChatAdapter.IcoOnLongClickListener icoOnLongClickListener = new ChatAdapter.IcoOnLongClickListener() {
        @Override
        public void onLongClick(String name) {
            chatEdit.getText().append("@" + name);
        }
    };

    /**
     * Opens playback for a video message from its local path.
     */
    ChatAdapter.VideoFileOnClick videoFileOnClick = new ChatAdapter.VideoFileOnClick() {
        @Override
        public void onClick(String videoPath) {
            VideoPlaybackActivity.openVideoPlaybackActivity(IMChatActivity.this, 1,videoPath,null, -1);
        }
    };

    /**
     * Finds and wires the views, then installs the input, face, pull-down and push-to-talk
     * handlers. onCreate calls it before any message is loaded, so the list is still empty here.
     */
    public void initChatView() {
        lout_at_msg = (LinearLayout) findViewById(R.id.lout_at_msg);
        lout_at_msg.setOnClickListener(this);
        bt_at_msg = (TextView) findViewById(R.id.bt_at_msg);// 新消息
        bt_at_msg.setOnClickListener(this);
        // The banner shows how many new messages wait, using at_position from the intent.
        if(at_position > 0) {
            lout_at_msg.setVisibility(View.VISIBLE);
            bt_at_msg.setText("新消息" + at_position + "条");
        }
        vidio_relative = (RelativeLayout) findViewById(R.id.vidio_relative);
        red_relative = (RelativeLayout) findViewById(R.id.red_relative);

        changeViedeoFile = (Button) findViewById(R.id.changeViedeoFile);
        changeViedeoFile.setOnClickListener(this);

        redPic = (Button) findViewById(R.id.redPic);
        redPic.setOnClickListener(this);


        // The video button row is shown only when the platform prefix is "1", and the red-packet
        // row only when user function 18 is not 0.
        PlatfromItem _p = PlatfromCompat.data();
        if(_p.getIiprefix().equals("1")) {
            vidio_relative.setVisibility(View.VISIBLE);
        } else {
            vidio_relative.setVisibility(View.GONE);
        }

        //判断是否有红包功能
        if(UserType.getInstance().getUserFunctionType(18)!=0) {
            red_relative.setVisibility(View.VISIBLE);
        } else {
            red_relative.setVisibility(View.GONE);
        }

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
        userTitle = (TextView) findViewById(R.id.chatuser);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        msg_num_receive = (TextView) findViewById(R.id.msg_num_receive);
        showQunData = (RelativeLayout) findViewById(R.id.lookcontact);
        showPersonalData = (RelativeLayout) findViewById(R.id.lookcontact_personal);
        faceLayout = (LinearLayout) findViewById(R.id.face_ll);
        faceLayout.setVisibility(View.GONE);
        faceViewPager = (JazzyViewPager) findViewById(R.id.face_pager);
        imgLayout = (RelativeLayout) findViewById(R.id.img_ll);
        showQunData.setOnClickListener(this);
        showPersonalData.setOnClickListener(this);
        chatListView = (ListView) findViewById(R.id.chat_list_pull);
        chatListView.setOnItemLongClickListener(this);
        chatEdit = (EditText) findViewById(R.id.edit_chat);
        voiceBtn = (Button) findViewById(R.id.voiceBtn);          //语音消息
        voiceBtn.setOnClickListener(this);
        picBtn = (Button) findViewById(R.id.picBtn);              //添加图片
        picBtn.setOnClickListener(this);
        sendBtn = (Button) findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        faceBtn = (Button) findViewById(R.id.faceBtn);
        faceBtn.setOnClickListener(this);
        startSay = (Button) findViewById(R.id.startSay);
        startSay.setOnClickListener(this);
        start_sound_ms = (GifMovieView) findViewById(R.id.start_sound_ms);
        start_sound_ms.setMovieResource(R.drawable.start_sound);
        changePic = (Button) findViewById(R.id.changePic);
        changePic.setOnClickListener(this);
        // 4 is EditorInfo.IME_ACTION_SEND.
        chatEdit.setImeOptions(4);//设置软键盘的回车键为发送键
        // chatEditChange swaps the send and picture buttons, hideFaceLayout closes panels when the
        // input gains focus, and startSay wires push-to-talk.
        chatEditChange();
        hideFaceLayout();
        initPullDown();
        initFaceView();
        initFacePage();
        startSay();
    }

    /**
     * Opens the group member chooser; the pick returns under GROUPMEMBERS.
     */
    public void startGroupMemBers() {
        Intent intent = new Intent(IMChatActivity.this, GroupMembersActivity.class);
        intent.putExtra("groupId", mChatUserId);
        startActivityForResult(intent, GROUPMEMBERS);
    }


    /**
     * Rows holding the video and red-packet buttons, shown or hidden in initChatView.
     */
    RelativeLayout vidio_relative;
    RelativeLayout red_relative;

    // 群聊输入框中输入@时打开群成员选择
    private TextWatcher watcher = new TextWatcher() {
        // Opens the member chooser when "@" is typed in a group chat. It acts only when the text
        // grew or kept its length, so deleting back to an "@" does not reopen it. For texts longer
        // than two characters the "@" must follow a character that is neither a digit nor a
        // letter: "hi @" opens the chooser, "ab@" does not. A lone "@" and any two-character text
        // ending in "@" always open it.
        int beforelenth;
        int changedlenth;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changedlenth = s.length();
            LogUtils.i(TAG, "onTextChanged " + s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforelenth = s.length();
            LogUtils.i(TAG, "beforeTextChanged " + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (changedlenth >= beforelenth) {
                LogUtils.i(TAG, "afterTextChanged " + s);
                String contentText = s.toString();
                if (contentText.length() > 2) {
                    if (contentText.substring(contentText.length() - 1, contentText.length()).equals("@")) {
                        String str2 = contentText.substring(contentText.length() - 2, contentText.length() - 1);
                        boolean isNumber = StringCompat.isNumeric(str2);
                        if (!isNumber && !StringCompat.letter(str2)) {
                            LogUtils.i(TAG, "afterTextChanged @选人");
                            startGroupMemBers();
                        }
                    }
                } else if (contentText.length() == 1) {
                    if (contentText.equals("@")) {
                        LogUtils.i(TAG, "afterTextChanged @选人");
                        startGroupMemBers();
                    }
                } else if (contentText.length() == 2 && contentText.endsWith("@")) {
                    LogUtils.i(TAG, "afterTextChanged @选人");
                    startGroupMemBers();
                }
            }
        }
    };

    /**
     * Shows the send button while the input has text and the picture button when it is empty, and
     * keeps isSend in step.
     */
    public void chatEditChange() {
        chatEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (chatEdit.getText().toString().length() > 0) {
                    isSend = true;
                    if (picBtn.getVisibility() != View.GONE) {
                        picBtn.setVisibility(View.GONE);
                    }
                    if (sendBtn.getVisibility() != View.VISIBLE) {
                        sendBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    isSend = false;
                    if (sendBtn.getVisibility() != View.GONE) {
                        sendBtn.setVisibility(View.GONE);
                    }
                    if (picBtn.getVisibility() != View.VISIBLE) {
                        picBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }


    /**
     * Closes the face and image panels when the input gains focus, so the keyboard and a panel are
     * not shown together.
     */
    public void hideFaceLayout() {
        chatEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (faceLayout.getVisibility() == View.VISIBLE) {
                        faceLayout.setVisibility(View.GONE);
                    }
                    if (imgLayout.getVisibility() == View.VISIBLE) {
                        imgLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Builds five pages of face grids bound to chatEdit, then makes the back key close an open
     * face panel instead of leaving the screen.
     */
    private void initFaceView() {
        params = getWindow().getAttributes();
        List<View> lv = new ArrayList<View>();
        for (int i = 0; i < 5; i++) {
            ShowFaceGridView gridView = ShowFaceGridView.onCreate(IMChatActivity.this).getGridView(i, chatEdit);
            lv.add(gridView);
        }

        FacePageAdeapter adapter_f = new FacePageAdeapter(lv,faceViewPager);
        faceViewPager.setAdapter(adapter_f);

        chatEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Key code 4 is KEYCODE_BACK; the key is consumed only when the face panel is
                // visible.
                if (keyCode == 4 && faceLayout.getVisibility() == View.VISIBLE) {
                    if (params.softInputMode == 4 || faceLayout.getVisibility() == View.VISIBLE) {

                        faceLayout.setVisibility(View.GONE);
                        consumed = true;
                    }
                }
                return consumed;
            }
        });


    }
    /**
     * Opens the face pager at currentPage and links the dot indicator to it; the listener records
     * each selected page in currentPage.
     */
    private void initFacePage(){
        faceViewPager.setCurrentItem(currentPage);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(faceViewPager);
        faceLayout.setVisibility(View.GONE);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    /**
     * Start index of the last history page read from the cache, shared by onCreate and addData.
     */
    private int startPos;
    /**
     * Cached message count read in onCreate; onScroll compares the list size with it.
     */
    private int messageCount;  // 消息总数

    /**
     * Any scroll state change hides the keyboard. When scrolling stops (state 0, idle) and the top
     * row sits at offset 0, the pull-down view starts its top scroll.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Lite.logger.v(TAG, "scrollState:" + scrollState);
            hideKeyboard();
            if (scrollState == 0) {
                View topView = chatListView.getChildAt(chatListView.getFirstVisiblePosition());
                if (topView != null && topView.getTop() == 0) {
                    mmPullDownView.startTopScroll();
                }
            }
        }

        // The bottom test treats the last row as visible: 50 rows, 10 visible and first row 40
        // give 50 - 10 == 40, so the unread badge is hidden and reset. The pull-down flag is set
        // false while the list shows fewer rows than messageCount and true once all are shown. The
        // first child's top offset is saved for notifyDataRefresh.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Lite.logger.v(TAG, "firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount
                    + "  totalItemCount:" + totalItemCount);
            if (firstVisibleItem <= totalItemCount - at_position) {
                lout_at_msg.setVisibility(View.GONE);
            }
            if (mmPullDownView != null) {
                if (chatListView.getCount() < messageCount) {
                    mmPullDownView.setIsCloseTopAllowRefersh(false);
                } else {
                    mmPullDownView.setIsCloseTopAllowRefersh(true);
                }
            }
            if (totalItemCount - visibleItemCount == firstVisibleItem) {
                isScrollBottom = true;
                msg_num_receive.setVisibility(View.GONE);
                msg_num_re = 0;
            } else {
                isScrollBottom = false;
            }
            View firstChild = chatListView.getChildAt(0);
            if (firstChild != null) {
                top = firstChild.getTop();
            }
        }
    };

    /**
     * After a pull, addData prepends older messages. When more than one came back, the adapter is
     * reset and the selection set to count - 1, which keeps the previously first message near the
     * top; otherwise the list returns to row 0 below the pull-down header.
     */
    private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new OnRefreshAdapterDataListener() {
        @Override
        public void refreshData() {
            int onLoadDataCount = addData();
            if (onLoadDataCount > 1) {
                chatListView.setAdapter(chatAdapter);
                chatListView.setSelection(onLoadDataCount - 1);
            } else {
                chatListView.setSelectionFromTop(0, mmPullDownView.getTopViewHeight());
            }
        }
    };

    /**
     * Top test for the pull-down view: true only when a child is found and its top edge is at 0.
     */
    private OnListViewTopListener mOnListViewTopListener = new OnListViewTopListener() {
        @Override
        public boolean getIsListViewToTop() {
            View topListView = chatListView.getChildAt(chatListView.getFirstVisiblePosition());
            return topListView != null && topListView.getTop() == 0;
        }
    };

    /**
     * Bottom test: the last child must end inside the list and the last visible row must be the
     * adapter's last. Any exception, such as no child being laid out yet, counts as not at the
     * bottom.
     */
    private OnListViewBottomListener mOnListViewBottomListener = new OnListViewBottomListener() {
        @Override
        public boolean getIsListViewToBottom() {
            boolean isBottom = false;
            try {
                if (chatListView.getChildAt(chatListView.getChildCount() - 1).getBottom() <= chatListView.getHeight()
                        && chatListView.getLastVisiblePosition() == chatListView.getAdapter().getCount() - 1) {
                    isBottom = true;
                }
            } catch (Exception e) {
            }
            return isBottom;
        }
    };

    /**
     * Transcript mode NORMAL scrolls to new rows only when the list is already at its end. The
     * selection is posted so it runs after the views are attached, when getCount reflects the
     * adapter.
     */
    private void initPullDown() {
        chatListView.setOnScrollListener(mOnScrollListener);
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        chatListView.setKeepScreenOn(true);
        chatListView.post(new Runnable() {
                public void run() {
                    chatListView.setSelection(chatListView.getCount());
                }
            });
        registerForContextMenu(chatListView); // long click popup
        mmPullDownView = (MMPullDownView) findViewById(R.id.chatting_pull_down_view);
        mmPullDownView.setTopViewInitialize(true);
        mmPullDownView.setIsCloseTopAllowRefersh(false);
        mmPullDownView.setHasbottomViewWithoutscroll(false);
        mmPullDownView.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
        mmPullDownView.setOnListViewTopListener(mOnListViewTopListener);
        mmPullDownView.setOnListViewBottomListener(mOnListViewBottomListener);
    }

    private void hideKeyboard() {
        if ((imm != null) && (chatEdit != null)) {
            imm.hideSoftInputFromWindow(chatEdit.getWindowToken(), 0);
        }
    }

    /**
     * 加载更多消息
     */
    private int addData() {
        // Prepends the next older page from the cache and returns how many messages were added, 0
        // when none. With 20 or fewer cached messages everything is already shown. Otherwise
        // endPos = cached - shown is how many older messages remain: 65 cached and 20 shown give
        // endPos 45 and startPos 25, and mLoadDataCount messages are read from there. With 12
        // remaining, startPos is 0 and endPos is passed instead of the page size.
        int messageCount = chatManager.getCacheMessaegCount(mChatUserId, mGroupChat);
        int uiMessageCount = chatAdapter.getCount();// 已经显示的消息个数
        List<ChatMessage> loadList = new ArrayList<ChatMessage>();
        int dataLength = 0;
        if (messageCount <= 20) {// 第一页
            dataLength = 0;
        } else {//滚动刷新
            int endPos = messageCount - uiMessageCount; // 结束位置
            if (endPos <= mLoadDataCount) {//新消息未满一页  endPos为新消息条数
                startPos = 0;//从0开始
            } else {//新消息满一页
                startPos = endPos - mLoadDataCount;
            }
            loadList.clear();
            if (endPos == 0) {
                dataLength = 0;
            }
            if (endPos > 0) {
                if (endPos < mLoadDataCount) {
                    loadList = chatManager.getCacheMessages(mChatUserId, startPos, endPos, mGroupChat);
                } else {
                    loadList = chatManager.getCacheMessages(mChatUserId, startPos, mLoadDataCount, mGroupChat);
                }
                if (loadList != null) {
                    mMessagesList.addAll(0, loadList);
                    // The new page also goes through MessageFileTask, as the first page did in
                    // onCreate.
                    Lite.tasks.postRunnable(new MessageFileTask(loadList));
                    dataLength = loadList.size();
                }
            }
        }
        return dataLength;
    }

    /**
     * Builds the long-press menu for the message at mCurrentPosition: copy, forward, delete and
     * share, plus withdraw for messages this user sent that are not red packets. The string
     * resource ids serve as option keys, so the chosen label maps back to its action through
     * idArray.
     */
    private void showPopChatView(final View view, boolean isCopy, boolean isForward,boolean isDelete, final int x, final int y, final int mCurrentPosition) {
        final ChatMessage chMsg = mMessagesList.get(mCurrentPosition);
        chMsg.getSelfId();
        final ArrayList<Integer> idArray = new ArrayList<Integer>();
        idArray.add(R.string.goodFridendsCopy);
        idArray.add(R.string.goodFridendsForward);
        idArray.add(R.string.goodFridendsDelete);
        idArray.add(R.string.share);
        if(!chMsg.isMT()) {
            if(chMsg.getMsg_type()!= 7) {
                idArray.add(R.string.withdraw);
            }
        }
        // Rows that are not an EmotionTextView lose the copy option.
        if (!isCopy) {
            idArray.remove(Integer.valueOf(R.string.goodFridendsCopy));
        }
        if (!isForward) {
            idArray.remove(Integer.valueOf(R.id.goodFriendsForward));
        }
        if (!isDelete) {
            idArray.remove(Integer.valueOf(R.id.goodFriendsDelete));
        }

        String[] options = new String[idArray.size()];
        int i=0;
        for (int option : idArray) {
            options[i] = getResources().getString(option);
            i++;
        }

        DialogBoxUtils.showListAlert(this, options, new DialogBoxUtils.DialogListCallback() {
            @Override
            public void callbackByList(int index) {
               switch (idArray.get(index)) {
                   case R.string.goodFridendsCopy:
                       ChatMessage copyMsg = mMessagesList.get(mCurrentPosition);
                       copyFromEditText1(copyMsg.getMsg());
                       break;

                   case R.string.goodFridendsForward: //转发
                       // The forward screen receives the whole message along with this chat's id
                       // and display name.
                       Intent intent = new Intent(IMChatActivity.this, SelectContactActivity.class);
                       final ChatMessage forwardMsg = mMessagesList.get(mCurrentPosition);
                       intent.putExtra("object", forwardMsg);
                       intent.putExtra("groupId",mChatUserId);
                       intent.putExtra("roomName",getChatUserName());
                       startActivity(intent);
                       break;

                   case R.string.goodFridendsDelete:
                       ChatMessage deleteTarget = mMessagesList.get(mCurrentPosition);
                       deleteMsg(deleteTarget);
                       break;

                   // Share handles text (type 0), images (1) and voice (3); other types do
                   // nothing.
                   case R.string.share:
                       ChatMessage shareMsg = mMessagesList.get(mCurrentPosition);
                       switch (shareMsg.getMsg_type()) {
                           case 0:
                               showShare(shareMsg.getMsg(), null, null);
                               break;

                           case 1:
                               showShareImag(shareMsg.getMsg(), shareMsg.getFile_path());
                               break;

                           case 3:
                               showShare(shareMsg.getMsg(), null, shareMsg.getFile_path());
                               break;
                       }
                       break;

                   case R.string.withdraw:
                       ChatMessage withdrawMsg = mMessagesList.get(mCurrentPosition);
                       // Withdrawal needs the server id of the message, getSever_Id, as well as
                       // its local id.
                       String msgID = withdrawMsg.getSever_Id();
                       sendWithdrawChatMessage(mCurrentPosition,msgID,chMsg.getMsgId());
                       break;
               }
            }
        });
    }

    /**
     * 分享图片，文字
     *
     * @param text
     * @param imagePath void
     */
    private void showShareImag(String text, String imagePath) {
        // Shares text with an image through the one-key share dialog, and only shows a toast when
        // offline. A missing image file is first rebuilt from its thumbnail. A path without "http"
        // is set as a local image path and any other as an image URL. When the text is empty, a
        // .png or .jpg path sets share type 2 on every platform, and an .mp3 or .amr path is
        // refused with a toast.
        if(!Lite.netWork.isNetworkAvailable()){
            ToastUtils.showToast(IMChatActivity.this,getString(R.string.network_error));
            return;
        }

        if (imagePath != null) {
            File file = new File(imagePath);
            if (!file.exists()) {
                // The thumbnail path comes from getImg; for "/a/b/pic.jpg" it is "/a/b/thumb_pic".
                String imgfilepathThumb = getImg(imagePath);
                Bitmap bitmap = ImageUtils.createImageThumbnail(imgfilepathThumb);
                saveImage(bitmap, imagePath);
            }
        }
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(text);
        oks.setText(text);
        if (imagePath != null) {
            if (StringCompat.isNull(text) && (imagePath.length() > 0)
                    && ((imagePath.endsWith(".png")) || (imagePath.endsWith(".jpg")))) {
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        paramsToShare.setShareType(2);
                    }
                });
            } else if (StringCompat.isNull(text) && (imagePath != null) && (imagePath.length() > 0)
                    && ((imagePath.endsWith(".mp3")) || (imagePath.endsWith(".amr")))) {
                runTost();
                return;
            }
        }

        if ((imagePath != null) && (imagePath.length() > 0) && (imagePath.indexOf("http") == -1)) {
            oks.setImagePath(imagePath);
        } else {
            oks.setImageUrl(imagePath);
        }
        oks.setSite(getString(R.string.iiSchool_easemob_app_name));
        oks.show(this);
    }

    /**
     * Posts the unsupported-audio toast to the main thread.
     */
    private void runTost() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showToast(IMChatActivity.this, "暂不支持音频分享");
            }
        });
    }

    /**
     * Builds the thumbnail path by putting "thumb_" before the file name and dropping the
     * extension: "/data/img/p1.jpg" becomes "/data/img/thumb_p1".
     */
    private String getImg(String imgpathUrl) {
        int index = imgpathUrl.lastIndexOf(".");
        int index2 = imgpathUrl.lastIndexOf("/");
        String filepath_thumb = imgpathUrl.substring(0, index2 + 1) + "thumb_"
                + imgpathUrl.substring(index2 + 1, index);
        Lite.printter.println("最后出现位置--》加上临时  --》" + filepath_thumb);
        Lite.logger.v("filePath: ", "临时文件地址:" + filepath_thumb);
        return filepath_thumb;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to imagePath, creating the file if needed, then
     * recycles the bitmap, so callers must not draw it again. Returns false for a null bitmap or
     * when writing throws.
     */
    public static boolean saveImage(Bitmap _bitmap, String imagePath) {
        boolean saved = false;
        if (_bitmap != null) {
            File _imgFile = new File(imagePath);
            try {
                _imgFile.createNewFile();
                FileOutputStream _out = new FileOutputStream(_imgFile);
                Lite.logger.v("filePath: ", "ImagfilePath:" + _imgFile.getAbsolutePath());
                _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, _out);
                IOUtils.closeQuietly(_out);
                if (!_bitmap.isRecycled()) {
                    _bitmap.recycle();
                }
                Lite.logger.v("filePath: ", "ImagfilePath:" + _imgFile.getAbsolutePath() + "   保存成功");
                saved = true;
            } catch (Exception e) {
                Lite.logger.v("filePath: ", "ImagfilePath:" + _imgFile.getAbsolutePath() + "   保存失败");
            }
        }
        return saved;
    }


    /**
     * Copies content as plain text: through ClipData on API 14 and above, and through the older
     * text ClipboardManager below that.
     */
    private void copyFromEditText1(String content) {
        if (Build.VERSION.SDK_INT >= 14) {
            if (mClipboard == null) {
                mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            }
            ClipData clip = ClipData.newPlainText("simple text", content);
            mClipboard.setPrimaryClip(clip);
        } else if (Build.VERSION.SDK_INT < 14) {
            android.text.ClipboardManager _cbm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            _cbm.setText(content);
        }
    }

    /**
     * 分享语音，文字
     *
     * @param text
     * @param imagePath void
     */
    private void showShare(String text, String imagePath, String soundPath) {
        // Opens the share dialog with text as title and body; an image is attached only when
        // imagePath is non-empty.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(text);
        oks.setTitleUrl("http://www.chatapp.example");
        oks.setText(text);
        if (imagePath != null && imagePath.length() > 0) {
            oks.setImagePath(imagePath);
        }
        oks.setUrl("http://www.chatapp.example");
        oks.setSite(getString(R.string.iiSchool_easemob_app_name));
        oks.setSiteUrl("http://www.chatapp.example");
        oks.show(this);
    }

    /**
     * 聊天语音
     */
    protected void startSay() {
        // Push-to-talk. A press starts recording unless one is already running; the release stops
        // it and sends the file if it is longer than 1000. Returning true for every event keeps
        // ACTION_UP coming to this listener after ACTION_DOWN.
        startSay.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 按下语音录制按钮时
                    case MotionEvent.ACTION_DOWN:
                        try {
                            isPression = true;
                            Lite.logger.i(TAG, "onTouch--->ActionDown");
                            if (SoundPlayerUtils.onCreate(IMChatActivity.this).isRecording() == false) {
                                long touchStartTime =  System.currentTimeMillis();
                                SoundPlayerUtils.onCreate(IMChatActivity.this).startRecording(start_sound_ms);
                                long recordStartTime =  System.currentTimeMillis();
                                long elapsed = recordStartTime - touchStartTime;
                                Lite.logger.e(TAG, elapsed+"");
                                // If starting the recorder blocked for more than 500 ms, the press
                                // is abandoned: recording is stopped, its file deleted, the button
                                // reset and isPression cleared, so the release sends nothing.
                                if(elapsed > 500){
                                    isPression = false;
                                    soundPath = SoundPlayerUtils.onCreate(IMChatActivity.this).stopRecording();
                                    length = SoundPlayerUtils.getInstance().getRecordTime();
                                    startSay.setText(IMChatActivity.this.getString(R.string.print_say));
                                    startSay.setTextColor(Color.parseColor("#444444"));
                                    startSay.setBackgroundResource(R.drawable.im_chat_sound);
                                    start_sound_ms.setVisibility(View.GONE);
                                    File _file3 = new File(soundPath);
                                    if (_file3.exists()) {
                                        _file3.delete();
                                    }
                                    break;
                                }
                                startSay.setText(IMChatActivity.this.getString(R.string.loosen_end));
                                startSay.setTextColor(Color.WHITE);
                                startSay.setBackgroundResource(R.drawable.send_btn_style);
                            }
                        } catch (Exception e) {
                            // A failure while starting is handled the same way as the slow start
                            // above.
                            isPression = false;
                            soundPath = SoundPlayerUtils.onCreate(IMChatActivity.this).stopRecording();
                            length = SoundPlayerUtils.getInstance().getRecordTime();
                            startSay.setText(IMChatActivity.this.getString(R.string.print_say));
                            startSay.setTextColor(Color.parseColor("#444444"));
                            startSay.setBackgroundResource(R.drawable.im_chat_sound);
                            start_sound_ms.setVisibility(View.GONE);
                            File _file3 = new File(soundPath);
                            if (_file3.exists()) {
                                _file3.delete();
                            }
                        }
                        break;
                    // 松开语音录制按钮时
                    case MotionEvent.ACTION_UP:
                        if (isPression) {
                            Lite.logger.i(TAG, "onTouch--->ActionUp");
                            soundPath = SoundPlayerUtils.onCreate(IMChatActivity.this).stopRecording();
                            length = SoundPlayerUtils.getInstance().getRecordTime();
                            startSay.setText(IMChatActivity.this.getString(R.string.print_say));
                            startSay.setTextColor(Color.parseColor("#444444"));
                            startSay.setBackgroundResource(R.drawable.im_chat_sound);
                            start_sound_ms.setVisibility(View.GONE);
                            // Recordings of 1000 or less are discarded with a toast and their file
                            // deleted; a length of 800, for example, never reaches
                            // sendVoiceMessage.
                            if (length > 1000) {
                                sendVoiceMessage(soundPath,length);
                            } else {
                                ToastUtils.showToast(IMChatActivity.this,IMChatActivity.this.getString(R.string.sound_recording_short));
                                File _file = new File(soundPath);
                                if (_file.exists()) {
                                    _file.delete();
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Path and length of the last recording, set whenever recording stops.
     */
    private String soundPath;
    private long length;


    /**
     * Prepares one image and sends it. The picture is compressed, using the rotation read from the
     * file, into the thumbnail cache dir as uuid + ".jpg"; PNG is kept for a png extension in any
     * letter case, such as "IMG.Png". For a camera photo (isURI false) the compressed JPEG is also
     * copied back over the original path. A thumbnail and a "copy" backup are then written and
     * sendImageMessage is called.
     */
    public void operatorImg(boolean isURI, String path) {
        final String uuid = ImageUtils.getMyUUID();
        try {
            final String diskPath = CommonTool.getThumbDiskCacheDir(this);
            if (diskPath != null) {
                final String imgPath = diskPath + uuid + ".jpg";
                boolean isOk = false;
                try {
                    if (isURI) {
                        int degree = ImageUtils.readPictureDegree(path);
                        if (path.substring(path.lastIndexOf(".") + 1).toUpperCase(Locale.US).equals("PNG")) {
                            isOk = ImageUtils.saveAndCompressionImage(Bitmap.CompressFormat.PNG, path, imgPath, degree);
                        } else {
                            isOk = ImageUtils.saveAndCompressionImage(Bitmap.CompressFormat.JPEG, path, imgPath, degree);
                        }
                    } else {
                        int degree = ImageUtils.readPictureDegree(path);
                        isOk = ImageUtils.saveAndCompressionImage(Bitmap.CompressFormat.JPEG, path, imgPath, degree);
                        if(isOk){
                            ImageUtils.copyFile(imgPath,path);
                        }
                        Lite.logger.i(TAG, "拍摄的照片"+path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isOk) {
                    final Bitmap bp = ImageUtils.createImageThumbnail(imgPath);
                    final String imgPath_thumb = ImageUtils.getThumbnailImagePath(imgPath);
                    ImageUtils.saveMyBitmap(imgPath_thumb, bp);

                    final String _copyName = imgPath + "copy";
                    File fileimpPath = new File(imgPath);
                    if(fileimpPath.exists()){
                        ImageUtils.copyFile(imgPath,_copyName);
                    }

                    final String imgPathArg = imgPath;
                    final String copyNameArg = _copyName;
                    sendImageMessage(uuid, imgPathArg, copyNameArg);
                } else {
                    // Failures cannot show a toast here because this may run off the main thread,
                    // so handler gets what 3 for a failed compression and what 4 when no cache dir
                    // exists.
                    final Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            } else {
                final Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a recording as type 3 with its local path and length. Nothing is sent or added to the
     * list unless the path is set and the length is at least 1000.
     */
    public void sendVoiceMessage(String soundPath, long soundLength) {
        sendIMAcquisition();
        String msgid = IDUtil.nextID();
        final ChatMessage _msg = new ChatMessage();
        _msg.setMsg_type(3);   //3  声音
        _msg.setIsMT(false);             //是否是接收到的消息
        _msg.setFromId(mChatUserId);        //接收者信息id
        _msg.setMsg("");      //赋值
        _msg.setMsgId(msgid);
        _msg.setIsRoom(mGroupChat);
        _msg.setFile_path(soundPath);// 本地存储路径
        _msg.setFileLength(soundLength);
        if(!StringCompat.isNull(soundPath) && soundLength >= 1000) {
            _msg.setMark(0);
            chatManager.sendChatMessageVoice(_msg, new MessageCallBack<ChatMessage>() {
                @Override
                public void onProgress(int progress, String msgId) {
                    Message _msg = handler.obtainMessage(SEND_MESSAGE_PROGRESS);
                    _msg.arg1 = progress;
                    _msg.obj = msgId;
                    handler.sendMessage(_msg);
                }

                @Override
                public void onSuccess(final ChatMessage msg) {
                    SharedPreferencesUtil.getInstance().addChatNetType(IMChatActivity.this, "AudioType");// 统计语音消息
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            int _msgIndex = mMessagesList.indexOf(msg);
                            if (_msgIndex != -1) {
                                mMessagesList.set(_msgIndex, msg);
                                chatAdapter.notifyDataSetChanged();
                                notifyDataRefresh(false,false);
                            }
                        }
                    });
                }

                @Override
                public void onError(final ChatMessage msg) {
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            int _msgIndex = mMessagesList.indexOf(msg);
                            if (_msgIndex != -1) {
                                mMessagesList.set(_msgIndex, msg);
                                chatAdapter.notifyDataSetChanged();
                                notifyDataRefresh(false,false);
                            }
                        }
                    });
                }
            }, false);
            mMessagesList.add(_msg);
            chatAdapter.notifyDataSetChanged();
            notifyDataRefresh(false, false);
            chatListView.setSelection(mMessagesList.size());
        }
    }


    // 刷新消息
    public void notifyDataRefresh(boolean isDelete,boolean isWinds) {
        // Decides whether the list follows new rows. When the user has scrolled up and the newest
        // message was received, the old position is restored from firstVisibleItemPos and top, and
        // the unread badge shows msg_num_re, which grows by one unless isWinds is true. Otherwise
        // the list moves to its end. Both scrolls are posted to handler, so they run after the
        // current call returns. isDelete true only restores the position.
        final int firstVisibleItemPos = chatListView.getFirstVisiblePosition();
        if (!isDelete) {
            if (!isScrollBottom && mMessagesList.get(mMessagesList.size() - 1).isMT()) { //有新消息
                handler.post(new Runnable() {            //异步更新
                    @Override
                    public void run() {
                        chatListView.setSelectionFromTop(firstVisibleItemPos, top);
                    }
                });
                if(!isWinds){
                    msg_num_re ++;
                }
                if(msg_num_re == 0) {
                    msg_num_receive.setVisibility(View.GONE);
                }
                msg_num_receive.setVisibility(View.VISIBLE);
                msg_num_receive.setText("" + msg_num_re);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        chatListView.setSelection(mMessagesList.size());
                        chatListView.setSelection(chatListView.getBottom());
                    }
                });
            }
        } else {  // 删除刷新
            chatListView.setSelectionFromTop(firstVisibleItemPos, top);
        }
    }

    /**
     * 删除消息回调
     */
    private final MessageCallBack<ChatMessage> mDelMessageCallBack = new MessageCallBack<ChatMessage>() {
        // Shared by deleteMsg. On success the message is removed with remove(Object), which
        // depends on ChatMessage equality, and the list is redrawn; on failure a toast is shown
        // and the list is left as it was.
        @Override
        public void onProgress(int progress, String msgId) {
        }

        @Override
        public void onSuccess(final ChatMessage msg) {

            runOnUiThread(new Thread() {
                @Override
                public void run() {
                    mMessagesList.remove(msg);
                    chatAdapter.notifyDataSetChanged();
                    notifyDataRefresh(false,false);
                }
            });
        }

        @Override
        public void onError(ChatMessage msg) {
            runOnUiThread(new Thread() {
                @Override
                public void run() {
                    ToastUtils.showToast(IMChatActivity.this, getString(R.string.delete_failed));
                }
            });
        }
    };

    // 删除消息
    public void deleteMsg(ChatMessage m) {
        // Deletes from storage through chatManager; the entry leaves mMessagesList only in
        // mDelMessageCallBack.onSuccess.
        chatManager.deleteMessage(m, true, mDelMessageCallBack);
    }


    // 底部按钮点击后弹出窗口
    private void showWindows() {
        // Toggles the bottom panel chosen by whichDisplay, keeping at most one of the record
        // button, face panel and image panel visible. Focus is cleared first so a later tap on the
        // input gains focus again, which lets hideFaceLayout close the panels. Closing the face or
        // image panel opens the keyboard and returns without refreshing; every other path
        // refreshes with isWinds true, so the unread count stays as it is.
        chatEdit.clearFocus();
        switch (whichDisplay) {
            case 1: // 左边的按钮（语音本文切换）
                if (startSay.getVisibility() == View.VISIBLE) {
                    startSay.setVisibility(View.GONE);
                    if (chatEdit.getVisibility() != View.VISIBLE) {
                        chatEdit.setVisibility(View.VISIBLE);
                    }
                    showKeyboard();
                } else {
                    startSay.setVisibility(View.VISIBLE);
                    if (chatEdit.getVisibility() != View.GONE) {
                        chatEdit.setVisibility(View.GONE);
                    }
                    faceLayout.setVisibility(View.GONE);
                    imgLayout.setVisibility(View.GONE);
                    hideKeyboard();
                }

                break;



            case 2: // 表情

                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    showKeyboard();
                    return;
                } else {
                    hideKeyboard();
                    faceLayout.setVisibility(View.VISIBLE);
                    imgLayout.setVisibility(View.GONE);
                    startSay.setVisibility(View.GONE);
                    if (chatEdit.getVisibility() != View.VISIBLE) {
                        chatEdit.setVisibility(View.VISIBLE);
                    }
                }

                break;



            case 3:

                if (imgLayout.getVisibility() == View.VISIBLE) {
                    imgLayout.setVisibility(View.GONE);
                    if (chatEdit.getVisibility() != View.VISIBLE) {
                        chatEdit.setVisibility(View.VISIBLE);
                    }
                    showKeyboard();
                    return;
                } else {
                    imgLayout.setVisibility(View.VISIBLE);
                    faceLayout.setVisibility(View.GONE);
                    startSay.setVisibility(View.GONE);
                    if (chatEdit.getVisibility() != View.VISIBLE) {
                        chatEdit.setVisibility(View.VISIBLE);
                    }
                    hideKeyboard();
                }

                break;

            default:
                break;
        }
        chatAdapter.notifyDataSetChanged();
        notifyDataRefresh(false, true);
    }

    // 打开键盘
    private void showKeyboard() {
        if ((imm != null) && (chatEdit != null)) {
            imm.showSoftInput(chatEdit, 0);
        }
    }


    /**
     * what code for upload progress, kept apart from the codes 0 to 5; arg1 carries the progress
     * and obj the message id.
     */
    private final int SEND_MESSAGE_PROGRESS = 1000;
    /**
     * Created with the activity on the main thread, so messages sent from background send
     * callbacks and from operatorImg are handled there. Cases 3 and 4 are the image failures
     * posted by operatorImg, and SEND_MESSAGE_PROGRESS updates the progress the adapter shows for
     * a message id.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Lite.logger.d("ting", "处理成功下载的图片");
                    ChatMessage imgMsg = (ChatMessage) msg.obj;
                    mMessagesList.add(imgMsg);
                    chatAdapter.notifyDataSetChanged();
                    notifyDataRefresh(false, false);
                    break;
                case 1:
                    Lite.logger.d("ting", "处理正在下载的图片");
                    ChatMessage downloadingMsg = (ChatMessage) msg.obj;
                    mMessagesList.add(downloadingMsg);
                    chatAdapter.notifyDataSetChanged();
                    notifyDataRefresh(false, false);
                    break;
                case 2: //data image
                    ImgMessage obj = (ImgMessage) msg.obj;
                    if (null != obj) {
                        String imgPath = obj.filePath;
                        sendImageMessage(obj.uuid, imgPath,obj.filePathCopy);
                    }
                    break;
                case 3:
                    Toast.makeText(IMChatActivity.this, getString(R.string.get_image_failed), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    ToastUtils.showToast(IMChatActivity.this,getString(R.string.get_image_failed));
                    break;
                case 5:
                    chatAdapter.notifyDataSetChanged();
                    notifyDataRefresh(false, false);
                    break;
                case SEND_MESSAGE_PROGRESS:
                    if ((chatAdapter != null) && (msg.obj != null)) {
                        chatAdapter.updateProgress(msg.obj.toString(), msg.arg1);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Carries an image path, its uuid and its backup copy path for handler message 2, which passes
     * them to sendImageMessage.
     */
    class ImgMessage {
        public String filePath;
        public String uuid;
        public String filePathCopy;

        public ImgMessage(String filePath, String uuid,String _filePathCopy) {
            this.filePath = filePath;
            this.uuid = uuid;
            this.filePathCopy = _filePathCopy;
        }
    }

    /**
     * Sends an image file as type 1 with a fresh id from IDUtil.nextID. It may run off the main
     * thread, as from the CHOOSE_PIC task, so the list add and every callback update are posted
     * with runOnUiThread. After success, the "copy" backup written by operatorImg is renamed back
     * when the original file is gone, or deleted when the original still exists.
     */
    public void sendImageMessage(final String msgidthem, final String filePath,final String filePathCopy) {
        sendIMAcquisition();
        if (StringCompat.isNull(msgidthem)) {
            IDUtil.nextID();
        }
        final String msgid = IDUtil.nextID();
        final ChatMessage _msg = new ChatMessage();
        _msg.setMsg_type(1);   //1  图片
        _msg.setIsMT(false);             //是否是接收到的消息
        _msg.setFromId(mChatUserId);        //接收者信息id
        _msg.setMsg("");      //赋值
        _msg.setMsgId(msgid);
        _msg.setIsRoom(mGroupChat);
        _msg.setFile_path(filePath);
        chatManager.sendChatMessageImage(_msg, new MessageCallBack<ChatMessage>() {
            @Override
            public void onProgress(final int progress,final String msgId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatAdapter != null)
                            chatAdapter.updateProgress(msgId, progress);
                    }
                });
            }

            @Override
            public void onSuccess(final ChatMessage msg) {
                SharedPreferencesUtil.getInstance().addChatNetType(IMChatActivity.this, "ImgTYpe");// 统计图片
                if(filePathCopy != null){
                    File filefilePath = new File(filePath);
                    File filetimefilePath = new File(filePathCopy);
                    if(!filefilePath.exists()){
                        if(filetimefilePath.exists()){
                            filetimefilePath.renameTo(filefilePath);
                        }
                    }else{
                        if(filetimefilePath.exists()){
                            filetimefilePath.delete();
                        }
                    }
                }
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        int _msgIndex = mMessagesList.indexOf(msg);
                        if (_msgIndex != -1) {
                            mMessagesList.set(_msgIndex, msg);
                            chatAdapter.notifyDataSetChanged();
                            notifyDataRefresh(false, false);
                        }
                    }
                });
            }

            @Override
            public void onError(final ChatMessage msg) {
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        int _msgIndex = mMessagesList.indexOf(msg);
                        if (_msgIndex != -1) {
                            mMessagesList.set(_msgIndex, msg);
                            chatAdapter.notifyDataSetChanged();
                            notifyDataRefresh(false, false);
                        }
                    }
                });
            }
        },false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessagesList.add(_msg);
                chatAdapter.notifyDataSetChanged();
                notifyDataRefresh(false, false);
                chatListView.setSelection(mMessagesList.size());
            }
        });
    }


    /**
     * 发送红包消息
     */
    public void sendRedMessage() {
        // Sends a type 7 red-packet message built from redIntent, the data the red-packet screen
        // returned; offline it only shows a toast and nothing is added to the list.
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(IMChatActivity.this, "请确保网络畅通");
        } else {
            final String msgid = IDUtil.nextID();
            final ChatMessage _msg = new ChatMessage();
            _msg.setMsg_type(7);   //7  红包
            _msg.setIsMT(false);             //是否是接收到的消息
            _msg.setFromId(mChatUserId);        //接收者信息id
            _msg.setMsg("红包msg");      //赋值
            _msg.setMsgId(msgid);
            _msg.setIsRoom(mGroupChat);
            chatManager.sendChatMessageRed(_msg,redIntent, new MessageCallBack<ChatMessage>() {
                @Override
                public void onProgress(int progress, String msgId) {
                    Message _msg = handler.obtainMessage(SEND_MESSAGE_PROGRESS);
                    _msg.obj = msgId;
                    _msg.arg1 = progress;
                    handler.sendMessage(_msg);
                }

                @Override
                public void onSuccess(final ChatMessage msg) {
                    Lite.logger.v(TAG, "红包发送成功了。。。快刷新界面");
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            int _msgIndex = mMessagesList.indexOf(msg);
                            if (_msgIndex != -1) {
                                mMessagesList.set(_msgIndex, msg);
                                chatAdapter.notifyDataSetChanged();
                                notifyDataRefresh(false, false);
                            }
                        }
                    });
                }

                @Override
                public void onError(final ChatMessage msg) {
                    Lite.logger.v(TAG, "红包发送失败。。。快刷新界面");
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            int _msgIndex = mMessagesList.indexOf(msg);
                            if (_msgIndex != -1) {
                                mMessagesList.set(_msgIndex, msg);
                                chatAdapter.notifyDataSetChanged();
                                notifyDataRefresh(false, false);
                            }
                        }
                    });
                }
            },false);
            mMessagesList.add(_msg);
            chatAdapter.notifyDataSetChanged();
            notifyDataRefresh(false, false);
            chatListView.setSelection(mMessagesList.size());
        }
    }



    /**
     * Avatar changes redraw the list. The null check covers calls that arrive between the listener
     * being added and the adapter being created in onCreate.
     */
    @Override
    public void onChangeAvator(final VCard vCard) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                    notifyDataRefresh(false, false);
                }
            }
        });
    }

    /**
     * Runs when group info has loaded: for each member who is not a friend, that member's card is
     * loaded from the network by sid on its own background task. Friends are skipped.
     */
    private OnLoadListener mGroupLoadLisener = new OnLoadListener() {

        @Override
        public void onLoadEnd(Class _class) {
            if(mChatUserId != null && LiteChat.chatclient != null){
                List<Contact> groupContactList = LiteChat.chatclient.getGroupContactManager().getGroupMemberContacts(mChatUserId, true);
                if(groupContactList != null) {
                    final VCardManger<VCard> _vCardManager = LiteChat.chatclient.getVCardManager();
                    if(_vCardManager != null){
                        final ContactManager<Contact,NewFriend> _cm = LiteChat.chatclient.getContactManager();
                        for(Contact  _ct : groupContactList){
                            boolean isFriend = _cm.isFriendContact(_ct.getChatUserid());
                            if(!isFriend){
                                final Contact _get = _ct;
                                Lite.tasks.postRunnable(new Runnable(){
                                    @Override
                                    public void run(){
                                        _vCardManager.loadNetVCard(_get.getSid());
                                    }
                                });
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Closes this screen when the refashDta broadcast arrives; a null intent or any other action
     * is ignored.
     */
    public class RefashReceiverProcess extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || !intent.getAction().equals(refashDta)) {
                return;
            }
            finish();
            Lite.logger.i(TAG, "刷新聊天界面");
        }

    }

    /**
     * Tap reported by ChatAdapter for a message; the handler given in onCreate resends that
     * message by type.
     */
    public interface OnClickInter {
        void onClick(ChatMessage chatMessage, View v);
    }

}
