/*
 * Adapts a list of NoticeReadItem readers to grid cells that show each author's name and a
 * circular avatar. getView reuses cells through a ViewTag holder and hands the avatar to
 * loadUserAvator. loadUserAvator asks Universal Image Loader to fetch the image with disk caching,
 * then swaps the result for a circular drawable. A default icon bitmap, loaded once at
 * construction, stands in whenever a fetch fails. The two constructors differ only in whether a
 * GrideviewOnClick callback is stored.
 */
package com.calvetro.app.notice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.app.notice.interfaces.GrideviewOnClick;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;

import java.util.List;

public class NoticeGridViewAdapter extends ArrayAdapter<NoticeReadItem> {
    private Context context;
    GrideviewOnClick grideviewOnClick;
    private List<NoticeReadItem> dataSource;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    Resources mRes;
    /**
     * Shared by every avatar request, so fetched images are cached on disk.
     */
    DisplayImageOptions mAvatorOptions;
    /**
     * Default icon decoded synchronously by loadImageSync in the constructor, so the failure
     * callback can draw it without another load; it stays null if that decode fails.
     */
    Bitmap userBitmap;

    public NoticeGridViewAdapter(Context context, GrideviewOnClick grideviewOnClick, List<NoticeReadItem> dataSource) {
        // Resource id 0 is passed because getView inflates its own cell layout.
        super(context, 0, dataSource);
        this.context = context;
        this.grideviewOnClick = grideviewOnClick;
        this.dataSource = dataSource;
        mRes = context.getResources();
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        mAvatorOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        userBitmap = imageLoader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));

    }

    public NoticeGridViewAdapter(Context context, List<NoticeReadItem> dataSource) {
        super(context, 0, dataSource);
        this.context = context;
        this.dataSource = dataSource;
        mRes = context.getResources();
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        mAvatorOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        userBitmap = imageLoader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));
    }

    @Override
    public View getView(int position, View _view, ViewGroup parent) {
        NoticeReadItem _item = getItem(position);
        ViewTag _mTag;
        // A null convertView gets a fresh cell whose child views are cached in a ViewTag; recycled
        // cells read the same tag back.
        if (_view == null) {
            _view = inflater.inflate(R.layout.lib_grid_item, null);
            _mTag = new ViewTag();
            _mTag.avator = (ImageView) _view.findViewById(R.id.imageview_avator);
            _mTag.name = (TextView) _view.findViewById(R.id.textview_name);
            _view.setTag(_mTag);
        } else {
            _mTag = (ViewTag) _view.getTag();
        }
        final ViewTag _viewTag = _mTag;
        if (StringCompat.isNotNull(_item.getAuthor()))
            _viewTag.name.setText(_item.getAuthor());
        // Non-empty icons are formatted as HTTP URIs; otherwise the default drawable goes through
        // the same loading path, so it is drawn circular as well.
        if (StringCompat.isNotNull(_item.getUsericon()))
            loadUserAvator(UriForamt.formatUriHttp(_item.getUsericon()), _mTag);
        else
            loadUserAvator(UriForamt.formatUriDrawable(R.drawable.icon_default), _mTag);

        return _view;
    }

    private void loadUserAvator(String iconUrl, final ViewTag viewTag) {
        // After the loader sets the bitmap, onLoadingComplete replaces it with a circular
        // RoundedBitmapDrawable built from that bitmap.
        imageLoader.displayImage(iconUrl, viewTag.avator, mAvatorOptions,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, loadedImage);
                        roundDrawable.setCircular(true);
                        viewTag.avator.setImageDrawable(roundDrawable);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // Without a default bitmap, the view keeps whatever the loader left on
                        // failure.
                        if (userBitmap != null) {
                            RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, userBitmap);
                            roundDrawable.setCircular(true);
                            viewTag.avator.setImageDrawable(roundDrawable);
                        }
                    }
                });
    }


    /**
     * View holder stored as each cell's tag, holding the avatar and name views.
     */
    static class ViewTag {
        public ImageView avator;
        public TextView name;

    }
}
