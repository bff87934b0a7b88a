/*
 * Pages through images given as URL strings, with one GestureImageView per page created in
 * instantiateItem and removed in destroyItem. The view itself is the page key, which is why
 * isViewFromObject compares by identity. Picasso loads each URL using one drawable for both
 * placeholder and error, and setPrimaryItem records the current page's view for getPrimaryItem.
 */
package com.calvetro.traceclass.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.welridex.imageselector.adapter.GestureSettingsSetupListener;
import com.squareup.picasso.Picasso;
import com.calvetro.traceclass.R;

import java.util.List;

public class TcImagePagerAdapter extends PagerAdapter {

    private Activity activity;
    private View mCurrentView;
    private List<String> list;
    private final GestureSettingsSetupListener mSetupListener;

    /**
     * Swaps the URL list without notifying; call notifyDataSetChanged afterwards so the pager
     * recounts its pages.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public TcImagePagerAdapter(Activity activity, List<String> list, GestureSettingsSetupListener listener) {
        this.activity = activity;
        this.list = list;
        mSetupListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (View) object;
    }

    /**
     * Returns null until the pager has called setPrimaryItem at least once.
     */
    public View getPrimaryItem() {
        return mCurrentView;
    }

    @Override
    public ImageView instantiateItem(ViewGroup container, int position) {
        GestureImageView imageView = new GestureImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The setup listener is optional; when present, it configures the gesture view before the
        // view is added to the container.
        if (mSetupListener != null) {
            mSetupListener.onSetupGestureView(imageView);
        }
        container.addView(imageView);

        String url = list.get(position);
        // Invalidating first drops Picasso's cached copy of this URL, so each newly created page
        // fetches the image again.
        Picasso.with(activity).invalidate(url);
        Picasso.with(activity).load(url).placeholder(R.drawable.ic_image_bg_x).error(R.drawable.ic_image_bg_x).into(imageView);
        return imageView;
    }

    public void loadImageAsyn(String url, ImageView imageView, int loadCount) {

        Picasso.with(activity).load(url).placeholder(R.drawable.ic_image_bg_x).error(R.drawable.ic_image_bg_x).into(imageView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
