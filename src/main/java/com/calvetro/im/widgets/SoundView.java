/*
 * A voice-message widget that shows a size label, an animated speaker icon and a spinner, and
 * plays one sound through the shared SoundPlayerUtils player. The two-argument constructor
 * inflates the child views. playSound starts a worker thread that plays the local file if it
 * exists, otherwise the stored URL, then sends message 100 to the handler to start the animation
 * on the UI thread, or message 101 after a second if no player came back. stopSound runs on
 * completion, on the shared stop listener or on message 101; it clears the busy flag, posts the
 * icon reset and stops the shared player.
 */
package com.calvetro.im.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetro.compat.StringCompat;
import com.calvetro.hxy.R;
import com.calvetro.im.util.SoundPlayerUtils;

import java.io.File;

public class SoundView extends RelativeLayout {
    private FrameLayout soundLayout;
    private TextView sizeText;
    private ImageView soundAnim;
    private ProgressBar sound_progressBar;
    private String soundPath;
    private  String soundPathUrl;

    private MediaPlayer mPlayer;
    private AnimationDrawable playAnim;//声音播放动画
    /**
     * Set when playSound begins and cleared in stopSound; while set, further playSound calls do
     * nothing.
     */
    private boolean isProgress = false;
    /**
     * When true the view's own background toggles between the on and off drawables; when false
     * only the icon changes, to sound_playbg2 while playing.
     */
    private boolean isINGBg = true;
    /**
     * Built without a Looper argument, so it runs on the thread that constructed the view, which
     * lets the worker thread in playSound change views through it.
     */
    public Handler handler =new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 100:
				sound_progressBar.setVisibility(View.GONE);
					soundAnim.setBackgroundResource(R.drawable.sound_playbg);//显示播放动画
				
					if(isINGBg)
					setBackgroundResource(R.drawable.sound_on_bg);
					else
						soundAnim.setBackgroundResource(R.drawable.sound_playbg2);
					// The cast assumes the background just set is an AnimationDrawable; once held,
					// later 100 messages only restart it if it has stopped.
					if(playAnim==null){
						playAnim = (AnimationDrawable)soundAnim.getBackground();
		            	playAnim.start();
					}else{
					if(!playAnim.isRunning()){
						playAnim.start();
					}
					}
				break;
			case 101:
				Toast.makeText(getContext(), "播放错误", Toast.LENGTH_SHORT).show();
				stopSound();
				break;
			default:
				break;
			}
    	}
    };
    public SoundView(Context context) {
        super(context);
    }

    public SoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with the root but not attached, so the params are RelativeLayout ones and the
        // cast on the rule line below holds; -1 is RelativeLayout.TRUE.
        soundLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_sound, this, false);
        sizeText = (TextView) soundLayout.findViewById(R.id.sound_size);
        soundAnim = (ImageView) soundLayout.findViewById(R.id.soundAnim);
        sound_progressBar = (ProgressBar) soundLayout.findViewById(R.id.sound_progressBar);
        addView(soundLayout);
        ((RelativeLayout.LayoutParams) soundLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, -1);
    }

    public SoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setINGBg(boolean isINGBg) {
		this.isINGBg = isINGBg;
	}

    public void setSoundSize(int size) {
        sizeText.setText(StringCompat.setSoundViewWidth(size));
    }

    public void setTextColor(int color) {
        sizeText.setTextColor(color);
    }

    public void setSoundPath(String path) {
        soundPath = path;
        // Only http paths set the URL; a local path keeps any earlier URL as the fallback
        // playSound uses when the file is missing.
        if (StringCompat.isNotNull(soundPath)) {
            if (soundPath.startsWith("http")) {
                setSoundPathUrl(path + "");
            }
        }
    }

    public boolean isPlaying() {
        // True only when the shared player is active on this view's path, so another view playing
        // makes this false.
        SoundPlayerUtils soundPlay = SoundPlayerUtils.onCreate(getContext());
        return soundPlay.isPlaying() && soundPlay.getPlayFile().equals(soundPath);
    }

    public void updatePlayering(){
    	// Re-applies the playing visuals without starting playback.
    	handler.sendEmptyMessage(100);
    }
    public void playSound() {
    	if(isProgress == false){
    		isProgress = true;
    		sound_progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {
                File _file = new File(soundPath);
				// An http path fails exists() and is played through soundPathUrl, which
				// setSoundPath set to the same string.
				if(_file.exists()){//本地文件存在
					mPlayer = SoundPlayerUtils.onCreate(getContext()).startPlaying(soundPath);
				}else{//本地文件不存在，使用网络地址
					mPlayer = SoundPlayerUtils.onCreate(getContext()).startPlaying(soundPathUrl);
				}
                // Set after startPlaying, which tells the previous listener, the view that was
                // playing, that its sound stopped.
                SoundPlayerUtils.onCreate(getContext()).setOnStopListener(new SoundPlayerUtils.OnStopListener() {
                    public void onStop() {
                        stopSound();
                    }
                });
                
                if (mPlayer == null) {
                	// A null player means playback did not start; after one second 101 shows the
                	// toast and resets through stopSound.
                	handler.sendEmptyMessageDelayed(101, 1000);
                }else{

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                	@Override
                	public void onCompletion(MediaPlayer mp) {
                		stopSound();
                	}
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                	@Override
                	public boolean onError(MediaPlayer mp, int what, int extra) {
                		// Returning false makes MediaPlayer also call the completion listener,
                		// which runs stopSound.
                		return false;
					}
				});
                
                handler.sendEmptyMessage(100);
                }
            }

        }.start();
        }
    }

    public void stopSound() {
    	isProgress = false;
    	// stopSound can run off the UI thread, so view changes are posted; clearing playAnim makes
    	// the next 100 message read the fresh drawable.
    	post(new Runnable() {
			@Override
			public void run() {
				sound_progressBar.setVisibility(View.GONE);
				if(playAnim!=null)
					playAnim.stop();
				playAnim = null;
				if(isINGBg)
				setBackgroundResource(R.drawable.sound_off_bg);
				soundAnim.setBackgroundResource(R.drawable.sound_off);
			}
		});

        SoundPlayerUtils.onCreate(getContext()).stopPlaying();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large height lets the view grow to fit its content; the shift keeps
        // the size inside the bits MeasureSpec allows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

	public String getSoundPathUrl() {
		return soundPathUrl;
	}

	public void setSoundPathUrl(String soundPathUrl) {
		this.soundPathUrl = soundPathUrl;
	}
}
