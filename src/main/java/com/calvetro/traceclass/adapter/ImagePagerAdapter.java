/*
 * Shows a list of image URIs as swipeable, zoomable pages in a ViewPager. Each page is a
 * GestureImageView created by the holder and wired to scroll inside the pager. Binding first
 * applies the optional gesture setup callback, then shows a placeholder, then starts an
 * asynchronous load through the shared ImageLoader with display options from ImageLoaderCompat. A
 * failed load restarts itself, carrying an attempt counter into each new listener so retries are
 * bounded.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.alexvasilkov.gestures.views.utils.RecyclePagerAdapter;
import com.welridex.imageselector.adapter.GestureSettingsSetupListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.traceclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @see GestureImageView
 */
public  class ImagePagerAdapter extends RecyclePagerAdapter<ImagePagerAdapter.ViewHolder> {
    /**
     * Holds a copy of the URIs, so later changes to the caller's list do not change the page
     * count.
     */
    List<String> imageUris = new ArrayList<String>();
    private List<View> list = new ArrayList<View>();
    private final ViewPager mViewPager;
    private final GestureSettingsSetupListener mSetupListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context mContext;

    /**
     * The listener may be null; binding checks for it before use.
     */
    public ImagePagerAdapter(List<String> _imageUris, Context context, ViewPager viewPager,
                             GestureSettingsSetupListener listener) {
        imageUris.addAll(_imageUris);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        for (int i = 0; i < 1; i++) {
            View _newView = inflater.inflate(R.layout.item_image_pager, null);
            list.add(_newView);

        }
        mViewPager = viewPager;
        mSetupListener = listener;
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderCompat.getOpt();
    }

    @Override
    public int getCount() {
        // One page per URI, so an empty list gives a pager with no pages.
        return imageUris.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
        ViewHolder holder = new ViewHolder(container);

        // Let the gesture view scroll inside the pager
        holder.image.getController().enableScrollInViewPager(mViewPager);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Here we just setup some gesture settings
        if (mSetupListener != null) {
            mSetupListener.onSetupGestureView(holder.image);
        }
        String _uri = imageUris.get(position);
        // Setting the placeholder first also clears the bitmap a recycled holder showed for an
        // earlier page, until the new load replaces it.
        holder.image.setImageResource(R.drawable.default_error);
        loadImageAsyn(_uri, holder.image, 0);

    }


    // Retries a failed load until the attempt count reaches 4
    private void loadImageAsyn(final String url, final ImageView imagView, int loadCount) {
        imageLoader.displayImage(url, imagView, options, new ImageLoadingListener() {
            // Each new listener starts from the attempt count passed in, so the count carries
            // across retries instead of restarting at zero.
            private int mImageLoadImage = loadCount;

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mImageLoadImage++;

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Trace from bind: start 0, started gives 1, fail retries with 1; then 2, 3, 4; at
                // 4 the check fails, so a URI that keeps failing is tried four times in all.
                if (mImageLoadImage < 4) {
                    loadImageAsyn(url, imagView, mImageLoadImage);
                }

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    static class ViewHolder extends RecyclePagerAdapter.ViewHolder {
        public final GestureImageView image;

        public ViewHolder(ViewGroup container) {
            super(new GestureImageView(container.getContext()));
            // itemView is the GestureImageView handed to the superclass, so the cast always
            // succeeds.
            image = (GestureImageView) itemView;
        }
    }

    /**
     * Helper method to get image view from view holder.
     */
    public static GestureImageView getImage(RecyclePagerAdapter.ViewHolder holder) {
        // The cast requires a holder created by this adapter; any other holder type throws
        // ClassCastException.
        return ((ImagePagerAdapter.ViewHolder) holder).image;
    }
}
