/*
 * Runs a student photo task: the take button or a tap on the image starts the system camera
 * writing to a task-named file, and the returned photo is shrunk if over 300 KB, decoded near
 * 480x640, shown and resaved as picturePath. Submitting, either after the confirm dialog or forced
 * by a stop command, uploads picturePath through NetWorkProcessHttpUpload, whose result reaches
 * mHandlerPic; a returned server path then sends the image-update command, whose parameters
 * setSendDataHashMap fills and whose reply processBaseNetWorkData handles. Each submit also writes
 * a local thumbnail and an event record holding the start and end times. initdata or
 * processNetWork must run first, since they supply the parent fragment, task id and event name.
 * Screen size, rotation, model and manufacturer sit in static fields set in onCreateView and steer
 * per-device rotation and upload choices.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welridex.core.call.OKCall;
import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.AppConstant;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.manager.StudentEventDataManager;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.network.NetWorkProcessHttpUpload;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.CameraManager;
import com.calvetro.traceclass.tool.ImageCompress;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.ConfirmDialogBox;
import com.calvetro.traceclass.view.ConnectProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TakingPicturesFragment extends BaseFragment{

		/**
		 * Submit button; it is made visible again when a new photo comes back from the camera, and
		 * hidden when an earlier photo is only being shown back.
		 */
		LinearLayout conmite_pic;
		private StudentViewPageFragment fragment;
		/**
		 * Task type, read as an Integer from the "ptype" parameter in processNetWork.
		 */
		private Integer types;
		/**
		 * Task id; it names the camera output and saved bitmap files and is sent with the
		 * image-update command and stored in the local event record.
		 */
		private String taskid;
		/**
		 * Read from the cache under "studentId" in onCreateView and sent as "rstudentid".
		 */
		protected String studentIdMine;
		/**
		 * Hands a path to updatePicImage, reposting to the main looper when called from another
		 * thread, because updatePicImage changes views.
		 */
		OKCall mPicCall = new OKCall<String>() {
        @Override
        public void ok(final String s) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
												updatePicImage(s);
                    }
                });
            } else {
								updatePicImage(s);
            }

        }

    };


    /**
     * 提交状态；
     */
    private boolean isSubMiting = false;
    /**
     * Path of the bitmap resaved after decoding; null until a photo has loaded, and the submit
     * button only shows a toast while it is null.
     */
    private String picturePath;

    /**
     * Device model, manufacturer and display rotation are shared statically and compared in
     * display, upload and stop handling; they are only set in onCreateView, so code reading them
     * needs that to have run.
     */
    public static String padModle;
    public static String padMANUFACTURER;
    public static int scrrenDegree;
    /**
     * Start as display metrics in onCreateView and are overwritten with the surface size in
     * surfaceChanged.
     */
    public static int ScrrenWidth;
    public static int ScrrenHeight;
    ImageLoader imageLoader;
    private File picture;
    private ImageView imgView;
    /**
     * Request code matched in onActivityResult.
     */
    int FEADBACKPHOTO = 1;
    /**
     * Output path handed to the camera app in systemCamera and read back in onActivityResult.
     */
    String filepath;
    int filetype;

    /**
     * Binds the camera driver to the preview surface: it opens and starts the preview when the
     * surface appears and rebinds it when the surface changes.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // A failure to open is only logged, leaving the preview unstarted.
                CameraManager.get().openDriver(holder, getActivity());
                CameraManager.get().startPreview();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return;
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // The surface size replaces the display metrics stored in onCreateView.
            ScrrenWidth = width;
            ScrrenHeight = height;
            try {
                CameraManager.get().updatePreviewDisplay(holder);
                CameraManager.get().startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 提交进度条对象；
     */
    protected ConnectProgressDialog alertDialog;

    /**
     * 上传后服务器返回的文件路径；
     */
    protected String fileServicePath;

    /**
     * 显示拍照查看界面；
     */
    public SurfaceView surfaceView;

    public SurfaceHolder surfaceHolder;

    /**
     * 拍照按钮；
     */
    public Button take_pic;
    public Button rotate_pic;

    /**
     * 提交任务后需要用到的开始时间；
     */
    protected String startTime;
    /**
     * 提交任务后需要用到的结束时间；
     */
    protected String endTime;

    private FragmentActivity fragmentActivity;
    /**
     * 提交任务后需要用到的事件名称；
     */
    protected String eventName;
    /**
     * 确认对话框；
     */
    public ConfirmDialogBox confirmDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is a process-wide singleton, so it is configured once with defaults; the step
        // is skipped when no activity is attached yet.
        this.imageLoader = ImageLoader.getInstance();
        if(!this.imageLoader.isInited()){
            if(getActivity()!=null) {
                this.imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        }
    }

    /**
     * Path of an earlier photo to show back, set by initdata; it must be set before onCreateView
     * for showimg to display it.
     */
    String agfilepath=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 设置布局填充器;
        View view;
        // Tablets get a separate layout; both layouts must hold the view ids looked up below.
        if (CommonTool.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.view_takepic_pad, null);
        } else {
            view = inflater.inflate(R.layout.view_takepic, null);
        }
        surfaceView = (SurfaceView) view.findViewById(R.id.camera_preview);
        surfaceView.setFocusable(true);
        surfaceView.setVisibility(View.GONE);
        // Tapping the preview asks the static camera for autofocus; returning false leaves the
        // touch unconsumed.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraManager.camera.autoFocus(new Camera.AutoFocusCallback() {
                    public void onAutoFocus(boolean success, Camera camera) {

                    }
                });
                return false;
            }
        });
        fragmentActivity = getActivity();
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        // Screen size, rotation, model and manufacturer are gathered before CameraManager.init
        // because it takes all of them.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        ScrrenWidth = dm.widthPixels; //屏幕宽
        ScrrenHeight = dm.heightPixels; //屏幕高
        scrrenDegree = getDisplayRotation(getActivity());

        padModle = getDeviceName();
        padMANUFACTURER = getpadmanufacturer();
        CameraManager.init(getActivity(), ScrrenWidth, ScrrenHeight,
                scrrenDegree,padModle);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        take_pic = (Button) view.findViewById(R.id.take_pic);
        rotate_pic = (Button) view.findViewById(R.id.rotate_pic);
        conmite_pic = (LinearLayout) view.findViewById(R.id.conmite_pic);
        // Visible by default; showimg hides it again when an earlier photo path was supplied.
        conmite_pic.setVisibility(View.VISIBLE);
        studentIdMine = getCacheString("studentId");
        imgView = (ImageView) view.findViewById(R.id.imgView);
        imgView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								systemCamera();
						}
				});
        // Runs after imgView and conmite_pic are found, since showimg uses both.
        showimg(agfilepath);
        // Task start time, hours and minutes only, taken at view creation and later saved with the
        // event record.
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        startTime = sdfs.format(new Date());
        LinearLayout backBtn = (LinearLayout) view.findViewById(R.id.comeBack1);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While the submit button shows, leaving needs confirmation; otherwise the camera
                // is closed and the parent returns at once. fragment must already be set by
                // initdata or processNetWork.
                if (conmite_pic.isShown()) {
                    showComeBackDialog();
                } else {

                    if (CameraManager.get() != null) {
                        CameraManager.get().closeDriver();
                    }
                    fragment.backMainActivity();
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                }
            }
        });

        rotate_pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press shows mPicBitmap turned 180 degrees; mPicBitmap itself is not
                // replaced, so presses do not add up, and the file at picturePath is not rewritten
                // here.
                if (mPicBitmap != null) {
                    imgView.setImageBitmap(rotateBitmapByDegree(mPicBitmap,180));
                }
            }
        });

        take_pic.setOnClickListener(new View.OnClickListener() {
						public static final int MIN_CLICK_DELAY_TIME = 1000;
						private long lastClickTime = 0;

						@Override
						public void onClick(View v) {
								systemCamera();
						}
				});

        conmite_pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no loaded photo only a toast is shown and no dialog opens.
                if(picturePath ==null){
                    ToastUtils.getInstance(getActivity());
                    ToastUtils.showToast(fragmentActivity, fragmentActivity.getString(R.string.tc_picture_empty));
                }else{
                    showConfirmSubmitDialog();
                }

            }
        });
        return view;
    }

    /**
     * Sends the capture intent with EXTRA_OUTPUT, so the camera app writes the full image to
     * filepath and the result Intent is not read.
     */
    protected void systemCamera() {

        Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
        // The path is built from the edit-image folder and the task id and kept in filepath for
        // onActivityResult.
        filepath = ImageUtils.toSaveBitmapReturnUrl(AppConstant.EditImageUrl, taskid);
        Uri uri = Uri.fromFile(new File(filepath));
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent1, FEADBACKPHOTO);
    }
    @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled captures and other request codes are ignored; a missing output file also
        // leaves the screen unchanged.
        if (requestCode == FEADBACKPHOTO && resultCode == Activity.RESULT_OK) {
            if (filepath != null) {
                conmite_pic.setVisibility(View.VISIBLE);
                File _file = new File(filepath);
                if (_file.exists()) {
                    Log.v("MaterialFragment", "onActivityResult--> File: " + filepath);
                    updatePicImage(filepath);
                }
            }
        }
    }

    /**
     * Decode options: EXIF orientation is applied, RGB_565 uses two bytes per pixel instead of
     * four, scaling uses an integer sample size, and a failed load shows the placeholder drawable.
     */
    private DisplayImageOptions getWholeOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .showImageOnFail(R.drawable.pictures_no)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        return options;
    }
    private Bitmap mPicBitmap = null;

    /**
     * Turns a captured file into the displayed, submittable photo: shrink large files, decode
     * toward 480x640, show it, and resave the bitmap as picturePath. Its callers run it on the
     * main thread, onActivityResult directly and mPicCall by reposting, because the listener
     * touches views.
     */
    void updatePicImage(String filepath) {

        int screen = 300;
        try {
            // 大于300KB时压缩成缩略图
            if (getFileOrFilesSize(filepath, SIZETYPE_KB) > screen) {
                // String.replace changes each dot, so "/p/a.jpg" becomes "/p/a_thumb.jpg".
                String newFilePath = filepath.replace(".", "_thumb.");
                try {
                    int degree = ImageUtils.readPictureDegree(filepath);
                    // Only a successful compression switches to the new file; a false result, an
                    // out-of-memory error or a null pointer keeps the original path.
                    if (ImageCompress.CompressionImage(Bitmap.CompressFormat.JPEG, filepath, newFilePath, degree)) {
                        filepath = newFilePath;
                    }

                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        // Target size passed with the options so the loader subsamples the decode instead of
        // loading the full image.
        ImageSize _size = new ImageSize(480,640);
        // Final copy so the listener can fall back to it when resaving fails.
        final String finalFilepath = filepath;
        imageLoader.loadImage(UriForamt.foramtUriFile(filepath), _size, getWholeOptions(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        // On failure the placeholder is shown and the take button re-enabled, but
                        // picturePath and mPicBitmap keep their previous values.
                        if (surfaceView != null) {
                            surfaceView.setVisibility(View.GONE);
                        }
                        if (imgView != null) {
                            imgView.setVisibility(View.VISIBLE);
                            imgView.setImageResource(R.drawable.pictures_no);
                            take_pic.setBackgroundResource(R.drawable.btn_take_pic_close);

                            take_pic.setEnabled(true);
														take_pic.setTag(1);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (surfaceView != null) {
                            surfaceView.setVisibility(View.GONE);
                        }

                        if (imgView != null) {
                            imgView.setVisibility(View.VISIBLE);
                            // Phones show the bitmap as is; TP-A33 tablets from VIDO show it
                            // turned 180 degrees only at display rotation 0 and otherwise leave
                            // imgView unchanged; other tablets show it as is.
                            if (!CommonTool.isTablet(getActivity())) {
                                imgView.setImageBitmap(loadedImage);
                            } else if (padModle.equals("TP-A33") && padMANUFACTURER.equals("VIDO")) {
                                if (scrrenDegree == 0) {
                                    imgView.setImageBitmap(rotateBitmapByDegree(loadedImage,180));
                                }

                            } else {
                                imgView.setImageBitmap(loadedImage);
                            }
                            try {
                                // The loaded bitmap, not the rotated display copy, is saved under
                                // the task id and its path becomes the one submitted; if saving
                                // throws, the decoded source path, possibly the _thumb copy, is
                                // used instead.
                                picturePath = ImageUtils.saveBitmapReturnFile(AppConstant.EditImageUrl,
                                        loadedImage,
                                        taskid, 80);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                picturePath = finalFilepath;
                            }
                        }

                        // Kept for the rotate button.
                        mPicBitmap = loadedImage;
                        if (take_pic != null) {
                            take_pic.setBackgroundResource(R.drawable.btn_take_pic_close);
                            take_pic.setEnabled(true);
                            take_pic.setTag(1);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

    }

    private static final int saveid = 1;

    /**
     * 得到设备型号
     *
     * @return
     */
    public static String getDeviceName() {
        // Returns Build.MODEL, compared against "TP-A33" for device-specific handling.
        Build build = new Build();
        return Build.MODEL;
    }

    /**
     * 得到厂商
     *
     * @return
     */
    public static String getpadmanufacturer() {
        // Returns Build.MANUFACTURER, compared against "VIDO".
        Build build = new Build();
        return Build.MANUFACTURER;
    }

    /**
     * 获得屏幕的旋转角度
     */
    public int getDisplayRotation(Activity activity) {
        // Maps Surface rotation constants to degrees, e.g. ROTATION_270 gives 270; a null activity
        // or an unmatched value gives 0.
        int i = 0;
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            switch (display.getRotation()) {
                case Surface.ROTATION_0:
                    i = 0;
                    break;

                case Surface.ROTATION_90:
                    i = 90;
                    break;

                case Surface.ROTATION_180:
                    i = 180;
                    break;

                case Surface.ROTATION_270:
                    i = 270;
                    break;
            }
        }

        return i;
    }

    public Bitmap rotateBitmapByDegree(Bitmap bm, int degree)
    {
        // Returns a new filtered bitmap rotated by the matrix, e.g. 180 degrees keeps width and
        // height; on out-of-memory the error is logged and null is returned.
        Bitmap returnBm = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try
        {
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        return returnBm;
    }


    /**
     * 显示回显图片；
     *
     * @param filepath2
     */
    public void showimg(String filepath2) {
        // A null path does nothing, so a fresh task shows the empty capture screen; a given path
        // is loaded through Picasso and the submit button is hidden.
        if (filepath2 != null) {
            imgView.setVisibility(View.VISIBLE);
            conmite_pic.setVisibility(View.GONE);

            Picasso.with(getActivity()).load(new File(filepath2)).into(imgView);

        }
    }

    /**
     * 赋值需要用到的数据；
     *
     * @param photoid
     * @param photoname
     */
    public void initdata(StudentViewPageFragment fragment, String photoid, String photoname, String filepath) {
        // Must run before onCreateView so agfilepath is shown; photoid becomes the task id used
        // for file names and requests.
        this.fragment = fragment;
        this.eventName = photoname;
        this.taskid = photoid;
        this.agfilepath = filepath;

    }

    /**
     * 到不同的页面所需要做的UI操作；
     *
     * @param dataBean
     */
    public void processNetWork(StudentViewPageFragment fragment, NetWorkDataBean dataBean,
                               String eventName) {
        // Expects "ptype" as an Integer and "ptaskid" as a String; other types throw
        // ClassCastException.
        HashMap<String, Object> map = dataBean.getParams();
        types = (Integer) map.get("ptype");
        taskid = (String) map.get("ptaskid");

        this.fragment = fragment;
        this.eventName = eventName;

        // The camera opens here only once the view exists; an IOException becomes unchecked and
        // propagates to the caller.
        if (surfaceHolder != null) {
            try {
                CameraManager.get().openDriver(surfaceHolder, getActivity());
                CameraManager.get().startPreview();
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
        }

    }

    /**
     * 提交图片；
     *
     * @param taskType
     * @param filepath
     */
    public void submitPic(int taskType, String filepath) {
        filetype = taskType;
        // A missing file stops with a toast before any dialog or upload; a null path skips this
        // check and is passed on to the upload.
        if (filepath != null) {
            File file = new File(filepath);
            if (!file.exists()) {
                ToastUtils.getInstance(getActivity());
                ToastUtils.showToast(getActivity(),
                        getString(R.string.view_probe_ok));
                return;
            }
        }
        // One progress dialog at a time: a showing one just gets the upload message, otherwise any
        // old one is dismissed and a new non-cancelable one is shown.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setMessage(getString(R.string.upload_tbk));
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            alertDialog = new ConnectProgressDialog(getActivity(),
                    getString(R.string.upload_tbk), null);
            alertDialog.setCancelable(false);
            alertDialog.show();

        }
        // The three-argument upload with true is used at display rotation 270 or on the TP-A33
        // from VIDO; all other devices use the two-argument form. Results come back through
        // mHandlerPic.
        if (scrrenDegree == 270) {
            new NetWorkProcessHttpUpload(getActivity()).uploadFile(mHandlerPic, filepath, true);
        } else if (padModle.equals("TP-A33")
                && padMANUFACTURER.equals("VIDO")) {
            new NetWorkProcessHttpUpload(getActivity()).uploadFile(mHandlerPic, filepath, true);
        } else {
            new NetWorkProcessHttpUpload(getActivity()).uploadFile(mHandlerPic, filepath);
        }

    }

    /**
     * 处理上传结果；
     */
    Handler mHandlerPic = new Handler() {
        // Built with no Looper argument, so messages arrive on the looper of the thread that
        // constructed the fragment. The progress dialog stays open after code 256 until the
        // image-update reply reaches processBaseNetWorkData.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    //上传的路径
                    fileServicePath = (String) msg.obj;
                    // A null or empty server path ends the attempt with a toast; otherwise the
                    // image-update command is sent, with fileServicePath already set for
                    // setSendDataHashMap.
                    if (fileServicePath == null || fileServicePath.length() <= 0) {
                        if (alertDialog != null) alertDialog.dismiss();
                        ToastUtils.getInstance(getActivity());
                        ToastUtils.showToast(fragmentActivity,
                                fragmentActivity.getString(R.string.view_probe_ok));
                    } else {
                        onSendCMDListener.onSendCMD(YJSCommandType.YJSCommandType_UPTATA_IMAG, null);
                    }
                    break;
                // These two codes close the dialog and clear isSubMiting, so a later stop command
                // can still submit; any other code only closes the dialog.
                case 265:
                case 276:
                    if (alertDialog != null) alertDialog.dismiss();
                    isSubMiting = false;
                    break;
                default:
                    if (alertDialog != null) alertDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void processBaseNetWorkData(NetWorkDataBean rec,
                                       byte[] exts) {
        // Replies are dispatched by command id; only the image-update and stop commands are
        // handled.
        switch (rec.getPid()) {
            case YJSCommandType.YJSCommandType_UPTATA_IMAG:
                // ret 1 is success: isSubMiting becomes true, which stops the stop command from
                // submitting again, and the parent returns. Any other ret shows the failure toast
                // and leaves the photo for another try.
                if (rec.getRet() == 1) {
                    isSubMiting = true;
                    if (alertDialog != null)
                        alertDialog.dismiss();
                    ToastUtils.showLongToast(getActivity(),
                            getString(R.string.submit_success));
                    fragment.backMainActivity();
                } else {
                    ToastUtils.showLongToast(getActivity(),
                            getString(R.string.submit_failed));
                    if (alertDialog != null)
                        alertDialog.dismiss();
                    isSubMiting = false;
                }
                break;
            case YJSCommandType.CMD_TYPE_STUDENT_MT_IMMEDIATE_TEST_STOP:
                // The stop command closes any open confirm dialog first, then acts only if no
                // submission has succeeded.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }

                if (isSubMiting == false) {
                    // With a photo, the same steps as a confirmed submit run: upload, end time,
                    // thumbnail, the TP-A33/VIDO rotation of both files, and the event record.
                    if (picturePath != null
                            && picturePath.length() != 0) {

                        submitPic(6, picturePath);
                        // 记录结束时间；
                        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                        endTime = sdfs.format(new Date());

                        String thumbnailPath = picturePath + "_";
                        ImageUtils.saveImageThumbnail(picturePath, 100, 100,
                                thumbnailPath);

                        if (padModle.equals("TP-A33")
                                && padMANUFACTURER.equals("VIDO")) {
                            // Both files are decoded, turned 180 degrees and written back over
                            // themselves; a null result leaves that file as it was.
                            Bitmap picture = BitmapFactory.decodeFile(thumbnailPath);
                            Bitmap _picture = BitmapFactory.decodeFile(picturePath);
                            Bitmap _bitmap = ImageUtils.rotaingImageView(180, _picture);
                            Bitmap bitmap = ImageUtils.rotaingImageView(180, picture);
                            if (bitmap != null) {
                                ImageUtils
                                        .saveBmpToPath(bitmap, thumbnailPath);
                            }
                            if (_bitmap != null) {
                                ImageUtils
                                        .saveBmpToPath(_bitmap, picturePath);
                            }
                        }

                        StudentEventDataManager
                                .getstudentEventManager()
                                .saveData(getActivity(), taskid,
                                        6,
                                        eventName, startTime,
                                        endTime, picturePath);


                    } else {
                        // Without a photo, the camera is closed, an event record with a null path
                        // is saved, the preview stopped, the surface hidden and the parent
                        // returned to, with a toast.
                        if (CameraManager.get() != null) {
                            CameraManager.get().closeDriver();
                        }
                        // 记录结束时间；
                        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                        endTime = sdfs.format(new Date());
                        // 保存学生提交数据；
                        StudentEventDataManager
                                .getstudentEventManager()
                                .saveData(getActivity(), taskid,
                                        6,
                                        eventName, startTime,
                                        endTime, null);
                        CameraManager.get().stopPreview();
                        CameraManager.get().closeDriver();

                        surfaceView.setVisibility(View.GONE);
                        fragment.backMainActivity();
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                            confirmDialog = null;
                        }
                        ToastUtils.showToast(getActivity(),
                                fragmentActivity.getString(R.string.tc_no_result_submit));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getSendLoadingMsg(int cmd)
    {
        // No loading message is given for any command.
        return null;
    }

    @Override
    public void setSendDataHashMap(Object obj, int cmdType,
                                   HashMap<String, Object> sendHashMap) {
        // Only the image-update command gets parameters: task id, student id, the server path
        // stored by mHandlerPic, and an explicit null answer.
        switch (cmdType) {
            case YJSCommandType.YJSCommandType_UPTATA_IMAG:
                sendHashMap.put("rtaskid", taskid);
                sendHashMap.put("rstudentid", studentIdMine);
                sendHashMap.put("rpath", fileServicePath);
                sendHashMap.put("ranswer", null);
                break;
            default:
                break;
        }
    }

    /**
     * 确认提交对话框；
     */
    public void showConfirmSubmitDialog() {
        // Each call replaces confirmDialog; touches outside do not close it.
        confirmDialog = new ConfirmDialogBox(getActivity(),
                getString(R.string.tc_confirm_submit));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog
                .setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {
                    @Override
                    public void onConfirmClick(boolean isConfirm) {
                        // Cancelled first in both branches; the later dismiss and null reset clear
                        // the field so the next dialog starts fresh.
                        confirmDialog.cancel();
                        if (isConfirm) {

                            // 提交图片
                            submitPic(6, picturePath);

                            // 记录结束时间；
                            SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                            endTime = sdfs.format(new Date());

                            // The upload has already started; the thumbnail is 100x100 and named
                            // picturePath plus "_", e.g. "/p/a.jpg" gives "/p/a.jpg_".
                            String thumbnailPath = picturePath + "_";
                            ImageUtils.saveImageThumbnail(picturePath, 100, 100,
                                    thumbnailPath);

                            if (padModle.equals("TP-A33")
                                    && padMANUFACTURER.equals("VIDO")) {
                                Bitmap picture = BitmapFactory.decodeFile(thumbnailPath);
                                Bitmap _picture = BitmapFactory.decodeFile(picturePath);
                                Bitmap _bitmap = ImageUtils.rotaingImageView(180, _picture);
                                Bitmap bitmap = ImageUtils.rotaingImageView(180, picture);
                                if (bitmap != null) {
                                    ImageUtils
                                            .saveBmpToPath(bitmap, thumbnailPath);
                                }
                                if (_bitmap != null) {
                                    ImageUtils
                                            .saveBmpToPath(_bitmap, picturePath);
                                }
                            }

                            // Records the event as type 6 with the start time from view creation,
                            // the end time just taken and picturePath.
                            StudentEventDataManager
                                    .getstudentEventManager()
                                    .saveData(getActivity(), taskid,
                                            6,
                                            eventName, startTime,
                                            endTime, picturePath);
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                                confirmDialog = null;
                            }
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
     * 点击返回时候出现的对话框；
     */
    public void showComeBackDialog() {
        // Confirming closes the camera and returns to the parent; cancelling only closes the
        // dialog.
        confirmDialog = new ConfirmDialogBox(getActivity(),
                getString(R.string.whether_return));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog
                .setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {
                    @Override
                    public void onConfirmClick(boolean isConfirm) {
                        confirmDialog.cancel();
                        if (isConfirm) {
                            if (CameraManager.get() != null) {
                                CameraManager.get().closeDriver();
                            }
                            fragment.backMainActivity();
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                                confirmDialog = null;
                            }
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
     * Unit selectors for getFileOrFilesSize; any other value yields 0.
     */
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值
    /**
     * 获取文件指定文件的大小
     *
     * @param file
     * @return
     * @throws Exception
     */
    private static long getFileSize(File file) throws Exception {
        // Byte count comes from available() on a new stream. A missing file is created empty and
        // counts as 0.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 获取指定文件夹的大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    private static long getFileSizes(File f) throws Exception {
        // Sums file sizes recursively through subfolders; if listFiles returns null, reading
        // flist.length throws, and getFileOrFilesSize catches it.
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @param _sizeType 1-B 2-KB 3-MB 4-GB
     * @return
     */
    private static double FormetFileSize(long fileS, int _sizeType) {
        // Divides by 1024 per unit step (1048576 is 1024 squared, 1073741824 is 1024 cubed),
        // formats to two decimals and parses back, e.g. 1536 bytes in KB gives "1.50" and then
        // 1.5.
        DecimalFormat df = new DecimalFormat("#.00");
        double fileSizeLong = 0;
        switch (_sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }

    /**
     * 获取指定路径文件的大小
     *
     * @param filePath String
     * @param _sizeType 1-B 2-KB 3-MB 4-GB
     * @return
     */
    public static double getFileOrFilesSize(String filePath, int _sizeType) {
        // Directories are summed recursively and files measured directly; any exception is logged
        // and the size taken as 0. A missing path is created as an empty file by getFileSize.
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {//判断是这个是路径不是文件
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return FormetFileSize(blockSize, _sizeType);
    }
}
