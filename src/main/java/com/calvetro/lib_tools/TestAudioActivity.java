/*
 * Test screen that shows a LibAudioView and gives it one network audio URL when the activity is
 * created. Playback is released when the activity pauses.
 */
package com.calvetro.lib_tools;

import android.net.Uri;
import android.os.Bundle;

import com.welridex.backends.android.media.AndroidMedia;
import com.welridex.core.Lite;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.video.LibAudioView;

public class TestAudioActivity extends ToolsBaseActivity {

    LibAudioView mLibVideoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the shared Lite.media backend only if no other screen has set it yet, before the
        // layout's audio view is inflated.
        if(Lite.media == null) {
            Lite.media = new AndroidMedia(getApplication());
        }
        setContentView(R.layout.lib_activity_test_audio);
        mLibVideoView = findViewById(R.id.libAudioView);
        mLibVideoView.setVideoURI(Uri.parse("http://192.168.31.137:10003/3.mp3"), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player on every pause. The URI is set only in onCreate, so a screen that
        // resumes without being recreated has no source.
        if (mLibVideoView != null)
            mLibVideoView.onDestroy();
    }
}
