/*
 * Pages through a list of local image paths in a ViewPager, each page being a ZoomImageView with a
 * progress bar. instantiateItem registers a holder under the page position and starts a worker
 * thread that decodes the file, subsampled to fit the adapter's width and height. The worker posts
 * the bitmap back through mHandlerT, which looks the holder up again by position, so a page
 * destroyed before its decode finishes is skipped. If decoding runs out of memory, it is retried
 * once with a coarser fixed sample size.
 */
package com.calvetro.iischool.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welridex.core.Lite;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ZoomImageView;
import com.calvetro.im.model.DataImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPagerAdapter<T> extends PagerAdapter {
	private List<T> list;
	private Activity context;
	/**
	 * Created in the constructor, so it runs on the constructing thread's looper; messages with
	 * what above 100 carry a finished bitmap, while progress values of 0 to 100 are ignored.
	 */
	Handler mHandlerT;
	/**
	 * Holders keyed by page position. destroyItem removes the entry of a destroyed page.
	 */
	Map<Integer, ViewHolder> map = new HashMap<Integer, ViewHolder>();
	/**
	 * Last bitmap delivered to any page; each completed decode overwrites it.
	 */
	Bitmap mBitmap = null;
	/**
	 * Position whose loading progress is reported; set through setCurPosition.
	 */
	int curPosition;
	/**
	 * Target display size that getOptions uses to pick the subsampling factor.
	 */
	private int width;
	private int height;

	public MyPagerAdapter(Activity context, List<T> list, int width, int height) {
		this.list = list;
		this.context = context;
		this.width = width;
		this.height = height;

		mHandlerT = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// Result messages use what 1000 with the page position in arg1; progress values
				// sent by sendEmptyMessage never exceed 100, so they fall through.
				if (msg.what > 100) {// getImage执行完完毕
					final int position = msg.arg1;
					final ViewHolder holder = map.get(position);
					// Null when destroyItem already removed this page, so the late bitmap is
					// dropped instead of being set on a detached view.
					if (holder == null) {
						return;
					}
					mBitmap = (Bitmap) msg.obj;
					// The progress bar is hidden only once ZoomImageView calls back refreshView.
					holder.qrImg.setImageBitmap(mBitmap,
							new ZoomImageView.RefreshUI() {

								@Override
								public void refreshView() {
									holder.progressBar
											.setVisibility(View.INVISIBLE);
								}
							});
				}

			}
		};
	}

	/**
	 * Returns null for a position that is not currently instantiated.
	 */
	public ZoomImageView getCurView(int pos) {
		ViewHolder holder = map.get(pos);
		return holder == null ? null : holder.qrImg;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public class ViewHolder {
		ZoomImageView qrImg;
		ProgressBar progressBar;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		// Removing the holder makes the handler drop any result still pending for this page.
		map.remove(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = View.inflate(context, R.layout.item_picviewer, null);
		Lite.printter.println("instantiateItem===" +
		 "==============" + position);
		ViewHolder vh = new ViewHolder();
		vh.qrImg = (ZoomImageView) view.findViewById(R.id.qrImg);
		vh.progressBar = (ProgressBar) view.findViewById(R.id.downL_pro);
		vh.progressBar.setVisibility(View.VISIBLE);
		// Registered before the thread starts, so the result message finds the holder unless the
		// page is destroyed first.
		map.put(position, vh);

		// One thread per instantiated page; the list element is cast to String, so T must be a
		// path string at runtime or the thread fails with ClassCastException.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getimage((String) list.get(position), position);
			}
		}).start();

		container.addView(view);
		return view;
	}

	/**
	 * 根据路径加载本地图片，并通过 Handler 通知界面显示
	 * 
	 * @param srcPath
	 *            图片路径
	 */
	private Bitmap getimage(String srcPath, int position) {
		Bitmap bitmap = null;
		File fileImage = new File(srcPath);
		// A file longer than one byte is decoded directly; otherwise the other branch runs, and
		// the message below is sent either way, carrying a null bitmap if nothing was decoded.
		if (fileImage.exists() && (fileImage.length() > 1)) {
			bitmap = getOptionBitmap(srcPath);
		} else {
			String picName = srcPath
					.substring(srcPath.lastIndexOf("/") + 1);
			if (true) {
				DataImage dataImage = null;
				if (dataImage != null) {
					InputStream data = dataImage.getmInputStream();

					try {

						File filePPath = new File(srcPath.substring(0,
								srcPath.lastIndexOf("/")));
						if (!filePPath.exists())
							filePPath.mkdirs();
						File file = new File(srcPath);
						if (!filePPath.exists()){
							file.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(file);
						byte[] dbyte = new byte[4096];
						int lengthData = dataImage.getSize();
						int readLength = 0;
						BigDecimal bd2 = new BigDecimal(lengthData);
						while (true) {
							int hasRead = data.read(dbyte);
							if (hasRead > 0) {
								fos.write(dbyte, 0, hasRead);

								// Progress is computed only for the current page: after 2048 of
								// 8192 bytes, 2048/8192 gives 0.25 and so 25.
								if (position == curPosition) {
									readLength += hasRead;
									BigDecimal bd = new BigDecimal(readLength);
									int currProgress = (int) (bd.divide(bd2, 2,
											BigDecimal.ROUND_HALF_DOWN)
											.floatValue() * 100);
									Lite.printter.println(currProgress
											+ "+++++++" + readLength + "+++++"
											+ lengthData);
									mHandlerT.sendEmptyMessage(currProgress);
								}

							} else {
								break;
							}
						}
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					bitmap = getOptionBitmap(srcPath);
					if (data != null) {
						try {
							data.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
		// The result always goes through the handler, so views are touched only on the handler's
		// thread; the return value is always null.
		Message msg = mHandlerT.obtainMessage();
		msg.obj = bitmap;
		msg.what = 1000;
		msg.arg1 = position;
		mHandlerT.sendMessage(msg);
		return null;
	}

	/**
	 * Decodes with a size-based sample first; on OutOfMemoryError it retries once with a fixed
	 * sample size of 10, and an error on that retry propagates.
	 */
	private Bitmap getOptionBitmap(String srcPath) {
		BitmapFactory.Options newOpts = null;
		Bitmap bitmap = null;
		try {
			newOpts = getOptions(srcPath, 0);
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		} catch (OutOfMemoryError e) {
			Lite.printter.println("OutOfMemoryError==============");
			newOpts = getOptions(srcPath, 10);
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		}

		return bitmap;

	}

	/**
	 * Reads only the image bounds, then sets inSampleSize: insample 0 means fit to the target
	 * size, and any other value is used as given. With a 1080x1920 target, a 4000x3000 image gives
	 * hScale 3000/1920 = 1.56 and wScale 4000/1080 = 3.70, so inSampleSize is 3; an image smaller
	 * than the target gives a ratio below 1, which the cast turns into 0.
	 */
	public BitmapFactory.Options getOptions(String srcPath, int insample) {
		/*
		 * 不去真的解析图片，只是获取图片的头部信息，包含宽高等 Options尺寸变量里的outWidth和outHeight可以得到
		 */
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);

		if (insample == 0) {
			// 目标显示区域的高和宽
			float hh = height;
			float ww = width;
			// 缩放比取高、宽两个比例中较大的一个
			int widthImage = newOpts.outWidth;
			int height = newOpts.outHeight;
			Lite.printter.println("widthImage===" + widthImage + "height==="
					+ height);
			float hScale = height / hh;
			float wScale = widthImage / ww;
			newOpts.inSampleSize = (int) Math.max(hScale, wScale);// 设置缩放比例
			Lite.printter
					.println("(int) Math.max(hScale, wScale);===="
							+ (int) Math.max(hScale, wScale));
		} else {
			newOpts.inSampleSize = insample;
		}
		newOpts.inJustDecodeBounds = false;// 解析图片
		return newOpts;
	}

	/**
	 * 压缩图片（质量压缩）
	 * 
	 * @param image
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Re-encodes at quality 100, 90, 80… until the result is under 101 KB (integer division).
		// The last pass is at quality 0, so the result can stay above 100 KB.
		while (options >= 0 && baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Only changes which page reports progress from now on; pages already loading read the new
	 * value on their next chunk.
	 */
	public void setCurPosition(int position) {
		curPosition = position;
	}

}
