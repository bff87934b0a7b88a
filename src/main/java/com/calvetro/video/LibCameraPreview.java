/*
 * A SurfaceView that owns one legacy android.hardware.Camera and drives it from the surface
 * lifecycle. surfaceCreated opens camera id 0 if none is open and attaches the holder.
 * surfaceChanged stops any preview, sets orientation, display and frame callback, restarts preview
 * and triggers autofocus. surfaceDestroyed stops preview and releases the camera. The previewing
 * flag makes repeated startPreview or stopPreview calls no-ops, and the public camera methods do
 * nothing while no camera is open.
 */
package com.calvetro.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welridex.core.Lite;

import java.io.IOException;
import java.util.List;

public class LibCameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {

	String TAG="LibCameraPreview";
	private SurfaceHolder mHolder;
	private Camera mCamera;

	/**
	 * Receives initCamera from getCamera, so it must be set before the surface is created to see
	 * the freshly opened camera.
	 */
	private Callback mCallback;
	private AutoFocusCallback autoFocusCallback;
	private PreviewCallback previewCallback;
	private PictureCallback mPictureCallback;
	/**
	 * Tracks whether preview is running so start and stop are not sent twice. It is cleared by
	 * stopPreview, takePicture and releaseCamera.
	 */
	private boolean previewing = false;
	private int mCameraID;

	public void setCallback(Callback _Callback) {
		mCallback = _Callback;
	}


	// Stores the callbacks, selects the back camera and registers for surface events
	public LibCameraPreview(Context context, PreviewCallback _callback, AutoFocusCallback poFocusCallback) {
		super(context);
		previewCallback = _callback;
		autoFocusCallback = poFocusCallback;
		// Fixed at construction to id 0; nothing shown changes it later.
		mCameraID= getBackCameraID();
		mHolder = getHolder();
		mHolder.addCallback(this);

		// Push buffers are needed for camera preview on older Android versions; later versions set
		// this type themselves.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Lite.logger.i(TAG,"surfaceCreated...");
		try {
			// Opens the camera lazily. getCamera swallows open failures and leaves mCamera null,
			// hence the second null check.
			if (mCamera == null) getCamera(mCameraID);
			if(mCamera!=null) {
				mCamera.setPreviewDisplay(holder);

			}
		} catch (IOException e) {

			Lite.logger.d("DBG", "Error setting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Lite.logger.i(TAG,"surfaceDestroyed...");
		stopPreview();
		releaseCamera();
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Lite.logger.i(TAG,"surfaceChanged...");
		if (mHolder.getSurface() == null) {// 预览表面不存在
			return;
		}

		// Any exception from stopping the old preview is ignored, so reconfiguration always
		// proceeds.
		try {
			stopPreview();
		} catch (Exception e) {
		}

		try {
			// If the camera failed to open, mCamera is null here; the resulting exception is
			// caught below and only logged.
			mCamera.setDisplayOrientation(determineDisplayOrientation());
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setPreviewCallback(previewCallback);
			startPreview();
			// Autofocus is started only after startPreview, since the legacy Camera focuses only
			// while preview runs.
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Lite.logger.d("DBG", "Error starting camera preview: " + e.getMessage());
		}
	}

	/**
	 *
	 *  Determine the current display orientation and rotate the camera preview
	 *   according to this
	 */
	private int determineDisplayOrientation() {
		int degrees = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraID, cameraInfo);
		// Clockwise
		int rotation = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getRotation();

		switch (rotation) {
			case Surface.ROTATION_0: degrees = 0;   break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180;break;
			case Surface.ROTATION_270: degrees = 270;break;
		}
		int result;
		// Example: a front camera with orientation 270 and rotation 0 gives (270+0)%360=270, then
		// (360-270)%360=90. A back camera with orientation 90 and rotation 90 gives
		// (90-90+360)%360=0.
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Compensate the mirror
			result = (cameraInfo.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			// Back-facing
			result = (cameraInfo.orientation - degrees + 360) % 360;
		}

		return result;
	}

	/**
	 * Returns 1 when the device reports a front camera and otherwise falls back to the back id, 0.
	 */
	private int getFrontCameraID(){
		PackageManager pm = getContext().getPackageManager();
		if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
			return 1;
		}
		return getBackCameraID();
	}
	private int getBackCameraID(){
		return 0;
	}

	private void getCamera(int cameraID) {
		try {
			mCamera = Camera.open(cameraID);
			Camera.Parameters param = mCamera.getParameters();
			if(param!=null) {
				List<Camera.Size> _size = param.getSupportedPreviewSizes();
				if(_size!=null) {
					for (Camera.Size size : _size) {
						Lite.logger.i(TAG, "PreviewSizes--->" + size.width + "x" + size.height);
					}
				}
				List<String> _focus = param.getSupportedFocusModes();
				if(_focus!=null&&_focus.size()>0){
					// Prefers continuous picture focus, then plain auto. If neither is listed, the
					// focus mode is left unchanged.
					if(_focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
						param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					}else if(_focus.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
						param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					}
				}
				// Use the wider of the first and last supported preview sizes
				if(_size.size()>=2){
					Camera.Size _size1 = _size.get(0);
					Camera.Size _size2 = _size.get(_size.size()-1);
					Camera.Size _set = null;
					if(_size2.width>_size1.width){
						_set= _size2;
					}else{
						_set = _size1;
					}
					param.setPreviewSize(_set.width, _set.height);
				}
				// If the parameters are rejected, the error is printed and the camera stays open
				// with its previous settings.
				try {
					mCamera.setParameters(param);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			if(mCallback!=null){
				mCallback.initCamera(mCamera);
			}

		} catch (Exception e) {
			Lite.logger.d(TAG, "Can't open camera with id " + cameraID);
			e.printStackTrace();
		}
	}
	public void releaseCamera(){
		Lite.logger.i(TAG,"releaseCamera...");
		if (mCamera != null) {
			previewing = false;
			// The frame callback is cleared before release, so no frames arrive for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}


	public void startPreview(){
		Lite.logger.i(TAG,"startPreview...");
		if(mCamera!=null&&!previewing){
			mCamera.startPreview();
			mCamera.cancelAutoFocus();//very important
			previewing = true;

		}
	}
	public void setPreviewCallback(PreviewCallback _call){
		Lite.logger.i(TAG,"setPreviewCallback...");
		if(mCamera!=null) {
			mCamera.setPreviewCallback(_call);
		}
	}

	public void setPictureCallback(PictureCallback _call){
		mPictureCallback = _call;
	}
	public void takePicture(){
		if(mCamera!=null){
			mCamera.takePicture(null,null,mPictureCallback);
			// The camera stops its preview when taking a picture, so the flag is cleared and
			// startPreview must be called again to resume.
			previewing = false;
		}
	}
	public void stopPreview(){
		Lite.logger.i(TAG,"stopPreview...");
		if(mCamera!=null&&previewing){
			mCamera.stopPreview();
			previewing = false;
		}
	}
	public void autoFocus(AutoFocusCallback _call){
		Lite.logger.i(TAG,"autoFocus...");
		// The callback is stored so that the next surfaceChanged reuses it for its own autofocus
		// call.
		autoFocusCallback = _call;
		if(mCamera!=null){
			try {
				mCamera.autoFocus(autoFocusCallback);
			}catch(RuntimeException re){
				re.printStackTrace();
			}
		}
	}
	public void cancelAutoFocus(){
		if(mCamera!=null){
            mCamera.cancelAutoFocus();
        }
	}

	/**
	 * Lets the owner adjust the camera right after it is opened and configured.
	 */
	public interface Callback{
		public void initCamera(Camera _camera);
	}

}
