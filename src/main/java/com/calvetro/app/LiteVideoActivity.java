/*
 * Plays a video from a local file or an HTTP address in a VideoView with a media controller that
 * stays on screen. The static starters put the URI, its type and a start position in milliseconds
 * into the Intent. onCreate formats the URI through UriType according to that type, seeks, starts
 * playback, and hides the progress bar once the player is prepared. Both the back key and the back
 * button finish, and onDestroy stops playback.
 */
package com.calvetro.app;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.lib_tools.R;
import com.calvetro.video.UriType;

public class LiteVideoActivity extends ToolsBaseActivity {

	public static final String EXTRA_VIDEO_URI = "EXTRA_VIDEO_URI";
	public static final String EXTRA_VDEO_TYPE = "EXTRA_VIDEO_TYPE";
	public static final String EXTRA_PLAY_TIME = "EXTRA_PLAY_TIME";
    public static final String TITLE = "TITLE";
	/**
	 * Values stored under EXTRA_VDEO_TYPE; 0, the default when reading, leaves the URI
	 * unformatted.
	 */
	public static final int URI_TYPE_HTTP = 1;
	public static final int URI_TYPE_FILE = 2;

	/**
	 * File playback starts at position 0, because no play time is put into the Intent.
	 */
	public static void runVideoFileIntent(Activity aty, String uri, String title) {
		Intent mIm = new Intent(aty, LiteVideoActivity.class);
		mIm.putExtra(LiteVideoActivity.EXTRA_VDEO_TYPE, LiteVideoActivity.URI_TYPE_FILE);
		mIm.putExtra(LiteVideoActivity.EXTRA_VIDEO_URI, uri);
        mIm.putExtra(LiteVideoActivity.TITLE, title);
		aty.startActivity(mIm);
	}

	public static void runVideoHttpIntent(Activity aty, String uri , int  _playTime) {
		Intent mIm = new Intent(aty, LiteVideoActivity.class);
		mIm.putExtra(LiteVideoActivity.EXTRA_VDEO_TYPE, LiteVideoActivity.URI_TYPE_HTTP);
		mIm.putExtra(LiteVideoActivity.EXTRA_VIDEO_URI, uri);
		mIm.putExtra(LiteVideoActivity.EXTRA_PLAY_TIME, _playTime);

		aty.startActivity(mIm);
	}

	/**
	 * Puts the same extras as the other HTTP starter but can launch any activity class, which must
	 * read these keys itself.
	 */
	public static void runVideoHttpIntent(Activity aty, String uri, Class<?> cls , int playTime) {
		Intent mIm = new Intent(aty, cls);
		mIm.putExtra(LiteVideoActivity.EXTRA_VDEO_TYPE, LiteVideoActivity.URI_TYPE_HTTP);
		mIm.putExtra(LiteVideoActivity.EXTRA_VIDEO_URI, uri);
		mIm.putExtra(LiteVideoActivity.EXTRA_PLAY_TIME, playTime);

		aty.startActivity(mIm);
	}

    TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lib_activity_video);

		Intent _mIm = getIntent();
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
				// Resets the full-screen flag in the shared cache when the cache exists; the
				// hardware back key finishes without doing this.
				if (LiteEdu.tableCache!=null){
					LiteEdu.tableCache.saveString("isfullscrean", "n");
				}
            }
        });
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		String videoURI = _mIm.getStringExtra(LiteVideoActivity.EXTRA_VIDEO_URI);
		int videoUriType = _mIm.getIntExtra(LiteVideoActivity.EXTRA_VDEO_TYPE, 0);

		int _playTime = _mIm.getIntExtra(LiteVideoActivity.EXTRA_PLAY_TIME, 0);
		String mUri = videoURI;
		// Any other type, including a missing extra, passes the URI through unchanged.
		if (videoUriType == URI_TYPE_HTTP) {
			mUri = UriType.formatHttpUri(videoURI);
		} else if (videoUriType == URI_TYPE_FILE) {
			mUri = UriType.formatFileUri(videoURI);
		}

		mLibVideoView = (VideoView) findViewById(R.id.libvideoview);

		final MediaController mMediaController = new MediaController(this, false);

		mLibVideoView.setMediaController(mMediaController);
		// A timeout of Integer.MAX_VALUE milliseconds keeps the controller on screen for the whole
		// session.
		mMediaController.show(Integer.MAX_VALUE);
		mLibVideoView.seekTo(_playTime);

		mLibVideoView.setVideoURI(Uri.parse(mUri));
		// Before the player is prepared, VideoView stores the position and seeks once preparation
		// finishes. setVideoURI resets any stored position, which is why this call after it sets
		// the real start point.
		mLibVideoView.seekTo(_playTime);
		// Called before preparation, this only records that playback should begin; it starts once
		// the player is prepared.
		mLibVideoView.start();
		mLibVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// The spinner covers only the loading phase.
				mProgressBar.setVisibility(View.GONE);

			}
		});
	}
	

	ProgressBar mProgressBar;
	VideoView mLibVideoView;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling super, so the key is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops playback and releases the media player.
		if (mLibVideoView != null) {
			mLibVideoView.stopPlayback();
		}
	}
}
