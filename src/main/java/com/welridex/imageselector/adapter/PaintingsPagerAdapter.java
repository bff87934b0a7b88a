/*
 * Pager adapter that shows one zoomable image per URI string and recycles GestureImageView
 * holders. Each holder links its gesture controller to the ViewPager once, when it is created.
 * Binding runs in this order: the optional listener configures the view, the URI is normalized by
 * the type constant, a default drawable is set, and then the URI goes to the shared ImageLoader.
 * The loader's callbacks show one shared loading view when loading starts and hide it when loading
 * completes, fails or is cancelled.
 */
package com.welridex.imageselector.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.alexvasilkov.gestures.views.utils.RecyclePagerAdapter;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;

public class PaintingsPagerAdapter extends RecyclePagerAdapter<PaintingsPagerAdapter.ViewHolder> {

  /**
   * Handed to every image's gesture controller so that it can coordinate its scrolling with this
   * pager.
   */
  private final ViewPager mViewPager;
  /**
   * One loading indicator shared by all pages, so the callbacks of any page toggle it; null
   * disables the indicator.
   */
  View mLoadView;
  private final List<String> mImageUris;
  private final GestureSettingsSetupListener mSetupListener;
  /**
   * Compared against the LibImagePreviewActivity URI type constants in onBindViewHolder to decide
   * how each string is normalized.
   */
  private final int imageUriType;
  ImageLoader imageLoader;
  DisplayImageOptions options;

  public PaintingsPagerAdapter(ViewPager viewPager, List<String> imageUris,GestureSettingsSetupListener setupListener,int uriType,View vieLoad) {
    mViewPager = viewPager;
    mLoadView=vieLoad;
    mImageUris = imageUris;
    mSetupListener = setupListener;
    imageUriType=uriType;
    imageLoader= ImageLoader.getInstance();
    // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888 and has no alpha, which
    // halves bitmap memory; loaded images are also cached on disk.
    options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true)
            .build();
  }

  @Override
  public int getCount() {
    return mImageUris.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
    ViewHolder holder = new ViewHolder(container);
    // Done once per holder at creation, not on every bind.
    holder.image.getController().enableScrollInViewPager(mViewPager);
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    // Runs on every bind so that a recycled view is reconfigured for its new page.
    if (mSetupListener != null) {
      mSetupListener.onSetupGestureView(holder.image);
    }
    String _uri=mImageUris.get(position);
    // Only the exact prefix "http:" counts as remote here, so a string starting with "https:" is
    // also passed to foramtUriFile.
    if(imageUriType==LibImagePreviewActivity.URI_TYPE_FILE){
      if(!_uri.startsWith("http:")){
        _uri= ImageGridAdapter.foramtUriFile(mImageUris.get(position));
      }
    }else if(imageUriType==LibImagePreviewActivity.URI_TYPE_HTTP){
      if(!_uri.startsWith("http:")){
        File file=new File(_uri);
        if(file.exists()){
          _uri= ImageGridAdapter.foramtUriFile(mImageUris.get(position));
        }
      }
    }
    // Resetting the drawable first keeps a recycled view from showing the previous page's image
    // while the new one loads.
    holder.image.setImageResource(R.drawable.default_error);
    imageLoader.displayImage(_uri, holder.image,options, new SimpleImageLoadingListener(){
      @Override
      public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
        if(mLoadView!=null) {
          mLoadView.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        if(mLoadView!=null) {
          mLoadView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        if(mLoadView!=null) {
          mLoadView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);
        if(mLoadView!=null) {
          mLoadView.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * The cast throws ClassCastException if the holder did not come from this adapter.
   */
  public static GestureImageView getImage(RecyclePagerAdapter.ViewHolder holder) {
    return ((ViewHolder) holder).image;
  }

  static class ViewHolder extends RecyclePagerAdapter.ViewHolder {

    public final GestureImageView image;

    public ViewHolder(ViewGroup container) {
      // The holder's whole item view is the GestureImageView, so image and itemView are the same
      // object.
      super(new GestureImageView(container.getContext()));
      image = (GestureImageView) itemView;
    }
  }
}
