/*
 * Supplies a ViewPager with drawing pad views, built once per position and kept in a map for the
 * adapter's lifetime. instantiateItem creates a pad on first request, applies the static draw type
 * and colour, and starts an asynchronous image load that shows and hides the optional loading
 * view; later requests reuse the cached pad without loading again. destroyItem only detaches the
 * view, so drawings survive paging away and back. getPadviewMap gives callers the pads by
 * position.
 */
package com.calvetro.iischool.ui.editimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.welridex.imageselector.adapter.GestureSettingsSetupListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.StringCompat;
import com.calvetro.tracebook.type.PADElementType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {

    private final ViewPager mViewPager;
    private final List<String> mImageUrls;
    private final GestureSettingsSetupListener mSetupListener;
    private final int imageUriType;
    View mLoadView;
    private Context context;

    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Position-to-pad cache; entries are added in instantiateItem and never removed by this class,
     * so the view of every visited page stays in memory.
     */
    private Map<Integer, View> padviewMap = new HashMap<>();

    public ImagePagerAdapter(Context context, ViewPager viewPager, List<String> imageUrls,
                        GestureSettingsSetupListener setupListener, int imageUriType, View vieLoad) {
        this.context = context;
        this.mViewPager = viewPager;
        mLoadView = vieLoad;
        this.mImageUrls = imageUrls;
        this.mSetupListener = setupListener;
        this.imageUriType = imageUriType;
        imageLoader = ImageLoader.getInstance();
        // RGB_565 pixels take half the memory of ARGB_8888 and drop alpha; disk caching avoids
        // fetching revisited images again.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached pad is reused as it is, keeping its drawing, its loaded bitmap and the draw
        // settings it was created with.
        LibDrawPadView image = (LibDrawPadView) padviewMap.get(position);
        if (image == null) {
            image = new LibDrawPadView(context);
            String _uri = mImageUrls.get(position);
            if (StringCompat.isNotNull(_uri) && !_uri.startsWith("http") && !_uri.startsWith("file")) {
                if (_uri.startsWith("/")) {
                    _uri = "file://" + _uri;
                } else {
                    _uri = "file://" + _uri;
                }
            }
            // Settings are applied only when the pad is created, so a later
            // modifyDrawViewPathColor call does not reach cached pads.
            image.setDrawType(drawType);
            image.getPathPaintBean().color = colorP;
            // Cached before the load starts, so another request for this position while loading
            // reuses the same view.
            padviewMap.put(position, image);
            imageLoader.displayImage(_uri, image, options, new SimpleImageLoadingListener() {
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
        // Runs on every instantiate, cached pads included, so gesture setup is applied again each
        // time the page returns.
        if (mSetupListener != null) {
            mSetupListener.onSetupGestureView(image);
        }
        // A cached pad must already have been detached by destroyItem; adding a view that still
        // has a parent throws IllegalStateException.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Detaches only; the pad stays in padviewMap for reuse.
        container.removeView((View) view);
    }


    /**
     * Static and separate from ImageEditAdapter's fields; shared by all instances of this class, 0
     * and null until set.
     */
    private static int colorP;
    private static PADElementType drawType;

    public static void modifyDrawViewPathColor(int color, PADElementType type) {
        colorP = color;
        drawType = type;
    }


    /**
     * Returns the map itself, so callers see later additions and any change they make alters the
     * cache.
     */
    public Map<Integer, View> getPadviewMap() {
        return padviewMap;
    }
}
