/*
 * Binds notice items to rows of a list, reusing each recycled row through a tag holder and filling
 * its texts and circular avatar from the item at that position. Avatars load asynchronously
 * through the shared image loader. Each successful load is rounded and recorded both in the row
 * holder and in a shared bitmap list. A failed load shows a default icon that the constructor
 * loads synchronously. recycledBitmaps empties that shared list and frees the bitmaps it held.
 */
package com.calvetro.app.notice.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.app.notice.enty.MechanismNoticeListItemEnty;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构列表适配器
 */
public class MechanismListViewAdapter extends ArrayAdapter<MechanismNoticeListItemEnty> {

    String TAG = "MechanismListViewAdapter";
    LayoutInflater inflater;
    DisplayImageOptions mAvatorOptions, mImageOptions;
    ImageLoader imageLoader;
    Resources mRes;
    Bitmap userBitmap;

    // 显示的数据集合
    ArrayList<MechanismNoticeListItemEnty> mechanismNoticeListItemEntyArrayList = new ArrayList<MechanismNoticeListItemEnty>();
    /**
     * Holds the avatar bitmaps from completed loads, at most one per holder, so that
     * recycledBitmaps can free them together.
     */
    List<Bitmap> mbitmaps = new ArrayList<Bitmap>();

    public MechanismListViewAdapter(Context context,
                                    List<MechanismNoticeListItemEnty> objects) {
        super(context, 0, objects);
        this.inflater = LayoutInflater.from(context);
        // 保存所有的数据
        mechanismNoticeListItemEntyArrayList = (ArrayList<MechanismNoticeListItemEnty>) objects;
        // 用于加载显示图片
        this.imageLoader = ImageLoader.getInstance();
        this.mRes = context.getResources();
        // Avatar loads use the disk cache only, with no scaling, bitmap config or failure image
        // set here, so failures are handled by the listener in loadUserAvator.
        this.mAvatorOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        this.mImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .showImageOnFail(R.drawable.pictures_no).build();
        // Loaded once, on the calling thread, as the fallback for failed avatar loads; it may be
        // null, which onLoadingFailed checks.
        this.userBitmap = imageLoader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolde viewTag;
        MechanismNoticeListItemEnty itemEnty = getItem(position);
        // A new row is inflated and its views are looked up only once; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.mechanismlistview_item, null);
            viewTag = new ViewHolde();
            viewTag.tv_day_flag = (TextView) convertView
                    .findViewById(R.id.tv_day_flag);
            viewTag.mechanismName = (TextView) convertView
                    .findViewById(R.id.mechanismName);
            viewTag.mechanismSender = (TextView) convertView
                    .findViewById(R.id.mechanismSender);
            viewTag.mechanismContent = (TextView) convertView
                    .findViewById(R.id.mechanismContent);
            viewTag.enclosure_imag = (TextView) convertView
                    .findViewById(R.id.enclosure_imag);
            viewTag.enclosure_time = (TextView) convertView
                    .findViewById(R.id.enclosure_time);
            viewTag.userHead = (CircularImage) convertView.findViewById(R.id.userHead);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewHolde) convertView.getTag();
        }
        // Both branches go through the same loader call, so the default icon is also drawn round
        // by the completion callback.
        if (StringCompat.isNotNull(itemEnty.getImg())) {
            loadUserAvator(UriForamt.formatUriHttp(itemEnty.getImg()), viewTag);
        } else {
            loadUserAvator(UriForamt.formatUriDrawable(R.drawable.icon_default), viewTag);
        }
        // 是否设置已读
        if (itemEnty.getReadstatus() == 0) {
            viewTag.tv_day_flag.setVisibility(View.VISIBLE);
        } else {
            viewTag.tv_day_flag.setVisibility(View.GONE);
        }
        viewTag.mechanismName.setText(itemEnty.getOrgname());
        viewTag.mechanismSender.setText(itemEnty.getName());
        // Image, div and paragraph tags are removed before the general tag replacement, so the row
        // shows the title as plain text.
        String content = HtmlCompat.replaceHtmlTag(itemEnty.getTitle()
                .replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "")
                .replaceAll("</div>", "").replaceAll("<p>", "")
                .replaceAll("</p>", ""));
        viewTag.mechanismContent.setText(content);

        // Concatenating with an empty string makes the count a String, so setText does not treat
        // the int as a resource id.
        viewTag.enclosure_imag.setText("" + itemEnty.getAttachlist().size());
        String time=itemEnty.getCreatetime();
        // Drops the last three characters of the time, so a 19-character value shows only its
        // first 16; the value must be at least three characters long.
        time=time.substring(0, time.length()-3);
        viewTag.enclosure_time.setText(time);
        return convertView;
    }

    /**
     * 加载用户头像
     *
     * @param iconUrl 头像url
     * @param viewTag 缓存对象
     */
    private void loadUserAvator(String iconUrl, final ViewHolde viewTag) {
        imageLoader.displayImage(iconUrl, viewTag.userHead, mAvatorOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Each loaded image is wrapped in a circular drawable, so the row shows a round
                // avatar whether the network image or the default icon loaded.
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, loadedImage);
                roundDrawable.setCircular(true);
                viewTag.userHead.setImageDrawable(roundDrawable);
                // Keeps only the latest completed load of each row until recycledBitmaps() frees it.
                mbitmaps.remove(viewTag.avatorBitmap);
                viewTag.avatorBitmap = loadedImage;
                mbitmaps.add(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                Lite.logger.i(TAG, "onLoadingFailed-->UserAvator....");
                // Without the default bitmap, the row keeps whatever image it showed before.
                if (null != userBitmap) {
                    RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, userBitmap);
                    roundDrawable.setCircular(true);
                    viewTag.userHead.setImageDrawable(roundDrawable);
                }
            }
        });
    }

    /**
     * 释放已加载的Bitmap对象所持有的内存
     */
    public void recycledBitmaps() {
        // Iterates over a copy and clears the shared list first, so the list is empty even before
        // the bitmaps are freed; bitmaps already recycled are skipped.
        List<Bitmap> _copy = new ArrayList<Bitmap>(mbitmaps);
        mbitmaps.clear();
        for (Bitmap _bm : _copy) {
            if (_bm != null && !_bm.isRecycled()) {
                _bm.recycle();
            }
        }
    }

    class ViewHolde {
        TextView tv_day_flag;
        TextView mechanismName, mechanismSender, mechanismContent;
        TextView enclosure_imag, enclosure_time;
        CircularImage userHead;
        /**
         * The last bitmap loaded into this row; it is kept so that the row's previous bitmap can
         * be dropped from the shared list when a new load completes.
         */
        Bitmap avatorBitmap;
    }
}
