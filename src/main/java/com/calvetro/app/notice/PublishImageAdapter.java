/*
 * Grid adapter that shows a thumbnail for each image path in its list, loaded through the shared
 * ImageLoader. Cells are recycled through a ViewHolder kept in the view tag. An entry equal to
 * REPLACESIGN is not a file: it shows the add-image drawable instead.
 */
package com.calvetro.app.notice;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.lib_tools.R;

import java.util.List;

public class PublishImageAdapter extends ArrayAdapter<String> {
	/**
	 * Marker entry placed in the list to show the add-image tile instead of a file thumbnail.
	 */
	public static final String REPLACESIGN = "/kdjfa";
	protected LayoutInflater mInflater;
	ImageLoader imageLoader;

	public PublishImageAdapter(Context context, List<String> imgUrl) {
		super(context, 0, imgUrl);
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			// On first inflation the cell's background is cleared and its ImageView is cached, so
			// recycled cells skip findViewById.
			convertView = mInflater.inflate(R.layout.lib_item_imagegrid_view, parent, false);
			mHolder = new ViewHolder();
			mHolder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImgView);
			mHolder.thumbImg.setBackgroundResource(0);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// For a null entry nothing is loaded, so a recycled cell keeps its previous image.
		String filePathUrl = getItem(position);

		if (filePathUrl != null) {
			if (filePathUrl.equals(REPLACESIGN)) {
				// The image is cleared before the add-image drawable loads, so a recycled cell
				// does not briefly show an old thumbnail.
				mHolder.thumbImg.setImageDrawable(new ColorDrawable(0));
				imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.tag_add_image), mHolder.thumbImg);

			} else {

				// Other entries are treated as local file paths and turned into file URIs for the
				// loader.
				imageLoader.displayImage(UriForamt.foramtUriFile(filePathUrl), mHolder.thumbImg);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView thumbImg;
	}
}
