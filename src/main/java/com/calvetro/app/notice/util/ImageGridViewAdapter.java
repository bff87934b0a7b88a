/*
 * Grid adapter that shows a thumbnail for each string in its own copy of a URL list. Strings
 * containing "http:" or "https:" load as they are, and the others become file URIs. All go through
 * the shared ImageLoader with one options object that shows a placeholder while loading, on
 * failure and for empty URIs. When a map has been passed to setHashBitmap, each loaded bitmap is
 * put into it under its image URI, so the caller can reuse the decoded images.
 */
package com.calvetro.app.notice.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter {

	private List<String> imgUrl = new ArrayList<String>();
    /**
     * Null until setHashBitmap is called; the map is shared with the caller and written from load
     * callbacks.
     */
    HashMap<String,Bitmap> bitmapMap=null;
	private Context context;
	protected LayoutInflater mInflater;
	int itemHeight;
	private String thumbImgDir;

	public ImageGridViewAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		itemHeight = (int) context.getResources().getDimension(R.dimen.friend_img_width);
		// The thumbImg cache folder is created when absent, and its path is kept in thumbImgDir.
		File file = CommonTool.getDiskCacheDir(context, "thumbImg");
		if(!file.exists()){
			file.mkdirs();
		}
		thumbImgDir=file.getPath();
        options=getWholeOptions();
		imageLoader = ImageLoader.getInstance();
	}

    public void  setHashBitmap(HashMap<String,Bitmap> bitmapMap){
        this.bitmapMap=bitmapMap;
    }
	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * show. It does not call notifyDataSetChanged, so the caller must, and a null argument throws
	 * from addAll.
	 */
	public void setImgUrl(List<String> imgUrl){
		this.imgUrl.clear();
		this.imgUrl.addAll(imgUrl);
	}

	@Override
	public int getCount() {
		return imgUrl == null ? 0 : imgUrl.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or stable id is offered: getItem gives null and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		ImageView thumbImg;
	}

	ImageLoader imageLoader ;
	DisplayImageOptions options;
    /**
     * resetViewBeforeLoading blanks a recycled cell before its new image arrives, and with no
     * memory caching set only the disk cache is used.
     */
    private DisplayImageOptions getWholeOptions(){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.pictures_no)
                .showImageOnLoading(R.drawable.pictures_no)
                .showImageForEmptyUri(R.drawable.pictures_no)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        return options;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_imagegridview, parent, false);
			mHolder = new ViewHolder();
			mHolder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImgView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		String filePathUrl = "";
		String _imgurl=imgUrl.get(position);


		// Only non-empty entries are loaded; the scheme check below matches "http:" or "https:"
		// anywhere in the string, not only at its start.
		if(StringCompat.notEmpty(_imgurl)) {
		// 网络图片直接使用，本地图片转为文件uri
		if(_imgurl.indexOf("http:")>-1||_imgurl.indexOf("https:")>-1){
			filePathUrl=_imgurl;
		}else{
			// Entries without "http:" or "https:" are treated as local file paths and turned into file URIs.
			filePathUrl=UriForamt.foramtUriFile(imgUrl.get(position));
		}

			// Clears any background resource so only the loaded image shows, center-cropped to the
			// cell.
			mHolder.thumbImg.setBackgroundResource(0); // 置空图片
			mHolder.thumbImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imageLoader.displayImage(filePathUrl, mHolder.thumbImg,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
													 View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
													View view,
													FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
													  View view, Bitmap loadedImage) {
							// A bitmap is stored only when a map was supplied and the load
							// produced an image. The key is the URI given to displayImage, so
							// network entries keep their URL and local ones their file URI form.
							if(loadedImage==null||bitmapMap==null){
								return;
							}

                            bitmapMap.put(imageUri,loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
													   View view) {


						}
					});
		}

		return convertView;
	}

}
