/*
 * Shows micro-class items as narrow pager pages, each a view built in the constructor with the
 * shared click listener. Titles and cover images are bound only when a page is instantiated, with
 * each item matched to its page by position. The page count comes from the built views, not from
 * the data list.
 */
package com.calvetro.fast.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.model.result.news.MicroClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.hxy.R;

import java.util.ArrayList;
import java.util.List;

public class MicroClassPagerAdapter extends PagerAdapter {

    ArrayList<MicroClass> data = null;
    ArrayList<View> pagerData = null;
    private float pageWidth = 1.0f;
    /**
     * Fixed ids in the item layout that receive the cover image and the title.
     */
    private int imageViewId = R.id.image_micro;
    private int textViewId = R.id.text_micro;
    private Activity mActivity;
    private View.OnClickListener itemClickLisener;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;

    public MicroClassPagerAdapter(Activity _aty, List<MicroClass> _views, View.OnClickListener _listener) {

        this.mActivity = _aty;
        this.itemClickLisener = _listener;

        data = new ArrayList<MicroClass>();
        data.addAll(_views);
        imageLoader = ImageLoader.getInstance();
        // ARGB_4444 uses 2 bytes per pixel instead of ARGB_8888's 4, halving decoded cover memory.
        imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        // At 0.4, about two and a half pages show at once (1 / 0.4 = 2.5); setPageWidth can change
        // it later.
        pageWidth = 0.4f;
        pagerData = new ArrayList<View>();
        // A NullPointerException while building leaves pagerData empty, so getCount returns 0.
        try {

            pagerData.addAll(buildEduViews(data));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one unbound view per item, all sharing the same click listener; data is filled in
     * later in instantiateItem.
     */
    private List<View> buildEduViews(List<MicroClass> edus) {
        List<View> _views = new ArrayList<View>();
        LayoutInflater _inflater = LayoutInflater.from(mActivity);
        for (int i = 0; i < edus.size(); i++) {
            View _view = _inflater.inflate(R.layout.fast_item_micro_edu, null);
            _view.setOnClickListener(itemClickLisener);
            _views.add(_view);
        }
        return _views;
    }

    public void setPageWidth(float _width) {
        this.pageWidth = _width;
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    @Override
    public int getCount() {
        return pagerData.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView(pagerData.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        View _itemView = pagerData.get(position);

        view.addView(_itemView);

        // Protects against a page with no matching data item.
        if (position < data.size()) {

            MicroClass _mc = data.get(position);

            ImageView _imageView = (ImageView) _itemView.findViewById(imageViewId);
            TextView _textView = (TextView) _itemView.findViewById(textViewId);

            if (_textView != null) {
                _textView.setText(_mc.getTitle());
            }

            if (_imageView != null) {
                // The cover path goes to the loader as stored, with no URI formatting.
                String _imageUri = _mc.getCoverPath();
                imageLoader.displayImage(_imageUri, _imageView, imageOptions);
            }

        }

        return pagerData.get(position);

    }

    /**
     * Replaces only the stored field; views already built keep the listener attached in
     * buildEduViews.
     */
    public void setItemClickLisener(View.OnClickListener itemClickLisener) {
        this.itemClickLisener = itemClickLisener;
    }

}
