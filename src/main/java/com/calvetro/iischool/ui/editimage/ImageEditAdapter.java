/*
 * Feeds a ViewPager with one drawing pad per image path, reusing pad views through the gesture
 * library's recycling pager adapter. Each bind applies the gesture setup listener, gives the pad
 * any stored element list for that position, turns the path into a URI and hands it to the shared
 * ImageLoader, which shows and hides the optional loading view as the load starts and ends. Draw
 * type and stroke colour live in static fields set through modifyDrawViewPathColor, so they apply
 * to every instance and only to views bound after the call.
 */
package com.calvetro.iischool.ui.editimage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.views.utils.RecyclePagerAdapter;
import com.welridex.core.Lite;
import com.welridex.imageselector.adapter.GestureSettingsSetupListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.StringCompat;
import com.calvetro.tracebook.type.PADElementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageEditAdapter extends RecyclePagerAdapter<ImageEditAdapter.ViewHolder> {

    /**
     * May be null; the view maps below are filled only when a pager is given.
     */
    private final ViewPager mViewPager;
    private final List<String> mImageUrls;
    private final GestureSettingsSetupListener mSetupListener;
    private final int imageUriType;
    View mLoadView;

    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Keyed by the pager's current item at the moment a holder is created.
     */
    private Map<Integer, View> padviewMap = new HashMap<>();
    private Map<Integer, Object> padObjectMap = new HashMap<>();

    /**
     * Per-position element lists read in onBindViewHolder; a position with no entry gets an empty
     * list on its pad.
     */
    private Map<Integer, ArrayList> padDataMap = new HashMap<>();

    public ImageEditAdapter(ViewPager viewPager, List<String> imageUrls,
                            GestureSettingsSetupListener setupListener, int imageUriType, View vieLoad) {
        this.mViewPager = viewPager;
        mLoadView = vieLoad;
        this.mImageUrls = imageUrls;
        this.mSetupListener = setupListener;
        this.imageUriType = imageUriType;
        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving bitmap memory
        // at the cost of alpha; disk caching lets revisited pages load without fetching again.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
        Lite.logger.d(TAG, "onCreateViewHolder");
        ViewHolder holder = null;
        // A new holder is inflated on every call. With a pager, it is also recorded under the
        // pager's current item, not by the position being bound.
        if (holder == null) {
            holder = new ViewHolder(container);
            holder.image.getController().enableScrollInViewPager(mViewPager);
            if (mViewPager != null) {
                padObjectMap.put(mViewPager.getCurrentItem(), holder);
            }
        }
        if (mViewPager != null) {
            padviewMap.put(mViewPager.getCurrentItem(), holder.image);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (mSetupListener != null) {
            mSetupListener.onSetupGestureView(viewHolder.image);
        }
        // The pad receives a new list built from the stored one, so the list object kept in
        // padDataMap is not the one passed in.
        ArrayList array = padDataMap.get(position);
        try {
            if (array != null) {
                Lite.logger.d(TAG, position + "array != null" + padDataMap.size());
                viewHolder.image.addElementListData(new ArrayList(array));
            } else {
                viewHolder.image.addElementListData(new ArrayList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String _uri = mImageUrls.get(position);
        if (StringCompat.isNotNull(_uri) && !_uri.startsWith("http") && !_uri.startsWith("file")) {
            if (_uri.startsWith("/")) {
                _uri = "file://" + _uri;
            } else {
                _uri = "file://" + _uri;
            }
        }
        // The static settings are read at bind time, so a recycled view picks up whatever
        // modifyDrawViewPathColor last set.
        viewHolder.image.setDrawType(drawType);
        viewHolder.image.getPathPaintBean().color = colorP;
        // One loading view is shared by all pages, so with several loads running at once,
        // whichever ends first hides it.
        imageLoader.displayImage(_uri, viewHolder.image, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                if (mLoadView != null) {
                    mLoadView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (mLoadView != null) {
                    mLoadView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (mLoadView != null) {
                    mLoadView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                if (mLoadView != null) {
                    mLoadView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Casts to this adapter's holder type, so a holder from another RecyclePagerAdapter throws
     * ClassCastException.
     */
    public static LibDrawPadView getImage(RecyclePagerAdapter.ViewHolder holder) {
        return ((ViewHolder) holder).image;
    }

    static class ViewHolder extends RecyclePagerAdapter.ViewHolder {

        public LibDrawPadView image;

        public ViewHolder(ViewGroup container) {
            // The pad is the holder's item view; image is the same object, typed for direct
            // access.
            super(new LibDrawPadView(container.getContext()));
            image = (LibDrawPadView) itemView;
        }
    }


    String TAG = "ImageEditAdapter";

    /**
     * Static, so shared by every instance; 0 and null until modifyDrawViewPathColor runs.
     */
    private static int colorP;
    private static PADElementType drawType;

    /**
     * Pages already bound keep their old settings until they are bound again.
     */
    public static void modifyDrawViewPathColor(int color, PADElementType type) {
        colorP = color;
        drawType = type;
    }
}
