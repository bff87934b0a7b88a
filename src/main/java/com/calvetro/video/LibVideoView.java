/*
 * Plays a video or audio URI in an embedded surface, with a play button, loading spinner, seek
 * bar, elapsed and total time labels and a fullscreen button, all inflated into this FrameLayout.
 * The MediaPlayer is never kept in a field. Each method fetches it through
 * Lite.media.createMedia(false) and treats null as no player, while openVideo releases Lite.media
 * and obtains one with createMedia(true). A URI stored by setVideoURI is opened only once a
 * surface exists: from surfaceCreated when auto-play is on, from a play-button click, or from
 * openMedia. prepareAsync then leads to onPrepared, which sizes the surface, sets up the seek bar
 * and starts playback if auto-play was asked for. mCurrentState and mTargetState track the player
 * lifecycle, a background thread polls the position every 250 ms while seekBarAutoFlag is set, and
 * playPosition carries a paused position across onPause and onResume.
 */
package com.calvetro.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.core.media.OnMediaHostListener;
import com.calvetro.app.LiteVideoActivity;
import com.calvetro.lib_tools.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class LibVideoView extends FrameLayout implements OnCompletionListener, OnPreparedListener,
        OnErrorListener, OnBufferingUpdateListener, OnClickListener, OnMediaHostListener {
    String TAG = "LibVideoView";
    /**
     * A value of -1 means no position is pending. onPause stores a positive millisecond position
     * here, and stopPlayback and onCompletion set it to 0. onPrepared, onResume and the play
     * button seek to it before starting.
     */
    private int playPosition = -1; // 播放位置

    private SurfaceHolder mSurfaceHolder;
    private ProgressBar progressBar;
    private SeekBar seekBar;
    private Button playButton;
    private TextView videoTime;
    private TextView videoPlayTime;
    private long videoTimeLong;
    private String videoTimeString;// 当前时间
    private ImageView mAudioImageView;
    private SurfaceView surfaceView;
    private RelativeLayout controlLayout;
    /**
     * Keeps the seek-bar polling loop in runnable alive. It is cleared on completion, stop,
     * lifecycle pause, destroy and each openVideo, so that the next start launches a fresh poll
     * thread.
     */
    private boolean seekBarAutoFlag = false;
    /**
     * Tracks whether the control overlay is shown, so a surface tap can toggle it when
     * mClickSeekBar is set.
     */
    boolean isShowControl = true;
    private View mBtnFull;

    /**
     * Only written to the log when the view is set up.
     */
    public final String VERSION = "1.1.1";
    /**
     * Free key/value store for callers. The view itself never reads it, and clearValues empties
     * it.
     */
    private Map<String, String> mKVMap = new HashMap<String, String>();

    /**
     * Activity class handed to LiteVideoActivity when fullscreen is pressed. When it is null, the
     * launch overload without a class is used.
     */
    private Class<?> videoClassActivty;

    /**
     * 获取自定义数据
     *
     * @param key
     * @return
     */
    public String getValue(String key) {
        return mKVMap.get(key);
    }

    /**
     * 添加自定义数据
     *
     * @param key
     * @param value
     */
    public void putValue(String key, String value) {
        mKVMap.put(key, value);
    }

    public void clearValues() {

        mKVMap.clear();
    }

    public LibVideoView(Context context) {
        super(context);
        setupVideoViews(context);
    }

    public LibVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupVideoViews(context);
    }

    public LibVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupVideoViews(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this
     * FrameLayout. initViews must run after this, because every findViewById there depends on the
     * inflated children.
     */
    private void setupVideoViews(Context context) {
        Lite.logger.i(TAG, "Version--> " + VERSION);
        LayoutInflater _inflater = LayoutInflater.from(context);
        _inflater.inflate(R.layout.lib_view_videoview, this, true);

        initViews();
    }

    /**
     * 隐藏全屏按钮
     */
    public void hideFullScreenButton() {
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        if (mBtnFull != null)
            mBtnFull.setVisibility(View.INVISIBLE);
    }

    /**
     * 视频开始播放
     */
    public void startPlay() {
        // Goes through onClick with the play button as the source, so it either toggles an
        // existing player or opens the URI with auto-play.
        playButton.performClick();
    }

    /**
     * Binds the inflated widgets and wires the click and surface callbacks. It also resets both
     * states to STATE_IDLE, so calling it again discards any earlier lifecycle state.
     */
    public void initViews() {
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        mAudioImageView = (ImageView) findViewById(R.id.iv_play_anim_rotate);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        playButton = (Button) findViewById(R.id.button_play);
        videoPlayTime = (TextView) findViewById(R.id.tv_playtime);
        videoTime = (TextView) findViewById(R.id.tv_video_time);
        controlLayout = (RelativeLayout) findViewById(R.id.controlLayout);
        mBtnFull = findViewById(R.id.textView_fullscreen);
        playButton.setOnClickListener(this);

        // SurfaceCallback records the holder that openVideo needs. Until surfaceCreated fires,
        // openVideo returns without doing anything.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A surface tap pauses a playing player, asks for auto-play while preparing, or
                // otherwise starts playback.
                MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);

                // The overlay toggles only when tap-to-show-controls is on. Otherwise the controls
                // stay as they are.
                if (mClickSeekBar) {
                    if (isShowControl) {
                        controlLayout.setVisibility(View.INVISIBLE);
                        isShowControl = false;
                    } else {
                        controlLayout.setVisibility(View.VISIBLE);
                        isShowControl = true;
                    }
                }
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {//如果视频正在播放
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                        }
                        // The play button reappears only when the loading spinner is not visible,
                        // so the two are never shown together.
                        if (playButton != null && progressBar.getVisibility() != View.VISIBLE) {
                            playButton.setVisibility(View.VISIBLE);
                        }
                    } else if (mCurrentState == STATE_PREPARING) {
                        mAutoPlayer = true;
                    } else {
                        if (!mMediaPlayer.isPlaying()) {
                            mMediaPlayer.start();
                            // The poll thread is launched only when the flag is down, which avoids
                            // a second polling loop.
                            if (!seekBarAutoFlag) {
                                seekBarAutoFlag = true;
                                new Thread(runnable).start();
                            }

                        }
                        if (playButton != null) {
                            playButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // During construction mClickSeekBar still holds its initial TRUE, so this block takes
        // effect only when initViews runs again after setClickSeekBar(false). It then pins the
        // controls visible and on top.
        if (!mClickSeekBar) {
            if (controlLayout != null) {
                controlLayout.setVisibility(View.VISIBLE);
                controlLayout.bringToFront();
                isShowControl = true;
            }
        }

        // Hands the URI and the current position to LiteVideoActivity. This needs mUri set and a
        // host Context that is an Activity, because of the cast.
        mBtnFull.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (videoClassActivty != null) {
                    LiteVideoActivity.runVideoHttpIntent((Activity) getContext(), mUri.toString(),
                            videoClassActivty, getCurrentPosition());
                } else {
                    LiteVideoActivity.runVideoHttpIntent((Activity) getContext(), mUri.toString(), getCurrentPosition());
                }
                hideLoading();

                // Records in LiteEdu.tableCache that fullscreen was entered. The play button is
                // shown again, since playback continues in the other activity.
                LiteEdu.tableCache.saveString("isfullscrean", "y");
                playButton.setVisibility(View.VISIBLE);
            }
        });

        // The surface stays hidden until setVideoURI gives it something to show.
        if (surfaceView != null) {
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called when a player starts opening. The play button is hidden so it cannot be pressed while
     * loading.
     */
    public void showLoading(){
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if(playButton != null){
            playButton.setVisibility(View.GONE);
        }
    }

    public void hideLoading(){
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Detaching releases the player through onDestroy and clears auto-play, so a reattached view
     * has to open its URI again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();

        if (surfaceView != null) {
            surfaceView.setVisibility(View.INVISIBLE);

        }
    }

    public Class<?> getVideoClassActivty() {
        return videoClassActivty;
    }

    public void setVideoClassActivty(Class<?> videoClassActivty) {
        this.videoClassActivty = videoClassActivty;
    }

    /**
     * Resolve adjusted size.
     *
     * @param desiredSize       the desired size
     * @param measureSpec       the measure spec
     * @return the int
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = desiredSize;
                break;

            case MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;

            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Source set by setVideoURI. openVideo reads it to pick the data source, and fullscreen passes
     * it on as a string.
     */
    private Uri mUri;
    /**
     * Only used for http sources. The setVideoURI(Uri, boolean) path passes null here.
     */
    private Map<String, String> mHeaders;
    /**
     * A value of -1 means not yet read. openVideo resets it so that getDuration fetches it from
     * the new player.
     */
    private int mDuration;
    private int mVideoWidth;
    private int mVideoHeight;
    int mSurfaceWidth;
    int mSurfaceHeight;

    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private int mCurrentBufferPercentage;
    /**
     * STATE_IDLE, STATE_ERROR and STATE_PREPARING count as not in playback. Every other state
     * allows position, seek and duration calls.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    int mCurrentState = STATE_IDLE;
    int mTargetState = STATE_IDLE;
    /**
     * Seek deferred by seekTo while not in playback state. surfaceChanged applies it before
     * starting, and setVideoURI resets it to 0.
     */
    int mSeekWhenPrepared = 0;
    /**
     * When true, surfaceCreated opens the video and onPrepared starts it. Otherwise onPrepared
     * only shows the play button.
     */
    private boolean mAutoPlayer = false;


    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    /**
     * 设置视频路径
     *
     * @param path 路径
     * @param play 是否播放
     */
    public void setVideoPath(String path, Boolean play) {
        setVideoURI(Uri.parse(path), play);
    }

    /**
     * 设置视频路径
     *
     * @param uri  路径
     * @param play 是否播放
     */
    public void setVideoURI(Uri uri, boolean play) {
        // The flag has to be set before delegating, because a surface created afterwards reads it
        // to decide whether to open.
        mAutoPlayer = play;
        setVideoURI(uri, null);
    }

    /**
     * Only stores the source and shows the surface and play button. No player is opened here, and
     * any deferred seek is dropped.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        mSeekWhenPrepared = 0;
        requestLayout();
        invalidate();

        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }

        hideLoading();
    }

    /**
     * Explicit open for callers that do not rely on auto-play or a play-button press. It still
     * does nothing until the surface holder exists.
     */
    public void openMedia(){
        openVideo();
        requestLayout();
        invalidate();
    }

    @SuppressLint("NewApi")
    private void openVideo() {
        // Both the URI and the surface holder are required. The surfaceCreated and play-button
        // paths call this again later.
        if (mUri == null || mSurfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        // we shouldn't clear the target state, because somebody might have
        // called start() previously

        // Tell the music playback service to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        // Broadcasts the music service "pause" command so other audio stops before this player
        // starts.
        i.putExtra("command", "pause");
        getContext().sendBroadcast(i);

        // Any player left in Lite.media is released first, so only one player exists at a time.
        if (Lite.media != null) {
            Lite.media.release();
        }

        MediaPlayer mMediaPlayer = null;
        try {
            if (surfaceView != null) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            showLoading();

            // Uses createMedia(true) here, while every other method passes false when it only
            // fetches the current player.
            mMediaPlayer = (MediaPlayer) Lite.media.createMedia(true);

            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            // The buffer percentage and duration are reset so values from the previous source are
            // not reused.
            mCurrentBufferPercentage = 0;
            mDuration = -1;

            final String _uriString = mUri.toString();
            final UriType _type = UriType.formatUriType(_uriString);
            if (_type == UriType.TYPE_ASSETS) {// assets
                String _newUri = _uriString.replace("assets://", "");
                AssetManager _am = getContext().getAssets();
                AssetFileDescriptor _descriptor = _am.openFd(_newUri);
                mMediaPlayer.setDataSource(_descriptor.getFileDescriptor(), _descriptor.getStartOffset(),
                        _descriptor.getLength());

            } else if (_type == UriType.TYPE_HTTP) {// http
                mMediaPlayer.setDataSource(getContext(), mUri, mHeaders);
            } else if (_type == UriType.TYPE_FILE) {
                String _newUri = _uriString.replace("file://", "");
                mMediaPlayer.setDataSource(_newUri);
            }
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Lowered so that the start after preparation launches its own poll thread.
            seekBarAutoFlag = false;

            // Returns at once, and onPrepared or onError follows. The state is set to
            // STATE_PREPARING so surface taps only request auto-play meanwhile.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;

            // we don't set the target state here either, but preserve the
            // target state that was there before.
        } catch (IOException ex) {
            // onError then overwrites both states with STATE_PLAYBACK_COMPLETED. With no custom
            // listener it also releases the player and shows the play button.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            Toast.makeText(getContext(), "加载视频错误！", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
            return;
        } catch (IllegalArgumentException iil) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            iil.printStackTrace();
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the video size reported by the player. surfaceChanged compares it with the surface
     * size before starting.
     */
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
        }
    };

    /*
     * release the media player in any state
     */
    private void release(boolean cleartargetstate) {
        Lite.media.release();
        mCurrentState = STATE_IDLE;
        if (cleartargetstate) {
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * The positive duration is cached after the first read from the player. Outside the playback
     * states, or with no player, the result and the cache are -1.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            if (mDuration > 0) {
                return mDuration;
            }
            MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
            if (mMediaPlayer != null) {
                mDuration = mMediaPlayer.getDuration();
                return mDuration;
            }
        }
        mDuration = -1;
        return mDuration;
    }

    /**
     * Returns 0 while idle, preparing, in error or without a player. This makes fullscreen start
     * from 0 in those cases.
     */
    public int getCurrentPosition() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        if (isInPlaybackState() && mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Example: seekTo(5000) while preparing stores 5000, which surfaceChanged later applies. In
     * playback state it seeks at once and clears the pending value.
     */
    public void seekTo(int msec) {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        if (isInPlaybackState() && mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        if (mMediaPlayer != null) {
            return (isInPlaybackState() && mMediaPlayer.isPlaying());
        }
        return false;
    }

    /**
     * Returns the last percentage seen by onBufferingUpdate, or 0 when there is no player.
     */
    public int getBufferPercentage() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    private boolean isInPlaybackState() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);

        if (mMediaPlayer != null) {
            return mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                    && mCurrentState != STATE_PREPARING;
        }
        return false;
    }

    /**
     * The player's start is called whenever a player exists. The state change, poll thread and
     * hidden play button happen only in a playback state. mTargetState records the wish to play in
     * both cases.
     */
    public void start() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);

        if (isInPlaybackState()) {
            mCurrentState = STATE_PLAYING;
            new Thread(runnable).start();
            if (playButton != null) {
                playButton.setVisibility(View.GONE);
            }
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * The state moves to STATE_PAUSED only if the player was actually playing. The play button and
     * target state are updated either way.
     */
    public void pause() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);

        if (isInPlaybackState()) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Resets playPosition to 0 rather than -1, so a later onResume seeks to the start and plays.
     */
    public void stopPlayback() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);

        if (mMediaPlayer != null) {
            Lite.media.release();
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }

        playPosition = 0;
        seekBarAutoFlag = false;
    }

    /**
     * After preparation this applies any saved position, sizes the surface to the video's shape,
     * informs the caller's listener, sets up the seek bar, and then either starts or waits for a
     * press.
     */
    public void onPrepared(MediaPlayer mp) {
        mCurrentState = STATE_PREPARED;
        Lite.logger.i(TAG, "onPrepared()--->");

        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // The saved position is applied once and then set back to -1, so later prepares start from
        // the beginning.
        if (playPosition >= 0) {// 如果不是视频起始位置
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(playPosition);
            }
            playPosition = -1;
        }

        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();

        int _viewWidth = getWidth();
        int _viewHeight = getHeight();

        // A zero width or height means there is no video track. The surface keeps its layout size.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            // audio file
        } else {
            // video
            Lite.logger.i(TAG, "video size: " + mVideoWidth + "/" + mVideoHeight);
            Lite.logger.i(TAG, "libVideoView Size : " + getWidth() + "/" + getHeight());

            // Resizing is skipped while the view has no width, as before its first layout.
            if (_viewWidth > 0) {
                if (mVideoWidth < _viewWidth) {
                    Lite.logger.i(TAG, "libVideoView VideoSize < ViewSize");
                    // Example: view width 1000, video 800x450. The space is 200 and the ratio to
                    // the video width is 0.25, giving a height of 450 + 112.5 = 562.5, cut to 562.
                    // The surface becomes 1000x562, the video's shape, and the holder is fixed to
                    // the same size.
                    float _widthSpace = _viewWidth - mVideoWidth;
                    float sapceWidth = _widthSpace;
                    float viewNewWidth = _viewWidth;
                    float sapceHeight = sapceWidth / mVideoWidth;
                    float viewNewHeight = mVideoHeight + mVideoHeight * sapceHeight;

                    ViewGroup.LayoutParams _params = surfaceView.getLayoutParams();
                    if(_params != null){
                        _params.width = (int)viewNewWidth;
                        _params.height = (int)viewNewHeight;
                        if (mSurfaceHolder != null)
                            mSurfaceHolder.setFixedSize(_params.width, _params.height);
                        Lite.logger.i(TAG, "libVideoView AutoSize : " + _params.width + "/" + _params.height);
                    }
                } else {
                    Lite.logger.i(TAG, "libVideoView VideoSize > ViewSize");
                    // Example: view width 1000 and height 400, video 1920x1080. The space is 920
                    // and the ratio to the video width is 0.479, giving a height of 1080 - 517.5 =
                    // 562.5, which is cut to 562. The surface becomes 1000x562, the video's shape.
                    // A result below the view height is raised to the view height.
                    float _widthSpace = mVideoWidth - _viewWidth;
                    float sapceWidth = _widthSpace;
                    float viewNewWidth = _viewWidth;
                    float sapceHeight = sapceWidth / mVideoWidth;
                    float viewNewHeight =  mVideoHeight -  mVideoHeight * sapceHeight;
                    ViewGroup.LayoutParams _params = surfaceView.getLayoutParams();
                    if(_params != null){
                        _params.width = (int)viewNewWidth;
                        if(viewNewHeight < _viewHeight)
                            _params.height = _viewHeight;
                        else
                            _params.height = (int)viewNewHeight;
                        if (mSurfaceHolder != null)
                            mSurfaceHolder.setFixedSize(_params.width, _params.height);
                        Lite.logger.i(TAG, "libVideoView AutoSize : " + _params.width + "/" + _params.height);
                    }
                }
            }
        }
        

        // The caller's listener gets the player from Lite.media, not the mp argument.
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mMediaPlayer);
        }

        // The flag has to be up before start(), because the thread that start() launches exits
        // right away without it. The seek bar range is the duration in milliseconds, so its
        // progress is a position in milliseconds.
        seekBarAutoFlag = true;
        seekBar.setMax(mMediaPlayer.getDuration());
        updateTime();
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

        hideLoading();

        // When auto-play is off, playback waits for a play-button press or a surface tap.
        if (mAutoPlayer) {
            start();
        } else {
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts as TRUE, meaning surface taps toggle the control overlay.
     */
    private boolean mClickSeekBar = Boolean.TRUE;

    /**
     * A seek is issued only for drags by the user. Every change, including the poll thread's
     * setProgress, refreshes both time labels.
     */
    private class SeekBarChangeListener implements OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress >= 0) {
                if (fromUser) {
                    MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.seekTo(progress);
                    }
                }
                updateTime();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    /**
     * 线程
     */
    private boolean running = Boolean.FALSE;
    private Runnable runnable = new Runnable() {
        // synchronized holds the runnable's monitor, which wait needs. Because wait releases the
        // monitor, two threads can still loop at once.
        public synchronized void run() {
            try {
                running = Boolean.TRUE;
                // The flag is checked about every 250 ms, so clearing it stops the loop within one
                // interval. The progress moves only while the player is playing.
                while (true && seekBarAutoFlag) {
                    MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        seekBar.setProgress(mMediaPlayer.getCurrentPosition());

                    }

                    try {
                        wait(250);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            running = Boolean.FALSE;
        }
    };

    /**
     * Example: a duration of 3,725,000 ms and a position of 65,000 ms show "01:02:05" and "01:05".
     */
    void updateTime() {
        final int _maxTime = getDuration();
        final int _playTime = getCurrentPosition();
        videoTime.setText(getShowTime(_maxTime));
        videoPlayTime.setText(getShowTime(_playTime));
    }

    /**
     * With a player, a press pauses playback if it is playing. Otherwise it resumes from any
     * positive playPosition, restarts polling if the loop is down, and hides the button. Without a
     * player it starts if in playback state, or else opens the URI with auto-play.
     */
    @Override
    public void onClick(View v) {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);

        if (v == playButton) {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                } else {
                    if (playPosition > 0) {
                        mMediaPlayer.seekTo(playPosition);
                        mMediaPlayer.start();
                        playPosition = 0;
                        if (!seekBarAutoFlag | !running) {
                            seekBarAutoFlag = Boolean.TRUE;
                            new Thread(runnable).start();
                        }
                    } else {
                        mMediaPlayer.start();
                        if (!seekBarAutoFlag || !running) {
                            seekBarAutoFlag = Boolean.TRUE;
                            new Thread(runnable).start();
                        }
                    }
                    if (playButton != null) {
                        playButton.setVisibility(View.GONE);
                    }
                }
            } else {
                if (isInPlaybackState()) {
                    start();
                } else {
                    mAutoPlayer = true;
                    openVideo();
                }
            }
        }
    }

    /**
     * Polling stops, the bar goes back to 0 and playPosition becomes 0, so the next press plays
     * from the start. The play button reappears unless the spinner is showing.
     */
    public void onCompletion(MediaPlayer mp) {
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        seekBar.setProgress(Integer.parseInt(String.valueOf(videoTimeLong)));
        seekBarAutoFlag = false;

        playPosition = 0;
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (playButton != null && progressBar.getVisibility() != View.VISIBLE) {
            playButton.setVisibility(View.VISIBLE);
        }
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    /**
     * Only records the percentage, which getBufferPercentage returns.
     */
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Lite.logger.e("text", "onBufferingUpdate-->" + percent);
        mCurrentBufferPercentage = percent;
    }

    /**
     * A caller's listener decides whether the error is handled. Without one, only unknown and
     * server-died errors show a toast, release the player and bring back the play button.
     * Returning false lets the platform call onCompletion, as MediaPlayer does for unhandled
     * errors.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean _handlerError = false;
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);

        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        Lite.logger.i(TAG, "onError()--->what=" + what + " extra=" + extra);

        if (mOnErrorListener != null) {
            _handlerError = mOnErrorListener.onError(mMediaPlayer, what, extra);
        } else {
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Toast.makeText(getContext(), "MEDIA_ERROR_UNKNOWN", Toast.LENGTH_SHORT).show();
                    hideLoading();
                    release(true);
                    if (playButton != null) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:// 中断播放 .MEDIA_ERROR_SERVER_DIED
                    Toast.makeText(getContext(), "MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_SHORT).show();
                    hideLoading();
                    release(true);
                    if (playButton != null) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }


        return _handlerError;
    }

    /**
     * A saved or reset position (0 or more) is resumed on the current player, or the video is
     * reopened when there is none. The -1 value left by onPrepared or onDestroy skips both.
     */
    protected void onResume() {
        if (playPosition >= 0) {
            MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);

            if (mMediaPlayer != null) {
                seekBarAutoFlag = true;
                mMediaPlayer.seekTo(playPosition);
                mMediaPlayer.start();
                playPosition = -1;
            } else {
                openVideo();
            }
        }
    }

    /**
     * The position is saved and polling stopped only if the player was playing, so a paused player
     * leaves playPosition unchanged.
     */
    protected void onPause() {
        MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);

        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    playPosition = mMediaPlayer.getCurrentPosition();
                    seekBarAutoFlag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Both branches put the surface back to MATCH_PARENT, undoing the fixed size that onPrepared
     * computed. Audio-only sources are left unchanged.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int _viewWidth = getWidth();
        int _viewHeight = getHeight();

        if (mVideoWidth == 0 || mVideoHeight == 0) {
            // audio file
        } else {
            // video
            Lite.logger.i(TAG, "video size: " + mVideoWidth + "/" + mVideoHeight);
            Lite.logger.i(TAG, "libVideoView Size : " + getWidth() + "/" + getHeight());

            if (_viewWidth > 0) {
                if (mVideoWidth < _viewWidth) {
                    Lite.logger.i(TAG, "libVideoView VideoSize < ViewSize");
                    ViewGroup.LayoutParams _params = surfaceView.getLayoutParams();
                    _params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    _params.height = LinearLayout.LayoutParams.MATCH_PARENT;

                } else {
                    Lite.logger.i(TAG, "libVideoView VideoSize > ViewSize");

                    ViewGroup.LayoutParams _params = surfaceView.getLayoutParams();
                    _params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    _params.height = LinearLayout.LayoutParams.MATCH_PARENT;

                }
            }
        }
    }

    /**
     * Connects the surface lifecycle to the player. Creation enables opening, and destruction
     * releases the player.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder has to be stored before openVideo, which returns early without it.
            mSurfaceHolder = holder;

            if (mAutoPlayer) {
                openVideo();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

            mSurfaceWidth = w;
            mSurfaceHeight = h;
            // Playback starts here only when start() was requested and the surface matches the
            // video size exactly, for example 800x450 on both. A pending seek is applied first.
            boolean isValidState = (mTargetState == STATE_PLAYING);
            boolean hasValidSize = (mVideoWidth == w && mVideoHeight == h);
            MediaPlayer mMediaPlayer = (MediaPlayer) Lite.media.createMedia(false);

            if (mMediaPlayer != null && isValidState && hasValidSize) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
        }

        /**
         * The player is released because it can no longer draw once the surface is gone. The
         * states are not reset here.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // after we return from this we can't use the surface any more
            Lite.media.release();
        }
    }

    /**
     * Sets playPosition to -1 so onResume does nothing afterwards, and clears auto-play so a new
     * surface does not reopen the video.
     */
    public void onDestroy() {
        try {
            playPosition = -1;

            release(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        seekBarAutoFlag = Boolean.FALSE;
        mAutoPlayer = false;
    }

    /**
     * Example: 65,000 ms is 1 whole minute, below 60, so "mm:ss" gives "01:05". 3,725,000 ms is 62
     * minutes, so "HH:mm:ss" gives "01:02:05".
     */
    @SuppressLint("SimpleDateFormat")
    public String getShowTime(long milliseconds) {
        // 获取日历函数
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = null;
        // 判断是否达到60分钟，如果达到就显示小时。设置日期格式
        if (milliseconds / 60000 >= 60) {
            dateFormat = new SimpleDateFormat("HH:mm:ss");
        } else {
            dateFormat = new SimpleDateFormat("mm:ss");
        }
        // 按时长格式化，不受本地时区影响
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(milliseconds);

        return dateFormat.format(calendar.getTime());
    }

    /**
     * 点击后屏幕是否显示进度条
     *
     * @return
     */
    public boolean isClickSeekBar() {
        return mClickSeekBar;
    }

    /**
     * 设置点击后屏幕是否显示进度条
     *
     * @param click
     */
    public void setClickSeekBar(boolean click) {
        // When false, surface taps no longer toggle the controls, and a later initViews pins them
        // visible.
        this.mClickSeekBar = click;
    }

    /**
     * Constant host name used by onChangeHost for comparison.
     */
    @Override
    public String getHostName() {
        return "LibVideoView";
    }

    @Override
    public void onChangeHost(String hostName) {
        // The body for a different host name is empty.
        if (!hostName.equals(getHostName())) {

        }
    }
}
