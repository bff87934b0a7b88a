/*
 * Shows the attachments of one piece of work as pages of a ViewPager and lets a teacher attach
 * replies to each page: typed text, held-button voice recordings and a praise marker. onCreate
 * reads the attachment list cached under "listMsg", and each init* builder appends one model to
 * list_view and one view to mediaList, so pager position, dot index and list_view index agree.
 * mPageSelected is the shared cursor: sending, praising, recording and playback act on
 * list_view.get(mPageSelected), and onPageSelected moves it and swaps the comment adapter. Replies
 * land in the cached beans themselves, which leaving through the back button writes back under the
 * same key.
 */
package com.calvetro.newwork;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.view.LibGifMovieView;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.newwork.adapter.TeacherReadOverMediaAdapter;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.adapter.PreviewContentViewPagerAdapter;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.model.MediaModelNewWork;
import com.calvetro.previewwork.utils.DownloadWorkMedia;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.traceclass.tool.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @category 老师或者学生回复界面
 */
public class NewTeacherCommintMediaWork extends ToolsBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * 获取需要评阅的List
     */
    private List<WorkAttachBean> copylistMsg;
    /**
     * 是否是老师进入
     */
    private Boolean isTeacher;
    /**
     * 是否作业已经提交状态
     */
    private int stats;
    private TextView submitBtn;
    private TextView title;

    /**
     * Layout references below are filled by findViewById in initView, so they are null until
     * onCreate has called it.
     */
    RelativeLayout imageLayout;
    /**
     * startToSay is the hold-to-talk button driven by the touch listener from startSay; it is
     * shown only after OnClickSay swaps away from the text box.
     */
    Button startToSay, changePicBtn;
    LinearLayout numPointLayout;
    /**
     * Pager whose adapter wraps mediaList; page changes reach this activity through
     * onPageSelected.
     */
    ViewPager flipper;
    /**
     * Recording animation handed to startRecording on ACTION_DOWN and hidden again whenever a
     * recording ends.
     */
    private LibGifMovieView start_sound_ms;
    private TextView addtesttv;
    RelativeLayout bottom_layout;
    /**
     * Assigned in initView, before any page builder runs, because initVideoData and initWordData
     * load thumbnails through it.
     */
    ImageLoader imageLoaderutils;
    DisplayImageOptions options;
    DisplayImageOptions videooptions;
    String videoId;
    ListView commListView;
    // 评论回复输入区域
    EditText editText;
    // 发送键
    private Button sendButton;
    // 是否表达切换键盘和麦克风
    boolean isEdit = true;
    /**
     * One model per built page, in page order, so index i here is mediaList index i and pager
     * position i. Each model holds the same bean object found in copylistMsg, plus the view that
     * audio playback animates.
     */
    List<MediaModelNewWork> list_view = new ArrayList<>();
    /**
     * 宽度
     */
    private int width;
    /**
     * 高度
     */
    private int height;
    /**
     * 是否已经测量过
     */
    boolean hasMeasured;
    /**
     * list adapter
     */
    private TeacherReadOverMediaAdapter showImgAndSoundAdapter;
    /**
     * media文件放预览View
     */
    private List<View> mediaList = new ArrayList<>();

    /**
     * 当前滑动的是第几页
     */
    int mPageSelected = -1;
    /**
     * Player taken from Lite.media in startPlay; stopAudio ends playback through
     * Lite.media.release rather than through this reference.
     */
    private MediaPlayer libMediaPlayer;
    /**
     * Length of the last recording from LibSoundPlayerUtils; it must reach 1000 for a held-button
     * recording to be kept and is stored as the reply's audio length, which initAudioData divides
     * by 1000 for display.
     */
    private long length;
    /**
     * File path returned by stopRecording; it becomes the voice reply's local path, and the part
     * after the last '/' becomes its name.
     */
    private String soundPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, otherwise the
        // framework throws, so this call must stay above the layout selection.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tablets get the _pad variant of the layout; an InflateException from it is only printed.
        if (CommonTool.isTablet(this)){
            try {
                setContentView(R.layout.libpwk_newwork_readover_activity_pad);
            } catch (InflateException e) {
                e.printStackTrace();
            }
        }else {
            setContentView(R.layout.libpwk_newwork_readover_activity);
        }
        // The statistics call is posted to Lite.tasks instead of running inline, and any exception
        // it throws is printed and ignored so it cannot stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("看作业");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        videooptions = ImageLoaderCompat.getWorkVideoOpt();
        // Unchecked cast of whatever was cached under "listMsg"; it is null when nothing was
        // cached, which the loop below tolerates. The back paths save this same list under the
        // same key.
        copylistMsg = (List<WorkAttachBean>) WorkCache.getInstance(WorkCacheEntry.class).readObject("listMsg");
        // isTeacher and stats must be read before initView, which uses them to decide whether the
        // reply bar at the bottom is visible.
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        stats = getIntent().getIntExtra("stats", 0);
        // initView runs before the page builders because they use imageLoaderutils, options and
        // the layouts it looks up.
        initView();
        if (copylistMsg != null && copylistMsg.size() > 0) {
            for (int i = 0; i < copylistMsg.size(); i++) {
                WorkAttachBean examMediaBean = copylistMsg.get(i);
                // copylistMsgEnd gets each bean's clone(); when the bean has comments, a new list
                // of cloned comments replaces the copy's comment array, so the copy never shares a
                // comment list object with the original.
                copylistMsgEnd.add((WorkAttachBean) examMediaBean.clone());
                if (examMediaBean.getCommentArray() != null && examMediaBean.getCommentArray().size() > 0) {
                    List<WorkAttachBean> _copy = new ArrayList<>();
                    for (WorkAttachBean _workAttachBean : examMediaBean.getCommentArray()) {
                        _copy.add((WorkAttachBean) _workAttachBean.clone());
                    }
                    copylistMsgEnd.get(i).setCommentArray(_copy);

                } else {
                    // Beans without comments get an empty list here, which is what lets the send,
                    // praise and recording paths add to getCommentArray() directly.
                    examMediaBean.setCommentArray(new ArrayList<WorkAttachBean>());
                }
                // Pages are built only for attachtype 1 (video if a videoId exists, else audio), 2
                // (only when an absolute path is set), 3 (image), 4 (text) and 8 (office).
                // list_view and mediaList gain one entry per page built, so a page's bean is
                // taken from list_view, not by the page's index in copylistMsg.
                switch (copylistMsg.get(i).getAttachtype()) {
                    case 1:
                        if (StringCompat.isNotNull(examMediaBean.getVideoId())) {
                            initVideoData(inflater, examMediaBean);
                        } else {
                            initAudioData(inflater, examMediaBean);
                        }
                        break;
                    case 2:
                        if (examMediaBean.getAttachresabsolutepath() != null) {
                            initAudioData(inflater, examMediaBean);
                        }
                        break;
                    case 3:
                        initWordData(inflater, examMediaBean);
                        break;
                    case 4:
                        initTextView(inflater, examMediaBean);
                        break;
                    case 8:
                        initOffice(inflater, examMediaBean);
                        break;
                    default:
                        break;
                }
            }
        }

        // Looked up after the pages are built; it shows the comment list of whichever page is
        // current.
        commListView = (ListView) findViewById(R.id.commit_listView);
        // The pager's page count is the size of mediaList, one view per page built in the loop
        // above.
        PreviewContentViewPagerAdapter pcvp = new PreviewContentViewPagerAdapter(this, mediaList);
        flipper.setAdapter(pcvp);
        // "position" is the bean's index in copylistMsg and defaults to 0. The first page shown
        // is the one built from that bean, or page 0 when that bean has none.
        int position = getIntent().getIntExtra("position", 0);
        int index = 0;
        // Worked case: copylistMsg [image, type 5, type-2 audio with a path] and position 2 build
        // pages for the image and the audio only, so the audio bean is list_view index 1 and the
        // pager starts at 1.
        for (int i = 0; i < list_view.size(); i++) {
            if (copylistMsg.indexOf(list_view.get(i).getExamMediaBean()) == position) {
                index = i;
            }
        }
        // createPoint marks dot 0 as selected; setUpDateSelect then moves the selection to the
        // starting index.
        createPoint();
        setUpDateSelect(index);
        // The cursor is set before setCurrentItem, so when changing the item fires onPageSelected,
        // that callback sees the starting page as both its old and new page.
        mPageSelected = index;
        flipper.setCurrentItem(index);
        if (list_view.size() > 0) {
            // Copies the current page's comments into selectimg_and_sound_Array.
            selectimg_and_sound_Array.addAll(list_view.get(mPageSelected).getExamMediaBean().getCommentArray());
        }
        // For a nonzero index, setCurrentItem has already fired onPageSelected, which built the
        // comment adapter; page 0 is no change of item, so its adapter is built here.
        if (index == 0 && list_view.size() > 0) {
            showImgAndSoundAdapter = new TeacherReadOverMediaAdapter(this, 1,
                    list_view.get(mPageSelected).getExamMediaBean().getCommentArray(), isTeacher, stats);
            commListView.setAdapter(showImgAndSoundAdapter);
        }
    }

    /**
     * One dot per page. The first dot is 11dp wide and selected; the rest are 7dp
     * squares. setMargins takes pixels, so 7 and 3 are raw pixels.
     */
    public void createPoint() {
        // Every dot is a Button with the same selector background; only the selected state and the
        // width tell the current dot apart.
        for (int i = 0; i < list_view.size(); i++) {
            if (i == 0) {
                Button imageView = new Button(this);
                int width = getResources().getDimensionPixelSize(R.dimen.DIMEN_11DP);
                int height = getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(7, 3, 7, 3);
                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundResource(R.drawable.libpwk_point_work_select_blue);

                numPointLayout.addView(imageView);
                imageView.setSelected(true);
            } else {
                Button imageView = new Button(this);
                int width = getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                int height = getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(7, 3, 7, 3);

                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundResource(R.drawable.libpwk_point_work_select_blue);

                numPointLayout.addView(imageView);
                imageView.setSelected(false);
            }
        }
    }

    /**
     * Selects dot index and widens it to 11dp while every other dot is set to 7dp; with three dots
     * and index 1 the widths become 7, 11 and 7 dp. An index past the last dot leaves all dots
     * unselected and 7dp wide.
     */
    private void setUpDateSelect(int index) {
        if (numPointLayout != null) {
            int _size = numPointLayout.getChildCount();
            View _view;
            LinearLayout.LayoutParams layoutParams;
            for (int i = 0; i < _size; i++) {
                _view = numPointLayout.getChildAt(i);
                if (i == index) {
                    _view.setSelected(true);
                    layoutParams = (LinearLayout.LayoutParams) _view.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_11DP);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                } else {
                    _view.setSelected(false);
                    layoutParams = (LinearLayout.LayoutParams) _view.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                }
            }
        }
    }

    /**
     * 切换语音输入和键盘输入
     *
     * @param view
     */
    public void OnClickSay(View view) {
        // isEdit true means the text box is showing: a click hides it, shows the hold-to-talk
        // button and puts a keyboard icon on the toggle so the next click reverses the swap.
        if (isEdit) {
            startToSay.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            isEdit = false;
            view.setBackgroundResource(R.drawable.im_chat_keyboard);
        } else {
            startToSay.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            isEdit = true;
            view.setBackgroundResource(R.drawable.chat_voice_bg);
        }
    }

    LinearLayout linearLayout, scoreLayout;
    TextView scoreText;

    /**
     * Finds the views and wires the listeners for sending text, praising, switching to voice and
     * leaving; it ends by installing the recording touch listener through startSay.
     */
    public void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        scoreLayout = (LinearLayout) findViewById(R.id.score_layout);
        scoreText = (TextView) findViewById(R.id.score_content);
        submitBtn = (TextView) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("学生回答");
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);

        /** 老师和上课批阅作业都有回复功能 */
        if (isTeacher && stats == 1) {
            bottom_layout.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
        } else {
            bottom_layout.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
        }
        // This runs after the branch, so submitBtn ends up hidden in every case; only
        // bottom_layout's visibility depends on isTeacher and stats.
        submitBtn.setVisibility(View.GONE);
        imageLayout = (RelativeLayout) findViewById(R.id.img_ll);
        startToSay = (Button) findViewById(R.id.startToSay);
        changePicBtn = (Button) findViewById(R.id.changePic);
        numPointLayout = (LinearLayout) findViewById(R.id.numLayout);
        flipper = (ViewPager) findViewById(R.id.video_viewpager);
        // Page changes are routed to onPageSelected, which swaps the comment adapter and the audio
        // click handlers.
        flipper.addOnPageChangeListener(this);
        start_sound_ms = (LibGifMovieView) findViewById(R.id.libpwk_start_sound_ms);
        start_sound_ms.setMovieResource(R.drawable.start_sound);

        addtesttv = (TextView) findViewById(R.id.addtesttv);
        /** 屏幕的宽度 */
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        // 30 percent of the screen height, truncated; for example a 1920-pixel-high screen gives
        // 576.
        height = (int) (metric.heightPixels * 0.3f);
        if (height == 0) {
            hasMeasured = false;
        }
        imageLoaderutils = ImageLoader.getInstance();
        options = ImageLoaderCompat.getOpt();

        editText = (EditText) findViewById(R.id.edit_chat);
        // The send button is visible only while StringCompat.isNotNull accepts the text, so
        // clearing the box after a send hides it again.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringCompat.isNotNull(s.toString())) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }
        });
        // sendButton is looked up after the watcher is registered; that works because the watcher
        // first runs on a later text change.
        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the emoji check, so when a text with emoji is rejected the button
                // stays hidden until the text is edited again.
                sendButton.setVisibility(View.GONE);
                if (StringCompat.containsEmoji(editText.getText().toString())) {
                    LibToastUtils.showToast(NewTeacherCommintMediaWork.this, "不支持输入Emoji表情符号");
                } else {
                    // A text reply is a type-4 bean holding its text in localrespath, the same
                    // field initTextView shows for text pages. It is appended to the current
                    // page's comment list and the page's bean gets localstats 2, as every reply
                    // path here does.
                    WorkAttachBean workAttachBean = new WorkAttachBean();
                    workAttachBean.setAttachtype(4);
                    workAttachBean.setLocalrespath(editText.getText().toString().trim());
                    list_view.get(mPageSelected).getExamMediaBean().getCommentArray().add(workAttachBean);
                    list_view.get(mPageSelected).getExamMediaBean().setLocalstats(2);
                    // The adapter was built over this same comment list, so a notify is enough to
                    // show the new reply; setSelection then scrolls to the last entry.
                    if (showImgAndSoundAdapter != null) {
                        showImgAndSoundAdapter.notifyDataSetChanged();
                    }
                    commListView.setSelection(list_view.get(mPageSelected).getExamMediaBean().getCommentArray().size() - 1);
                    editText.setText(null);
                }
            }
        });
        // Toggles a praise marker kept as a type-6 bean at the head of the current page's comment
        // list, and sets localstats to 2 either way.
        findViewById(R.id.praise_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_view.get(mPageSelected).getExamMediaBean().setLocalstats(2);
                // Inserts when the list is empty or its first entry is not type 6, otherwise
                // removes the head; for example [text] becomes [praise, text], and a second press
                // gives [text] again.
                if((list_view.get(mPageSelected).getExamMediaBean().getCommentArray()==null)

                        || (list_view.get(mPageSelected).getExamMediaBean().getCommentArray().size()<=0)
                        || (list_view.get(mPageSelected).getExamMediaBean().getCommentArray().get(0).getAttachtype()!= 6)) {
                    WorkAttachBean workAttachBean = new WorkAttachBean();
                    workAttachBean.setAttachtype(6);
                    list_view.get(mPageSelected).getExamMediaBean().getCommentArray().add(0,workAttachBean);
                }else{
                    list_view.get(mPageSelected).getExamMediaBean().getCommentArray().remove(0);
                }
                if (showImgAndSoundAdapter != null) {
                    showImgAndSoundAdapter.notifyDataSetChanged();
                }
                commListView.setSelection(list_view.get(mPageSelected).getExamMediaBean().getCommentArray().size() - 1);
            }
        });
        findViewById(R.id.voiceBtn).setOnClickListener(this);
        findViewById(R.id.layoutback).setOnClickListener(this);
        // Must come after startToSay is looked up, since it installs the touch listener on that
        // button.
        startSay();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button always clears copylistMsgEnd, saves copylistMsg with its replies under
        // "listMsg" and returns RESULT_OK, whatever isTeacher and stats are.
        if (id == R.id.layoutback) {
            copylistMsgEnd.clear();
            WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("listMsg", copylistMsg);
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.voiceBtn) {
            OnClickSay(v);
        }
    }

    /**
     * Builds an office-document page tagged with type 5. A click shows a loading dialog, fetches
     * the file through DownloadWorkMedia on a new thread, then on the UI thread opens it with an
     * ACTION_VIEW intent.
     */
    private void initOffice(LayoutInflater inflater, final WorkAttachBean examMediaBean) {
        MediaModelNewWork mediaModel = new MediaModelNewWork();
        View _MatchViewV = inflater.inflate(R.layout.libpwk_office_layout, null);
        _MatchViewV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().lloading(NewTeacherCommintMediaWork.this, "正在加载");
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            final String url = DownloadWorkMedia.NetDataSaveCache_Word(NewTeacherCommintMediaWork.this, examMediaBean.getAttachresabsolutepath(), examMediaBean.getAttachresabsolutepath(), examMediaBean.getAttachsuffix());
                            // A null path is turned into an exception so that the catch branch
                            // dismisses the loading dialog.
                            if (url == null) throw new IOException();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    Intent intent = null;
                                    try {
                                        intent = new Intent("android.intent.action.VIEW");
                                        intent.addCategory("android.intent.category.DEFAULT");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        Uri uri = Uri.fromFile(new File(url));
                                        // The MIME type follows the attachment suffix; an unknown
                                        // one is opened as Word.
                                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(examMediaBean.getAttachsuffix() == null ? "" : examMediaBean.getAttachsuffix().toLowerCase(Locale.US));
                                        if (type == null) type = "application/msword";
                                        intent.setDataAndType(uri, type);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    // queryIntentActivities checks that some app can open the file
                                    // before startActivity is called, which would otherwise throw
                                    // ActivityNotFoundException; when none can, a toast asks for
                                    // an office app.
                                    PackageManager pm = getPackageManager();
                                    List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                                    if (list.size() > 0) {
                                        startActivity(intent);
                                    } else {
                                        LibToastUtils.showToast(NewTeacherCommintMediaWork.this, "请安装office");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                }
                            });
                        }
                    }
                }.start();
            }
        });
        TextView tv = (TextView) _MatchViewV.findViewById(R.id.word_work_name);
        tv.setText(examMediaBean.getName());
        mediaModel.setView(_MatchViewV);
        mediaModel.setExamMediaBean(examMediaBean);
        // The value 5 marks office pages; code in this class only ever tests typeVideo for 2.
        mediaModel.setTypeVideo(5);
        list_view.add(mediaModel);
        mediaList.add(_MatchViewV);

    }

    /**
     * @param inflater
     */
    private void initVideoData(LayoutInflater inflater, final WorkAttachBean mediaBean) {
        MediaModelNewWork mediaModel = new MediaModelNewWork();
        View _MatchViewV = inflater.inflate(R.layout.libpwk_webview_video_layout_videoid, null);
        ImageView video_imageView = (ImageView) _MatchViewV.findViewById(R.id.libpwk_video_image);
        // A missing thumbnail path falls back to a drawable URI built from the default video
        // image.
        String attpath = mediaBean.getVideoImgPath();
        if (StringCompat.isNull(attpath)) {
            attpath = UriForamt.formatUriDrawable(R.drawable.icon_default_videoimg);
        } else {
            attpath = mediaBean.getVideoImgPath();
        }

        if (attpath.startsWith("http://") || attpath.startsWith("https://") || attpath.startsWith("drawable://")) {
            imageLoaderutils.displayImage(attpath, video_imageView, videooptions);
        } else {
            imageLoaderutils.displayImage("file://" + attpath, video_imageView, videooptions);
        }
        video_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoId = mediaBean.getVideoId();
                // Playback runs in an activity named only by a class-name string, resolved when
                // startActivity is called, with the videoId passed as the "videourl" extra.
                Intent intent = new Intent();
                intent.setClassName(NewTeacherCommintMediaWork.this,
                        "com.calvetro.phonegap.PlayVideoIdActivity");
                intent.putExtra("videourl", videoId);
                startActivity(intent);
            }
        });
        // Video pages call no setTypeVideo, so their model keeps the type it was created with.
        mediaModel.setExamMediaBean(mediaBean);
        mediaModel.setView(_MatchViewV);
        list_view.add(mediaModel);
        mediaList.add(_MatchViewV);
    }

    /**
     * 音频数据
     *
     * @param inflater
     * @param mediaBean
     */
    private void initAudioData(LayoutInflater inflater, final WorkAttachBean mediaBean) {
        // Builds an audio page tagged with type 2, which lets onResume, onPageSelected and
        // onDestroy treat it as audio even when its bean has attachtype 1.
        MediaModelNewWork mediaModel = new MediaModelNewWork();
        View _MatchViewV = inflater.inflate(R.layout.sound_backview, null);
        final ImageView item_media_image_mp3 = (ImageView) _MatchViewV.findViewById(R.id.item_media_image_mp3);
        item_media_image_mp3.setBackgroundResource(R.drawable.icon_sound_play03);
        item_media_image_mp3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startPlaying(mediaBean);
            }
        });
        TextView media_time = (TextView) _MatchViewV.findViewById(R.id.media_time);
        // Audio length is divided by 1000 for display; 65300 shows 65'', and anything under 1000
        // leaves the time text unset.
        int soundLength = (int) (mediaBean.getAudioLength() / 1000);
        if (soundLength > 0) {
            media_time.setText(String.valueOf(soundLength) + "''");
        }
        // The model keeps the play icon, not the page root, because startPlay and stopAudio cast
        // getView() to ImageView to swap its background.
        mediaModel.setView(item_media_image_mp3);
        mediaModel.setExamMediaBean(mediaBean);
        mediaModel.setTypeVideo(2);
        list_view.add(mediaModel);
        mediaList.add(_MatchViewV);
    }

    /**
     * Builds a text page showing localrespath; a long press copies that text with CopyText, and
     * returning false leaves the long-click event unconsumed.
     */
    private void initTextView(LayoutInflater inflater, final WorkAttachBean mediaBean) {
        MediaModelNewWork mediaModel = new MediaModelNewWork();
        View _MatchViewV = inflater.inflate(R.layout.libpwk_newwork_textview, null);
        TextView gestureImageView = (TextView) _MatchViewV.findViewById(R.id.selectclass_tv_sub);
        gestureImageView.setText(mediaBean.getLocalrespath());
        gestureImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CopyText.getInstance().copy(NewTeacherCommintMediaWork.this, String.valueOf(mediaBean.getLocalrespath()));
                return false;
            }
        });
        mediaModel.setView(_MatchViewV);
        mediaModel.setExamMediaBean(mediaBean);
        mediaModel.setTypeVideo(4);
        list_view.add(mediaModel);
        mediaList.add(_MatchViewV);
    }

    /**
     * Builds an image page for type-3 beans: the picture comes from the absolute path, or from the
     * cover image when that path is empty, and the model stores the ImageView itself.
     */
    private void initWordData(LayoutInflater inflater, final WorkAttachBean mediaBean) {
        MediaModelNewWork mediaModel = new MediaModelNewWork();
        View _MatchViewV = inflater.inflate(R.layout.libpwk_viewpager_item_word, null);
        ImageView gestureImageView = (ImageView) _MatchViewV.findViewById(R.id.gestureImageView);
        if (StringCompat.isNotNull(mediaBean.getAttachresabsolutepath())) {
            imageLoaderutils.displayImage(mediaBean.getAttachresabsolutepath(), gestureImageView, options);
        } else if (StringCompat.isNotNull(mediaBean.getAttachrescoverimg())) {
            imageLoaderutils.displayImage(mediaBean.getAttachrescoverimg(), gestureImageView, options);
        }
        mediaModel.setExamMediaBean(mediaBean);
        mediaModel.setView(gestureImageView);
        list_view.add(mediaModel);
        mediaList.add(_MatchViewV);
        gestureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toArrayImg lists every type-3 bean of copylistMsg, and the clicked image's index
                // is found with the same absolute-path-then-attachpath rule; with beans [image A,
                // text, image B], clicking B gives list [A, B] and index 1.
                ArrayList<String> imgUrl_list = toArrayImg();
                if (imgUrl_list != null) {
                    int index = -1;
                    if (StringCompat.isNotNull(mediaBean.getAttachresabsolutepath())) {
                        index = imgUrl_list.indexOf(mediaBean.getAttachresabsolutepath());
                    } else if (StringCompat.isNotNull(mediaBean.getAttachpath())) {
                        index = imgUrl_list.indexOf(mediaBean.getAttachpath());
                    }
                    Intent intent = new Intent(NewTeacherCommintMediaWork.this, LibImagePreviewActivity.class);
                    // IMAGE_URI_TYPE 2 is sent only when the image was found in the list with a
                    // non-empty entry; otherwise the preview opens with index -1.
                    if (index >= 0 && StringCompat.isNotNull(imgUrl_list.get(index))) {
                        intent.putExtra("IMAGE_URI_TYPE", 2);
                    }
                    intent.putExtra("IMAGE_SHOW_SELECT", index);
                    intent.putStringArrayListExtra("IMAGE_URI_LIST", imgUrl_list);
                    intent.putExtra("IMAGE_SHOW_URI", false);
                    intent.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns a list that is never null and is empty when copylistMsg is null or holds no type-3
     * beans; it is built from copylistMsg, not list_view.
     */
    public ArrayList<String> toArrayImg() {
        ArrayList<String> _list = new ArrayList<>();
        if (copylistMsg != null && copylistMsg.size() > 0) {
            for (WorkAttachBean _bean : copylistMsg) {
                if (_bean.getAttachtype() == 3) {
                    String imgUrl = null;
                    if (StringCompat.isNotNull(_bean.getAttachresabsolutepath())) {
                        imgUrl = _bean.getAttachresabsolutepath();
                    } else if (StringCompat.isNotNull(_bean.getAttachpath())) {
                        imgUrl = _bean.getAttachpath();
                    }
                    // An image with neither path adds null, which keeps every later image at the
                    // same position as its type-3 bean.
                    _list.add(imgUrl);
                }
            }
        }
        return _list;
    }

    /**
     * 存储轻按的音频
     */
    private List<WorkAttachBean> selectimg_and_sound_Array = new ArrayList<>();
    /**
     * 在进入界面开始缓存批阅作业列表数据
     */
    private List<WorkAttachBean> copylistMsgEnd = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // -1 is the value before onCreate picks a page; it is turned into page 0 so the check
        // below can index list_view.
        if (mPageSelected == -1) {
            mPageSelected = 0;
        }

        // Only page 0 gets its play handler re-bound here; other pages get theirs from
        // onPageSelected. The handler reads mPageSelected at click time, not the value it had when
        // bound.
        if (mPageSelected <= 0) {
            if (list_view != null && list_view.size() > 0 && list_view.get(mPageSelected) != null
                    && list_view.get(mPageSelected).getView() != null && list_view.get(mPageSelected).getExamMediaBean() != null) {
                int _type = list_view.get(mPageSelected).getExamMediaBean().getAttachtype();
                int typevideo = list_view.get(mPageSelected).getTypeVideo();
                if (_type == 2 || typevideo == 2) {
                    ImageView _videoview = (ImageView) list_view.get(mPageSelected).getView();
                    _videoview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPlaying(list_view.get(mPageSelected).getExamMediaBean());
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        if (showImgAndSoundAdapter != null) {
            /*** 停止播放 */
            showImgAndSoundAdapter.stopAudio();
        }
        // The old page is read before mPageSelected changes, because stopAudio resets the icon of
        // list_view.get(mPageSelected); moving the cursor first would reset the new page's icon
        // instead of the one that was playing.
        int oldIndex = mPageSelected;
        // 停止旧页面的音频
        if (list_view != null && list_view.size() > 0 && list_view.get(oldIndex) != null && list_view.get(oldIndex).getExamMediaBean() != null) {
            int _type = list_view.get(oldIndex).getExamMediaBean().getAttachtype();
            int typevideo = list_view.get(oldIndex).getTypeVideo();
            if (_type == 2 || typevideo == 2) {
                stopAudio();
            }
        }

        // 当前的监听设置
        if (list_view != null && list_view.size() > 0 && list_view.get(position) != null && list_view.get(position).getExamMediaBean() != null) {
            int _type = list_view.get(position).getExamMediaBean().getAttachtype();
            int typevideo = list_view.get(position).getTypeVideo();
            if (_type == 2 || typevideo == 2) {
                ImageView _videoview = (ImageView) list_view.get(position).getView();
                _videoview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPlaying(list_view.get(position).getExamMediaBean());
                    }
                });
            }
        }
        // Dots and cursor move only after the old page's audio has been stopped.
        setUpDateSelect(position);
        mPageSelected = position;
        // A fresh adapter wraps the new page's comment list object, so the send, praise and
        // recording paths that add to that list show up after a notify.
        showImgAndSoundAdapter = new TeacherReadOverMediaAdapter(this, 1,
                list_view.get(mPageSelected).getExamMediaBean().getCommentArray(), isTeacher, stats);
        commListView.setAdapter(showImgAndSoundAdapter);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Message 236 is the 15-minute recording timeout posted by startSay; any other message only
     * dismisses the loading dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 236:
                    /** 录制时间到15分钟，自动停止录音并保存 */
                    isEndSay = true;
                    ToastUtils.showToast(NewTeacherCommintMediaWork.this, "录制时间已到15分钟");
                    // Stops and saves the recording the same way ACTION_UP does but without the
                    // 1000 minimum, and sets isEndSay first so the ACTION_UP that follows leaves
                    // the recorder alone.
                    soundPath = LibSoundPlayerUtils.onCreate(NewTeacherCommintMediaWork.this).stopRecording();
                    length = LibSoundPlayerUtils.getInstance().getRecordTime();
                    startToSay.setText(getString(R.string.libpwk_print_say));
                    startToSay.setTextColor(Color.parseColor("#444444"));
                    startToSay.setBackgroundResource(R.drawable.im_chat_sound);
                    start_sound_ms.setVisibility(View.GONE);// 停止录音的动图
                    if (start_sound_ms.getVisibility() == View.VISIBLE) {
                        start_sound_ms.setVisibility(View.GONE);// 停止录音的动图;
                    }
                    if (addtesttv != null) {
                        addtesttv.setVisibility(View.GONE);// 取消显示的文本
                    }
                    WorkAttachBean workAttachBean = new WorkAttachBean();
                    workAttachBean.setAttachtype(2);
                    workAttachBean.setAttachsuffix("amr");
                    workAttachBean.setLocalrespath(soundPath);
                    workAttachBean.setAudioLength(length);
                    // The name is the text after the last '/', so "/x/y/rec1.amr" gives
                    // "rec1.amr"; a path without '/' makes lastIndexOf return -1 and keeps the
                    // whole path.
                    workAttachBean.setName(soundPath.substring(soundPath.lastIndexOf("/") + 1));
                    list_view.get(mPageSelected).getExamMediaBean().getCommentArray().add(workAttachBean);
                    list_view.get(mPageSelected).getExamMediaBean().setLocalstats(2);
                    if (showImgAndSoundAdapter != null) {
                        showImgAndSoundAdapter.notifyDataSetChanged();
                    }
                    commListView.setSelection(list_view.get(mPageSelected).getExamMediaBean().getCommentArray().size() - 1);
                    break;
                default:
                    DialogUtils.getInstance().dismsiDialog();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Audio is stopped only when the current page is an audio page, through the same
        // attachtype-or-typeVideo test that onPageSelected uses.
        if (list_view != null && list_view.size() > 0 && list_view.get(mPageSelected) != null) {
            MediaModelNewWork _models = list_view.get(mPageSelected);
            if (_models.getExamMediaBean() != null) {
                int _type = _models.getExamMediaBean().getAttachtype();
                int typevideo = list_view.get(mPageSelected).getTypeVideo();
                if (_type == 2 || typevideo == 2) {
                    stopAudio();
                }
            }
        }

        // Detaching the page listener keeps later pager callbacks from reaching this finished
        // activity.
        if (flipper != null) {
            flipper.removeOnPageChangeListener(this);
        }
        // 停止播放
        if (showImgAndSoundAdapter != null) {
            showImgAndSoundAdapter.stopAudio();
        }
    }

    boolean isEndSay = false;

    /**
     * Installs the hold-to-talk listener: pressing starts a recording and the timeout, releasing
     * keeps it as a type-2 amr reply on the current page, and a cancelled gesture stops it without
     * saving.
     */
    public void startSay() {
        startToSay.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press while already recording neither restarts the recorder nor posts
                        // a second timeout.
                        if (!LibSoundPlayerUtils.onCreate(NewTeacherCommintMediaWork.this).isRecording()) {
                            LibSoundPlayerUtils.onCreate(NewTeacherCommintMediaWork.this).startRecording(start_sound_ms);
                            startToSay.setText(getString(R.string.libpwk_loosen_end));
                            startToSay.setTextColor(Color.WHITE);
                            // 15 * 60 * 1000 = 900000, matching the handler's "15 minutes"
                            // message.
                            handler.sendEmptyMessageDelayed(236, 15 * 60 * 1000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // After the timeout has stopped and saved the recording, isEndSay makes
                        // releasing the button do nothing.
                        if (!isEndSay) {
                            handler.removeMessages(236);
                            soundPath = LibSoundPlayerUtils.onCreate(NewTeacherCommintMediaWork.this).stopRecording();
                            length = LibSoundPlayerUtils.getInstance().getRecordTime();
                            startToSay.setText(getString(R.string.libpwk_print_say));
                            startToSay.setTextColor(Color.parseColor("#444444"));
                            startToSay.setBackgroundResource(R.drawable.im_chat_sound);
                            start_sound_ms.setVisibility(View.GONE);// 停止录音的动图
                            // Recordings whose length is below 1000 are not added as replies;
                            // returning true here still consumes the event.
                            if (length < 1000L) {
                                return true;
                            } else {
                                if (start_sound_ms.getVisibility() == View.VISIBLE) {
                                    start_sound_ms.setVisibility(View.GONE);// 停止录音的动图;
                                }
                                if (addtesttv != null) {
                                    addtesttv.setVisibility(View.GONE);// 取消显示的文本
                                }
                                WorkAttachBean workAttachBean = new WorkAttachBean();
                                workAttachBean.setAttachtype(2);
                                workAttachBean.setAttachsuffix("amr");
                                workAttachBean.setLocalrespath(soundPath);
                                workAttachBean.setAudioLength(length);
                                workAttachBean.setName(soundPath.substring(soundPath.lastIndexOf("/") + 1));
                                list_view.get(mPageSelected).getExamMediaBean().getCommentArray().add(workAttachBean);
                                list_view.get(mPageSelected).getExamMediaBean().setLocalstats(2);
                                if (showImgAndSoundAdapter != null) {
                                    showImgAndSoundAdapter.notifyDataSetChanged();
                                }
                                commListView.setSelection(list_view.get(mPageSelected).getExamMediaBean().getCommentArray().size() - 1);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // The timeout is removed first so it cannot fire after this gesture has
                        // ended; nothing is added to the comment list on this path.
                        handler.removeMessages(236);
                        if (LibSoundPlayerUtils.onCreate(NewTeacherCommintMediaWork.this).isRecording()) {
                            soundPath = LibSoundPlayerUtils.onCreate(NewTeacherCommintMediaWork.this).stopRecording();
                        }
                        length = LibSoundPlayerUtils.getInstance().getRecordTime();
                        startToSay.setText(getString(R.string.libpwk_print_say));
                        startToSay.setTextColor(Color.parseColor("#444444"));
                        startToSay.setBackgroundResource(R.drawable.im_chat_sound);
                        start_sound_ms.setVisibility(View.GONE);// 停止录音的动图
                        if (start_sound_ms.getVisibility() == View.VISIBLE) {
                            start_sound_ms.setVisibility(View.GONE);// 停止录音的动图;
                        }
                        if (addtesttv != null) {
                            addtesttv.setVisibility(View.GONE);// 取消显示的文本
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, which is what keeps ACTION_UP and
                // ACTION_CANCEL coming to this listener after ACTION_DOWN.
                return true;
            }
        });
    }

    /**
     * 根据播放的语音url,切换播放状态
     */
    private void startPlaying(final WorkAttachBean bean) {
        // Only beans with attachtype 2 play: a non-empty local path is played directly, otherwise
        // the absolute path is downloaded first.
        if (bean != null && 2 == bean.getAttachtype()) {
            String localpath = bean.getLocalrespath();
            if (StringCompat.isNotNull(localpath)) {
                startPlay(localpath);
            } else {
                DialogUtils.getInstance().lloading(this, "正在加载");
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Runs on a new thread with the loading dialog showing; both outcomes go
                        // back to the UI thread to dismiss it, then either play the returned path
                        // or show a toast.
                        final String url = DownloadWorkMedia.NetDataSaveCache(NewTeacherCommintMediaWork.this, bean.getAttachresabsolutepath(), bean.getAttachresabsolutepath());
                        if (null != url) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    startPlay(url);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    LibToastUtils.showToast(NewTeacherCommintMediaWork.this, "播放失败");
                                }
                            });
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * 播放路径
     *
     * @param soundPath
     */
    private void startPlay(String soundPath) {
        // The player comes from Lite.media and is reset before it gets a new source; an empty path
        // only shows a toast.
        libMediaPlayer = (MediaPlayer) Lite.media.createMedia(true);
        try {
            Lite.media.reset();
            if (StringCompat.isNull(soundPath)) {
                LibToastUtils.showToast(this, "播放失败");
            } else {
                libMediaPlayer.setDataSource(this, Uri.parse(soundPath));
                libMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                libMediaPlayer.setScreenOnWhilePlaying(true);
                libMediaPlayer.prepareAsync();
                libMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        int i = mp.getDuration() / 1000;
                        mp.start();
                    }
                });
                libMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopAudio();
                    }
                });
                // Returning false from onError makes MediaPlayer call the completion listener, so
                // a failed playback also runs stopAudio.
                libMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                // Animates the current page's icon with an animation background; playAnim is kept
                // so stopAudio can stop it, and a failed cast or any other exception here is
                // caught and printed below.
                if (list_view != null && list_view.size() > 0 && list_view.get(mPageSelected) != null && list_view.get(mPageSelected).getView() != null) {
                    ImageView soundAnim = (ImageView) list_view.get(mPageSelected).getView();
                    soundAnim.setBackgroundResource(R.drawable.lib_sound_playbg3);
                    // 获取声音播放的动画
                    playAnim = (AnimationDrawable) soundAnim.getBackground();
                    // 真正是在这个地方让动画启动的
                    playAnim.start();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 声音播放动画
     */
    AnimationDrawable playAnim;

    /**
     * 停止播放声音
     */
    public void stopAudio() {
        try {
            // Releases the shared player and resets the current page's icon to the still image;
            // exceptions are printed, so callers can invoke it when nothing is playing.
            Lite.media.release();
            if (list_view != null && list_view.size() > 0 && list_view.get(mPageSelected) != null && list_view.get(mPageSelected).getView() != null) {
                ImageView soundAnim = (ImageView) list_view.get(mPageSelected).getView();
                if (playAnim != null) {
                    playAnim.stop();
                }
                soundAnim.setBackgroundResource(R.drawable.icon_sound_play03);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean _super;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A teacher with stats 1 gets the same save-and-RESULT_OK exit as the back button;
            // everyone else leaves without writing the cache or setting a result.
            if (stats == 1 && isTeacher) {
                copylistMsgEnd.clear();
                WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("listMsg", copylistMsg);
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
            _super = true;
        } else {
            // Only the back key is consumed here; every other key goes to the default handling.
            _super = super.onKeyDown(keyCode, event);
        }
        return _super;
    }

}
