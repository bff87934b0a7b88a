/*
 * Shows a grid of local image files plus an optional add-image slot. Items are file paths, except
 * the REPLACESIGN marker, which draws a bundled add-image drawable stretched to fit. Real paths
 * are loaded as file URIs and center-cropped. All loads share one set of options built in the
 * constructor.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.iischool.R;

import java.util.List;

public class ImageGridViewAdapter extends ArrayAdapter<String> {
	/**“添加图片”占位项的标记*/
	public static final String REPLACESIGN = "/kdjfa";

	protected LayoutInflater mInflater;
	int itemHeight;
	ImageLoader imageLoader;
	DisplayImageOptions options;		
	
	public ImageGridViewAdapter(Context context, List<String> imgUrl) {
		super(context, 0, imgUrl);
		mInflater = LayoutInflater.from(context);
		itemHeight = (int) context.getResources().getDimension(R.dimen.friend_img_width);
        imageLoader = ImageLoader.getInstance();
		// No memory cache, disk cache on, RGB_565 decoding and in-sample scaling keep bitmap
		// memory low; a failed load shows the ic_image_bg_x drawable.
		DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(null);
        optbuilder.showImageOnFail(R.drawable.ic_image_bg_x);
        optbuilder.cacheInMemory(false);
        optbuilder.cacheOnDisk(true);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        optbuilder.considerExifParams(true);
        options = optbuilder.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;	
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_imagegridview, parent, false);
			mHolder  = new ViewHolder();
			mHolder.thumbImg = (ImageView)convertView.findViewById(R.id.thumbImgView);
			// The background is cleared once when the cell is inflated, not on each rebind.
			mHolder.thumbImg.setBackgroundResource(0);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		String filePathUrl = getItem(position);
		
		// A null item loads nothing, so a recycled cell keeps its old image.
		if(filePathUrl !=null) {
			// The marker check must come before the file branch because the marker is not a real
			// path. The scale type is set on both branches because cells are recycled.
			if(filePathUrl.equals(REPLACESIGN)){
				mHolder.thumbImg.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.tag_add_image), mHolder.thumbImg,options);
			}else {
				mHolder.thumbImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(UriForamt.foramtUriFile(filePathUrl), mHolder.thumbImg,options);
			}
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView thumbImg;
	}
}
