/*
 * Captures the bound activity's window into a bitmap, turns it into bytes and passes them through
 * a blocking queue to one worker thread, which uploads each queued frame as a student screen
 * upload command. Capture runs on the caller's thread, and only between startTakeScreen and
 * stopTakeScreen. The acttime timestamp is copied into last_window_changeTimestamp after each
 * upload, and a capture is skipped while the two are equal, so a new frame is sent only after
 * acttime has moved.
 */
package com.calvetro.traceclass.backends.edu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.welridex.core.Lite;
import com.welridex.core.eduroom.ScreenShot;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.network.NetWorkProcessUploadImage;
import com.calvetro.traceclass.service.YJSCommandType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.LinkedBlockingQueue;

public class TCScreenShot implements ScreenShot<Activity>, Runnable {

    private Activity mActivity;

    private boolean running;
    private boolean isCutScreen;
    private int screenWidth;
    private int screenHeight;
    private long acttime = System.currentTimeMillis();

    LinkedBlockingQueue<byte[]> basket = new LinkedBlockingQueue<>();

    /**
     * Sentinel that run compares by reference, so only this exact array stops the worker; any
     * other empty array would be uploaded.
     */
    private byte[] QUIT_BYTE = new byte[0];

    String TAG = TCScreenShot.class.getSimpleName();
    private long last_window_changeTimestamp;
    /**
     * Started at most once: each start path checks for Thread.State.NEW because a Thread cannot be
     * restarted, so once shutdown ends the worker, nothing drains the queue again.
     */
    private Thread mThread = new Thread(this);

    public TCScreenShot() {
        Log.i(TAG, "new TCScreenShot()");
    }

    public void setScreen(int w, int h) {
        this.screenWidth = w;
        this.screenHeight = h;
    }

    public void bindScreen(Activity actvi) {
        this.mActivity = actvi;
        acttime = System.currentTimeMillis();
        if (!running && mThread.getState() == Thread.State.NEW) {
            mThread.start();
        }
    }


    public void startTakeScreen(){
        acttime = System.currentTimeMillis();
        isCutScreen = true;
        if (!running && mThread.getState() == Thread.State.NEW) {
            mThread.start();
        }
    }

    public void stopTakeScreen(){
        acttime = System.currentTimeMillis();
        isCutScreen = false;
    }

    public void act(long actTime) {
        this.acttime = actTime;
    }

    public void shutdown() {
        // Clearing running alone would leave the worker blocked in take, so the sentinel is queued
        // to wake it.
        this.running = false;
        this.basket.add(QUIT_BYTE);
    }

    @Override
    public void takeScreenSend() {
        if(isCutScreen){

            if (Lite.tableCache.readString("acNotipad") != null && Lite.tableCache.readString("acNotipad").equals("true")) {
                return;
            }
            // Skips when acttime has not changed since the last upload. For example, an upload
            // while acttime is 1000 sets last to 1000, and later calls return here until act,
            // bind, start or stop moves acttime.
            if (this.last_window_changeTimestamp == acttime) {
                return;
            }
			
	        Bitmap bm = null;
	
	        Lite.logger.i(TAG, "takeScreenSend...");
	
	        if (bm == null && this.mActivity != null) {
	            try {
                Lite.logger.i(TAG, "Screen Source: " + this.mActivity.getClass().getSimpleName());
                View view = this.mActivity.getWindow().getDecorView();
	
	                int _viewWidth = view.getWidth();
	                int _viewHeight = view.getHeight();
	
	                // A view that has not been laid out reports size 0, so the setScreen values
	                // are used instead. If those are also 0, createBitmap throws, the catch below
	                // swallows it, and nothing is queued.
	                if (_viewHeight <= 0 || _viewWidth <= 0) {
	                    _viewWidth = screenWidth;
	                    _viewHeight = screenHeight;
	                }
	
	                // RGB_565 uses 2 bytes per pixel, so 1280x800 needs about 2 MB.
	                bm = Bitmap.createBitmap(_viewWidth, _viewHeight, Bitmap.Config.RGB_565);
	                Canvas localCanvas = new Canvas(bm);
	
	                view.draw(localCanvas);
	
	            } catch (OutOfMemoryError oot) {
	                oot.printStackTrace();
	            } catch (Error e) {
	                e.printStackTrace();
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
	        }
	
	        if (bm != null) {
	
	            byte[] data = ImageUtils.Bitmap2Bytes(bm);
	
	            try {
	                // The bytes are extracted first, so the bitmap can be recycled to free its
	                // pixel memory before queuing.
	                if (bm != null && !bm.isRecycled()) {
	                    bm.recycle();
	                }
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
	
	            this.basket.add(data);
	
	            if (!running && mThread.getState() == Thread.State.NEW) {
	                mThread.start();
	            }
	        }
		}
        
    }

    @Override
    public void run() {
        Lite.logger.d(TAG, "running...");
        running = true;
        while (this.running) {
            try {

                byte[] _bytes = basket.take();

                if (_bytes == QUIT_BYTE) {
                    break;
                }

                if (_bytes == null) {
                    continue;
                }

                // The digest is only logged, to tell frames apart.
                String md5 = toMD5(_bytes);
                Log.i("Take Screen Task:---->", mThread.getName() + " ,Id=" +String.valueOf(mThread.getId()) + ",md5="+md5);

                if(_bytes != null){
                    String _time = String.valueOf(System.currentTimeMillis());
                    // The upload blocks this worker, not the capture caller. The timestamp reads
                    // acttime at upload time, and only after sendCMD returns, so if it throws,
                    // last stays unchanged and the next capture is not suppressed.
                    NetWorkProcessUploadImage.getInstance(mActivity).sendCMD(null, "jpg" , _time, YJSCommandType.CMD_TYPE_STUDENT_UPLOAD_SCREEN , _bytes, null);
                    this.last_window_changeTimestamp = acttime;
                }


            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
        }
    }

    /**
     * Returns the lowercase hex of the 16-byte MD5 digest, 32 characters.
     */
    String toMD5(byte[] bytes){
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(bytes);
            byte messageDigest[] = digest.digest();

            // Create Hex String
            return bytesToHexString(messageDigest);

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking avoids sign extension: byte -1 becomes 255, giving "ff", and byte 10 gives
            // "a", which is padded to "0a".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

}
