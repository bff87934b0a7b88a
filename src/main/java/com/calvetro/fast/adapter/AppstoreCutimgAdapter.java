/*
 * Feeds a ViewPager with one page per image URL; the pages are inflated up front and filled by the
 * shared ImageLoader when the pager asks for them. Pages are 0.4 of the pager width, so about two
 * and a half pages fit across at once, and setPageWidth changes the width for every page.
 */
package com.calvetro.fast.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.hxy.R;

import java.util.ArrayList;
import java.util.List;

public class AppstoreCutimgAdapter extends PagerAdapter {

    private float pageWidth = 1.0f;
    Context context;
    List<String> urllist;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    /**
     * Built once in the constructor; pages are kept and reused, so URLs added later get no page.
     */
    ArrayList<View> pagerData = null;

    public AppstoreCutimgAdapter(Context context, List<String> urllist) {
        super();
        this.context = context;
        this.urllist = urllist;
        pagerData = new ArrayList<>();
        pagerData.addAll(buildEduViews(urllist));

        imageLoader = ImageLoader.getInstance();

        pageWidth = 0.4f;

        // Images are cached on disk and decoded as ARGB_4444, which takes 2 bytes per pixel
        // against 4 for ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
    }

    /**
     * 为每个图片地址创建一个页面视图
     *
     * @param urllist
     * @return
     */
    private List<View> buildEduViews(List<String> urllist) {

        List<View> _views = new ArrayList<>();

        LayoutInflater _inflater = LayoutInflater.from(context);


        // Inflates one page per URL; the URL itself is bound later in instantiateItem.
        for (int i = 0; i < urllist.size(); i++) {

            View _view = null;


            _view = _inflater.inflate(R.layout.appstoredetilecut, null);
            _views.add(_view);
        }

        return _views;
    }

    @Override
    public int getCount() {
        return pagerData.size();
    }

    public void setPageWidth(float _width) {
        pageWidth = _width;
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth; // 指定ViewPager每个页面占据的宽度，这实现有多个page在一屏展示的效果
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        // Only detaches the view; the same instance is attached again by instantiateItem when the
        // page returns.
        view.removeView(pagerData.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View _itemView = pagerData.get(position);
        view.addView(_itemView);
        // Skips binding when the URL list, shared with the caller, has fewer entries than the
        // pages built.
        if (position < urllist.size()) {
            ImageView _imageView = (ImageView) _itemView.findViewById(R.id.appdetile_content_image);
            if (_imageView != null) {
                String _imageUri = urllist.get(position);
                imageLoader.displayImage(_imageUri, _imageView, imageOptions);
            }

        }

        // Returning the page view as the key is what lets isViewFromObject match it with ==.
        return pagerData.get(position);
    }

}
