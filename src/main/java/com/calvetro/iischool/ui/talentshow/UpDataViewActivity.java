/*
 * Uploads a talent-show video in stages behind a progress screen. The cover image goes up first,
 * then the video file, and finally the server paths from both uploads and the user's identifiers
 * are sent through the talent API. Each stage runs on the Lite.tasks pool and reports to the
 * main-thread handler with a message code. Code 1 follows the image, 4 the video and 6 the submit;
 * codes 0, 3 and 5 report failure, and each success code starts the next stage. The shared upState
 * field picks how the polling runnable shows the progress field, which the upload listener writes.
 * A wake lock taken in onResume keeps the screen on until success, cancel or destroy, and the
 * caller gets 1011 on success or 1012 when the user gives up.
 */
package com.calvetro.iischool.ui.talentshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.talent.LiteTalent;
import com.welridex.core.talent.Talent;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.talent.VideoTalent;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for back, back_lout and text_ok, so all three lead to onClick.
 */
public class UpDataViewActivity extends Activity implements View.OnClickListener{

    LinearLayout progress_lout,back_lout;
    TextView  progress_text,title,text_status,text_ok;
    ImageView back;
    String TAG="UpDataViewActivity";
    /**
     * videoPathhttp and videoImagPathhttp hold only the path part of the URLs the upload server
     * returns, and they are filled before message 4 and message 1 are sent.
     */
    String videoTitle, videoInfo,imgPath,videoPath,talentClassId,videoPathhttp,videoImagPathhttp;
    Talent videoTalent;
    int progress=0;
    /**
     * Starts at -1, so the polling runnable shows nothing new until postImag sets UPIMAGE.
     */
    int  upState=-1;
    final int UPIMAGE=1000;
    final int UPVIDEO=1001;
    final int UPINTERFACE=1002;
    ProgressBar progressBar;
    TextView progressBartext;
    LoginResult loginResult;
    private VCard mUserVCard;
    private VCardManger mVCardManager;
    InitJni initJni;
    /**
     * Set by cancel, by back and by the compression timeout, and checked by zipVideo's worker so a
     * late compression result leaves the UI alone.
     */
    boolean isCancel;
    /**
     * Fixed output file for compression in the external storage root; runnableVideoFile watches
     * its size.
     */
    String upVideoPath= Environment.getExternalStorageDirectory()+"/"+"2_2.mp4";
    /**
     * The caller gets the result in onActivityResult under the given request code: 1011 after a
     * finished upload, 1012 when the user declines to retry or presses text_ok while it does not
     * read 取消.
     */
    public static void openUpDataViewActivity( Activity activity, String videoTitle, String videoInfo, String imgPath, String videoPath, String talentClassId,int code){
        Intent intent=new Intent(activity,UpDataViewActivity.class);
        intent.putExtra("videoTitle",videoTitle);
        intent.putExtra("videoInfo",videoInfo);
        intent.putExtra("videoPath",videoPath);
        intent.putExtra("imgPath",imgPath);
        intent.putExtra("talentClassId",talentClassId);
        activity.startActivityForResult(intent,code);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoTitle=getIntent().getStringExtra("videoTitle");
        videoInfo=getIntent().getStringExtra("videoInfo");
        imgPath=getIntent().getStringExtra("imgPath");
        // videoPath must be non-null, because initData wraps it in a File straight away.
        videoPath=getIntent().getStringExtra("videoPath");
        talentClassId=getIntent().getStringExtra("talentClassId");
        setContentView(R.layout.activity_up_data_view);
        //常亮画面，不休眠操作
        powerManager= (PowerManager)getSystemService(Context.POWER_SERVICE);//获取电源管理器对象
        // The lock is only created here; onResume acquires it, so the screen stays on only while
        // the activity is resumed.
        wakeLock= powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Video Up Lock");
        initView();
        initData();
        // Created before any compression, because zipVideo calls zipVideoSize on it.
        initJni=new InitJni();
        // The upload chain and the one-second progress polling both start as soon as the views
        // exist.
        postImag();
        upProgressBar();
    }
    PowerManager powerManager=null;
    PowerManager.WakeLock wakeLock=null;
    @Override
    protected void onResume() {
        super.onResume();
        // The isHeld check stops a second acquire on repeated resumes, and once closewakeup has
        // nulled the field the lock is not taken again.
        if(wakeLock!=null&&!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }
    /**
     * Called by ProgressUploadFile while a file uploads; it writes the shared progress field that
     * the main-thread runnable later reads.
     */
    ProgressUploadFile.ProgressListener progressListener=new ProgressUploadFile.ProgressListener() {
        @Override
        public void onProgress(long barckSize, long allSize, boolean done) {
            progress= (int) ((barckSize-allSize)*100/barckSize);
            // The value is only logged for the image and video stages; during UPINTERFACE the
            // listener is not in use.
            if(upState==UPIMAGE) {
                Log.v(TAG, "图片上传进度：" + progress + "%");
            }else  if(upState==UPVIDEO) {
                Log.v(TAG, "视频上传进度：" + progress + "%");

            }
        }
    };
    private void startViedeoTimeOut(){

        // Whole MiB, truncated, at 120 seconds each: a 25 MiB file gives 3,000,000 ms, or 50
        // minutes, and a file under 1 MiB gives a zero delay.
        int filesize= (int) videoFile.length()/1024/1024;
        handler.postDelayed(runnableVideoFileZipTimeOut,filesize*120*1000);
    }
    File videoFile=null;
    /**
     * Marks the run as cancelled so zipVideo drops its result, and stops both compression timers.
     */
    Runnable runnableVideoFileZipTimeOut=new Runnable() {
        @Override
        public void run() {
            isCancel=true;
            progress_text.setText("压缩超时");
            handler.removeCallbacks(runnableVideoFile);
            handler.removeCallbacks(runnableVideoFileZipTimeOut);
        }
    };
    /**
     * Starts polling the compressed file after one second, then compresses path into upVideoPath
     * on a worker thread. On result code 0 it restarts the image/video chain using the compressed
     * file.
     */
    private void zipVideo(final  String path){
        handler.postDelayed(runnableVideoFile,1000);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {

                    final int code = initJni.zipVideoSize(path, upVideoPath);
                        if (!isCancel) {
                        UpDataViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handler.removeCallbacks(runnableVideoFile);
                                handler.removeCallbacks(runnableVideoFileZipTimeOut);
                                progress_lout.setVisibility(View.GONE);
                                if (code == 0) {
                                    ToastUtils.showToast(UpDataViewActivity.this, "转码成功,正在上传视频！");
                                    postImag();
                                    upProgressBar();
                                    // Assigning this after postImag still works, because videoPath
                                    // is only read by upVideoRunnable, which starts from handler
                                    // message 1 after this UI runnable has returned.
                                    UpDataViewActivity.this.videoPath=upVideoPath;
                                } else {
                                    ToastUtils.showToast(UpDataViewActivity.this, "转码失败");
                                }
                            }
                        });
                    }
                }catch (Exception e2){
                    Log.v(TAG,e2.getMessage());
                    e2.printStackTrace();
                }
            }
        });
    }
/**
 * Runs on the UI thread so the views and the retry dialog are touched there. The upload callbacks
 * call it when their OKCall receives null.
 */
private void upView(){
    UpDataViewActivity.this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            DialogUtils.getInstance().dismsiDialog();
            text_status.setText("上传失败");
            dialog();
        }
    });
}
    /**
     * Repeats every second until case 6 or onDestroy removes it. Image stage: pinned at 1%. Video
     * stage: shows progress minus one, with a floor of 2, so for example 57 shows as 56 %. Submit
     * stage: shows the raw value.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            switch (upState){
                case UPIMAGE:
                    progressBar.setProgress(1);
                    progressBartext.setText(1+" %");
                    break;
                case UPVIDEO:
                    if(progress<2){
                        progress=2;
                    }
                    progressBar.setProgress(progress-1);
                    progressBartext.setText((progress-1)+" %");
                    break;
                case UPINTERFACE:
                    progressBar.setProgress(progress);
                    progressBartext.setText(progress+" %");
                    // For upState -1 or any other value, nothing is drawn, but the poll still
                    // reschedules itself.
                    break;
            }
            handler.postDelayed(this,1000);
        }
    };
    /**
     * Only starts polling while progress is below 100; onCreate calls it, and so does a successful
     * compression.
     */
    private  void upProgressBar(){
        if(progress<100) {
            progressBartext.setText(progress+" %");
            handler.postDelayed(runnable, 1000);
        }
    }
void initData(){
    videoFile = new File(videoPath);
    // newTalentInstance fills the static LiteTalent.mtalent, so this call must come before the
    // next line reads it.
    LiteTalent.newTalentInstance(VideoTalent.class);
    videoTalent=LiteTalent.mtalent;
    loginResult=(LoginResult) LiteChat.chatclient.getCurrentLoginUser();
    mVCardManager = LiteChat.chatclient.getVCardManager();
    // The vCard comes from the manager or, failing that, from the local cache keyed by chat user
    // id. It stays null if the manager or login is missing, and case 4 reads its slid and uid.
    if(mVCardManager !=null &&loginResult !=null) {
        mUserVCard = (VCard) mVCardManager.getUserVCard();
        if (mUserVCard == null){
            mUserVCard = (VCard) mVCardManager.laodLocalCacheVCard(loginResult.getChatUserid());
        }
    }
}
void initView(){
    progress_lout= (LinearLayout) findViewById(R.id.progress_lout);
    progress_text= (TextView) findViewById(R.id.progress_text);
    back_lout= (LinearLayout) findViewById(R.id.back_lout);
    back_lout.setOnClickListener(this);
    back= (ImageView) findViewById(R.id.back);
    back.setOnClickListener(this);
    title= (TextView) findViewById(R.id.title);
    title.setText(R.string.publish);
    text_ok= (TextView) findViewById(R.id.text_ok);
    // onClick and onKeyDown compare against this exact text to pick the cancel path.
    text_ok.setText("取消");
    text_ok.setOnClickListener(this);
    text_status= (TextView) findViewById(R.id.text_status);
    progressBar= (ProgressBar) findViewById(R.id.progressBar);
    progressBar.setProgress(progress);
    progressBartext= (TextView) findViewById(R.id.progressBartext);
}
    /**
     * Shows the loading dialog, then uploads imgPath as type 1 to the platform's res_upload
     * address with a limit of 3*60, the same unit in which the video stage passes filesize*120.
     */
    private  void postImag(){
        DialogUtils.getInstance().lloading(this,"视频上传中...");
        text_status.setText("上传中");
        upState=UPIMAGE;
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                Log.d("UploadvideoImag:",imgPath);
                try {
                    PlatfromItem _item= PlatfromCompat.data();
                    String _http= _item.getRes_upload();
                    // This local upState hides the field; it holds the raw JSON response, or null.
                    String upState= ProgressUploadFile.uploadfileProgress(1,UpDataViewActivity.this,_http,imgPath,progressListener,3*60, new OKCall() {
                        @Override
                        public void ok(Object o) {
                            if(o==null){
                                upView();
                            }
                        }
                    });
                    if(upState!=null){
                        JSONObject jsonObject=new JSONObject(upState);
                        int code=jsonObject.getInt("code");
                        if(code==1){
                            JSONObject json=jsonObject.getJSONObject("data");
                            String imgPath=json.getString("url");
                            if(imgPath.indexOf("http")==0){
                                int first=imgPath.indexOf("//");
                                if(first>0) {
                                    imgPath = imgPath.substring(first + 2);
                                    first=imgPath.indexOf("/");
                                    if(first>0) {
                                        videoImagPathhttp = imgPath.substring(first);
                                        Message message = new Message();
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }
                                }
                            }
                        }else {
                            Message message=new Message();
                            message.what=0;
                            handler.sendMessage(message);
                        }
                    }else {
                        Message message=new Message();
                        message.what=0;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Created with the activity on the main thread, so every stage result lands on the UI thread
     * no matter which worker sent it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://图片上传失败
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(UpDataViewActivity.this,"视频上传失败");
                    break;
                case 1://图片上传成功开始上传视频
                    Log.v(TAG,"图片上传成功，开始上传视频");
                    postVideo();
                    break;
                case 3:
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(UpDataViewActivity.this,"视频上传失败");
                    Log.v(TAG,"视频上传失败");
                    break;
                case 4:
                    // Switches the polling runnable to show the raw progress value while the
                    // submit call runs.
                    upState=UPINTERFACE;
                    Log.v(TAG,"视频上传成功，开始调用上传视频接口");
                    // The OKCall result is turned back into a message (null gives 5, anything else
                    // 6) so the result is handled on the UI thread.
                    videoTalent.pushVideo(videoTitle, videoInfo, videoPathhttp, talentClassId, videoImagPathhttp, mUserVCard.getSlid(), mUserVCard.getUid(), new OKCall() {
                        @Override
                        public void ok(Object o) {
                            if(o==null){
                                Message message=new Message();
                                message.what=5;
                                handler.sendMessage(message);
                            }else{
                                Message message=new Message();
                                message.what=6;
                                handler.sendMessage(message);
                            }
                        }
                    });
                    break;
                case 5:
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(UpDataViewActivity.this,"视频上传失败");
                    Log.v(TAG,"视频上传接口调用失败");
                    break;
                case 6:
                    DialogUtils.getInstance().dismsiDialog();
                    // On success the bar is forced to 100, all three timers are stopped and the
                    // wake lock is released. Result 1011 is set before finish so the caller
                    // receives it.
                    progressBar.setProgress(100);
                    progressBartext.setText("100 %");
                    text_status.setText("完成");
                    handler.removeCallbacks(runnable);
                    ToastUtils.showToast(UpDataViewActivity.this,"视频以上传成功，请等待审核");
                    handler.removeCallbacks(runnable);
                    handler.removeCallbacks(runnableVideoFile);
                    handler.removeCallbacks(runnableVideoFileZipTimeOut);
                    closewakeup();
                    UpDataViewActivity.this.setResult(1011);
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            new File(upVideoPath);
                        }
                    });
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };
private void postVideo(){
// Reset to 2 so the video stage's display starts at 1 %. upState is set before the task is posted,
// so the first poll already uses the video formula.
progress=2;
    upState=UPVIDEO;
    Lite.tasks.postRunnable(upVideoRunnable);
}
Runnable upVideoRunnable=new Runnable() {
    @Override
    public void run() {
        Log.d("Uploadvideo",videoPath);
        try {
            PlatfromItem _item= PlatfromCompat.data();
            String _http= _item.getRes_upload();
            File file=new File(videoPath);
            // Limit scales at 120 per whole MiB: a 10 MiB file gives 1200, and a file under 1 MiB
            // gives 0.
            int filesize= (int) (file.length()/1024/1024);
            String upState= ProgressUploadFile.uploadfileProgress(2,UpDataViewActivity.this,_http,videoPath,progressListener,filesize*120, new OKCall() {
                @Override
                public void ok(Object o) {
                    if(o==null){
                       upView();
                    }
                }
            });
            if(upState!=null){
                JSONObject jsonObject=new JSONObject(upState);
                int code=jsonObject.getInt("code");
                if(code==1){
                    JSONObject json=jsonObject.getJSONObject("data");
                    String imgPath=json.getString("url");
                    // Same URL-to-path extraction as the image stage; the result goes to
                    // videoPathhttp and message 4 starts the submit.
                    if(imgPath.indexOf("http")==0){
                        int first=imgPath.indexOf("//");
                        if(first>0) {
                            imgPath = imgPath.substring(first + 2);
                            first=imgPath.indexOf("/");
                            if(first>0) {
                                videoPathhttp = imgPath.substring(first);
                                Message message = new Message();
                                message.what = 4;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }else {
                    Message message=new Message();
                    message.what=3;
                    handler.sendMessage(message);
                }
            }else {
                Message message=new Message();
                message.what=3;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
};
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancels any transfer and finishes without setting a result, so the caller sees
            // RESULT_CANCELED.
            case R.id.back:
            case R.id.back_lout:
                ProgressUploadFile.callCancel();
                finish();
                break;
            case R.id.text_ok:

                closewakeup();
                // While the button reads 取消, it marks the run cancelled, stops the compression
                // timers and cancels the transfer before finishing; otherwise it finishes with
                // result 1012.
                if(text_ok.getText().equals("取消")){
                    text_ok.setVisibility(View.GONE);
                    isCancel=true;
                    handler.removeCallbacks(runnableVideoFileZipTimeOut);
                    handler.removeCallbacks(runnableVideoFile);
                    ProgressUploadFile.callCancel();
                    finish();
                }else{
                    text_ok.setVisibility(View.GONE);
                    ProgressUploadFile.callCancel();
                    setResult(1012);
                    finish();
                    break;
                }
                break;
        }
    }
    /**
     * Confirming restarts the whole chain from the image upload; declining finishes with result
     * 1012.
     */
    protected  void  dialog(){

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("重新上传视频");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                postImag();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                UpDataViewActivity.this.setResult(1012);
                finish();
            }
        });
        builder.create().show();
    }
    File ffmengFile=null;
    /**
     * Estimates compression from the output size over 65% of the input size, capped at 100. A 100
     * MB input gives 65 MB, so a 32.5 MB output shows 50%. Polling continues only while the output
     * file exists; a first check before it appears ends the polling.
     */
    Runnable runnableVideoFile=new Runnable() {
        @Override
        public void run() {
            if(ffmengFile==null){
                ffmengFile=new File(upVideoPath);
            }
            if(ffmengFile.exists()){
                StringBuilder stringBuilder=new StringBuilder();
                int prvideo= (int) (videoFile.length()*0.65);
                int barck= (int) (ffmengFile.length()*100/prvideo);
                if(barck>100){
                    barck=100;
                }
                progress_text.setText("正在压缩视频 "+ barck+"%");
                handler.postDelayed(this,1000);
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Removes the three self-repeating callbacks so none of them runs against this activity's
        // views after destroy.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnableVideoFile);
        handler.removeCallbacks(runnableVideoFileZipTimeOut);
        closewakeup();
        super.onDestroy();
    }

    /**
     * Releases the lock only when it is held, then nulls the field; later calls do nothing.
     */
    private void closewakeup(){
        if(wakeLock!=null){
            if(wakeLock.isHeld()){
                wakeLock.release();
                wakeLock=null;
            }
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key releases the wake lock. A back press while text_ok reads 取消 cancels like the
        // button, and super still runs its default handling.
        closewakeup();
        if(keyCode==KeyEvent.KEYCODE_BACK&&text_ok.getText().equals("取消")){
            text_ok.setVisibility(View.GONE);
            isCancel=true;
            handler.removeCallbacks(runnableVideoFileZipTimeOut);
            handler.removeCallbacks(runnableVideoFile);
            ProgressUploadFile.callCancel();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
