/*
 * Feeds a grid of thumbnails, one per string item. Each item is a local file path loaded through
 * the shared image loader, except the REPLACESIGN entry, which shows the add-image drawable.
 * Inflated cells are reused through a ViewHolder.
 */
package com.calvetro.errorwork.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.errorwork.R;

import java.util.List;

public class ImageAdapter extends ArrayAdapter<String>{
	
	ImageLoader imageLoader ;
	protected LayoutInflater mInflater;
	int itemHeight ;
	/**
	 * Sentinel item value marking the add-image tile instead of a file path.
	 */
	public static final String REPLACESIGN = "/kdjfa";
	private Context context;
	public ImageAdapter(Context context,List<String> imgUrl){
		super(context,0,imgUrl);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// getDimension returns pixels as a float; the cast truncates it.
		itemHeight = (int) context.getResources().getDimension(R.dimen.friend_img_width);
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_imagegridview,
					parent, false);
			mHolder = new ViewHolder();
			mHolder.thumbImg = (ImageView) convertView
					.findViewById(R.id.thumbImgView);
			// Runs only for newly inflated cells, clearing the layout's background once.
			mHolder.thumbImg.setBackgroundResource(0);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		String filePathUrl = getItem(position);
		
		// A null item leaves whatever image the reused cell showed before.
		if(filePathUrl != null){
			if(filePathUrl.equals(REPLACESIGN)){
				// Shows a transparent drawable first so a reused cell doesn't show its old photo
				// while the add icon loads.
				mHolder.thumbImg.setImageDrawable(new ColorDrawable(0));
				imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.tag_add_image), mHolder.thumbImg);
			}else{
				imageLoader.displayImage(UriForamt.foramtUriFile(filePathUrl), mHolder.thumbImg);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView thumbImg;
	}
}
