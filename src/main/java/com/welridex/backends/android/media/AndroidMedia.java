package com.welridex.backends.android.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.welridex.core.Lite;
import com.welridex.core.media.Media;
import com.welridex.core.media.MediaListener;
import com.welridex.core.media.OnMediaHostListener;
import com.calvetro.video.UriType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidMedia implements Media, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
	

	private OnMediaHostListener mMeidaHost;
	private MediaPlayer mMediaPlayer;
	private MediaTask playerMediaTask;
	private Context mContext;
	/**
	 * One play request. Its type stays TYPE_PLAYER_NONE unless set, and mediaPlayer acts only on
	 * TYPE_PLAYER_AUDIO.
	 */
	private static class MediaTask{
		public final static int TYPE_PLAYER_NONE=0x00000001;
		public final static int TYPE_PLAYER_AUDIO=0x00000002;
		public int type=TYPE_PLAYER_NONE;
		public String tag;
		public String url;
		public MediaListener call; 
	}
	public final String VERSION="1.0.2";
	String TAG= AndroidMedia.class.getSimpleName();
	private List<OnMediaHostListener> calls=new ArrayList<OnMediaHostListener>();
	/**
	 * Keyed by tag, so a later request with the same tag replaces the earlier task.
	 */
	Map<String, MediaTask> mMediaMap=new HashMap<String, MediaTask>();
	public AndroidMedia(Context context){
		mContext=context;
	}
	@Override
	public  synchronized void start() {
		Lite.logger.i(TAG,"start..");
		if(mMediaPlayer!=null)
		mMediaPlayer.start();
	}

	@Override
	public  synchronized void pause() {
		Lite.logger.i(TAG,"pause..");
		if(mMediaPlayer!=null)
		mMediaPlayer.pause();
	}

	@Override
	public  synchronized void stop() {
		Lite.logger.i(TAG,"stop..");
		if(mMediaPlayer!=null)
		mMediaPlayer.stop();
	}

	@Override
	public  synchronized void reset() {
		Lite.logger.i(TAG,"reset..");
		if(mMediaPlayer!=null)
			try {
				mMediaPlayer.reset();
			} catch (Exception ex) {
				Lite.logger.i(TAG,"REST ERROR .....");
				try {
					release();
				} catch (Exception ex1) {
					return;
				} finally {
					// This finally also runs after the early return. Passing true builds a new
					// player, so after a failed reset mMediaPlayer is usable again.
					createMedia(Boolean.TRUE);
				}
			}
	}

	@Override
	public  synchronized void release() {
		Lite.logger.i(TAG,"release..");
		if(mMediaPlayer!=null){
		mMediaPlayer.release();
		mMediaPlayer=null;
		}
		
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public synchronized <T> T createMedia(boolean create) {
		// With create false nothing is allocated and null may come back. The unchecked cast means
		// asking for any type other than MediaPlayer fails with ClassCastException at the caller.
		if (mMediaPlayer==null&&create)
		{
			mMediaPlayer=new MediaPlayer();
			Lite.logger.i(TAG,"createMediaPlayer-->new MediaPlayer() ");
		}
		return (T) mMediaPlayer;
	}
	@Override
	public  synchronized boolean isPlaying() {
		return mMediaPlayer!=null?mMediaPlayer.isPlaying():false;
	}
	@Override
	public  synchronized void setMediaHost(final OnMediaHostListener host) {
		// A null host only clears the field. Listeners are called on a copy of the list, so one
		// that adds or removes itself cannot break the loop, and an exception from one is printed
		// while the rest still run.
		if(host==null){
			mMeidaHost=host;
		}else{
			mMeidaHost=host;
			List<OnMediaHostListener> _list=new ArrayList<OnMediaHostListener>(calls);
			for (OnMediaHostListener _call: _list) {
				try {
					_call.onChangeHost(mMeidaHost.getHostName());
				} catch (Exception ex) {
				 ex.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * 异步方式播放音频
	 * @param tag 标志
	 * @param url 音频地址 http 和本地
	 */
	@Override
	public void playAudioAsyn(final String tag,final String url,final MediaListener _call){
		if(tag==null)throw new NullPointerException("tag=null");
		if(url==null)throw new NullPointerException("url=null");
		MediaTask _task=new MediaTask();
		_task.call=_call;
		_task.url=url;
		_task.tag=tag;
		_task.type=MediaTask.TYPE_PLAYER_AUDIO;
		// The short path needs a current task with equal tag and url and a playing player. It then
		// swaps in the new task without touching the player. Anything else reloads the source from
		// scratch.
		if(playerMediaTask!=null&&playerMediaTask.tag.equals(tag)&&playerMediaTask.url.equals(url)&&isPlaying()){
			playerMediaTask=_task;
			mMediaMap.put(_task.tag, _task);
			Lite.logger.i(TAG,"TAG="+tag+" started.....");
		}else{
			mMediaMap.put(_task.tag, _task);
			mediaPlayer(_task);
		}
	}
	void mediaPlayer(final MediaTask _task){
		if(_task.type==MediaTask.TYPE_PLAYER_AUDIO){
			// createMedia runs before reset so that there is always a player to reset. reset
			// rebuilds the player if the old one fails.
			createMedia(Boolean.TRUE);
			reset();
			mMediaPlayer.setOnCompletionListener(AndroidMedia.this);
			mMediaPlayer.setOnPreparedListener(AndroidMedia.this);
			mMediaPlayer.setOnErrorListener(AndroidMedia.this);
			String _uriString=_task.url;
			UriType _type=UriType.formatUriType(_uriString);
			try {
				if(_type==UriType.TYPE_ASSETS){
					_uriString=_uriString.replace("assets://", "");
					AssetManager _am = mContext.getAssets();
					AssetFileDescriptor _descriptor = _am.openFd(_uriString);
					mMediaPlayer.setDataSource(_descriptor.getFileDescriptor(),
							_descriptor.getStartOffset(), _descriptor.getLength());
				}else if(_type==UriType.TYPE_HTTP){
					mMediaPlayer.setDataSource(mContext, Uri.parse(_uriString),null);
				}else{
					_uriString=_uriString.replace("file://", "");
					mMediaPlayer.setDataSource(_uriString);
				}
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				// prepareAsync returns at once, and preparation completes later in onPrepared.
				// Exceptions from setting the source are printed and not rethrown.
				mMediaPlayer.prepareAsync();
			} catch (final Exception ex) {
				
				ex.printStackTrace();
			}
		}
	}
	

	@Override
	public  synchronized void addOnMediaHostListener(final OnMediaHostListener listener) {
		// indexOf compares with equals, so a listener equal to one already registered is not added
		// twice.
		if(listener!=null)
		if(calls.indexOf(listener)==-1)
		calls.add(listener);
	}

	@Override
	public  synchronized void removeOnMediaHostListener(final OnMediaHostListener listener) {
		if(listener!=null)
		if(calls.indexOf(listener)>-1)
		calls.remove(listener);
	}
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Clearing the current task makes the next request with the same tag and url reload
		// instead of taking the short path.
		playerMediaTask=null;
		
	}
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		// Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion,
		// which clears the current task.
		return false;
	}
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		
	}

}
