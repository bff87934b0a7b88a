/*
 * Shows one piece of homework as a swipeable pager of media pages and a list of attached voice and
 * photo answers. toData must run before the view is created: onCreateView builds pages only when a
 * WorkModel is set. initView reads the media beans cached under "ExamMediaBean" and builds one
 * page per bean. It keeps list_view and mediaList in step, one entry per page. Page changes,
 * hiding, pausing and resuming stop the page that is left and start the one shown, tracked by
 * mPageSelected. Recorded audio and chosen photos are uploaded on worker threads, and their
 * results come back through the handler. getCurrentVideoIndex writes the attachment lists back to
 * WorkCache.
 */
package com.calvetro.previewwork.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.view.LibGifMovieView;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.activity.FullscreenWebviewActivity;
import com.calvetro.previewwork.adapter.PerviewHomeWorkAdapter;
import com.calvetro.previewwork.adapter.PreviewContentViewPagerAdapter;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.model.MediaModel;
import com.calvetro.previewwork.model.WorkModel;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.ExamMediaBean;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.video.LibVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own buttons, to an adapter view's selection (onItemSelected moves the pager) and
 * to the pager's page changes; the pager listener is added in initView and removed in onDestroy.
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ViewPager.OnPageChangeListener {

    private     String      TAG         = "VideoFragment";
    private     Context     context;
    private     WorkModel   workModel;
    private     boolean     hasMeasured;
    /**
     * Used as a Handler message code, not as a duration: the timeout delays are passed separately,
     * 30 seconds for voice and 60 seconds for photos.
     */
    private final int       TIME_OUT    = 1000;

    RelativeLayout      imageLayout, bottomLayout;
    private int         width;
    private int         height;
    /**
     * Checked against the result code in onActivityResult; the returned intent must then carry an
     * "examMediaBean" extra whose index is the page to show.
     */
    public static final int     GET_VIDEO = 110;
    /**
     * Handler message codes; they must stay distinct from TIME_OUT and NOTFIN, because
     * handleMessage switches on them.
     */
    private static final int    UPLOAD_FAILED = 1;
    private static final int    UPLOAD_SUCCESS = 0;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int    TAKE_PHOTO   = 10000; // 拍照
    private static final int    CHOOSE_PIC   = 15000; // 相册
    private static final int    NOTFIN = 5678;

    ListView commListView;
    Button sayBtn, addBtn, takePicBtn, changePicBtn;
    ViewPager flipper;
    LinearLayout numPointLayout;
    LinearLayout linearLayout, scoreLayout;
    TextView                scoreText;
    private TextView        scoreTitleText;
    DisplayImageOptions     options;
    ImageLoader             imageLoaderutils;
    private PerviewHomeWorkAdapter historyAdapter;
    private String  soundPath;
    private long    length;

    /**
     * One MediaModel per pager page, in the same order as mediaList, so a pager position indexes
     * both lists.
     */
    List<MediaModel>    list_view                       = new ArrayList<MediaModel>();       //适配器加载数据
    /**
     * Beans read from the cache in initView; the first bean also carries the whole attachment list
     * and the teacher's total score.
     */
    private ArrayList<ExamMediaBean>	_mediaBeanList  = new ArrayList<ExamMediaBean>();
    /**
     * Every attachment shown in commListView: those stored in the beans, plus recordings and
     * photos added in this session.
     */
    private List<WorkAttachBean>        _workAttchBeanList   = new ArrayList<WorkAttachBean>();
    //将语音和图片放于列表
    private List<WorkAttachBean>        sub_workAttchBeanList = new ArrayList<WorkAttachBean>();
    
    /**
     * Read only in initView, so setIsHasVideo has effect only when called before the view is
     * created.
     */
    private boolean     isHasVideo  = true;
    /**
     * Page views handed to the pager adapter; initView fills this list before onCreateView builds
     * the adapter from it.
     */
    private List<View>  mediaList   = new ArrayList<View>();

    public void onAttach(Context context) {
        super.onAttach(context);
        Lite.logger.i(TAG, "onAttach(Context context)");

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Lite.logger.i(TAG, "onViewCreated");
    }

    /*
     * Called when the fragment is no longer in use.  This is called after onStop() and before onDestroy().
     * @see android.support.v4.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Lite.logger.i(TAG, "onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Lite.logger.i(TAG, " onDestroyView");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.libpwk_video_fragment, null);
        // Without a WorkModel the layout is returned with no pages, listeners or adapter, so
        // toData must be called before the fragment is shown.
        if (workModel != null) {
            initView(rootview, inflater);
            PreviewContentViewPagerAdapter pcvp = new PreviewContentViewPagerAdapter(getActivity(), mediaList);
            flipper.setAdapter(pcvp);
            // Called after initView has filled _mediaBeanList, because it builds one indicator dot
            // per bean.
            createPoint();
            startSay();                 //按住说话的处理事件
        }
        return rootview;
    }

//为false时隐藏视频翻页区
    public void setIsHasVideo(boolean isHasVideo) {
        // Has effect only before onCreateView; once the view exists, changing the flag does not
        // re-hide the pager.
        this.isHasVideo = isHasVideo;
    }

    /**
     * Stores the context used later to start the image preview and to finish the activity for
     * result code 0xC9; assigning the fields twice has the same effect as once.
     */
    public void toData(Context context, WorkModel workModel) {
        this.context = context;
        this.workModel = workModel;
        this.context = context;

        this.workModel = workModel;

        // The loader and display options must be set here, before initView, because initWordData
        // uses them to show page images.
        imageLoaderutils = ImageLoader.getInstance();
        options = ImageLoaderCompat.getOpt();
    }


    /**
     * Finds the views, builds the pages from the cached beans, sets visibility from the model's
     * edit flag and status, and then loads the attachment list through getHistoryData.
     */
    public void initView(View v, LayoutInflater inflater) {
        linearLayout    = (LinearLayout) v.findViewById(R.id.linearLayout);
        scoreLayout     = (LinearLayout) v.findViewById(R.id.score_layout);
        scoreText       = (TextView) v.findViewById(R.id.score_content);
        scoreTitleText  = (TextView) v.findViewById(R.id.score_title);
        bottomLayout    = (RelativeLayout) v.findViewById(R.id.bottom_layout);
        imageLayout     = (RelativeLayout) v.findViewById(R.id.img_ll);
        commListView    = (ListView) v.findViewById(R.id.commit_listView);
        sayBtn          = (Button) v.findViewById(R.id.startToSay);

        addBtn          = (Button) v.findViewById(R.id.addButton);
        takePicBtn      = (Button) v.findViewById(R.id.takePic);
        changePicBtn    = (Button) v.findViewById(R.id.changePic);
        numPointLayout  = (LinearLayout) v.findViewById(R.id.numLayout);
        flipper         = (ViewPager) v.findViewById(R.id.video_viewpager);
        // Hiding leaves the pages in place; they are still built below, only not shown.
        if(!isHasVideo) {
            flipper.setVisibility(View.GONE);
            numPointLayout.setVisibility(View.GONE);
        }

        flipper.addOnPageChangeListener(this);
        start_sound_ms  = (LibGifMovieView) v.findViewById(R.id.libpwk_start_sound_ms);
        start_sound_ms.setMovieResource(R.drawable.start_sound);

        addBtn.setOnClickListener(this);
        takePicBtn.setOnClickListener(this);
        changePicBtn.setOnClickListener(this);

        // width is the full screen width in pixels; height starts at 30% of the screen height, for
        // example 1920 px becomes 576, and is later replaced by the pager's measured height before
        // the video player loads.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        width   = metric.widthPixels;
        height  = (int) (metric.heightPixels * 0.3f);

        // Cleared so that rebuilding the view does not append the cached beans and pages twice.
        _mediaBeanList.clear();
        list_view.clear();
        mediaList.clear();

        if(flipper != null) {

        }
        // A null or empty cache result leaves every list empty, so the pager has no pages and no
        // dots.
        ArrayList<ExamMediaBean> _list = WorkCache.getInstance(WorkCacheEntry.class).readListExamMediaBean("ExamMediaBean");
        if(_list != null && _list.size() > 0){
            _mediaBeanList.addAll(_list);
            // Only the first bean's type is checked: a type of -1 there skips building pages for
            // all the beans.
            if(_list.get(0).getType() != -1){
                for (int i = 0; i < _mediaBeanList.size(); i++) {
                    // Type 1 with a video id becomes a WebView page; type 1 without one falls back
                    // to the LibVideoView player used for type 2; type 3 becomes an image page;
                    // any other type gets no page, while createPoint still makes a dot for that
                    // bean.
                    switch(_mediaBeanList.get(i).getType()) {
                        case 1: //视频
                            if(StringCompat.isNotNull(_mediaBeanList.get(i).getVideourl())){
                                initVideoData(inflater, _mediaBeanList.get(i));
                            }else {
                                // Both branches make the same audio page; initAudioData picks
                                // getUri first, then getShowImageUri, so a bean with neither gets
                                // no page.
                                if(_mediaBeanList.get(i).getUri() != null){
                                    initAudioData(inflater, _mediaBeanList.get(i));
                                }else if(_mediaBeanList.get(i).getShowImageUri() != null){
                                    initAudioData(inflater, _mediaBeanList.get(i));
                                }
                            }
                            break;
                        case 2: //音频
                            if(_mediaBeanList.get(i).getUri() != null){
                                initAudioData(inflater, _mediaBeanList.get(i));
                            }else if(_mediaBeanList.get(i).getShowImageUri() != null){
                                initAudioData(inflater, _mediaBeanList.get(i));
                            }
                            break;
                        case 3: //图片
                            initWordData(inflater, _mediaBeanList.get(i));
                            break;
                    }
                }
            }
        }
        // In edit mode the status picks which panels show: 0 shows the bottom bar and the input
        // row, 1 hides both, 2 shows the bottom bar and the score without its title, 3 hides the
        // bottom bar.
        boolean isEditExam  = workModel.getIsEditExam();
        if(isEditExam){
            scoreLayout.setVisibility(View.GONE);
            int status      = workModel.getStatus();
            switch (status) {
                case 0:
                    linearLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    bottomLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    break;
                // Status 2 shows the stored total as read-only text, because the title is hidden
                // and no click handler is set in this branch.
                case 2:
                    bottomLayout.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    scoreLayout.setVisibility(View.VISIBLE);
                    scoreTitleText.setVisibility(View.GONE);
                    String initScore    = workModel.getAllsocre();
              if(StringCompat.isNotNull(initScore)){
                  scoreText.setText(getString(R.string.libpwk_score_) + initScore);
              }
                    break;
                case 3:
                    bottomLayout.setVisibility(View.GONE);
                    break;
            }
        }else {
            // Outside edit mode the input row is always hidden and the score shows for every
            // status but 2; tapping the title opens the score picker for the first bean.
            linearLayout.setVisibility(View.GONE);
            if(workModel.getStatus() == 2){
                scoreLayout.setVisibility(View.GONE);
            }else{
                scoreLayout.setVisibility(View.VISIBLE);
            }
            String initScore    = workModel.getAllsocre();
            if(StringCompat.isNotNull(initScore)){
                scoreText.setText(getString(R.string.libpwk_score_) + initScore);
            }
            scoreTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(_mediaBeanList != null && _mediaBeanList.size() > 0){
                        getMediaTotalScore(_mediaBeanList.get(0));
                    }
                }
            });
        }
        getHistoryData(workModel.getStatus());
    }

    /**
     * Offers scores from 0 to 100 in steps of 10 with the first choice preselected. Picking index
     * 3, for example, writes "30" to the bean and the label.
     */
    public void getMediaTotalScore(final ExamMediaBean bean){
        final String[] chooses    = new String[]{"0", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100"};
        int index           = 0;

        DialogBoxUtils.showAlert(getContext(), chooses, index, new DialogBoxUtils.DialogListCallback() {
            @Override
            public void callbackByList(int index) {
                // A zero needs confirmation: the bean is left alone here, and only
                // showZeroSelectedDialog writes 0 to the first bean when the user agrees.
                if(String.valueOf(chooses[index]).equals("0")) {
                    showZeroSelectedDialog();
                    DialogBoxUtils.setChooseNum(0);
                }else {
                    DialogBoxUtils.setChooseNum(-1);
                    bean.setMakeTeacherAllsocre(String.valueOf(chooses[index]));
                }
                // The label changes at once, even for a zero that has not yet been confirmed.
                scoreText.setText(getString(R.string.libpwk_score_) + chooses[index]);
            }
        });
    }

    /**
     * Adds one 30×30 px dot with 7 px side and 3 px vertical margins for each bean and selects
     * only the first. Both branches differ only in that selected flag.
     */
    public void createPoint(){
        for (int i = 0; i < _mediaBeanList.size(); i++) {
            if(i == 0){
                Button imageView                    = new Button(getActivity());
                LinearLayout.LayoutParams params    = new LinearLayout.LayoutParams(30, 30);
                params.setMargins(7, 3, 7, 3);
                imageView.setLayoutParams(params);
                imageView.setBackgroundResource(R.drawable.libpwk_point_work_select);
                numPointLayout.addView(imageView);
                imageView.setSelected(true);
            }else {
                Button imageView                    = new Button(getActivity());
                LinearLayout.LayoutParams params    = new LinearLayout.LayoutParams(30, 30);
                params.setMargins(7, 3, 7, 3);
                imageView.setLayoutParams(params);
                imageView.setBackgroundResource(R.drawable.libpwk_point_work_select);
                numPointLayout.addView(imageView);
                imageView.setSelected(false);
            }
        }
    }

    /**
     * Marks only the dot at index as selected; an index past the last dot clears them all.
     */
    private void setUpDateSelect(int index){
        if(numPointLayout != null){
            int _size   = numPointLayout.getChildCount();
            for (int i = 0; i < _size; i++) {
                View _view  = numPointLayout.getChildAt(i);
                if(i == index){
                    _view.setSelected(true);
                }else {
                    _view.setSelected(false);
                }
            }
        }
    }

    /**
     * Flattens the attachments of every bean into one list, which is handed to the adapter on the
     * first call; later calls refill the same list and reuse that adapter.
     */
    public void getHistoryData(int state) {
        _workAttchBeanList.clear();
        for (ExamMediaBean bean : _mediaBeanList) {
            List<WorkAttachBean> _workAttachs   = bean.getAttachaddrlist();
            if(_workAttachs != null){
                _workAttchBeanList.addAll(_workAttachs);
            }
        }
        // Whether attachments can be deleted is fixed when the adapter is built: only state 0
        // allows it.
        if(historyAdapter == null){
            boolean isDelete    = false;
            if(state == 0){
                isDelete        = true;
            }
            historyAdapter          = new PerviewHomeWorkAdapter(getActivity(), _workAttchBeanList, isDelete);
        }
        commListView.setAdapter(historyAdapter);
    }

    /**
     * Builds a page whose WebView stays blank until the page is shown; the player is loaded later
     * by the pre-draw listeners that know the pager's size.
     */
    private void initVideoData(LayoutInflater inflater, ExamMediaBean mediaBean) {
        final MediaModel mediaModel = new MediaModel();
        View _MatchViewV            = inflater.inflate(R.layout.libpwk_webview_video_layout, null);
        TextView tv                 = (TextView) _MatchViewV.findViewById(R.id.textView_fullscreen);
        WebView webView             = (WebView) _MatchViewV.findViewById(R.id.webviewvideo);
        // JavaScript is required because the player page is paused by loading
        // "javascript:pause()".
        webView.getSettings().setJavaScriptEnabled(true);
        tv.setOnClickListener(this);

        mediaModel.setView(webView);
        mediaModel.setExamMediaBean(mediaBean);
        // typeVideo 1 marks a WebView page, and the lifecycle code casts getView to WebView when
        // the bean type is 1.
        mediaModel.setTypeVideo(1);
        list_view.add(mediaModel);
        mediaList.add(_MatchViewV);
    }

    /**
     * Builds a page backed by LibVideoView. typeVideo 2 makes the lifecycle code treat it as a
     * player even when the bean type is 1.
     */
    private void initAudioData(LayoutInflater inflater, ExamMediaBean mediaBean) {
        final MediaModel mediaModel = new MediaModel();
        View _MatchViewV    = inflater.inflate(R.layout.libpwk_viewpager_item, null);
        LibVideoView viewvideo = (LibVideoView) _MatchViewV.findViewById(R.id.view_lib_video_view);
        viewvideo.putValue("viewvideocurrent", "1");

        // getUri wins over getShowImageUri. The same order is used when playback restarts in
        // onResume, onHiddenChanged and onPageSelected.
        if(mediaBean.getUri() != null){
            viewvideo.setVideoURI(Uri.parse(mediaBean.getUri()), false);
        }else if(mediaBean.getShowImageUri() != null){
            viewvideo.setVideoURI(Uri.parse(mediaBean.getShowImageUri()), false);
        }
        mediaModel.setView(viewvideo);
        mediaModel.setExamMediaBean(mediaBean);
        mediaModel.setTypeVideo(2);
        list_view.add(mediaModel);
        mediaList.add(_MatchViewV);
    }

    /**
     * Builds an image page. Its MediaModel keeps typeVideo unset, so page changes only log it and
     * never start or stop playback.
     */
    private void initWordData(LayoutInflater inflater, final ExamMediaBean mediaBean) {
        final MediaModel mediaModel = new MediaModel();
        View _MatchViewV    = inflater.inflate(R.layout.libpwk_viewpager_item_word, null);
        ImageView gestureImageView  = (ImageView) _MatchViewV.findViewById(R.id.gestureImageView);

        // A bean with neither address gets a blank image, though it still takes a page.
        if(StringCompat.isNotNull(mediaBean.getUri())) {
            imageLoaderutils.displayImage(mediaBean.getUri(), gestureImageView, options);
        } else if(StringCompat.isNotNull(mediaBean.getShowImageUri())){
            imageLoaderutils.displayImage(mediaBean.getShowImageUri(), gestureImageView, options);
        }

        mediaModel.setExamMediaBean(mediaBean);
        mediaModel.setView(gestureImageView);
        list_view.add(mediaModel);
        mediaList.add(_MatchViewV);

        // Opens the full-screen preview with every image URL in the fragment, positioned on this
        // bean's image.
        gestureImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is searched in the list toArrayImg builds, so it follows the order of
                // the type-3 beans, not the pager position. With pages [video, image A, image B],
                // tapping B gives index 1.
                ArrayList<String> imgUrl_list   = toArrayImg();
                if (imgUrl_list != null) {
                    int index   = -1;
                    if(StringCompat.isNotNull(mediaBean.getUri())){
                        index       = imgUrl_list.indexOf(mediaBean.getUri());
                    }else if(StringCompat.isNotNull(mediaBean.getShowImageUri())){
                        index       = imgUrl_list.indexOf(mediaBean.getShowImageUri());
                    }
                    Intent intent   = new Intent(context, LibImagePreviewActivity.class);
                    if (StringCompat.isNotNull(imgUrl_list.get(index))) {
                        intent.putExtra("IMAGE_URI_TYPE", 2);
                    }
                    intent.putExtra("IMAGE_SHOW_SELECT", index);
                    intent.putStringArrayListExtra("IMAGE_URI_LIST", imgUrl_list);
                    intent.putExtra("IMAGE_SHOW_URI", false);
                    intent.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Collects one address per type-3 bean in bean order, getUri before getShowImageUri; a bean
     * with neither adds null, so positions still match the beans.
     */
    public ArrayList<String> toArrayImg() {
        ArrayList<String> _list  = new ArrayList<String>();
        if(_mediaBeanList != null && _mediaBeanList.size() > 0){
            for (ExamMediaBean _bean : _mediaBeanList) {
                if (_bean.getType() == 3) {
                    String imgUrl   = null;
                    if(StringCompat.isNotNull(_bean.getUri())){
                        imgUrl  = _bean.getUri();
                    }
                    else if(StringCompat.isNotNull(_bean.getShowImageUri())){
                        imgUrl  = _bean.getShowImageUri();
                    }
                    _list.add(imgUrl);
                }
            }
        }
        return _list;
    }

    /**
     * Pager position whose media is playing. It starts at -1 and is set to 0 on the first onResume
     * or onHiddenChanged.
     */
    private int mPageSelected   = -1;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A zero height means the pager was never measured, so the flag is reset and the next
        // pre-draw reloads the player with a real size.
        if (height == 0) {
            hasMeasured = false;
        }
        if(mPageSelected == -1){
            mPageSelected   = 0;
        }
        // On hide, every player page is released, every WebView video is paused through its page
        // script, and attachment audio is stopped. On show, only the current page restarts.
        if (hidden) {
            if (list_view != null && list_view.size() > 0) {
                for (MediaModel _models : list_view) {
                    if (_models.getExamMediaBean() != null) {
                        int _type   = _models.getExamMediaBean().getType();
                        int typevideo   = _models.getTypeVideo();
                        // typevideo 2 also covers type-1 beans that fell back to LibVideoView in
                        // initView, so the cast matches the view that was built.
                        if (_type == 2 || typevideo == 2) {
                            ((LibVideoView)_models.getView()).onDestroy();
                        } else if (_type == 1) {
                            WebView webView = (WebView)_models.getView();
                            if(webView != null){
                                webView.loadUrl("javascript:pause()");
                            }
                        }
                    }
                }
            }
            if(historyAdapter != null){
                historyAdapter.stopAudio();
            }
        }else {
            // Each check guards the cast and the restart below: an empty list or a page without a
            // view or bean skips it.
            if(list_view != null && list_view.size() > 0 && list_view.get(mPageSelected) != null && list_view.get(mPageSelected).getView() != null && list_view.get(mPageSelected).getExamMediaBean() != null){
                int _type   = list_view.get(mPageSelected).getExamMediaBean().getType();
                int typevideo   = list_view.get(mPageSelected).getTypeVideo();
                if (_type == 2 || typevideo == 2) {
                    LibVideoView _videoview = (LibVideoView) list_view.get(mPageSelected).getView();
                    String url = list_view.get(mPageSelected).getExamMediaBean().getUri();
                    if(StringCompat.isNotNull(url)){
                        _videoview.setVideoPath(url,false);
                    }else {
                        url = list_view.get(mPageSelected).getExamMediaBean().getShowImageUri();
                        if(url != null){
                            _videoview.setVideoPath(url,false);
                        }
                    }
                } else if (_type == 1) {

                    // The video id is kept in a field so that the full-screen button opens the
                    // video of the page last shown.
                    final WebView _webView  = (WebView)list_view.get(mPageSelected).getView();
                    videoId                 = list_view.get(mPageSelected).getExamMediaBean().getVideourl();
                    String webViewURL       = _webView.getUrl();

                    // The player is loaded only once per WebView: a page that already has a URL
                    // keeps its state and is only resumed by the user.
                    if(webViewURL == null || webViewURL.length() == 0) {
                        ViewTreeObserver vto    = flipper.getViewTreeObserver();
                        // A pre-draw listener waits until the pager has a measured height. It
                        // stays registered and runs on every draw, but reloads only while the URL
                        // is empty or the size was not yet measured.
                        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                String _weburl  = _webView.getUrl();
                                if (StringCompat.isNull(_weburl)||!hasMeasured) {
                                    height = flipper.getMeasuredHeight();
                                    // The page script receives the video id and the pixel size,
                                    // for example width 1080 and height 576, so the player fills
                                    // the pager.
                                    _webView.loadUrl("file:///android_asset/play.html?id=" + videoId + "&width=" + width + "&height=" + height);
                                    hasMeasured = true;
                                }
                                return true;
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The same release as on hide: pausing the fragment must not leave audio or video playing
        // in the background.
        if (list_view != null && list_view.size() > 0) {
            for (MediaModel _models : list_view) {
                if (_models.getExamMediaBean() != null) {
                    int _type   = _models.getExamMediaBean().getType();
                    int typevideo   = _models.getTypeVideo();
                    if (_type == 2 || typevideo == 2) {
                        ((LibVideoView)_models.getView()).onDestroy();
                    } else if (_type == 1) {
                        WebView webView = (WebView)_models.getView();
                        if(webView != null){
                            webView.loadUrl("javascript:pause()");
                        }
                    }
                }
            }
        }
        if(historyAdapter != null){
            historyAdapter.stopAudio();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Lite.logger.i(TAG, "onResume");
        if(mPageSelected == -1){
            mPageSelected   = 0;
        }
        // Restarts only the page at mPageSelected; a new LibVideoView source is set each time
        // because pausing destroyed the previous one.
        if(list_view != null && list_view.size() > 0 && list_view.get(mPageSelected) != null && list_view.get(mPageSelected).getView() != null && list_view.get(mPageSelected).getExamMediaBean() != null){
            int _type   = list_view.get(mPageSelected).getExamMediaBean().getType();
            int typevideo   = list_view.get(mPageSelected).getTypeVideo();
            if (_type == 2 || typevideo == 2) {
                LibVideoView _videoview = (LibVideoView) list_view.get(mPageSelected).getView();
                String url = list_view.get(mPageSelected).getExamMediaBean().getUri();
                if(StringCompat.isNotNull(url)){
                    _videoview.setVideoPath(url,false);
                }else {
                    url = list_view.get(mPageSelected).getExamMediaBean().getShowImageUri();
                    if(url != null){
                        _videoview.setVideoPath(url,false);
                    }
                }
            } else if (_type == 1) {

                final WebView _webView  = (WebView)list_view.get(mPageSelected).getView();
                videoId                 = list_view.get(mPageSelected).getExamMediaBean().getVideourl();
                String webViewURL       = _webView.getUrl();

                // Same rule as on show: a WebView that already holds the player is not reloaded.
                if(webViewURL == null || webViewURL.length() == 0) {
                    ViewTreeObserver vto    = flipper.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            String _weburl  = _webView.getUrl();
                            if (StringCompat.isNull(_weburl)||!hasMeasured) {
                                height = flipper.getMeasuredHeight();
                                _webView.loadUrl("file:///android_asset/play.html?id=" + videoId + "&width=" + width + "&height=" + height);
                                hasMeasured = true;
                            }
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only LibVideoView pages are released here; WebView pages have already been paused by
        // onPause.
        if (list_view != null && list_view.size() > 0) {
            for (MediaModel _models : list_view) {
                if (_models.getExamMediaBean() != null) {
                    int _type   = _models.getExamMediaBean().getType();
                    int typevideo   = _models.getTypeVideo();
                    if (_type == 2 || typevideo == 2) {
                        ((LibVideoView)_models.getView()).onDestroy();
                    }
                }
            }
        }

        // Removes the listener added in initView.
        if(flipper != null)
            flipper.removeOnPageChangeListener(VideoFragment.this);

        if(historyAdapter != null)
            historyAdapter.stopAudio();
    }

    @Override
    public void onClick(View v) {
        // The add button toggles the photo panel; the panel also closes on every activity result
        // and after a successful recording.
        if (v.getId() == R.id.addButton) {
            if(imageLayout.isShown()){
                imageLayout.setVisibility(View.GONE);
            }else{
                imageLayout.setVisibility(View.VISIBLE);
            }
        } else if(v.getId() == R.id.takePic){
            // Takes a fresh image path from CommonTool and starts the camera with it; mPhotoPath
            // is read again in onActivityResult.
            mPhotoPath  = CommonTool.getCameraImagePath();
            if(mPhotoPath != null){
            }
            toCamera(mPhotoPath);
        }
        else if(v.getId() == R.id.changePic){
            // Gallery picking goes ahead only when a camera path exists, although the picker
            // returns its own paths.
            mPhotoPath  = CommonTool.getCameraImagePath();
            if(mPhotoPath != null){
                handleImage();
            }
        }else if (v.getId() == R.id.textView_fullscreen) { 
        	// Sends the id of the last video page shown; it is null when no video page has been
        	// shown yet.
        	Intent intent   = new Intent(getActivity(), FullscreenWebviewActivity.class);
			intent.putExtra("videoId", videoId);
			startActivity(intent);
		}
    }

    /**
     * Set whenever a WebView page is shown or restarted, and read by the full-screen button.
     */
    private String videoId;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if(historyAdapter != null){
            historyAdapter.stopAudio();
        }
        int _type;
        // The old position is read before mPageSelected is overwritten at the end, so the page
        // being left can be stopped first.
        int oldIndex    = mPageSelected;
        // The page being left is released or paused just as onPause does, so two media never play
        // together.
        if(list_view != null && list_view.size() > 0 && list_view.get(oldIndex) != null && list_view.get(oldIndex).getExamMediaBean() != null){
            _type   = list_view.get(oldIndex).getExamMediaBean().getType();
            int typevideo   = list_view.get(oldIndex).getTypeVideo();
            if (_type == 2 || typevideo == 2) {
                LibVideoView _videoview = (LibVideoView) list_view.get(oldIndex).getView();
                _videoview.onDestroy();

            } else if (_type == 1) {
                WebView _webview = (WebView) list_view.get(oldIndex).getView();
                if(_webview != null){
                    _webview.loadUrl("javascript:pause()");
                }
            }
        }
        // The page shown is started with the same rules as onResume; image pages are only logged.
        if(list_view != null && list_view.size() > 0 && list_view.get(position) != null && list_view.get(position).getExamMediaBean() != null) {
            _type   = list_view.get(position).getExamMediaBean().getType();
            int typevideo   = list_view.get(position).getTypeVideo();
            if (_type == 2 || typevideo == 2) {
                LibVideoView _videoview = (LibVideoView)list_view.get(position).getView();
                String url = list_view.get(position).getExamMediaBean().getUri();
                if(StringCompat.isNotNull(url)){
                    _videoview.setVideoPath(url,false);
                }else {
                    url = list_view.get(position).getExamMediaBean().getShowImageUri();
                    if(url != null) {
                        _videoview.setVideoPath(url, false);
                    }
                }

            } else if (_type == 3) {
                Lite.logger.i(TAG, "_type == 3");
            } else if (_type == 1) {
                final WebView _webView  = (WebView)list_view.get(position).getView();
                videoId                 = list_view.get(position).getExamMediaBean().getVideourl();
                String webViewURL       = _webView.getUrl();
                if(webViewURL == null || webViewURL.length() == 0) {
                    ViewTreeObserver vto    = flipper.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            String _weburl  = _webView.getUrl();
                            if (StringCompat.isNull(_weburl) || !hasMeasured) {
                                height = flipper.getMeasuredHeight();
                                _webView.loadUrl("file:///android_asset/play.html?id=" + videoId + "&width=" + width + "&height=" + height);
                                hasMeasured = true;
                            }
                            return true;
                        }
                    });
                }
            }
        }
        // The dots follow the pager; only after that does mPageSelected take the new position.
        setUpDateSelect(position);
        mPageSelected   = position;
        Lite.logger.i("arg0------------------:", String.valueOf(position));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Keeps the last position chosen from an adapter view.
     */
    private int INDEX;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        flipper.setCurrentItem(position);
        INDEX   = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * 音频功能
     */
    private LibGifMovieView start_sound_ms;

    /**
     * Hold to record, release to stop. Recordings shorter than 1000, as reported by getRecordTime,
     * are dropped; longer ones are added to the list at once and then uploaded.
     */
    public void startSay() {
        sayBtn.setOnTouchListener(new View.OnTouchListener() {
            //判断手指的状态
            @SuppressLint("ResourceAsColor")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The recorder is reached through onCreate on each touch; a press while a
                        // recording is running is ignored.
                        if (!LibSoundPlayerUtils.onCreate(getActivity()).isRecording()) {
                            LibSoundPlayerUtils.onCreate(getActivity()).startRecording(start_sound_ms);
                            sayBtn.setText(getString(R.string.libpwk_loosen_end));
                            sayBtn.setTextColor(Color.WHITE);
                            sayBtn.setBackgroundResource(R.drawable.libpwk_send_btn_style);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Stopping happens on every release, even when the press did not start a
                        // recording.
                        soundPath   = LibSoundPlayerUtils.onCreate(getActivity()).stopRecording();
                        length      = LibSoundPlayerUtils.getInstance().getRecordTime();
                        sayBtn.setText(getString(R.string.libpwk_print_say));
                        sayBtn.setTextColor(Color.parseColor("#444444"));
                        sayBtn.setBackgroundResource(R.drawable.im_chat_sound);
                        start_sound_ms.setVisibility(View.GONE);

                        // The animation was already hidden two lines above, so this inner check
                        // never hides it again.
                        if (length >= 1000){
                            if(start_sound_ms.getVisibility() == View.VISIBLE){
                                start_sound_ms.setVisibility(View.GONE);
                            }
                            final WorkAttachBean workAttachBean  = new WorkAttachBean();
                            workAttachBean.setAttachtype(2);
                            workAttachBean.setAttachsuffix("amr");
                            workAttachBean.setLocalrespath(soundPath);
                            workAttachBean.setAudioLength(length);
                            // The name is the part after the last slash, for example "/rec/a1.amr"
                            // becomes "a1.amr".
                            workAttachBean.setName(soundPath.substring(soundPath.lastIndexOf("/") + 1));
                            // The bean is added before upload so the list shows it at once; on
                            // failure or without a network it is removed again.
                            _workAttchBeanList.add(workAttachBean);
                            sub_workAttchBeanList.add(workAttachBean);

                            if (imageLayout.isShown()) {
                                imageLayout.setVisibility(View.GONE);
                            }

                            // Requires getHistoryData to have built the adapter, as initView does
                            // when the fragment has a WorkModel.
                            historyAdapter.notifyDataSetChanged();
                            commListView.setSelection(_workAttchBeanList.size());
                            // Queues the TIME_OUT message 30 seconds ahead; a success or failure
                            // message removes it first.
                            handler.sendEmptyMessageDelayed(TIME_OUT, 30*1000);

                            // The upload runs off the main thread; list changes are posted back to
                            // the handler, so they run on the main thread.
                            if(Lite.netWork.isNetworkAvailable()){
                                if(DialogUtils.getInstance() != null ) {
                                    DialogUtils.getInstance().dismsiDialog();;
                                    DialogUtils.getInstance().lloading(getActivity(), getString(R.string.text_upload_ing));
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String _url = uploadfile(getActivity(), soundPath);
                                        // An empty result means the upload failed. The removal is
                                        // posted before UPLOAD_FAILED is sent, so the list is
                                        // already updated when the failure toast shows.
                                        if(StringCompat.isNull(_url)){
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    _workAttchBeanList.remove(workAttachBean);
                                                    sub_workAttchBeanList.remove(workAttachBean);
                                                    historyAdapter.notifyDataSetChanged();
                                                }
                                            });
                                            handler.sendEmptyMessage(UPLOAD_FAILED);
                                        }else {
                                            // The server address is set from the worker thread,
                                            // and UPLOAD_SUCCESS then refreshes the list on the
                                            // main thread.
                                            workAttachBean.setAttachrespath(_url);
                                            handler.sendEmptyMessage(UPLOAD_SUCCESS);
                                        }
                                    }
                                }).start();
                            }else {
                                // Without a network nothing is uploaded and the optimistic entry
                                // is removed at once.
                                _workAttchBeanList.remove(workAttachBean);
                                sub_workAttchBeanList.remove(workAttachBean);
                                if(getActivity() != null)
                                    LibToastUtils.showToast(getActivity(), getString(R.string.networkerror));
                                historyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * 图片功能
     */
    public void operatorImg(final List<String> pathArray) {
        // Uploads each path in turn. For example, 3 paths with 2 successes add 2 attachments and
        // then report failure.
        if (Lite.netWork.isNetworkAvailable()) {
            // Image uploads get 60 seconds.
            handler.sendEmptyMessageDelayed(TIME_OUT, 60 * 1000); //处理超时问题
            if(DialogUtils.getInstance() != null ) {
                DialogUtils.getInstance().dismsiDialog();
                DialogUtils.getInstance().lloading(getActivity(), getString(R.string.text_upload_ing));
            }
            // With no paths the dialog and timeout are still set up, but no thread runs.
            if(pathArray != null && pathArray.size() > 0)
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        int count = 0; // 记录成功的上传图片数
                        // Only uploaded files are added. They go into the adapter's list on the
                        // handler's thread, together with a notifyDataSetChanged.
                        for (String _path : pathArray) {
                            String _url = uploadfile(getActivity(), _path);
                            // An empty upload result skips that file, and the loop goes on with
                            // the rest.
                            if (StringCompat.isNotNull(_url)) {
                                count++;
                                final WorkAttachBean workAttachBean = new WorkAttachBean();
                                workAttachBean.setAttachtype(3);
                                workAttachBean.setLocalrespath(_path);
                                workAttachBean.setName(_path
                                        .substring(_path.lastIndexOf("/") + 1));
                                workAttachBean.setAttachsuffix("jpg");
                                workAttachBean.setAttachrespath(_url);
                                // Each add is posted to the handler, so the list is changed only
                                // on the main thread, as the adapter needs.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        _workAttchBeanList.add(workAttachBean);
                                        sub_workAttchBeanList.add(workAttachBean);
                                        historyAdapter.notifyDataSetChanged();
                                    }
                                });

                            }
                        }

                        // Success only when every file was uploaded; the posted adds run before
                        // this message because the handler handles them in order.
                        if (count == pathArray.size()) {
                            handler.sendEmptyMessage(UPLOAD_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(UPLOAD_FAILED);
                        }
                    }
                }).start();
        }else {
            if(getActivity() != null)
                LibToastUtils.showToast(getActivity(), getString(R.string.networkerror));
        }
    }

    /**
     * Built on the thread that creates the fragment, so handleMessage runs on the main thread.
     * Each outcome hides the recording animation, closes the loading dialog and shows a toast.
     */
    Handler handler     = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS:
                    // Removes the pending timeout so it cannot report a timeout after the result
                    // is known.
                    removeMessages(TIME_OUT);
                    DialogUtils.getInstance().dismsiDialog();
                    if(start_sound_ms.getVisibility() == View.VISIBLE){
                        start_sound_ms.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), getString(R.string.libpwk_upload_success),
                            Toast.LENGTH_SHORT).show();
                    historyAdapter.notifyDataSetChanged();
                    commListView.setSelection(_workAttchBeanList.size());
                    break;
                case UPLOAD_FAILED:
                    removeMessages(TIME_OUT);
                    if(start_sound_ms.getVisibility() == View.VISIBLE){
                        start_sound_ms.setVisibility(View.GONE);
                    }
                    DialogUtils.getInstance().dismsiDialog();
                    Toast.makeText(getActivity(), getString(R.string.libpwk_upload_failed), Toast.LENGTH_SHORT)
                            .show();
                    if (historyAdapter != null)
                        historyAdapter.notifyDataSetChanged();
                    break;
                // The timeout closes the dialog and notifies the user, but the upload thread keeps
                // running and may still send its own result later.
                case TIME_OUT:
                    if(start_sound_ms.getVisibility() == View.VISIBLE){
                        start_sound_ms.setVisibility(View.GONE);
                    }
                    removeMessages(TIME_OUT);
                    DialogUtils.getInstance().dismsiDialog();
                    Toast.makeText(getActivity(), getString(R.string.libpwk_upload_out_of_time),
                            Toast.LENGTH_SHORT).show();
                    break;
                case NOTFIN:
                    if(start_sound_ms.getVisibility() == View.VISIBLE){
                        start_sound_ms.setVisibility(View.GONE);
                    }
                    removeMessages(TIME_OUT);
                    DialogUtils.getInstance().dismsiDialog();
                    Toast.makeText(getActivity(), getString(R.string.libpwk_upload_out_of_time),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Posts the file to the platform's upload address and returns the server URL. The response
     * must have code 1 and a "data" object with "url" or, failing that, "pic_src".
     */
    public String uploadfile(Context context, String fileSrc) {
        String url      = "";
        // The upload address comes from PlatfromCompat each call, so a changed platform setting
        // applies to the next upload.
        PlatfromItem _item  = PlatfromCompat.data();
        String _http    = _item.getRes_upload();
        try {
            String JsonStr  = UriValue.uploadfile2(context, _http, fileSrc);
            if(StringCompat.isNotNull(JsonStr)) {
                Lite.logger.d("UploadIMG", JsonStr + "=========fileSrc="+fileSrc);
                JSONObject jsonObject   = new JSONObject(JsonStr);
                // Any other code, a missing key, bad JSON or any thrown exception leaves the
                // result empty, which callers treat as failure.
                if(jsonObject.getInt("code") == 1) {
                    JSONObject dataObject   = jsonObject.getJSONObject("data");
                    if (dataObject.has("url")) {
                        url = dataObject.getString("url");
                    }else if(dataObject.has("pic_src")){
                        url = dataObject.getString("pic_src");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Never null: callers test it with isNull/isNotNull, and an empty string counts as
        // failure.
        return url;
    }


    /**
     * 将附件列表存入第一个媒体项并保存到缓存
     */
    public void getCurrentVideoIndex(){
        // Does nothing when there are no beans, so attachments added then are not saved.
        if(_mediaBeanList != null && _mediaBeanList.size() > 0){
            ExamMediaBean examMediaBean = _mediaBeanList.get(0);
            if(examMediaBean == null){
                examMediaBean   = new ExamMediaBean();
            }
            // All attachments are stored on the first bean. On the next initView, getHistoryData
            // rebuilds the list from the beans.
            examMediaBean.setAttachaddrlist(_workAttchBeanList);
            // Saves the beans under the same key initView reads, and stores this session's new
            // attachments separately under "sub_workAttchBeanList".
            WorkCache.getInstance(WorkCacheEntry.class).saveListExamMediaBean("ExamMediaBean", _mediaBeanList);
            WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("sub_workAttchBeanList", sub_workAttchBeanList);
        }
    }

    /**
     * 启动相机,或系统图集
     */
    private String      mPhotoPath;
    private File        mPhotoFile;
    /**
     * Creates the file first and passes its Uri as the camera's output, so the photo is written to
     * the path onActivityResult checks.
     */
    public void toCamera(String fileName) {
        try {
            Intent intent       = new Intent("android.media.action.IMAGE_CAPTURE");
            mPhotoFile          = new File(fileName);
            if (!mPhotoFile.exists()) {
                // createNewFile fails if the folder is missing; the exception is caught below and
                // only logged, and the camera is not started.
                mPhotoFile.createNewFile();
            }
            intent.putExtra("outputFormat", "JPEG");
            intent.putExtra("android.intent.extra.videoQuality", 1);
            // "output" is the key MediaStore.EXTRA_OUTPUT stands for; the camera saves the full
            // image there.
            intent.putExtra("output", Uri.fromFile(mPhotoFile));
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            Lite.logger.e("test", "e = " + e.toString());
        }
    }

    /**
     * Opens the image selector with the camera option and preview enabled. Its paths come back
     * under "select_result".
     */
    public void handleImage() {
        Intent intent   = new Intent(getActivity(), LibImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        // Allows up to 9 images in one pick, so one operatorImg call uploads at most 9 files.
        intent.putExtra("max_select_count", 9);
        intent.putExtra("show_preview", true);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, CHOOSE_PIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo panel closes after any result, including a cancelled camera or picker.
        imageLayout.setVisibility(View.GONE);
        switch (requestCode) {
            case TAKE_PHOTO:
                // A photo counts as taken only when no data intent came back and the output file
                // is not empty.
                if (data == null && mPhotoFile != null) {
                    if (mPhotoFile.length() > 0) {
                        List<String> list   = new ArrayList<String>();
                        list.add(mPhotoPath);
                        operatorImg(list);
                    }
                }
                break;
            case CHOOSE_PIC:
                if(data != null){
                    // Any non-empty list is uploaded in one batch with a single success or failure
                    // message.
                    List<String> pathList	= data.getStringArrayListExtra("select_result");
                    if(pathList != null && pathList.size() > 0){
                        operatorImg(pathList);
                    }
                }

                break;
        }

        // Checked for every request code: the result moves the pager to the bean's index and
        // restarts playback tracking there.
        if (resultCode == GET_VIDEO) {
            ExamMediaBean examMediaBean = (ExamMediaBean) data.getSerializableExtra("examMediaBean");
            flipper.setCurrentItem(examMediaBean.getIndex());
            mPageSelected   = examMediaBean.getIndex();

        }
        // This result code finishes the hosting activity, preferring the context given to toData
        // over getActivity.
        if(resultCode == 0xC9){
            if(context != null) {
                ((Activity) context).finish();
            } else if(getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Asks to confirm a zero score; only a confirmed answer closes the dialog and sets the first
     * bean's total to "0".
     */
    private void showZeroSelectedDialog() {
        DialogBoxUtils.showAlert(getActivity(), "提示", "确定评分为零分？", new DialogBoxUtils.DialogCallback() {
            @Override
            public void callback(boolean isOK) {
                if(isOK){
                    DialogBoxUtils.closeDialog();
                    if(_mediaBeanList != null && _mediaBeanList.size() > 0){
                        // Always writes to the first bean, whichever bean the picker was opened
                        // for; the title click passes that same bean.
                        _mediaBeanList.get(0).setMakeTeacherAllsocre(String.valueOf(0));
                    }
                }
            }
        });
    }

}
