/*
 * Binds a list of ChatMessage objects to recycled rows of the chatting_item_msg_text layout, which
 * holds both a left and a right variant of every message view. isMT rows use the left views and
 * all others the right. getView points the ViewHolder at one side through getLeftHolder or
 * getRightHolder, picks the visible sub-layout by msg_type in showView, fills the content for that
 * type, and then applies the send state in bindViewState. Display names come from nameMap and
 * nickNam and avatars from mAvatorFiles; notifyDataSetChanged refreshes both maps from the chat
 * client's managers before redrawing. Missing image thumbnails are fetched in the background and
 * saved to disk, and a delayed refresh on mHandler then redraws the list.
 */
package com.calvetro.iischool.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.util.DateUtils;
import com.welridex.core.Lite;
import com.welridex.core.chat.FileFormat;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.ChatMessage;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.RedBeanMessage;
import com.welridex.model.chat.entity.RedBeanMessageUtli;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.chat.entity.VideoEntity;
import com.welridex.model.chat.entity.VideoFileEntityUtile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.IntentCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.LoginData;
import com.calvetro.iischool.db.SetData;
import com.calvetro.iischool.ui.IMChatActivity;
import com.calvetro.iischool.ui.UserDetailAct_New;
import com.calvetro.iischool.ui.WebviewActivty;
import com.calvetro.iischool.view.EmotionTextView;
import com.calvetro.iischool.view.ShadeView;
import com.calvetro.im.model.WebviewModel;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.SoundPlayerUtils;
import com.calvetro.im.widgets.SoundView;
import com.calvetro.phonegap.SubjectResourceActivity;
import com.calvetro.phonegap.likework.MyResourceDetailsActivity;
import com.calvetro.phonegap.likework.WorkTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * The adapter keeps the caller's list itself, so callers add messages to that list and then call
 * notifyDataSetChanged; getCount and getView always read its current size and contents.
 */
public class ChatAdapter extends SCAdapter {

    /**
     * Maps a message id to the ProgressBar bound for its row, so updateProgress can move the bar
     * without a full redraw. Image and video rows add entries, and bindViewState removes them when
     * it sees state 1 or 2.
     */
    private HashMap<String, ProgressBar> progressBarMap = new HashMap<String, ProgressBar>();
    AvatarManager<VCard> mAvatorManaer = null;
    /**
     * Maps a chat user id to an avatar location. It is merged from the avatar manager in the
     * constructor and on every notifyDataSetChanged; putAll only adds or replaces, so entries are
     * never dropped.
     */
    HashMap<String, String> mAvatorFiles = new HashMap<String, String>();
    Contact currentContact = null;
    /**
     * Maps a chat user id to a contact name, filled from ContactManager, or from the user's VCard
     * for the own id. Like mAvatorFiles it is only added to, never cleared.
     */
    Map<String, String> nameMap = new HashMap<>();
    /**
     * Chooses the group-chat paths in the constructor, notifyDataSetChanged and setupLeftViews.
     */
    private boolean mGroupChat = false;
    /**
     * Bound to the looper of the thread that creates the adapter, so updateRunnable runs on that
     * thread even when the background thumbnail task posts it.
     */
    Handler mHandler = new Handler();
    String TAG = "ChatAdapter";
    /**
     * Chat text size taken from the user's font setting. It stays 0 when no setting applies, and
     * getView only calls setTextSize for values above 0.
     */
    float textSize = 0;
    /**
     * 昵称hashmap userId昵称
     */
    HashMap<String, String> nickNam = new HashMap<String, String>();

    /**
     * reDownloadImage posts this with a one second delay after saving a thumbnail, and removes any
     * pending copy first. Several saves finishing within that second therefore cause a single
     * redraw.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };
    /**
     * Holder of the row whose voice clip was started last. Starting a new clip stops this one
     * first, so only one clip started from this adapter plays at a time.
     */
    private ViewHolder mAudioHolder = null;
    String userId;
    RedOnclickListener redOnclickListener;
    IcoOnLongClickListener onLongClickListener;
    VideoFileOnClick videoFileOnClick;
    YaoYiYaoOnClick yaoYiYaoOnClick;


    /**
     * Receives taps on the tv_chatcontent_red view: onRihtOnclickListenter for right rows (own
     * messages) and onLeftOnclickListenter for left rows, each with the tapped message.
     */
    public interface RedOnclickListener {
        void onRihtOnclickListenter(ChatMessage bean);

        void onLeftOnclickListenter(ChatMessage bean);
    }

    /**
     * Gets the contact's name when a sender's avatar is long-pressed in a group chat; that long
     * press is consumed.
     */
    public interface IcoOnLongClickListener {
        void onLongClick(String name);
    }

    /**
     * Gets the message's file_path when the video-file view of a row on either side is tapped.
     */
    public interface VideoFileOnClick {
        void onClick(String filepath);
    }

    /**
     * Called with no arguments when the yaoyiyao_view of a row on either side is tapped.
     */
    public interface YaoYiYaoOnClick {
        void onClick();
    }


    //type image min width
    int imageMinWidth;
    /**
     * This field and imageMinWidth are read from chat_img_height and chat_img_width in the
     * constructor, in pixels as getDimension returns them, and the int cast drops any fraction.
     */
    int imageMinHeight;

    /**
     * This is the caller's list, not a copy. getView, the click handlers and MyOnClickListener all
     * index into it when they run, not when the row was drawn.
     */
    private List<ChatMessage> listMsg;
    private Context context;
    /**
     * Turns a stored image path into its thumbnail path; the same path is decoded for display and
     * is the target file of reDownloadImage.
     */
    FileFormat mFileFormat;
    /**
     * Handles taps on the failed-send button issucRight and receives the message and the tapped
     * view.
     */
    private IMChatActivity.OnClickInter childClickListener;

    ImageLoader imageloader;
    DisplayImageOptions options;
    /**
     * Placeholder picture for image rows that have no path or no thumbnail on disk yet. It is
     * loaded once, synchronously, in the constructor.
     */
    Bitmap imageBitmap;

    ContactManager<Contact, NewFriend> _contactManager;
    ChatManager<ChatMessage> _chatManager;

    /**
     * Reads the font setting, gets the chat client's managers, and preloads avatar locations and
     * names so the first getView pass can use them. With an empty list no names are loaded here; a
     * later notifyDataSetChanged adds them once messages exist.
     */
    public ChatAdapter(Activity context, String userId, List<ChatMessage> listMsg,
                       boolean groupChat, IMChatActivity.OnClickInter childClickListener, RedOnclickListener redOnclickListener
            , IcoOnLongClickListener onLongClickListener, VideoFileOnClick videoFileOnClick, YaoYiYaoOnClick yaoYiYaoOnClick) {
        super(context, listMsg.size());
        this.userId = userId;
        this.redOnclickListener = redOnclickListener;
        this.onLongClickListener = onLongClickListener;
        this.videoFileOnClick = videoFileOnClick;
        this.yaoYiYaoOnClick = yaoYiYaoOnClick;
        Resources _res = context.getResources();
        this.imageMinWidth = (int) _res.getDimension(R.dimen.chat_img_width);
        this.imageMinHeight = (int) _res.getDimension(R.dimen.chat_img_height);
        this.listMsg = listMsg;
        this.mGroupChat = groupChat;
        this.mActivity = context;
        this.context = context;

		/*
         * 字体大小:小1 中2 大3
		 */
        int fontsizeIndex = SetData.getInstance(context).getIntegerValue(context, "sysfontsize");
        // Index 1, 2 or 3 picks a size string, and 0 or below skips the lookup. For any other
        // positive value Resid stays 0, getString throws, the catch logs the error and textSize
        // stays 0.
        if (fontsizeIndex > 0) {
            int Resid = 0;
            switch (fontsizeIndex) {
                case 1:// 小
                    Resid = R.string.activity_chatS_textsize;
                    break;
                case 2:// 中
                    Resid = R.string.activity_chatM_textsize;
                    break;
                case 3:// 大
                    Resid = R.string.activity_chatB_textsize;
                    break;
                default:
                    break;
            }
            try {
                // The size is stored as a string resource and parsed. A value of "18" gives 18.0f,
                // which getView passes to setTextSize in its default sp unit.
                textSize = Float.parseFloat(context.getString(Resid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The chat client is reached through the static LiteChat.chatclient, so it must be set up
        // before the adapter is built.
        mFileFormat = LiteChat.chatclient.getFileFormat();
        this.childClickListener = childClickListener;
        // The shared ImageLoader must already be initialised, because loadImageSync below throws
        // otherwise.
        imageloader = ImageLoader.getInstance();
        this.options = getOptions();
        this.imageBitmap = imageloader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.pic_icon));
        mAvatorManaer = LiteChat.chatclient.getAvatorManager();
        // May return null, which the check before putAll allows for.
        Map<String, String> _copy = mAvatorManaer.loadAvatorUriMap();
        VCardManger<VCard> vmanger = LiteChat.chatclient.getVCardManager();
        VCard _userVCard = vmanger.getUserVCard();
        if (_copy != null) {
            mAvatorFiles.putAll(_copy);
        }

        _contactManager = LiteChat.chatclient.getContactManager();
        _chatManager = LiteChat.chatclient.getChatManger();

        // Group chat: the own name is stored under the first message's selfId, plus the name of
        // every distinct sender in the list that ContactManager knows.
        if (groupChat) {
            if (listMsg.size() > 0) {
                ChatMessage _curMsg = listMsg.get(0);
                // The contact entry is used first. Without one, the user's VCard getUna value is
                // stored under selfId, and if there is no VCard either the own id gets no name.
                Contact _my = _contactManager.getContact(_curMsg.getSelfId());
                if (_my != null) {
                    nameMap.put(_my.getChatUserid(), _my.getName());
                } else {
                    if (_userVCard != null) {
                        nameMap.put(_curMsg.getSelfId(), _userVCard.getUna());
                    }
                }

                // Used as a set, so repeated ids collapse. Messages from A, A and B cost two
                // contact lookups instead of three.
                Map<String, String> fromIds = new HashMap<>();
                for (ChatMessage _msg : listMsg) {
                    fromIds.put(_msg.getFromId(), _msg.getFromId());
                }

                for (String _chatId : fromIds.values()) {
                    Contact _from = _contactManager.getContact(_chatId);
                    if (_from != null) {
                        nameMap.put(_from.getChatUserid(), _from.getName());
                    }
                }
            }


        } else {
            // Single chat: only the first message's selfId and fromId are looked up; senders of
            // later messages are not.
            if (listMsg.size() > 0) {
                ChatMessage _curMsg = listMsg.get(0);
                Contact _my = _contactManager.getContact(_curMsg.getSelfId());
                Contact _from = _contactManager.getContact(_curMsg.getFromId());
                if (_my != null) {
                    nameMap.put(_my.getChatUserid(), _my.getName());
                } else {
                    if (_userVCard != null) {
                        nameMap.put(_curMsg.getSelfId(), _userVCard.getUna());
                    }
                }

                if (_from != null) {
                    nameMap.put(_from.getChatUserid(), _from.getName());
                }
            }

        }
    }

    /**
     * Used for avatars and video previews. An empty URI shows no image, a failed load shows
     * icon_default, and images are cached in memory and on disk so scrolling back does not fetch
     * them again.
     */
    private DisplayImageOptions getOptions() {
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(null); // uri为空的时候，显示的图片
        optbuilder.showImageOnFail(R.drawable.icon_default); // 加载失败时显示的图片
        optbuilder.cacheInMemory(true);
        optbuilder.cacheOnDisk(true);
        return optbuilder.build();
    }

    /**
     * 昵称
     *
     * @param nickNam
     */
    public void setNickNameHashMap(HashMap<String, String> nickNam) {
        // Stores the given map itself, not a copy, and redraws, after which getNictName prefers
        // its entries. The map must not be null, because getNictName calls get on it for every
        // named row.
        this.nickNam = nickNam;
        notifyDataSetChanged();
    }

    /**
     * Refreshes avatar locations and names before the base class redraws, so contacts and avatars
     * loaded since the last pass show up. It repeats the constructor's lookups on every call,
     * including one ContactManager call per distinct sender in a group chat.
     */
    @Override
    public void notifyDataSetChanged() {
        if (this.mAvatorManaer != null) {
            Map<String, String> _copy = mAvatorManaer.loadAvatorUriMap();
            if (_copy != null) {
                mAvatorFiles.putAll(_copy);
            }
        }

        VCardManger<VCard> _vcardManager = LiteChat.chatclient.getVCardManager();
        VCard _userVCard = _vcardManager.getUserVCard();

        if (mGroupChat) {
            if (listMsg.size() > 0) {
                ChatMessage _curMsg = listMsg.get(0);
                Contact _my = _contactManager.getContact(_curMsg.getSelfId());
                if (_my != null) {
                    nameMap.put(_my.getChatUserid(), _my.getName());
                } else {
                    if (_userVCard != null) {
                        nameMap.put(_curMsg.getSelfId(), _userVCard.getUna());
                    }
                }

                Map<String, String> fromIds = new HashMap<>();
                for (ChatMessage _msg : listMsg) {
                    fromIds.put(_msg.getFromId(), _msg.getFromId());
                }

                Collection<String> _copyIds = fromIds.values();

                for (String _chatId : _copyIds) {
                    Contact _from = _contactManager.getContact(_chatId);
                    if (_from != null) {
                        nameMap.put(_from.getChatUserid(), _from.getName());
                    }
                }
            }

        } else {
            if (listMsg.size() > 0) {
                ChatMessage _curMsg = listMsg.get(0);
                Contact _my = _contactManager.getContact(_curMsg.getSelfId());
                Contact _from = _contactManager.getContact(_curMsg.getFromId());
                if (_my != null) {
                    nameMap.put(_my.getChatUserid(), _my.getName());
                } else {
                    if (_userVCard != null) {
                        nameMap.put(_curMsg.getSelfId(), _userVCard.getUna());
                    }
                }

                if (_from != null) {
                    nameMap.put(_from.getChatUserid(), _from.getName());
                }
            }

        }
        // Runs last, so rows are rebuilt only after both maps are current.
        super.notifyDataSetChanged();
    }

    /**
     * Sets the bar registered for msgid. Nothing happens when no bar is registered, for example
     * before the row was first drawn or after state 1 or 2 removed the entry.
     */
    public void updateProgress(String msgid, int progress) {
        ProgressBar progressbar = progressBarMap.get(msgid);
        if (progressbar != null) {
            progressbar.setProgress(progress);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return listMsg == null ? 0 : listMsg.size();
    }

    /**
     * Opens the user detail screen in mode 0 for a friend and mode 1 otherwise. Friendship is
     * checked through IMChatActivity.INSTANCE, which must be set when the avatar is tapped.
     */
    public void openUserDetailWindow(Contact user, Activity activity) {
        NewFriend newFriend = new NewFriend(user);
        boolean isFriend = IMChatActivity.INSTANCE.contactManager.isFriendContact(user.getChatUserid());//是否是好友
        Intent intent = null;
        if (isFriend) {
            intent = UserDetailAct_New.buildIntent(activity, 0, newFriend, user);
        } else {
            intent = UserDetailAct_New.buildIntent(activity, 1, newFriend, user);
        }
        // Started from mActivity; the activity argument is only passed to buildIntent.
        mActivity.startActivity(intent);

    }

    /**
     * Rows are recycled, so every call first points the holder at the chosen side's views and then
     * resets visibility, text and listeners that an earlier message on the row may have left. The
     * group contact looked up next is used only by left rows in group chats.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chatting_item_msg_text, parent,
                    false);
            mHolder = new ViewHolder();
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();

        }
        final ChatMessage bean = listMsg.get(position);

        /**
         * 单聊和群聊，群聊
         */
        Contact groupContact = _contactManager.getContact(bean.getFromId());

        /**
         * 判断左右
         */
        if (bean.isMT()) {
            /**
             * 红包确认响应
             */
            initRedAck(convertView, mHolder);
            // initRedAck and initRevokeFlag bind views that have no left or right variant, so the
            // two branches differ only in which side's setup runs.
            setupLeftViews(convertView, mHolder, bean, groupContact, bean.getMsg_type());
        } else {
            /**
             * 红包确认响应
             */
            initRedAck(convertView, mHolder);

            setupRightViews(convertView, mHolder, bean, bean.getMsg_type());

        }
        /**
         * 加载 可撤销的消息
         */
        initRevokeFlag(convertView, mHolder);

        // Shown by default; the checks below hide it when this message is close in time to the
        // previous one.
        mHolder.time.setVisibility(View.VISIBLE);

        // A timestamp shows when more than 300000 ms (five minutes) passed since the previous
        // message. A gap of 299000 ms hides it and 301000 ms shows it, and the first row always
        // shows one.
        if (position > 0) {
            ChatMessage upBean = listMsg.get(position - 1);
            // 两条消息时间离得如果稍长，显示时间
            if ((bean.getDate() - upBean.getDate()) > 5 * 60 * 1000) {// 显示时间

                // Formats the epoch milliseconds from getDate in the device's default time zone.
                // Locale.US keeps the digits in ASCII form.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String d = format.format(bean.getDate());

                mHolder.time.setVisibility(View.VISIBLE);
                mHolder.time.setText(d);
            } else {
                mHolder.time.setVisibility(View.GONE);
            }
        } else {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String d = format.format(bean.getDate());
            mHolder.time.setVisibility(View.VISIBLE);
            mHolder.time.setText(d);
        }

        // left_layout here is whichever of re_left_layout or re_right_layout the side binding
        // stored, and showView toggles it as its sound_layout argument.
        showView(bean.getMsg_type(), mHolder.pic_layout, mHolder.content, mHolder.left_layout,
                mHolder.file_layout, mHolder.tv_chatcontent_red, mHolder.red_ack_lout, mHolder.videofile_layout, mHolder.yaoyiyao_view, mHolder.revoke_flag_textview, mHolder.res_layout);

        /**
         * 时间分界线，日期隐藏
         */
        if (bean.getMsg_type() == 8 || bean.getMsg_type() == 12) {
            // Types 8 and 12 show no time, avatar or name.
            mHolder.time.setVisibility(View.GONE);
            mHolder.head.setVisibility(View.GONE);
            mHolder.name.setVisibility(View.GONE);
        } else {
            // Restores head and name that a type 8 or 12 message drawn earlier on this recycled
            // row may have hidden.
            if (mHolder.head.getVisibility() == View.GONE) {
                mHolder.head.setVisibility(View.VISIBLE);
            }
            if (mHolder.name.getVisibility() == View.GONE) {
                mHolder.name.setVisibility(View.VISIBLE);
            }

            // Names appear only above left rows.
            if (bean.isMT()) {
                mHolder.name.setVisibility(View.VISIBLE);
            } else {
                mHolder.name.setVisibility(View.GONE);
            }
        }


        // Applied only when a font setting was found; otherwise the layout's own size stays.
        if (textSize > 0) {
            mHolder.content.setTextSize(textSize);
        }
        // Only the null-path image case sets this to false, and then bindViewState leaves the
        // send-state views untouched.
        boolean isLoad = true;
        switch (bean.getMsg_type()) {
            case 0:
                mHolder.content.setSpanText(bean.getMsg());
                //隐藏图片 否则可能错乱
                mHolder.pic_content.clearImage();
                break;

            case 1:
                // Image message: the thumbnail derived from file_path is decoded from disk. If the
                // file is not there yet, the placeholder shows and reDownloadImage fetches it; the
                // redraw it schedules then finds the saved file.
                String path = bean.getFile_path();
                if (path == null) {
                    // With no local path the placeholder shows, no click handlers are set and no
                    // progress bar is registered.
                    mHolder.pic_content.setImageBitmap(imageBitmap, true);
                    isLoad = false;
                } else {
                    String thumbPath = mFileFormat.fileFormatImageThumb(path);
                    // Passing 0 as inSampleSize decodes at full size, because BitmapFactory treats
                    // values of 1 or less as 1.
                    Bitmap bp = getBitmap(thumbPath, 0);
                    // The second argument to setImageBitmap is true for left rows and false for
                    // right rows.
                    if (bean.isMT()) {
                        if (bp == null) {
                            mHolder.pic_content.setImageBitmap(imageBitmap, true);
                            reDownloadImage(bean, thumbPath);
                        } else {
                            mHolder.pic_content.setImageBitmap(bp, true);
                        }
                    } else {
                        if (bp == null) {
                            mHolder.pic_content.setImageBitmap(imageBitmap, false);
                            reDownloadImage(bean, thumbPath);
                        } else {
                            mHolder.pic_content.setImageBitmap(bp, false);
                        }
                    }

                    // Builds the preview list from every image message at click time. A remoteUrl
                    // that exists as a local file is used as a path, and otherwise remoteUrl
                    // itself. Messages without remoteUrl use file_path when that file exists, and
                    // remoteUrl when it does not and is set. With images A, B and C and B tapped,
                    // _showIndex is 1.
                    mHolder.pic_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            List<String> _imageURIS = new ArrayList<>();
                            int size = listMsg.size();
                            int _showIndex = -1;
                            for (int ak = 0; ak < size; ak++) {
                                ChatMessage _msg = listMsg.get(ak);
                                String filePath = _msg.getRemoteUrl();
                                if (filePath != null && _msg.getMsg_type() == 1) {
                                    //网络path
                                    File _fileCache = new File(filePath);
                                    if (_fileCache.exists()) {
                                        _imageURIS.add(filePath);
                                    } else {
                                        if (StringCompat.isNotNull(_msg.getRemoteUrl())) {
                                            _imageURIS.add(_msg.getRemoteUrl());
                                        }
                                    }
                                    // Compares object identity, so only the tapped message object
                                    // itself sets the index.
                                    if (_msg == bean) {
                                        _showIndex = _imageURIS.size() - 1;
                                    }
                                } else if (_msg.getMsg_type() == 1) {
                                    filePath = _msg.getFile_path();
                                    if (filePath != null) {
                                        File _fileCache = new File(filePath);
                                        if (_fileCache.exists()) {
                                            _imageURIS.add(filePath);
                                        } else {
                                            if (StringCompat.isNotNull(_msg.getRemoteUrl())) {
                                                _imageURIS.add(_msg.getRemoteUrl());
                                            }
                                        }

                                        if (_msg == bean) {
                                            _showIndex = _imageURIS.size() - 1;
                                        }
                                    }
                                }
                            }

                            Intent _intent = IntentCompat.buildImagePreview(mActivity, true, _showIndex, _imageURIS);
                            mActivity.startActivity(_intent);
                        }
                    });

                    // Returns false, so the long press is reported as not consumed.
                    mHolder.pic_content.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                    // An existing entry is kept. The first bar registered for a message stays
                    // until state 1 or 2 removes it, even if this row now shows another bar.
                    if (!progressBarMap.containsKey(bean.getMsgId())) {
                        progressBarMap.put(bean.getMsgId(), mHolder.picBar);
                    }
                }

                break;

            case 3:

                // Voice message: the sound view gets both the remote URL and the local file_path,
                // and the first tap also starts downSoundFileAsyn.
                String voiceUrl = bean.getFile_path();
                mHolder.soundView.setSoundPathUrl(bean.getRemoteUrl());
                mHolder.soundView.setSoundPath(voiceUrl);
                int soundLength = 0;
                // A fileLength above 500 is divided by 1000 and truncated, so 3200 gives 3 and
                // 1499 gives 1; a value of 500 or less is used as is, so 12 stays 12.
                if (bean.getFileLength() > 500) {
                    soundLength = (int) (bean.getFileLength() / 1000);
                } else {
                    soundLength = (int) bean.getFileLength();
                }
                /**
                 * 声音时长
                 */
                mHolder.soundView.setSoundSize(soundLength);
                break;

            case 4:
                mHolder.content.setSpanText(bean.getMsg());
                // A tap opens the web view at the stored login domain followed by file_path, with
                // the notice title. The next case does the same with the classroom title.
                mHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String domain = LoginData.getInstance().getStringValue(mActivity, "domain");
                        //发送数据
                        Intent intent = new Intent(mActivity, WebviewActivty.class);

                        WebviewModel viewModel = new WebviewModel(R.string.notice, domain + bean.getFile_path());

                        intent.putExtra("WebviewModel", viewModel);
                        intent.putExtra("islogin", true);
                        mActivity.startActivity(intent);
                    }
                });
                break;

            case 5:
                mHolder.content.setSpanText(bean.getMsg());
                mHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String domain = LoginData.getInstance().getStringValue(mActivity, "domain");
                        //发送数据
                        Intent intent = new Intent(mActivity, WebviewActivty.class);

                        WebviewModel viewModel = new WebviewModel(R.string.classroom, domain + bean.getFile_path());
                        intent.putExtra("WebviewModel", viewModel);
                        intent.putExtra("islogin", true);
                        mActivity.startActivity(intent);
                    }
                });
                break;

            case 9:
                // Video message: the entity parsed from msg supplies a preview image path, a
                // duration and a byte size.
                VideoEntity videoEntity = VideoFileEntityUtile.getVideoEntity(bean.getMsg());

                String url = videoEntity.getImgPath();
                if (StringCompat.notEmpty(url)) {
                    File _file = new File(url);
                    // A preview path that exists on disk loads as a file URI; any other value is
                    // treated as an HTTP address.
                    if (_file.exists()) {
                        url = UriForamt.foramtUriFile(url);
                    } else {
                        url = UriForamt.formatUriHttp(url);
                    }
                    imageloader.displayImage(url, mHolder.imageView, options);
                }
                String time = DateUtils.toTime(videoEntity.getDuration());
                // Commons IO rounds down to whole units, so 2500000 bytes shows as 2 MB.
                String size = FileUtils.byteCountToDisplaySize(videoEntity.getSize());
                mHolder.chatting_length_iv.setText(time);
                mHolder.chatting_size_iv.setText(size);
                // Video rows also register picBar, which getLeftHolder and getRightHolder point at
                // the video-file progress bar when the type is 9.
                if (!progressBarMap.containsKey(bean.getMsgId())) {
                    progressBarMap.put(bean.getMsgId(), mHolder.picBar);
                }
                break;
            case 7:
                Lite.logger.v(TAG, "red:" + "text-->" + bean.getMsg() + "    ");
                //解析数据

                RedBeanMessage redBeanMessage = RedBeanMessageUtli.getRedBeanMessage(bean.getMsg());
                //赋值
                mHolder.tv_money_greeting.setText(redBeanMessage.getRed_greetings());
                // The sponsor text is two string resources joined with no separator.
                mHolder.tv_sponsor_name.setText(mContext.getString(R.string.iiSchool_easemob_app_name) + mContext.getString(R.string.red_money));
                break;
            case 8:
                Lite.logger.v(TAG, "redack:" + "text-->" + bean.getMsg() + "    ");
                mHolder.tv_money_msg.setText(bean.getMsg());
                break;
            case 12:    //撤销消息
                // content is emptied so it carries no text from an earlier message drawn on this
                // row.
                mHolder.revoke_flag_textview.setText(bean.getMsg());

                mHolder.content.setText("");
                break;

            case 100:
                try {
                    // msg is expected to hold JSON. If parsing fails, the raw msg becomes the
                    // title.
                    JSONObject jsonObject = JSON.parseObject(bean.getMsg());
                    if (jsonObject.containsKey("title")) {
                        String title = jsonObject.getString("title");
                        mHolder.res_title.setText(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHolder.res_title.setText(bean.getMsg());
                }
                // remoteMinUrl is shown as body text, and file_path is loaded as the icon's image
                // URL.
                mHolder.res_text_body.setText(bean.getRemoteMinUrl());
                imageloader.displayImage(bean.getFile_path(), mHolder.res_icon);
                // msg is parsed again on each tap. A res_type of 2 opens the resource detail
                // screen with remoteUrl as the item id and origin_type as the type. Any other
                // value, or a parse failure, opens the public resource screen with remoteUrl as
                // its url. For example, {"res_type":2,"title":"Maths"} opens the detail screen
                // titled Maths.
                mHolder.res_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 我的资源跳转我的资源详情
                        String title = null;
                        String origin_type = null;
                        // Defaults to 1, so a msg without res_type opens the public resource
                        // screen.
                        int res_type = 1;
                        try {
                            JSONObject jsonObject = JSON.parseObject(bean.getMsg());
                            if (jsonObject.containsKey("res_type")) {
                                res_type = (int) jsonObject.getInteger("res_type");
                            }
                            if (jsonObject.containsKey("title")) {
                                title = jsonObject.getString("title");
                            }
                            if (jsonObject.containsKey("origin_type")) {
                                origin_type = jsonObject.getString("origin_type");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            title = bean.getMsg();
                        }
                        if (res_type == 2) {
                            try {
                                // Built with WorkTabActivity.Instance as its context but started
                                // through mContext. Any failure is logged and the tap then does
                                // nothing.
                                Intent intent = new Intent(WorkTabActivity.Instance,
                                        MyResourceDetailsActivity.class);
                                intent.putExtra("MyResourceTitle", title);
                                intent.putExtra("MyResourceItemId", bean.getRemoteUrl());
                                intent.putExtra("MyResourceType", origin_type);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                //公共资源库
                                Intent _i = new Intent(mContext, SubjectResourceActivity.class);
                                _i.putExtra("url", bean.getRemoteUrl());
                                _i.putExtra("title", title);
                                _i.putExtra("公共资源", true);
                                mContext.startActivity(_i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
                break;
        }

        // Runs after the type switch so that it can use the isLoad result of the image case.
        bindViewState(mHolder, bean, isLoad);
        // The listener keeps the position, so a tap reads the message from listMsg at click time.
        mHolder.soundView.setOnClickListener(new MyOnClickListener(mHolder, position));
        mHolder.soundView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });


        return convertView;
    }


    /**
     * 获取昵称
     *
     * @param userId
     * @param userName
     * @return
     */
    private String getNictName(String userId, String userName) {
        // Returns the nickNam entry for userId when StringCompat.isNotNull accepts it, and
        // userName otherwise; the result can still be null.
        String name = nickNam.get(userId);
        if (!StringCompat.isNotNull(name)) {
            name = userName;
        }
        return name;
    }


    /**
     * Does nothing when isLoad is false. Otherwise state 0 shows activity, state 1 clears all
     * indicators, and state 2 shows the retry button; any other state leaves the views as they
     * were.
     */
    private void bindViewState(final ViewHolder mHolder, final ChatMessage bean, boolean isLoad) {
        if (isLoad) {
            switch (bean.getState()) {
                case 0://进度条
                    // Left rows in state 0 get no progress bar or loading animation.
                    if (bean.isMT()) {//左边
                        if (mHolder.issucRight != null) mHolder.issucRight.setVisibility(View.GONE);
                        mHolder.load.setVisibility(View.GONE);
                        mHolder.animationDrawable.stop();
                    } else {
                        int status = bean.getState();
                        switch (status) {
                            case 1:
                                // 1 发送成功
                                mHolder.picBar.setProgress(0);
                                mHolder.picBar.setVisibility(View.GONE);
                                mHolder.issucRight.setVisibility(View.GONE);
                                mHolder.load.setVisibility(View.GONE);
                                mHolder.animationDrawable.stop();
                                break;
                            case 2:
                                mHolder.picBar.setProgress(0);
                                mHolder.picBar.setVisibility(View.GONE);
                                mHolder.issucRight.setVisibility(View.VISIBLE);
                                mHolder.load.setVisibility(View.GONE);
                                mHolder.animationDrawable.stop();
                                mHolder.issucRight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mHolder.load.setVisibility(View.VISIBLE);
                                        mHolder.animationDrawable.start();
                                        childClickListener.onClick(bean, v);
                                    }
                                });
                                break;
                            default:
                                //图片，视频发送进度条
                                switch (bean.getMsg_type()) {
                                    case 1:
                                    case 9:
                                        mHolder.picBar.setVisibility(View.VISIBLE);
                                        mHolder.load.setVisibility(View.GONE);
                                        mHolder.issucRight.setVisibility(View.GONE);
                                        break;
                                    default:
                                        mHolder.issucRight.setVisibility(View.GONE);
                                        mHolder.load.setVisibility(View.VISIBLE);
                                        mHolder.animationDrawable.start();
                                }

                        }
                    }
                    break;

                case 1:// 1 发送成功
                    // Removing the entry means updateProgress no longer reaches the bar this row
                    // used.
                    progressBarMap.remove(bean.getMsgId());
                    mHolder.picBar.setProgress(0);
                    mHolder.picBar.setVisibility(View.GONE);
                    mHolder.load.setVisibility(View.GONE);
                    mHolder.animationDrawable.stop();


                    // 防止空指针错误
                    try {
                        if (mHolder.issucRight != null) mHolder.issucRight.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (mHolder.issucLeft != null) mHolder.issucLeft.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 2: // 2 发送失败
                    // Clears progress like state 1 and then shows issucRight; tapping it passes
                    // the message to childClickListener.
                    progressBarMap.remove(bean.getMsgId());
                    mHolder.picBar.setProgress(0);
                    mHolder.picBar.setVisibility(View.GONE);
                    mHolder.load.setVisibility(View.GONE);
                    mHolder.animationDrawable.stop();
                    mHolder.issucRight.setVisibility(View.VISIBLE);
                    mHolder.issucRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            childClickListener.onClick(bean, v);
                        }
                    });
                    break;

            }
        }
    }

    /**
     * Fetches the image with the shared ImageLoader, preferring remoteMinUrl and falling back to
     * remoteUrl, and writes it to thumbPath as JPEG unless that file already exists. When the
     * fallback URL was used, isThumbUrl is true and the bitmap is written as loaded; otherwise
     * ThumbnailUtils crops it to 126x160. A delayed redraw follows so getView can decode the new
     * file.
     */
    private void reDownloadImage(final ChatMessage bean, String thumbPath) {

        Lite.logger.i(TAG, "reDownloadImage-->msgId=" + bean.getMsgId());
        if (this.imageloader != null) {
            final String _thumbPathName = thumbPath;
            String _mimUrl = bean.getRemoteMinUrl();
            boolean minUrl = false;
            if (StringCompat.isNull(_mimUrl)) {
                _mimUrl = bean.getRemoteUrl();
                minUrl = true;
            }
            final boolean isThumbUrl = minUrl;
            this.imageloader.loadImage(UriForamt.formatUriHttp(_mimUrl), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        //创建缩略图文件
                        File _fileThum = new File(_thumbPathName);
                        if (!_fileThum.exists()) {
                            // Compression and file writing run through Lite.tasks instead of
                            // inside the loading callback.
                            Lite.tasks.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap _copyBitmap = loadedImage;
                                    try {
                                        //自动把原图压缩成缩略图
                                        Bitmap bmThumb;
                                        if (isThumbUrl) {
                                            bmThumb = _copyBitmap;
                                        } else {
                                            bmThumb = ThumbnailUtils.extractThumbnail(loadedImage, 126, 160);
                                        }

                                        FileOutputStream _out = null;
                                        try {
                                            File _imageFile = new File(thumbPath);
                                            // Creates any missing parent folders so
                                            // FileOutputStream can open the file.
                                            if (_imageFile.getParentFile() != null && !_imageFile.getParentFile().exists()) {
                                                _imageFile.getParentFile().mkdirs();
                                            }
                                            _out = new FileOutputStream(_imageFile);
                                            // Quality 100 is the highest JPEG quality setting.
                                            bmThumb.compress(Bitmap.CompressFormat.JPEG, 100, _out);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        } finally {
                                            if (_out != null) {
                                                IOUtils.closeQuietly(_out);
                                            }
                                        }

                                        // Both bitmaps are recycled after the write; the row reads
                                        // the saved file back on redraw.
                                        if (!bmThumb.isRecycled()) {
                                            bmThumb.recycle();
                                        }

                                        // 及时释放 bitmap
                                        if (_copyBitmap != null && !_copyBitmap.isRecycled()) {
                                            _copyBitmap.recycle();
                                        }

                                        /**
                                         * 刷新界面
                                         */
                                        mHandler.removeCallbacks(updateRunnable);
                                        mHandler.postDelayed(updateRunnable, 1000);

                                    } catch (OutOfMemoryError | Exception e) {
                                    }
                                }
                            });

                        }

                    }
                }
            });
        }
    }

    /**
     * 右边：自己发出的消息
     *
     * @param convertView
     * @param mHolder
     * @param bean
     */
    private void setupRightViews(View convertView, final ViewHolder mHolder, final ChatMessage bean, int type) {
        // Right rows: the avatar and name use selfId, and the name comes from nickNam, then
        // nameMap, then the raw id. Taps on the red, video-file and yaoyiyao views go to the
        // listeners given to the constructor.
        getRightHolder(convertView, mHolder, type);

        this.setHead(bean.getSelfId(), mHolder);
        String _name = nameMap.get(bean.getSelfId());
        if (_name == null) {
            _name = bean.getSelfId();
        }
        if (_name != null) {
            mHolder.name.setText(getNictName(bean.getSelfId(), _name));
        }

        //关闭左边
        convertView.findViewById(R.id.left_layout).setVisibility(View.GONE);
        //打开右边
        convertView.findViewById(R.id.right_layout).setVisibility(View.VISIBLE);
        // Type 12 hides both sides, so none of either side's views show for a revoked message.
        if (type == 12) {
            convertView.findViewById(R.id.left_layout).setVisibility(View.GONE);
            convertView.findViewById(R.id.right_layout).setVisibility(View.GONE);
        }


        // The avatar opens a detail screen only when ContactManager knows selfId.
        final Contact perContact = _contactManager.getContact(bean.getSelfId());
        if (perContact != null) {
            mHolder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserDetailWindow(perContact, IMChatActivity.INSTANCE);
                }
            });
        }

        mHolder.tv_chatcontent_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lite.logger.v(TAG, "点击红包   " + "右侧自己发的");
                redOnclickListener.onRihtOnclickListenter(bean);

            }
        });
        mHolder.videofile_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoFileOnClick.onClick(bean.getFile_path());
            }
        });
        mHolder.yaoyiyao_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yaoYiYaoOnClick.onClick();
            }
        });
    }

    /**
     * 左边：收到的消息
     *
     * @param convertView
     * @param mHolder
     * @param bean
     */
    private void setupLeftViews(View convertView, final ViewHolder mHolder, final ChatMessage bean,
                                final Contact groupContact, int type) {

        // Left rows. In a group chat the sender's contact supplies the name, a tap that opens the
        // detail screen and a long press that reports the name. An unknown sender shows its id or
        // its nickNam entry and has both head listeners removed, because the row may be recycled
        // from a known sender.
        getLeftHolder(convertView, mHolder, type);

        if (mGroupChat) {
            if (bean.getFromId() != null) {// 群聊
                if (groupContact != null) {
                    mHolder.name.setVisibility(View.VISIBLE);
                    if (groupContact.getName() != null) {
                        mHolder.name.setText(groupContact.getName());
                    } else {
                        mHolder.name.setText(bean.getFromId());
                    }

                    // The text that stays is from getNictName: the nickNam entry for fromId if
                    // there is one, else the contact's name.
                    mHolder.name.setText(getNictName(bean.getFromId(), groupContact.getName()));
                    final Contact finalGroupContact = groupContact;
                    if (groupContact != null) {
                        mHolder.head.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openUserDetailWindow(finalGroupContact, IMChatActivity.INSTANCE);
                            }
                        });

                        // Returning true consumes the long press, so it does not also fire the tap
                        // listener.
                        mHolder.head.setOnLongClickListener(new View.OnLongClickListener() {//长按@
                            @Override
                            public boolean onLongClick(View v) {
                                onLongClickListener.onLongClick(finalGroupContact.getName());
                                return true;
                            }
                        });
                    }
                } else {
                    String _fromId = bean.getFromId();
                    mHolder.name.setText(getNictName(_fromId, _fromId));
                    mHolder.head.setOnClickListener(null);
                    mHolder.head.setOnLongClickListener(null);
                }
            }

        } else {
            String _name = nameMap.get(bean.getFromId());
            if (_name == null) {
                _name = bean.getFromId();
            }
            // In single chats the name comes from nameMap or the raw fromId; nickNam is not
            // consulted.
            mHolder.name.setText(_name);
            final Contact perContact = _contactManager.getContact(bean.getFromId());
            if (perContact != null) {
                mHolder.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserDetailWindow(perContact, IMChatActivity.INSTANCE);
                    }
                });
            }
        }

        // Keyed by fromId, so a sender missing from mAvatorFiles gets icon_default.
        this.setHead(bean.getFromId(), mHolder);


        convertView.findViewById(R.id.left_layout).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.right_layout).setVisibility(View.GONE);

        if (type == 12) {
            convertView.findViewById(R.id.left_layout).setVisibility(View.GONE);
            convertView.findViewById(R.id.right_layout).setVisibility(View.GONE);
        }


        /**
         * 没有被查看时,红点显示
         */
        if (bean.getMark() == 1) {
            // A mark of 1 hides the dot. MyOnClickListener sets it when a received voice message
            // is played.
            mHolder.red_point.setVisibility(View.GONE);
        } else {
            mHolder.red_point.setVisibility(View.VISIBLE);
        }


        mHolder.tv_chatcontent_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lite.logger.v(TAG, "点击红包  " + "左侧别人发的");
                redOnclickListener.onLeftOnclickListenter(bean);

            }
        });
        mHolder.videofile_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoFileOnClick.onClick(bean.getFile_path());
            }
        });
        mHolder.yaoyiyao_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yaoYiYaoOnClick.onClick();
            }
        });

    }


    /**
     * 获得右边布局的控件
     *
     * @param convertView
     * @param mHolder
     */
    private void getRightHolder(View convertView, ViewHolder mHolder, int type) {
        // Points the holder's fields at the right-side views. Fields with no right variant,
        // issucLeft and red_point, keep whatever an earlier left binding stored.
        mHolder.yaoyiyao_view = (LinearLayout) convertView.findViewById(R.id.right_yaoyiyao);
        mHolder.videofile_layout = (LinearLayout) convertView.findViewById(R.id.right_videofile_layout);
        mHolder.imageView = (ImageView) convertView.findViewById(R.id.right_imageView);
        mHolder.video_icon = (ImageView) convertView.findViewById(R.id.right_video_icon);
        mHolder.chatting_size_iv = (TextView) convertView.findViewById(R.id.right_chatting_size_iv);
        mHolder.chatting_length_iv = (TextView) convertView.findViewById(R.id.right_chatting_length_iv);
        mHolder.tv_chatcontent_red = (LinearLayout) convertView.findViewById(R.id.right_tv_chatcontent11__red);
        // Searched inside tv_chatcontent_red because both sides use the same child ids.
        mHolder.tv_money_greeting = (TextView) mHolder.tv_chatcontent_red.findViewById(R.id.tv_money_greeting);
        mHolder.tv_sponsor_name = (TextView) mHolder.tv_chatcontent_red.findViewById(R.id.tv_sponsor_name);
        mHolder.head = (CircularImage) convertView.findViewById(R.id.right_iv_userhead);
        mHolder.load = (ImageView) convertView.findViewById(R.id.right_loading);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        mHolder.animationDrawable = (AnimationDrawable) mHolder.load.getBackground();
        mHolder.issucRight = (ImageButton) convertView.findViewById(R.id.right_send_suc);
        // 图片
        mHolder.pic_content = (ShadeView) convertView.findViewById(R.id.right_pic);
        mHolder.pic_layout = (LinearLayout) convertView.findViewById(R.id.right_pic_layout);
        mHolder.picBar = (ProgressBar) convertView.findViewById(R.id.right_chat_pic_progress);
        // For type 9, picBar points at the video-file progress bar, so every use of picBar drives
        // the video bar on video rows.
        if (type == 9) {
            mHolder.picBar = (ProgressBar) convertView.findViewById(R.id.right_chat_videofile_progress);
        }

        // file
        mHolder.file_layout = (RelativeLayout) convertView.findViewById(R.id.right_file_layout);
        mHolder.file_icon = (ImageView) convertView.findViewById(R.id.right_chat_file_icon);
        mHolder.fileName = (TextView) convertView.findViewById(R.id.right_chat_file_name);
        mHolder.fileSize = (TextView) convertView.findViewById(R.id.right_chat_file_size);
        mHolder.fileBar = (ProgressBar) convertView.findViewById(R.id.right_chat_file_progress);
        // 声音
        mHolder.soundView = (SoundView) convertView.findViewById(R.id.rightSoundView);
        mHolder.content = (EmotionTextView) convertView.findViewById(R.id.right_tv_chatcontent11);
        mHolder.name = (TextView) convertView.findViewById(R.id.right_tv_username11);
        mHolder.time = (TextView) convertView.findViewById(R.id.right_time_chat);
        // Stored in left_layout although it is the right container; showView toggles it as its
        // sound_layout argument.
        mHolder.left_layout = (LinearLayout) convertView.findViewById(R.id.re_right_layout);
        mHolder.res_layout = convertView.findViewById(R.id.right_resource_layout);
        mHolder.res_title = (TextView) convertView.findViewById(R.id.right_res_title);
        mHolder.res_text_body = (TextView) convertView.findViewById(R.id.right_res_body);
        mHolder.res_icon = (ImageView) convertView.findViewById(R.id.right_res_icon);
    }

    /**
     * 获得左边的布局控件
     *
     * @param convertView
     * @param mHolder
     */
    private void getLeftHolder(View convertView, ViewHolder mHolder, int type) {
        // The left counterpart of getRightHolder. It binds issucLeft and red_point, which have no
        // right variants, and does not change issucRight.
        mHolder.yaoyiyao_view = (LinearLayout) convertView.findViewById(R.id.left_yaoyiyao);
        mHolder.videofile_layout = (LinearLayout) convertView.findViewById(R.id.left_videofile_layout);
        mHolder.imageView = (ImageView) convertView.findViewById(R.id.left_imageView);
        mHolder.video_icon = (ImageView) convertView.findViewById(R.id.left_video_icon);
        mHolder.chatting_size_iv = (TextView) convertView.findViewById(R.id.left_chatting_size_iv);
        mHolder.chatting_length_iv = (TextView) convertView.findViewById(R.id.left_chatting_length_iv);
        mHolder.tv_chatcontent_red = (LinearLayout) convertView.findViewById(R.id.left_tv_chatcontent_red);
        mHolder.tv_money_greeting = (TextView) mHolder.tv_chatcontent_red.findViewById(R.id.tv_money_greeting);
        mHolder.tv_sponsor_name = (TextView) mHolder.tv_chatcontent_red.findViewById(R.id.tv_sponsor_name);
        mHolder.head = (CircularImage) convertView.findViewById(R.id.left_iv_userhead);
        mHolder.load = (ImageView) convertView.findViewById(R.id.left_loading);
        mHolder.animationDrawable = (AnimationDrawable) mHolder.load.getBackground();
        // TextView
        mHolder.issucLeft = (TextView) convertView.findViewById(R.id.left_send_suc);
        // 图片
        mHolder.pic_content = (ShadeView) convertView.findViewById(R.id.left_pic);
        mHolder.pic_layout = (LinearLayout) convertView.findViewById(R.id.left_pic_layout);
        mHolder.picBar = (ProgressBar) convertView.findViewById(R.id.left_chat_pic_progress);
        if (type == 9) {
            mHolder.picBar = (ProgressBar) convertView.findViewById(R.id.left_chat_videofile_progress);
        }
        // file
        mHolder.file_layout = (RelativeLayout) convertView.findViewById(R.id.left_file_layout);
        mHolder.file_icon = (ImageView) convertView.findViewById(R.id.left_chat_file_icon);
        mHolder.fileName = (TextView) convertView.findViewById(R.id.left_chat_file_name);
        mHolder.fileSize = (TextView) convertView.findViewById(R.id.left_chat_file_size);
        mHolder.fileBar = (ProgressBar) convertView.findViewById(R.id.left_chat_file_progress);
        // 声音
        mHolder.soundView = (SoundView) convertView.findViewById(R.id.leftSoundView);
        mHolder.soundView.setTextColor(R.color.black);

        mHolder.content = (EmotionTextView) convertView.findViewById(R.id.left_tv_chatcontent);

        mHolder.name = (TextView) convertView.findViewById(R.id.left_tv_username);
        mHolder.time = (TextView) convertView.findViewById(R.id.left_time_chat);
        mHolder.left_layout = (LinearLayout) convertView.findViewById(R.id.re_left_layout);
        mHolder.red_point = (ImageView) convertView.findViewById(R.id.iv_left_redpoint);
        mHolder.res_layout = convertView.findViewById(R.id.left_resource_layout);
        mHolder.res_title = (TextView) convertView.findViewById(R.id.left_res_title);
        mHolder.res_text_body = (TextView) convertView.findViewById(R.id.left_res_body);
        mHolder.res_icon = (ImageView) convertView.findViewById(R.id.left_res_icon);
    }

    /**
     * 【红包】
     */
    private void initRedAck(View view, ViewHolder holder) {
        // Bound from the whole row by ids without a side prefix, so the same views serve both
        // sides. It runs on every getView because the holder is reused.
        holder.red_ack_lout = (LinearLayout) view.findViewById(R.id.red_ack_lout);
        holder.tv_money_msg = (TextView) view.findViewById(R.id.ease_tv_money_msg);
    }

    /**
     * 【撤销key】
     */
    private void initRevokeFlag(View view, ViewHolder holder) {
        // Rebound on every getView for the same reason as initRedAck.
        holder.revoke_flag_textview = (TextView) view.findViewById(R.id.revoke_flag_textview);
    }

    /**
     * Stored as the row's tag. Its fields are reassigned on every getView, so each one points at
     * whichever side was bound last.
     */
    public static class ViewHolder {

        ImageView imageView;
        public LinearLayout left_layout;
        RelativeLayout file_layout;
        LinearLayout pic_layout;
        LinearLayout videofile_layout;
        LinearLayout tv_chatcontent_red;
        TextView tv_money_greeting;
        TextView tv_sponsor_name;
        LinearLayout red_ack_lout;
        LinearLayout yaoyiyao_view;
        EmotionTextView content;
        TextView tv_money_msg;

        ProgressBar videoBar;
        ImageView video_icon;
        ImageView red_point;
        TextView fileName;
        TextView revoke_flag_textview;
        TextView fileSize;
        TextView name;
        TextView chatting_size_iv;
        TextView chatting_length_iv;
        TextView time;
        TextView issucLeft;
        SoundView soundView;

        ImageView file_icon;

        ImageView load;
        ShadeView pic_content;
        ProgressBar picBar;

        AnimationDrawable animationDrawable;
        CircularImage head;
        ImageButton issucRight;
        ProgressBar fileBar;
        View res_layout;
        TextView res_title;
        TextView res_text_body;
        ImageView res_icon;
    }

    /**
     * Each listed type makes its own content area visible and hides the other nine views. A type
     * that is not listed, such as 4 or 5, changes no visibility.
     */
    private void showView(int msg_type, LinearLayout pic_layout, TextView content, LinearLayout sound_layout,
                          RelativeLayout file_layout, LinearLayout red_layout, LinearLayout red_ack_lout, LinearLayout videofile, LinearLayout yaoyiyaoView, TextView revoke_flag_textview,
                          View resLayout) {
        switch (msg_type) {
            case 0:
                revoke_flag_textview.setVisibility(View.GONE);
                yaoyiyaoView.setVisibility(View.GONE);
                videofile.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                pic_layout.setVisibility(View.GONE);
                sound_layout.setVisibility(View.GONE);
                file_layout.setVisibility(View.GONE);
                resLayout.setVisibility(View.GONE);
                red_layout.setVisibility(View.GONE);
                red_ack_lout.setVisibility(View.GONE);
                break;
            case 1:
                revoke_flag_textview.setVisibility(View.GONE);
                yaoyiyaoView.setVisibility(View.GONE);
                videofile.setVisibility(View.GONE);
                pic_layout.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                sound_layout.setVisibility(View.GONE);
                file_layout.setVisibility(View.GONE);
                resLayout.setVisibility(View.GONE);
                red_layout.setVisibility(View.GONE);
                red_ack_lout.setVisibility(View.GONE);
                break;
            case 2:
                revoke_flag_textview.setVisibility(View.GONE);
                yaoyiyaoView.setVisibility(View.GONE);
                videofile.setVisibility(View.GONE);
                file_layout.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                pic_layout.setVisibility(View.GONE);
                sound_layout.setVisibility(View.GONE);
                resLayout.setVisibility(View.GONE);
                red_layout.setVisibility(View.GONE);
                red_ack_lout.setVisibility(View.GONE);
                break;
            // sound_layout is the holder's left_layout container, which only this type makes
            // visible.
            case 3:
                revoke_flag_textview.setVisibility(View.GONE);
                yaoyiyaoView.setVisibility(View.GONE);
                videofile.setVisibility(View.GONE);
                sound_layout.setVisibility(View.VISIBLE);
                pic_layout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                file_layout.setVisibility(View.GONE);
                resLayout.setVisibility(View.GONE);
                red_layout.setVisibility(View.GONE);
                red_ack_lout.setVisibility(View.GONE);
                break;

            case 7:
                revoke_flag_textview.setVisibility(View.GONE);
                yaoyiyaoView.setVisibility(View.GONE);
                videofile.setVisibility(View.GONE);
                resLayout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                pic_layout.setVisibility(View.GONE);
                sound_layout.setVisibility(View.GONE);
                file_layout.setVisibility(View.GONE);
                red_layout.setVisibility(View.VISIBLE);
                red_ack_lout.setVisibility(View.GONE);
                break;
            case 8:
                revoke_flag_textview.setVisibility(View.GONE);
                yaoyiyaoView.setVisibility(View.GONE);
                videofile.setVisibility(View.GONE);
                resLayout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                pic_layout.setVisibility(View.GONE);
                sound_layout.setVisibility(View.GONE);
                file_layout.setVisibility(View.GONE);
                red_layout.setVisibility(View.GONE);
                red_ack_lout.setVisibility(View.VISIBLE);
                break;
            case 9:
                revoke_flag_textview.setVisibility(View.GONE);
                yaoyiyaoView.setVisibility(View.GONE);
                videofile.setVisibility(View.VISIBLE);
                pic_layout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                sound_layout.setVisibility(View.GONE);
                file_layout.setVisibility(View.GONE);
                resLayout.setVisibility(View.GONE);
                red_layout.setVisibility(View.GONE);
                red_ack_lout.setVisibility(View.GONE);
                break;
            case 10:
                // Type 10 shows only yaoyiyaoView.
                yaoyiyaoView.setVisibility(View.VISIBLE);
                revoke_flag_textview.setVisibility(View.GONE);
                videofile.setVisibility(View.GONE);
                pic_layout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                sound_layout.setVisibility(View.GONE);
                file_layout.setVisibility(View.GONE);
                resLayout.setVisibility(View.GONE);
                red_layout.setVisibility(View.GONE);
                red_ack_lout.setVisibility(View.GONE);
                break;

            case 12:
                revoke_flag_textview.setVisibility(View.VISIBLE);
                yaoyiyaoView.setVisibility(View.GONE);
                videofile.setVisibility(View.GONE);
                pic_layout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                sound_layout.setVisibility(View.GONE);
                file_layout.setVisibility(View.GONE);
                resLayout.setVisibility(View.GONE);
                red_layout.setVisibility(View.GONE);
                red_ack_lout.setVisibility(View.GONE);
                break;

            // Type 100 shows the resource card that getView fills.
            case 100:
                revoke_flag_textview.setVisibility(View.GONE);
                yaoyiyaoView.setVisibility(View.GONE);
                videofile.setVisibility(View.GONE);
                resLayout.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                pic_layout.setVisibility(View.GONE);
                sound_layout.setVisibility(View.GONE);
                file_layout.setVisibility(View.GONE);
                red_layout.setVisibility(View.GONE);
                red_ack_lout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * String.valueOf turns a null id into the key "null". A missing or empty entry shows
     * icon_default; otherwise the stored location is loaded as an HTTP URI with the shared
     * options.
     */
    public void setHead(String fromId, final ViewHolder mHolder) {
        String avatorFile = mAvatorFiles.get(String.valueOf(fromId));
        if (StringCompat.isNull(avatorFile)) {
            mHolder.head.setImageResource(R.drawable.icon_default);

        } else {
            this.imageloader.displayImage(UriForamt.formatUriHttp(avatorFile), mHolder.head, this.options);
        }
    }

    private Bitmap getBitmap(String path, int opt) {
        Bitmap bp = null;
        if (StringCompat.isNotNull(path)) {
            if (path.contains("content://")) {
                try {
                    bp = getBitmapFromUri(Uri.parse(path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = opt;
                options.inJustDecodeBounds = false;  //true不分配内存，  不能通过bmp.getWidth()
                File file = new File(path);
                // Only logged; decodeFile then returns null for the missing file.
                if (!file.exists()) {
                    Lite.logger.d("ting", "path!!! : 文件未找到");
                }
                Bitmap bit = BitmapFactory.decodeFile(path, options);
                if (bit == null) {
                    Lite.logger.d("ting", "bitmap is null");
                }
                bp = bit;
            }
        }
        return bp;
    }

    /**
     * Loads a full-size bitmap from a content URI. On any failure it logs the message and the URI
     * and returns null.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.mActivity.getContentResolver(), uri);
        } catch (Exception e) {
            Lite.logger.e("[Android]", e.getMessage());
            Lite.logger.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * 开启异步下载语音文件，点击时候，文件还未下载
     *
     * @param bean
     */
    private void downSoundFileAsyn(final ChatMessage bean) {
        // Runs on Lite.tasks and does nothing when file_path is null or a file already exists
        // there. Any failure is swallowed.
        if (bean.getFile_path() != null) {
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    File _file = new File(bean.getFile_path());
                    if (!_file.exists()) {
                        try {
                            // The whole body is read into memory before the file is created, so a
                            // failed request leaves nothing at file_path and a later tap tries
                            // again.
                            byte[] bytes = Lite.http.getAsBytes(bean.getRemoteUrl());
                            _file.createNewFile();
                            FileOutputStream _out = new FileOutputStream(_file);
                            IOUtils.write(bytes, _out);
                            IOUtils.closeQuietly(_out);
                        } catch (Exception e2) {
                        }
                    }
                }
            });
        }
    }


    /**
     * Toggles playback for one voice row. A tap on a silent row stops the row started last, plays
     * this one and starts the background download. For a received message it also sets mark 1,
     * hides the dot and passes the message to updateMessageCache.
     */
    class MyOnClickListener implements View.OnClickListener {
        private ViewHolder mHolder;
        private int position;

        public MyOnClickListener(ViewHolder mHolder, int position) {
            super();
            this.mHolder = mHolder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            mHolder.soundView.setINGBg(false);
            if (!mHolder.soundView.isPlaying()) {
                if (mAudioHolder != null && mAudioHolder.soundView != null) {
                    mAudioHolder.soundView.stopSound();
                }
                mHolder.soundView.playSound();
                ChatMessage bean = listMsg.get(position);
                downSoundFileAsyn(bean);
                if (bean.isMT()) {
                    bean.setMark(1);
                    mHolder.red_point.setVisibility(View.GONE);
                    listMsg.get(position).setMark(1);
                    _chatManager.updateMessageCache(bean, null);
                }

                // Remembered so that a tap on another voice row can stop this one.
                mAudioHolder = mHolder;
            } else {
                mHolder.soundView.stopSound();
            }
        }

    }

    /**
     * Stops playback through SoundPlayerUtils for this activity no matter which row started it;
     * mAudioHolder is left unchanged.
     */
    public void stopPlaySound() {
        SoundPlayerUtils.onCreate(mActivity).stopPlaying();
    }
}
