/*
 * Binds a list of feed entries to list rows, inflating each row once and reusing it through a
 * ViewHolder kept in the row's tag. getView reads an entry's type to treat it as an original or a
 * forwarded post, groups rows under day and year headers by comparing each entry with the one
 * above, and fills the text, comment and praise parts. It then shows one attachment area chosen by
 * contenttype. Praise, comment, delete, collect and load-more clicks go to the
 * OnCirleButtonClickListener given to setOnButtonClickListener. Pictures, video, sharing, the
 * clipboard and attachments are opened here, attachments through openAttach, which downloads on a
 * worker thread with NetDataSaveCache_Word and returns to the UI thread. mAudioHolder is shared by
 * all rows, so starting one SoundView stops the one started before it.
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
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.TimeCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.FriendCirleCacheDB;
import com.calvetro.iischool.netinterface.OnCirleButtonClickListener;
import com.calvetro.iischool.ui.adapter.PraiseAdapter;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CommentEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CrileEnclosureEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.DetailsWebViewActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.FileGridView;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.ForwardPushActivity;
import com.calvetro.iischool.view.CollapsibleTextView;
import com.calvetro.iischool.view.CusListView;
import com.calvetro.iischool.view.PicGridView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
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

/**
 * The resource id passed to ArrayAdapter is 0 because getView inflates its own layout and never
 * calls super.getView. ArrayAdapter still supplies the row count from the list given to the
 * constructor.
 */
public class PrersonalHomeNewAdapter extends ArrayAdapter<FriendCrileListItemEnty> {
    private String TAG = "PersonalHomePageAdapter";
    /**
     * getView indexes into this list by position, and for every position above 0 it also reads the
     * entry before it to decide the date header.
     */
    public List<FriendCrileListItemEnty> listMsg;
    ImageLoader imageLoader;
    LoginResult loginResult;
    /**
     * Compared with an entry's uid in bindViewUserPhoto to choose between the entry's own head
     * image and headpath.
     */
    private String currentUserId;

    /**
     * Stays null until setOnButtonClickListener is called. The praise, comment and delete handlers
     * check for null before calling it.
     */
    private OnCirleButtonClickListener onButtonClickListener;

    String path = "";

    /**
     * getView shares it across rows to parse createtime and format it again with the same pattern.
     * A string that does not match the pattern throws ParseException, and the time label is then
     * not updated.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.US);

    private CirleSendCacheDB sendCacheDB;

    private int type = -1;
    int typeCirle = -1;
    /**
     * Set from PlatfromCompat.data() in the constructor. Its getRes_download() is the base that
     * relative attachment, image, video and audio paths are joined to.
     */
    PlatfromItem mPlatfromItem = null;

    /**
     * Keyed by entry id. Every bind of a row that has comments builds a new
     * FriendCirleCommentAdapter and replaces the entry's previous one, so the map holds the
     * adapter bound most recently for each entry.
     */
    private HashMap<String, FriendCirleCommentAdapter> commentAdapterMap = new HashMap<String, FriendCirleCommentAdapter>();
    private HashMap<String, PraiseAdapter> praiseAdapterMap = new HashMap<String, PraiseAdapter>();

    private HashMap<String, ViewHolder> viewHolderMap = new HashMap<String, ViewHolder>();

    /**
     * The SoundView most recently started through a row click, or null. The click handler uses it
     * to stop the previous clip before a new one plays, and stopAudio uses it too.
     */
    private SoundView mAudioHolder = null;
    /**
     * Used only for the current user's own entries when they carry no ucon; if it is empty, the
     * default icon is shown instead.
     */
    private String headpath;
    /**
     * Chooses the button layout in getView: true shows a delete button wired to onDeleteContent,
     * false leaves the delete button invisible and shows the forward button.
     */
    private boolean isPersonHome;

    /**
     * Gathers everything getView needs: the image loader singleton, the platform item that gives
     * the download base, the contact manager and an inflater. LiteChat.chatclient is dereferenced
     * here, so it must exist before the adapter is built. activity must be a live Activity because
     * its window manager is read. Other methods cast context to Activity, so context should be an
     * Activity as well.
     */
    public PrersonalHomeNewAdapter(Context context, Activity activity, String cuserId, String headimg, boolean isPersonal,
                                   List<FriendCrileListItemEnty> listMsg) {
        super(context, 0, listMsg);
        this.currentUserId = cuserId;
        this.listMsg = listMsg;
        this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        this.mPlatfromItem = PlatfromCompat.data();
        this.sendCacheDB = new CirleSendCacheDB(context);
        new FriendCirleCacheDB(context);
        this.headpath = headimg;
        this.isPersonHome = isPersonal;

        _contactManager = LiteChat.chatclient.getContactManager();

        this.layoutInflater = LayoutInflater.from(context);
        this.mActivity = activity;


        // Screen width and height are read once here, so later size or rotation changes are not
        // picked up.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        screenWith = display.getWidth();
        screenHeigh = display.getHeight();
        this.context = context;
        this.mContext=context;
    }

    LayoutInflater layoutInflater;

    Context mContext;
    private Context context;

    Activity mActivity;

    int screenWith, screenHeigh;

    /**
     * Holds the position of the last row whose comment button reached the listener. It is set just
     * before onCommentButtonClick runs, so the host can read it back through getIndex during that
     * callback.
     */
    private int index;

    /**
     * Replaces the list that getView reads. The count ArrayAdapter reports still comes from the
     * list handed to super, so the two lists must hold the same number of entries or getView will
     * index past the end of this one.
     */
    public void setData(List<FriendCrileListItemEnty> listMsg) {
        this.listMsg = listMsg;

    }

    /**
     * Taken from LiteChat in the constructor. loadUserUpho uses it to look up a contact's head
     * icon when an entry has no ucon.
     */
    ContactManager<Contact, NewFriend> _contactManager;

    public int getIndex() {
        return index;
    }

    /**
     * Rows are recycled, so nearly every view below has its visibility set on both branches of
     * each check. A branch that only shows a view would leave it visible when the row is reused
     * for an entry that should hide it.
     */
    @SuppressLint({"SimpleDateFormat", "UseValueOf", "InlinedApi", "ResourceAsColor"})
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself. Inflating
            // into parent only supplies layout params.
            convertView = layoutInflater.inflate(R.layout.personal_home_new_adapter_item, parent, false);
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
            mHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            mHolder.time_day_tv = (TextView) convertView.findViewById(R.id.time_day_tv);
            mHolder.time_yer_tv = (TextView) convertView.findViewById(R.id.time_yer_tv);
            mHolder.pushtypetext = (TextView) convertView.findViewById(R.id.pushtypetext);
            mHolder.upfile = (TextView) convertView.findViewById(R.id.upfile);
            mHolder.time_lout = (LinearLayout) convertView.findViewById(R.id.time_lout);
            mHolder.forwardupfile=(TextView)convertView.findViewById(R.id.forwardupfile);
            mHolder.forwardBtn=(Button)convertView.findViewById(R.id.forwardBtn);
            mHolder.lout_bj=(LinearLayout)convertView.findViewById(R.id.lout_bj);
            mHolder.forward_title=(TextView)convertView.findViewById(R.id.forward_title);
            mHolder.forward_name=(TextView)convertView.findViewById(R.id.forward_name);
            mHolder.forwardDece=(TextView)convertView.findViewById(R.id.forwardDece);
            mHolder.forward_delterLout=(LinearLayout)convertView.findViewById(R.id.forward_delterLout);
            mHolder.loutContent=(LinearLayout)convertView.findViewById(R.id.loutContent);
            convertView.setTag(mHolder);


        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // forwardBean is the original post nested inside a forwarded entry. Every read of it below
        // sits behind forwardFlag, and the attachment and text reads also require
        // issetForwardData.
        final FriendCrileListItemEnty contentBean = listMsg.get(position);
        final FriendCrileListItemEnty forwardBean=contentBean.getFriendCrileListItemEnty();
        // Only type 1 counts as an ordinary post; any other type value, not just one specific
        // code, is treated as a forwarded entry.
        final boolean forwardFlag;
        if(contentBean.getType()==1){//正常数据
            forwardFlag=false;
        }else{//转发数据
            forwardFlag=true;
        }

        // Becomes true only when isdeleted is 0. When isdeleted is 1 the content area is swapped
        // for forward_delterLout. Any other value changes neither view, so a recycled row keeps
        // its previous layout.
        boolean issetForwardData=false;
        //显示转发数据
        if(contentBean.getIsdeleted()==1){//数据不存在
            mHolder.loutContent.setVisibility(View.GONE);
            mHolder.forward_delterLout.setVisibility(View.VISIBLE);
        }else if(contentBean.getIsdeleted()==0){
            issetForwardData=true;
            mHolder.loutContent.setVisibility(View.VISIBLE);
            mHolder.forward_delterLout.setVisibility(View.GONE);

        }
        //标题管理
        if(forwardFlag&&issetForwardData){
            mHolder.lout_bj.setBackgroundColor(Color.parseColor("#f3f3f5"));
            mHolder.forward_name.setVisibility(View.VISIBLE);
            mHolder.forward_name.setText("原作者："+forwardBean.getAuthorname());

        }else{
            mHolder.lout_bj.setBackgroundColor(Color.parseColor("#00ffffff"));
            mHolder.forward_name.setVisibility(View.GONE);
        }


        // time is normalised before getTime turns it into display text. It is also logged further
        // down, so after a parse failure it still holds the raw createtime.
        String time = contentBean.getCreatetime();
        try {
            Date date = sdf.parse(time);
            time = sdf.format(date);
            mHolder.time.setText(getTime(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Rows are grouped by day: the header is shown only when this entry's day string differs
        // from the entry above. For example, if positions 3 and 4 fall on the same day, position 4
        // hides its header. INVISIBLE rather than GONE keeps the row height steady.
        String time_date = TimeCompat.getTimeDay(contentBean.getCreatetime());
        if (position > 0) {

            FriendCrileListItemEnty contentBeantemp = listMsg.get(position - 1);
            String time_date_temp = TimeCompat.getTimeDay(contentBeantemp.getCreatetime());
            //与上一条比较，如果相同，隐藏
            if (time_date_temp.equals(time_date)) {
                mHolder.time_lout.setVisibility(View.INVISIBLE);
            } else {
                mHolder.time_lout.setVisibility(View.VISIBLE);
            }
            // The year line is shown only at a year boundary, that is, when the previous entry's
            // year string differs from this one's.
            String yer1 = TimeCompat.getYerString(time_date);
            String yer2 = TimeCompat.getYerString(time_date_temp);
            //年份不同时显示年份
            if (yer1.equals(yer2)) {
                mHolder.time_yer_tv.setVisibility(View.GONE);
            } else {
                mHolder.time_yer_tv.setText(TimeCompat.getYerString(time_date));
                mHolder.time_yer_tv.setVisibility(View.VISIBLE);

            }

        } else {
            //第一条始终显示时间
            mHolder.time_lout.setVisibility(View.VISIBLE);
            // The first row always shows the day header. Its year line appears only when the day
            // string contains 年, since the year text is extracted from that string.
            if (time_date.contains("年")) {
                mHolder.time_yer_tv.setVisibility(View.VISIBLE);
                mHolder.time_yer_tv.setText(TimeCompat.getYerString(time_date));

            } else {
                mHolder.time_yer_tv.setVisibility(View.GONE);
            }

        }
        // Both branches take the month and day text from the same day string. Only the branch
        // without 年 also forces time_tv visible.
        if (time_date.contains("年")) {

            mHolder.time_tv.setText(TimeCompat.getMoonString(time_date));
            mHolder.time_day_tv.setText(TimeCompat.getdayString(time_date));

        } else {
            mHolder.time_tv.setVisibility(View.VISIBLE);
            mHolder.time_tv.setText(TimeCompat.getMoonString(time_date));
            mHolder.time_day_tv.setText(TimeCompat.getdayString(time_date));

        }

        // The label shows forwardnum in brackets. A click opens ForwardPushActivity for this entry
        // with request code 777, so its result comes back to mActivity's onActivityResult.
        mHolder.forwardBtn.setText("转发("+contentBean.getForwardnum()+")");
        mHolder.forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForwardPushActivity.openForwardPushActivity(mActivity,contentBean,777);
            }
        });
        // getType decides whether the long press shows the copy/share list. It is built for every
        // type except 8.
        mHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if(contentBean.getType()==8){
                    String[] title=new String[]{"复制","分享"};
                }else{
                    String[] title;
                    final String action;
                    // isfavorite 2 maps to action "1" and any other value to "2". The action is
                    // passed to onCollectContent, and both branches offer the same two menu items.
                    if(contentBean.getIsfavorite()==2){
                        action="1";
                        title=new String[]{"复制","分享"};
                    }else{
                        action="2";
                        title=new String[]{"复制","分享"};
                    }

                    // The callback index is the position of the tapped item: 0 copies the entry's
                    // bokecontent as plain text and 1 shares it.
                    DialogBoxUtils.showListAlert(mContext,title,new DialogBoxUtils.DialogListCallback() {
                        @Override
                        public void callbackByList(int index) {
                            switch (index){
                                case 0:
                                    // The chained regexes drop self-closing img tags, div tags
                                    // with any attributes, closing divs, and bare p tags, in that
                                    // order. HtmlCompat.replaceHtmlTag then handles whatever is
                                    // left. For example, <div class="a"><p>hi</p><img
                                    // src="x"/></div> becomes hi. A null bokecontent stays null,
                                    // and setClipboard answers that with a toast.
                                    String content= contentBean.getBokecontent()==null ? null : contentBean.getBokecontent().replaceAll( "<img[^>]*/>", "").replaceAll( "<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", "");
                                    content= content==null ? null : HtmlCompat.replaceHtmlTag(content);
                                    setClipboard(content);
                                    break;
                                case 1:
                                    // Only the first attachment is used for sharing. If its
                                    // filepath already ends with the suffix, the result is the
                                    // download base plus filepath; otherwise the filename is
                                    // appended. For example, filepath /f/a.jpg with suffix jpg
                                    // gives base+/f/a.jpg, while filepath /f/ gives base+/f/ plus
                                    // the filename. The same string serves as both image and link,
                                    // and both are null when there are no attachments.
                                    List<CrileEnclosureEnty> fileLists = contentBean.getEnclosureEntyArrayList();
                                    String localPath=null;
                                    if (contentBean!=null) {
                                        if(fileLists!=null){
                                            if(fileLists.size()>0){
                                                CrileEnclosureEnty bean=fileLists.get(0);
                                                if(bean.getFilepath().endsWith(bean.getFilesuffix())){
                                                    localPath=mPlatfromItem.getRes_download()+bean.getFilepath();
                                                }else{
                                                    localPath=mPlatfromItem.getRes_download()+bean.getFilepath()+bean.getFilename();
                                                }
                                            }
                                        }
                                        showShare(contentBean.getBokecontent(), localPath, localPath);
                                    }
                                    break;
                                case 2:
                                    String contentid=contentBean.getContentid();
                                    //转发数据点收藏接口要id
                                    if(forwardFlag){
                                        contentid=contentBean.getFriendCrileListItemEnty().getContentid();
                                    }
                                    onButtonClickListener.onCollectContent(contentid,position,action);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                // Returning true consumes the long press, so lifting the finger does not also
                // deliver the row's own click listener set further down.
                return true;
            }
        });
        String uName = contentBean.getLgnname();


        Lite.logger.i("name", "getView: name: " + uName);
        final String nameString = mHolder.userName.getText().toString().trim();
        if (nameString != null && !nameString.equals(""))
            mHolder.userName.setText(null);
        mHolder.userName.setText(uName);
        // When talknum differs from the number of loaded comments, a placeholder "加载更多" entry is
        // appended so the comment adapter can show a load-more row. This appends to a copy of the
        // bean's list.
        List<CommentEnty> commentList = contentBean.getCommentEntyArrayList();
        // Example: with talknum 5 and three loaded comments, the comment adapter gets four items
        // with isdownpage true, and tapping the extra row calls onCommentDownPageClick with the
        // entry id and the row position.
        if (commentList == null || commentList.size() == 0) {
            mHolder.commentLayout.setVisibility(View.GONE);
        } else {
            boolean isdownpage = true;
            // The test is equality, not "fewer loaded", so a talknum smaller than the loaded list
            // also adds the placeholder row.
            if (contentBean.getTalknum() == commentList.size()) {
                isdownpage = false;
            } else {
                isdownpage = true;
                // Copying the list first keeps the placeholder out of the bean's own list.
                // Otherwise every rebind during scrolling would add another load-more row, and the
                // list size would never match talknum.
                commentList = new ArrayList<CommentEnty>(commentList);
                CommentEnty commentEnty = new CommentEnty();
                commentEnty.setContent("加载更多");
                commentEnty.setAuthor("加载更多");
                commentList.add(commentEnty);
            }
            FriendCirleCommentAdapter commentAdapter = new FriendCirleCommentAdapter(context, isdownpage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClickListener.onCommentDownPageClick(contentBean
                            .getId(), position);
                }
            }, commentList);
            commentAdapterMap.put(contentBean.getId(), commentAdapter);
            mHolder.commentListView.setAdapter(commentAdapter);
            mHolder.commentLayout.setVisibility(View.VISIBLE);
        }

        // The button tag carries the praise state to the listener: 1 means the entry is already
        // praised and the label offers cancel, 2 means it is not. praisednum is shown in brackets
        // either way, and the praise list area is always hidden here.
        boolean isPraised = false;
        if (contentBean.getIspraised() == 1) {
            isPraised = true;
        }
        mHolder.praiseLayout.setVisibility(View.GONE);
        if (isPraised) {
            mHolder.praiseBtn.setTag(1);
            mHolder.praiseBtn.setText(mActivity.getString(R.string.cancel) + "(" + contentBean.getPraisednum() + ")");
        } else {
            mHolder.praiseBtn.setTag(2);
            mHolder.praiseBtn.setText(mActivity.getString(R.string.ie_praise) + "(" + contentBean.getPraisednum() + ")");
        }
        mHolder.praiseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state is read back from the view tag rather than captured, so the listener
                // receives the value set at the latest bind of this recycled button.
                Integer tag = (Integer) v.getTag();

                if (onButtonClickListener != null) {
                    onButtonClickListener.onPraiseButtonClick(
                            contentBean.getId(),contentBean.getAuthorid(),
                            tag, position);
                }
            }
        });

        mHolder.commentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //作者禁止评论：canreply 为 1 表示允许
                if (contentBean.getCanreply() != 1) {
                    ToastUtils.showToast(mContext, "作者禁止评论");
                    return;
                }

                if (onButtonClickListener != null) {
                    // index is recorded before the callback so that getIndex already returns this
                    // position while onCommentButtonClick runs.
                    index = position;
                    onButtonClickListener.onCommentButtonClick(
                            contentBean.getId(),contentBean.getAuthorid(), position);
                }
            }
        });

        mHolder.commentBtn.setText("评论(" + contentBean.getTalknum() + ")");
        //作者禁止评论：canreply 为 1 表示允许
        if (contentBean.getCanreply() != 1) {
            mHolder.commentBtn.setVisibility(View.GONE);
        } else {
            mHolder.commentBtn.setVisibility(View.VISIBLE);
        }

        // The head image and user name are always hidden in this layout, even though the name text
        // is filled. Time, praise and delete are made visible here, and the isPersonHome branch
        // below then refines delete and forward.
        mHolder.userHead.setVisibility(View.GONE);
        mHolder.userName.setVisibility(View.GONE);
        mHolder.time.setVisibility(View.VISIBLE);
        mHolder.praiseBtn.setVisibility(View.VISIBLE);
        mHolder.deleteBtn.setVisibility(View.VISIBLE);
        mHolder.userName.setText(contentBean.getAuthorname());

        // On the personal page, delete is shown and wired to onDeleteContent with position and id.
        // Elsewhere, delete is INVISIBLE, which keeps its space, and no delete listener is
        // attached.
        if (isPersonHome) {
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
        // contenttype, unlike getType, chooses which text field fills the body and which
        // attachment area the second switch shows.
        final int ctype = contentBean.getContenttype();

        //标题
        if (contentBean.getTitle() != null && contentBean.getTitle().length() > 0) {
            String content = contentBean.getTitle();
            content = content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", "");

            mHolder.contentTitle.setText(HtmlCompat.replaceHtmlTag(content));
            mHolder.contentTitle.setVisibility(View.VISIBLE);
        } else {
            mHolder.contentTitle.setVisibility(View.GONE);

        }

        //转发标题点击
        mHolder.forward_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctype == 1) {
                    if(forwardFlag){
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, forwardBean.getContent());
                    }else{
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, contentBean.getContent());
                    }

                }
            }
        });

        mHolder.contentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctype == 1) {
                    if(forwardFlag){
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, forwardBean.getContent());
                    }else{
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, contentBean.getContent());
                    }
                }
            }
        });
        mHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctype == 1) {
                    if(forwardFlag){
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, forwardBean.getContent());
                    }else{
                        DetailsWebViewActivity.openDetailsWebViewActivity(mActivity, contentBean.getContent());
                    }
                }
            }
        });

        //动态内容
        if(forwardFlag){
            mHolder.contentTitle.setVisibility(View.GONE);
            //转发描述
            if(contentBean.getBokecontent()!=null&&contentBean.getBokecontent().length()>0){
                mHolder.forwardDece.setText(contentBean.getBokecontent());
                mHolder.forwardDece.setVisibility(View.VISIBLE);
            }else{
                mHolder.forwardDece.setVisibility(View.GONE);
            }
            if(issetForwardData){
                // Short posts (ctype 8) keep their text in bokecontent, while the other types use
                // content. The same split appears in the normal branch below.
                if (ctype == 8) {

                    mHolder.forward_title.setVisibility(View.GONE);
                    if (forwardBean.getBokecontent() != null && forwardBean.getBokecontent().length() > 0) {
                        mHolder.textcontentLayout.setVisibility(View.VISIBLE);
                        String content = forwardBean.getBokecontent();
                        content = content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", "");
                        mHolder.textcontentLayout.setText(HtmlCompat.replaceHtmlTag(content));
                    } else {
                        mHolder.textcontentLayout.setVisibility(View.GONE);
                    }

                } else if (ctype == 1) {
                    mHolder.forwardupfile.setVisibility(View.GONE);
                    //标题
                    if (contentBean.getTitle() != null && contentBean.getTitle().length() > 0) {
                        mHolder.forward_title.setVisibility(View.VISIBLE);
                        mHolder.forward_title.setText(contentBean.getTitle());
                    } else {
                        mHolder.forward_title.setVisibility(View.GONE);
                    }
                    if (contentBean.getContent() != null && contentBean.getContent().length() > 0) {
                        mHolder.textcontentLayout.setVisibility(View.VISIBLE);
                        String content = contentBean.getContent();
                        content = content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", "");
                        mHolder.textcontentLayout.setText(HtmlCompat.replaceHtmlTag(content));
                    } else {
                        mHolder.textcontentLayout.setVisibility(View.GONE);
                    }
                } else {
                    mHolder.forward_title.setVisibility(View.GONE);
                    if (forwardBean.getContent() != null && forwardBean.getContent().length() > 0) {
                        mHolder.textcontentLayout.setVisibility(View.VISIBLE);
                        String content = forwardBean.getContent();
                        content = content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", "");
                        mHolder.textcontentLayout.setText(HtmlCompat.replaceHtmlTag(content));
                    } else {
                        mHolder.textcontentLayout.setVisibility(View.GONE);
                    }
                }
            }

        }else{

            mHolder.forwardDece.setVisibility(View.GONE);

            if (contentBean.getTitle() != null && contentBean.getTitle().length() > 0) {
                String content = contentBean.getTitle();
                content = content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", "");

                mHolder.contentTitle.setText(HtmlCompat.replaceHtmlTag(content));
                mHolder.contentTitle.setVisibility(View.VISIBLE);
            } else {
                mHolder.contentTitle.setVisibility(View.GONE);

            }
            if (ctype == 8) {
                if (contentBean.getBokecontent() != null && contentBean.getBokecontent().length() > 0) {
                    mHolder.textcontentLayout.setVisibility(View.VISIBLE);
                    String content = contentBean.getBokecontent();
                    content = content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", "");

                    mHolder.textcontentLayout.setText(HtmlCompat.replaceHtmlTag(content));
                } else {
                    mHolder.textcontentLayout.setVisibility(View.GONE);
                }
            } else {
                if (contentBean.getContent() != null && contentBean.getContent().length() > 0) {
                    mHolder.textcontentLayout.setVisibility(View.VISIBLE);
                    String content = contentBean.getContent();
                    content = content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", "");

                    mHolder.textcontentLayout.setText(HtmlCompat.replaceHtmlTag(content));
                } else {
                    mHolder.textcontentLayout.setVisibility(View.GONE);
                }
            }


        }

        // Every attachment area is reset to GONE before the switch, so only the area the matching
        // case turns on stays visible on a recycled row.
        mHolder.picGridView.setVisibility(View.GONE);
        mHolder.soundLayout.setVisibility(View.GONE);
        mHolder.fileLayout.setVisibility(View.GONE);
        mHolder.vidioLayout.setVisibility(View.GONE);

        Lite.logger.i("test", "信息类型：" + ctype + "    时间：" + time);

        // The first switch only sets the label for the kind of post. Forwarded entries name
        // refauthorname in it, and a ctype outside 1 to 8 leaves the label unchanged. Article rows
        // also hide the body and forward description, so their text is reached through the detail
        // page.
        switch (ctype) {
            //文章
            case 1:
                if(forwardFlag){
                    String forwardname=contentBean.getRefauthorname();
                    mHolder.pushtypetext.setText("转发自" + forwardname+"的文章");


                }else{
                    mHolder.pushtypetext.setText("发布了文章");
                }

                mHolder.forwardDece.setVisibility(View.GONE);
                mHolder.textcontentLayout.setVisibility(View.GONE);

                break;
            case 2://图片
                if(forwardFlag){
                    String forwardname=contentBean.getRefauthorname();
                    mHolder.pushtypetext.setText("转发自" + forwardname+"的图片");
                }else{
                    // The label counts the entry's own attachments. For example, three attachments
                    // give 发布了3张图片.
                    int size=contentBean.getEnclosureEntyArrayList().size();
                    mHolder.pushtypetext.setText("发布了" + size+"张图片");
                }


                break;

            case 3:

                if(forwardFlag){
                    String forwardname=contentBean.getRefauthorname();
                    mHolder.pushtypetext.setText("转发自" + forwardname+"的活动");
                }else{
                    mHolder.pushtypetext.setText("发布了活动");
                }
                break;

            case 4://问答
                if(forwardFlag){
                    String forwardname=contentBean.getRefauthorname();
                    mHolder.pushtypetext.setText("转发自" + forwardname+"的问答");
                }else{
                    mHolder.pushtypetext.setText("发布了问答");
                }

                break;

            case 5: //文件布局
                if(forwardFlag){
                    String forwardname=contentBean.getRefauthorname();
                    mHolder.pushtypetext.setText("转发自" + forwardname+"的文件");
                }else{
                    mHolder.pushtypetext.setText("发布了文件");
                }

                break;

            case 6: //视频布局

                if(forwardFlag){
                    String forwardname=contentBean.getRefauthorname();
                    mHolder.pushtypetext.setText("转发自" + forwardname+"的视频");
                }else{
                    mHolder.pushtypetext.setText("发布了视频");
                }

                break;
            case 7: //音频布局
                if(forwardFlag){
                    String forwardname=contentBean.getRefauthorname();
                    mHolder.pushtypetext.setText("转发自" + forwardname+"的音频");
                }else{
                    mHolder.pushtypetext.setText("发布了音频");
                }

                break;
            case 8:
                if(forwardFlag){
                    String forwardname=contentBean.getRefauthorname();
                    mHolder.pushtypetext.setText("转发自" + forwardname+"的说说");
                }else{
                    mHolder.pushtypetext.setText("发布了说说");
                }


                break;
        }
        // The second switch shows the attachment area for the entry's contenttype. Articles and
        // short posts share the picture-grid case.
        switch (ctype) {
            case 1://文章
            case 8: //说说
                mHolder.upfile.setVisibility(View.GONE);
                mHolder.forwardupfile.setVisibility(View.GONE);
                mHolder.picGridView.setVisibility(View.VISIBLE);
                List<CrileEnclosureEnty> imgPaths=null;
                if(forwardFlag){
                    if(issetForwardData){
                        imgPaths = forwardBean.getEnclosureEntyArrayList();
                    }
                }else{
                    imgPaths = contentBean.getEnclosureEntyArrayList();
                }
                final List<String> imageList = new ArrayList<String>();

                if (imgPaths != null) {
                    if (imgPaths.size() > 0) {
                        // Each image URL is the download base followed by filepath and filename.
                        // For example, base B with filepath /img/ and filename a.jpg gives
                        // B/img/a.jpg.
                        for (final CrileEnclosureEnty bean : imgPaths) {
                            String ImgPath = bean.getFilepath();
                            ImgPath = mPlatfromItem.getRes_download() + bean.getFilepath()
                                    + bean.getFilename();
                            imageList.add(ImgPath);

                        }
                    }

                }

                // With no images, the grid is hidden again and the case exits before any data or
                // click listener is set on it.
                if (imgPaths == null || imgPaths.size() == 0 || imageList.size() == 0) {
                    mHolder.picGridView.setVisibility(View.GONE);
                    break;
                }
                final HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();


                mHolder.picGridView.setHashBitmap(bitmapMap);
                mHolder.picGridView.refreshData(imageList);
                // A tap opens the full-screen preview at the tapped image, using the same URL list
                // the grid shows.
                mHolder.picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, final View viewCliek, final int index,
                                            long id) {
                        openLibImageSelecter(index, imageList);

                    }

                });
                break;
            // Plain image posts are shown as a tappable count label rather than a grid: upfile for
            // originals and forwardupfile for forwards. Tapping opens the preview at the first
            // image. For example, two attachments read 上传了2张图片.
            case 2://普通图片
                List<CrileEnclosureEnty> upfileImgPaths=null;
                final List<String> upfileImageList = new ArrayList<String>();
                if(forwardFlag){
                    mHolder.upfile.setVisibility(View.GONE);
                    mHolder.forwardupfile.setVisibility(View.VISIBLE);
                    if(issetForwardData) {
                        upfileImgPaths = forwardBean.getEnclosureEntyArrayList();
                    }
                }else{
                    mHolder.upfile.setVisibility(View.VISIBLE);
                    mHolder.forwardupfile.setVisibility(View.GONE);
                    upfileImgPaths = contentBean.getEnclosureEntyArrayList();
                }
                if (upfileImgPaths != null) {
                    if (upfileImgPaths.size() > 0) {
                        for (final CrileEnclosureEnty bean : upfileImgPaths) {
                            String ImgPath = bean.getFilepath();
                            ImgPath = mPlatfromItem.getRes_download() + bean.getFilepath()
                                    + bean.getFilename();
                            upfileImageList.add(ImgPath);

                        }
                    }

                }

                // With no attachments, only the label that was just made visible is hidden again,
                // and nothing is wired to it.
                if (upfileImgPaths == null || upfileImgPaths.size() == 0) {
                    if(forwardFlag){
                        mHolder.forwardupfile.setVisibility(View.GONE);
                    }else{
                        mHolder.upfile.setVisibility(View.GONE);
                    }

                    break;
                }
                if(forwardFlag){
                    mHolder.forwardupfile.setText("上传了" + upfileImageList.size() + "张图片");
                    mHolder.forwardupfile.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openLibImageSelecter(0, upfileImageList);
                        }
                    });
                }else{
                    mHolder.upfile.setText("上传了" + upfileImageList.size() + "张图片");
                    mHolder.upfile.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openLibImageSelecter(0, upfileImageList);
                        }
                    });
                }

                break;

            // File posts hand the whole list, which may be null, to the file grid. The first
            // file's filedesc becomes the caption only when the list is not empty.
            case 5: //文件布局
                mHolder.fileLayout.setVisibility(View.VISIBLE);
                mHolder.upfile.setVisibility(View.GONE);
                mHolder.forwardupfile.setVisibility(View.GONE);
                mHolder.forward_title.setVisibility(View.GONE);
                List<CrileEnclosureEnty> filelist=null;
                if(forwardFlag){
                    if(issetForwardData){
                        filelist=forwardBean.getEnclosureEntyArrayList();
                    }
                }else{
                    filelist=contentBean.getEnclosureEntyArrayList();
                }
                mHolder.filegridview.refreshCrileData(filelist);
                if (filelist != null && filelist.size() > 0) {
                    String fildec=filelist.get(0).getFiledesc();
                    mHolder.fildec.setText(fildec);
                }
                // A final copy of the reference is needed so the listener can capture it, since
                // filelist is reassigned above.
                final List<CrileEnclosureEnty> fileListCopy=filelist;
                mHolder.filegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, final View viewCliek, final int index,
                                            long id) {
                        // filepath is first treated as a local file. If nothing exists there, it
                        // becomes HttpService.getRes_download() + "/" + filepath; for example,
                        // doc/a.docx resolves to that base, then /doc/a.docx. A null filepath
                        // makes new File throw NullPointerException, which the catch below turns
                        // into the 文件格式错误 toast.
                        CrileEnclosureEnty bean=fileListCopy.get(index);
                        String filedPath;
                        filedPath = bean.getFilepath();
                        final File file=new File(filedPath);

                        if (!file.exists()) {
                            filedPath = HttpService.getRes_download() + "/" + bean.getFilepath();
                        }
                        final String finalFiledPath = filedPath;
                        try {
                            openAttach(finalFiledPath,bean.getFilesuffix());
                        } catch (NullPointerException p) {
                            ToastUtils.showToast(context, "文件格式错误");
                        }
                    }
                });
                break;
            // Only the first attachment is played. A filepath starting with http is used as its
            // own base with the filename appended; any other filepath gets the download base put
            // in front. Nothing is shown when the list is null or empty.
            case 6: //视频布局
                mHolder.upfile.setVisibility(View.GONE);
                mHolder.forwardupfile.setVisibility(View.GONE);
                List<CrileEnclosureEnty> filevideolist=null;
                if(forwardFlag){
                    if(issetForwardData){
                        filevideolist=forwardBean.getEnclosureEntyArrayList();
                    }
                }else{
                    filevideolist=contentBean.getEnclosureEntyArrayList();
                }
                CrileEnclosureEnty videoenty = null;

                if (filevideolist != null) {
                    if (filevideolist.size() > 0) {
                        videoenty = filevideolist.get(0);
                    }
                }

                if (videoenty != null) {
                    final String _videoPath;
                    if (videoenty.getFilepath().startsWith("http")) {
                        _videoPath = videoenty.getFilepath() + videoenty.getFilename();
                    } else {
                        _videoPath = mPlatfromItem.getRes_download() + videoenty.getFilepath()
                                + videoenty.getFilename();
                    }
                    String _videoDesc = videoenty.getFiledesc();


                    mHolder.vidioLayout.setVisibility(View.VISIBLE);
                    final String filedPath = _videoPath;
                    mHolder.vidioname.setText(_videoDesc);

                    mHolder.vidioLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // context is cast to Activity to start playback with request code 521,
                            // so the adapter must be built with an Activity as its context.
                            VideoPlaybackActivity.openVideoPlaybackActivity((Activity) context, 1, filedPath, null ,521);
                        }
                    });
                }


                break;
            case 7: //音频布局
                mHolder.upfile.setVisibility(View.GONE);
                mHolder.forwardupfile.setVisibility(View.GONE);
                mHolder.soundLayout.setVisibility(View.VISIBLE);
                // The sound size is reset to -1 first, so a recycled row does not keep the
                // previous clip's length when this entry has none.
                mHolder.soundView.setSoundSize(-1);

                List<CrileEnclosureEnty> soundlist=null;
                if(forwardFlag){
                    if(issetForwardData) {
                        soundlist = forwardBean.getEnclosureEntyArrayList();
                    }
                }else{
                    soundlist = contentBean.getEnclosureEntyArrayList();
                }
                // Starts as an empty entity so the description lookup below still works when there
                // is no audio attachment. Its null filepath then makes startsWith throw, and the
                // catch leaves soundpath empty.
                CrileEnclosureEnty soundenty = new CrileEnclosureEnty();
                String soundpath = "";
                if (soundlist != null) {
                    if (soundlist.size() > 0) {
                        soundenty = soundlist.get(0);
                    }
                }
                try {
                    if (soundenty.getFilepath().startsWith("http")) {
                        soundpath = soundenty.getFilepath()+
                                soundenty.getFilename();
                    } else {
                        soundpath = mPlatfromItem.getRes_download()+
                                soundenty.getFilepath()
                                + soundenty.getFilename();
                    }
                } catch (NullPointerException p) {
                    p.printStackTrace();
                }
                // The clip name is blanked when it equals the body text, so the same words do not
                // appear twice. Otherwise it shows filedesc, which may be null.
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


                // The SoundView gets a local path when the file exists on disk. Otherwise it gets
                // formatURL(download base, filepath), with the filename appended only when
                // filepath has no dot. For example, /snd/ gains the filename, while /snd/x.amr is
                // used as it is.
                if (soundlist != null) {
                    if (soundlist.size() > 0) {
                        CrileEnclosureEnty fileBean = soundlist.get(0);
                        String soundPath = fileBean.getFilepath();
                        String soundStr = fileBean.getFilesize();
                        if (soundPath == null) {
                            mHolder.picGridView.setVisibility(View.GONE);
                        } else {
                            File file = new File(soundPath);
                            if (!file.exists()) {
                                soundPath = StringCompat.formatURL(HttpService.getRes_download(), fileBean.getFilepath());
                                if (fileBean.getFilepath() != null) {
                                    if (fileBean.getFilepath().indexOf(".") < 0) {
                                        soundPath += fileBean.getFilename();
                                    }
                                }

                            }
                            mHolder.soundView.setSoundPathUrl(soundPath);
                            // filesize is read as the clip length that setSoundSize takes. The
                            // value "test" is skipped; any other value must be a decimal integer,
                            // because parseInt throws otherwise.
                            if (StringCompat.isNotNull(soundStr)) {
                                if (!soundStr.equals("test")) {
                                    Lite.logger.v("time:", soundStr);
                                    int soundLength = Integer.parseInt(soundStr);
                                    mHolder.soundView.setSoundSize(soundLength);
                                }
                            }
                        }
                    } else {
                        mHolder.picGridView.setVisibility(View.GONE);
                    }
                } else {
                    mHolder.picGridView.setVisibility(View.GONE);
                }
                // A tap toggles playback. Before playing, any other SoundView recorded in
                // mAudioHolder is stopped, and the tapped view becomes the new holder, or null
                // once it is stopped.
                mHolder.soundView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SoundView _cureent = (SoundView) v;
                        if (mAudioHolder != null) {
                            if (mAudioHolder != _cureent) {
                                mAudioHolder.stopSound();
                            }
                        }
                        if (!_cureent.isPlaying()) {
                            _cureent.playSound();
                            mAudioHolder = (SoundView) v;

                        } else {
                            ((SoundView) v).stopSound();
                            mAudioHolder = null;
                        }
                    }
                });

                // A recycled SoundView that is still playing gets updatePlayering after its new
                // path and size have been set.
                if (mHolder.soundView.isPlaying()) {
                    mHolder.soundView.updatePlayering();
                }

                break;
            // Types without an attachment area also lose their upload labels, body text and
            // picture grid.
            default:
                mHolder.forwardupfile.setVisibility(View.GONE);
                mHolder.upfile.setVisibility(View.GONE);
                mHolder.textcontentLayout.setVisibility(View.GONE);
                mHolder.picGridView.setVisibility(View.GONE);
                break;
        }
        // This runs after every branch above, so the forward button ends up hidden in every row,
        // whatever isPersonHome set earlier.
        mHolder.forwardBtn.setVisibility(View.GONE);




        return convertView;
    }


    /**
     * The current user's own entries use ucon when it is present. Otherwise they fall back to
     * headpath, and then to the default icon. Entries from anyone else always go through
     * loadUserUpho. The uid must not be null because equals is called on it.
     */
    private void bindViewUserPhoto(final ViewHolder mHolder, final S2CAppGetContentBean contentBean) {
        final PlatfromItem _item = mPlatfromItem;
        final String Sid = contentBean.getUid();

        if (Sid.equals(currentUserId)) {
            if (StringCompat.isNotNull(contentBean.getUcon())) {
                loadUserUpho(mHolder, contentBean, _item, Sid);
            } else {
                if (StringCompat.notEmpty(headpath)) {
                    imageLoader.displayImage(UriForamt.formatUriHttp(headpath), mHolder.userHead); //加载头像
                } else {
                    imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), mHolder.userHead); //加载头像
                }
            }
        } else {
            loadUserUpho(mHolder, contentBean, _item, Sid);
        }
    }

    /**
     * Choice order: ucon is used first, with the download base put in front unless it starts with
     * http. Next comes the contact's head icon found by Sid, also joined to the base. Last is the
     * default drawable. When the platform item is null, nothing is loaded and the image view keeps
     * its previous picture.
     */
    private void loadUserUpho(ViewHolder mHolder, S2CAppGetContentBean contentBean, PlatfromItem _item, String Sid) {
        String headImage = contentBean.getUcon();
        if (_item != null) {
            String _http = _item.getRes_download();
            if (StringCompat.notEmpty(headImage)) {
                if (!headImage.startsWith("http")) {
                    if (_http != null) {
                        // The download base is added only when one is configured; otherwise the
                        // relative ucon is passed on unchanged.
                        headImage = StringCompat.formatURL(_item.getRes_download(), headImage);
                    }
                }
                imageLoader.displayImage(UriForamt.formatUriHttp(headImage), mHolder.userHead); //加载头像
            } else {
                if (_contactManager != null) {
                    Contact contact = _contactManager.getContactBySid(Sid);
                    if (contact != null) {
                        String headString = contact.getHeadicon();
                        if (headString == null || headString.equals("")) {
                            imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), mHolder.userHead); //加载头像
                        } else {
                            headString = StringCompat.formatURL(_item.getRes_download(), headString);
                            imageLoader.displayImage(UriForamt.formatUriHttp(headString), mHolder.userHead); //加载头像
                        }
                    } else {
                        imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), mHolder.userHead); //加载头像
                    }
                } else {
                    imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), mHolder.userHead); //加载头像
                }
            }
        }
    }


    /**
     * Holds each row's child views, found once per inflation and reused across binds. Being
     * static, it keeps no reference to the adapter.
     */
    public static class ViewHolder {
        LinearLayout loutContent;//内容布局
        LinearLayout layout;
        TextView userName, contentTitle;
        CircularImage userHead;
        TextView deleteBtn;
        TextView time;
        TextView fildec, vidioname;//文件标题
        CollapsibleTextView textcontentLayout;
        PicGridView picGridView;
        TextView imagedesc;
        Button praiseBtn;
        Button commentBtn;
        CustomListView praiseListView;
        LinearLayout praiseLayout;
        ListView forwardListView;
        //转发
        Button forwardBtn;
        //转发内容
        TextView forwardDece;
        TextView forward_title;//转发标题
        TextView forward_name;//转发作者

        //转发删除的
        LinearLayout forward_delterLout;

        LinearLayout commentLayout;
        CusListView commentListView;
        TextView allTextBtn;
        TextView txtsndname;
        LinearLayout soundLayout;
        SoundView soundView;
        LinearLayout fileLayout, vidioLayout; //文件，视频
        FileGridView filegridview;
        //时间
        TextView time_tv, time_yer_tv, time_day_tv;
        TextView pushtypetext;//发布信息类型
        TextView upfile;//上传文件
        TextView forwardupfile;//转发图片
        LinearLayout time_lout;//时间布局
        LinearLayout lout_bj;//样式背景


    }

    /**
     * mAudioHolder is cleared only when it is still playing. A clip that ended by itself stays
     * referenced until the next tap replaces it.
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
     * The list is copied into an ArrayList because putStringArrayListExtra requires one. index
     * chooses the image shown first, and the flags hide deleting while showing a save button.
     */
    void openLibImageSelecter(int index, List<String> imageUri) {
        ArrayList<String> _copy = new ArrayList<String>(imageUri);
        Intent mIm = new Intent(mActivity,
                LibImagePreviewActivity.class);
        mIm.putStringArrayListExtra("IMAGE_URI_LIST", _copy);
        mIm.putExtra("IMAGE_SHOW_URI", false);
        mIm.putExtra("IMAGE_SHOW_SELECT", index);
        mIm.putExtra("IMAGE_URI_TYPE", 2);
        mIm.putExtra("IMAGE_SHOW_DELETE", false);
        mIm.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
        mActivity.startActivity(mIm);
    }

    /**
     * The load-more row in the comment list calls this listener without a null check, so it should
     * be set before such rows can be tapped.
     */
    public void setOnButtonClickListener(OnCirleButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    //调用系统分享
    private void showShare(String text, String imagePath, String url) {
        if (!Lite.netWork.isNetworkAvailable()) {

            ToastUtils.showToast(context, context.getString(R.string.network_error));

        } else {

            if (text != null) {

                if (text.length() > 0) {

                    // Only text beginning with <div is parsed down to its body text, with line
                    // breaks removed. Other markup is shared as it is.
                    if (text.startsWith("<div")) {
                        HTMLParser htmlParser = new HTMLParser(text, true);
                        text = StringCompat.getStringNoLins(HtmlCompat.parserHtmlBody(htmlParser).toString());
                    }
                }
            }

            ShareSDK.initSDK(context);
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            // 标题
            oks.setTitle(text);

            // 标题链接
            oks.setTitleUrl(url);

            // 分享文本
            oks.setText(text);
            // 只有图片没有文字时按图片分享，音频暂不支持
            if (imagePath != null) {
                // With no text, a .png or .jpg path sets share type 2 on each platform's
                // parameters. An .mp3 or .amr path instead shows the unsupported-audio toast and
                // returns before the share UI opens.
                if (StringCompat.isNull(text)) {
                    if (imagePath.length() > 0 && (imagePath.endsWith(".png") || imagePath.endsWith(".jpg"))) {
                        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                            @Override
                            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                                paramsToShare.setShareType(2);
                            }
                        });
                    } else if (StringCompat.isNull(text) && imagePath != null) {
                        if (imagePath.length() > 0 && (imagePath.endsWith(".mp3") || imagePath.endsWith(".amr"))) {
                            runTost();
                            return;
                        }
                    }
                }
            }
            // 本地路径用 setImagePath，网络地址用 setImageUrl
            if (imagePath != null && imagePath.length() > 0 && imagePath.indexOf("http") == -1) {
                oks.setImagePath(imagePath);
            } else {
                oks.setImageUrl(imagePath);
            }
            // 链接
            oks.setUrl(url);
            // 网站名称
            oks.setSite(context.getString(R.string.iiSchool_easemob_app_name));
            // 网站地址
            oks.setSiteUrl(url);
            // 启动分享GUI
            oks.show(context);
        }
    }

    /**
     * The toast is posted through runOnUiThread, which casts context to Activity.
     */
    private void runTost() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(context, "暂不支持音频分享");
            }
        });
    }

    /**
     * The loading dialog is shown on the caller's thread, and the download runs on a new thread.
     * Both outcomes return to the UI thread, where the dialog is always dismissed. A failed
     * download only dismisses it.
     */
    public void openAttach(final String urlpath, final String format) {
        DialogUtils.getInstance().lloading(context, "正在加载");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // urlpath serves both as the download address and as the cache key, so each
                    // distinct URL and format get their own cached file.
                    final String url = NetDataSaveCache_Word(context, urlpath,
                            urlpath, format);
                    // A null path is turned into an IOException so the outer catch dismisses the
                    // dialog instead of opening a missing file.
                    if (url == null) {
                        throw new IOException();
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            Intent intent = null;
                            try {
                                intent = new Intent(
                                        "android.intent.action.VIEW");
                                intent.addCategory("android.intent.category.DEFAULT");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromFile(new File(url));
                                // The MIME type follows the format argument (Word when it is
                                // unknown), which also decides the cache file's extension.
                                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format == null ? "" : format.toLowerCase(Locale.US));
                                intent.setDataAndType(uri,
                                        mime != null ? mime : "application/msword");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Resolving the intent first means startActivity runs only when some
                            // app can view the file; otherwise a toast asks the user to install a
                            // viewer.
                            List<ResolveInfo> list = context
                                    .getPackageManager()
                                    .queryIntentActivities(
                                            intent,
                                            PackageManager.GET_ACTIVITIES);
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
     * Downloads an attachment once into the "work" disk cache and returns its local path. The
     * cache file name is the SHA hash of _fileName plus "." and the suffix, so a suffix of "docx"
     * gives "<hash>.docx". The same URL and suffix always map to the same file. Returns null when
     * _fileName is null or empty, or when the download fails.
     */
    public static String NetDataSaveCache_Word(Context context, String dowurl,
                                               String _fileName, String attachsuffix) {
        // mkdir creates only the last directory level, so the cache parent returned by CommonTool
        // must already exist.
        String SDCard = CommonTool.getDiskCacheDir(context, "work")
                .toString();
        if (StringCompat.isNotNull(SDCard)) {
            File file = new File(SDCard);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        if (!StringCompat.isNull(_fileName)) {
            String fileName = HttpUtil
                    .shaEncode(_fileName);
            // The suffix is added as given, so a null attachsuffix gives a name ending in ".null".
            // trim only removes surrounding spaces.
            fileName = (fileName + "." + attachsuffix).trim();
            String pathName = "";
            try {
                // A caught exception returns null, so no path is given without a file behind it.
                pathName = SDCard + "/" + fileName;
                File file = new File(pathName);
                // An existing file is reused without checking its size or contents, so a cached
                // file is never downloaded again.
                if (file.exists()) {
                    Lite.printter.println("exits");
                } else {
                    // The whole file is read into memory before it is written.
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
            return null;
        } else {
            return null;
        }
    }

    /**
     * The input is parsed with the same pattern as sdf, using the default locale, and
     * TimeCompat.format produces the display text. If parsing fails, the input string is returned
     * unchanged.
     */
    private String getTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(time);

            time = TimeCompat.format(date);
            Lite.printter.println("" + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    //*****************复制文本内容******************************//

    /**String类型复制到剪切板
     *
     *  @param text
     */
    private void setClipboard(String text) {
        // A null or empty text, as judged by StringCompat.isNull, gets the 没有可复制内容 toast. Anything
        // else goes to the clipboard as a plain-text clip labelled "text".
        if (StringCompat.isNull(text)) {
            ToastUtils.showToast(context, "没有可复制内容");
        } else {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text",
                    text);

            // 将ClipData内容放到系统剪贴板里。
            clipboard.setPrimaryClip(mClipData);
        }


    }
}
