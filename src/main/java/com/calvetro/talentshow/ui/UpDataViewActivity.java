/*
 * Uploads a cover image and then a video file, publishes them as a talent-show entry, and shows
 * progress while a full wake lock keeps the screen on. onCreate reads the intent extras, starts
 * the cover upload on a background task and starts a once-a-second progress ticker. Each
 * background result becomes a numbered message on the UI-thread handler, which runs the cover
 * upload, the video upload and the publish call in that order. The fields progress and upState are
 * shared by the upload listener, the ticker and the handler, and upState decides how the ticker
 * draws the bar. A compression path writes a re-encoded copy to a fixed file and polls its size
 * until a size-based timeout fires.
 */
package com.calvetro.talentshow.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welridex.backends.android.cache.TableCache;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.talent.LiteTalent;
import com.welridex.core.talent.Talent;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.talentshow.R;
import com.calvetro.talentshow.VideoTalent;
import com.calvetro.traceclass.tool.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler message codes: 0 means the cover upload failed, 1 the cover was stored, 3 the video
 * upload failed, 4 the video was stored, 5 the publish call failed and 6 the entry was published.
 * The activity returns result 1011 after publishing and 1012 when the user gives up from the retry
 * dialog.
 */
public class UpDataViewActivity extends Activity implements View.OnClickListener {
    LinearLayout back_lout;
    ImageView back;
    TextView title;
    TextView text_ok;
    ProgressBar progressBar;
    TextView progressBartext, progress_text;
    TextView text_status;
    String TAG = "UpDataViewActivity";
    LinearLayout progress_lout;
    /**
     * 视频文件带回来的地址
     */
    String videoPath;
    /**
     * 视频标题
     */
    String videoTitle;
    /**
     * 视频描述
     */
    String videoInfo;
    /**
     * 视频文件上传成功后的地址
     */
    String videoPathhttp;
    /**
     * 视频封面带回来的地址
     */
    String imgPath;
    /**
     * 视频封面上传成功后地址
     */
    String videoImagPathhttp;
    Talent videoTalent;
    String talentClassId;

    /**
     * Percent of the current upload, 0 to 100, written by progressListener and read by the ticker;
     * postVideo resets it to 2.
     */
    int progress = 0;

    /**
     * Starts at -1, which matches no case in the ticker, so the bar is not redrawn until postImag
     * sets UPIMAGE.
     */
    int upState = -1;
    final int UPIMAGE = 1000;
    final int UPVIDEO = 1001;
    final int UPINTERFACE = 1002;
    private VCard mUserVCard;
    private VCardManger mVCardManager;
    LoginResult loginResult;
    /**
     * Fixed output file for the compressed video; runnableVideoFile polls its size, and a
     * successful compression makes it the new videoPath.
     */
    String upVideoPath = Environment.getExternalStorageDirectory() + "/" + "2_2.mp4";
    InitJni initJni;

    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    /**
     * The caller receives 1011 or 1012 in onActivityResult under requsetCode; the title,
     * description, class id and both local paths are carried as string extras.
     */
    public static void openUpDataViewActivity(Activity activity, String videoTitle, String videoInfo, String imgPath, String videoPath, String talentClassId, int requsetCode) {
        Intent intent = new Intent(activity, UpDataViewActivity.class);
        intent.putExtra("videoTitle", videoTitle);
        intent.putExtra("videoInfo", videoInfo);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("imgPath", imgPath);
        intent.putExtra("talentClassId", talentClassId);
        activity.startActivityForResult(intent, requsetCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoTitle = getIntent().getStringExtra("videoTitle");
        videoInfo = getIntent().getStringExtra("videoInfo");
        imgPath = getIntent().getStringExtra("imgPath");
        videoPath = getIntent().getStringExtra("videoPath");
        talentClassId = getIntent().getStringExtra("talentClassId");
        setContentView(R.layout.activity_up_data_view);

        powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // A full wake lock keeps screen and CPU on during long uploads; with reference counting
        // off, one release undoes any number of acquires from repeated onResume calls.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Video Up Lock");
        wakeLock.setReferenceCounted(false);

        // Views must exist before postImag writes text_status, and initData must set mUserVCard
        // before message 4 reaches the handler.
        initView();
        initData();
        postImag();
        upProgressBar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    private void startViedeoTimeOut() {
        // The length is cast to int before the division, so a 10 MB source gives filesize 10 and a
        // delay of 10 * 120 * 1000 = 1,200,000 ms (20 minutes); a source under 1 MB gives a delay
        // of 0.
        int filesize = (int) videoFile.length() / (1024 * 1024);
        handler.postDelayed(runnableVideoFileZipTimeOut, filesize * 120 * 1000);
    }

    private void zipVideo(final String path) {
        DialogUtils.getInstance().lloading(this, "正在压缩视频...");
        // Compression progress is first polled one second after compression starts, which gives
        // the native call time to create the output file.
        handler.postDelayed(runnableVideoFile, 1000);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a background task because the native call blocks until the whole
                    // output file is written; a return code of 0 means success.
                    final int code = initJni.zipVideoSize(path, upVideoPath);
                    // isCancel is set by the timeout, by the cancel button and by the back key,
                    // and a late result is then dropped without touching the views.
                    if (!isCancel) {
                        UpDataViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                handler.removeCallbacks(runnableVideoFile);
                                handler.removeCallbacks(runnableVideoFileZipTimeOut);
                                progress_lout.setVisibility(View.GONE);
                                if (code == 0) {
                                    ToastUtils.showToast(UpDataViewActivity.this, "转码成功,正在上传视频！");
                                    postImag();
                                    upProgressBar();
                                    // The assignment after postImag still takes effect, because
                                    // upVideoRunnable reads videoPath only after message 1
                                    // arrives, and that message is handled after this UI runnable
                                    // returns.
                                    videoPath = upVideoPath;
                                } else {
                                    ToastUtils.showToast(UpDataViewActivity.this, "转码失败");
                                }

                            }
                        });

                    }
                } catch (Exception e) {
                    Lite.logger.v(TAG, e.getMessage());
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(UpDataViewActivity.this, "转码失败");
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 上传失败
     */
    private void upView() {
        // Posted with runOnUiThread so the upload callbacks can call it from whatever thread they
        // run on; it shows the failure status and then the retry dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                text_status.setText("上传失败");
                dialog();
            }
        });
    }

    private void upProgressBar() {
        // Only the first tick is scheduled here; after that the runnable reposts itself each
        // second until a handler case or onDestroy removes it.
        if (progress < 100) {
            progressBartext.setText(progress + " %");
            handler.postDelayed(runnable, 1000);
        }

    }

    /**
     * Maps a finished upload to the same handler codes as upVideoRunnable: success stores the
     * server path and sends 4, and an error sends 3.
     */
    UpBosFIleOnclick upBosFIleOnclick = new UpBosFIleOnclick() {

        @Override
        public void upFileOK(String filepath) {
            videoPathhttp = filepath;
            Message message = new Message();
            message.what = 4;
            handler.sendMessage(message);
        }

        @Override
        public void upFileError() {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    };

    void initData() {
        videoFile = new File(videoPath);
        // newTalentInstance sets the static LiteTalent.mtalent, which is read right after, so the
        // two calls must stay in this order.
        LiteTalent.newTalentInstance(VideoTalent.class);
        videoTalent = LiteTalent.mtalent;
        // The table cache is created on first use so that reading the login result below has a
        // cache to read from.
        if (Lite.tableCache == null) {
            Lite.tableCache = new TableCache(this);
        }
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        mVCardManager = LiteChat.chatclient.getVCardManager();
        // With no VCard manager or no login result, mUserVCard stays null and the publish step in
        // message 4 ends as failure code 5.
        if (mVCardManager != null && loginResult != null) {
            mUserVCard = (VCard) mVCardManager.getUserVCard();
            // Falls back to the locally cached card, looked up by the chat user id of the stored
            // login.
            if (mUserVCard == null) {
                mUserVCard = (VCard) mVCardManager.laodLocalCacheVCard(loginResult.getChatUserid());
            }
        }

    }

    void initView() {
        progress_lout = (LinearLayout) findViewById(R.id.progress_lout);
        progress_text = (TextView) findViewById(R.id.progress_text);
        back_lout = (LinearLayout) findViewById(R.id.back_lout);
        back_lout.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.publish);
        text_ok = (TextView) findViewById(R.id.text_ok);
        // The label "取消" is the state that onClick and onKeyDown test to treat the button and the
        // back key as cancelling the upload.
        text_ok.setText("取消");
        text_ok.setOnClickListener(this);
        text_status = (TextView) findViewById(R.id.text_status);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(progress);
        progressBartext = (TextView) findViewById(R.id.progressBartext);
    }

    private void postImag() {
        DialogUtils.getInstance().lloading(this, "视频上传中...");
        text_status.setText("上传中");
        // Switching to UPIMAGE makes the ticker show a fixed 1% while the cover uploads.
        upState = UPIMAGE;
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                Lite.logger.d("UploadvideoImag:", imgPath);
                try {
                    PlatfromItem _item = PlatfromCompat.data();
                    String _http = _item.getRes_upload();
                    // The cover upload uses a fixed timeout of 180, while the video timeout grows
                    // with file size.
                    int timeout = 180;
                    boolean isAPPServer = true;
                    // Blocks this background thread until the server answers; a null result in the
                    // OKCall opens the retry dialog through upView, and a null json sends message
                    // 0.
                    String json = ProgressUploadFile.uploadfileProgress(1, UpDataViewActivity.this, _http, imgPath,
                            progressListener, timeout, isAPPServer, new OKCall() {
                                @Override
                                public void ok(Object result) {
                                    if (result == null) {
                                        upView();
                                    }
                                }
                            });
                    if (json != null) {
                        JSONObject obj = new JSONObject(json);
                        boolean ret = false;
                        // The server marks success with code 1; any other code sends message 0.
                        if (obj.getInt("code") == 1)
                            ret = true;
                        if (ret) {
                            JSONObject datapath = obj.getJSONObject("data");
                            String path = "";
                            // The cover path is read from pic_src and, failing that, from url;
                            // with neither present, path stays empty and no message is sent.
                            if (datapath.has("pic_src")) {
                                path = datapath.getString("pic_src");
                            } else if (datapath.has("url")) {
                                path = datapath.getString("url");
                            }
                            if (path.indexOf("http") == 0) {
                                int index = path.indexOf("//");
                                Message message;
                                if (index > 0) {
                                    path = path.substring(index + 2);
                                    index = path.indexOf("/");
                                    if (index > 0) {
                                        videoImagPathhttp = path.substring(index);
                                        message = new Message();
                                        message.what = 1;
                                        handler.sendMessage(message);

                                    }
                                }
                            }
                        } else {
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    } else {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        });

    }

    Runnable upVideoRunnable = new Runnable() {
        @Override
        public void run() {
            Lite.logger.d("Uploadvideo", videoPath);
            try {
                PlatfromItem _item = PlatfromCompat.data();
                String _http = _item.getRes_upload();
                File file = new File(videoPath);
                // Timeout is 120 per whole megabyte of the file: a 50 MB video gives 6000, and a
                // file under 1 MB gives 0.
                int timeout = (int) (file.length() / (1024 * 1024)) * 120;
                boolean isAPPServer = false;
                // The upload's server flag is true only when UserType reports the iip value "828";
                // the cover upload always passes true.
                if ("828".equals(UserType.getInstance().getIip())) {
                    isAPPServer = true;
                } else isAPPServer = false;
                String json = ProgressUploadFile.uploadfileProgress(2, UpDataViewActivity.this, _http, videoPath,
                        progressListener, timeout, isAPPServer, new OKCall() {
                            @Override
                            public void ok(Object result) {
                                if (result == null) {
                                    upView();
                                }
                            }
                        });
                if (json != null) {
                    JSONObject obj = new JSONObject(json);
                    boolean ret = false;
                    if (obj.getInt("code") == 1)
                        ret = true;
                    if (ret) {
                        JSONObject datapath = obj.getJSONObject("data");
                        String base = datapath.getString("upfile_baseurl");
                        // The video address is upfile_baseurl followed by video_url, then cut to
                        // its part after the host, as with the cover, before message 4 is sent.
                        String path = base + datapath.getString("video_url");
                        if (path.indexOf("http") == 0) {
                            int index = path.indexOf("//");
                            Message message;
                            if (index > 0) {
                                path = path.substring(index + 2);
                                index = path.indexOf("/");
                                if (index > 0) {
                                    videoPathhttp = path.substring(index);
                                    message = new Message();
                                    message.what = 4;
                                    handler.sendMessage(message);

                                }
                            }
                        }
                    } else {
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    };

    private void postVideo() {
        // Progress restarts at 2 so the UPVIDEO branch of the ticker shows 1% before the first
        // listener callback.
        progress = 2;
        upState = UPVIDEO;
        if (progress < 100) Lite.tasks.postRunnable(upVideoRunnable);
    }

    ProgressUploadFile.ProgressListener progressListener =
            new ProgressUploadFile.ProgressListener() {
                @Override
                public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                    // Converts bytes sent to a percent: 2,000,000 total with 500,000 remaining
                    // gives (1,500,000 * 100) / 2,000,000 = 75; the multiplication is done in long
                    // before the int cast.
                    progress = (int) ((totalBytes - remainingBytes) * 100 / totalBytes);
                    if (upState == UPIMAGE) {
                        Lite.logger.v(TAG, "图片上传进度：" + progress + "%");
                    } else if (upState == UPVIDEO) {
                        Lite.logger.v(TAG, "视频上传进度：" + progress + "%");
                    }
                }
            };

    File videoFile = null;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_lout || id == R.id.back) {
            // The back controls cancel the running upload without setting a result; onDestroy then
            // stops the tickers and releases the wake lock.
            ProgressUploadFile.callCancel();
            finish();
        } else if (id == R.id.text_ok) {
            // The wake lock is released before either branch finishes the activity.
            closewakeup();
            // While the label is "取消" the button cancels compression and upload; otherwise it
            // returns 1012 like the retry dialog's cancel button.
            if (text_ok.getText().equals("取消")) {
                text_ok.setVisibility(View.GONE);
                isCancel = true;
                handler.removeCallbacks(runnableVideoFileZipTimeOut);
                handler.removeCallbacks(runnableVideoFile);
                ProgressUploadFile.callCancel();
                finish();

            } else {
                text_ok.setVisibility(View.GONE);
                ProgressUploadFile.callCancel();
                setResult(1012);
                finish();
            }
        }
    }

    /**
     * Set by any cancel or by the compression timeout; only zipVideo reads it, to drop the
     * compression result.
     */
    boolean isCancel;


    Runnable runnableVideoFileZipTimeOut = new Runnable() {
        @Override
        public void run() {
            // Marks the compression as cancelled so its later result is ignored, shows the timeout
            // text, and stops the size polling.
            isCancel = true;
            progress_text.setText("压缩超时");
            handler.removeCallbacks(runnableVideoFile);
            handler.removeCallbacks(runnableVideoFileZipTimeOut);
        }
    };

    /**
     * Redraws the bar every second in the way upState selects and reposts itself until case 6 or
     * onDestroy removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            switch (upState) {
                case UPIMAGE:
                    // During the cover upload the bar stays at 1%, and the listener's image
                    // progress is only logged.
                    progressBar.setProgress(1);
                    progressBartext.setText("1 %");
                    break;
                case UPVIDEO:
                    // The listener can report 0 or 1 at the start of the video upload, so the
                    // floor of 2 keeps the bar from falling below 1%.
                    if (progress < 2) {
                        progress = 2;
                    }
                    // One is subtracted, so a finished video upload shows 99%; only case 6 shows
                    // 100%.
                    progressBar.setProgress(progress - 1);
                    progressBartext.setText(progress - 1 + " %");
                    break;
                case UPINTERFACE:
                    // While the publish call runs, the last upload percent is shown unchanged.
                    progressBar.setProgress(progress);
                    progressBartext.setText(progress + " %");
                    break;
            }

            handler.postDelayed(this, 1000);
        }
    };
    File ffmengFile = null;

    Runnable runnableVideoFile = new Runnable() {
        @Override
        public void run() {
            // The output file object is made once; exists() and length() are then read from disk
            // on every tick.
            if (ffmengFile == null) {
                ffmengFile = new File(upVideoPath);
            }
            if (ffmengFile.exists()) {
                StringBuilder stringBuilder = new StringBuilder();
                // Progress is estimated against 65% of the source size: a 100 MB source gives len
                // 68,157,440 bytes, and a 13 MB output gives 13,631,488 * 100 / 68,157,440 = 20%;
                // the value is capped at 100.
                int len = (int) (videoFile.length() * 0.65);
                int pro = (int) (ffmengFile.length() * 100 / len);
                if (pro > 100) pro = 100;
                progress_text.setText("正在压缩视频 " + pro + "%");
                // Polling continues only while the output file exists; if the file is missing,
                // this tick does not repost.
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Created during construction of the activity, so it is bound to the main looper and every
     * case can touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    // The publish step succeeded: the bar is completed, every ticker is stopped
                    // and the wake lock is released before returning 1011.
                    DialogUtils.getInstance().dismsiDialog();
                    progressBar.setProgress(100);
                    progressBartext.setText("100 %");
                    text_status.setText("完成");
                    handler.removeCallbacks(runnable);
                    ToastUtils.showToast(UpDataViewActivity.this, "视频以上传成功，请等待审核");
                    handler.removeCallbacks(runnable);
                    handler.removeCallbacks(runnableVideoFile);
                    handler.removeCallbacks(runnableVideoFileZipTimeOut);
                    closewakeup();
                    setResult(1011);
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(upVideoPath);
                        }
                    });

                    finish();
                    break;
                case 5:
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(UpDataViewActivity.this, "视频上传失败");
                    Lite.logger.v(TAG, "视频上传接口调用失败");
                    break;
                case 4:
                    // Switching to UPINTERFACE makes the ticker show the raw progress while the
                    // publish call runs.
                    upState = UPINTERFACE;
                    String baiduUrl = "";
                    Lite.logger.v(TAG, "视频上传成功，开始调用上传视频接口");
                    if (mUserVCard == null) {
                        handler.sendEmptyMessage(5);
                        break;
                    }
                    // Publishes the two server paths with the title, description, class id and the
                    // user's slid and uid; a null result is reported as 5 and any other result as
                    // 6.
                    videoTalent.pushVideo(videoTitle, videoInfo, videoPathhttp, talentClassId, videoImagPathhttp,
                            mUserVCard.getSlid(), mUserVCard.getUid(), baiduUrl, new OKCall() {
                                @Override
                                public void ok(Object result) {
                                    if (result == null) {
                                        Message message = new Message();
                                        message.what = 5;
                                        handler.sendMessage(message);
                                    } else {
                                        Message message = new Message();
                                        message.what = 6;
                                        handler.sendMessage(message);
                                    }
                                }
                            });
                    break;
                // Codes 0, 3 and 5 only dismiss the loading dialog and show a toast; the retry
                // dialog comes from upView, which the upload's OKCall reaches on a null result.
                case 3:
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(UpDataViewActivity.this, "视频上传失败");
                    Lite.logger.v(TAG, "视频上传失败");
                    break;
                // The cover is stored, so the video upload starts next.
                case 1:
                    Lite.logger.v(TAG, "图片上传成功，开始上传视频");
                    postVideo();
                    break;
                case 0:
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(UpDataViewActivity.this, "视频上传失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Retry prompt: confirm restarts the whole chain from the cover upload, and cancel returns
     * 1012 and closes.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("重新上传视频");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The ticker keeps running between attempts, so postImag only has to reset upState
                // and the status text.
                postImag();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(1012);
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Stops all three self-reposting runnables so they cannot touch the views of a destroyed
        // activity.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnableVideoFile);
        handler.removeCallbacks(runnableVideoFileZipTimeOut);
        closewakeup();
        super.onDestroy();
    }

    /**
     * Releases only a lock that is held and then drops the reference; if the lock is not held, the
     * reference is kept.
     */
    private void closewakeup() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * The back key releases the wake lock and cancels the upload while the button reads "取消",
     * and the key still reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cancel steps match the "取消" branch of onClick; no result is set, so the caller
        // receives the default cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK && text_ok.getText().equals("取消")) {
            closewakeup();
            text_ok.setVisibility(View.GONE);
            isCancel = true;
            handler.removeCallbacks(runnableVideoFileZipTimeOut);
            handler.removeCallbacks(runnableVideoFile);
            ProgressUploadFile.callCancel();
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }
}
