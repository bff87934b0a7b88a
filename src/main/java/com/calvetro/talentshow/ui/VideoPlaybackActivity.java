/*
 * Plays one video full screen and lets the user go on to upload it. The type extra picks the
 * source: 0 reads a serialized LocalVideoInfoBean, 1 a plain path. The title bar and media
 * controller hide three seconds after the last touch; a touch shows them and a release restarts
 * the countdown through the shared handler. Whatever the upload screen returns is passed on as
 * this activity's result code before it closes.
 */
package com.calvetro.talentshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.talentshow.R;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.video.LibMediaController;
import com.calvetro.video.LibVideoViewIce;
import com.calvetro.video.UriType;

/**
 * 视频播放的Activity
 */
public class VideoPlaybackActivity extends Activity implements View.OnTouchListener,View.OnClickListener{
    String TAG = "VideoPlaybackActivity";
    //视频播放
    LibVideoViewIce video_view;
    //进度控制条
    LibMediaController lib_media_controller;
    //全屏按钮
    Button btn_fullscreen;
    //图片
    ImageView image_video;
    //播放位置
    int position  = 0;

    /**
     * -1 means no type was given, 0 means the path comes from localVideoInfoBean, 1 means it came
     * as an extra.
     */
    int type = -1;

    /**
     * Request code used to start this screen and reused to start the upload screen; -1 when
     * absent.
     */
    int upVideoCode;

    //路径
    String videoPath;
    //标题
    TextView title;
    //长方形布局
    RelativeLayout titleLout;
    //返回键
    ImageView back;
    LinearLayout back_lout;
    //确定，进入上传页面
    TextView text_ok;
    LocalVideoInfoBean localVideoInfoBean;

    /**
     * Starts for a result with upVideoCode as the request code; the bean is attached only when
     * type is 0.
     */
    public static void openVideoPlaybackActivity(Activity context, int type, String videoPath, LocalVideoInfoBean localVideoInfoBean, int upVideoCode){
        Intent intent = new Intent(context,VideoPlaybackActivity.class);
        intent.putExtra("upVideoCode", upVideoCode);
        intent.putExtra("type", type);
        intent.putExtra("videoPath", videoPath);
        if(type==0) {
            intent.putExtra("bean", localVideoInfoBean);
        }
        context.startActivityForResult(intent, upVideoCode);
    }

    /**
     * Same extras, but started without a result, so nothing comes back to the caller.
     */
    public static void openVideoPlaybackActivity(Context context, int type, String videoPath, LocalVideoInfoBean localVideoInfoBean, int upVideoCode){
        Intent intent = new Intent(context,VideoPlaybackActivity.class);
        intent.putExtra("upVideoCode", upVideoCode);
        intent.putExtra("type", type);
        intent.putExtra("videoPath", videoPath);
        if(type==0) {
            intent.putExtra("bean", localVideoInfoBean);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        upVideoCode = getIntent().getIntExtra("upVideoCode", -1);
        // Window features must be requested before setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_playback);
        // The statistics call is handed to the task runner, and any exception it throws is printed
        // instead of failing the screen.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("才艺秀视频播放页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        type = getIntent().getIntExtra("type", -1);
        if(type == -1){
            ToastUtils.showToast(VideoPlaybackActivity.this, "视频信息错误");
        }else if(type == 0){
            // Type 0 needs the bean extra, since the path is read straight from it.
            localVideoInfoBean = (LocalVideoInfoBean) getIntent().getSerializableExtra("bean");
            videoPath = localVideoInfoBean.getVideoPath();
        }else if(type == 1){
            videoPath = getIntent().getStringExtra("videoPath");
        }

        Lite.logger.v(TAG, "Video path:"+videoPath);
        initView(videoPath);
    }

    void initView(String path){
        back_lout = (LinearLayout) findViewById(R.id.back_lout);
        back_lout.setOnClickListener(this);
        text_ok = (TextView) findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        // Bean types 0 and 1 differ only in the title text; type 1 hides both the title and the
        // confirm button.
        if (type == 0){
            if(localVideoInfoBean.getType() == 0){
                title.setVisibility(View.VISIBLE);
                title.setText("本地视频预览");
            }else if(localVideoInfoBean.getType() == 1){
                title.setVisibility(View.VISIBLE);
                title.setText("视频预览");
            }

        }else if(type == 1){
            text_ok.setVisibility(View.INVISIBLE);
            title.setVisibility(View.INVISIBLE);
        }

        titleLout = (RelativeLayout) findViewById(R.id.titleLout);
        video_view = (LibVideoViewIce) findViewById(R.id.video_view);
        video_view.setmedia_controllerViesb(true);
        // The field is used here, not the path argument; both hold the same value from onCreate.
        String format = UriType.formatFileUri(videoPath);
        video_view.setVideoPath(format,false);
        // These views live inside the video view, so they are looked up there; the full-screen
        // button and the still image stay hidden on this screen.
        btn_fullscreen = (Button) video_view.findViewById(R.id.btn_fullscreen);
        btn_fullscreen.setVisibility(View.GONE);
        image_video = (ImageView) video_view.findViewById(R.id.image_video);
        image_video.setVisibility(View.GONE);
        lib_media_controller = (LibMediaController) video_view.findViewById(R.id.lib_media_controller);
        lib_media_controller.setVisibility(View.VISIBLE);
        // Message 0 is the hide signal; this first one hides the controls three seconds after
        // opening.
        handler.sendEmptyMessageDelayed(0,3000);
        video_view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                Lite.logger.v(TAG, "点击");
                setVisibili(View.VISIBLE);
                break;
            // 主点抬起
            case MotionEvent.ACTION_UP:
                Lite.logger.v(TAG, "抬起");
                // Dropping the pending hide first keeps an older timer from hiding the controls
                // early.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0,3000);
                break;
        }
        // Returning true consumes the down event, which is what lets the view receive the matching
        // up event.
        return true;
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            setVisibili(View.GONE);
            super.handleMessage(msg);
        }
    };

    private void setVisibili(int visibili){
        titleLout.setVisibility(visibili);
        lib_media_controller.setVisibility(visibili);
        // The full-screen button stays gone whichever way the rest turns.
        btn_fullscreen.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending hide from touching views after the screen is gone.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back || id == R.id.back_lout) {//返回键
            finish();
        } else if (id == R.id.text_ok) {//进入上传页面
            UploadVideoActivity.openUploadVideoActivity(this, videoPath, upVideoCode);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();
    }
}
