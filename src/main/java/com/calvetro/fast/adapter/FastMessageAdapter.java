/*
 * Binds news entries into recycled rows with a title and a thumbnail, keeping the view-count text
 * hidden. Thumbnails come from the shared ImageLoader, with icon_room used both as the failure
 * image and as the image shown when there is no URL.
 */
package com.calvetro.fast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.welridex.model.result.news.NewsEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.StringCompat;
import com.calvetro.hxy.R;

import java.util.List;

public class FastMessageAdapter extends ArrayAdapter<NewsEntity> {

    LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public FastMessageAdapter(Context context, List<NewsEntity> objects) {
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).showImageOnFail(R.drawable.icon_room)
                .build();
    }

    @Override
    public View getView(int position, View _view, ViewGroup parent) {

        NewsEntity _item = getItem(position);

        if (_view == null) {
            _view = inflater.inflate(R.layout.fast_item_message_info, null);
        }

        ImageView image = (ImageView) _view.findViewById(R.id.msg_thumb);
        TextView _txt = (TextView) _view.findViewById(R.id.tv_msg_info);
        TextView _tv_msg_pv = (TextView) _view.findViewById(R.id.tv_msg_pv);
        // The title is set unconditionally, so a null title clears the text.
        _txt.setText(_item.getTitle());

        // Hidden on every bind, since a reused row may come back in any state.
        _tv_msg_pv.setVisibility(View.GONE);

        // A thumbnail URL loads over HTTP with disk caching; otherwise the local icon_room
        // drawable loads without options.
        if (StringCompat.isNotNull(_item.getThumbUrl())) {
            imageLoader.displayImage(UriForamt.formatUriHttp(_item.getThumbUrl()), image, options);
        } else {
            imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_room), image);
        }

        return _view;

    }

}
