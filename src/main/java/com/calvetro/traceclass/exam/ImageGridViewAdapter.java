/*
 * Fills the image grid from the same string list that ExamSubjective edits, recycling each cell
 * through a ViewHolder. getView chooses one of three images: the add-image drawable for the
 * placeholder entry, the file for a non-empty path, or a no-picture drawable for a null or empty
 * entry. The shared ImageLoader does the actual loading.
 */
package com.calvetro.traceclass.exam;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.traceclass_lib_exam.R;

import java.util.List;

/**
 * 功能描述：gridview适配器<br>
 */

public class ImageGridViewAdapter extends ArrayAdapter<String> {
    /**
     * Must equal the "/kdjfa" literal that ExamSubjective adds and removes, or the add tile would
     * be loaded as a file path.
     */
    public static final String REPLACESIGN = "/kdjfa";
    private Context context;
    protected LayoutInflater mInflater;
    private int viewCount = 0;
    ImageLoader imageLoader;
    int itemHeight;

    public ImageGridViewAdapter(Context context, List<String> imgUrl) {
        // The resource id 0 is never used, because getView inflates its own layout; the list
        // passed in backs the adapter directly.
        super(context, 0, imgUrl);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        itemHeight = (int) context.getResources().getDimension(R.dimen.friend_img_width);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewCount++;
        ViewHolder mHolder;
        // A new cell is inflated only when there is no recycled view, and the holder saves the
        // findViewById lookup on reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_imagegridview,
                    parent, false);
            mHolder = new ViewHolder();
            mHolder.thumbImg = (ImageView) convertView
                    .findViewById(R.id.thumbImgView);
            mHolder.thumbImg.setBackgroundResource(0);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        String filePathUrl = getItem(position);
        if (filePathUrl != null && filePathUrl.equals(REPLACESIGN)) {
            // Clears the recycled image first, so a reused cell does not keep showing its old
            // picture while the asynchronous loader runs.
            mHolder.thumbImg.setImageDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.tag_add_image), mHolder.thumbImg);
        } else if (filePathUrl != null && filePathUrl.length() > 0) {
            imageLoader.displayImage(UriForamt.foramtUriFile(filePathUrl), mHolder.thumbImg);
        } else {
            // Null or empty entries show the no-picture drawable instead of a broken file load.
            imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.pictures_no), mHolder.thumbImg);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView thumbImg;
    }

}
