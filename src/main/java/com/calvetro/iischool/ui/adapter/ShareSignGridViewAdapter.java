/*
 * Fills grid cells with a ShareDetail's name, school name and circular avatar. Empty names are
 * written as blank text, so recycled cells do not keep earlier values. The avatar URI is either
 * the formatted remote URL or the default drawable. A loaded bitmap is wrapped in a circular
 * RoundedBitmapDrawable. When loading fails, a default bitmap loaded synchronously in the
 * constructor is made circular instead.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.ShareDetail;

import java.util.List;

/**
 * 分享签到签退grid adpater
 */
public class ShareSignGridViewAdapter extends ArrayAdapter<ShareDetail> {
	private Context context;
	private List<ShareDetail> dataSource;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DisplayImageOptions mAvatorOptions;
	Resources mRes;
	Bitmap userBitmap;

	public ShareSignGridViewAdapter(Context context, List<ShareDetail> dataSource) {
		super(context, 0, dataSource);
		this.context = context;
		this.dataSource = dataSource;
		this.mRes = context.getResources();
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Avatars are cached on disk only. No stub or failure image is set here, because failures
		// are handled by the listener.
		mAvatorOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
		// This loads synchronously on the constructing thread. If it returns null, the failure
		// callback leaves the avatar unchanged.
		userBitmap = imageLoader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		final ShareDetail info = getItem(position);
		final ViewTag holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.lib_grid_item, null);
			holder = new ViewTag();
			holder.avator = (ImageView) convertView.findViewById(R.id.imageview_avator);
			holder.name = (TextView)convertView.findViewById(R.id.textview_name);
			holder.schoolName = (TextView) convertView.findViewById(R.id.textview_school);
			convertView.setTag(holder);
		}else holder = (ViewTag) convertView.getTag();

		if(StringCompat.isNotNull(info.getName()))
			holder.name.setText(info.getName());
		else holder.name.setText("");

		if(StringCompat.isNotNull(info.getSchoolname()))
			holder.schoolName.setText(info.getSchoolname());
		else holder.schoolName.setText("");

		// Missing URLs still go through the loader, so the default icon is also made circular.
		if(StringCompat.isNotNull(info.getUrl()))
			loadUserAvator(UriForamt.formatUriHttp(info.getUrl()), holder);
		else loadUserAvator(UriForamt.formatUriDrawable(R.drawable.icon_default), holder);

		return convertView;
	}

	private void loadUserAvator(String iconUrl,final ViewTag viewTag) {

		// The listener captures this cell's holder and replaces whatever the loader displayed with
		// a circular drawable.
		imageLoader.displayImage(iconUrl,viewTag.avator,mAvatorOptions,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);

				RoundedBitmapDrawable roundDrawable= RoundedBitmapDrawableFactory.create(mRes,loadedImage);
				roundDrawable.setCircular(true);
				viewTag.avator.setImageDrawable(roundDrawable);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				// Guards against the constructor's synchronous load having produced no bitmap.
				if(userBitmap!=null){
					RoundedBitmapDrawable roundDrawable= RoundedBitmapDrawableFactory.create(mRes,userBitmap);
					roundDrawable.setCircular(true);
					viewTag.avator.setImageDrawable(roundDrawable);
				}
			}

		});
	}

	/**
	 * Caches the cell's avatar and text views in the view tag.
	 */
	static class ViewTag{
		public ImageView avator;
		public TextView name;
		public TextView schoolName;
	}
}
