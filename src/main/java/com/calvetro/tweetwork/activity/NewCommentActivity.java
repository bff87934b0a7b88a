/*
 * Records one voice comment and returns its file path and length to the calling screen as an
 * Activity result. Tapping the record button requests the audio permission, and on grant recording
 * starts and recordState moves from 1 to 2. A Timer then ticks once a second on its own thread and
 * posts to a Handler that updates the mm:ss label on the main thread. A second tap after more than
 * one second, or reaching 600 ticks, stops the recorder and sets state 3. It then returns
 * localSoundPath and recordLenth in milliseconds with RESULT_OK and finishes. The back view, the
 * back key and destruction stop recording without setting a result.
 */
package com.calvetro.tweetwork.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.lib_tools.dialog.CommomDialog;
import com.calvetro.permission.EasyPermission;
import com.calvetro.permission.PermissionResultCallBack;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.tool.ToastUtils;
import com.welridex.view.util.LibSoundPlayerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class NewCommentActivity extends ToolsBaseActivity implements View.OnClickListener, PermissionResultCallBack{

    private TextView current_time, goto_layout, record_btn,hint_record_btn,hint;
    private String localSoundPath;
    private long recordLenth = 0;
    /**
     * Only state 2 makes the record button stop, and only state 3 lets goto_layout return a
     * result.
     */
    private int recordState = 1;//1-可录制；2-录制中；3-录制完成


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.libpwk_activity_comment_new);


        findViewById(R.id.layoutback_re).setOnClickListener(this);
        // Reports the screen visit through a posted runnable; any exception there is printed, so
        // screen setup goes on.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("批阅作业");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        goto_layout = (TextView) findViewById(R.id.goto_layout);
        goto_layout.setOnClickListener(this);

        // Hidden from the start; even if it were shown, its tap returns a result only once
        // recordState is 3.
        goto_layout.setVisibility(View.GONE);
        record_btn = (TextView) findViewById(R.id.record_btn);
        record_btn.setOnClickListener(this);

        hint = (TextView) findViewById(R.id.hint);
        hint_record_btn = (TextView) findViewById(R.id.hint_record_btn);

        current_time = (TextView) findViewById(R.id.current_time);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.record_btn) {
            if (recordState == 1) {
                EasyPermission.with(this)
                        .code(EasyPermission.permissionsCode[0])
                        .permissions(EasyPermission.arr_permision_AUDIO)
                        .request(getString(R.string.open_voice));
            } else if(recordState == 2){
                // At least 2 ticks are needed: second = 1 gives 1000, which is not above 1000, so
                // a toast is shown and recording goes on.
                if(second*1000 > 1000){
                    stopRecording(true);
                    if(recordState ==3) {
                        Intent intent = new Intent();
                        intent.putExtra("localSoundPath", localSoundPath);
                        intent.putExtra("recordLenth", recordLenth);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    ToastUtils.showToast(NewCommentActivity.this, "录音时长要大于1秒");
                }
            }
        } else if (v.getId() == R.id.goto_layout) {
            if(recordState ==3) {
                Intent intent = new Intent();
                intent.putExtra("localSoundPath", localSoundPath);
                intent.putExtra("recordLenth", recordLenth);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if(v.getId() == R.id.layoutback_re) {
            stopRecording(false);
            NewCommentActivity.this.finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops the recorder without a result before finishing, and the key event is still passed
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopRecording(false);
            NewCommentActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed while recording, e.g. turned, stops the timer and the recorder.
        stopRecording(false);
        super.onDestroy();
    }



    //录制
    private void startRecording(){

        LibSoundPlayerUtils.onCreate(NewCommentActivity.this).startRecording(null);
        // isCanVOicee decides whether the state becomes 2 and the timer starts; otherwise the
        // state stays 1 and no timer runs.
        if(LibSoundPlayerUtils.onCreate(NewCommentActivity.this).isCanVOicee()){
            recordState = 2;
            record_btn.setBackgroundResource(R.drawable.icon_voice_end);
            hint.setText("点击停止录音");

            // 启动定时器
            mTimer = new Timer();
            // A new Timer is created for each recording and cancelled by stopRecording.
            setTimerTask();
        }else{
            recordState = 1;
        }
    }

    //停止录制
    private void stopRecording(boolean isRecord) {
        // mTimer is null until a recording has started, e.g. when back is pressed before any
        // recording.
        if (mTimer != null) {
            mTimer.cancel();
        }

        // The path field is refreshed on every stop, including stops that discard the recording.
        localSoundPath = LibSoundPlayerUtils.onCreate(NewCommentActivity.this).stopRecording();//录音结束，路径更新
        if(isRecord) {
            recordState = 3;

            // The length comes from the timer count, e.g. 75 ticks give 75000 ms; the recorder's
            // own getRecordTime is only logged.
            recordLenth = (long) (second);//录音时长  毫秒
            recordLenth = recordLenth * 1000;

            long _recordLenth = LibSoundPlayerUtils.onCreate(NewCommentActivity.this).getRecordTime();
            Lite.logger.d("NewCommentActivity",String.valueOf("recordLenth="+recordLenth+";_recordLenth="+ _recordLenth));
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            // GMT keeps the local zone offset out of the duration, so 75000 ms shows as 01:15.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            current_time.setText(formatter.format(new Date(recordLenth)));
            Intent intent = new Intent();
            intent.putExtra("localSoundPath", localSoundPath);
            intent.putExtra("recordLenth", recordLenth);
            setResult(Activity.RESULT_OK, intent);

            NewCommentActivity.this.finish();
        }
    }

// 秒数
    int second = 0;
    /**
     * The timer thread increments second, and the handler reads it on the main thread.
     */
    private Timer mTimer;
    private void setTimerTask() {
        // The first tick comes after 1000 ms and then every 1000 ms, so second counts whole
        // elapsed seconds.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                second++;

                // At the 600th tick the timer thread waits 500 ms before posting the final
                // message.
                if(second == 600){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

        }, 1000, 1000);
    }

    /**
     * The Handler is built while the activity is constructed on the main thread, so
     * dispatchMessage runs there and may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int msgId = msg.what;
            switch (msgId) {
                case 1:
                    // Tick 600 is ten minutes, so the recording is stopped and returned instead of
                    // the label being updated.
                    if (second == 600) {
                        ToastUtils.showToast(NewCommentActivity.this, "录制时间已到10分钟");
                        stopRecording(true);
                    }else{
                        Date nedate = new Date();
                        nedate.setTime(second * 1000);
                        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                        current_time.setText(formatter.format(nedate));
                    }
                    break;
            }
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to EasyPermission together with this PermissionResultCallBack,
        // whose success method starts recording.
        EasyPermission.handleResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBasicPermissionSuccess(int permissionsRequestCode) {
        startRecording();
    }

    /**
     * A plain denial does nothing, so recordState stays 1 and the next tap asks again.
     */
    @Override
    public void onBasicPermissionFailed() {

    }

    @Override
    public void onBasicPermissionFailedNeedRational() {
        // After a denial that needs an explanation, confirming the dialog opens this app's system
        // settings page.
        new CommomDialog(NewCommentActivity.this, R.style.defaultTheme, "请前往应用授权设置中添加授权", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 1);
                }
            }
        }).setPositiveButton("去授权").show();
    }
}
