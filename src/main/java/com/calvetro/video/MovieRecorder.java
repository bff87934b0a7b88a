package com.calvetro.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 录像：打开摄像头预览，录制mp4，释放
 */
@SuppressWarnings("deprecation")
public class MovieRecorder {
	/** 是否正在录制（由界面维护，录制启动失败时置为false） */
	public boolean isRecording = false;

	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private SurfaceHolder mHolder;

	/**
	 * 打开摄像头并在holder上预览；mode为1时画面不旋转（横屏设备），否则旋转90度
	 */
	public void startRecording(SurfaceHolder holder, Context context, int mode) throws IOException {
		mHolder = holder;
		openCamera(mode);
	}

	/**
	 * 打开摄像头预览并开始录制到path
	 */
	public void startRecording(SurfaceView surfaceView, Context context, String path) {
		try {
			mHolder = surfaceView.getHolder();
			openCamera(0);
			startVideo(surfaceView, path);
		} catch (IOException e) {
			e.printStackTrace();
			release();
		}
	}

	/**
	 * 用已打开的摄像头开始录制到path；启动失败时释放并抛出异常
	 */
	public void startVideo(SurfaceView surfaceView, String path) {
		if (path == null)
			return;
		try {
			if (mHolder == null)
				mHolder = surfaceView.getHolder();
			if (mCamera == null)
				openCamera(0);
			mCamera.unlock();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
			mMediaRecorder.setOutputFile(path);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
			isRecording = false;
			throw new RuntimeException(e);
		}
	}

	private void openCamera(int mode) throws IOException {
		if (mCamera != null)
			return;
		mCamera = Camera.open();
		if (mCamera == null)
			throw new IOException("no camera");
		if (mode != 1)
			mCamera.setDisplayOrientation(90);
		if (mHolder != null)
			mCamera.setPreviewDisplay(mHolder);
		mCamera.startPreview();
	}

	/**
	 * 停止录制，释放录制器和摄像头
	 */
	public void release() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.lock();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCamera.release();
			mCamera = null;
		}
	}
}
