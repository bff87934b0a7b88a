package com.calvetro.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

/**
 * 作业里的语音条：点击播放或停止；开始播放时停掉同一组（map）里的其它语音，并通知使用者
 */
public class LibSoundView_work extends LibSoundView implements View.OnClickListener {
	/** 同一列表里的语音条 */
	private Map<String, LibSoundView_work> map;
	private PlaySoundListeners playSoundListeners;
	/** 语音地址是否本地文件（本地文件和网络地址都交给播放器打开） */
	private boolean isLocalrespath = false;

	/**
	 * 开始播放时回调
	 */
	public interface PlaySoundListeners {
		void onPlay();
	}

	public LibSoundView_work(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public LibSoundView_work(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void isLocalrespath(boolean isLocalrespath) {
		this.isLocalrespath = isLocalrespath;
	}

	public void setMap(Map<String, LibSoundView_work> map) {
		this.map = map;
	}

	public void setPlaySoundListeners(PlaySoundListeners playSoundListeners) {
		this.playSoundListeners = playSoundListeners;
	}

	/**
	 * 时长（秒）
	 */
	public void setSoundSize(long size) {
		setSoundSize((int) size);
	}

	/**
	 * 停止并恢复初始状态
	 */
	public void resl() {
		stopSound();
	}

	@Override
	public void onClick(View v) {
		if (isPlaying() || isProgress()) {
			stopSound();
			return;
		}
		if (map != null) {
			for (LibSoundView_work _view : map.values()) {
				if (_view != this && (_view.isPlaying() || _view.isProgress()))
					_view.resl();
			}
		}
		if (playSoundListeners != null)
			playSoundListeners.onPlay();
		playSound();
	}
}
