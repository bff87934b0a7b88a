/*
 * Plays audio from a URI in a view that inflates a LibMediaController, tracks a current and a
 * target playback state, and spins an ImageView while playing. Callers set a source with
 * setVideoPath or setVideoURI. Then openMedia, or start from idle, gets a player through
 * Lite.media, picks the data source by URI type and prepares it asynchronously. onPrepared applies
 * any pending seek and starts playback when auto-play or a PLAYING target was asked for;
 * completion and error callbacks update both states. The player is never kept in a field: each
 * control method fetches it again with Lite.media.createMedia(false), and the rotation is a
 * self-reposting Handler message that the stopping paths cancel.
 */
package com.calvetro.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.R;

import java.io.IOException;
import java.util.Map;

public class LibMusicView extends FrameLayout implements OnPreparedListener, OnErrorListener, MediaPlayerControl {
    String TAG = "LibMusicView";

    public final String VERSION = "1.1.1";
    private Uri mUri;
    private int mCurrentBufferPercentage;
    /**
     * Pending seek position in milliseconds, set by seekTo before the player is ready and applied
     * in onPrepared; zero means none, so a seek to 0 made before preparing is not replayed.
     */
    private int mSeekWhenPrepared;

    private OnPreparedListener mOnPreparedListener;
    /**
     * mCurrentState is where the player is now; mTargetState is what the caller last asked for, so
     * a start or pause issued while preparing is honoured in onPrepared. Both hold the STATE_
     * constants below.
     */
    private int mCurrentState = 0;
    private int mTargetState = 0;
    private LibMediaController mMediaController;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private ImageView mPlayBackImage;

    private View mLoadView;

    private Map<String, String> mHeaders;
    private float mRotation = 0;
    /**
     * Capability flags read through MediaPlayerControl; they stay false until the first onPrepared
     * sets them, and nothing here clears them again.
     */
    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;

    public LibMusicView(Context context) {
        super(context);
        setupVideoViews(context);
    }

    public LibMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupVideoViews(context);
    }

    public LibMusicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupVideoViews(context);
    }

    /**
     * The inflated layout must contain lib_media_controller, because setMediaPlayer is called on
     * it without a null check.
     */
    private void setupVideoViews(Context con) {
        Lite.logger.i(TAG, "Version--> " + VERSION);
        LayoutInflater.from(con).inflate(R.layout.lib_view_music, this, true);
        mMediaController = (LibMediaController) findViewById(R.id.lib_media_controller);
        initViews();
        mMediaController.setMediaPlayer(this);
    }

    public void initViews() {
        mLoadView = findViewById(R.id.media_toast);
        mPlayBackImage = (ImageView) findViewById(R.id.iv_play_anim_rotate);
    }

    public void showLoading() {
        if (mLoadView != null)
            mLoadView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        if (mLoadView != null)
            mLoadView.setVisibility(GONE);
    }

    /**
     * Detaching stops playback, which releases the shared player and ends the spin, then
     * forwards to onDestroy.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlayback();
        onDestroy();
    }

    public void setVideoPath(String path, Boolean mAutoPlayer) {
        setVideoURI(Uri.parse(path), mAutoPlayer);
    }

    /**
     * When true, onPrepared starts playback even without a start request; start from idle sets it
     * and pause clears it.
     */
    private boolean mAutoPlayer = Boolean.FALSE;

    public void setVideoURI(Uri uri, boolean player) {
        mAutoPlayer = player;
        setVideoURI(uri, null);
    }

    /**
     * Only records the source and clears any pending seek; nothing is opened until openMedia,
     * start from idle, or resume.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        mSeekWhenPrepared = 0;
        requestLayout();
        invalidate();
        hideLoading();
    }

    public void openMedia() {
        openVideo();
        requestLayout();
        invalidate();
    }

    @SuppressLint("NewApi")
    private void openVideo() {
        if (mUri == null) {
            // not ready for playback yet
            return;
        }
        // Drops any queued rotation step so the image stops spinning while the new source loads.
        HANDLER.removeMessages(ROTATION_START);
        {
            // Asks the platform music service to pause so other music stops before this playback
            // begins.
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            getContext().sendBroadcast(i);
        }
        // The earlier player is released before createMedia(true) is asked for a new one.
        if (Lite.media != null) {
            Lite.media.release();
        }
        MediaPlayer mMediaPlayer = null;
        try {
            showLoading();
            mMediaPlayer = (MediaPlayer) Lite.media.createMedia(true);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);

            String uri = mUri.toString();
            UriType uriType = UriType.formatUriType(uri);
            if (uriType == UriType.TYPE_ASSETS) {
                uri = uri.replace("assets://", "");
                AssetManager am = getContext().getAssets();
                AssetFileDescriptor fileDescriptor = am.openFd(uri);
                mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
            } else {
                if (uriType == UriType.TYPE_HTTP) {
                    mMediaPlayer.setDataSource(getContext(), mUri, mHeaders);
                } else {
                    if (uriType == UriType.TYPE_FILE) {
                        uri = uri.replace("file://", "");
                        mMediaPlayer.setDataSource(uri);
                    }
                }
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation ends in onPrepared or onError; until then isInPlaybackState is false, so
            // control calls only record targets.
            mMediaPlayer.prepareAsync();// 异步
            mCurrentState = STATE_PREPARING;
        } catch (IOException ex) {
            // Whatever is set in these branches, onError then sets both states to STATE_ERROR. For
            // MEDIA_ERROR_UNKNOWN with no listener it goes on to release, which leaves both IDLE.
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            Toast.makeText(getContext(), "加载错误！", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            ex.printStackTrace();
        } catch (Exception e) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            e.printStackTrace();
        }
    }

    /*
     * release the media player in any state
     */
    private void release(boolean cleartargetstate) {
        Lite.media.release();
        mCurrentState = STATE_IDLE;
        if (cleartargetstate) {
            mTargetState = STATE_IDLE;
        }
        if (mMediaController != null) {
            mMediaController.updateLayout();
        }
    }

    @Override
    public int getDuration() {
        // The player is looked up on each call; when none is returned, duration and position
        // report 0.
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        // Until the player is prepared, the position is kept and applied in onPrepared.
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            // onPrepared passes the pending value back through this method; the state is PREPARED
            // by then, so the seek runs here and the pending value is cleared.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : Boolean.FALSE;
    }

    @Override
    public void start() {
        // From a fully idle view (never opened, stopped, reset, or released after an error) start
        // opens the source with auto-play on. Example: after setVideoURI, start opens; onPrepared
        // sees mAutoPlayer true and calls start again; the state is now PREPARED, so the player
        // starts and the state becomes PLAYING.
        if (mCurrentState == STATE_IDLE && mTargetState == STATE_IDLE) {
            mAutoPlayer = Boolean.TRUE;
            openVideo();
        } else {
            if (isInPlaybackState()) {
                MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
                mMediaPlayer.start();
                mCurrentState = STATE_PLAYING;
            }
            // The target is set even while preparing, so a start during PREPARING is carried out
            // by onPrepared.
            mTargetState = STATE_PLAYING;
            if (mMediaController != null) {
                mMediaController.updateLayout();
            }
            // The spin and the hidden loading view are applied even if the player has not started
            // yet.
            showPlayerBackground();
            hideLoading();
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
        // Clearing auto-play keeps a pause made during preparation from being overridden in
        // onPrepared.
        mAutoPlayer = Boolean.FALSE;
        if (mMediaController != null) {
            mMediaController.updateLayout();
        }
        // Only the spin stops; the image keeps its current angle and visibility.
        HANDLER.removeMessages(ROTATION_START);
    }

    /**
     * 释放播放器，保留目标状态。
     */
    public void suspend() {
        release(Boolean.FALSE);
    }

    /**
     * 与suspend对应的方法：重新打开媒体。
     */
    public void resume() {
        openVideo();
    }

    /**
     * 与stopPlayback对应的reset方法，重置状态为0。
     */
    public void reset() {
        // Unlike stopPlayback, the player is not released; only states, spin and controller are
        // reset, after which start reopens the source.
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        hidePlayerBackground();
        HANDLER.removeMessages(ROTATION_START);
        if (mMediaController != null) {
            mMediaController.updateLayout();
        }
    }

    /*
     * stop playback completely
     */
    public void stopPlayback() {
        Lite.media.release();
        // Both states go IDLE, so the next start reopens the last URI.
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        hidePlayerBackground();
        HANDLER.removeMessages(ROTATION_START);
    }

    private void showPlayerBackground() {
        if (mPlayBackImage != null && mPlayBackImage.getVisibility() != View.VISIBLE)
            mPlayBackImage.setVisibility(View.VISIBLE);
        // Removing first keeps a single rotation loop; two queued loops would each add 1.5 degrees
        // and double the speed.
        HANDLER.removeMessages(ROTATION_START);
        HANDLER.sendEmptyMessageDelayed(ROTATION_START, 15);
    }

    private void hidePlayerBackground() {
        HANDLER.removeMessages(ROTATION_START);
    }

    private final int ROTATION_START = 1;
    @SuppressLint("HandlerLeak")
    private Handler HANDLER = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ROTATION_START:
                    mRotation = mRotation + 1.5f;
                    // The angle exceeds 360 only at 361.5, after 241 steps, and then restarts at
                    // 0.
                    if (mRotation > 360)
                        mRotation = 0;
                    mPlayBackImage.setRotation(mRotation);
                    HANDLER.sendEmptyMessageDelayed(msg.what, 15);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onPrepared(MediaPlayer mp) {
        mCurrentState = STATE_PREPARED;
        mCanSeekForward = true;
        mCanSeekBack = true;
        mCanPause = true;
        Lite.logger.i(TAG, "onPrepared()--->");
        if (mMediaController != null) {
            mMediaController.setEnabled(true);
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
        // The pending seek is applied before starting so playback begins at the requested
        // position.
        int seekToPosition = mSeekWhenPrepared;
        if (seekToPosition != 0) {
            seekTo(seekToPosition);
        }
        // Auto-play comes first; otherwise only a start asked for during preparation or before a
        // suspend triggers playback, and a PAUSED target leaves the player prepared but stopped.
        if (mAutoPlayer == true) {
            start();
        } else if (mTargetState == STATE_PLAYING) {
            start();
        }
        hideLoading();
        if (mMediaController != null) {
            mMediaController.show();
        }
    }

    private OnCompletionListener mCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // COMPLETED is still accepted by isInPlaybackState, so a later start restarts the
            // existing player without reopening.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mMediaController != null) {
                mMediaController.show();
            }
            hidePlayerBackground();
            if (mOnCompletionListener != null)
                mOnCompletionListener.onCompletion(mp);
        }
    };

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns false unless a listener handles the error; when the player itself calls this, a
        // false return makes MediaPlayer also call its completion listener.
        boolean result = Boolean.FALSE;
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        Lite.logger.i(TAG, "onError()--->what=" + what + " extra=" + extra);
        if (mOnErrorListener != null) {
            // The caller's listener receives the player fetched through Lite.media rather than the
            // mp argument, and replaces the built-in handling entirely.
            result = mOnErrorListener.onError(mMediaPlayer, what, extra);
        } else {
            // Without a listener, server-died and unknown errors hide loading and release with the
            // target cleared, leaving both states IDLE so start reopens; other codes keep
            // STATE_ERROR.
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    Toast.makeText(getContext(), "MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_SHORT).show();
                    hideLoading();
                    release(Boolean.TRUE);
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Toast.makeText(getContext(), "MEDIA_ERROR_UNKNOWN", Toast.LENGTH_SHORT).show();
                    hideLoading();
                    release(Boolean.TRUE);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    public void onDestroy() {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    @Override
    public int getBufferPercentage() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        // Reports the last percentage from the buffering callback while a player exists; nothing
        // here resets it when a new source opens.
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    private OnBufferingUpdateListener mBufferingUpdateListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };

    /**
     * PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as ready, and only while a player is
     * returned.
     */
    private boolean isInPlaybackState() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING);

    }

    @Override
    public boolean canPause() {
        return mCanPause;
    }

    @Override
    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    @Override
    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    @Override
    public int getAudioSessionId() {
        // No audio session id is exposed; 0 is returned.
        return 0;
    }

    private void toggleMediaControlsVisiblity() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show();
        }
    }
}
