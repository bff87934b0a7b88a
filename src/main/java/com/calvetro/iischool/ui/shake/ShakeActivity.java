/*
 * Title-less shake screen that watches the accelerometer, counts left-right swings of the phone
 * and, after ten swings, turns their speed into a score passed in a URL to ShakeGet.shakeOfGet
 * together with the logged-in user's ids. onCreate reads the cached login, wires the views and
 * calls start, which registers this activity as the sensor listener and picks a random hint text.
 * onSensorChanged drives the animation, swing counting, upload thread and throttled sound, while
 * onDestroy releases the sound pool and unregisters the sensor. A "closeshake" broadcast or a tap
 * on the top layout closes the screen.
 */
package com.calvetro.iischool.ui.shake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;

import java.util.HashMap;

public class ShakeActivity extends ToolsBaseActivity implements SensorEventListener {
    private static final int UPTATE_INTERVAL_TIME = 70;
    private static final int SPEED_SHRESHOLD = 3000;
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;

    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private Context mContext;
    private LoginResult currentUser;
    TextView shake_textview;
    //设置提示框
    ImageView shak_imgview;
    //动画
    private AnimationDrawable anim;

    /**
     * Closes the screen on the "closeshake" action; it is registered in onCreate and unregistered
     * in onDestroy, and that pairing must stay balanced because unregistering a receiver that was
     * never registered throws.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("closeshake")) {
                finish();
            }

        }
    };


    /**
     * Time of the last played shake sound, keeping sounds at least 1500 ms apart; it starts at 0,
     * so the first finished round always plays.
     */
    private long lastTime; // 记录当前时间
    private String shakestarturl = "http://10.0.10.28:9100/api/PrizeNotify?swing=1";
    RelativeLayout topLayout;
    String shakeone="奖品就在眼前，向前冲啊，加油摇！";
    String shaketwo="别左右看，低头摇！";
    String shakethree="让我们一起摇摆！摇摆！";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shake);
        registerBoradcastReceiver();
        // The cached login supplies the chat user id and sid that each score upload puts into its
        // query string.
        currentUser = (LoginResult) Lite.tableCache.readObject("_user_login");
        shak_imgview = (ImageView) findViewById(R.id.shak_imgview);
        topLayout=(RelativeLayout) findViewById(R.id.topLayout);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //直接将动画添加为背景设置
        shak_imgview.setBackgroundResource(R.drawable.shak);
        shake_textview = (TextView) findViewById(R.id.shake_textview);
        //动画
        anim = (AnimationDrawable) shak_imgview.getBackground();
        mContext = this;
        // start calls mContext.getSystemService, so it has to run after mContext is assigned.
        start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        // stop dereferences sensorManager, which stays null when no sensor service is available;
        // the catch absorbs that case after the sound pool has been released.
        try {
            if (soundPool != null) {
                soundPool.release();
            }
            stop();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("closeshake");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public void start() {
        // Without a sensor service or an accelerometer no listener is registered, and the screen
        // only shows its hint text.
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // Math.random() lies in [0, 1), so the product truncates to 0, 1 or 2 with equal chance;
        // for example 0.7 gives 2.1, which picks the third hint.
        int randomshake= (int)(Math.random()*3);
        switch (randomshake){
            case 0:
                shake_textview.setText(shakeone);
                break;
            case 1:
                shake_textview.setText(shaketwo);
                break;
            case 2:
                shake_textview.setText(shakethree);
                break;
        }
    }

    SoundPool soundPool;
    int sampleid = -1;

    @SuppressWarnings("deprecation")
    public void playSound() {

        // A single pool with one stream is created on the first sound and kept for the activity's
        // life; onDestroy releases it.
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        HashMap<Integer, Integer> soundPoolMap = new HashMap<>();
        // Loading is asynchronous, so playback waits for the completion listener below; each call
        // loads the sound into the pool again.
        soundPoolMap.put(0, soundPool.load(this, R.raw.shakesound, 1));
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Plays at the music stream's current level as a fraction of its maximum, for example
        // level 6 of 15 gives 0.4 on both channels.
        final float volume = streamVolumeCurrent / streamVolumeMax;
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                sampleid = sampleId;
                soundPool.play(sampleId, volume, volume, 1, 0, 1f);
            }
        });
    }


    /**
     * Removes this listener from every sensor it was registered for; sensorManager must have been
     * set by start.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if (Math.abs(x) > 1) {
                // First motion of a new round: records the start time, resets the swing counter,
                // remembers x and starts the frame animation through post, which defers
                // anim.start() to a later turn of the UI thread's message loop.
                if (!bStart) {
                    bStart = true;
                    start = System.currentTimeMillis();
                    count = 0;
                    idle_count = 0;
                    prev_x = x;
                    prev_y = y;
                    shak_imgview.setBackgroundResource(R.drawable.shak);
                    anim = (AnimationDrawable) shak_imgview.getBackground();
                    shak_imgview.post(new Runnable() {
                        @Override
                        public void run() {
                            anim.start();
                        }
                    });

                } else {
                    // Counts a swing when x has the opposite sign of the last counted x, because
                    // only then is the sum smaller than the larger magnitude. For example prev_x 5
                    // and x -3 give 2 < 5 and count, while prev_x 5 and x 3 give 8 < 5 and do not.
                    if (bStart && Math.abs(prev_x + x) < Math.max(Math.abs(prev_x), Math.abs(x))) {
                        count++;
                        idle_count = 0;
                        prev_x = x;
                        prev_y = y;
                    }
                    // Ten direction changes finish a round. The score is 1000000 divided by the
                    // elapsed milliseconds, so ten swings in 2000 ms give 500, and faster shaking
                    // scores higher.
                    if (count == 10) {
                        end = System.currentTimeMillis();
                        // end and start are longs, so a zero elapsed time makes this division
                        // throw ArithmeticException, which the catch at the end of the method
                        // takes.
                        value = (int) (1000000 / (end - start));

                        Lite.logger.i("speed", value + "");
                        count = 0;
                        bStart = false;

                        // The upload runs off the UI thread and reads the field value when it
                        // runs; replies go to handler, whose handleMessage does nothing.
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                String iinum = currentUser.getChatUserid();
                                String sid = currentUser.getSid();
                                String url = ShakeGet.getshakeget().urlshakewalue + "iinum=" + iinum + "&sid=" + sid + "&swingvalue=" + value;
                                ShakeGet.getshakeget().shakeOfGet(url, handler);

                            }
                        });
                        thread.start();
                        // 现在检测时间
                        long currentTime = System.currentTimeMillis();
                        // 1500 ms 内 只能 播放一次摇晃声音
                        if (currentTime - lastTime >= 1500) {

                            lastTime = currentTime;
                            // 摇晃时执行的效果
                            playSound();
                        }

                    }

                }
            } else {
                // 动画停止
                anim.stop();
                // bStart and count are not reset here, so swings before and after a pause in
                // motion add up within one round.
                shak_imgview.setBackgroundResource(R.drawable.shak_one);
            }

        } catch (ArithmeticException e) {
            e.printStackTrace();

        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    long old_acc = -1;
    /**
     * Round state for onSensorChanged: bStart marks an active round, start and end time it, count
     * holds swings, prev_x the last counted x and value the score the upload thread sends.
     */
    float prev_x;
    float prev_y;
    long start;
    long end;
    int value;
    Thread thread;
    boolean bStart = false;
    int count = 0;
    int idle_count = 0;
    long maxl;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        public void onShake();

    }

}
