/*
 * Shows a grid of images given as strings. The REPLACESIGN sentinel shows an add-image drawable,
 * strings starting with "http" load from the network, other non-empty strings load as local files,
 * and null or empty strings show a no-picture drawable. The class relies on the shared Universal
 * Image Loader, which it never initialises itself. clearchche empties that loader's disk and
 * memory caches.
 */
package com.calvetro.worklibtrace;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.previewwork.R;

import java.util.List;

public class ImageGridViewAdapter extends ArrayAdapter<String> {
    /**
     * Matched with equals, so any entry exactly equal to this string is drawn as the add-image
     * tile instead of a picture.
     */
    public final static String REPLACESIGN = "/kdjfa";
    private Context context;
    protected LayoutInflater mInflater;
    private int getViewCallCount = 0;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    int itemHeight;

    public ImageGridViewAdapter(Context context, List<String> imgUrl) {
        super(context, 0, imgUrl);
        this.context = context;
        mInflater = LayoutInflater.from(context);

        itemHeight = (int) context.getResources().getDimension(R.dimen.friend_img_width);
        // getInstance does not initialise the loader, so initialisation must happen elsewhere
        // before the first displayImage call.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
    }

    static class ViewHolder {
        ImageView thumbImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getViewCallCount++;
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_imagegridview, parent, false);
            mHolder = new ViewHolder();
            mHolder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImgView);
            mHolder.thumbImg.setBackgroundResource(0);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        String filePathUrl = getItem(position);
        if (filePathUrl != null && filePathUrl.equals(REPLACESIGN)) {
            // Clears the cell first, so a recycled cell does not keep the previous row's picture
            // while the drawable loads.
            mHolder.thumbImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.tag_add_image), mHolder.thumbImg);
        } else if (filePathUrl != null && filePathUrl.length() > 0) {
            // Also matches "https" URLs, because the check is a plain prefix test.
            if (filePathUrl.startsWith("http")) {
                imageLoader.displayImage(filePathUrl, mHolder.thumbImg, options);
            } else {
                if (!filePathUrl.startsWith("file")) {
                    if (filePathUrl.startsWith("/")) {
                        filePathUrl = "file://" + filePathUrl;
                    } else {
                        filePathUrl = "file://" + filePathUrl;
                    }
                }
                imageLoader.displayImage(UriForamt.foramtUriFile(filePathUrl), mHolder.thumbImg, options);
            }
        } else {
            // Null and empty entries both get the placeholder drawable.
            imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.pictures_no), mHolder.thumbImg);
        }
        return convertView;
    }

    /**
     * 清理磁盘缓存和内存缓存
     */
    public void clearchche() {
        // The loader is shared by the whole process, so this also clears images cached for every
        // other adapter.
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }
}
