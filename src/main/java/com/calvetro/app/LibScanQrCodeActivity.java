/*
 * Runs a camera preview, decodes barcodes from each frame with ZBar and returns the decoded text
 * to the caller as a result extra. onCreate wires up the preview, the scanner and a camera-init
 * callback that sets up zoom and a repeating focus-cancel timer. Each preview frame is cropped to
 * the square scan overlay and scanned. A hit stops the preview, stores the text in mResult and
 * finishes with RESULT_OK on the UI thread. onResume starts the preview and the sweeping line
 * animation, onPause stops both and clears the scan state, and onDestroy drops pending focus
 * callbacks.
 */
package com.calvetro.app;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.welridex.core.Lite;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.lib_tools.R;
import com.calvetro.video.LibCameraPreview;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class LibScanQrCodeActivity extends ToolsBaseActivity implements
		View.OnClickListener {
	static {
		// Loaded once per process when the class initialises, ahead of the ZBar scanner created in
		// onCreate.
		System.loadLibrary("iconv");
	}

	private LibCameraPreview mPreview;
	TextView mTitle;
	/**
	 * Text of the last decoded symbol; non-null only between a successful scan and onPause or
	 * retartScan.
	 */
	private String mResult;
	/**
	 * Set together with mResult when a frame decodes; both must hold for the activity to return a
	 * result.
	 */
	private boolean barcodeScanned = false;

	ZoomControls mZoomControls;
	TextView tv_zoom;

	ImageScanner scanner;
	/**
	 * Cleared once a frame decodes, which stops doAutoFocus from triggering focus again.
	 */
	private boolean previewing = true;

	/**
	 * Sweep animation; rebuilt on every onResume and cancelled and nulled in postPause.
	 */
	AnimatorSet set = null;
	View animation_line;

	/**
	 * Both fields end up holding the same animation_layer view: autoView sizes the scan crop and
	 * takes touches, and animationFrameLayout supplies the sweep distance.
	 */
	FrameLayout animationFrameLayout, autoView;

	/**
	 * Main-thread handler that carries all the autofocus timers; it is cleared in onDestroy.
	 */
	private Handler autoFocusHandler;

	String TAG = LibScanQrCodeActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lib_activity_camera_scanqrcode);

		// Needed to size the overlay below, and again on every preview frame to map the overlay
		// into preview coordinates.
		mDisplayMetrics = getResources().getDisplayMetrics();

		this.mTitle = (TextView) findViewById(R.id.title);

		View back = findViewById(R.id.back);
		View backlayout = findViewById(R.id.back);
		autoView = (FrameLayout) findViewById(R.id.animation_layer);
		mZoomControls = (ZoomControls) findViewById(R.id.zoomControls);
		tv_zoom = (TextView) findViewById(R.id.tv_zoom);

		if (mTitle != null) {
			mTitle.setText(R.string.saoyisao);
		}

		if (backlayout != null) {
			backlayout.setOnClickListener(this);
		}

		if (back != null) {
			back.setOnClickListener(this);
		}

		autoFocusHandler = new Handler();

		scanner = new ImageScanner();
		// Symbol type 0 applies the setting to all symbologies; a density of 3 makes ZBar scan
		// every third row and column, trading some accuracy for speed.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		// The overlay is made square, with both sides taken from AutoSize's height, and this is
		// set before the view is first laid out.
		ViewGroup.LayoutParams _params = autoView.getLayoutParams();
		AutoSize _size = AutoSize.makeHeight(mDisplayMetrics.widthPixels,
				mDisplayMetrics.heightPixels, 700);

		_params.width = _size.height;

		_params.height = _size.height;

		// The preview view is given both the frame callback and the focus callback used throughout
		// this class.
		mPreview = new LibCameraPreview(this, previewCb, autoFocusCB);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);

		// initCamera receives the opened camera, so everything that needs camera parameters (zoom
		// and the focus timer) is set up here.
		mPreview.setCallback(new LibCameraPreview.Callback() {
			@Override
			public void initCamera(final Camera _camera) {
				Camera.Parameters _parameters = _camera.getParameters();

				List<String> _focus = _parameters.getSupportedFocusModes();

				// When continuous-picture focus is supported, nofocusContinuous becomes false, so
				// mAutoFocusRunnable runs once instead of every second.
				if (_focus != null && _focus.size() > 0) {
					if (_focus.contains("continuous-picture")) {
						nofocusContinuous = false;
					}
				}

				int _maxZoom = _parameters.getMaxZoom();
				int _zoom = _parameters.getZoom();

				mZoom = _zoom;
				mZoomMax = _maxZoom;

				mZoomControls.setIsZoomInEnabled(true);
				mZoomControls.setIsZoomOutEnabled(true);
				if (_maxZoom > 0) {
					// Starting zoom is a tenth of the range plus 2: for a max of 30 this is
					// 30/10+2 = 5, shown as "5X/30X".
					int tempZoom = mZoomMax / 10 + 2;
					if (tempZoom > 0) {
						mZoom = tempZoom;
						if(_camera != null) {
							Camera.Parameters _p = _camera.getParameters();
							_p.setZoom(mZoom);
							_camera.setParameters(_p);
							tv_zoom.setText(StringCompat.toString(
									String.valueOf(mZoom), "X/",
									String.valueOf(mZoomMax), "X"));
						}
					}
					mZoomControls.setVisibility(View.VISIBLE);
					tv_zoom.setText(StringCompat.toString(
							String.valueOf(mZoom), "X/",
							String.valueOf(mZoomMax), "X"));
					if (mZoomControls != null) {
						mZoomControls.setOnZoomInClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Zooms in steps of 2, clamped to mZoomMax: from 29 of 30 the next
								// step lands on 30, and at 30 a click does nothing.
								if (mZoom < mZoomMax) {
									if (_camera != null) {
										Camera.Parameters _p = _camera.getParameters();
										mZoom = Math.min(mZoom + 2, mZoomMax);
										_p.setZoom(mZoom);
										_camera.setParameters(_p);
										tv_zoom.setText(StringCompat
												.toString(String.valueOf(mZoom),
														"X/",
														String.valueOf(mZoomMax),
														"X"));
									}
								}
							}
						});

						mZoomControls
								.setOnZoomOutClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// Mirrors zoom-in, stepping down by 2 and clamping at 0.
										if (mZoom > 0) {
											if (_camera != null) {
												Camera.Parameters _p = _camera
														.getParameters();
												mZoom = Math.max(mZoom - 2, 0);
												_p.setZoom(mZoom);
												_camera.setParameters(_p);
												tv_zoom.setText(StringCompat
														.toString(String
																.valueOf(mZoom),
																"X/",
																String.valueOf(mZoomMax),
																"X"));
											}
										}
									}
								});
						mZoomControls.show();
					}
				} else {
					// A max zoom of 0 means the camera reports no zoom, so both zoom widgets are
					// hidden.
					mZoomControls.setVisibility(View.GONE);
					tv_zoom.setVisibility(View.GONE);
				}
				// First run of the focus timer, one second after the camera is ready.
				autoFocusHandler.postDelayed(mAutoFocusRunnable, 1000);
			}
		});

		preview.addView(mPreview);
		
		animation_line = findViewById(R.id.animation_line);
		animationFrameLayout = (FrameLayout)findViewById(R.id.animation_layer);

		if (autoView != null) {
			autoView.setOnTouchListener(autoTouch);
		}

	}

	/**
	 * Resumes scanning after a decode by reinstalling the frame callback that the decode path
	 * removed, then restarting preview and autofocus. It does nothing unless barcodeScanned is
	 * set, and onPause clears that flag.
	 */
	void retartScan() {

		if (barcodeScanned) {
			barcodeScanned = false;
			mResult = null;
			mPreview.setPreviewCallback(previewCb);
			mPreview.startPreview();
			previewing = true;
			mPreview.autoFocus(autoFocusCB);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The line animation is created fresh here because postPause discards it.
		setupScanAnimationLine();

		if (mPreview != null) {
			mPreview.startPreview();
		}
	}

	@Override
	public void onClick(View view) {
		// Both back ids cancel the scan; any other click is ignored.
		if ((view.getId() == R.id.back) || (view.getId() == R.id.layoutback)) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
	}

	private void setupScanAnimationLine() {
		if (animation_line != null) {
			set = new AnimatorSet();
			ViewGroup.LayoutParams _params = animationFrameLayout.getLayoutParams();
			// Moves the line from the top of the overlay down by its full height over 4 seconds,
			// repeated 10000 times.
			ObjectAnimator lineAnimator = ObjectAnimator.ofFloat(animation_line, "translationY", 0,
					_params.height);
			lineAnimator.setRepeatCount(10000);
			lineAnimator.setRepeatMode(-1);

			set.play(lineAnimator);
			set.setDuration(4000);
			set.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Clears the scan state so that a resumed activity starts with no pending result.
		postPause();
		barcodeScanned = false;
		mResult = null;
	}

	@Override
	protected void onDestroy() {
		// Removes the repeating focus timer and any pending focus retries so that none of them run
		// after destruction.
		autoFocusHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Shared by onPause and the decode path; it stops the preview and cancels the sweep only if
	 * the sweep is still running.
	 */
	private void postPause() {
		if (mPreview != null) {
			mPreview.stopPreview();
		}
		if (set != null && set.isStarted()) {
			set.cancel();
			set = null;
		}
	}

	/**
	 * Focus retry posted by autoFocusCB after a failed focus; skipped once a code has been
	 * decoded.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			Lite.logger.i(TAG, "doAutoFocus-->run....");
			if (previewing && mPreview != null)
				mPreview.autoFocus(autoFocusCB);
		}
	};

	/**
	 * Runs on every preview frame. The "Y800" format reads only 8-bit luminance, which is the
	 * plane at the start of the camera's default NV21 buffer.
	 */
	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {

		public void onPreviewFrame(byte[] data, Camera camera) {

			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			Image barcode = new Image(size.width, size.height, "Y800");

			int _scanWidth = autoView.getWidth();
			int _scanHeight = autoView.getHeight();

			AutoSize _displaySize = AutoSize.make(
					mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels,
					size.width, size.height, _scanWidth, _scanHeight);

			if (_scanWidth > 0 && _scanHeight > 0) {
				// The crop side is the larger of AutoSize's two sizes, centred in the frame: for a
				// 1280x720 frame and a side of 600, x = (1280-600)/2 = 340 and y = (720-600)/2 =
				// 60.
				int _max = Math.max(_displaySize.width, _displaySize.height);
				int _x = (size.width - _max) / 2;
				int _y = (size.height - _max) / 2;

				barcode.setCrop(_x, _y, _max, _max);
			} else {
				// Before the overlay is laid out its size is 0, so a fixed region starting 200
				// pixels in from the top-left corner is used.
				barcode.setCrop(200, 200, size.width - 200, size.height - 200);
			}

			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// A non-zero result means at least one symbol decoded; the callback is removed and the
			// preview stopped first, so no more frames arrive while the result is handled.
			if (result != 0) {
				previewing = false;
				mPreview.setPreviewCallback(null);
				mPreview.stopPreview();

				SymbolSet syms = scanner.getResults();
				// When several symbols are found, the text of the last one is kept.
				for (Symbol sym : syms) {
					mResult = sym.getData();
					barcodeScanned = true;
				}
			}

			if (barcodeScanned && mResult != null) {
				postPause();
				// Posted through runOnUiThread so that setResult and finish run on the UI thread,
				// whichever thread delivered the frame.
				LibScanQrCodeActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent mIm = new Intent();
						mIm.putExtra(EXTRA_DATA, mResult);

						setResult(RESULT_OK, mIm);
						finish();
					}
				});
			}
		}
	};

	/**
	 * True until initCamera finds continuous-picture support; while true, mAutoFocusRunnable keeps
	 * repeating.
	 */
	private boolean nofocusContinuous = true;
	int mZoom;
	int mZoomMax;
	DisplayMetrics mDisplayMetrics;

	/**
	 * Cancels any autofocus in progress and reposts itself every second while nofocusContinuous is
	 * true.
	 */
	final Runnable mAutoFocusRunnable = new Runnable() {
		public void run() {
			if (mPreview != null) {
				mPreview.cancelAutoFocus();
			}

			if (nofocusContinuous) {
				autoFocusHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * On success, focus is cancelled one second later. On failure, doAutoFocus retries after 800
	 * ms, so failed focus keeps looping until it succeeds or scanning stops.
	 */
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			Lite.logger.i(TAG, "autoFocusCB-->onAutoFocus-->" + success);
			if (success) {
				autoFocusHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mPreview != null) {
							mPreview.cancelAutoFocus();
						}
					}
				}, 1000);
			} else {
				autoFocusHandler.postDelayed(doAutoFocus, 800);
			}
		}
	};

	/**
	 * A tap on the overlay cancels autofocus 600 ms after the finger lifts; returning true
	 * consumes the whole gesture, so ACTION_UP reaches this listener.
	 */
	View.OnTouchListener autoTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Lite.logger.i(TAG, "-->onTouch...");
			if (event.getAction() == MotionEvent.ACTION_UP) {
				 autoFocusHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mPreview != null) {
								mPreview.cancelAutoFocus();
							}
						}
					}, 600);
			}
			return true;
		}
	};

	/**
	 * Key of the decoded text in the result Intent.
	 */
	public static final String EXTRA_DATA = "EXTRA_DATA";
}
