/*
 * Shows thumbnails of ExamMediaBean items in a grid. Type 1 gets a video badge, type 2 an audio
 * badge, and type 3 a cover image with no badge. The constructor initialises the shared Universal
 * Image Loader if needed and works out a column width from the screen width. setItemSize stores
 * that width, builds layout params whose height is 0.8 of it and refreshes the grid. getView
 * reuses cells, picks the URI for the item's type, loads it at the cell size and resets the cell's
 * layout params when needed.
 */
package com.calvetro.worklibtrace;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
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
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.exam.ExamMediaBean;

import java.util.List;

public class ExamMediaWorkAdapter extends ArrayAdapter<ExamMediaBean> {

    private final String TAG = "ExamWorkAdapter";

    private LayoutInflater infalter;

    ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ExamMediaWorkAdapter(Context c, List<ExamMediaBean> examBeanList) {
        super(c, 0, examBeanList);
        infalter = LayoutInflater.from(c);

        // The loader is a process-wide singleton, so it is configured only if no other code has
        // done so already.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(c));
        }
        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel and has no alpha, which halves bitmap memory compared
        // with ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_image_bg_x).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // 按屏幕宽度计算每列的宽度
        Resources _res = getContext().getResources();
        DisplayMetrics _dm = _res.getDisplayMetrics();
        int desireSize = c.getResources().getDimensionPixelOffset(R.dimen.image_size);
        // Counts how many image_size columns fit across the screen. For example, 1080 px / 300 px
        // gives 3 columns.
        int numCount = _dm.widthPixels / desireSize;
        int columnSpace = c.getResources().getDimensionPixelOffset(R.dimen.space_size);
        // On a screen narrower than image_size, numCount is 0. Skipping the division keeps the
        // default item size of 150.
        if (numCount != 0) {
            // Spreads the leftover width across the columns after removing the gaps. For example,
            // (1080 - 2 × 12) / 3 = 352 px wide, and the height becomes round(352 × 0.8) = 282.
            int columnWidth = (_dm.widthPixels - (numCount - 1) * columnSpace) / numCount;
            setItemSize(columnWidth);
        }
    }

    public class ViewHolder {
        public ImageView imageView;
        public ImageView imageType;
        public ExamMediaBean examBean;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = infalter.inflate(R.layout.item_workcard, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_media_image);
            holder.imageType = (ImageView) convertView.findViewById(R.id.item_media_image_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExamMediaBean bean = getItem(position);
        holder.examBean = bean;
        String _imageURI = "";
        // For a type other than 1, 2 or 3, _imageURI stays an empty string.
        if (bean.getType() == 2) {
            holder.imageType.setImageResource(R.drawable.ic_audio_x);
            _imageURI = bean.getShowImageUri();
        } else if (bean.getType() == 1) {
            _imageURI = bean.getShowImageUri();
            holder.imageType.setImageResource(R.drawable.ic_video_x);
        } else if (bean.getType() == 3) {
            // Clears the badge and shows the placeholder first. The cover image is preferred, and
            // the show-image URI is the fallback when StringCompat.isNull reports the cover unset.
            holder.imageType.setImageBitmap(null);
            holder.imageView.setImageResource(R.drawable.ic_image_bg_x);
            _imageURI = bean.getAttachrescoverimg();
            if (StringCompat.isNull(_imageURI)) {
                _imageURI = bean.getShowImageUri();
            }
        }
        loadImageAsyn(_imageURI, holder.imageView);

        // 适应
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
        // The cell gets the shared params when it has none, or when its height differs from
        // mItemSize.
        if (lp == null) {
            convertView.setLayoutParams(mItemLayoutParams);
        } else if (lp.height != mItemSize) {
            convertView.setLayoutParams(mItemLayoutParams);
        }
        return convertView;
    }

    private void loadImageAsyn(String _imageURI, ImageView img) {
        // Decodes at the cell size. With the default of 150, the target is 150 × 120 px.
        imageLoader.displayImage(_imageURI, img, new ImageSize(mItemSize, Math.round(mItemSize * 0.8f)));
    }

    /**
     * Default width in pixels, used until the constructor's calculation calls setItemSize.
     */
    int mItemSize = 150;

    /**
     * Fills the parent until setItemSize replaces it with fixed width and height.
     */
    AbsListView.LayoutParams mItemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

    public void setItemSize(int columnWidth) {
        // An unchanged width returns early, which avoids a needless full refresh.
        if (mItemSize == columnWidth) {
            return;
        }
        mItemSize = columnWidth;
        mItemLayoutParams = new AbsListView.LayoutParams(mItemSize, Math.round(mItemSize * 0.8f));
        // Rebinds every visible cell, so getView applies the new params and decode size.
        notifyDataSetChanged();
    }

}
