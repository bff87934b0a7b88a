/*
 * Binds error-work entries into list rows showing creation time, course name, a source label,
 * optional text content, a coloured mark and a thumbnail the image loader fetches asynchronously.
 * Rows are reused through a ViewTag holder stored as the view's tag. The listener mCallLoad
 * records each delivered bitmap in mbitmps, getView drops a row's previous bitmap from that list
 * before requesting a new one, and recycledBitmaps recycles whatever is still recorded. The loader
 * options cache images on disk but not in memory.
 */
package com.calvetro.errorwork.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.errorwork.R;
import com.calvetro.errorwork.entity.ErrorWorkItem;

import java.util.ArrayList;
import java.util.List;

public class ErrorWorkAdapter extends ArrayAdapter<ErrorWorkItem> {
	Context context;
	LayoutInflater in;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Holds the bitmaps the loader delivered that rows still show, so recycledBitmaps can free
	 * them later.
	 */
	List<Bitmap> mbitmps = new ArrayList<Bitmap>();
	/**
	 * Passes 0 as the layout resource because getView inflates its own layout; objects becomes the
	 * adapter's backing list.
	 */
	public ErrorWorkAdapter(Context context, List<ErrorWorkItem> objects) {
		super(context, 0, objects);
		this.context = context;
		in = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = getOpt();
	}
	
	/**
	 * Snapshots and clears the list before recycling, so the list is already empty afterwards and
	 * a second call does nothing. Call it only once rows no longer draw these bitmaps, since a
	 * recycled bitmap cannot be drawn.
	 */
	public void recycledBitmaps(){
		List<Bitmap> copy = new ArrayList<Bitmap>(mbitmps);
		mbitmps.clear();
		for (Bitmap bitmap : copy) {
			if(!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}
	
	/**
	 * Shared by every row; removing before adding keeps a bitmap delivered twice in the list only
	 * once.
	 */
	final SimpleImageLoadingListener mCallLoad = new SimpleImageLoadingListener(){
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			mbitmps.remove(loadedImage);
			mbitmps.add(loadedImage);
		}
	};
	
	/**
	 * An empty URI shows no image, while loading and failure both show the same placeholder.
	 * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 200x200 thumbnail takes
	 * 80,000 bytes rather than 160,000.
	 */
	DisplayImageOptions getOpt(){
		DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
		optbuilder.showImageForEmptyUri(null);
		optbuilder.showImageOnFail(R.drawable.ic_image_bg_x);
		optbuilder.showImageOnLoading(R.drawable.ic_image_bg_x);
		optbuilder.cacheInMemory(false);
		optbuilder.cacheOnDisk(true);
		optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
		optbuilder.considerExifParams(true);
		return optbuilder.build();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ErrorWorkItem item = getItem(position);
		ViewTag viewTag ;
		// Without a recycled view, this inflates one and caches its child views in a new ViewTag,
		// so reused rows skip findViewById.
		if(convertView == null){
			convertView = in.inflate(R.layout.item_errorwork_image, null);
			viewTag = new ViewTag();
			viewTag.imageView = (ImageView) convertView.findViewById(R.id.error_work_imageview);
			viewTag.tvColor = (TextView) convertView.findViewById(R.id.tv_color);
			viewTag.tvXueKe = (TextView) convertView.findViewById(R.id.tv_xueke);
			viewTag.tvSource = (TextView) convertView.findViewById(R.id.tv_source);
			viewTag.tvTimeDate = (TextView) convertView.findViewById(R.id.tv_time);
			viewTag.tvWcontent = (TextView) convertView.findViewById(R.id.textViewWcontent);
			convertView.setTag(viewTag);
		}else{
			viewTag = (ViewTag) convertView.getTag();
		}
		viewTag.tvTimeDate.setText(item.getCreatetime());
		viewTag.tvXueKe.setText(item.getCoursename());
		viewTag.tvSource.setText(makeSourceText(item.getSourcecode(),"来源："));
		// The content must be non-null; an empty string hides the view, and the visible branch
		// resets visibility for rows reused after being hidden.
		if(item.getWcontent().equals("")){
			viewTag.tvWcontent.setVisibility(View.GONE);
		}else{
			viewTag.tvWcontent.setVisibility(View.VISIBLE);
			viewTag.tvWcontent.setText(item.getWcontent());
		}
		// Maps the mark code to a coloured dot; see makeRes.
		viewTag.tvColor.setBackgroundResource(makeRes(item.getMark()));
		// The row no longer shows its previous thumbnail, so the list drops it.
		Drawable shown = viewTag.imageView.getDrawable();
		if (shown instanceof BitmapDrawable) {
			mbitmps.remove(((BitmapDrawable) shown).getBitmap());
		}
		// The listener adds the new bitmap to mbitmps only when loading completes.
		imageLoader.displayImage(UriForamt.formatUriHttp(item.getSmallimage()), viewTag.imageView, options, mCallLoad);
		return convertView;
	}
	
	/**
	 * Appends a name for source codes "1" to "5" after the optional prefix; any other code yields
	 * only the prefix. For example, ("3", "来源：") gives "来源：期中考试" and ("9", null) gives "".
	 * sourceCode must be non-null.
	 */
	public static String makeSourceText(String sourceCode,String leftString){
		StringBuffer buf = new StringBuffer();
		if(leftString != null){
			buf.append(leftString);
		}
		if(sourceCode.equals("1")){
			buf.append("作业");
		}
		if(sourceCode.equals("2")){
			buf.append("小测验");
		}
		if(sourceCode.equals("3")){
			buf.append("期中考试");
		}
		if(sourceCode.equals("4")){
			buf.append("期末考试");
		}
		if(sourceCode.equals("5")){
			buf.append("其它");
		}
		return buf.toString();
	}
	
	/**
	 * Codes "1" to "6" select red, violet, blue, green, yellow and orange selectors; any other
	 * non-null code keeps the neutral drawable.
	 */
	public static  int makeRes(String mark){
		int res = R.drawable.noselect_point_nomal;
		if(mark.equals("1")){
			res = R.drawable.red_spot_selector;
		}
		else if(mark.equals("2")){
			res = R.drawable.violet_spot_selector;
		}
		else if(mark.equals("3")){
			res = R.drawable.blue_spot_selector;
		}
		else if(mark.equals("4")){
			res = R.drawable.green_spot_selector;
		}
		else if(mark.equals("5")){
			res = R.drawable.yellow_spot_selector;
		}
		else if(mark.equals("6")){
			res = R.drawable.orange_spot_selector;
		}
		return res;
	}
	/**
	 * Row holder kept in the row view's tag so a reused row finds its child views without
	 * searching again.
	 */
	class ViewTag{
		public ImageView imageView;
		public TextView tvTimeDate;
		public TextView tvXueKe;
		public TextView tvSource;
		public TextView tvColor;
		public TextView tvWcontent;
	}
	
}
