/*
 * Binds a list of ExamMediaBean items to grid cells. Each cell shows a thumbnail loaded
 * asynchronously through Universal Image Loader and a small overlay icon chosen by media type.
 * getView recycles cells through a ViewHolder, picks the image URI, starts the load and sizes the
 * cell. setItemSize changes the shared cell size and refreshes the data so cells are rebound with
 * the new layout params and target decode size.
 */
package com.calvetro.traceclass_lib_exam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.calvetro.compat.StringCompat;
import com.calvetro.traceclass.exam.ExamMediaBean;
import com.calvetro.traceclass_lib_exam.R;

import java.util.List;

public class ExamWorkAdapter extends ArrayAdapter<ExamMediaBean> {
	private final String TAG = "ExamWorkAdapter";

	private LayoutInflater infalter;
	ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ExamWorkAdapter(Context c, List<ExamMediaBean> examBeanList) {
		super(c, 0, examBeanList);

		this.infalter = LayoutInflater.from(c);

		// The loader is a process-wide singleton, so it is given default settings only when
		// nothing has initialized it yet, which keeps any existing configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(c));
		}
		imageLoader = ImageLoader.getInstance();
		// A failed load shows the placeholder drawable. Images are stretched to the exact target
		// size, kept in the disk cache, and decoded as RGB_565, which uses two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_image_bg_x)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.infalter.inflate(R.layout.item_workcard,
					parent, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_media_image);
			holder.imageType = (ImageView) convertView
					.findViewById(R.id.item_media_image_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExamMediaBean bean = getItem(position);
		holder.examBean = bean;

		String _imageURI = "";

		// Types 2 and 1 use the preview image URI with an audio or video badge. Type 3 clears the
		// badge and shows the picture itself, falling back to the preview URI when its own URI is
		// null or empty.
		if (bean.getType() == 2) {// 音频
			holder.imageType.setImageResource(R.drawable.ic_audio_x);
			_imageURI = bean.getShowImageUri();
		} else if (bean.getType() == 1) {// 视频
			_imageURI = bean.getShowImageUri();
			holder.imageType.setImageResource(R.drawable.ic_video_x);
		} else if (bean.getType() == 3) {// 图片
			holder.imageType.setImageBitmap(null);
			if (StringCompat.isNull(bean.getUri()))
				_imageURI = bean.getShowImageUri();
			else
				_imageURI = bean.getUri();
		}

		ImageView img = holder.imageView;

		// 异步加载图片
		loadImageAsyn(_imageURI, img);

		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView
				.getLayoutParams();
		// A recycled cell keeps its old params, so they are replaced when missing or when their
		// height differs from the current item size.
		if (lp == null) {
			convertView.setLayoutParams(mItemLayoutParams);
		} else if (lp.height != mItemSize) {
			convertView.setLayoutParams(mItemLayoutParams);
		}

		return convertView;
	}

	int mItemSize = 150;
	AbsListView.LayoutParams mItemLayoutParams = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

	/**
	 * Requests an image no larger than mItemSize wide and 80% of that high; the default of 150
	 * gives 150 by 120.
	 */
	private void loadImageAsyn(String _imageURI, ImageView img) {
		imageLoader.displayImage(_imageURI, new ImageViewAware(img), options,
				new ImageSize(mItemSize, Math.round(mItemSize * 0.8f)), null, null);
	}

	/**
	 * For example, a column width of 200 makes each cell 200 by 160 and rebinds the cells, while
	 * an unchanged width skips both the rebuild and the refresh.
	 */
	public void setItemSize(int columnWidth) {
		if (this.mItemSize != columnWidth) {
			this.mItemSize = columnWidth;
			mItemLayoutParams = new AbsListView.LayoutParams(mItemSize,
					Math.round(mItemSize * 0.8f));
			notifyDataSetChanged();
		}
	}

	public class ViewHolder {
		public ExamMediaBean examBean;
		public ImageView imageView;
		public ImageView imageType;
	}

}
