/*
 * A RelativeLayout that shows an audio clip with a duration label and an animated icon, and plays
 * the clip through the shared Lite.media player. startPlaying shows a loading dialog and resolves
 * the URL through DownloadWorkMedia.NetDataSaveCache on a worker thread. Back on the UI thread it
 * either plays the returned path or shows a failure toast. startPlay uses isProgress to ignore
 * calls while a clip is active, prepares the player asynchronously and starts the frame animation.
 * Completion, errors and exceptions all end in stopAudio, which releases the player and resets the
 * icon. Only the two-argument constructor inflates the child views.
 */
package com.calvetro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.utils.DownloadWorkMedia;
import com.calvetro.support.view.LibToastUtils;

import java.io.IOException;

public class LibSoundViewBack extends RelativeLayout{
	private RelativeLayout libpwk_soundLayout;
	private ImageView item_media_image_mp3;
	AnimationDrawable playAnim;
	private TextView soundtime_tv;
	private Context context;
	private MediaPlayer libMediaPlayer;
	/**
	 * Set to true by startPlay and cleared by stopAudio; while true, further startPlay calls do
	 * nothing.
	 */
	public boolean isProgress = false;
	
	private String soundUrl;
	private String soundTime;


	public LibSoundViewBack(Context context) {
		super(context);

	}

	public LibSoundViewBack(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.libpwk_soundview, null);
		libpwk_soundLayout = (RelativeLayout) view.findViewById(R.id.libpwk_soundLayout);
		item_media_image_mp3 = (ImageView) view.findViewById(R.id.item_media_image_mp3);
		soundtime_tv = (TextView) view.findViewById(R.id.media_time);
		addView(view);
	}

	public LibSoundViewBack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSoundUrl(String url){
		soundUrl = url;
	}
	public void setSoundTime(String soundTime){
		this.soundTime = soundTime;
		// Two single quotes are appended, so "12" is displayed as 12''.
		soundtime_tv.setText(soundTime+"''");
	}
	
	public boolean isPlaying(){
		// Reports the shared player's state, which is not limited to this view's clip.
		return Lite.media.isPlaying();
	}
	
	public void setImageBack(int res){
		try {
			if(libpwk_soundLayout!=null)
			libpwk_soundLayout.setBackgroundResource(res);
		} catch (Exception e) {
			e.printStackTrace();
			libpwk_soundLayout.setBackgroundResource(R.drawable.icon_newwork_black);
		}
	}
	
	/**
	 * A path rejected by StringCompat.isNotNull starts nothing and shows no dialog.
	 */
	public void startPlaying(final String localpath){
		if(StringCompat.isNotNull(localpath)){
			DialogUtils.getInstance().lloading(context, "正在加载");
			new Thread(){
				public void run() {
					super.run();
					// Blocking work, so it runs off the UI thread; the same path is passed as both
					// arguments.
					final String url = DownloadWorkMedia.NetDataSaveCache(context, localpath,localpath);
					// A null result counts as failure. Both branches dismiss the dialog on the UI
					// thread, which requires context to be an Activity.
					if(url!=null){
						((Activity)context).runOnUiThread(new Runnable() {
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								startPlay(url);
								
							}
						});
					}else{
						((Activity)context).runOnUiThread(new Runnable() {
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								LibToastUtils.showToast(context, "播放失败");
							}
						});
					}
				}
			}.start();
		}
	}
	
	public void startPlay(String soundPath) {
				if (!isProgress) {
					isProgress = true;
					libMediaPlayer = (MediaPlayer) Lite.media.createMedia(true);
					try {
						Lite.media.reset();
						if(StringCompat.isNull(soundPath)){
							LibToastUtils.showToast(context, "播放失败");
						}else{
							libMediaPlayer.setDataSource(context,Uri.parse(soundPath));
							libMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							libMediaPlayer.setScreenOnWhilePlaying(true);
							libMediaPlayer.prepareAsync();
							libMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								public void onPrepared(MediaPlayer mp) {
									int i = mp.getDuration() / 1000;
									mp.start();
								}
							});
							libMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									stopAudio();
									
								}
							});
							libMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
								public boolean onError(MediaPlayer mp, int what, int extra) {
									stopAudio();
									
									// Returning false lets MediaPlayer also call the completion
									// listener, so stopAudio can run twice for one error.
									return false;
								}
							});
							// The background must be an AnimationDrawable; any other type throws
							// on the cast, is caught below and stops playback.
							item_media_image_mp3.setBackgroundResource(R.drawable.lib_sound_playbg3);
							playAnim = (AnimationDrawable) item_media_image_mp3.getBackground();
							playAnim.start();
						}
					} catch (IOException e) {
						e.printStackTrace();
						stopAudio();
					} catch (Exception e) {
						e.printStackTrace();
						stopAudio();
					}
				}
			}
			/**
			 * isProgress is cleared before anything that can throw, so a later startPlay can still
			 * proceed. The icon is reset even when no animation was started, because only the stop
			 * call is guarded.
			 */
			public void stopAudio() {
				isProgress = false;
				try {
					Lite.media.release();
					if (playAnim != null)
						playAnim.stop();
						item_media_image_mp3.setBackgroundResource(R.drawable.icon_sound_play03);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

}
