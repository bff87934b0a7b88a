/*
 * Shows one study-material task to a student as swipeable pages and lets the student answer it in
 * an external note editor, then uploads that answer. getprocessData must run before onCreateView,
 * because onCreateView builds one ViewPager page per entry of probeList (video, image or web page)
 * and uses probeId and picpath; it also builds a row of dot indicators that follow the selected
 * page. startActToEdit opens the editor, and onActivityResult takes the returned file into
 * filepath and thumbnailpic and shows a compressed preview. submitPic or submitedite uploads that
 * file, mHandlerPic receives the server path and sends the self-probe command, and
 * setSendDataHashMap fills that command from fileServicePath and the elapsed time. A stop command
 * in processBaseNetWorkData marks the task finished and, unless isSubmiting is already set, saves
 * or submits on its own, with ispassive carrying that intent into onActivityResult.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.TcAction;
import com.calvetro.traceclass.activity.TcVidoviewActivity;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.application.AppConstant;
import com.calvetro.traceclass.data.TraceBookInfo;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.manager.ClipBoardManager;
import com.calvetro.traceclass.manager.StudentEventDataManager;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.network.NetWorkProcessHttpUpload;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.ImageCompress;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.ConfirmDialogBox;
import com.calvetro.traceclass.view.ConnectProgressDialog;
import com.calvetro.traceclass.view.MaterialWebview;
import com.calvetro.traceclass.view.SurfaceViewVidio;
import com.calvetro.video.LibVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Function:学生学材fragment
 */
public class MaterialFragment extends BaseFragment {
    private ViewPager viewPager;
    /**
     * One dot per page, in the same order as viewLists; rebuilt by initCirclePoint and recoloured
     * in onPageSelected.
     */
    private ImageView[] imageViews;
    private StudentViewPageFragment fragment;
    private ImageView btn_takepic;
    /**
     * filepath is the file that gets uploaded: getprocessData sets it to the self-probe .tbk path,
     * and later the editor result or the camera output path replaces it. picpath is the preview
     * image path, which setPicpath can set before the view exists.
     */
    private String probeName, probeId, picpath, filepath, startTime, endTime;
    /**
     * Raw list of HashMap entries read by key: ptype, pfiletype, pfileurl and purl.
     */
    private ArrayList probeList;
    /**
     * Pages in pager order; the ViewPagerAdapter constructor assigns this same field again.
     */
    public List<View> viewLists = new ArrayList<View>();
    private ImageView show_picture;
    /**
     * Read from the table cache under probeId + "_"; the string "true" means the task is already
     * finished.
     */
    private String isover;
    private String actionID;
    /**
     * Set to filepath + ".png" when the editor returns a file; null means the student has produced
     * nothing to submit.
     */
    String thumbnailpic;
    private Button submitBtn;
    private View conmitmataril;
    /**
     * Server-side path taken from the upload message; sent to the server as rfilepath.
     */
    protected String fileServicePath;
    protected ConnectProgressDialog alertDialog;
    private LinearLayout pointGroup;
    private View picLayout;
    public ConfirmDialogBox confirmDialog;
    /**
     * Becomes true once an upload result or a submit success arrives, so a later stop command does
     * not submit again; default handler messages reset it to false.
     */
    private boolean isSubmiting = false;
    /**
     * Every LibVideoView page, each tagged with "pageIndex" and "uri" values; used to stop videos
     * on pages that are not shown and to destroy them on exit.
     */
    List<LibVideoView> pageStateCallbacks = new ArrayList<LibVideoView>();
    /**
     * systemStartTime is stamped in onCreateView and systemEndTime at send time; their difference
     * in milliseconds is sent as rusetime.
     */
    private Long systemStartTime, systemEndTime;
    int filetype;
    private ImageView open_edite;
    RelativeLayout relativlayout;
    TextView web_fullscreen;
    WebView webview;
    /**
     * Set when a stop command arrives before the student has submitted; a later MATERIAL result
     * then submits without asking, and confirming the submit dialog clears it.
     */
    boolean ispassive = false;

    // 图片加载
    ImageLoader imageLoader;
    /**
     * Obtained with two empty callbacks; here it is used only to call SaveAndExit when a stop
     * command arrives.
     */
    ClipBoardManager clipBoardManager;

    /**
     * 图片上传后回调
     */
    Handler mHandlerPic = new Handler() {
        // Receives the messages posted by NetWorkProcessHttpUpload.uploadFile. For what 256 the
        // obj is a server path string; when it is null or empty, only a toast is shown and no
        // command is sent. Otherwise the self-probe command is sent.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    // Assigned before onSendCMD because setSendDataHashMap reads fileServicePath
                    // to build the command payload.
                    fileServicePath = (String) msg.obj;
                    if (fileServicePath == null || fileServicePath.length() <= 0) {
                        ToastUtils.getInstance(getActivity());
                        ToastUtils.showToast(getActivity(), getString(R.string.view_probe_ok));
                        break;
                    }
                    //这里需要用二值化图的路径上传给服务器
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_SELFPROBE, null);
                    // Marks the task as submitted so that a stop command arriving later skips its
                    // automatic save and submit.
                    isSubmiting = true;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                    // Hour and minute only, e.g. 14:05.
                    SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                    endTime = sdfs.format(new Date());

                    // With thumbnailpic "/x/p7.tbk.png", a 100 by 100 thumbnail is written to
                    // "/x/p7.tbk.png_thumb.png". The material record then gets the end time and
                    // the image path.
                    if (thumbnailpic != null) {
                        String filepathThumb = thumbnailpic + "_thumb.png";
                        ImageUtils.saveImageThumbnail(thumbnailpic, 100, 100, filepathThumb);
                        StudentEventDataManager.getstudentEventManager().updataStudentMaterial(getActivity(), probeId, endTime, thumbnailpic);
                        Lite.media.release();
                    } else {
                        ToastUtils.showToast(getActivity(), getString(R.string.tc_no_information_to_submit));
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                        fragment.backMainActivity();
                    }
                    break;
                // Codes 265 and 276 only close the progress dialog and leave isSubmiting
                // unchanged.
                case 265:
                case 276:
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    break;
                // Any other code clears isSubmiting, which lets a later stop command submit
                // automatically.
                default:
                    isSubmiting = false;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Bitmap currently shown in show_picture; setBitMap recycles it before loading a new one, and
     * onDestroy recycles it too.
     */
    Bitmap mPicBitmap = null;
    private String TAG = "MaterialFragment";
    /**
     * Request code for the editor activity; the camera uses request code 3.
     */
    private final int MATERIAL = 32;
    public static final int REDOWNLOAD_TYPE_ACTION = 275;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ImageLoader is a process-wide singleton, so it is initialised with the default
        // configuration only the first time and only when an activity is available.
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited() && getActivity() != null) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
        // Both callback overloads are left empty, so clipboard data events have no effect here.
        clipBoardManager = ClipBoardManager.getClipBoardManager(TraceClassActivity.getInstance(), new ClipBoardManager.ClipDataCallBack() {
            @Override
            public void clipDataCallBack(Intent intent, String clip_data) {
            }

            @Override
            public void clipDataCallBack(Intent intent, String clip_data, String msgType) {
            }
        });
    }

    @SuppressLint({"SimpleDateFormat", "NewApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Tablets and phones use different layouts; the tablet layout also has the open_edite
        // button.
        if (CommonTool.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.material_view_pad, null);
        } else {
            view = inflater.inflate(R.layout.material_view, null);
        }
        // Start of the usage-time measurement that is sent as rusetime.
        systemStartTime = System.currentTimeMillis();
        viewPager = (ViewPager) view.findViewById(R.id.search_viewpager);
        btn_takepic = (ImageView) view.findViewById(R.id.takepicture);
        relativlayout = (RelativeLayout) view.findViewById(R.id.relativlayout);
        show_picture = (ImageView) view.findViewById(R.id.pictur_imagview);
        show_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActToEdit(null, MATERIAL, null);
            }
        });
        // Cleared so that a recreated view shows no old image until setBitMap finishes loading.
        show_picture.setImageBitmap(null);
        conmitmataril = view.findViewById(R.id.conmitmataril);
        if (picLayout != null) {
            picLayout = null;
        }
        picLayout = view.findViewById(R.id.piclayout);
        picLayout.setVisibility(View.VISIBLE);
        pointGroup = (LinearLayout) view.findViewById(R.id.pointGroup);

        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");

        // A path given through setPicpath before the view exists is compressed and shown now.
        if (picpath != null) {
            setBitMap(picpath);
        }
        // For probeId "p7" the key is "p7_", the same key the stop command sets to "true".
        isover = LiteEdu.tableCache.readString(probeId + "_");
        actionID = LiteEdu.tableCache.readString("actionID");
        // The submit area is hidden when this probe is already marked finished, or when the
        // current action id is missing or belongs to a different probe. The back button at line 271 uses the
        // same test.
        if ((isover != null && isover.equals("true")) || actionID == null || !actionID.equals(probeId)) {
            conmitmataril.setVisibility(View.GONE);
            if (relativlayout != null) {
                relativlayout.setVisibility(View.GONE);
            }
        } else {
            conmitmataril.setVisibility(View.VISIBLE);
            if (relativlayout != null) {
                relativlayout.setVisibility(View.VISIBLE);
            }
        }
        startTime = sdfs.format(new Date());
        conmitmataril.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSubmitDialog();
            }
        });
        btn_takepic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActToEdit(null, MATERIAL, null);
            }
        });
        // On tablets the editor opens from open_edite. The camera button and relativlayout are
        // hidden there whatever the submit state is, which overrides the visibility set above.
        if (CommonTool.isTablet(getActivity())) {
            open_edite = (ImageView) view.findViewById(R.id.open_edite);
            open_edite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActToEdit(null, MATERIAL, null);
                }
            });
            btn_takepic.setVisibility(View.GONE);
            relativlayout.setVisibility(View.GONE);
        } else {
            btn_takepic.setVisibility(View.VISIBLE);
        }
        LinearLayout comeback = (LinearLayout) view.findViewById(R.id.comeback);

        comeback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A finished or inactive task goes straight back; otherwise the student must
                // confirm leaving unsubmitted work.
                if ((isover != null && isover.equals("true")) || actionID == null || !actionID.equals(probeId)) {
                    combaceAction();// 返回
                } else {
                    showComeBackDialog();
                }
            }
        });
        // Both lists are reset here. Each page built below is appended to viewLists.
        viewLists.clear();
        pageStateCallbacks.clear();
        // Each entry adds exactly one page, so the loop index i is also the entry's pager
        // position, which is what pageIndex relies on. Entries missing ptype or pfiletype become a
        // web page for purl.
        if (probeList != null) {
            HashMap map = null;
            for (int i = 0; i < probeList.size(); i++) {
                map = (HashMap<String, Object>) probeList.get(i);
                Integer ptype = (Integer) map.get("ptype");
                String pfileType = (String) map.get("pfiletype");
                if (ptype == null || pfileType == null) {
                    MaterialWebview materialWebview = new MaterialWebview(getActivity());
                    String url = (String) map.get("purl");
                    materialWebview.showMaterialview(url);
                    viewLists.add(materialWebview);
                    continue;
                }
                // pfileurl falls back to purl when it is null or empty, and is made final so the
                // listeners below can capture it.
                String _url = (String) map.get("pfileurl");
                if ((_url == null)||(_url.length() == 0))
                    _url = (String) map.get("purl");
                final String pfileurl = _url;

                // Black, centred wrapper used for video pages and for images on tablets.
                RelativeLayout layout = new RelativeLayout(getActivity());
                layout.setBackgroundColor(0xFF000000);
                layout.setGravity(Gravity.CENTER);
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                switch (ptype) {
                    case 5:// 视频
                        // ".swf" videos are shown in a web view with full-screen support instead
                        // of the video player.
                        if (pfileType.equals(".swf")) {
                            MaterialWebview materialWebview = new MaterialWebview(getActivity());
                            String url = (String) map.get("purl");
                            materialWebview.showMaterialview(url);
                            materialWebview.OnClickFullScreen(url);
                            viewLists.add(materialWebview);
                        } else {
                            LibVideoView mLibVideoView = new LibVideoView(getActivity());
                            mLibVideoView.setClickSeekBar(false);
                            mLibVideoView.setVideoURI(Uri.parse(pfileurl), false);
                            mLibVideoView.setVideoClassActivty(TcVidoviewActivity.class);
                            // On tablets the player is made square, with its side equal to the
                            // smaller dimension; a size of 490 by 750 would give 490 by 490.
                            AutoSize _size = makeSize(490, 750);
                            if (CommonTool.isTablet(getActivity())) {
                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Math.min(_size.width, _size.height), Math.min(_size.width, _size.height));
                                mLibVideoView.setLayoutParams(lp);
                                Log.v("main", "pad " + _size.width + " " + _size.height);
                            }
                            // The page position and URI are stored on the view so that
                            // updateVideoView can stop the video or load it again later.
                            mLibVideoView.putValue("pageIndex", String.valueOf(i));
                            mLibVideoView.putValue("uri", pfileurl);
                            layout.addView(mLibVideoView);
                            pageStateCallbacks.add(mLibVideoView);
                            viewLists.add(layout);
                        }

                        break;
                    case 6:// 图片
                       Log.i("test", "资料地址：" + pfileurl);
                        // GIF images go to a web view; other images are decoded into a plain
                        // ImageView.
                        if (pfileType.equals(".gif")) {
                            MaterialWebview materialWebview = new MaterialWebview(getActivity());
                            String url = (String) map.get("purl");
                            materialWebview.showMaterialview(url);
                            materialWebview.OnClickFullScreen(url);
                            viewLists.add(materialWebview);
                        } else {
                            final ImageView imageView = new ImageView(getActivity());
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            // Loads without a target view. On completion the bitmap becomes the
                            // background, and the foreground bitmap is cleared first. On failure
                            // nothing is set and the page stays blank.
                            imageLoader.loadImage(UriForamt.formatUriHttp(pfileurl), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    imageView.setImageBitmap(null);
                                    BitmapDrawable mapDrawable = new BitmapDrawable(loadedImage);
                                    imageView.setBackgroundDrawable(mapDrawable);
                                }
                            });
                            // Tapping opens the preview activity with this single URL at index 0
                            // and type 2.
                            imageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> list = new ArrayList<String>();
                                    list.add(pfileurl);
                                    openImageActivity(list, 0, 2);
                                }
                            });
                            // On tablets the image sits inside the black centred wrapper; on
                            // phones the bare ImageView is the page.
                            if (CommonTool.isTablet(getActivity())) {
                                layout.addView(imageView);
                                viewLists.add(layout);
                            } else {
                                viewLists.add(imageView);
                            }
                        }

                        break;
                    default:
                        MaterialWebview materialWebview = new MaterialWebview(getActivity());
                        String url = (String) map.get("purl");
                        materialWebview.showMaterialview(url);
                        viewLists.add(materialWebview);
                        break;
                }

            }
        }

        // Pages are fixed once the adapter is built; later changes to viewLists are not reported
        // to the pager.
        ViewPagerAdapter viewpagerAdapter = new ViewPagerAdapter(viewLists);
        viewPager.setAdapter(viewpagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Needs imageViews to have as many entries as viewLists, which initCirclePoint
                // ensures. The selected dot is focused and every other dot is unfocused.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position].setBackgroundResource(R.drawable.point_focused);
                    if (position != i) {
                        imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
                    }
                }
                updateVideoView(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Dots are built after the pages so that their count matches viewLists.
        initCirclePoint();

        // Applies the video rules to the page shown first, so videos on other pages are stopped
        // from the start.
        updateVideoView(viewPager.getCurrentItem());
        return view;
    }

    /***
     * @param img        -图片地址数组
     * @param index      -打开图片位置
     * @param scaleType- 打开图片类型 网络 sd卡。。。。
     * @desc 打开图片预览activity
     * @fun openImageActivity
     * @return void
     */
    @SuppressLint("NewApi")
    public void openImageActivity(List<String> img, int index, int scaleType) {
        // The list is copied into a new ArrayList because the Intent extra needs an ArrayList.
        // IMAGE_URI_TYPE carries the given type, and IMAGE_SHOW_SELECT carries the starting index.
        Intent intent = new Intent(getActivity(), LibImagePreviewActivity.class);
        intent.putExtra("IMAGE_URI_TYPE", scaleType);
        intent.putExtra("IMAGE_SHOW_SELECT", index);
        intent.putStringArrayListExtra("IMAGE_URI_LIST", new ArrayList<String>(img));
        intent.putExtra("IMAGE_SHOW_URI", false);
        startActivity(intent);
    }

    /**
     * Works in two passes. First, each video whose pageIndex is missing or different from position
     * is stopped. Then the video on the selected page gets its URI set again. For position 2, a
     * video tagged "0" stops and one tagged "2" loads again.
     */
    private void updateVideoView(int position) {
        if (pageStateCallbacks != null) {
            for (int i = 0; i < pageStateCallbacks.size(); i++) {
                LibVideoView _video = pageStateCallbacks.get(i);
                String _pageIndex = _video.getValue("pageIndex");
                if (_pageIndex == null || !String.valueOf(position).equals(_pageIndex)) {
                    _video.stopPlayback();
                }
            }

            // The video on the selected page gets its URI set again, but only when a non-empty "uri" was
            // stored with putValue.
            for (int i = 0; i < pageStateCallbacks.size(); i++) {
                LibVideoView _video = pageStateCallbacks.get(i);
                if (_video != null && String.valueOf(position).equals(_video.getValue("pageIndex"))) {
                    String _videoURI = _video.getValue("uri");
                    if (StringCompat.isNotNull(_videoURI)) {
                        _video.setVideoURI(Uri.parse(_videoURI), false);
                    }
                }
            }
        }
    }

    /**
     *@param fragment-父布局
     *@param data      -数据包
     *@desc 接受父布局数据包
     *@fun void
     */
    public void getprocessData(StudentViewPageFragment fragment, NetWorkDataBean data) {
        // Nothing changes when the data or its params are null, so earlier values stay. For
        // probeId "p7", filepath becomes PATH_SELFPROBE + "p7.tbk".
        if (data != null && data.getParams() != null) {
            probeList = (ArrayList) data.getParams().get("pprobe");
            probeId = (String) data.getParams().get("pprobeid");
            probeName = (String) data.getParams().get("pprobename");// 学材
            filepath = TraceBookInfo.PATH_SELFPROBE + probeId + ".tbk";
            this.fragment = fragment;
        }
    }

    /**
     *@param picpath -二值化图路径
     *@desc
     *@fun void
     */
    @SuppressLint("NewApi")
    public void setPicpath(String picpath) {
        // Shown only if it is set before onCreateView runs, because the view reads picpath only at
        // creation.
        this.picpath = picpath;
    }

    /**
     *@param type     -类型
     *@param filepath —tbk文件路径
     *@desc 提交学材
     *@fun void
     */
    @SuppressLint("NewApi")
    public void submitPic(int type, String filepath) {
        // filepath must not be null. When the file is missing, the material record gets a null
        // image, a toast is shown and the view returns without any upload. The result of a real
        // upload arrives in mHandlerPic.
        this.filetype = type;
        File file = new File(filepath);
        if (!file.exists()) {
            SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
            endTime = sdfs.format(new Date());
            StudentEventDataManager.getstudentEventManager().updataStudentMaterial(getActivity(), probeId, endTime, null);
            ToastUtils.showToast(getActivity(), getString(R.string.tc_no_information_to_submit));
            fragment.backMainActivity();

        } else {
            // A dialog that is already showing is reused with the new message; otherwise any old
            // one is dismissed and a new dialog that cannot be cancelled is shown.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.setMessage(getString(R.string.upload_tbk));
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                alertDialog = new ConnectProgressDialog(getActivity(), getString(R.string.upload_tbk), null);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
            new NetWorkProcessHttpUpload(getActivity()).uploadFile(mHandlerPic, filepath);
        }
    }

    /**
     *@param type
     *@param filepath
     *@desc 上传学材文件，不检查文件是否存在
     *@fun void
     */
    public void submitedite(int type, String filepath) {
        // Same upload flow as submitPic without the existence check, used by the automatic paths
        // that already hold a file path.
        this.filetype = type;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setMessage(getString(R.string.upload_tbk));
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            alertDialog = new ConnectProgressDialog(getActivity(), getString(R.string.upload_tbk), null);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        new NetWorkProcessHttpUpload(getActivity()).uploadFile(mHandlerPic, filepath);
    }

    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        switch (dataBean.getPid()) {
            case YJSCommandType.CMD_TYPE_STUDENT_SELFPROBE:
                // A return value of 1 means success: the dialog closes and the student is sent
                // back. Any other value only shows a failure toast.
                if (dataBean.getRet() == 1) {
                    isSubmiting = true;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    ToastUtils.showLongToast(getActivity(), getString(R.string.submit_success));
                    fragment.backMainActivity();

                } else
                    ToastUtils.showLongToast(getActivity(), getString(R.string.submit_failed));
                break;
            // The task is marked finished in the cache whether or not the student has submitted.
            // When a submit has already happened, the rest is skipped.
            case YJSCommandType.CMD_TYPE_STUDENT_MT_SELFPROBE_STOP:
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                LiteEdu.tableCache.saveString(probeId + "_", "true");
                if (!isSubmiting) {
                    ispassive = true;
                    // acNotipad is "true" while the editor launched by startActToEdit is open
                    // without having returned a file. In that case the editor is told to save and
                    // exit, its activity is closed, and release runs on a later pass of the
                    // message loop. The editor's result then reaches onActivityResult with
                    // ispassive set.
                    String isopen = Lite.tableCache.readString("acNotipad");
                    if (isopen != null && isopen.equals("true") && clipBoardManager != null) {// 保存原画
                        clipBoardManager.SaveAndExit();
                        Lite.tableCache.saveString("acNotipad", "false");
                        TcAction.sendKilltopactivity(getActivity());
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                onRelease();
                                Lite.media.release();
                            }
                        });
                    } else if (thumbnailpic != null && filepath != null) {//批量导入原画
                        submitedite(2, filepath);
                    } else {// 上课，用户使用记事本没有画布
                        // Nothing was drawn: the record is closed with a null image and the
                        // student is sent back.
                        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                        endTime = sdfs.format(new Date());
                        StudentEventDataManager.getstudentEventManager().updataStudentMaterial(getActivity(), probeId, endTime, null);
                        ToastUtils.showToast(getActivity(), getString(R.string.tc_no_information_to_submit));
                        fragment.backMainActivity();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public String getSendLoadingMsg(int cmdType) {
        return null;
    }

    @Override
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {
        String studentId;
        switch (cmdType) {
            case YJSCommandType.CMD_TYPE_STUDENT_SELFPROBE:
                // systemStartTime must have been set in onCreateView. For example, a start of
                // 1,000,000 ms and an end of 1,095,000 ms send a rusetime of 95000.
                systemEndTime = System.currentTimeMillis();
                studentId = getCacheString("studentId");
                sendHashMap.put("rstudentid", studentId);
                sendHashMap.put("rusetime", systemEndTime - systemStartTime);
                sendHashMap.put("rfiletype", "jpg");
                sendHashMap.put("rtaskid", probeId);
                // Holds the path delivered to mHandlerPic just before the command was sent.
                sendHashMap.put("rfilepath", fileServicePath);
                break;
            default:
                break;
        }
    }

    /***
     *@param requestCode
     *@param resultCode
     *@param data
     *@desc 界面推送进来就启动activity并进入编辑界面，编辑完之后拿到缩略图，进行批量提交，因为这部分用户没有点击提交按钮，二值化图是在笔记本界面自动保存的。
     *@fun void
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the photo written to filepath is previewed only when that file exists.
        if ((requestCode == 3) && (resultCode == Activity.RESULT_OK)) {
            if (filepath != null) {
                File _file = new File(filepath);
                if (_file.exists()) {
                    Log.v(TAG, "onActivityResult--> File: " + filepath);
                    setBitMap(filepath);
                }
            }
        } else if (requestCode == MATERIAL) {
            // Handled for any result code, including a cancel. The camera button comes back and
            // relativlayout is hidden.
            btn_takepic.setVisibility(View.VISIBLE);
            if (relativlayout != null) {
                relativlayout.setVisibility(View.GONE);
            }
            if (data != null) {
                // filepath and thumbnailpic are replaced only when the editor returns an Intent
                // with a result file. Without one, the previous values stay.
                String _resultFile = data.getStringExtra(AppConstant.IntentProbe_Result_File_Key);
                if (_resultFile != null) {
                    filepath = _resultFile;
                    Lite.tableCache.saveString("acNotipad", "false");
                    thumbnailpic = filepath + ".png";
                    setBitMap(thumbnailpic);
                }
            }
            // When a stop command is waiting, the work is uploaded at once if the file exists;
            // otherwise the task closes with no image. filepath must not be null here.
            if (ispassive) {
                // 批量导入原画
                File file = new File(filepath);
                if (file.exists()) {
                    submitedite(2, filepath);
                } else {// 上课，用户使用记事本没有画布
                    SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                    endTime = sdfs.format(new Date());
                    StudentEventDataManager.getstudentEventManager().updataStudentMaterial(getActivity(), probeId, endTime, null);
                    ToastUtils.showToast(getActivity(), getString(R.string.tc_no_information_to_submit));
                    fragment.backMainActivity();
                }
            }
        }
    }

    private DisplayImageOptions getWholeOptions() {
        // Respects EXIF orientation, shows pictures_no on failure, and decodes at two bytes per
        // pixel (RGB_565) with power-of-two subsampling to save memory.
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder().considerExifParams(true).showImageOnFail(R.drawable.pictures_no)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        return mOptions;
    }

    /**
     *@desc 当fragment销毁时，及时回收图片
     *@fun void
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // show_picture is also set to null, so a thumbnail load that finishes after destruction no
        // longer touches the view or picpath.
        if (mPicBitmap != null) {
            try {
                if (!mPicBitmap.isRecycled()) {
                    if (show_picture != null) {
                        show_picture.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    mPicBitmap.recycle();
                    mPicBitmap = null;
                    show_picture = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /***
     *@desc 压缩图片
     *@fun setBitMap
     *@param filepath -文件路径
     *@return void
     */
    @SuppressLint("NewApi")
    public void setBitMap(String filepath) {
        // The old bitmap is detached from the view before it is recycled, so the view never draws
        // a recycled bitmap.
        if (mPicBitmap != null) {
            try {
                if (!mPicBitmap.isRecycled()) {
                    if (show_picture != null) {
                        show_picture.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    mPicBitmap.recycle();
                    mPicBitmap = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (filepath != null) {
            // Every dot in the path is replaced, e.g. "/x/p7.tbk.png" becomes
            // "/x/p7_thumb.tbk_thumb.png".
            String newFilePath = filepath.replace(".", "_thumb.");
            boolean isOk = false;
            try {
                // The image is rotated by its EXIF degree and saved as a JPEG. Out-of-memory or
                // null errors leave isOk false, so no preview is loaded.
                int degree = ImageUtils.readPictureDegree(filepath);
                isOk = ImageCompress.saveAndCompressionImage(Bitmap.CompressFormat.JPEG, filepath, newFilePath, degree);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (isOk) {


                // Decodes down to about 240 by 320.
                ImageSize _size = new ImageSize(240, 320);
                imageLoader.loadImage(UriForamt.foramtUriFile(newFilePath), _size, getWholeOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        if (show_picture != null) {
                            show_picture.setImageBitmap(loadedImage);
                            // picpath now points at a copy saved at quality 70, named by probeId
                            // under EditImageUrl. mPicBitmap takes the loaded bitmap so it can be
                            // recycled later.
                            picpath = ImageUtils.saveBitmapReturnFile(AppConstant.EditImageUrl, loadedImage, probeId, 70);
                            mPicBitmap = loadedImage;
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                if (getView() != null && getView().getRootView() != null) {
                    // The view is redrawn now and again after 1000 ms, because the image arrives
                    // asynchronously.
                    getView().getRootView().postInvalidate();
                    getView().getRootView().postInvalidateDelayed(1000);
                }
            }
        }
    }

    protected void systemCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes its full-size photo to this path, and the result comes back with
        // request code 3.
        filepath = ImageUtils.toSaveBitmapReturnUrl(AppConstant.EditImageUrl, probeId);// 获取图片拍
        Uri uri = Uri.fromFile(new File(filepath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 3);
    }

    public void showMaterialview(String url) {
        // Enables JavaScript, file access, zoom and plugins on the webview field, then loads url.
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.setWebViewClient(new webViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webSettings.setSupportZoom(true);
        webview.loadUrl(url);
    }

    private class webViewClient extends WebViewClient {

        @Override
        // 重写此方法后，当超链接被点击后会重新打开一个webview的页面都会return，不会调用系统浏览器打开网页
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public void combaceAction() {
        // Each video is destroyed and removed from its parent before the media is released and the
        // view returns to the main screen.
        for (LibVideoView _callback : pageStateCallbacks) {
            _callback.onDestroy();
            _callback.setBackgroundColor(0);
            if (_callback.getParent() != null) {
                View _parent = (View) _callback.getParent();
                if (_parent instanceof ViewGroup) {
                    ViewGroup _group = (ViewGroup) _parent;
                    _group.removeView(_callback);
                }
            }
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (Lite.media != null) {
            Lite.media.release();
        }
        if (fragment != null) {
            fragment.backMainActivity();
        }
    }

    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * Assigns the outer viewLists field, so the adapter and the fragment share one list.
         */
        public ViewPagerAdapter(List<View> lists) {
            viewLists = lists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        public View getView(int index) {
            return viewLists == null ? null : viewLists.get(index);
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View iv = viewLists.get(position);
            ((ViewPager) container).addView(iv);
            return iv;
        }
    }

    /**
     * On confirm, submitPic only starts the upload. The end time, thumbnail and material record
     * are written right away, before the upload result arrives in mHandlerPic.
     */
    private void showSubmitDialog() {
        confirmDialog = new ConfirmDialogBox(getActivity(), getString(R.string.tc_confirm_submit));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {

            @Override
            public void onConfirmClick(boolean isConfirm) {
                // cancel() runs for either answer; the field is cleared only on the decline path.
                if (confirmDialog != null) {
                    confirmDialog.cancel();
                }
                if (isConfirm) {
                    ispassive = false;
                    submitPic(2, filepath);
                    SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                    endTime = sdfs.format(new Date());
                    if (thumbnailpic != null) {
                        String filepathThumb = thumbnailpic + "_thumb.png";
                        ImageUtils.saveImageThumbnail(thumbnailpic, 100, 100, filepathThumb);
                    }
                    StudentEventDataManager.getstudentEventManager().updataStudentMaterial(getActivity(), probeId, endTime, thumbnailpic);
                    Lite.media.release();
                } else {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                }
            }
        });
        confirmDialog.show();
    }

    public void showComeBackDialog() {
        // Asked only while the task is active and not finished; confirming runs the same exit as
        // the direct back path.
        confirmDialog = new ConfirmDialogBox(getActivity(), getString(R.string.whether_return));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {

            @Override
            public void onConfirmClick(boolean isConfirm) {
                if (confirmDialog != null) {
                    confirmDialog.cancel();
                }
                if (isConfirm) {
                    combaceAction();
                } else {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 将图片按ViewPager顺序排列
     */
    @SuppressLint("NewApi")
    private void initCirclePoint() {
        // Each dot is 9 by 9 pixels with a 2-pixel margin, and only the first starts as focused,
        // matching the pager's first page.
        imageViews = new ImageView[viewLists.size()];
        for (int i = 0; i < viewLists.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(9, 9);
            lp.setMargins(2, 2, 2, 2);
            imageView.setLayoutParams(lp);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.point_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
            }
            pointGroup.addView(imageViews[i]);
        }
    }

    /**
     *@desc 销毁视图
     *@fun void
     */
    @Override
    public void onRelease() {
        // Destroys every SurfaceViewVidio page and every LibVideoView, so no video keeps playing
        // after release.
        for (View view : viewLists) {
            if (view instanceof SurfaceViewVidio) {
                ((SurfaceViewVidio) view).onDestroy();
            }
        }
        if (pageStateCallbacks != null) {
            for (LibVideoView _video : pageStateCallbacks) {
                _video.onDestroy();
            }
        }
    }

    /***
     *@param dataBean -数据包
     *@param type     -类型
     *@param fileurl  -图片地址
     *@desc 启动笔记编辑activity
     *@fun void
     */
    protected void startActToEdit(NetWorkDataBean dataBean, int type, String fileurl) {
        // Starts the external editor through a fixed component name and waits for a MATERIAL
        // result. The .tbk path comes from actionID, e.g. actionID "p7" gives PATH_MATERIAL +
        // "p7.tbk". acNotipad is then set to "true", and the stop command checks that flag to
        // decide whether to save and exit the editor.
        ComponentName cn = new ComponentName("EldeZa.EldeZa", "eldeza.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(cn);
        String tbkUrl = com.calvetro.traceclass.application.TraceBookInfo.PATH_MATERIAL + actionID + ".tbk";
        intent.putExtra(AppConstant.IntentType_Key, AppConstant.IntentType_Material);// 要打开的主界面类型
        intent.putExtra(AppConstant.IntentResource_Argument_Thumb_Key, true);
        intent.putExtra(AppConstant.IntentType_key_Materal_Key, tbkUrl);
        startActivityForResult(intent, MATERIAL);
        Lite.tableCache.saveString("acNotipad", "true");
    }

}
