package com.calvetro.traceclass.tool.soundrecording;

import android.content.Context;
import android.media.MediaPlayer;

import com.calvetro.traceclass.tool.SoundPlayerUtils;
import com.calvetro.traceclass.view.BbtRecodingWindow;

/**
 * 板书录音回放：交给SoundPlayerUtils播放，进度回调给录音窗口
 */
public class BbtSoundPlayerUtils {

    private static BbtSoundPlayerUtils instance;
    private SoundPlayerUtils player;

    public static BbtSoundPlayerUtils onCreate(Context context) {
        if (instance == null) {
            instance = new BbtSoundPlayerUtils();
        }
        instance.player = SoundPlayerUtils.onCreate(context);
        return instance;
    }

    public static BbtSoundPlayerUtils getInstance() {
        return instance;
    }

    public MediaPlayer startPlaying(String filePath, final BbtRecodingWindow.PlayProgress playProgress) {
        return player.startPlaying(filePath, new SoundPlayerUtils.PlayProgress() {
            @Override
            public void playMediaProgress(int progress) {
                if (playProgress != null) {
                    playProgress.playMediaProgress(progress);
                }
            }
        });
    }

    public void stopPlaying() {
        player.stopPlaying();
    }
}
