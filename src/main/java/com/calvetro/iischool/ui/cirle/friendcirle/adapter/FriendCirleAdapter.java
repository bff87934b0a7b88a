/*
 * Binds a list of circle feed posts to rows of a list view. Each row shows the author, time, text,
 * an attachment area chosen by content type, comment and praise controls, and a long-press menu.
 * getView reuses a ViewHolder stored as the row tag. For forwarded posts whose source post was
 * loaded, it takes the body and attachments from the nested source bean. Praise, comment, delete,
 * collect and comment-paging taps go to the OnCirleButtonClickListener given to
 * setOnButtonClickListener; collect and paging taps call it without a null check, so it must be
 * set before rows can be tapped. Attachments open through the image preview screen, the video
 * player, the share sheet, or openAttach, which downloads the file on a background thread into a
 * hashed cache file and then fires a view intent.
 */
package com.calvetro.iischool.ui.cirle.friendcirle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.custom.vg.list.CustomListView;
import com.kizna.html.HTMLParser;
import com.welridex.backends.android.HttpUtil;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.TimeCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.FriendCirleCacheDB;
import com.calvetro.iischool.netinterface.OnCirleButtonClickListener;
import com.calvetro.iischool.ui.adapter.SCAdapter;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CommentEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CrileEnclosureEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.DetailsWebViewActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.FileGridView;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.ForwardPushActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.PersonHomeNewActivity;
import com.calvetro.iischool.view.CollapsibleTextView;
import com.calvetro.iischool.view.CusListView;
import com.calvetro.iischool.view.PicGridView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.widgets.SoundView;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.talentshow.ui.VideoPlaybackActivity;
import com.calvetro.view.FabulousButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class FriendCirleAdapter extends SCAdapter {

    private String TAG = FriendCirleAdapter.class.getSimpleName();
    String path = "";
    /**
     * Parses and re-formats each post's createtime in getView. Locale.US keeps the digits and
     * pattern parsing the same whatever the device locale is.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Row position recorded by the last comment-button tap. It is read back through getIndex and
     * stays 0 until the first tap.
     */
    private int index;
    private OnCirleButtonClickListener onButtonClickListener;
    private int type = -1;
    private HashMap<String, String> VcardMap = new HashMap<String, String>();
    int typeCirle = -1;
    /**
     * Platform settings from PlatfromCompat.data(). Its getRes_download() is the prefix joined to
     * relative attachment, video, sound and avatar paths throughout this adapter.
     */
    PlatfromItem mPlatfromItem = null;
    /**
     * Avatar bitmaps keyed by the loaded image URI. loadUserUpho's completion callbacks fill it,
     * every PicGridView receives it through setHashBitmap, and recycleAllBitmap empties it.
     */
    HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
    /**
     * True when the list shows collected items. The long-press menu then offers only copy and
     * share, and praise taps send contentid instead of id.
     */
    boolean isCollection = false;
    // 评论适配器
    private HashMap<String, FriendCirleCommentAdapter> commentAdapterMap = new HashMap<String, FriendCirleCommentAdapter>();

    private HashMap<String, ViewHolder> viewHolderMap = new HashMap<String, ViewHolder>();
    /**
     * Compared with each post's authorid to decide whether the delete button is shown and wired.
     * equals is called on this field, so it must not be null when rows are bound.
     */
    private String currentUserId;
    /**
     * The one SoundView currently playing, shared across all rows. Starting playback in another
     * row stops it first, and stopAudio stops it from outside.
     */
    private SoundView mAudioHolder = null;
    /**
     * Backing list for all rows. getCount returns 0 while it is null, so an unset list shows an
     * empty view instead of failing.
     */
    public List<FriendCrileListItemEnty> listMsg;
    private Context context;
    int screenWith;
    int screenHeigh;
    ImageLoader imageLoader;
    private String headpath;
    /**
     * True on a person's home list. There, tapping the name or avatar does nothing.
     */
    private boolean isPersonHome;

    /**
     * Contact store used as the second avatar source when a post carries no img of its own.
     */
    ContactManager<Contact, NewFriend> _contactManager;
    /**
     * Shared display options for avatar loads. They are built once by getOptions in the
     * constructor.
     */
    DisplayImageOptions options;

    /**
     * Takes the initial list size for SCAdapter from listMsg, so the list must be non-null here.
     * LiteChat.chatclient must already exist, because its contact manager is fetched during
     * construction.
     */
    public FriendCirleAdapter(Activity activity, String currentUserId,
                              List<FriendCrileListItemEnty> listMsg, String headimg,
                              boolean isPersonHome, int screenWith, int screenHeigh,
                              boolean isCollection) {
        super(activity, listMsg.size());
        this.isCollection = isCollection;
        this.currentUserId = currentUserId;
        this.listMsg = listMsg;
        this.mActivity = activity;
        this.context = activity;
        this.screenWith = screenWith;
        this.screenHeigh = screenHeigh;
        imageLoader = ImageLoader.getInstance();
        mPlatfromItem = PlatfromCompat.data();

        // The created object is not kept; only the effect of constructing it with this context
        // matters.
        new FriendCirleCacheDB(context);// 初始化DB

        this.headpath = headimg;
        this.isPersonHome = isPersonHome;

        _contactManager = LiteChat.chatclient.getContactManager();
        // options is still null at this point, so getOptions builds it and stores it.
        options = getOptions();
    }

    /**
     * Only replaces the list reference. No refresh is triggered here, so the caller has to ask the
     * list to redraw.
     */
    public void setData(List<FriendCrileListItemEnty> data) {
        this.listMsg = data;
    }

    /**
     * Returns the position saved by the last comment tap. It does not change when rows are
     * rebound.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Lazily builds the options and then always returns the cached instance. The same placeholder
     * drawable serves empty URIs and failed loads. Images are cached in memory and on disk, and
     * RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
     */
    public DisplayImageOptions getOptions() {

        if (this.options != null) {
            return this.options;
        }

        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(R.drawable.chat_selpic_press);
        optbuilder.showImageOnFail(R.drawable.chat_selpic_press);
        optbuilder.cacheInMemory(true);
        optbuilder.cacheOnDisk(true);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        this.options = optbuilder.build();

        return this.options;
    }

    @Override
    public int getCount() {
        // Reads the current list size on each call. A list swapped in through setData therefore
        // changes the count at once.
        return listMsg == null ? 0 : listMsg.size();
    }

    @Override
    @SuppressLint({"SimpleDateFormat", "UseValueOf", "InlinedApi", "ResourceAsColor"})
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder mHolder;
        // A new row is inflated without attaching it to the parent, and every child lookup is done
        // once and kept in the holder tag for later reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.friend_list_item_new, parent, false);
            mHolder = new ViewHolder();
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mHolder.userName = (TextView) convertView.findViewById(R.id.userName);
            mHolder.contentTitle = (TextView) convertView.findViewById(R.id.contentTitle);
            mHolder.userHead = (CircularImage) convertView.findViewById(R.id.userHead);
            mHolder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            mHolder.time = (TextView) convertView.findViewById(R.id.time);
            mHolder.textcontentLayout = (CollapsibleTextView) convertView.findViewById(R.id.textcontentLayout);
            mHolder.picGridView = (PicGridView) convertView.findViewById(R.id.imagecontent);
            mHolder.imagedesc = (TextView) convertView.findViewById(R.id.imagedesc);
            mHolder.praiseBtn = (FabulousButton) convertView.findViewById(R.id.praiseBtn);
            mHolder.commentBtn = (Button) convertView.findViewById(R.id.commentBtn);
            mHolder.praiseListView = (CustomListView) convertView.findViewById(R.id.praiseListView);
            mHolder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseLayout);
            mHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
            mHolder.commentListView = (CusListView) convertView.findViewById(R.id.commentListView);
            mHolder.forwardListView = (ListView) convertView.findViewById(R.id.forwardListView);
            mHolder.soundLayout = (LinearLayout) convertView.findViewById(R.id.soundLayout);
            mHolder.soundView = (SoundView) convertView.findViewById(R.id.soundView);
            mHolder.txtsndname = (TextView) convertView.findViewById(R.id.txtsndname);
            mHolder.fileLayout = (LinearLayout) convertView.findViewById(R.id.fileLayout);
            mHolder.filegridview = (FileGridView) convertView.findViewById(R.id.filegridview);
            mHolder.vidioLayout = (LinearLayout) convertView.findViewById(R.id.vidioLayout);
            mHolder.fildec = (TextView) convertView.findViewById(R.id.fildec);
            mHolder.vidioname = (TextView) convertView.findViewById(R.id.vidioname);
            mHolder.pushtypetext = (TextView) convertView.findViewById(R.id.pushtypetext);
            mHolder.upfile = (TextView) convertView.findViewById(R.id.upfile);
            mHolder.forwardupfile = (TextView) convertView.findViewById(R.id.forwardupfile);

            mHolder.forwardBtn = (Button) convertView.findViewById(R.id.forwardBtn);
            mHolder.lout_bj = (LinearLayout) convertView.findViewById(R.id.lout_bj);
            mHolder.forward_title = (TextView) convertView.findViewById(R.id.forward_title);
            mHolder.forward_name = (TextView) convertView.findViewById(R.id.forward_name);
            mHolder.forwardDece = (TextView) convertView.findViewById(R.id.forwardDece);
            mHolder.forward_delterLout = (LinearLayout) convertView.findViewById(R.id.forward_delterLout);
            mHolder.loutContent = (LinearLayout) convertView.findViewById(R.id.loutContent);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // forwardBean is the nested source post. It can be null, which the issetForwardData flag
        // below guards against.
        final FriendCrileListItemEnty contentBean = listMsg.get(position);
        final FriendCrileListItemEnty forwardBean = contentBean.getFriendCrileListItemEnty();
        // Any type other than 1 counts as a forward. For example, type 8 gives isForward true.
        // This choice decides the original-author label and which bean supplies body text and
        // attachments.
        final boolean isForward = contentBean.getType() == 1 ? false : true;
        boolean issetForwardData = false;

        //isdeleted 1为已删除，0为未删除
        if (contentBean.getIsdeleted() == 1) {
            mHolder.loutContent.setVisibility(View.GONE);
            mHolder.forward_delterLout.setVisibility(View.VISIBLE);
            issetForwardData = false;
        } else if (contentBean.getIsdeleted() == 0) {
            // Forward data counts as available only for a non-deleted post that has a nested bean.
            // An isdeleted value other than 0 or 1 leaves both layouts as the recycled row had
            // them, with issetForwardData false.
            if (forwardBean != null) {
                issetForwardData = true;
            }
            mHolder.loutContent.setVisibility(View.VISIBLE);
            mHolder.forward_delterLout.setVisibility(View.GONE);
        }

        //转发原作者信息,转发和原创显示区别
        if (isForward && issetForwardData) {
            // A light grey background marks forwarded content. The else branch sets a fully
            // transparent colour, so a recycled row loses the grey.
            mHolder.lout_bj.setBackgroundColor(Color.parseColor("#f3f3f5"));
            mHolder.forward_name.setVisibility(View.VISIBLE);
            mHolder.forward_name.setText("原作者：" + forwardBean.getAuthorname());
        } else {
            mHolder.lout_bj.setBackgroundColor(Color.parseColor("#00ffffff"));
            mHolder.forward_name.setVisibility(View.GONE);
        }

        //发布时间
        String time = contentBean.getCreatetime();
        // The round trip through sdf normalises the string before getTime formats it for display.
        // On a parse failure the time view keeps whatever text it already had.
        try {
            Date date = sdf.parse(time);
            time = sdf.format(date);
            mHolder.time.setText(getTime(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //转发
        mHolder.forwardBtn.setText("转发(" + contentBean.getForwardnum() + ")");
        // Opens the forward editor for this post with request code 777. The calling activity gets
        // the result.
        mHolder.forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForwardPushActivity.openForwardPushActivity(mActivity, contentBean, 777);

            }
        });

        //长按对话框
        final boolean z = isForward;
        // Builds the menu at press time from the post's current fields, so changes to isfavorite
        // show up without rebinding the row.
        mHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String _content = contentBean.getBokecontent();
                if (StringCompat.isNotNull(_content)) {
                    // Text posts (type 8) and collection rows offer copy and share. Otherwise
                    // copy, share and collect (action "1" when isfavorite is 2) or uncollect
                    // ("2" for any other value). Files (contenttype 5) get copy only. Items without bokecontent get share only.
                    if (contentBean.getType() == 8) {
                        DialogBoxUtils.showListAlert(mContext, new String[]{"复制", "分享"}, new DialogBoxUtils.DialogListCallback() {
                            @Override
                            public void callbackByList(int index) {
                                switch (index) {
                                    case 0:
                                        String content = contentBean.getBokecontent();
                                        // Html.fromHtml drops the markup, so the clipboard gets
                                        // plain text rather than HTML tags.
                                        content = Html.fromHtml(content).toString();

                                        setClipboard(content);
                                        break;
                                    case 1:
                                        List<CrileEnclosureEnty> fileLists = contentBean.getEnclosureEntyArrayList();
                                        String localPath = null;
                                        if (contentBean != null) {
                                            if (fileLists != null && fileLists.size() > 0) {
                                                // Sharing uses the first attachment only. If its
                                                // filepath already ends with its suffix, the path is
                                                // used as is; otherwise filename is appended.
                                                // Example: filepath "a/b/" with filename "x.jpg" and
                                                // suffix "jpg" gives res_download + "a/b/x.jpg". The
                                                // same string is passed as both image path and URL.
                                                CrileEnclosureEnty bean = fileLists.get(0);
                                                if (bean.getFilepath().endsWith(bean.getFilesuffix()))
                                                    localPath = mPlatfromItem.getRes_download() + bean.getFilepath();
                                                else
                                                    localPath = mPlatfromItem.getRes_download() + bean.getFilepath() + bean.getFilename();
                                            }
                                            showShare(contentBean.getBokecontent(), localPath, localPath);
                                        }
                                        break;
                                    case 2:
                                        onButtonClickListener.onCollectContent(
                                                contentBean.getContentid(),
                                                position,
                                                "2");
                                        break;
                                    default:

                                        break;
                                }
                            }
                        });
                    } else if (isCollection) {
                        DialogBoxUtils.showListAlert(mContext, new String[]{"复制", "分享"}, new DialogBoxUtils.DialogListCallback() {
                            @Override
                            public void callbackByList(int index) {
                                switch (index) {
                                    case 0:
                                        String content = contentBean.getBokecontent();
                                        content = Html.fromHtml(content).toString();

                                        setClipboard(content);
                                        break;
                                    case 1:
                                        List<CrileEnclosureEnty> fileLists = contentBean.getEnclosureEntyArrayList();
                                        String localPath = null;
                                        if (contentBean != null) {
                                            if (fileLists != null && fileLists.size() > 0) {
                                                CrileEnclosureEnty bean = fileLists.get(0);
                                                if (bean.getFilepath().endsWith(bean.getFilesuffix()))
                                                    localPath = mPlatfromItem.getRes_download() + bean.getFilepath();
                                                else
                                                    localPath = mPlatfromItem.getRes_download() + bean.getFilepath() + bean.getFilename();
                                            }
                                            showShare(contentBean.getBokecontent(), localPath, localPath);
                                        }
                                        break;
                                    case 2:
                                        // For forwards in a collection, the collect call targets
                                        // the nested source post's id rather than the outer one.
                                        String contentid = contentBean.getContentid();
                                        if (z) {
                                            contentid = contentBean.getFriendCrileListItemEnty().getContentid();
                                        }
                                        onButtonClickListener.onCollectContent(
                                                contentid,
                                                position,
                                                "2");
                                        break;
                                    default:

                                        break;
                                }
                            }
                        });
                    } else {
                        String[] title = {};
                        String action = "2";

                        // contenttype goes through String.valueOf and parseInt. A file post (5)
                        // gets a copy-only menu, but the collect action is still derived from
                        // isfavorite.
                        if (Integer.parseInt(String.valueOf(contentBean.getContenttype())) == 5) {
                            if (contentBean.getIsfavorite() == 2) {
                                action = "1";
                                title = new String[]{"复制"};
                            } else {
                                action = "2";
                                title = new String[]{"复制"};
                            }
                        } else {
                            if (contentBean.getIsfavorite() == 2) {
                                action = "1";
                                title = new String[]{"复制", "分享", "收藏"};
                            } else {
                                action = "2";
                                title = new String[]{"复制", "分享", "取消收藏"};
                            }
                        }
                        // A final copy is needed so the anonymous callback can read the action
                        // chosen above.
                        final String finalAction = action;
                        DialogBoxUtils.showListAlert(mContext, title, new DialogBoxUtils.DialogListCallback() {
                            @Override
                            public void callbackByList(int index) {
                                switch (index) {
                                    case 0:
                                        String content = contentBean.getBokecontent();
                                        content = Html.fromHtml(content).toString();

                                        setClipboard(content);
                                        break;
                                    case 1:
                                        List<CrileEnclosureEnty> fileLists = contentBean.getEnclosureEntyArrayList();
                                        String localPath = null;
                                        if (contentBean != null) {
                                            if (fileLists != null && fileLists.size() > 0) {
                                                CrileEnclosureEnty bean = fileLists.get(0);
                                                if (bean.getFilepath().endsWith(bean.getFilesuffix()))
                                                    localPath = mPlatfromItem.getRes_download() + bean.getFilepath();
                                                else
                                                    localPath = mPlatfromItem.getRes_download() + bean.getFilepath() + bean.getFilename();
                                            }
                                            showShare(contentBean.getBokecontent(), localPath, localPath);
                                        }
                                        break;
                                    case 2:
                                        String contentid = contentBean.getContentid();
                                        // z is a final copy of isForward. When it is true, the
                                        // nested bean must be non-null here, because its contentid
                                        // is what gets collected or uncollected.
                                        if (z) {
                                            contentid = contentBean.getFriendCrileListItemEnty().getContentid();
                                        }
                                        onButtonClickListener.onCollectContent(
                                                contentid, position, finalAction);
                                        break;
                                    default:

                                        break;
                                }
                            }
                        });
                    }


                } else {
                    String[] title = {};
                    if (contentBean.getIsfavorite() == 2) {
                        title = new String[]{"分享"};
                    } else {
                        title = new String[]{"分享"};
                    }
                    // Index 0 is the only entry, and it shares the same first-attachment path rule
                    // as the menus above.
                    DialogBoxUtils.showListAlert(mContext, title, new DialogBoxUtils.DialogListCallback() {
                        @Override
                        public void callbackByList(int index) {
                            switch (index) {
                                case 0:
                                    List<CrileEnclosureEnty> fileLists = contentBean.getEnclosureEntyArrayList();
                                    String localPath = null;
                                    if (contentBean != null) {
                                        if (fileLists != null && fileLists.size() > 0) {
                                            CrileEnclosureEnty bean = fileLists.get(0);

                                            if (bean.getFilepath().endsWith(bean.getFilesuffix())) {
                                                localPath = mPlatfromItem.getRes_download() + bean.getFilepath();
                                            } else {
                                                localPath = mPlatfromItem.getRes_download() + bean.getFilepath() + bean.getFilename();
                                            }
                                        }
                                        showShare(contentBean.getBokecontent(), localPath, localPath);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Returning true consumes the long press, so no normal click follows when the
                // finger lifts.
                return true;
            }
        });

        //昵称
        String uName = contentBean.getLgnname();
        // The login name is preferred. The author name is used when it is null or empty.
        if (TextUtils.isEmpty(uName)) {
            uName = contentBean.getAuthorname();
        }
        Lite.logger.i("name", "getView: name: " + uName);
        String nameString = mHolder.userName.getText().toString().trim();
        if (null != nameString && !nameString.equals("")) {
            mHolder.userName.setText(null);
        }
        mHolder.userName.setText(uName);

        //头像显示
        bindViewUserPhoto(mHolder, contentBean);

        // Both the name and the avatar open the author's home page, except on a person home list
        // where the tap is ignored.
        mHolder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPersonHome) {
                    openPersonDT(contentBean);
                }
            }
        });
        mHolder.userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPersonHome) {
                    openPersonDT(contentBean);
                }
            }
        });

        //评论点赞
        List<CommentEnty> commentList = contentBean.getCommentEntyArrayList();
        // A missing or empty comment list hides the whole comment area. Any adapter set earlier on
        // the recycled view stays attached but is not seen.
        if (commentList == null || commentList.size() == 0) {
            mHolder.commentLayout.setVisibility(View.GONE);
        } else {
            // The loaded comments fall short of talknum, so a placeholder entry whose text is
            // "加载更多" is appended to a copy of the item's comment list. Example: talknum 12 with 5 loaded
            // appends the entry and sets isdownpage. Tapping it asks the listener for the next
            // page with the item id and row position.
            boolean isdownpage = true;
            // Paging depends on exact equality between talknum and the loaded count. Any mismatch,
            // including more comments loaded than talknum, appends the load-more entry.
            if (contentBean.getTalknum() == commentList.size()) {
                isdownpage = false;
            } else {
                isdownpage = true;
                // Copying keeps the extra entry out of the bean's own list, so rebinding the same
                // row does not add a second one.
                commentList = new ArrayList<CommentEnty>(commentList);
                CommentEnty commentEnty = new CommentEnty();
                commentEnty.setContent("加载更多");
                commentEnty.setAuthor("加载更多");
                commentList.add(commentEnty);
            }
            // The click listener passed in is what the load-more entry uses. It reports the post
            // id and this row's position so the caller can fetch and merge the next page.
            final FriendCirleCommentAdapter commentAdapter = new FriendCirleCommentAdapter(context, isdownpage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClickListener.onCommentDownPageClick(contentBean.getId(), position);
                }
            }, commentList);
            // Keyed by post id and overwritten on every bind, so the map holds the adapter most
            // recently built for each post.
            commentAdapterMap.put(contentBean.getId(), commentAdapter);
            mHolder.commentListView.setAdapter(commentAdapter);
            mHolder.commentLayout.setVisibility(View.VISIBLE);
        }

        boolean isPraised;
        // ispraised 1 means the user already praised. That gives tag 1 and the cancel label; any
        // other value gives tag 2 and the praise label. The click handler reads this tag back to
        // tell the listener which action to take.
        if (contentBean.getIspraised() == 1) {
            isPraised = true;
        } else {
            isPraised = false;
        }
        // The praise-name list is always hidden; only the count on the button is shown.
        mHolder.praiseLayout.setVisibility(View.GONE);
        int praised = contentBean.getPraisednum();
        if (isPraised) {
            mHolder.praiseBtn.setTag(1);
            mHolder.praiseBtn.setText(mActivity.getString(R.string.cancel) + "(" + praised + ")");
        } else {
            mHolder.praiseBtn.setTag(2);
            mHolder.praiseBtn.setText(mActivity.getString(R.string.ie_praise) + "(" + praised + ")");
        }

        mHolder.praiseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 1-点赞，2-没赞
                Integer tag = (Integer) v.getTag();
                if (onButtonClickListener != null) {
                    // Collection rows are keyed by contentid and feed rows by id, so the matching
                    // key is sent together with the current tag.
                    if (isCollection) {
                        onButtonClickListener.onPraiseButtonClick(contentBean.getContentid(), contentBean.getAuthorid(), tag, position);
                    } else {
                        onButtonClickListener.onPraiseButtonClick(contentBean.getId(), contentBean.getAuthorid(), tag, position);
                    }
                }
            }
        });

        mHolder.commentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentBean.getCanreply() != 1) {
                    ToastUtils.showToast(mContext, "作者禁止评论");
                } else {
                    if (onButtonClickListener != null) {
                        // index is set before the callback runs, so getIndex already returns this
                        // row while the listener handles the tap.
                        index = position;
                        onButtonClickListener.onCommentButtonClick(contentBean.getId(), contentBean.getAuthorid(), position);
                    }
                }

            }
        });

        // 作者是否可操作评论
        if (contentBean.getCanreply() != 1) {
            // Posts with replies disabled lose the button entirely, but the count text below is
            // still set on the hidden view.
            mHolder.commentBtn.setVisibility(View.GONE);
        } else {
            mHolder.commentBtn.setVisibility(View.VISIBLE);
        }
        mHolder.commentBtn.setText("评论(" + contentBean.getTalknum() + ")");

        // These visible states undo anything a previous post left on a recycled row. The author
        // check below then narrows deleteBtn.
        mHolder.userHead.setVisibility(View.VISIBLE);
        mHolder.userName.setVisibility(View.VISIBLE);
        mHolder.time.setVisibility(View.VISIBLE);
        mHolder.praiseBtn.setVisibility(View.VISIBLE);
        mHolder.deleteBtn.setVisibility(View.VISIBLE);

        //是否显示删除
        if (currentUserId.equals(contentBean.getAuthorid())) {
            // Own posts get delete and no forward button. Other posts get forward and an INVISIBLE
            // delete button that still takes its space in the layout.
            mHolder.forwardBtn.setVisibility(View.GONE);
            mHolder.deleteBtn.setVisibility(View.VISIBLE);
            mHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onDeleteContent(position, contentBean.getId());
                    }
                }
            });

        } else {
            mHolder.forwardBtn.setVisibility(View.VISIBLE);
            mHolder.deleteBtn.setVisibility(View.INVISIBLE);
        }

        //内容显示，ctype:文章，说说
        final int ctype = Integer.parseInt(String.valueOf(contentBean.getContenttype()));
        // Only ctype 1 (article) opens the detail web view, whether the tap lands on the forward
        // title, the content title or the whole row. Forwards use the source post's content when
        // it was loaded and the outer post's content otherwise.
        mHolder.forward_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctype == 1) {
                    if (z && forwardBean != null) {
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, forwardBean.getContent());
                    } else {
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, contentBean.getContent());
                    }
                }
            }
        });
        mHolder.contentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctype == 1) {
                    if (z && forwardBean != null) {
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, forwardBean.getContent());
                    } else {
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, contentBean.getContent());
                    }
                }
            }
        });
        mHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctype == 1) {
                    if (z && forwardBean != null) {
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, forwardBean.getContent());
                    } else {
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, contentBean.getContent());
                    }
                }
            }
        });

        // Forwards put the forwarder's own words (bokecontent) in forwardDece and hide
        // contentTitle. The source post's text then goes into the collapsible body.
        if (isForward) {

            mHolder.contentTitle.setVisibility(View.GONE);
            if (contentBean.getBokecontent() != null && contentBean.getBokecontent().length() > 0) {
                mHolder.forwardDece.setText(contentBean.getBokecontent());
                mHolder.forwardDece.setVisibility(View.VISIBLE);
            } else {
                mHolder.forwardDece.setVisibility(View.GONE);
            }

            if (issetForwardData) {//是否获取到转发数据
                if (ctype == 8) {
                    mHolder.forward_title.setVisibility(View.GONE);

                    //说说--8
                    if (forwardBean.getBokecontent() != null && forwardBean.getBokecontent().length() > 0) {
                        mHolder.textcontentLayout.setVisibility(View.VISIBLE);
                        String content = forwardBean.getBokecontent();
                        // Removes self-closing img tags, div open and close tags, and bare p tags
                        // before HtmlCompat.replaceHtmlTag handles what remains. Example:
                        // "<p>hi<img src='x'/></p>" becomes "hi" before that call. A p tag with
                        // attributes is not matched by "<p>" and is left for replaceHtmlTag.
                        content = HtmlCompat.replaceHtmlTag(content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", ""));
                        mHolder.textcontentLayout.setText(content);
                    } else {
                        mHolder.textcontentLayout.setVisibility(View.GONE);
                    }
                } else if (ctype == 1) {
                    // A forwarded article takes its title and content from the outer bean, not
                    // from forwardBean, and shows the title in forward_title.
                    mHolder.forwardupfile.setVisibility(View.GONE);
                    if (contentBean.getTitle() != null && contentBean.getTitle().length() > 0) {
                        mHolder.forward_title.setVisibility(View.VISIBLE);

                        String content = contentBean.getTitle();
                        content = HtmlCompat.replaceHtmlTag(content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", ""));
                        mHolder.forward_title.setText(content);
                    } else {
                        mHolder.forward_title.setVisibility(View.GONE);
                    }

                    if (contentBean.getContent() != null && contentBean.getContent().length() > 0) {
                        mHolder.textcontentLayout.setVisibility(View.VISIBLE);
                        String content = contentBean.getContent();
                        content = HtmlCompat.replaceHtmlTag(content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", ""));
                        mHolder.textcontentLayout.setText(content);
                    } else {
                        mHolder.textcontentLayout.setVisibility(View.GONE);
                    }
                } else {
                    mHolder.forward_title.setVisibility(View.GONE);

                    //转发其他
                    if (forwardBean.getContent() != null && forwardBean.getContent().length() > 0) {
                        mHolder.textcontentLayout.setVisibility(View.VISIBLE);
                        String content = forwardBean.getContent();
                        content = HtmlCompat.replaceHtmlTag(content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", ""));
                        mHolder.textcontentLayout.setText(content);
                    } else {
                        mHolder.textcontentLayout.setVisibility(View.GONE);
                    }
                }
            }//issetForwardData
        } else {
            // Original posts show their own title in contentTitle. The body comes from bokecontent
            // for type 8 and from content for all other types.
            mHolder.forwardDece.setVisibility(View.GONE);
            mHolder.forward_title.setVisibility(View.GONE);
            if (contentBean.getTitle() != null && contentBean.getTitle().length() > 0) {
                String content = contentBean.getTitle();
                content = HtmlCompat.replaceHtmlTag(content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", ""));
                mHolder.contentTitle.setText(content);
                mHolder.contentTitle.setVisibility(View.VISIBLE);
            } else {
                mHolder.contentTitle.setVisibility(View.GONE);
            }

            if (ctype == 8) {//说说--8
                if (contentBean.getBokecontent() != null && contentBean.getBokecontent().length() > 0) {
                    mHolder.textcontentLayout.setVisibility(View.VISIBLE);
                    String content = contentBean.getBokecontent();
                    content = HtmlCompat.replaceHtmlTag(content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", ""));
                    mHolder.textcontentLayout.setText(content);
                } else {
                    mHolder.textcontentLayout.setVisibility(View.GONE);
                }
            } else {
                if (contentBean.getContent() != null && contentBean.getContent().length() > 0) {
                    mHolder.textcontentLayout.setVisibility(View.VISIBLE);
                    String content = contentBean.getContent();
                    content = HtmlCompat.replaceHtmlTag(content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", ""));
                    mHolder.textcontentLayout.setText(content);
                } else {
                    mHolder.textcontentLayout.setVisibility(View.GONE);
                }
            }


        }

        //图片
        mHolder.picGridView.setVisibility(View.GONE);

        //语音
        mHolder.soundLayout.setVisibility(View.GONE);

        //文件
        mHolder.fileLayout.setVisibility(View.GONE);

        //视频
        mHolder.vidioLayout.setVisibility(View.GONE);

        // The time logged here is the raw or re-formatted createtime string, not the display text
        // produced by getTime.
        Lite.logger.i("test", "信息类型：" + ctype + "    时间：" + time);

        // 1,文章 2,图片 3,活动 4,问答 5,文件 6,视频 7,音频 8,说说
        String condition = null;
        // Forward labels name the source author through refauthorname. Types outside 1 to 8 leave
        // condition null, so the label keeps its previous text.
        if (isForward) {
            switch (ctype) {
                case 1:
                    condition="转发自" + contentBean.getRefauthorname() + "的文章";
                    break;
                case 2:
                    condition="转发自" + contentBean.getRefauthorname() + "的图片";
                    break;
                case 3:
                    condition="转发自" + contentBean.getRefauthorname() + "的活动";
                    break;
                case 4:
                    condition="转发自" + contentBean.getRefauthorname() + "的问答";
                    break;
                case 5:
                    condition="转发自" + contentBean.getRefauthorname() + "的文件";
                    break;
                case 6:
                    condition="转发自" + contentBean.getRefauthorname() + "的视频";
                    break;
                case 7:
                    condition="转发自" + contentBean.getRefauthorname() + "的音频";
                    break;
                case 8:
                    condition="转发自" + contentBean.getRefauthorname() + "的说说";
                    break;
                default:
                    break;
            }
        } else {
            switch (ctype) {
                case 1:
                    condition="发布了文章";
                    break;
                case 2:
                    // Counts the post's own attachment list. Example: 3 attachments gives
                    // "发布了3张图片". The list is expected to be non-null for type 2 posts.
                    condition="发布了" + contentBean.getEnclosureEntyArrayList().size() + "张图片";
                    break;
                case 3:
                    condition="发布了活动";
                    break;
                case 4:
                    condition="发布了问答";
                    break;
                case 5:
                    condition="发布了文件";
                    break;
                case 6:
                    condition="发布了视频";
                    break;
                case 7:
                    condition="发布了音频";
                    break;
                case 8:
                    condition="发布了说说";
                    break;
                default:
                    break;
            }

        }
        // 未知类型不改动原有文字
        if (condition != null) {
            mHolder.pushtypetext.setText(condition);
        }
        // 文章不显示转发描述和正文
        if (ctype == 1) {
            // This runs after both text branches, so for articles it overrides any visibility they
            // set.
            mHolder.forwardDece.setVisibility(View.GONE);
            mHolder.textcontentLayout.setVisibility(View.GONE);
        }

        switch (ctype) {
            case 1:
            case 8:
                mHolder.upfile.setVisibility(View.GONE);
                mHolder.forwardupfile.setVisibility(View.GONE);
                // Types 1 and 8 show pictures in the grid. For forwards only the source post's
                // list is used, and if the source was not loaded imgPaths stays null and the grid
                // is hidden.
                mHolder.picGridView.setVisibility(View.VISIBLE);

                //文章--1
                List<CrileEnclosureEnty> imgPaths = null;
                //说说--8
                //图片详情
                if (isForward) {
                    if (issetForwardData) {//转发,获取到转发数据
                        imgPaths = forwardBean.getEnclosureEntyArrayList();
                    }
                } else {
                    imgPaths = contentBean.getEnclosureEntyArrayList();
                }

                final List<String> imageList = new ArrayList<String>();
                CrileEnclosureEnty bean;
                if (imgPaths != null && imgPaths.size() > 0) {
                    for (int i = 0; i < imgPaths.size(); i++) {
                        bean = imgPaths.get(i);
                        // Every image URL is res_download + filepath + filename. Unlike the share
                        // path, there is no check for whether filepath already ends with the
                        // suffix.
                        String ImgPath = mPlatfromItem.getRes_download() + bean.getFilepath() + bean.getFilename();

                        imageList.add(ImgPath);
                    }

                    if (imageList.size() == 0) {
                        mHolder.picGridView.setVisibility(View.GONE);
                        break;
                    }

                    // The grid receives the shared bitmap map before refreshData, so it can use
                    // bitmaps already cached there.
                    mHolder.picGridView.setHashBitmap(bitmapMap);
                    mHolder.picGridView.refreshData(imageList);

                    //大图
                    mHolder.picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            openLibImageSelecter(position, imageList);
                        }
                    });
                } else {
                    mHolder.picGridView.setVisibility(View.GONE);
                }
                break;
            case 2:

                //图片--2
                List<CrileEnclosureEnty> imgPaths222 = null;
                // Type 2 does not use the grid. It shows a text link instead, forwardupfile for
                // forwards and upfile for originals, which opens the preview at the first image.
                if (isForward) {
                    mHolder.upfile.setVisibility(View.GONE);
                    mHolder.forwardupfile.setVisibility(View.VISIBLE);
                    if (issetForwardData) {//转发,获取到转发数据
                        imgPaths222 = forwardBean.getEnclosureEntyArrayList();
                    }
                } else {
                    mHolder.upfile.setVisibility(View.VISIBLE);
                    mHolder.forwardupfile.setVisibility(View.GONE);
                    imgPaths222 = contentBean.getEnclosureEntyArrayList();
                }
                //图片详情
                final List<String> imageList111 = new ArrayList<String>();
                CrileEnclosureEnty bean2;
                if (imgPaths222 != null && imgPaths222.size() > 0) {
                    for (int i = 0; i < imgPaths222.size(); i++) {
                        bean2 = imgPaths222.get(i);
                        String ImgPath = mPlatfromItem.getRes_download() + bean2.getFilepath() + bean2.getFilename();

                        imageList111.add(ImgPath);
                    }
                    if (imgPaths222.size() == 0) {
                        if (isForward) {
                            mHolder.forwardupfile.setVisibility(View.GONE);
                        } else {
                            mHolder.upfile.setVisibility(View.GONE);
                        }
                        break;
                    }
                    if (isForward) {
                        // Example: a forwarded post with 4 source images reads "发布了4张图片", and
                        // tapping it opens the preview at index 0.
                        mHolder.forwardupfile.setText("发布了" + imageList111.size() + "张图片");
                        mHolder.forwardupfile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openLibImageSelecter(0, imageList111);

                            }
                        });
                    } else {
                        mHolder.upfile.setText("发布了" + imageList111.size() + "张图片");
                        mHolder.upfile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openLibImageSelecter(0, imageList111);

                            }
                        });

                    }
                } else {
                    mHolder.forwardupfile.setVisibility(View.GONE);
                    mHolder.upfile.setVisibility(View.GONE);
                }
                break;
            case 5://文件----5
                //文件
                mHolder.fileLayout.setVisibility(View.VISIBLE);
                mHolder.upfile.setVisibility(View.GONE);
                mHolder.forwardupfile.setVisibility(View.GONE);
                mHolder.forward_title.setVisibility(View.GONE);
                List<CrileEnclosureEnty> filelist = null;
                if (isForward) {
                    if(issetForwardData){
                        filelist = forwardBean.getEnclosureEntyArrayList();
                    }
                } else {
                    filelist = contentBean.getEnclosureEntyArrayList();

                }

                mHolder.filegridview.refreshCrileData(filelist);

                if (filelist != null && filelist.size() > 0) {
                    mHolder.fildec.setText(filelist.get(0).getFiledesc());
                }
                // The list is captured in a final variable, so the click handler indexes the list
                // that was bound, not a later one.
                final List<CrileEnclosureEnty> list1 = filelist;
                mHolder.filegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CrileEnclosureEnty bean = list1.get(position);
                        String filedPath = bean.getFilepath();

                        // A filepath that is not an existing local file becomes
                        // HttpService.getRes_download() + "/" + filepath. Example: "docs/a.doc"
                        // turns into that prefix followed by "/docs/a.doc".
                        File file = new File(filedPath);
                        boolean b = file.exists();
                        if (!b) {
                            filedPath = HttpService.getRes_download() + "/" + bean.getFilepath();
                        }
                        final String finalIilePath = filedPath;
                        try {
                            // Only lowercase png, jpg and gif suffixes, matched exactly, open in
                            // the image preview. Everything else, including "JPG", goes to
                            // openAttach.
                            if ("png".equals(bean.getFilesuffix()) || "jpg".equals(bean.getFilesuffix()) || "gif".equals(bean.getFilesuffix())) {
                                List<String> _array = new ArrayList<String>();
                                _array.add(finalIilePath);
                                openLibImageSelecter(0, _array);
                            } else {
                                openAttach(finalIilePath, bean.getFilesuffix());
                            }

                        } catch (NullPointerException e) {
                            // A null filepath in the lookup above ends up here and is reported as
                            // a file format error instead of crashing the list.
                            ToastUtils.showToast(context, "文件格式错误");
                        }
                    }
                });
                break;
            case 6://视频-----6

                // Only the first video attachment is used. A path starting with "http" gets just
                // the file name appended; other paths also get the res_download prefix.
                mHolder.upfile.setVisibility(View.GONE);
                mHolder.forwardupfile.setVisibility(View.GONE);
                List<CrileEnclosureEnty> filevideolist = null;
                if (isForward) {
                    if (issetForwardData) {
                        filevideolist = forwardBean.getEnclosureEntyArrayList();
                    }
                } else {
                    filevideolist = contentBean.getEnclosureEntyArrayList();
                }
                CrileEnclosureEnty videoenty = null;
                if (filevideolist != null && filevideolist.size() > 0) {
                    videoenty = filevideolist.get(0);
                }
                if (videoenty != null) {
                    String _videoPath;
                    if (videoenty.getFilepath().startsWith("http")) {
                        _videoPath = videoenty.getFilepath() + videoenty.getFilename();
                    } else {
                        _videoPath = mPlatfromItem.getRes_download() + videoenty.getFilepath() + videoenty.getFilename();
                    }

                    String _videoDesc = videoenty.getFiledesc();
                    mHolder.vidioLayout.setVisibility(View.VISIBLE);

                    final String filedPath = _videoPath;
                    // The video description is the caption. If there is no attachment the layout
                    // stays hidden, as set before the switch.
                    mHolder.vidioname.setText(_videoDesc);
                    mHolder.vidioLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String videoPaths = filedPath;
                            // Request code 521. context is cast to Activity, which holds because
                            // the constructor stores an Activity in it.
                            VideoPlaybackActivity.openVideoPlaybackActivity((Activity) context, 1, videoPaths, null, 521);
                        }
                    });
                }

                break;
            case 7://语音-----7
                mHolder.upfile.setVisibility(View.GONE);
                mHolder.forwardupfile.setVisibility(View.GONE);
                mHolder.soundLayout.setVisibility(View.VISIBLE);
                // Resets any duration left by a recycled row to -1 before the real length, if any,
                // is parsed below.
                mHolder.soundView.setSoundSize(-1);
                List<CrileEnclosureEnty> soundlist = null;
                if (isForward) {
                    if(issetForwardData){
                        soundlist = forwardBean.getEnclosureEntyArrayList();
                    }
                } else {
                    soundlist = contentBean.getEnclosureEntyArrayList();

                }

                // Starting with a new entity keeps soundenty non-null when there is no attachment.
                // If its filepath is null, the resulting NullPointerException is caught and
                // soundpath stays empty.
                CrileEnclosureEnty soundenty = new CrileEnclosureEnty();
                String soundpath = "";
                if (soundlist != null && soundlist.size() > 0) {
                    soundenty = soundlist.get(0);
                }
                try {
                    if (soundenty.getFilepath().startsWith("http")) {
                        soundpath = soundenty.getFilepath() + soundenty.getFilename();
                    } else {
                        soundpath = mPlatfromItem.getRes_download() + soundenty.getFilepath() + soundenty.getFilename();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The sound description is shown only when it differs from the body text, so
                // identical text is not printed twice. When either is empty the description is
                // shown as is.
                String _text = mHolder.textcontentLayout.getText();
                String _desc = soundenty.getFiledesc();
                if (StringCompat.isNotNull(_text) && StringCompat.isNotNull(_desc)) {
                    if (_text.equals(_desc)) {

                        mHolder.txtsndname.setText("");
                    } else {

                        mHolder.txtsndname.setText(_desc);
                    }
                } else {

                    mHolder.txtsndname.setText(_desc);

                }
                if (soundlist != null && soundlist.size() > 0) {
                    CrileEnclosureEnty fileBean = soundlist.get(0);
                    String soundPath = fileBean.getFilepath();
                    String soundStr = fileBean.getFilesize();
                    if (soundPath != null) {
                        if (!new File(soundPath).exists()) {
                            soundPath = StringCompat.formatURL(HttpService.getRes_download(), fileBean.getFilepath());
                            if (fileBean.getFilepath() != null) {
                                if (fileBean.getFilepath().indexOf(".") < 0) {//文件路径没有.,补充文件名
                                    soundPath += fileBean.getFilename();
                                }
                            }
                        }
                        mHolder.soundView.setSoundPathUrl(soundpath);
                        // filesize is parsed as an integer length for the sound view. An empty
                        // value or the literal "test" leaves the -1 set above, and a non-numeric
                        // value would make parseInt throw.
                        if (StringCompat.isNotNull(soundStr) && !soundStr.equals("test")) {
                            Lite.logger.v("time:", soundStr);
                            int soundLength = Integer.parseInt(soundStr);
                            mHolder.soundView.setSoundSize(soundLength);
                        }
                    } else {
                        mHolder.picGridView.setVisibility(View.GONE);
                    }
                } else {
                    mHolder.picGridView.setVisibility(View.GONE);
                }


                // Only one sound plays at a time. Tapping a different view stops the one in
                // mAudioHolder first; tapping the playing view stops it and clears the holder.
                mHolder.soundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundView soundView = (SoundView) v;
                        if (mAudioHolder != null) {
                            if (mAudioHolder != soundView) {
                                mAudioHolder.stopSound();
                            }
                        }
                        if (soundView != null) {
                            if (!soundView.isPlaying()) {
                                soundView.playSound();
                                mAudioHolder = soundView;
                            } else {
                                soundView.stopSound();
                                mAudioHolder = null;
                            }
                        }

                    }
                });
                // A recycled row whose SoundView is still playing refreshes its playing state
                // after rebinding.
                if (mHolder.soundView.isPlaying()) {
                    mHolder.soundView.updatePlayering();
                }
                break;
            default:
                // Unknown types hide the body text and all attachment views, so nothing from a
                // recycled row remains.
                mHolder.forwardupfile.setVisibility(View.GONE);
                mHolder.upfile.setVisibility(View.GONE);
                mHolder.textcontentLayout.setVisibility(View.GONE);
                mHolder.picGridView.setVisibility(View.GONE);
                break;

        }


        mHolder.forwardBtn.setVisibility(View.GONE);
        return convertView;

    }

    /**
     * Child views cached once per inflated row and stored as its tag, so getView can rebind
     * without repeated findViewById calls.
     */
    public static class ViewHolder {
        LinearLayout layout;
        TextView userName;
        TextView pushtypetext;
        TextView contentTitle;
        CircularImage userHead;
        TextView deleteBtn;
        TextView time;
        TextView allTextBtn, status_text, imagedesc, txtsndname;
        LinearLayout fileLayout, commentLayout, soundLayout, vidioLayout,
                forward_delterLout, loutContent,lout_bj,praiseLayout;
        PicGridView picGridView;
        ListView forwardListView;
        CollapsibleTextView textcontentLayout;
        FileGridView filegridview;
        TextView upfile, forwardupfile, fildec, vidioname,forward_title,forwardDece,forward_name;
        SoundView soundView;
        Button forwardBtn;
        FabulousButton praiseBtn;
        Button commentBtn;
        CustomListView praiseListView;
        CusListView commentListView;
    }


    /**
     * 头像显示加载
     */
    private void bindViewUserPhoto(ViewHolder mHolder, FriendCrileListItemEnty contentBean) {
        // Avatars are always keyed by the post's authorid, which loadUserUpho uses for the contact
        // lookup.
        PlatfromItem _item = mPlatfromItem;
        String Sid = contentBean.getAuthorid();
        loadUserUpho(mHolder, contentBean, _item, Sid);
    }

    /**
     * 用户头像----加载网络图片
     */
    private void loadUserUpho(final ViewHolder mHolder, final FriendCrileListItemEnty contentBean, PlatfromItem _item, String sid) {

        // The lookup order is the post's img, prefixed with res_download unless it starts with
        // "http", then the contact's headicon, then the default icon.
        String headImage = contentBean.getImg();

        // Without a platform item nothing is loaded, and a recycled row keeps its previous avatar.
        if (_item != null) {
            String _http = _item.getRes_download();
            if (StringCompat.notEmpty(headImage)) {
                if (!headImage.startsWith("http")) {//不是http开头
                    if (_http != null) {
                        headImage = StringCompat.formatURL(_item.getRes_download(), headImage);
                    }
                }
                imageLoader.displayImage(UriForamt.formatUriHttp(headImage), mHolder.userHead, options, new ImageLoadingListener() {
                    @Override

                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // Successful loads are stored under the final URI. This is the map the
                        // picture grids share and recycleAllBitmap clears.
                        if (loadedImage != null && bitmapMap != null) {
                            bitmapMap.put(imageUri, loadedImage);
                        }

                    }

                    @Override

                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                });
            } else {
                if (_contactManager != null) {
                    // Used only when the post has no img. A contact with an empty headicon, no
                    // contact, or no contact manager each fall back to the default drawable.
                    Contact contact = _contactManager.getContactBySid(sid);
                    if (contact != null) {
                        String headString = contact.getHeadicon();
                        if (headString != null && !headString.equals("")) {
                            // The contact's headicon is always prefixed with res_download, even
                            // when it already starts with "http".
                            headString = StringCompat.formatURL(_item.getRes_download(), headString);
                            imageLoader.displayImage(UriForamt.formatUriHttp(headString), mHolder.userHead, options, new ImageLoadingListener() {

                                @Override

                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override

                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override

                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    if (loadedImage != null && bitmapMap != null) {
                                        bitmapMap.put(imageUri, loadedImage);
                                    }

                                }

                                @Override

                                public void onLoadingCancelled(String imageUri, View view) {

                                }

                            });
                        } else {
                            imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), mHolder.userHead);
                        }

                    } else {
                        imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), mHolder.userHead);
                    }
                } else {
                    imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), mHolder.userHead);
                }
            }

        }
    }

    /**
     * Stops and forgets the tracked view only while it is playing. A view that already stopped
     * stays referenced until the next tap replaces it.
     */
    public void stopAudio() {
        if (mAudioHolder != null) {
            if (mAudioHolder.isPlaying()) {
                mAudioHolder.stopSound();
                mAudioHolder = null;
            }
        }
    }

    /**
     * 大图
     */
    void openLibImageSelecter(int index, List<String> imageUri) {

        // Copied into an ArrayList because putStringArrayListExtra takes only ArrayList, whatever
        // List type the caller passed.
        ArrayList<String> _copy = new ArrayList<String>(imageUri);

        Intent mIm = new Intent(mActivity, LibImagePreviewActivity.class);
        mIm.putStringArrayListExtra("IMAGE_URI_LIST", _copy);
        mIm.putExtra("IMAGE_SHOW_URI", false);
        // index is the image to show first. The flags hide delete and the URI display, show the
        // save button, and mark the URIs with type 2.
        mIm.putExtra("IMAGE_SHOW_SELECT", index);
        mIm.putExtra("IMAGE_URI_TYPE", 2);
        mIm.putExtra("IMAGE_SHOW_DELETE", false);
        mIm.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
        mActivity.startActivity(mIm);
    }

    /**
     * Applies the same name fallback as the row label, so the home page title matches what the row
     * showed.
     */
    public void openPersonDT(FriendCrileListItemEnty contentBean) {
        String name = contentBean.getLgnname();
        if (StringCompat.isNull(name)) {
            name = contentBean.getAuthorname();
        }
        PersonHomeNewActivity.openPersonHomeNewActivity(mContext, contentBean.getAuthorid(), name, contentBean.getImg());
    }

    public void setOnButtonClickListener(OnCirleButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Without a network only a toast is shown. Otherwise the text is flattened from HTML when it
     * starts with "<div" or "<p", the image path and URL are set on OnekeyShare, and the share
     * sheet opens.
     */
    private void showShare(String text, String imagePath, String url) {
        boolean isNetWork = Lite.netWork.isNetworkAvailable();
        if (!isNetWork) {
            ToastUtils.showToast(context, context.getString(R.string.network_error));
        } else {
            if (StringCompat.isNotNull(text)) {
                if (text.length() > 0 && text.startsWith("<div") || text.startsWith("<p")) {
                    HTMLParser _parser2 = new HTMLParser(text, true);
                    // Text is pulled from the parsed body and passed through getStringNoLins
                    // before it is used as both title and text.
                    String _txt = StringCompat.getStringNoLins(HtmlCompat.parserHtmlBody(_parser2).toString());
                    text = _txt;
                } else if (text.startsWith("<p")) {
                    if (text != null) {
                        text = Html.fromHtml(text).toString();
                    }
                }
            }
            // The SDK is initialised on every share before the OnekeyShare instance is configured.
            ShareSDK.initSDK(context);

            OnekeyShare oks = new OnekeyShare();
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();

            oks.setTitleUrl(url);
            oks.setTitle(text);
            oks.setText(text);
            if (imagePath != null) {
                // Applies only when the text is empty and the path ends in .png or .jpg. The
                // callback then marks the share as an image share for each platform.
                if (StringCompat.isNull(text) && imagePath.length() > 0 && (imagePath.endsWith(".png") || imagePath.endsWith(".jpg"))) {
                    oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

                        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                            // 以图片方式分享
                            paramsToShare.setShareType(2);

                        }
                    });
                } else if (StringCompat.isNull(text) && imagePath != null && imagePath.length() > 0 && (imagePath.endsWith(".mp3") || imagePath.endsWith(".amr"))) {
                    // Empty text with an .mp3 or .amr attachment shows a toast and returns before
                    // the share sheet opens.
                    runTost();
                    return;
                }
            }

            // 本地路径用setImagePath，网络地址用setImageUrl
            if (imagePath != null && imagePath.length() > 0 && imagePath.indexOf("http") == -1) {
                oks.setImagePath(imagePath);
            } else {
                // Paths that contain "http" anywhere, and null paths, go to setImageUrl instead of
                // setImagePath.
                oks.setImageUrl(imagePath);
            }

            oks.setUrl(url);

            oks.setSite(context.getString(R.string.iiSchool_easemob_app_name));

            oks.setSiteUrl(url);

            // 启动分享GUI
            oks.show(context);
        }

    }

    private void runTost() {
        // Posting to the UI thread lets this toast work from any thread. context must be an
        // Activity for the cast.
        Activity act = (Activity) context;
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showToast(context, "暂不支持音频分享");
            }
        });
    }

    /**
     * Cuts everything from the last dot. Example: "10:20:30.5" gives "10:20:30". A string with no
     * dot makes lastIndexOf return -1, and substring throws.
     */
    public String getTimeString(String time) {
        return time.substring(0, time.lastIndexOf("."));
    }

    public void recycleAllBitmap() {
        // Loops over a copy of the keys, so entries can be removed during the loop. Null or
        // already recycled bitmaps stay in the map. Bitmaps must no longer be on screen, since
        // drawing a recycled bitmap fails.
        for (String key : new ArrayList<String>(bitmapMap.keySet())) {
            Bitmap value = bitmapMap.get(key);
            if (value != null && !value.isRecycled()) {
                value.recycle();
                value = null;
                bitmapMap.remove(key);
            }
        }
    }

    private void setClipboard(String text) {
        // Null or empty text shows a toast instead of putting an empty entry on the clipboard.
        if (StringCompat.isNull(text)) {
            ToastUtils.showToast(context, "没有可复制内容");
        } else {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            ClipData mClipData = ClipData.newPlainText("text", text);
            // 把数据集设置（复制）到剪贴板
            clipboard.setPrimaryClip(mClipData);
        }
    }

    /**
     * Parses with the device's default locale and hands the Date to TimeCompat.format for display.
     * On a parse failure the input string is returned unchanged.
     */
    private String getTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time = TimeCompat.format(format.parse(time));
            Lite.printter.println("" + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 打开附件
     */
    public void openAttach(String urlpath, String format) {
        // The loading dialog shows first; the download runs off the UI thread, and both the
        // success and failure paths dismiss the dialog on the UI thread.
        final String getmagicpath = urlpath;
        DialogUtils.getInstance().lloading(context, "正在加载");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The same string is used as download URL and cache key, so a given path
                    // always maps to the same cached file.
                    final String url = NetDataSaveCache_Word(context, getmagicpath, getmagicpath, format);
                    if (url == null) {
                        // A null cache path is turned into an exception so the catch block
                        // dismisses the loading dialog.
                        throw new IOException();
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            Intent intent = null;
                            try {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                Uri uri = Uri.fromFile(new File(url));

                                // The MIME type comes from the lowercased suffix. Example: "PDF"
                                // gives "application/pdf". Null or unknown suffixes fall back to
                                // "application/msword".
                                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format == null ? "" : format.toLowerCase(Locale.US));
                                intent.setDataAndType(uri, mime != null ? mime : "application/msword");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            PackageManager packageManager = context.getPackageManager();
                            // The activity starts only if some installed app resolves the intent.
                            // Otherwise a toast asks the user to install an office app.
                            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                            if (list.size() > 0) {
                                context.startActivity(intent);
                            } else {
                                LibToastUtils.showToast(context, "请安装wps office.");
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 将远程url保存到本地缓存,文件名为_fileName的sha值加后缀
     */
    public static String NetDataSaveCache_Word(Context context, String dowurl, String _fileName, String attachsuffix) {
        // The cache folder "work" comes from CommonTool.getDiskCacheDir. mkdir creates only the
        // last level, so its parent must already exist.
        String SDCard = CommonTool.getDiskCacheDir(context, "work").toString();
        if (StringCompat.isNotNull(SDCard)) {
            File file = new File(SDCard);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        String pathName = "";
        String fileName = null;
        if (StringCompat.isNull(_fileName) == false) {

            // The file name is HttpUtil.shaEncode(_fileName) + "." + suffix, trimmed. A null
            // suffix produces the text "null" as the extension.
            String _file = HttpUtil.shaEncode(_fileName);
            fileName = _file + "." + attachsuffix;
            fileName = fileName.trim();
            try {
                pathName = SDCard + "/" + fileName;
                final File file = new File(pathName);
                // An existing file is returned without downloading again, so a remote file that
                // changes at the same path is not refreshed.
                if (file.exists()) {
                    Lite.printter.println("exits");
                    return pathName;
                } else {
                    // The whole response is read into memory, then written to the new file. The
                    // stream is closed quietly even if the write throws.
                    byte[] bytes = Lite.http.getAsBytes(dowurl);
                    file.createNewFile();
                    OutputStream output = new FileOutputStream(file);
                    IOUtils.write(bytes, output);
                    IOUtils.closeQuietly(output);
                }
                return pathName;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After a caught exception null is returned.
            return null;
        }
        // A null or empty _fileName skips any download and returns null, which openAttach treats
        // as a failure.
        return null;
    }
}
