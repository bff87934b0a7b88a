package com.calvetro.traceclass.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 资料页里播放视频的SurfaceView，页面释放时停止播放
 */
public class SurfaceViewVidio extends SurfaceView {

    private MediaPlayer mediaPlayer;

    public SurfaceViewVidio(Context context) {
        super(context);
    }

    public SurfaceViewVidio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
