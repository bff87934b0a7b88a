package com.calvetro.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * 拍照控件：摄像头预览加拍照按钮，拍好后回调图片
 */
@SuppressWarnings("deprecation")
public class LibCameraView extends FrameLayout {
	private LibCameraPreview mPreview;
	private OnPictureTakenListener mOnPictureTakenListener;

	/**
	 * 拍照完成
	 */
	public interface OnPictureTakenListener {
		void onPictureTaken(Bitmap bm);
	}

	public LibCameraView(Context context) {
		super(context);
		init(context);
	}

	public LibCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPreview = new LibCameraPreview(context, null, null);
		mPreview.setPictureCallback(new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap _bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (mOnPictureTakenListener != null)
					mOnPictureTakenListener.onPictureTaken(_bitmap);
			}
		});
		addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		Button _shutter = new Button(context);
		_shutter.setText("拍照");
		_shutter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPreview.takePicture();
			}
		});
		addView(_shutter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setOnPictureTakenListener(OnPictureTakenListener listener) {
		mOnPictureTakenListener = listener;
	}
}
