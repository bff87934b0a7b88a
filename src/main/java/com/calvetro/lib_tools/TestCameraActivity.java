/*
 * Test screen for LibCameraView. When the view reports a taken picture, the bitmap goes into the
 * ImageView and the camera view is hidden.
 */
package com.calvetro.lib_tools;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calvetro.ToolsBaseActivity;
import com.calvetro.video.LibCameraView;

public class TestCameraActivity extends ToolsBaseActivity {

    LibCameraView mLibCameraView;
    ImageView mImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_test_camera);
        mLibCameraView = findViewById(R.id.libCameraView);
        mImageView = findViewById(R.id.imageView);
        // The callback gives a Bitmap; the image view shows it and the camera view is set to GONE,
        // so only the captured picture stays on screen.
        mLibCameraView.setOnPictureTakenListener(new LibCameraView.OnPictureTakenListener() {
            @Override
            public void onPictureTaken(Bitmap bm) {
                mImageView.setImageBitmap(bm);
                mLibCameraView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
