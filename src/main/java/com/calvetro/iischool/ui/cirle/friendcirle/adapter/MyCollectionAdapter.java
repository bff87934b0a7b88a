/*
 * Binds a list of feed content beans into reusable rows and routes each row's user actions
 * elsewhere. getView reuses a recycled row's ViewHolder, resets its visibility, and fills in time,
 * author, avatar, title, text and comments. It then shows one media section chosen by the content
 * type: an image grid, a file grid, a video link or an audio player, plus a nested one-item list
 * when the content is a forward. Praise, comment, delete and collect taps are passed to the
 * OnButtonClickListener, while a long press offers forwarding or sharing. File taps go through
 * openAttach, which downloads into a disk cache on a worker thread with NetDataSaveCache_Word and
 * then opens a viewer on the UI thread.
 */
package com.calvetro.iischool.ui.cirle.friendcirle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.TimeCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.FriendCirleCacheDB;
import com.calvetro.iischool.ui.PublishForwardActivity;
import com.calvetro.iischool.ui.adapter.CommentAdapter;
import com.calvetro.iischool.ui.adapter.FriendCirleListAdapter;
import com.calvetro.iischool.ui.adapter.PraiseAdapter;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.ForwardPushActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.PersonHomeNewActivity;
import com.calvetro.iischool.view.CollapsibleTextView;
import com.calvetro.iischool.view.CusListView;
import com.calvetro.iischool.view.FileGridView;
import com.calvetro.iischool.view.PicGridView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CAppContentFileBean;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.model.bean.S2CAppGetMyPraiseBean;
import com.calvetro.im.model.bean.S2CAppGetReplysBean;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.widgets.SoundView;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.talentshow.ui.VideoPlaybackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * Row data lives in listMsg: getCount and getView read this field, and setData replaces it.
 */
public class MyCollectionAdapter extends ArrayAdapter<S2CAppGetContentBean> {
    private String TAG = "MyCollection";
    String path = "";
    public List<S2CAppGetContentBean> listMsg;
    Activity mActivity;
    ImageLoader imageLoader;
    /**
     * Shared date pattern with a fixed locale. It is used by getView to normalise each row's ctime
     * text before getTime turns it into display text.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private String currentUserId;
    private boolean isForward;
    /**
     * Only the value 1 matters: getView then hides the delete, praise and comment buttons for
     * every row.
     */
    private int type = -1;
    int typeCirle = -1;
    /**
     * Platform settings taken once at construction. Its resource download base is the prefix for
     * relative video paths and avatar paths.
     */
    PlatfromItem mPlatfromItem = null;
    private CirleSendCacheDB sendCacheDB;
    private String headpath;
    private OnButtonClickListener onButtonClickListener;
    private boolean isPersonHome;
    /**
     * The three maps are keyed by content id (cid), and each bind overwrites that id's entry.
     * Holders are recycled, so a holder stored under one cid can later show a different item.
     */
    private HashMap<String, CommentAdapter> commentAdapterMap = new HashMap<>();
    private HashMap<String, PraiseAdapter> praiseAdapterMap = new HashMap<>();
    private HashMap<String, ViewHolder> viewHolderMap = new HashMap<>();
    /**
     * The SoundView that is currently playing, if any. A tap on another row stops it first, so at
     * most one clip plays from this adapter, and stopAudio uses it to stop playback.
     */
    private SoundView mAudioHolder = null;
    ContactManager<Contact, NewFriend> _contactManager;
    int screenWith; //屏幕宽度
    int screenHeigh; //屏幕高度
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Position of the last row whose comment button was tapped while a listener was set; getIndex
     * exposes it.
     */
    private int index;


    /**
     * Replaces only the list that getCount and getView read. The list view must be refreshed
     * before the new rows appear.
     */
    public void setData(List<S2CAppGetContentBean> list) {
        this.listMsg = list;
    }

    /**
     * mActivity must be non-null because the screen size is read from its window manager. runTost
     * and openAttach cast context to Activity, so context must be one too. The contact manager
     * comes from the LiteChat client, so that client must already exist.
     */
    public MyCollectionAdapter(Context context, Activity mActivity, String currentUserId, boolean isForward, String headimg,
                         boolean isPersonHome, List<S2CAppGetContentBean> _list) {
        super(context, 0, _list);
        this.currentUserId = currentUserId;
        this.listMsg = _list;
        this.isForward = isForward;
        this.mActivity = mActivity;
        this.imageLoader = ImageLoader.getInstance();
        this.mPlatfromItem = PlatfromCompat.data();
        sendCacheDB = new CirleSendCacheDB(context);
        new FriendCirleCacheDB(context);
        this.headpath = headimg;
        this.isPersonHome = isPersonHome;
        this._contactManager = LiteChat.chatclient.getContactManager();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        screenWith = display.getWidth();
        screenHeigh = display.getHeight();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }


    public int getIndex() {
        return index;
    }

    /**
     * A null list yields zero rows instead of an exception.
     */
    @Override
    public int getCount() {
        return listMsg == null ? 0 : listMsg.size();
    }

    /**
     * Recycled rows keep every visibility, text and listener from their previous item. That is why
     * each branch below sets visibility explicitly, and why the media sections are hidden before
     * the type switch shows one.
     */
    @Override
    @SuppressLint({"SimpleDateFormat", "UseValueOf", "InlinedApi", "ResourceAsColor"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A view is inflated and its child views looked up only when there is nothing to recycle.
        // Otherwise the holder stored in the view's tag is reused.
        if (convertView == null) {
            // 获得ViewHolder对象
            convertView = mInflater.inflate(R.layout.mycollection_item, parent, false);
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
            mHolder.praiseBtn = (Button) convertView.findViewById(R.id.praiseBtn);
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
            mHolder.forwardBtn = (Button) convertView.findViewById(R.id.forwardBtn);
            mHolder.pushtypetext = (TextView) convertView.findViewById(R.id.pushtypetext);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // position must be below listMsg.size(); the bean is final so the click listeners below
        // can capture it.
        final S2CAppGetContentBean contentBean = listMsg.get(position);
        String time = contentBean.getCtime();
        // ctime is parsed and reformatted with the same pattern and then passed to getTime. If
        // parsing fails, the exception is logged and the time view keeps whatever text it last
        // showed.
        try {
            Date dd = sdf.parse(time);
            time = sdf.format(dd);
            mHolder.time.setText(getTime(time));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        mHolder.forwardBtn.setText("转发(" + contentBean.getFnum() + ")");

        // Opens the forward screen for this content with request code 777, passing the content id
        // in two arguments and the content's type cast to int.
        mHolder.forwardBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ForwardPushActivity.openForwardPushActivity(mActivity,contentBean.getCid(),(int)contentBean.getType(),contentBean.getCid(),777);
            }
        });

        // getUid must be non-null here. The last step of getView sets this button to GONE again
        // for every row.
        if (contentBean.getUid().equals(currentUserId)) {
            mHolder.forwardBtn.setVisibility(View.GONE);
        } else {
            mHolder.forwardBtn.setVisibility(View.VISIBLE);
        }
        // The long press lists two options, forward (index 0) and share (index 1). Returning false
        // reports the long press as not consumed.
        mHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                DialogBoxUtils.showListAlert(mContext, new String[]{"转发", "分享"},
                        new DialogBoxUtils.DialogListCallback() {

                            @Override
                            public void callbackByList(int index) {
                                switch (index) {
                                    case 0:
                                        // Forwarding passes only the first attached file. For
                                        // example, an fpath ending in ".jpg" or ".png" calls
                                        // getNewWorkPath with false, and any other ending calls it
                                        // with true.
                                        Intent intent = new Intent(mContext, PublishForwardActivity.class);
                                        String filepath = null;
                                        if (contentBean != null) {
                                            List<S2CAppContentFileBean> fileList = contentBean.getFiles();
                                            if (fileList != null && fileList.size() > 0) {
                                                S2CAppContentFileBean bean = fileList.get(0);

                                                if (bean.getFpath().endsWith(".png") || bean.getFpath().endsWith(".jpg")) {
                                                    filepath = bean.getNewWorkPath(HttpService.getRes_download(), false);

                                                } else {
                                                    filepath = bean.getNewWorkPath(HttpService.getRes_download(), true);
                                                }
                                            }
                                            if (filepath != null) {
                                                intent.putExtra("imgpath", filepath);
                                            }
                                            intent.putExtra("icopath", contentBean.getUcon());
                                            intent.putExtra("forwardUserName", contentBean.getFrn());
                                            intent.putExtra("forwardContent", contentBean.getCtt());
                                            intent.putExtra("myselfUserId", currentUserId);
                                            intent.putExtra("forwardContentId", contentBean.getCid());
                                            // ctype goes through its text form, so getCtype must
                                            // print as a plain integer or parseInt throws
                                            // NumberFormatException.
                                            int ctype = Integer.parseInt(String.valueOf(contentBean.getCtype()));
                                            intent.putExtra("ctype", ctype);
                                        }
                                        mContext.startActivity(intent);
                                        break;
                                    case 1:
                                        // Sharing also uses only the first file; here ".mp3" joins
                                        // ".png" and ".jpg" on the false branch. The same path is
                                        // passed to showShare as both the image and the link.
                                        List<S2CAppContentFileBean> fileLists = contentBean.getFiles();
                                        String localPath = null;
                                        if (contentBean != null) {
                                            if (fileLists != null && fileLists.size() > 0) {
                                                S2CAppContentFileBean bean = fileLists.get(0);
                                                if (bean.getFpath().endsWith(".png") || bean.getFpath().endsWith(".jpg") || bean.getFpath().endsWith(".mp3")) {
                                                    localPath = bean.getNewWorkPath(HttpService.getRes_download(), false);
                                                } else {
                                                    localPath = bean.getNewWorkPath(HttpService.getRes_download(), true);
                                                }
                                            }
                                            showShare(contentBean.getCtt(), localPath, localPath);
                                        }

                                        break;
                                    case 2:
                                        onButtonClickListener.onCollectContent(contentBean.getCid(),position);
                                        break;
                                }
                            }
                        });
                return false;
            }
        });
        // The author name set here is replaced further down by "@" plus getFrn or by getFrn alone,
        // depending on isForward.
        String uName = contentBean.getAth();
        Lite.logger.i("name", "getView: name: " + uName);
        String nameString = mHolder.userName.getText().toString().trim();
        if (nameString != null && !nameString.equals("")) {
            mHolder.userName.setText(null);
        }
        mHolder.userName.setText(uName);

        bindViewUserPhoto(mHolder, contentBean);

        // Name and avatar taps open the author's home page, except when this adapter is already
        // showing a person's home page.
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


        List<S2CAppGetReplysBean> commentList = contentBean.getClist();

        // With no comments the comment block is hidden and the counter reads 0. Otherwise a new
        // CommentAdapter is built on every bind and registered under the content id.
        if (commentList == null || commentList.size() == 0) {
            commentList = new ArrayList<S2CAppGetReplysBean>();
            mHolder.commentLayout.setVisibility(View.GONE);
        } else {
            if (typeCirle == 0) {
                if (contentBean.getClist() == null) {
                    commentList = new ArrayList<S2CAppGetReplysBean>();
                }
            }
            CommentAdapter commentAdapter = new CommentAdapter(mContext, commentList);
            commentAdapterMap.put(contentBean.getCid(), commentAdapter);
            mHolder.commentListView.setAdapter(commentAdapter);
            mHolder.commentLayout.setVisibility(View.VISIBLE);
        }
        mHolder.commentBtn.setText("评论(" + commentList.size() + ")");

        viewHolderMap.put(contentBean.getCid(), mHolder);
        List<S2CAppGetMyPraiseBean> praiseList = contentBean.getPlist();
        // ipd equal to 1 marks the current user as having praised the content. The button tag then
        // becomes 2 (the label offers cancel), otherwise 1; for example, ipd 1 and pnum 5 give the
        // cancel label with "(5)" and tag 2.
        boolean isPraised = contentBean.getIpd() == 1 ? true : false;  //当前用户是否点赞

        // The praise area is hidden for every row here, whatever the praise list holds.
        mHolder.praiseLayout.setVisibility(View.GONE);
        mHolder.praiseListView.setVisibility(View.GONE);
        if (praiseList == null) {
            praiseList = new ArrayList<S2CAppGetMyPraiseBean>();
        }
        if (isPraised == true) {
            mHolder.praiseBtn.setTag(2);
            mHolder.praiseBtn.setText(mActivity.getString(R.string.cancel) + "(" + contentBean.getPnum() + ")");
        } else {
            mHolder.praiseBtn.setTag(1);
            mHolder.praiseBtn.setText(mActivity.getString(R.string.ie_praise) + "(" + contentBean.getPnum() + ")");
        }

        mHolder.praiseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is read from the button at click time, so it reflects the latest bind
                // and is passed to the listener as praiseType.
                Integer tag = (Integer) v.getTag();
                if (onButtonClickListener != null)
                    onButtonClickListener.onPraiseButtonClick(contentBean.getCid(), contentBean.getUid(), tag, position);
            }
        });

        mHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    // index is stored before the callback so the listener can already read it
                    // through getIndex.
                    index = position;
                    onButtonClickListener.onCommentButtonClick(contentBean.getCid(), contentBean.getUid(), position);
                }
            }
        });

        if (isForward) {
            mHolder.userHead.setVisibility(View.GONE);
            mHolder.userName.setVisibility(View.GONE);
            mHolder.time.setVisibility(View.GONE);
            mHolder.commentBtn.setVisibility(View.GONE);
            mHolder.praiseBtn.setVisibility(View.GONE);
            mHolder.deleteBtn.setVisibility(View.INVISIBLE);
            mHolder.userName.setText("@" + contentBean.getFrn());
        } else {
            mHolder.userHead.setVisibility(View.VISIBLE);
            mHolder.userName.setVisibility(View.VISIBLE);
            mHolder.time.setVisibility(View.VISIBLE);
            mHolder.commentBtn.setVisibility(View.VISIBLE);
            mHolder.praiseBtn.setVisibility(View.VISIBLE);
            mHolder.deleteBtn.setVisibility(View.INVISIBLE);
            mHolder.userName.setText(contentBean.getFrn());
        }
        // The delete button stays INVISIBLE in both branches. A click listener that reports
        // position and content id is attached only for the user's own rows outside forward mode.
        if (isForward == false && currentUserId.equals(contentBean.getUid())) {
            mHolder.deleteBtn.setVisibility(View.INVISIBLE);
            mHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onDeleteContent(position, contentBean.getCid());
                    }

                }
            });
        } else {
            mHolder.deleteBtn.setVisibility(View.INVISIBLE);
        }
        int ctype = Integer.parseInt(String.valueOf(contentBean.getCtype()));
        // The regexes remove self-closing img tags, opening and closing div tags, and bare p tags;
        // HtmlCompat then handles the remaining markup. For example, "<div class=a><p>Hi<img
        // src=x/></p></div>" becomes "Hi" before the HtmlCompat step.
        if (contentBean.getTitle() != null && contentBean.getTitle().length() > 0) {
            String content = contentBean.getTitle();
            String regEx_html1 = "<img[^>]*/>";
            String regEx_html2 = "<div[^>]*>";
            String regEx_html3 = "</div>";
            String regEx_html4 = "<p>";
            String regEx_html5 = "</p>";
            content = content.replaceAll(regEx_html1, "");
            content = content.replaceAll(regEx_html2, "");
            content = content.replaceAll(regEx_html3, "");
            content = content.replaceAll(regEx_html4, "");
            content = content.replaceAll(regEx_html5, "");

            content = HtmlCompat.replaceHtmlTag(content);
            mHolder.contentTitle.setText(content);
            mHolder.contentTitle.setVisibility(View.VISIBLE);
        } else {
            mHolder.contentTitle.setVisibility(View.GONE);
        }

        if (contentBean.getCtt() != null && contentBean.getCtt().length() > 0) {
            mHolder.textcontentLayout.setVisibility(View.VISIBLE);
            // The forward text reads "@author：body", and only "@author" is coloured. For example,
            // author "Li" gives len 3, so the span covers characters 0 to 3 and the full-width
            // colon stays uncoloured.
            if (isForward) {
                StringBuffer sb = new StringBuffer();
                sb.append("@");
                sb.append(contentBean.getAth());
                int len = sb.length();
                sb.append("：");
                sb.append(Html.fromHtml(contentBean.getCtt()));
                SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(0xFF314C82);
                builder.setSpan(blueSpan, 0, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mHolder.textcontentLayout.setText(builder);
            } else {
                // Non-forward body text gets the same tag stripping as the title, but without the
                // coloured prefix.
                String content = contentBean.getCtt();
                String regEx_html1 = "<img[^>]*/>";
                String regEx_html2 = "<div[^>]*>";
                String regEx_html3 = "</div>";
                String regEx_html4 = "<p>";
                String regEx_html5 = "</p>";
                content = content.replaceAll(regEx_html1, "");
                content = content.replaceAll(regEx_html2, "");
                content = content.replaceAll(regEx_html3, "");
                content = content.replaceAll(regEx_html4, "");
                content = content.replaceAll(regEx_html5, "");
                content = HtmlCompat.replaceHtmlTag(content);
                mHolder.textcontentLayout.setText(content);
            }
        } else if (isForward) {
            mHolder.textcontentLayout.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append("@");
            sb.append(contentBean.getAth());
            sb.append("：");
            SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(0xFF314C82);
            builder.setSpan(blueSpan, 0, sb.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mHolder.textcontentLayout.setText(builder);
        } else {
            mHolder.textcontentLayout.setVisibility(View.GONE);
        }

        // All four media sections start hidden, so a recycled row cannot show the previous item's
        // media; the switch below makes at most one visible again.
        mHolder.picGridView.setVisibility(View.GONE);
        mHolder.soundLayout.setVisibility(View.GONE);
        mHolder.fileLayout.setVisibility(View.GONE);
        mHolder.vidioLayout.setVisibility(View.GONE);
        Lite.logger.i("test", "信息类型：" + ctype + "    时间：" + time);
        // This first switch only sets the "published …" label for non-forward rows. Type 1
        // (article) also hides the body text, and unknown types leave the label as it was.
        switch (ctype) {
            case 1://文章
                if (!isForward) {
                    mHolder.pushtypetext.setText("发布了文章");
                }
                mHolder.textcontentLayout.setVisibility(View.GONE);
                break;
            case 2://图片
                if (!isForward) {
                    mHolder.pushtypetext.setText("发布了" + (contentBean.getFiles() == null ? 0 : contentBean.getFiles().size()) + "张图片");
                }
                break;
            case 3://活动
                if (!isForward) {
                    mHolder.pushtypetext.setText("发布了活动");
                }
                break;
            case 4://问答
                if (!isForward) {
                    mHolder.pushtypetext.setText("发布了问答");
                }
                break;
            case 5://文件
                if (!isForward) {
                    mHolder.pushtypetext.setText("发布了文件");
                }
                break;
            case 6://视频
                if (!isForward) {
                    mHolder.pushtypetext.setText("发布了视频");
                }
                break;
            case 7://语音
                if (!isForward) {
                    mHolder.pushtypetext.setText("发布了音频");
                }
                break;
            case 8: //说说
                if (!isForward) {
                    mHolder.pushtypetext.setText("发布了说说");
                }
                break;
            default:
                break;
        }
        // Articles (1) and images (2) share the image grid path.
        switch (ctype) {
            case 1://文章
            case 2://图片
                mHolder.picGridView.setVisibility(View.VISIBLE);
                mHolder.imagedesc.setText(contentBean.getDesc());
                final List<String> imageList = new ArrayList<String>();
                final List<S2CAppContentFileBean> imgPaths = contentBean.getFiles();
                if (imgPaths != null && imgPaths.size() > 0) {
                    for (S2CAppContentFileBean bean : imgPaths) {
                        // Each image is fpath plus fname when that file exists locally. Otherwise
                        // it becomes a download URL: if fpath already contains fname, only fpath
                        // is joined to the base; if not, both are. For example, fpath "/up/a.jpg"
                        // with fname "a.jpg" takes the formatURL branch.
                        String ImgPath = bean.getFpath() + bean.getFname();
                        File fileImg = new File(ImgPath);
                        if (!fileImg.exists()) {
                            if (bean.getFpath() != null && bean.getFname() != null) {
                                if (bean.getFpath().contains(bean.getFname())) {
                                    ImgPath = StringCompat.formatURL(HttpService.getRes_download(), bean.getFpath());
                                } else {
                                    ImgPath = StringCompat.formatURL2(HttpService.getRes_download(), bean.getFpath(), bean.getFname());
                                }

                            }
                        }
                        imageList.add(ImgPath);
                    }
                    if (imageList.size() == 0) {
                        mHolder.picGridView.setVisibility(View.GONE);
                    } else {
                        mHolder.picGridView.refreshData(imageList);
                        // A tap opens the preview at the tapped index over the full list built for
                        // this row. The inner position shadows the row's position.
                        mHolder.picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                openLibImageSelecter(position, imageList);

                            }
                        });
                    }
                } else {
                    mHolder.picGridView.setVisibility(View.GONE);
                }
                break;
            case 5://文件
                // The file block's caption is the first file's description. The grid lists every
                // file of the content.
                mHolder.fileLayout.setVisibility(View.VISIBLE);
                final List<S2CAppContentFileBean> filelist = contentBean.getFiles();
                if (filelist != null && filelist.size() > 0) {
                    mHolder.filegridview.refreshData(filelist);
                    mHolder.fildec.setText(filelist.get(0).getFdesc());
                    mHolder.filegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A file path with no local file becomes the download base plus "/"
                            // plus fpath. The catch covers only NullPointerExceptions raised
                            // before openAttach starts its worker thread.
                            S2CAppContentFileBean bean = filelist.get(position);
                            String filedPath = bean.getFpath();
                            File file = new File(filedPath);
                            if (!file.exists()) {
                                filedPath = HttpService.getRes_download() + "/" + bean.getFpath();
                            }
                            try {
                                openAttach(filedPath, bean.getFsix());
                            } catch (NullPointerException ex) {
                                ToastUtils.showToast(mContext, "文件格式错误");
                                return;
                            }

                        }
                    });
                }
                break;
            case 6://视频
                mHolder.vidioLayout.setVisibility(View.VISIBLE);
                String _videoPath = null, _videoDesc = null;
                // Type 1 is an original post and plays its own link. Type 2 is a forward and plays
                // the referenced content.
                if (contentBean.getType() == 1) {
                    _videoPath = contentBean.getLinkurl();
                    _videoDesc = contentBean.getDesc();
                } else if (contentBean.getType() == 2) {
                    S2CAppGetContentBean _videoBean = contentBean
                            .getRefContentBean();
                    if (_videoBean != null) {
                        _videoPath = _videoBean.getLinkurl();
                        _videoDesc = _videoBean.getDesc();
                    }
                }
                // A video link that does not start with "http" is treated as relative and appended
                // directly to the platform download base. A null path is passed on unchanged.
                if (_videoPath != null && !_videoPath.startsWith("http")) {
                    _videoPath = mPlatfromItem.getRes_download() + _videoPath;
                }
                final String filedPath = _videoPath;
                mHolder.vidioname.setText(_videoDesc);
                mHolder.vidioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens playback in mode 1 with request code 521. If the content type was
                        // neither 1 nor 2, the path here is null.
                        VideoPlaybackActivity.openVideoPlaybackActivity(mActivity, 1, filedPath,
                                null, 521);
                    }
                });
                break;
            case 7://语音

                mHolder.soundLayout.setVisibility(View.VISIBLE);
                mHolder.soundView.setVisibility(View.VISIBLE);
                mHolder.soundView.setSoundSize(-1);
                List<S2CAppContentFileBean> list = contentBean.getFiles();
                // The audio caption is cleared when it equals the body text shown above, so the
                // same text does not appear twice. Otherwise, or when either string is empty, the
                // description is shown.
                String _text = mHolder.textcontentLayout.getText();
                String _desc = contentBean.getDesc();
                if (StringCompat.isNotNull(_text) && StringCompat.isNotNull(_desc)) {
                    if (_text.equals(_desc)) {
                        mHolder.txtsndname.setText("");
                    } else {
                        mHolder.txtsndname.setText(contentBean.getDesc());
                    }

                } else {
                    mHolder.txtsndname.setText(contentBean.getDesc());
                }

                if (list != null && list.size() > 0) {
                    S2CAppContentFileBean filebean = list.get(0);
                    // A local file path is used as is. Otherwise the path is turned into a
                    // download URL, and if fpath is null or has no '.', fname is appended directly
                    // to it.
                    String soundPath = filebean.getFpath();
                    File _fileSound = new File(soundPath);

                    if (!_fileSound.exists()) {
                        soundPath = StringCompat.formatURL(HttpService.getRes_download(), filebean.getFpath());
                        if (filebean.getFpath() == null || filebean.getFpath().indexOf(".") < 0) {
                            soundPath = soundPath + filebean.getFname();
                        }
                    }
                    mHolder.soundView.setSoundPath(soundPath);
                    mHolder.soundView.setSoundPathUrl(soundPath);
                } else {
                    mHolder.picGridView.setVisibility(View.GONE);
                }

                // Tapping one clip stops any other clip this adapter started. Tapping the playing
                // clip again stops it and clears mAudioHolder.
                mHolder.soundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundView soundView = (SoundView) v;
                        if (mAudioHolder != null && mAudioHolder != soundView) {
                            mAudioHolder.stopSound();
                        }
                        if (!soundView.isPlaying()) {
                            soundView.playSound();
                            mAudioHolder = soundView;
                        } else {
                            soundView.stopSound();
                            mAudioHolder = null;
                        }
                    }
                });
                // A recycled SoundView that is still playing gets its playing display refreshed
                // after being rebound.
                if (mHolder.soundView.isPlaying()) {
                    mHolder.soundView.updatePlayering();
                }
                break;
            // Types with no media (3, 4, 8 and unknown values) also hide the body text.
            default:
                mHolder.textcontentLayout.setVisibility(View.GONE);
                mHolder.picGridView.setVisibility(View.GONE);
                break;

        }
        // A forward (type 2) shows the referenced content through a one-item
        // FriendCirleListAdapter in forward mode and hides this row's own image grid and sound
        // view. Any other type leaves the nested list's visibility as it was.
        if (contentBean.getType() == 1) {
            mHolder.forwardListView.setVisibility(View.GONE);
        } else if (contentBean.getType() == 2) {
            mHolder.forwardListView.setVisibility(View.VISIBLE);
            mHolder.picGridView.setVisibility(View.GONE);
            mHolder.soundView.setVisibility(View.GONE);
            S2CAppGetContentBean forwardContentBean = contentBean.getRefContentBean();
            if (forwardContentBean != null) {
                List<S2CAppGetContentBean> list = new ArrayList<>();
                list.add(forwardContentBean);
                FriendCirleListAdapter adapter = new FriendCirleListAdapter(mActivity, currentUserId, list, true, "", isPersonHome);
                mHolder.forwardListView.setAdapter(adapter);
            }

        }
        if (type == 1) {
            mHolder.deleteBtn.setVisibility(View.GONE);
            mHolder.praiseBtn.setVisibility(View.GONE);
            mHolder.commentBtn.setVisibility(View.GONE);
        }

        // On a person's home page the praise and comment blocks are always hidden, whatever the
        // branches above set.
        if (isPersonHome == true) {
            mHolder.praiseLayout.setVisibility(View.GONE);
            mHolder.commentLayout.setVisibility(View.GONE);
        }

        // The forward button ends hidden for every row, overriding the owner check above.
        mHolder.forwardBtn.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * The date is parsed with the default-locale pattern and rendered by TimeCompat. On a parse
     * failure the input string is returned unchanged, so "bad" comes back as "bad".
     */
    private String getTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1;
        try {
            d1 = format.parse(time);
            time = TimeCompat.format(d1);
            Lite.printter.println(time + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 设置头像
     */
    private void bindViewUserPhoto(ViewHolder mHolder,
                                   S2CAppGetContentBean contentBean) {
        // For the user's own posts the avatar comes from ucon if it has a value. If not, it comes
        // from headpath, and failing that from the default drawable. Every other author goes
        // straight to loadUserUpho. getUid must be non-null.
        PlatfromItem _item = mPlatfromItem;
        final String Sid = contentBean.getUid();
        if (Sid.equals(currentUserId)) {
            if (StringCompat.isNotNull(contentBean.getUcon())) {
                loadUserUpho(mHolder, contentBean, _item, Sid);

            } else {
                if (StringCompat.notEmpty(headpath)) {
                    imageLoader.displayImage(UriForamt.formatUriHttp(headpath),
                            mHolder.userHead);
                } else {
                    imageLoader.displayImage(UriForamt
                                    .formatUriDrawable(R.drawable.icon_default),
                            mHolder.userHead);
                }
            }
        } else {
            loadUserUpho(mHolder, contentBean, _item, Sid);
        }

    }

    /**
     * Avatar order: ucon, prefixed with the download base unless it starts with "http"; then the
     * contact's head icon joined to the base; then the default drawable. If _item is null nothing
     * is loaded, and the recycled image remains.
     */
    private void loadUserUpho(ViewHolder mHolder,
                              S2CAppGetContentBean contentBean, PlatfromItem _item, String sid) {
        String headImage = contentBean.getUcon();
        if (_item != null) {
            String _http = _item.getRes_download();
            if (StringCompat.notEmpty(headImage)) {
                if (!headImage.startsWith("http") && _http != null) {
                    headImage = StringCompat.formatURL(
                            _item.getRes_download(), headImage);
                }
                imageLoader.displayImage(
                        UriForamt.formatUriHttp(headImage), mHolder.userHead);
            } else {
                if (_contactManager != null) {
                    Contact contact = _contactManager
                            .getContactBySid(sid);
                    if (contact != null) {
                        String headString = contact.getHeadicon();
                        if (headString == null || headString.equals("")) {
                            imageLoader.displayImage(UriForamt
                                            .formatUriDrawable(R.drawable.icon_default),
                                    mHolder.userHead);
                        } else {
                            headString = StringCompat.formatURL(
                                    _item.getRes_download(), headString);
                            imageLoader.displayImage(
                                    UriForamt.formatUriHttp(headString), mHolder.userHead);
                        }
                    } else {
                        imageLoader.displayImage(UriForamt
                                        .formatUriDrawable(R.drawable.icon_default),
                                mHolder.userHead);
                    }
                } else {
                    imageLoader.displayImage(UriForamt
                                    .formatUriDrawable(R.drawable.icon_default),
                            mHolder.userHead);
                }
            }
        }
    }

    /**
     * 停止声音播放
     */
    public void stopAudio() {
        // Only a clip that is still playing is stopped; mAudioHolder is cleared in that case only.
        if (mAudioHolder != null && mAudioHolder.isPlaying()) {
            mAudioHolder.stopSound();
            mAudioHolder = null;
        }
    }

    void openLibImageSelecter(int index, List<String> imageUri) {
        // The list is copied into an ArrayList because putStringArrayListExtra requires one. The
        // extras open the preview at index with delete hidden and the save button shown.
        ArrayList<String> _copy = new ArrayList<String>(imageUri);
        Intent mIm = new Intent(mActivity, LibImagePreviewActivity.class);
        mIm.putStringArrayListExtra("IMAGE_URI_LIST", _copy);
        mIm.putExtra("IMAGE_SHOW_URI", false);
        mIm.putExtra("IMAGE_SHOW_SELECT", index);
        mIm.putExtra("IMAGE_URI_TYPE", 2);
        mIm.putExtra("IMAGE_SHOW_DELETE", false);
        mIm.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
        mActivity.startActivity(mIm);
    }

    /**
     * 调整到个人的朋友圈
     */
    public void openPersonDT(S2CAppGetContentBean contentBean) {
        // Passes the author's id, getFrn name and avatar to the person home screen; the caller
        // skips this on a person home page.
        PersonHomeNewActivity.openPersonHomeNewActivity(mContext,contentBean.getUid(),contentBean.getFrn(),contentBean.getUcon());
    }

    /**
     * The listener may stay null. Praise, comment and delete taps check for null and then do
     * nothing.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * praiseType receives the praise button's tag: 1 to praise, 2 to cancel.
     */
    public interface OnButtonClickListener {
        /**
         * 评论
         */
        public void onCommentButtonClick(String cid, String uid, int position);

        /**
         * 点赞
         */
        public void onPraiseButtonClick(String cid, String uid, int praiseType, int position);

        /**
         * 删除
         */
        public void onDeleteContent(int position, String cid);
        /**
         * 收藏
         */
        public void onCollectContent(String cid, int position);

    }

    /**
     * One holder per inflated row, stored in the row's tag and reused on every later bind of that
     * row.
     */
    public static class ViewHolder {
        LinearLayout layout;
        TextView userName;
        CircularImage userHead;
        TextView deleteBtn;
        TextView time;
        CollapsibleTextView textcontentLayout;
        PicGridView picGridView;
        TextView imagedesc;
        Button praiseBtn;
        Button commentBtn;
        CustomListView praiseListView;
        LinearLayout praiseLayout;
        LinearLayout commentLayout;
        CusListView commentListView;
        ListView forwardListView;
        LinearLayout soundLayout;
        SoundView soundView;
        TextView txtsndname;
        LinearLayout fileLayout;
        FileGridView filegridview;
        TextView fildec;
        LinearLayout vidioLayout;
        TextView vidioname;
        Button forwardBtn;
        TextView pushtypetext;
        TextView contentTitle;
        TextView allTextBtn;
    }

    /**
     * 弹出分享窗口
     */
    private void showShare(String text, String imagePath, String url) {
        // Text that starts with "<div" is parsed as HTML, and its body text is flattened by
        // getStringNoLins before being shared.
        if (text!=null&&text.length()>0) {
            if (text.startsWith("<div")) {
                HTMLParser _parser2 = new HTMLParser(text, true);
                text = StringCompat.getStringNoLins(HtmlCompat.parserHtmlBody(_parser2).toString());
            }
        }

        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(text);
        oks.setTitleUrl(url);
        oks.setText(text);
        // 纯图片分享只设置分享类型，音频暂不支持分享
        if (imagePath != null) {
            // With empty text, a ".png" or ".jpg" path makes a share-type-2 request through the
            // customize callback. An ".mp3" or ".amr" path instead shows a toast and returns
            // without opening the share screen.
            if (StringCompat.isNull(text) && imagePath.length() > 0
                    && (imagePath.endsWith(".png") || imagePath.endsWith(".jpg"))) {
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        paramsToShare.setShareType(2);
                    }
                });
            } else if (StringCompat.isNull(text) && (imagePath != null && imagePath.length() > 0)
                    && (imagePath.endsWith(".mp3") || imagePath.endsWith(".amr"))) {
                runTost();
                return;
            }
        }

        // A path with no "http" anywhere in it is treated as a local file. Everything else,
        // including null, goes to setImageUrl. url fills the title link, the share link and the
        // site link.
        if (imagePath != null && imagePath.length() > 0 && imagePath.indexOf("http") == -1) {
            oks.setImagePath(imagePath);
        } else {
            oks.setImageUrl(imagePath);
        }
        oks.setUrl(url);
        oks.setSite(mContext.getString(R.string.iiSchool_easemob_app_name));
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * The toast is posted to the UI thread, so mContext must be an Activity.
     */
    private void runTost() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, "暂不支持音频分享");
            }
        });
    }

    /**
     * The loading dialog opens on the calling thread, the download runs on a worker thread, and
     * the viewer starts on the UI thread. The dialog is dismissed on both the success path and the
     * failure path. format sets the cache file's extension and the intent type (Word when it is
     * unknown).
     */
    public void openAttach(final String urlpath, final String format) {
        // urlpath is both the download address and the cache key, so a repeat tap on the same file
        // reuses the cached copy. A null result is turned into an IOException so it takes the
        // failure path that dismisses the dialog.
        DialogUtils.getInstance().lloading(mContext, "正在加载");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    final String url = NetDataSaveCache_Word(mContext,
                            urlpath, urlpath, format);
                    if (url == null) {
                        throw new IOException();
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            Intent intent = null;
                            try {
                                intent = new Intent("android.intent.action.VIEW");
                                intent.addCategory("android.intent.category.DEFAULT");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromFile(new File(url));
                                // The MIME type comes from the lower-cased extension. For example,
                                // "PDF" looks up "pdf"; a null format looks up "" and finds
                                // nothing.
                                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format == null ? "" : format.toLowerCase(Locale.US));
                                if (type == null) type = "application/msword";
                                intent.setDataAndType(uri, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // With no activity able to view the file, a toast asks the user to
                            // install an office viewer instead of starting the intent.
                            List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 1);
                            if (list.size() > 0) {
                                mContext.startActivity(intent);
                            } else {
                                LibToastUtils.showToast(mContext, "请安装wps office.");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ((Activity) mContext).runOnUiThread(new Runnable() {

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
     * Caches a download under the "work" disk-cache folder. The file name is the SHA of _fileName
     * plus "." + attachsuffix, so the same name and suffix always map to one file. A failed download
     * returns null.
     */
    public static String NetDataSaveCache_Word(Context context, String dowurl,
                                               String _fileName, final String attachsuffix) {
        // mkdir creates only the last folder level. A null or empty _fileName returns null without
        // any download.
        String SDCard = CommonTool.getDiskCacheDir(context, "work")
                .toString();
        if (StringCompat.isNotNull(SDCard)) {
            File file = new File(SDCard);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        if (!StringCompat.isNull(_fileName)) {
            // 防止重复缓存
            _fileName = HttpUtil.shaEncode(_fileName);
            String fileName = (_fileName + "." + attachsuffix).trim();
            String pathName = "";
            try {
                pathName = SDCard + "/" + fileName;
                File file = new File(pathName);
                // An existing cached file is returned without downloading again, so the same key
                // always gives back the first download.
                if (file.exists()) {
                    System.out.println("exits");
                    return pathName;
                }
                // The whole file is read into memory and then written. A null attachsuffix yields
                // a name ending in ".null". Any exception is logged and null is returned.
                byte[] bytes = Lite.http.getAsBytes(dowurl);
                file.createNewFile();
                FileOutputStream os = new FileOutputStream(file);
                IOUtils.write(bytes, os);
                IOUtils.closeQuietly(os);
                return pathName;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }
}
