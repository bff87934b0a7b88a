/*
 * Full-screen pager over image URLs passed in the intent, limited to pages up to "limited_page".
 * The save button opens a bottom dialog. Confirming loads the current image with ImageLoader and
 * writes it as a JPEG on a one-thread executor, and handler then reports the result on the main
 * thread. Broadcasts can close the screen, play a praise animation, or change how many pages are
 * shown. A page-animation command from the network moves the pager and reloads the shown image.
 */
package com.calvetro.traceclass.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.adapter.GestureSettingsMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.TcImagePagerAdapter;
import com.calvetro.traceclass.application.YJSApplication;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.view.NoScrollViewPager;
import com.calvetro.traceclass.view.CalvetroPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePagerActivity extends BaseActivity implements
		View.OnClickListener {
	private NoScrollViewPager mViewPager;
	private TcImagePagerAdapter mImagePagerAdapter;
	/**
	 * Save dialog, created anew on each bt_save click and dismissed by either of its buttons.
	 */
	private Dialog dialog;
	/**
	 * Target path of the current save; read by the success toast and emptied on failure.
	 */
	private StringBuilder builder;
	private List<String> imglist;
	private List<String> urlList;
	/**
	 * One thread, so saves run one at a time in submission order.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	private String rootName = Environment.getExternalStorageDirectory()
			+ File.separator + "Ishool";// 图片路径

	/**
	 * 保存完成后提示并关闭界面
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, since the handler is created with the activity; what 1 is
			// success, 2 is failure, and loading is cancelled in both cases.
			switch (msg.what){
				case 1:
					// Shows the saved path, then closes the screen.
					Toast.makeText(ImagePagerActivity.this, getString(R.string.save_success) + builder.toString(),
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 2:
					// Without this reset, the next attempt would append a second path onto the
					// failed one.
					builder.setLength(0);
					Toast.makeText(ImagePagerActivity.this, getString(R.string.savelose), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
			DialogUtils.getInstance().cancelLoading();
		}
	};
	private GestureSettingsMenu mSettingsMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tc_image_pager);
		findViewById(R.id.bt_save).setOnClickListener(this);
		builder = new StringBuilder();

		IntentFilter _filter = new IntentFilter();
		_filter.addAction(TcAction.ACTION_KILLTOPACTIVITY);
		_filter.addAction(TcAction.ACTION_PRAISE);
		_filter.addAction(TcAction.ACTION_FLIP_PAGE);
		registerReceiver(mkillbroadcastReceiver, _filter);

		mSettingsMenu = new GestureSettingsMenu(this);

		mViewPager = (NoScrollViewPager) findViewById(R.id.image_viewpager);
		// The "imglist" extra must be present; imglist.size() is called on it below.
		imglist = getIntent().getStringArrayListExtra("imglist");
		int limitedPage = getIntent().getIntExtra("limited_page", 0);
		urlList = new ArrayList<String>();

		// Keeps indices 0 through limitedPage inclusive: limited_page 2 with five images keeps
		// three URLs, and the default 0 keeps only the first.
		for (int i = 0; i < imglist.size(); i++) {
			if (i <= limitedPage) {
				urlList.add(imglist.get(i));
			}
		}
		int imagePosition = getIntent().getIntExtra("image_position", 0);

		mImagePagerAdapter = new TcImagePagerAdapter(ImagePagerActivity.this,
				urlList, mSettingsMenu);
		mViewPager.setAdapter(mImagePagerAdapter);
		mImagePagerAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(imagePosition);
		TraceClassActivity.bindTakeActivity(this);
		// Stamped on create, on every key press and on every touch.
		YJSApplication.window_changeTimestamp = System.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		YJSApplication.window_changeTimestamp = System.currentTimeMillis();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		YJSApplication.window_changeTimestamp = System.currentTimeMillis();
		return super.onTouchEvent(event);
	}

	/**
	 * Both buttons call back into the given listener, which here is this activity's onClick.
	 */
	private Dialog saveDialog(Context context, View.OnClickListener dialogListener) {
		View exitView = LayoutInflater.from(context).inflate(
				R.layout.save_bitmap_xml, null);
		exitView.findViewById(R.id.bt_exitLogin).setOnClickListener(dialogListener);
		exitView.findViewById(R.id.bt_exitcancel).setOnClickListener(
				dialogListener);
		return setDialogStyle(exitView, context);
	}

	/**
	 * Dialog anchored at the bottom, closable by touching outside it.
	 */
	private Dialog setDialogStyle(View view, Context context) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		return dialog;
	}

	/**
	 * Shows loading, then the worker posts 1 or 2 to handler depending on creatFile's result.
	 */
	public void saveBitMap(final Bitmap bitmap, final String childPath) {
		DialogUtils.getInstance().loading(ImagePagerActivity.this, getString(R.string.save_pictures));
		executor.submit(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				handler.sendEmptyMessage(creatFile(ImagePagerActivity.this, childPath, bitmap) ? 1 : 2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_exitLogin) {
			// URL of the page now shown, indexed into urlList and not imglist.
			final String url=urlList.get(mViewPager.getCurrentItem());
			// Builds the path as rootName + "/" + a random UUID + ".jpg", so each save gets a new
			// file name.
			builder.append(rootName);
			builder.append("/");
			builder.append(UUID.randomUUID().toString());
			builder.append(".jpg");
			new ImageView(this);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The load is asynchronous; saving starts and the dialog closes only in
			// onLoadingComplete.
			imageLoader.loadImage(UriForamt.formatUriHttp(url), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					saveBitMap(loadedImage, builder.toString());
					dialog.dismiss();
				}
			});
		} else if (v.getId() == R.id.bt_save) {
			dialog = saveDialog(this, this);
			dialog.show();
		} else if (v.getId() == R.id.bt_exitcancel) {
			dialog.dismiss();
		}
	}

	/**
	 * @param context
	 * @param bitPath 保存的图片路径
	 * @param mBitmap 要保存的图片
	 * @return 是否写入成功
	 */
	public boolean creatFile(Context context, String bitPath, Bitmap mBitmap) {
		// Creates the folder and file if missing, then writes the bitmap; it returns false only if
		// opening or writing the stream throws, and a failed createNewFile is just printed.
		boolean flag = true;
		File rooFile = new File(rootName);
		File childfile = new File(bitPath);
		// 不存在目录就创建
		if (!rooFile.exists()) {
			rooFile.mkdirs();
		}
		// 不存在文件就创建
		if (!childfile.exists()) {
			try {
				childfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 写入数据
		try {
			FileOutputStream out = new FileOutputStream(childfile);
			// JPEG at quality 100, the highest the compress call accepts.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}


	/**
	 * Handles the three TcAction actions: close the screen, play the praise popup, or limit the
	 * pages.
	 */
	BroadcastReceiver mkillbroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				if (intent.getAction().equals(
						TcAction.ACTION_KILLTOPACTIVITY)) {
					finish();
				} else if (intent.getAction().equals(TcAction.ACTION_PRAISE)) {
					showPraiseWindow();
				} else if (intent.getAction().equals(
						TcAction.ACTION_FLIP_PAGE)) {
					// Here limitedPage is a page count, not an index: 3 keeps indices 0 to 2 and
					// moves to index 2, the last page kept.
					int limitedPage = intent.getIntExtra("limitedPage", -1);
					if (mImagePagerAdapter != null) {
						// Empties urlList in place before refilling it.
						urlList.removeAll(urlList);
						for (int i = 0; i < imglist.size(); i++) {
							if (i <= limitedPage - 1) {
								urlList.add(imglist.get(i));
							}
						}
						mImagePagerAdapter.setList(urlList);
						mImagePagerAdapter.notifyDataSetChanged();
						mViewPager.setCurrentItem(limitedPage - 1);
					}
				}
			}
		}
	};

	private CalvetroPopupWindow infoWindow;

	/**
	 * what 100 closes the praise popup; it is sent 2000 ms after the popup appears.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					if (infoWindow != null) {
						infoWindow.dismiss();
					}
					break;
			}
		}
	};

	/**
	 * Any earlier popup is dismissed and dropped first, so each praise broadcast plays the
	 * animation in a new popup.
	 */
	private void showPraiseWindow() {
		if (infoWindow != null) {
			infoWindow.dismiss();
			infoWindow = null;
		}
		if (infoWindow == null || !infoWindow.isShowing()) {
			LayoutInflater factory = LayoutInflater.from(this);
			View menuView = factory.inflate(R.layout.view_praise, null);
			RelativeLayout layout_praise = (RelativeLayout) menuView
					.findViewById(R.id.layout_praise);
			layout_praise.setBackgroundResource(R.drawable.praise_anim);
			// The praise_anim background must be an AnimationDrawable for this cast.
			AnimationDrawable anim = (AnimationDrawable) layout_praise
					.getBackground();
			anim.start();

			infoWindow = new CalvetroPopupWindow(this, menuView, true);
			infoWindow.showAtLocation(menuView, Gravity.CENTER, 0, 0);
			Message msg = new Message();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 2000);
		}

	}

	@Override
	public void onDestroy() {
		// Unregisters mkillbroadcastReceiver after super.onDestroy has removed the base receiver.
		super.onDestroy();
		unregisterReceiver(mkillbroadcastReceiver);
		// shutdown lets a save already submitted finish but refuses new ones.
		executor.shutdown();
	}

	@Override
	public void cancel() {

	}

	@Override
	public String getSendLoadingMsg(int cmdType) {
		// null, so any command sent from here goes without loading and with a null handler.
		return null;
	}

	@Override
	public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
		// Handles only the page-animation command; "ppage" is a 1-based page and "purl" the image
		// to show, and both must be non-null.
		switch (dataBean.getPid()) {
			case YJSCommandType.CMD_TYPE_PAGE_ANIMATION_CHANGED:
				HashMap<String, Object> params = dataBean.getParams();
				Integer pagenum=(Integer) params.get("ppage");
				String url=(String) params.get("purl");
				if(pagenum!=null&&url!=null){
					int page=(int) pagenum;
					if (mViewPager!=null) {
						// Page 3 becomes index 2.
						mViewPager.setCurrentItem(page-1);
					}
					// The primary item must be an ImageView holding a BitmapDrawable for the casts
					// below.
					ImageView view=(ImageView) mImagePagerAdapter.getPrimaryItem();
					if (view!=null) {
						Bitmap bm=((BitmapDrawable)(view.getDrawable())).getBitmap();
						// Clears the old image before loadImageAsyn loads the new URL into the
						// same view.
						view.setImageDrawable(null);
						if(bm.isRecycled()){
							bm.recycle();
						}
						mImagePagerAdapter.loadImageAsyn(url, view, 0);
					}
				}
				break;
		}
	}

	@Override
	public void setSendDataHashMap(Object obj, int cmdType,
								   HashMap<String, Object> sendHashMap) {

	}

	@Override
	public void addReceiverFilter(IntentFilter intentFilter) {

	}

	@Override
	public Context getThisContext() {
		return null;
	}
}
