/*
 * Binds each post bean of a list into a timeline row: a day and year header, the post text, a
 * media section chosen by the content type, a comment list, a praise list, a long-press menu and
 * praise, comment and delete buttons. The comments and praises shown are the server lists merged
 * with pending entries read back from CirleSendCacheDB for the post's cid. Buttons report to a
 * listener set through setOnButtonClickListener. operPraise later updates a row in place through
 * the adapters and holders that getView stored per cid, so that cid must have been bound first. A
 * forwarded post is shown by nesting a FriendCirleListAdapter for the referenced bean, attachments
 * are downloaded into a cache folder on a background thread before a viewer app is launched, and
 * one SoundView at a time plays audio, tracked across rows in mAudioHolder.
 */
package com.calvetro.iischool.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.custom.vg.list.OnItemClickListener;
import com.kizna.html.HTMLParser;
import com.welridex.backends.android.HttpUtil;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.TimeCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.FriendCirleCacheDB;
import com.calvetro.iischool.ui.PublishForwardActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.DetailsWebViewActivity;
import com.calvetro.iischool.ui.friendtools.DataSortByTimeComment;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * Per-row views are bound in getView. State that outlives a bind lives in the cid-keyed maps,
 * index and mAudioHolder, which listeners created during binding read or write when the user acts
 * later.
 */
public class PersonalHomePageAdapter extends ArrayAdapter<S2CAppGetContentBean> {

    private String TAG = "PersonalHomePageAdapter";
    /**
     * Id of the signed-in user as passed in. A post whose uid equals it gets a delete button, and
     * a praise whose puid equals it switches the praise button to cancel. It is also passed on as
     * the forwarder id and to the nested adapter.
     */
    private String currentUserId;
    /**
     * Read directly by getCount, getView and operPraise. setData swaps this field only, while
     * ArrayAdapter's own storage keeps the list given to the constructor.
     */
    public List<S2CAppGetContentBean> listMsg;
    private boolean isForward;
    /**
     * Receives collect, praise, comment and delete actions. Every call site checks it for null, so
     * with no listener set those actions do nothing.
     */
    private FriendCirleListAdapter.OnButtonClickListener onButtonClickListener;
    ImageLoader imageLoader;
    /**
     * Holds locally cached, not yet confirmed actions. getView reads kind 1 entries as comments
     * and kind 2 entries as praise operations for each cid.
     */
    private CirleSendCacheDB sendCacheDB;
    /**
     * Head image used by bindViewUserPhoto for the user's own posts when the post carries no ucon
     * value.
     */
    private String headpath;
    String path = "";
    /**
     * Shared formatter for parsing and reformatting ctime. SimpleDateFormat keeps parse state, and
     * here it is only used from getView.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.US);
    /**
     * Adapter mode from the constructor. The value 1 hides the delete, praise and comment buttons
     * at the end of getView, after all other visibility decisions.
     */
    private int type = -1;
    /**
     * When 0, getView discards the merged and sorted comment list and shows the bean's server
     * clist as is, or an empty list if that is null.
     */
    int typeCirle = -1;
    /**
     * Used in loadUserUpho to find a contact's head icon by uid when a post has no ucon.
     */
    ContactManager<Contact, NewFriend> _contactManager;
    /**
     * Supplies the res_download base that loadUserUpho prefixes to relative head image paths. When
     * it is null, loadUserUpho sets no image at all.
     */
    PlatfromItem mPlatfromItem = null;
    LayoutInflater layoutInflater;
    Activity mActivity;

    int screenWith;
    int screenHeigh;
    private boolean isPersonHome;
    private Context context;

    /**
     * Keyed by cid and replaced on every bind of that post, these maps let operPraise reach the
     * praise adapter and row views of a post without rebinding. No entry is ever removed.
     */
    private HashMap<String, CommentAdapter> commentAdapterMap = new HashMap<>();
    private HashMap<String, PraiseAdapter> praiseAdapterMap = new HashMap<>();
    private HashMap<String, ViewHolder> viewHolderMap = new HashMap<>();

    /**
     * Captures the inputs, the shared image loader, platform settings, contact manager and screen
     * size. activity must be non-null because the display is read from its window manager, and
     * context must be an Activity because openAttach and runTost cast it for runOnUiThread.
     */
    public PersonalHomePageAdapter(Context context,Activity activity,
                                   String currentUserId, boolean isForward, String headimg,
                                   int type, boolean isPersonHome,
                                   List<S2CAppGetContentBean> listMsg) {
        // Resource id 0 is passed because the overridden getView inflates
        // personal_home_adapter_item itself.
        super(context,0,listMsg);
        this.currentUserId = currentUserId;
        this.listMsg = listMsg;
        this.isForward = isForward;
        this.imageLoader = ImageLoader.getInstance();
        this.mPlatfromItem = PlatfromCompat.data();
        sendCacheDB = new CirleSendCacheDB(context);

        new FriendCirleCacheDB(context);
        this.headpath = headimg;
        this.isPersonHome = isPersonHome;
        _contactManager = LiteChat.chatclient
                .getContactManager();
        layoutInflater = LayoutInflater.from(context);
        this.mActivity = activity;
        this.type = type;
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWith = display.getWidth();
        screenHeigh = display.getHeight();
        this.context = context;
        // context and mContext hold the same object. The long-press dialogs, the forward intent
        // and operPraise use mContext; the rest of the class uses context.
        mContext= context;
    }
    
    /**
     * Swaps the list used by getCount and getView without notifying, so callers must call
     * notifyDataSetChanged for the list view to redraw.
     */
    public void setData(List<S2CAppGetContentBean> data){
        this.listMsg=data;
    }

    /**
     * Counts listMsg rather than ArrayAdapter's internal list, so the size follows setData.
     */
    @Override
    public int getCount() {
        return listMsg.size();
    }

    /**
     * Row position of the last comment button press. It is written just before
     * onCommentButtonClick so the listener can read it through getIndex.
     */
    private int index;

    public int getIndex() {
        return index;
    }


    Context mContext;

    /**
     * Binds one post in a fixed order: header date, long-press menu, name, comments, praises,
     * buttons, text, the media section for ctype, the forwarded post, and finally the type 1
     * overrides. Rows are recycled, so each section sets or resets its views explicitly. Later
     * steps can override earlier visibility; for example, a forwarded post hides the picture grid
     * and sound view that the ctype switch may have shown.
     */
    @SuppressLint({ "SimpleDateFormat", "UseValueOf", "InlinedApi"
            , "ResourceAsColor" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder ;
        // The first use of a row inflates the layout and caches every child view in a ViewHolder
        // stored as the view tag. Recycled rows reuse that holder without calling findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.personal_home_adapter_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mHolder.userName = (TextView) convertView.findViewById(R.id.userName);
            mHolder.contentTitle = (TextView) convertView
                    .findViewById(R.id.contentTitle);
            mHolder.userHead = (CircularImage) convertView
                    .findViewById(R.id.userHead);
            mHolder.deleteBtn = (TextView) convertView
                    .findViewById(R.id.deleteBtn);
            mHolder.time = (TextView) convertView.findViewById(R.id.time);
            mHolder.textcontentLayout = (CollapsibleTextView) convertView.findViewById(R.id.textcontentLayout);
            mHolder.picGridView = (PicGridView) convertView.findViewById(R.id.imagecontent);
            mHolder.imagedesc = (TextView) convertView.findViewById(R.id.imagedesc);
            mHolder.praiseBtn = (Button) convertView.findViewById(R.id.praiseBtn);
            mHolder.commentBtn = (Button) convertView.findViewById(R.id.commentBtn);
            mHolder.praiseListView = (CustomListView) convertView
                    .findViewById(R.id.praiseListView);
            mHolder.praiseLayout = (LinearLayout) convertView
                    .findViewById(R.id.praiseLayout);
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
            mHolder.time_yer_tv= (TextView) convertView.findViewById(R.id.time_yer_tv);
            mHolder.time_lout = (LinearLayout) convertView.findViewById(R.id.time_lout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final S2CAppGetContentBean contentBean = listMsg.get(position);
        String time=contentBean.getCtime();
        // Parsing and formatting with the same pattern normalises ctime. If parsing fails, the
        // trace is printed and the time view keeps whatever text the recycled row had.
        try {
            Date now = sdf.parse(time);
            time = sdf.format(now);
            mHolder.time.setText(time);
        }catch (ParseException e) {
            e.printStackTrace();
        }

        String time_date= TimeCompat.getTimeDay(contentBean.getCtime());
        // The header shows only when this row's day string differs from the previous row's, and
        // INVISIBLE keeps its space in the layout. For example, if rows 3 and 4 map to the same
        // getTimeDay string, row 4's header is hidden. The year label is shown only when the year
        // strings of the two rows differ.
        if(position>0){
            S2CAppGetContentBean contentBeantemp = listMsg.get(position-1);
            String time_date_temp= TimeCompat.getTimeDay(contentBeantemp.getCtime());
            if(time_date_temp.equals(time_date)){
                mHolder.time_lout.setVisibility(View.INVISIBLE);
            }else{
                mHolder.time_lout.setVisibility(View.VISIBLE);

            }
            String yer1= TimeCompat.getYerString(time_date);
            String yer2= TimeCompat.getYerString(time_date_temp);
            if(yer1.equals(yer2)){
                mHolder.time_yer_tv.setVisibility(View.GONE);
            }else{
                mHolder.time_yer_tv.setText(TimeCompat.getYerString(time_date));
                mHolder.time_yer_tv.setVisibility(View.VISIBLE);
            }
        }else{
            // The first row always shows its header. It shows the year label only when the day
            // string contains the year character 年.
            mHolder.time_lout.setVisibility(View.VISIBLE);
            if(time_date.contains("年")){
                mHolder.time_yer_tv.setVisibility(View.VISIBLE);
                mHolder.time_yer_tv.setText(TimeCompat.getYerString(time_date));
            }else{
                mHolder.time_yer_tv.setVisibility(View.GONE);
            }

        }
        // Both branches fill month and day, but only the branch for strings without a year also
        // forces the month view visible.
        if(time_date.contains("年")){
            mHolder.time_tv.setText(TimeCompat.getMoonString(time_date));
            mHolder.time_day_tv.setText(TimeCompat.getdayString(time_date));
        }else{
            mHolder.time_tv.setVisibility(View.VISIBLE);
            mHolder.time_tv.setText(TimeCompat.getMoonString(time_date));
            mHolder.time_day_tv.setText(TimeCompat.getdayString(time_date));
        }

        // A long press offers a menu by ownership. The user's own post (uid equal to the VCard
        // uid) gets only sharing. Other posts get forward and share when isstored is 1, or
        // collect, forward and share otherwise. The callback index is the position in the shown
        // item array, so the case numbers differ between the three menus.
        mHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                VCard mCard = VCardCompat.userVCard();
                if (contentBean.getUid().equals(mCard.getUid())) {

                    DialogBoxUtils.showListAlert(mContext,
                            new String[]{"分享"}, new DialogBoxUtils.DialogListCallback() {
                                @Override
                                public void callbackByList(int index) {
                                    switch (index) {
                                        case 0:
                                            List<S2CAppContentFileBean> fileLists = contentBean.getFiles();
                                            String localPath = null;
                                            if (contentBean != null) {
                                                if (fileLists != null && fileLists.size() > 0) {

                                                    // Only the first attached file is shared. A path
                                                    // ending in .png, .jpg or .mp3 is built with
                                                    // getNewWorkPath(..., false), and every other suffix
                                                    // with true. The same path is then passed as both
                                                    // the image and the link.
                                                    S2CAppContentFileBean bean = fileLists.get(0);
                                                    if (bean.getFpath().endsWith(".png") || bean.getFpath().endsWith(".jpg") ||bean.getFpath().endsWith(".mp3") ) {
                                                        localPath = bean.getNewWorkPath(HttpService.getRes_download(), false);
                                                    } else {
                                                        localPath = bean.getNewWorkPath(HttpService.getRes_download(), true);
                                                    }
                                                }
                                                showShare(contentBean.getCtt(),localPath, localPath);
                                            }
                                    }
                                }
                            });
                } else {

                    if (contentBean.getIsstored() == 1) {
                        DialogBoxUtils.showListAlert(mContext,
                                new String[]{"转发", "分享"}, new DialogBoxUtils.DialogListCallback() {
                                    @Override
                                    public void callbackByList(int index) {
                                        switch (index) {
                                            case 0:
                                                // Forwarding opens PublishForwardActivity with the
                                                // author icon, name, text, cid, the current user id
                                                // and the numeric ctype. imgpath is added only when
                                                // the post has a file.
                                                Intent intent = new Intent(mContext, PublishForwardActivity.class);
                                                String filepath = null;
                                                if (contentBean != null) {
                                                    List<S2CAppContentFileBean> fileList = contentBean.getFiles();
                                                    if (fileList != null && fileList.size() > 0) {
                                                        S2CAppContentFileBean bean = fileList.get(0);
                                                        // Unlike the share branches, .mp3 is not part of
                                                        // this suffix test, so audio files take the true
                                                        // branch here.
                                                        if (bean.getFpath().endsWith(".png") || bean.getFpath().endsWith(".jpg")) {
                                                            filepath = bean.getNewWorkPath(HttpService.getRes_download(), false);
                                                        } else {
                                                            filepath = bean.getNewWorkPath(HttpService.getRes_download(), true);
                                                        }
                                                    }
                                                    if (filepath != null)
                                                        intent.putExtra("imgpath", filepath);
                                                    intent.putExtra("icopath", contentBean.getUcon());
                                                    intent.putExtra("forwardUserName", contentBean.getFrn());
                                                    intent.putExtra("forwardContent", contentBean.getCtt());
                                                    intent.putExtra("myselfUserId", currentUserId);
                                                    intent.putExtra("forwardContentId", contentBean.getCid());
                                                    // ctype goes through String.valueOf and parseInt, so
                                                    // a non-numeric value throws NumberFormatException
                                                    // inside the click callback.
                                                    int ctype = Integer.parseInt(String.valueOf(contentBean.getCtype()));
                                                    intent.putExtra("ctype", ctype);
                                                }
                                                mContext.startActivity(intent);
                                                break;

                                            case 1:

                                                List<S2CAppContentFileBean> fileLists = contentBean.getFiles();
                                                String localPath = null;
                                                if (contentBean != null) {
                                                    if (fileLists != null && fileLists.size() > 0) {

                                                        S2CAppContentFileBean bean = fileLists.get(0);
                                                        if (bean.getFpath().endsWith(".png") || bean.getFpath().endsWith(".jpg") ||bean.getFpath().endsWith(".mp3") ) {
                                                            localPath = bean.getNewWorkPath(HttpService.getRes_download(), false);
                                                        } else {
                                                            localPath = bean.getNewWorkPath(HttpService.getRes_download(), true);
                                                        }
                                                    }
                                                    showShare(contentBean.getCtt(),localPath, localPath);
                                                }
                                        }
                                    }
                                });
                    } else {
                        DialogBoxUtils.showListAlert(mContext,
                                new String[]{"收藏", "转发", "分享"}, new DialogBoxUtils.DialogListCallback() {
                                    @Override
                                    public void callbackByList(int index) {
                                        switch (index) {
                                            case 0:
                                                // Collecting is delegated to the listener with the
                                                // cid and row position; no views change here.
                                                if (onButtonClickListener != null && contentBean != null)
                                                    onButtonClickListener.onCollectContent(contentBean.getCid(),position);
                                                break;
                                            case 1:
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
                                                    if (filepath != null)
                                                        intent.putExtra("imgpath", filepath);
                                                    intent.putExtra("icopath", contentBean.getUcon());
                                                    intent.putExtra("forwardUserName", contentBean.getFrn());
                                                    intent.putExtra("forwardContent", contentBean.getCtt());
                                                    intent.putExtra("myselfUserId", currentUserId);
                                                    intent.putExtra("forwardContentId", contentBean.getCid());
                                                    int ctype = Integer.parseInt(String.valueOf(contentBean.getCtype()));
                                                    intent.putExtra("ctype", ctype);
                                                }
                                                mContext.startActivity(intent);
                                                break;

                                            case 2:
                                                List<S2CAppContentFileBean> fileLists = contentBean.getFiles();
                                                String localPath = null;
                                                if (contentBean != null) {
                                                    if (fileLists != null && fileLists.size() > 0) {

                                                        S2CAppContentFileBean bean = fileLists.get(0);
                                                        if (bean.getFpath().endsWith(".png") || bean.getFpath().endsWith(".jpg") ||bean.getFpath().endsWith(".mp3") ) {
                                                            localPath = bean.getNewWorkPath(HttpService.getRes_download(), false);
                                                        } else {
                                                            localPath = bean.getNewWorkPath(HttpService.getRes_download(), true);
                                                        }
                                                    }
                                                    showShare(contentBean.getCtt(),localPath, localPath);
                                                }
                                                break;
                                        }
                                    }
                                });
                    }
                }
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
        String uName = contentBean.getFrn();
        Lite.logger.i("name", "getView: name: "+uName);
        String nameString = mHolder.userName.getText().toString().trim();
        if(nameString!=null&&!nameString.equals("")){
            mHolder.userName.setText(null);
        }
        mHolder.userName.setText(uName);

        // ====================================显示评论数据=================================
        List<S2CAppGetReplysBean> commentList = contentBean.getClist();
        List<S2CAppGetReplysBean> tempCommentList = new ArrayList<>();
        // Comments are the server clist plus pending comments deserialised from the send cache.
        // For example, two server comments and one cached comment give three items, sorted
        // together by DataSortByTimeComment.
        List<CirleSendCacheDB.SendCacheBean> commentSendCacheList = sendCacheDB.selectData(contentBean.getCid(),
                1);

        if (commentList != null && commentList.size() > 0)
            tempCommentList.addAll(commentList);
        if (commentSendCacheList != null && commentSendCacheList.size() > 0) {
            for (CirleSendCacheDB.SendCacheBean bean : commentSendCacheList) {
                tempCommentList.add((S2CAppGetReplysBean) sendCacheDB.readObject(context, bean.getBeanValue()));
            }
        }
        // 按评论时间排序
        if (tempCommentList != null && tempCommentList.size() != 0) {
            Collections.sort(tempCommentList, new DataSortByTimeComment() {

            });
            // This check runs only when the merged list is non-empty. Under typeCirle 0, a post
            // with cached comments but a null clist therefore shows a visible but empty comment
            // list.
            if (typeCirle == 0) {
                tempCommentList = contentBean.getClist();
                if (contentBean.getClist() == null) {
                    tempCommentList = new ArrayList<>();
                }
            }
            // A new CommentAdapter is built on every bind and recorded under the cid.
            CommentAdapter commentAdapter = new CommentAdapter(context, tempCommentList);
            commentAdapterMap.put(contentBean.getCid(), commentAdapter);
            mHolder.commentListView.setAdapter(commentAdapter);
            mHolder.commentLayout.setVisibility(View.VISIBLE);
        }
        else {
            mHolder.commentLayout.setVisibility(View.GONE);
        }
        // Registers the holder for operPraise. The same holder object is registered again under
        // whichever cid it shows next.
        viewHolderMap.put(contentBean.getCid(),mHolder);
        // =================点赞======================

        List<S2CAppGetMyPraiseBean> praiseList = contentBean.getPlist();
        // Reverses a copy, so the bean's own praise list keeps its order over repeated binds. The
        // cached praise operations below change that copy.
        if (praiseList != null)
            praiseList = new ArrayList<>(praiseList);
        // The reversal gives the display order, and operPraise reverses again when it writes the
        // list back into the bean.
        if (praiseList != null)
            Collections.reverse(praiseList);
        // Cached praise operations replay in stored order: action 1 adds the bean unless an equal
        // one is present, and action 2 removes the first equal one. For example, a server list [A,
        // B] is shown as [B, A]; a cached add of C gives [B, A, C], then a cached removal of A
        // gives [B, C]. Equality is whatever S2CAppGetMyPraiseBean.equals defines.
        List<CirleSendCacheDB.SendCacheBean> praiseSendCacheList = sendCacheDB.selectData(contentBean.getCid(), 2);
        if (praiseSendCacheList != null) {
            if (praiseList == null) {
                praiseList = new ArrayList<>();
            }
            for (CirleSendCacheDB.SendCacheBean bean : praiseSendCacheList) {
                S2CAppGetMyPraiseBean praiseBean = (S2CAppGetMyPraiseBean) sendCacheDB
                        .readObject(context, bean.getBeanValue());
                if (praiseBean.getAction() == 1) {
                    if (!praiseList.contains(praiseBean))
                        praiseList.add(praiseBean);
                }
                else if (praiseBean.getAction() == 2) {
                    int index = praiseList.indexOf(praiseBean);
                    if (index >= 0) {
                        praiseList.remove(index);
                    }
                }
            }
        }
        // The button tag records the next operation. It is 2 (cancel) when any praise has the
        // current user's puid, and 1 (praise) otherwise, including when the list is empty or null.
        boolean isPraised = false;
        if (praiseList != null && praiseList.size()>0) {
            for (S2CAppGetMyPraiseBean bean:praiseList) {
                if (bean.getPuid().equals(currentUserId)) {
                    isPraised = true;
                    break;
                }
            }
            // A new PraiseAdapter over the merged list is stored under the cid, so operPraise can
            // add to or remove from it later.
            PraiseAdapter adapter = new PraiseAdapter(context, praiseList);
            praiseAdapterMap.put(contentBean.getCid(), adapter);
            mHolder.praiseListView.setDividerHeight(2);
            mHolder.praiseListView.setAdapter(adapter);
            mHolder.praiseListView
                    .setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {


                        }
                    });
            mHolder.praiseLayout.setVisibility(View.VISIBLE);
        } else {
            mHolder.praiseLayout.setVisibility(View.GONE);
        }
        if (isPraised) {
            mHolder.praiseBtn.setTag(2);
            mHolder.praiseBtn.setText(mActivity.getString(R.string.cancel));
        }
        else {
            mHolder.praiseBtn.setTag(1);
            mHolder.praiseBtn.setText(mActivity.getString(R.string.ie_praise));
        }

        // =====================评论、点赞按钮====================
        mHolder.praiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer)v.getTag();
                if (onButtonClickListener != null)
                    onButtonClickListener.onPraiseButtonClick(contentBean.getCid(),
                            contentBean.getUid(), tag);
            }
        });
        
        mHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null){
                    
                    // index is set before the callback so that getIndex returns this row both
                    // during and after it.
                    index=position;
                    onButtonClickListener.onCommentButtonClick(contentBean.getCid(),
                            contentBean.getUid());
                }
            }
        });

        // In both modes the head image and user name stay hidden. Forwarded rows also hide the
        // time and every button, and their name text gets an '@' prefix.
        if (isForward) {
            mHolder.userHead.setVisibility(View.GONE);
            mHolder.userName.setVisibility(View.GONE);
            mHolder.time.setVisibility(View.GONE);
            mHolder.commentBtn.setVisibility(View.GONE);
            mHolder.praiseBtn.setVisibility(View.GONE);
            mHolder.deleteBtn.setVisibility(View.GONE);
            mHolder.userName.setText("@"+contentBean.getFrn());
        }
        else {
            mHolder.userHead.setVisibility(View.GONE);
            mHolder.userName.setVisibility(View.GONE);
            mHolder.time.setVisibility(View.VISIBLE);
            mHolder.commentBtn.setVisibility(View.VISIBLE);
            mHolder.praiseBtn.setVisibility(View.VISIBLE);
            mHolder.deleteBtn.setVisibility(View.VISIBLE);
            mHolder.userName.setText(contentBean.getFrn());
        }
        
        // Delete is shown only for the user's own posts outside forward mode, and the listener
        // gets the position and cid. The type 1 block at the end of getView can hide it again.
        if (!isForward && currentUserId.equals(contentBean.getUid())) {
            mHolder.deleteBtn.setVisibility(View.VISIBLE);
            mHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null)
                        onButtonClickListener.onDeleteContent(position, contentBean.getCid());
                }
            });
        }
        else {
            mHolder.deleteBtn.setVisibility(View.GONE);
        }

         // Parsed once per bind and captured both by the title listener and by the media switch
         // below.
         final int ctype = Integer.parseInt(String.valueOf(contentBean.getCtype()));

        // A title tap opens the details web view only for ctype 1, passing the post text ctt.
        mHolder.contentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctype == 1){
                    DetailsWebViewActivity.openDetailsWebViewActivity(mActivity,contentBean.getCtt());
                }
            }
        });
        if (contentBean.getTitle() != null && contentBean.getTitle().length() > 0) {
            mHolder.contentTitle.setText(contentBean.getTitle());
            mHolder.contentTitle.setVisibility(View.VISIBLE);
        }
        else {
            mHolder.contentTitle.setVisibility(View.GONE);
        }

        if (contentBean.getCtt() != null && contentBean.getCtt().length() > 0) {
            mHolder.textcontentLayout.setVisibility(View.VISIBLE);
            if (isForward) {
                StringBuffer sb = new StringBuffer();
                sb.append("@");
                sb.append(contentBean.getAth());
                // The colour span covers '@' plus the author and stops before the full-width
                // colon. For author abc, len is 4 and characters 0 to 3 are coloured.
                int len = sb.length();
                sb.append("：");
                // Appending the result of Html.fromHtml to the StringBuffer keeps only its
                // characters, so styles and links from the markup are not carried into the
                // builder.
                sb.append(Html.fromHtml(contentBean.getCtt()));
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        sb.toString());
                builder.setSpan(new ForegroundColorSpan(0xFF314C82), 0, len,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mHolder.textcontentLayout.setText(builder);
            }
            else {
                String content = contentBean.getCtt();
                // Outside forward mode, the HTML body is flattened by HtmlCompat.parserHtmlBody
                // instead of Html.fromHtml.
                content = HtmlCompat.parserHtmlBody(new HTMLParser(content, true),true,true);
                
                mHolder.textcontentLayout.setText(content);
            }
            
        } else if (isForward) {
            mHolder.textcontentLayout.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append("@");
            sb.append(contentBean.getAth());
            sb.append("：");
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    sb.toString());
            // With no text, the forward prefix alone is shown. '@abc：' has length 5 and is
            // coloured over 0 to 4, so only the colon stays uncoloured.
            builder.setSpan(new ForegroundColorSpan(0xFF314C82), 0,
                    sb.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mHolder.textcontentLayout.setText(builder);
        }
        else {
            mHolder.textcontentLayout.setVisibility(View.GONE);
        }
        // All media sections are hidden first because the holder may come from a row of another
        // type. Each case below shows only its own section again.
        mHolder.picGridView.setVisibility(View.GONE);
        mHolder.soundLayout.setVisibility(View.GONE);
        mHolder.fileLayout.setVisibility(View.GONE);
        mHolder.vidioLayout.setVisibility(View.GONE);
        Lite.logger.i("test","信息类型："+ctype+"    时间："+time);
        // ctype 1 and 2 share the picture grid, 5 shows the file grid, 6 a video link and 7 a
        // sound player. Any other value hides both the text and the grid.
        switch (ctype) {
            case 1: // 文字
            case 2: // 图片
                mHolder.picGridView.setVisibility(View.VISIBLE);
                mHolder.imagedesc.setText(contentBean.getDesc());
                final List<S2CAppContentFileBean> imgPaths = contentBean.getFiles();
                final List<String> imageList = new ArrayList<>();
                if (imgPaths != null && imgPaths.size() > 0) {
                    for (S2CAppContentFileBean bean : imgPaths) {
                        // Each image path starts as fpath + fname. When no local file exists there
                        // and both parts are set, it becomes a download URL: built from fpath
                        // alone when fpath already contains fname, or from fpath and fname
                        // otherwise. If either part is null, the concatenated string is kept.
                        String ImgPath = bean.getFpath() + bean.getFname();
                        if (!new File(ImgPath).exists()) {
                            if (bean.getFpath() != null && bean.getFname() != null) {
                                if (bean.getFpath().contains(bean.getFname())) {
                                    ImgPath = StringCompat.formatURL(
                                            HttpService.getRes_download(), bean.getFpath());
                                } else {
                                    ImgPath = StringCompat.formatURL2(
                                            HttpService.getRes_download(), bean.getFpath(),
                                            bean.getFname());
                                }
                            }
                        }
                        imageList.add(ImgPath);
                    }
                    if (imageList.size() == 0) {
                        mHolder.picGridView.setVisibility(View.GONE);
                    }
                    else {
                        mHolder.picGridView.refreshData(imageList);
                        mHolder.picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The inner position is the tapped grid cell, and it becomes the
                                // start index of the preview.
                                openLibImageSelecter(position, imageList);
                            }
                        });
                    }
                }
                else {
                    mHolder.picGridView.setVisibility(View.GONE);
                }

                break;
            // 文件
            case 5:

                mHolder.fileLayout.setVisibility(View.VISIBLE);
                final List<S2CAppContentFileBean> filelist = contentBean
                        .getFiles();
                // The grid is refreshed even with a null or empty list. The description line shows
                // the first file's fdesc only when a file exists.
                mHolder.filegridview.refreshData(filelist);
                if(filelist!=null&&filelist.size()>0){
                    mHolder.fildec.setText(filelist.get(0).getFdesc());
                }
                mHolder.filegridview
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                final S2CAppContentFileBean bean = filelist
                                        .get(position);
                                String filedPath=bean.getFpath();
                                File file=new File(filedPath);
                                // An fpath that is not an existing local file is treated as
                                // relative to the download base and joined with '/'. Only a
                                // NullPointerException thrown while reading the suffix or starting
                                // openAttach is caught, and it is shown as a toast.
                                if(!file.exists()){
                                    filedPath = HttpService.getRes_download() +"/"+ bean.getFpath();
                                }
                                final String finalFiledPath = filedPath;
                                try {
                                    String filesixs = bean.getFsix();
                                    openAttach(finalFiledPath, filesixs);
                                }catch (NullPointerException ne){
                                    ToastUtils.showToast(context,"文件格式错误");
                                }

                            }
                        });
                break;
            // 视频
            case 6:

                mHolder.vidioLayout.setVisibility(View.VISIBLE);

                String _videoPath = null, _videoDesc = null;
                // type 1 posts carry the link and description themselves. type 2 posts take them
                // from the referenced bean, and both values stay null if that bean is missing.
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
               final String filedPath=_videoPath;

                mHolder.vidioname.setText(_videoDesc);
                mHolder.vidioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing link makes the tap do nothing. Otherwise the link is handed to
                        // an app that handles ACTION_VIEW for it.
                        if (filedPath == null)
                            return;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(filedPath);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                });
                break;
            // 语音
            case 7:
                mHolder.soundLayout.setVisibility(View.VISIBLE);
                mHolder.soundView.setVisibility(View.VISIBLE);
                mHolder.soundView.setSoundSize(-1);

                final List<S2CAppContentFileBean> list = contentBean.getFiles();
                // The description label is cleared when it equals the text already shown in the
                // collapsible view, so the same words do not appear twice. If either value is
                // empty, the description is shown as is.
                String _text= mHolder.textcontentLayout.getText();
                String _desc =contentBean.getDesc();
                if(StringCompat.isNotNull(_text)&&StringCompat.isNotNull(_desc)){
                    if(_text.equals(_desc)){
                        mHolder.txtsndname.setText("");
                    }else{
                        mHolder.txtsndname.setText(contentBean.getDesc());
                    }
                }else{
                    mHolder.txtsndname.setText(contentBean.getDesc());
                }

                if (list != null && list.size() > 0) {
                    S2CAppContentFileBean fileBean = list.get(0);
                    // An fpath that is not a local file becomes a download URL, and the file name
                    // is appended when fpath has no dot. For example, an fpath of voice/123 gets
                    // fname added, while voice/123.amr is used as is. setSoundPath and
                    // setSoundPathUrl both receive the same value.
                    String soundPath = fileBean.getFpath();
                    if (!new File(soundPath).exists()) {
                        soundPath = StringCompat.formatURL(
                                HttpService.getRes_download(), fileBean.getFpath());
                        if (fileBean.getFpath() == null || fileBean.getFpath().indexOf(".") < 0)
                            soundPath += fileBean.getFname();
                    }
                    mHolder.soundView.setSoundPath(soundPath);
                    mHolder.soundView.setSoundPathUrl(soundPath);
                } else {
                    mHolder.picGridView.setVisibility(View.GONE);
                }
                // One SoundView plays at a time. Tapping a different one first stops the tracked
                // player; the tapped view then toggles and either becomes or stops being the
                // tracked one.
                mHolder.soundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundView soundView = (SoundView) v;
                        if (mAudioHolder != null && mAudioHolder != soundView)
                            mAudioHolder.stopSound();
                        if (!soundView.isPlaying()) {
                            soundView.playSound();
                            mAudioHolder = soundView;
                        } else {
                            soundView.stopSound();
                            mAudioHolder = null;
                        }
                    }
                });
                // A recycled row whose sound view is still playing refreshes its playing display.
                if (mHolder.soundView.isPlaying()) {
                    mHolder.soundView.updatePlayering();
                }
                break;
            default:
                mHolder.textcontentLayout.setVisibility(View.GONE);
                mHolder.picGridView.setVisibility(View.GONE);
                break;
        }

        // type 2 rows nest a FriendCirleListAdapter over a one-item list holding the referenced
        // bean, in forward mode with an empty head image. They also hide the picture grid and
        // sound view that the switch may have shown.
        if (contentBean.getType() == 1) {
            mHolder.forwardListView.setVisibility(View.GONE);
        }
        else if (contentBean.getType() == 2) {
            mHolder.forwardListView.setVisibility(View.VISIBLE);
            mHolder.picGridView.setVisibility(View.GONE);
            mHolder.soundView.setVisibility(View.GONE);
            S2CAppGetContentBean forwardContentBean = contentBean.getRefContentBean();
            if (forwardContentBean != null) {
                List<S2CAppGetContentBean> list = new ArrayList<>();
                list.add(forwardContentBean);
                FriendCirleListAdapter adapter = new FriendCirleListAdapter(mActivity,
                        currentUserId,list,true,"",isPersonHome);
                mHolder.forwardListView.setAdapter(adapter);
            }
        }
        // Applied last so that it overrides the button visibility set above.
        if (type == 1) {
            mHolder.deleteBtn.setVisibility(View.GONE);
            mHolder.praiseBtn.setVisibility(View.GONE);
            mHolder.commentBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Chooses the head image source. The user's own posts use ucon when it is set, else headpath,
     * else the default drawable; other users' posts always go through loadUserUpho.
     */
    private void bindViewUserPhoto(ViewHolder mHolder,
                                   final S2CAppGetContentBean contentBean) {
        PlatfromItem _item = mPlatfromItem;
        String Sid = contentBean.getUid();
        if (Sid.equals(currentUserId)) {
            if (StringCompat.isNotNull(contentBean.getUcon())) {
                loadUserUpho(mHolder, contentBean, _item, Sid);
            } else if (StringCompat.notEmpty(headpath)) {
                imageLoader.displayImage(UriForamt.formatUriHttp(headpath),
                        mHolder.userHead);
            } else {
                imageLoader.displayImage(
                        UriForamt.formatUriDrawable(R.drawable.icon_default),
                        mHolder.userHead);
            }
        } else {
            loadUserUpho(mHolder, contentBean, _item, Sid);
        }

    }

    /**
     * Resolution order is ucon, then the contact's head icon, then the default drawable. A ucon
     * not starting with http is joined to res_download, while a contact icon is always joined to
     * it. With a null platform item nothing is displayed, so a recycled row keeps its previous
     * image.
     */
    private void loadUserUpho(ViewHolder mHolder,
                              final S2CAppGetContentBean contentBean, PlatfromItem _item,
                              String sid) {
        String headImage = contentBean.getUcon();

        if (_item != null) {
            String _http = _item.getRes_download();
            if (StringCompat.notEmpty(headImage)) {
                if (!headImage.startsWith("http") && _http != null) {
                    headImage = StringCompat.formatURL(
                            _item.getRes_download(), headImage);
                }
                imageLoader.displayImage(UriForamt.formatUriHttp(headImage),
                        mHolder.userHead);
            } else if (_contactManager != null) {
                Contact contact = _contactManager.getContactBySid(sid);
                if (contact != null) {
                    String headString = contact.getHeadicon();
                    if (headString != null && !headString.equals("")) {
                        headString = StringCompat.formatURL(
                                _item.getRes_download(), headString);
                        imageLoader.displayImage(
                                UriForamt.formatUriHttp(headString),
                                mHolder.userHead);
                    } else {
                        imageLoader
                                .displayImage(
                                        UriForamt
                                                .formatUriDrawable(R.drawable.icon_default),
                                        mHolder.userHead);
                    }
                } else {
                    imageLoader.displayImage(
                            UriForamt.formatUriDrawable(R.drawable.icon_default),
                            mHolder.userHead);
                }

            } else {
                imageLoader
                        .displayImage(
                                UriForamt
                                        .formatUriDrawable(R.drawable.icon_default),
                                mHolder.userHead);
            }
        }
    }

    /**
     * The one SoundView currently playing across all rows, or null. The sound click listener
     * writes it and stopAudio clears it.
     */
    private SoundView mAudioHolder = null;

    /**
     * Child views of one row, found once at inflation and reused while the row is recycled.
     */
    public static class ViewHolder {
        LinearLayout layout;
        TextView userName;
        TextView contentTitle;
        CircularImage userHead;
        TextView deleteBtn;
        TextView time;
        CollapsibleTextView textcontentLayout;
        PicGridView picGridView;
        TextView imagedesc;
        Button commentBtn;
        Button praiseBtn;
        CustomListView praiseListView;
        TextView allTextBtn;
        LinearLayout praiseLayout;
        LinearLayout commentLayout;
        CusListView commentListView;
        ListView forwardListView;

        LinearLayout soundLayout;
        SoundView soundView;
        TextView txtsndname;

        LinearLayout fileLayout;
        FileGridView filegridview;

        LinearLayout vidioLayout;
        TextView fildec;
        TextView vidioname;

        TextView time_tv;
        TextView time_day_tv;
        TextView time_yer_tv;
        LinearLayout time_lout;
    }

    /**
     * Stops and forgets the tracked player. It does nothing when no player is tracked or the
     * tracked one has already stopped.
     */
    public void stopAudio() {
        if (mAudioHolder != null && mAudioHolder.isPlaying()) {
            mAudioHolder.stopSound();
            mAudioHolder = null;
        }
    }

    /**
     * Copies the paths into an ArrayList because putStringArrayListExtra requires that type, and
     * index picks the image shown first. The extras also disable deleting and enable the save
     * button.
     */
    void openLibImageSelecter(int index, List<String> imageUri) {
        ArrayList<String> _copy = new ArrayList<>(imageUri);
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

    public void setOnButtonClickListener(FriendCirleListAdapter.OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Builds a one-key share dialog after checking the network; without a network it only shows a
     * toast. text becomes the title and body, and url becomes the title link, the link and the
     * site link.
     */
    private void showShare(String text, String imagePath,
                           String   url) {
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(context,context.getString(R.string.network_error));
        } else {
            // 校验有无html代码
            if (text != null && text.length() > 0 && text.startsWith("<div")) {
                // Text starting with '<div' is parsed and flattened into a single line before
                // sharing; any other text is shared unchanged.
                HTMLParser _parser2 = new HTMLParser(text, true);
                text = StringCompat
                        .getStringNoLins(HtmlCompat
                                .parserHtmlBody(_parser2).toString());
            }
            ShareSDK.initSDK(context);
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            oks.setTitle(text);
            oks.setTitleUrl(url);
            oks.setText(text);
            if (imagePath != null) {
                // 只有图片没有文字时按图片类型分享，音频暂不支持分享
                if(StringCompat.isNull(text)&&imagePath.length()>0&&(imagePath.endsWith(".png")||imagePath.endsWith(".jpg"))){

                    // The customise callback forces an image-type share on whichever platform the
                    // user picks.
                    oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                        @Override
                        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                            paramsToShare.setShareType(Platform.SHARE_IMAGE);
                        }
                    });
                } else if (StringCompat.isNull(text) && imagePath != null && imagePath.length() > 0 && (imagePath.endsWith(".mp3") || imagePath.endsWith(".amr"))) {
                    // Empty text with an .mp3 or .amr path ends here with a toast and no dialog.
                    // When text is present, such a path still continues below as an image URL.
                    runTost();
                    return;
                }
            }
            // 本地路径用图片路径，否则按网络地址处理
            if (imagePath != null && imagePath.length() > 0
                    && imagePath.indexOf("http") == -1) {
                oks.setImagePath(imagePath);
            } else {
                // Reached for a null or empty path as well as for any path containing http, so a
                // null path is passed to setImageUrl.
                oks.setImageUrl(imagePath);
            }
            oks.setUrl(url);
            oks.setSite(context.getString(R.string.iiSchool_easemob_app_name));
            oks.setSiteUrl(url);

            oks.show(context);
        }

    }

    /**
     * Posts the toast on the UI thread. context must be an Activity because it is cast for
     * runOnUiThread.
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
     * 处理点赞
     *
     * @param type
     * @param contentId
     * @param uid
     */
    public void operPraise(int type, String contentId, String uid, String userName) {

        // Updates an already bound row after a praise change. Type 1 appends a bean built from uid
        // and userName and switches the button to cancel (tag 2); type 2 removes the matching bean
        // and hides the list when it becomes empty (tag 1). Other types change no views.
        // viewHolderMap must already hold the cid, which getView adds when it binds the post.
        PraiseAdapter adapter = praiseAdapterMap.get(contentId);

        S2CAppGetMyPraiseBean bean = new S2CAppGetMyPraiseBean();
        bean.setPfrn(userName);
        bean.setPuid(uid);
        bean.setPath(userName);
        ViewHolder viewHolder = viewHolderMap.get(contentId);
        switch (type) {
            case 1:
                viewHolder.praiseLayout.setVisibility(View.VISIBLE);
                // The first praise on a post has no adapter yet, so one is created, registered
                // under the cid and attached to the row.
                if (adapter == null) {
                    List<S2CAppGetMyPraiseBean> list = new ArrayList<>();
                    list.add(bean);
                    adapter = new PraiseAdapter(mContext, list);
                    praiseAdapterMap.put(contentId,adapter);
                    viewHolder.praiseListView.setAdapter(adapter);
                } else {
                    adapter.addItem(bean);
                    adapter.notifyDataSetChanged();
                }


                viewHolder.praiseBtn.setTag(2);
                viewHolder.praiseBtn.setText(mActivity.getString(R.string.cancel));

                break;
            case 2:
                if (adapter != null) {
                    // Removal depends on PraiseAdapter matching this freshly built bean, which has
                    // only name, uid and path set, against the listed one.
                    adapter.removeItem(bean);
                    adapter.notifyDataSetChanged();
                }
                if (adapter == null || adapter.getCount() <= 0) {
                    viewHolder.praiseLayout.setVisibility(View.GONE);
                }
                viewHolder.praiseBtn.setTag(1);
                viewHolder.praiseBtn.setText(mActivity.getString(R.string.ie_praise));
                break;
        }

        S2CAppGetContentBean contentBean = new S2CAppGetContentBean();
        contentBean.setCid(contentId);
        // The lookup uses a bean carrying only the cid, so it finds the stored post only if the
        // bean's equality compares cid. The adapter's list is written back in the bean's order,
        // so the next getView starts from the updated praise list.
        int index = listMsg.indexOf(contentBean);
        if (index >= 0 && adapter != null) {
            S2CAppGetContentBean contentBean1 = listMsg.get(index);
            // The copy leaves the adapter's list in display order while the bean gets the reversed
            // order. For example, a display of [B, C] is stored as [C, B], which getView reverses
            // back to [B, C].
            List<S2CAppGetMyPraiseBean> plist = new ArrayList<>(adapter.getPraiseList());
            Collections.reverse(plist);
            contentBean1.setPlist(plist);
        }
    }

    /**
     * 下载附件到缓存目录并用外部应用打开
     */

    public void openAttach(final String urlpath, final String format) {
        // Shows a loading dialog, downloads the file or reuses the cached copy on a new thread,
        // then on the UI thread dismisses the dialog and opens the file. A null cache path is
        // turned into an IOException so that the catch below still dismisses the dialog.
        DialogUtils.getInstance().lloading(context, "正在加载");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The url serves both as the download source and as the key hashed into the
                    // cache file name, so the same url reuses the same cached file.
                    final String url = NetDataSaveCache_Word(context, urlpath,
                            urlpath, format);
                    if (url == null)
                        throw new IOException();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            Intent intent =null;
                            try {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory("android.intent.category.DEFAULT");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromFile(new File(url));

                                // The type follows the suffix (Word when it is unknown). If
                                // no activity resolves, a toast asks for an office app.
                                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format == null ? "" : format.toLowerCase(Locale.US));
                                // The MIME type is looked up from the lower-cased suffix; a null
                                // suffix is looked up as an empty extension and so falls back to
                                // the Word type.
                                intent.setDataAndType(uri, mime != null ? mime : "application/msword");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Resolving the intent first means a missing viewer leads to a toast
                            // instead of an ActivityNotFoundException from startActivity.
                            List<ResolveInfo> list = context.getPackageManager().
                                    queryIntentActivities(intent,PackageManager.GET_ACTIVITIES);
                            if(list.size()>0){
                                context.startActivity(intent);
                            }else {
                                LibToastUtils.showToast(context,"请安装wps office.");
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
     * Returns the path of the cached copy of dowurl in the cache folder work, downloading it only
     * when no file of that name exists yet. It returns null for an empty name, for a path that
     * resolves outside the folder, or on any failure.
     */
    public static String NetDataSaveCache_Word(Context mContext, String dowurl,String _fileName,String attachsuffix) {
        String SDCard = CommonTool.getDiskCacheDir(mContext, "work").toString();
        if (StringCompat.isNotNull(SDCard)) {
            File file = new File(SDCard);
            // mkdir creates only the last folder level, not any missing parents.
            if (!file.exists()) {
                file.mkdir();
            }
        }
        if (StringCompat.isNull(_fileName))
            return null;
        // The file name is the shaEncode value of _fileName plus '.' and the suffix, so the suffix
        // doc gives '<hash>.doc'. A null suffix becomes the literal text null as the extension
        // through string concatenation.
        String _file = HttpUtil.shaEncode(_fileName);
        String fileName = _file+"."+attachsuffix;
        fileName = fileName.trim();
        String pathName = "";
        try {
            pathName = SDCard + "/" + fileName;
            File file = new File(pathName);
            // The canonical path must stay inside the cache folder; otherwise nothing is read or
            // written.
            if (!isInsideDir(new File(SDCard), file)) {
                return null;
            }
            // An existing file is returned as is, without checking its content or age.
            if(file.exists()){
                System.out.println("exits");
                return pathName;
            }
            // The whole response is read into a byte array before anything is written to the file.
            byte[] bytes = Lite.http.getAsBytes(dowurl);
            file.createNewFile();
            OutputStream output = new FileOutputStream(file);
            IOUtils.write(bytes, output);
            IOUtils.closeQuietly(output);
            return pathName;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every exception is only printed and null is returned.
        return null;
    }

    /**
     * Compares canonical paths, so '..' segments and symbolic links are resolved before the check,
     * and an IOException from resolving reaches the caller's catch. The separator added to the
     * base stops a sibling folder with the same prefix from passing: with base /c/work,
     * /c/work/a.doc passes but /c/work2/a.doc fails.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

}
