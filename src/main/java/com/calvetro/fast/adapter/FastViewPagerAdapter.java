/*
 * Pages through a fixed list of views supplied up front, optionally loading one image URI per
 * page. URIs are matched to pages by position and drawn into the child view whose id was set
 * through setImageViewId.
 */
package com.calvetro.fast.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FastViewPagerAdapter extends PagerAdapter {

    ArrayList<View> pagerData = null;
    /**
     * Fraction of the pager's width each page takes; 1.0 means one full page.
     */
    private float pageWidth = 1.0f;
    /**
     * An id of 0 turns image loading off.
     */
    private int imageViewId = 0;
    private int textViewId = 0;
    ArrayList<String> imageData = new ArrayList<String>();
    ImageLoader imageLoader;

    public FastViewPagerAdapter(List<View> _views) {
        pagerData = new ArrayList<View>();
        pagerData.addAll(_views);
        imageLoader = ImageLoader.getInstance();
    }

    public void setPageWidth(float _width) {
        this.pageWidth = _width;
    }

    public void setImageViewId(int _id) {
        this.imageViewId = _id;
    }

    /**
     * Copies the URIs; null just clears them.
     */
    public void setImageData(List<String> _data) {
        imageData.clear();
        if (_data != null) {
            imageData.addAll(_data);
        }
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
        // instantiateItem returns the page view itself, so identity is the match.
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

        // Loads only when this page has a URI and an id has been set; pages past the end of
        // imageData stay as they were.
        if ((position < imageData.size()) && (imageViewId != 0)) {
            // set image
            ImageView _imageView = (ImageView) _itemView.findViewById(imageViewId);
            if (_imageView != null) {
                String _imageUri = imageData.get(position);
                imageLoader.displayImage(_imageUri, _imageView);
            }
        }

        return pagerData.get(position);

    }

}
