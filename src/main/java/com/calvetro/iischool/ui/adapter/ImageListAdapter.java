/*
 * Shows a list of remote images, one ImageView per row, and loads each path as an HTTP URI through
 * the shared ImageLoader. It builds on SCAdapter, uses the inflater it inherits, and takes its row
 * count from its own path list.
 */
package com.calvetro.iischool.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.iischool.R;

import java.util.List;

/**
 * 图片列表适配器
 */
public class ImageListAdapter extends SCAdapter {

	private static final String TAG = "NewFriendListAdapter";
	String path = "";
	
	private List<String> listPath;

	private ImageLoader mImageLoader;
	DisplayImageOptions opt;
	public ImageListAdapter(Activity a, List<String> listMsg) {
		// The size passed to the base class is read once here, while getCount reads listPath each
		// time, so later changes to that list show up in the count.
		super(a, listMsg.size());
		this.listPath = listMsg;
		mActivity = a;

		mImageLoader = ImageLoader.getInstance();
		opt = getWholeOptions();
	}
	/**
	 * 获取默认的imageloader options
	 */
	private DisplayImageOptions getWholeOptions(){
		// Purgeable RGB_565 decoding with in-sample scaling keeps bitmaps small.
		BitmapFactory.Options _decodingOptions = new BitmapFactory.Options();
		_decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		_decodingOptions.inPurgeable = true;

		// The same placeholder shows while loading and on failure. resetViewBeforeLoading clears a
		// recycled row's old bitmap first, so the row does not show another position's image while
		// the new one loads.
		DisplayImageOptions _options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageOnFail(R.drawable.ic_image_bg_x)
				.showImageOnLoading(R.drawable.ic_image_bg_x)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.decodingOptions(_decodingOptions)
				.build();
		return _options;
	}
	

	@Override
	public int getCount() {
		// A null list gives an empty view rather than an exception.
		return  listPath == null ? 0 : listPath.size();
	}
	
	@SuppressLint({"SimpleDateFormat", "UseValueOf", "InlinedApi", "ResourceAsColor"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_image,parent, false);
			mHolder = new ViewHolder();
			mHolder.imgView = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final String httpUrl = listPath.get(position);
		// Each path goes through formatUriHttp, and the loader fills the view asynchronously after
		// getView returns.
		mImageLoader.displayImage(UriForamt.formatUriHttp( httpUrl), mHolder.imgView, opt);
		return convertView;
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


	static class ViewHolder {
		ImageView imgView;
	}

}
