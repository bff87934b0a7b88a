/*
 * Feeds a grid of thumbnails from a list of image addresses, loading each through the Universal
 * Image Loader singleton with one shared set of display options. Remote addresses are used as they
 * are, and local paths are first converted by UriForamt. When a map has been supplied through
 * setHashBitmap, each bitmap that finishes loading is put into it under its load URI. The caller
 * can then reuse images already decoded for the grid. setImgUrl replaces the list, and the caller
 * has to notify the grid for it to redraw.
 */
package com.calvetro.iischool.view;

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
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.CommonTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 朋友圈图片展示
 */
public class ImageGridViewAdapter extends BaseAdapter {
    private Context context;

    /**
     * The adapter's own list; setImgUrl copies entries into it, so later changes to the caller's
     * list do not reach the grid.
     */
    private List<String> imgUrl = new ArrayList<String>();
    /**
     * Optional map that collects loaded bitmaps; while it is null nothing is recorded.
     */
    HashMap<String, Bitmap> bitmapMap = null;

    private String thumbImgDir;

    protected LayoutInflater mInflater;

    int itemHeight;

    DisplayImageOptions options;
    ImageLoader imageLoader;

    public ImageGridViewAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Cell size in pixels, read from the friend_img_width dimension.
        this.itemHeight = (int) context.getResources().getDimension(R.dimen.friend_img_width);
        // Makes sure a thumbImg folder exists in the disk cache directory; its path is kept in
        // thumbImgDir.
        File file = CommonTool.getDiskCacheDir(context, "thumbImg");
        if (!file.exists()) {
            file.mkdirs();
        }
        thumbImgDir = file.getPath();

        options = getWholeOptions();
        imageLoader = ImageLoader.getInstance();
    }

    public void setHashBitmap(HashMap<String, Bitmap> bitmapMap) {
        this.bitmapMap = bitmapMap;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl.clear();
        this.imgUrl.addAll(imgUrl);
    }

    public int getCount() {
        return imgUrl == null ? 0 : imgUrl.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    private DisplayImageOptions getWholeOptions() {
        // Loading, failure and empty address all show the same placeholder. Images are cached in
        // memory and on disk, follow EXIF orientation and decode as RGB_565, which uses two bytes
        // per pixel instead of four. resetViewBeforeLoading clears a recycled view before its new
        // image loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.pictures_no)
                .showImageOnLoading(R.drawable.pictures_no)
                .showImageForEmptyUri(R.drawable.pictures_no)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        return options;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_imagegridview, parent, false);
            mHolder = new ViewHolder();
            mHolder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImgView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        String _imgurl = imgUrl.get(position);
        // No load is started for an empty address.
        if(StringCompat.notEmpty(_imgurl)){
            String filePathUrl;
            // A URL containing "http:" or "https:" is loaded as is. Anything else is treated as a
            // local path and converted by UriForamt.
            if(_imgurl.indexOf("http:")>-1||_imgurl.indexOf("https:")>-1){
                filePathUrl = _imgurl;
            }else{
                filePathUrl = UriForamt.foramtUriFile(imgUrl.get(position));
            }
            // Clears any background resource and crops the image to fill the cell.
            mHolder.thumbImg.setBackgroundResource(0);
            mHolder.thumbImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(filePathUrl, mHolder.thumbImg, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Stored under imageUri, which is the converted address passed to
                    // displayImage, not the original list entry.
                    if (loadedImage != null && bitmapMap != null) {
                        bitmapMap.put(imageUri, loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

        }
        return convertView;
    }



    static class ViewHolder {
        ImageView thumbImg;

    }
}
