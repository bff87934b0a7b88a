/*
 * Binds notice items to rows of a list. getView inflates a row, or reuses one through its ViewTag
 * holder, and fills in the publisher, the time, the body with markup stripped, a round avatar, an
 * image grid, an audio player, read-confirmation controls and a pay-gate panel. Which controls a
 * row shows depends on the flags fixed in the constructor and on the item's type code and read
 * status. The class keeps shared state across rows: mAudioHolder holds the one sound view that is
 * playing, mbitmaps collects avatar bitmaps for recycledBitmaps to free, and bitmapMap is handed
 * to every image grid.
 */
package com.calvetro.app.notice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.UserType;
import com.calvetro.app.notice.NoticeViewPageHome;
import com.calvetro.app.notice.ObsoleteNoticeHomeActivity;
import com.calvetro.app.notice.WorkNoticeActivity;
import com.calvetro.app.notice.enty.AttachmentEnty;
import com.calvetro.app.notice.enty.NoticeNewItemEnty;
import com.calvetro.app.notice.util.PicGridView;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;
import com.calvetro.video.LibSoundView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeNewAdapter extends ArrayAdapter<NoticeNewItemEnty> {
    /**
     * The body collapses to this many lines when its laid-out text is longer. setupTextBody
     * compares the line count against it and restores it when the body is folded again.
     */
    private static final int DEFAULT_MAX_LINE_COUNT = 6;
    /**
     * Sentinel tags compared by identity on the expand toggle: HIDE means the body is collapsed
     * and SHOW means it is expanded.
     */
    private Object HIDE = new Object();
    private Object SHOW = new Object();

    String TAG = "NoticeAdapter";
    boolean isSend;
    boolean isWorkActivity;
    /**
     * Written by getView from each item's type code and read later in the same call for the pay
     * gate. Because it is a field, a code that matches no branch leaves the value from the
     * previously bound row.
     */
    boolean isPersonType;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions mAvatorOptions;
    DisplayImageOptions mImageOptions;
    String userId;
    /**
     * Avatar bitmaps now shown by rows, at most one per row. recycledBitmaps recycles them and
     * empties the list.
     */
    List<Bitmap> mbitmaps = new ArrayList<>();
    Activity activity;
    Resources mRes;
    Bitmap userBitmap;
    /**
     * Platform data whose resource download prefix is put in front of relative avatar, image and
     * audio paths.
     */
    PlatfromItem _p = null;
    boolean isPerson;
    boolean isParent;
    boolean isParentOrStudent;
    boolean isSdrafts = false;
    boolean isCharge = false;
    /**
     * User id to display name, shown in parentheses on parent rows. upMapName replaces it.
     */
    Map<String, String> mapName = new HashMap<>();
    /**
     * Handed to every row's grid through setHashBitmap, so all rows share this one map.
     */
    HashMap<String, Bitmap> bitmapMap = new HashMap<>();
    /**
     * The sound view last started by a tap, so that starting another row's sound stops this one
     * first.
     */
    LibSoundView mAudioHolder;
    /**
     * Read from the table cache once, when the adapter is created. loadUserAvator uses its head
     * icon for draft rows.
     */
    LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
    View.OnClickListener onclick;
    boolean issendlater;

    /**
     * Passes resource id 0 to ArrayAdapter because getView inflates its own layout. The flags set
     * here stay fixed for the adapter's life and choose the controls every row shows.
     */
    public NoticeNewAdapter(Activity context, List<NoticeNewItemEnty> objects, String uid, boolean isSend, boolean isParent, boolean isPerson, boolean isParentOrStudent, boolean isCharge, boolean issendlater, boolean isSdrafts, boolean isWorkActivity, View.OnClickListener onclick) {
        super(context, 0, objects);
        this.isSdrafts = isSdrafts;
        this.onclick = onclick;
        this.isWorkActivity = isWorkActivity;
        this.issendlater = issendlater;
        this.isCharge = isCharge;
        this.isPerson = isPerson;
        this.isParent = isParent;
        this.isParentOrStudent = isParentOrStudent;
        mRes = context.getResources();
        this.isSend = isSend;
        activity = context;
        userId = uid;

        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();

        mAvatorOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();

        // Sampled scaling and the 4444 config (2 bytes per pixel instead of 4) keep decoded
        // attachment images small. A failed load shows a placeholder drawable.
        mImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .showImageOnFail(R.drawable.pictures_no)
                .build();
        // The default avatar is decoded synchronously, once, here. onLoadingFailed draws it as a
        // circle.
        userBitmap = imageLoader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));
        _p = PlatfromCompat.data();
    }

    /**
     * Stores the caller's map itself and does not copy it, so later changes the caller makes to
     * that map show in rows bound afterwards.
     */
    public void upMapName(Map<String, String> map) {
        this.mapName = map;

    }

    public void setdata() {

    }

    /**
     * A fresh view has its children looked up once and stored in a ViewTag; a recycled view reuses
     * its tag. A reused row keeps the visibility states of its last item, so each branch below
     * sets every control it depends on.
     */
    @Override
    public View getView(int position, View _view, ViewGroup parent) {
        Lite.logger.v(TAG, "position: " + position);
        getContext();

        final NoticeNewItemEnty _item = getItem(position);
        ViewTag _mTag;

        if (_view == null) {
            _view = inflater.inflate(R.layout.lib_item_notice_new, null);
            _mTag = new ViewTag();
            _mTag.avator = (ImageView) _view.findViewById(R.id.imageview_avator);
            _mTag.name = (TextView) _view.findViewById(R.id.textview_name);
            _mTag.time = (TextView) _view.findViewById(R.id.textview_time);
            _mTag.title = (TextView) _view.findViewById(R.id.textview_title);
            _mTag.body = (TextView) _view.findViewById(R.id.textview_body);
            _mTag.body_show = (TextView) _view.findViewById(R.id.textview_show);
            _mTag.noticetype = (TextView) _view.findViewById(R.id.noticetype);
            _mTag.noti_nub = (TextView) _view.findViewById(R.id.noti_nub);//查看数量
            _mTag.noti_nub.setVisibility(View.GONE);
            _mTag.textview_studentname = (TextView) _view.findViewById(R.id.textview_studentname);
            _mTag.tv_red = (TextView) _view.findViewById(R.id.tv_red);
            _mTag.tv_un = (TextView) _view.findViewById(R.id.tv_un);
            _mTag.gridlayout = (PicGridView) _view.findViewById(R.id.gridlayout);
            _mTag.readNum = (TextView) _view.findViewById(R.id.readNum);
            _mTag.unReadNum = (TextView) _view.findViewById(R.id.unReadNum);
            _mTag.noticeNum = (LinearLayout) _view.findViewById(R.id.noticeNum);
            _mTag.unconfirm_read = (TextView) _view.findViewById(R.id.unconfirm_read);//未确认
            _mTag.confirm_read = (TextView) _view.findViewById(R.id.confirm_read);//已经确认
            _mTag.itemview_go = (RelativeLayout) _view.findViewById(R.id.itemview_go);

            _mTag.itemview = (RelativeLayout) _view.findViewById(R.id.itemview);

            _mTag.student_tv = (TextView) _view.findViewById(R.id.student_tv);
            _mTag.parent_tv = (TextView) _view.findViewById(R.id.parent_tv);
            _mTag.go_bttuon = (Button) _view.findViewById(R.id.go_bttuon);
            _mTag.noticetype_go = (TextView) _view.findViewById(R.id.noticetype_go);
            _mTag.libpwk_SoundView = (LibSoundView) _view.findViewById(R.id.libpwk_SoundView);
            _mTag.sendNotice_bt = (Button) _view.findViewById(R.id.sendNotice_bt);
            _view.setTag(_mTag);
        } else {
            _mTag = (ViewTag) _view.getTag();
        }
        final ViewTag _viewTag = _mTag;
        // The listener is attached again on each bind so it captures this row's item. The detail
        // screen is WorkNoticeActivity when isWorkActivity is set, otherwise it is chosen by
        // whether function type 0 equals 3.
        _viewTag.noticeNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isWorkActivity) {
                    WorkNoticeActivity.startReadDetailActivity(activity, _item.getNoticeid(), _item.getIssendmsg());
                } else {
                    if (UserType.getInstance().getUserFunctionType(0) == 3) {
                        NoticeViewPageHome.startReadDetailActivity(activity, _item.getNoticeid(), _item.getIssendmsg());
                    } else {
                        ObsoleteNoticeHomeActivity.startReadDetailActivity(activity, _item.getNoticeid(), _item.getIssendmsg());
                    }
                }

            }
        });

        // Both buttons share the caller's onclick listener. The send button carries the notice id
        // as its tag and the go button carries the whole item, so the listener can tell them
        // apart.
        _mTag.sendNotice_bt.setTag(_item.getNoticeid());
        _mTag.sendNotice_bt.setOnClickListener(onclick);

        _mTag.go_bttuon.setTag(_item);
        _mTag.go_bttuon.setOnClickListener(onclick);
        // Each type code sets both label views and isPersonType. Code "10" counts as personal only
        // when the viewer is not a parent. A code outside "10"–"70" leaves both labels and
        // isPersonType as they were from the previous bind.
        if (_item.getNoticetype().equals("10")) {
            if (isParent) {
                isPersonType = false;
            } else {
                isPersonType = true;
            }
            _viewTag.noticetype.setText("家长通知");
            _viewTag.noticetype_go.setText("家长通知");
        } else if (_item.getNoticetype().equals("20")) {
            isPersonType = true;
            _viewTag.noticetype.setText("教师通知");
            _viewTag.noticetype_go.setText("教师通知");
        } else if (_item.getNoticetype().equals("30")) {
            isPersonType = false;
            _viewTag.noticetype.setText("班级通知");
            _viewTag.noticetype_go.setText("班级通知");
        } else if (_item.getNoticetype().equals("40")) {
            isPersonType = false;
            _viewTag.noticetype.setText("作业通知");
            _viewTag.noticetype_go.setText("作业通知");
        } else if (_item.getNoticetype().equals("50")) {
            isPersonType = true;
            _viewTag.noticetype.setText("成绩通知");
            _viewTag.noticetype_go.setText("成绩通知");
        } else if (_item.getNoticetype().equals("60")) {
            isPersonType = true;
            _viewTag.noticetype.setText("评语通知");
            _viewTag.noticetype_go.setText("评语通知");
        } else if (_item.getNoticetype().equals("70")) {
            isPersonType = false;
            _viewTag.noticetype_go.setText("其它通知");
            _viewTag.noticetype.setText("其它通知");
        }
        _viewTag.name.setText(_item.getPublisher());
        // Drafts show their last update time, and all other rows show the publish time.
        if (isSdrafts) {
            _viewTag.time.setText(_item.getUpdatetime());
        } else {
            _viewTag.time.setText(_item.getPublishtime());
        }


        // The title ends up hidden in both branches; only the text it holds differs.
        if (StringCompat.isNull(_item.getNoticetitle())) {
            _viewTag.title.setText("");
            _viewTag.title.setVisibility(View.GONE);
        } else {
            _viewTag.title.setText(_item.getNoticetitle());
            _viewTag.title.setVisibility(View.GONE);
        }


        String content = _item.getNoticecontent();

        if (StringCompat.isNull(content)) {
            _viewTag.body.setText("");
        } else {
            // img, div and p tags are removed by regex before the text goes to
            // HtmlCompat.replaceHtmlTag. For example, "<p>Hi<img src=x/></p>" is reduced to "Hi"
            // before that call.
            content = HtmlCompat.replaceHtmlTag(content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", ""));
            _viewTag.body.setText(content);

        }
        // A notice this user sent shows the read-count panel, and every reader-side control is
        // hidden. Any other notice takes the reader path, with its confirm controls.
        if (isSend && userId != null && userId.equals(_item.getUserid())) {
            _mTag.noticeNum.setVisibility(View.VISIBLE);
            _mTag.textview_studentname.setVisibility(View.GONE);
            _mTag.sendNotice_bt.setVisibility(View.GONE);
            _mTag.noti_nub.setVisibility(View.VISIBLE);
            _mTag.tv_red.setVisibility(View.GONE);
            _mTag.tv_un.setVisibility(View.GONE);
            _viewTag.readNum.setVisibility(View.GONE);
            _mTag.unReadNum.setVisibility(View.GONE);
            _mTag.confirm_read.setVisibility(View.GONE);
            _mTag.unconfirm_read.setVisibility(View.GONE);
        } else {
            if (isParent) {
                _mTag.textview_studentname.setVisibility(View.VISIBLE);
                // The "(name)" text is set first; the view is hidden again when the mapped name is
                // missing, so no empty parentheses show.
                String name = mapName.get(_item.getUserid());
                _mTag.textview_studentname.setText("(" + name + ")");
                if (StringCompat.isNull(name)) {
                    _mTag.textview_studentname.setVisibility(View.GONE);
                }

            } else {
                _mTag.textview_studentname.setVisibility(View.GONE);
            }
            _mTag.sendNotice_bt.setVisibility(View.GONE);
            _mTag.noticeNum.setVisibility(View.GONE);
            _mTag.confirm_read.setVisibility(View.GONE);
            _mTag.unconfirm_read.setVisibility(View.GONE);
            // A read status of 0 shows a tappable control to confirm the notice; any other number
            // shows the confirmed marker instead.
            if (Integer.parseInt(_item.getReadstatus()) == 0) {
                _mTag.unconfirm_read.setVisibility(View.VISIBLE);
                _mTag.unconfirm_read.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The hosting activity is cast to the screen type chosen by the same test
                        // as the detail link, so the adapter must live in that activity or the
                        // cast throws ClassCastException.
                        if (isWorkActivity) {
                            ((WorkNoticeActivity) activity).confirmRead(activity, _item.getNoticeid(), _item.getSid());
                        } else {
                            if (UserType.getInstance().getUserFunctionType(0) == 3) {
                                NoticeViewPageHome confirmFather = (NoticeViewPageHome) activity;
                                confirmFather.confirmRead(activity, _item.getNoticeid(), _item.getSid());
                            } else {
                                ((ObsoleteNoticeHomeActivity) activity).confirmRead(activity, _item.getNoticeid(), _item.getSid());
                            }
                        }

                    }
                });
            } else {
                _mTag.confirm_read.setVisibility(View.VISIBLE);
            }

        }
        // Drafts never show the read-count panel, even when the sender branch above made it
        // visible.
        if (isSdrafts) {
            _mTag.noticeNum.setVisibility(View.GONE);
        }

        // The body starts collapsed. setupTextBody decides after layout whether the expand toggle
        // is needed.
        _viewTag.body.setMaxLines(6);
        setupTextBody(_viewTag);

        // A relative avatar path is joined to the download prefix with no separator, unlike image
        // and audio paths, which get "/" between them.
        String imgIcoPath = _item.getImg();//通知的头像
        if (StringCompat.isNotNull(imgIcoPath)) {
            if (!imgIcoPath.startsWith("http")) {
                imgIcoPath = _p.getRes_download() + imgIcoPath;
            }

            loadUserAvator(UriForamt.formatUriHttp(imgIcoPath), _mTag);
        } else {
            loadUserAvator(UriForamt.formatUriDrawable(R.drawable.icon_default), _mTag);
        }

        // A path containing a dot is taken as a full file path; otherwise the file name is added
        // to it. For example, path "a/b/" and name "c.jpg" give "a/b/c.jpg", which becomes prefix
        // + "/a/b/c.jpg". Only the "http:" prefix is tested here.
        _viewTag.gridlayout.setVisibility(View.GONE);
        List<AttachmentEnty> imgs2 = _item.getImages();
        List<String> imgs = new ArrayList<>();
        if (imgs2 != null && imgs2.size() > 0) {

            for (AttachmentEnty enty : imgs2) {
                String path = enty.getPath();
                String url;
                if (path.lastIndexOf(".") != -1) {
                    url = path;
                } else {
                    url = path + enty.getName();
                }
                if (!url.startsWith("http:")) {
                    url = _p.getRes_download() + "/" + url;
                }
                imgs.add(url);
            }
        }

        // The cast holds because imgs was built as an ArrayList just above.
        setupImagesVIew((ArrayList<String>) imgs, _viewTag);

        // The gate applies only when both isParentOrStudent and isCharge are set. When isPerson is
        // set the normal content shows. Otherwise a personal-type notice swaps the content for
        // itemview_go, and only parents see the go button and their message. INVISIBLE keeps the
        // hidden view's layout space.
        if (isParentOrStudent && isCharge) {
            if (isPerson) {
                _mTag.itemview_go.setVisibility(View.INVISIBLE);
                _mTag.itemview.setVisibility(View.VISIBLE);
            } else if (isPersonType) {
                _mTag.itemview_go.setVisibility(View.VISIBLE);
                if (isParent) {
                    _mTag.parent_tv.setVisibility(View.VISIBLE);
                    _mTag.student_tv.setVisibility(View.GONE);
                    _mTag.go_bttuon.setVisibility(View.VISIBLE);
                } else {
                    _mTag.parent_tv.setVisibility(View.GONE);
                    _mTag.student_tv.setVisibility(View.GONE);
                    _mTag.go_bttuon.setVisibility(View.INVISIBLE);
                }
                _mTag.itemview.setVisibility(View.INVISIBLE);
            } else {
                _mTag.itemview_go.setVisibility(View.INVISIBLE);
                _mTag.itemview.setVisibility(View.VISIBLE);
            }
        } else {
            _mTag.itemview_go.setVisibility(View.INVISIBLE);
            _mTag.itemview.setVisibility(View.VISIBLE);
        }

        // The audio URL is the path plus the file name, with the download prefix added unless it
        // starts with "http:".
        AttachmentEnty attachmentEnty = _item.getAudioPath();

        if (attachmentEnty != null) {
            _mTag.libpwk_SoundView.setVisibility(View.VISIBLE);
            _mTag.libpwk_SoundView.setSoundSize(attachmentEnty.getTime());
            String url = attachmentEnty.getPath() + attachmentEnty.getName();
            if (!url.startsWith("http:")) {
                url = _p.getRes_download() + "/" + url;
            }
            _mTag.libpwk_SoundView.setSoundPath(url);

            _mTag.libpwk_SoundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibSoundView soundView = (LibSoundView) v;
                    // A tap on row B while row A plays stops A, then starts B and makes B the
                    // holder. A second tap on B stops it and clears the holder.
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

        } else {
            _mTag.libpwk_SoundView.setVisibility(View.GONE);
        }


        // isType chooses which pair of gate messages the parent and student labels show.
        if (isType()) {
            _mTag.parent_tv.setText("您尚未订购学酷课程产品，可编辑短信‘KTXK’至10086订购！");
            _mTag.student_tv.setText("您尚未订购学酷课程产品，可编辑短信‘KTXK’至10086订购！");
        } else {
            _mTag.parent_tv.setText("查看此通知详情需要订购8元套餐哦!");
            _mTag.student_tv.setText("查看此通知详情需要家长订购8元套餐哦!");
        }

        return _view;
    }

    /**
     * The list is copied into an ArrayList for the intent extra. The index picks the first image
     * shown, and the other extras turn off delete and turn on the save button in the preview.
     */
    void openLibImageSelecter(int index, List<String> imageUri) {
        ArrayList<String> _copy = new ArrayList<String>(imageUri);
        Intent mIm = new Intent(activity, LibImagePreviewActivity.class);
        mIm.putStringArrayListExtra("IMAGE_URI_LIST", _copy);

        mIm.putExtra("IMAGE_SHOW_URI", false);
        mIm.putExtra("IMAGE_SHOW_SELECT", index);
        mIm.putExtra("IMAGE_URI_TYPE", 2);
        mIm.putExtra("IMAGE_SHOW_DELETE", false);
        mIm.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
        activity.startActivity(mIm);
    }

    /**
     * An empty list hides the grid. Otherwise the grid gets the shared bitmap map and the URLs,
     * and a tapped cell opens the preview at that position.
     */
    private void setupImagesVIew(ArrayList<String> _item, ViewTag _viewTag) {
        final List<String> imgs = _item;
        if (imgs.size() == 0) {
            _viewTag.gridlayout.setVisibility(View.GONE);
        } else {

            _viewTag.gridlayout.setVisibility(View.VISIBLE);
            _viewTag.gridlayout.setHashBitmap(bitmapMap);
            _viewTag.gridlayout.refreshData(imgs);
            _viewTag.gridlayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openLibImageSelecter(position, imgs);
                }
            });

        }

    }

    /**
     * The line count is known only after layout, so the check is posted to the body's queue. Over
     * six lines, the body is clamped and a toggle is shown. At six or fewer, the toggle is hidden
     * and the check posts itself again every 16 ms while the body has a window token, so longer
     * text laid out later is still caught.
     */
    private void setupTextBody(final ViewTag _viewTag) {

        _viewTag.body.post(new Runnable() {

            @Override
            public void run() {
                int _lineCount = _viewTag.body.getLineCount();
                if (_lineCount > DEFAULT_MAX_LINE_COUNT) {
                    _viewTag.body.setMaxLines(DEFAULT_MAX_LINE_COUNT);
                    _viewTag.body.setVisibility(View.VISIBLE);
                    _viewTag.body_show.setText(R.string.allText);
                    _viewTag.body_show.setVisibility(View.VISIBLE);
                    _viewTag.body_show.setTag(HIDE);
                    _viewTag.body_show.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Object _tagObj = view.getTag();
                            // Tags are compared by identity against the two sentinels; any other
                            // tag leaves the body unchanged.
                            if (_tagObj == HIDE) {
                                view.setTag(SHOW);
                                _viewTag.body_show.setText(R.string.retract);
                                _viewTag.body.setMaxLines(Integer.MAX_VALUE);
                            } else if (_tagObj == SHOW) {
                                view.setTag(HIDE);
                                _viewTag.body_show.setText(R.string.allText);
                                _viewTag.body.setMaxLines(DEFAULT_MAX_LINE_COUNT);
                            }

                        }
                    });
                } else {
                    _viewTag.body_show.setText("");
                    _viewTag.body_show.setVisibility(View.GONE);
                    _viewTag.body.setVisibility(View.VISIBLE);

                    // re-check once the text has been laid out
                    if (_viewTag.body.getWindowToken() != null) {
                        _viewTag.body.postDelayed(this, 16);
                    }

                }
            }
        });
    }

    /**
     * For drafts the given URL is ignored and the logged-in user's head icon is used instead, with
     * the download prefix added when it is relative. A loaded image is drawn as a circle and
     * recorded in mbitmaps. A failed load falls back to the default avatar, when one was decoded.
     */
    private void loadUserAvator(String iconUrl, final ViewTag viewTag) {
        if (isSdrafts) {
            iconUrl = loginResult.getHeadicon();
            if (!iconUrl.startsWith("http")) {
                iconUrl = _p.getRes_download() + iconUrl;
            }
        }

        imageLoader.displayImage(iconUrl, viewTag.avator, mAvatorOptions, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, loadedImage);
                roundDrawable.setCircular(true);
                viewTag.avator.setImageDrawable(roundDrawable);
                // Only the latest avatar bitmap of each row is recorded so that recycledBitmaps()
                // can free it later.
                mbitmaps.remove(viewTag.avatorBitmap);
                viewTag.avatorBitmap = loadedImage;
                mbitmaps.add(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                Lite.logger.i(TAG, "onLoadingFailed-->UserAvator....");
                if (userBitmap != null) {
                    RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, userBitmap);
                    roundDrawable.setCircular(true);
                    viewTag.avator.setImageDrawable(roundDrawable);
                }
            }
        });
    }

    /**
     * The list is copied and cleared before recycling, so it is empty afterwards even for bitmaps
     * that were skipped. Null or already recycled entries are skipped.
     */
    public void recycledBitmaps() {
        List<Bitmap> _copy = new ArrayList<>(mbitmaps);
        mbitmaps.clear();
        for (Bitmap _bm : _copy) {
            if (_bm != null && !_bm.isRecycled()) {
                _bm.recycle();
            }
        }
    }


    /**
     * Holds a row's child views between binds. avatorBitmap is the last avatar loaded into the
     * row, so the next load can drop it from mbitmaps.
     */
    static class ViewTag {
        public TextView name;
        public TextView time;
        public TextView title;
        public TextView body;
        public TextView body_show;
        public ImageView avator;
        public TextView noticetype;
        //未读人数
        public TextView unReadNum;
        //已读人数
        public TextView readNum;
        public LinearLayout noticeNum;
        TextView student_tv;
        TextView parent_tv;
        TextView tv_red;
        TextView tv_un;
        PicGridView gridlayout;
        TextView noti_nub;//查看数量
        public TextView unconfirm_read;
        public TextView confirm_read;
        public TextView noticetype_go;

        Button go_bttuon;
        RelativeLayout itemview_go;
        RelativeLayout itemview;
        TextView textview_studentname;
        LibSoundView libpwk_SoundView;
        Button sendNotice_bt;
        Bitmap avatorBitmap;
    }

    /**
     * Stops the sound and clears the holder only if it is still playing; a holder that has
     * finished is kept as it is.
     */
    public void stopAudio() {
        if (mAudioHolder != null && mAudioHolder.isPlaying()) {
            mAudioHolder.stopSound();
            mAudioHolder = null;
        }
    }

    /**
     * True when the user's iip value equals "849" or "3". Used only to choose the gate message
     * texts.
     */
    boolean isType() {
        return UserType.getInstance().getIip().equals("849") || UserType.getInstance().getIip().equals("3");

    }
}
