/*
 * Loads an avatar or icon into an ImageView through Universal Image Loader and shows it cropped to
 * a circle. Relative paths are prefixed with the download base from the platform data, and empty
 * paths fall back to a bundled drawable. A failed load shows a default icon that the constructor
 * loads up front, and all loads share one disk-caching option set.
 */
package com.calvetro.lib_tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;

/**
 * 加载ico
 */
public class ImageLongdingIco {
	ImageLoader imageLoader;
	DisplayImageOptions mAvatorOptions;
	Resources mRes;
	Bitmap userBitmap;
	PlatfromItem _p = null;

	/**
	 * Reads the platform data and loads the default icon synchronously, so construction blocks the
	 * calling thread until that drawable is decoded.
	 */
	public ImageLongdingIco(Context context) {
		mRes = context.getResources();
		_p = PlatfromCompat.data();
		imageLoader = ImageLoader.getInstance();
		mAvatorOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).build();
		// Fallback bitmap for onLoadingFailed; if it is null, a failed load leaves the view as the
		// loader set it.
		userBitmap = imageLoader.loadImageSync(UriForamt
				.formatUriDrawable(R.drawable.icon_default));
	}

	/**
	 * 设置图片头像
	 * 
	 * @param imgIcoPath
	 */
	public void setImage(String imgIcoPath, final ImageView imageView) {
		// Paths starting with "http", which also covers "https", are used as they are; any other
		// non-empty path such as "img/a.png" becomes the platform's res_download value followed by
		// "img/a.png".
		if (StringCompat.isNotNull(imgIcoPath)) {
			if (!imgIcoPath.startsWith("http")) {
				imgIcoPath = _p.getRes_download() + imgIcoPath;
			}
			loadUserAvator(UriForamt.formatUriHttp(imgIcoPath), imageView);
		} else {
			loadUserAvator(UriForamt.formatUriDrawable(R.drawable.pictures_no),
					imageView);
		}
	}

	/**
	 * Same path handling as setImage; only the placeholder for an empty path differs, icon_default
	 * instead of pictures_no.
	 */
	public void setIcoImage(String imgIcoPath, final ImageView imageView) {
		if (StringCompat.isNotNull(imgIcoPath)) {
			if (!imgIcoPath.startsWith("http")) {
				imgIcoPath = _p.getRes_download() + imgIcoPath;
			}
			loadUserAvator(UriForamt.formatUriHttp(imgIcoPath), imageView);
		} else {
			loadUserAvator(UriForamt.formatUriDrawable(R.drawable.icon_default),
					imageView);
		}
	}

	private void loadUserAvator(String iconUrl, final ImageView imageView) {
		// mAvatorOptions only turns on disk caching, so the loader's defaults govern memory
		// caching and placeholders.
		imageLoader.displayImage(iconUrl, imageView, mAvatorOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// After the parent handling, the view's image is replaced by a circular
						// drawable made from the loaded bitmap.
						super.onLoadingComplete(imageUri, view, loadedImage);

						// 设置圆形图片
						RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory
								.create(mRes, loadedImage);
						roundDrawable.setCircular(true);
						imageView.setImageDrawable(roundDrawable);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						// Falls back to the default icon, also drawn as a circle.
						if (userBitmap != null) {
							RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory
									.create(mRes, userBitmap);
							roundDrawable.setCircular(true);
							imageView.setImageDrawable(roundDrawable);
						}
					}
				});
	}

}
