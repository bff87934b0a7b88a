/*
 * Binds comment entries into recycled rows of the comment layout, filling avatar, author, date and
 * text. Avatars go through the shared ImageLoader: a loaded bitmap is shown as a circular
 * drawable, and a failed load falls back to the default icon bitmap that the constructor decoded
 * once. Each text field is set only when StringCompat.isNotNull accepts it, so a reused row
 * otherwise keeps whatever text it already held.
 */
package com.calvetro.fast.adapter;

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
import com.calvetro.compat.StringCompat;
import com.calvetro.hxy.R;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CommentEnty;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentListAdapter extends ArrayAdapter<CommentEnty> {

    LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Default icon decoded once in the constructor and read only by the failure callback; it may
     * be null, which is why that callback checks it first.
     */
    Bitmap userBitmap;

    Resources mRes;

    public CommentListAdapter(Context context, List<CommentEnty> objects) {
        super(context, 0, objects);
        mRes = context.getResources();
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Caches downloads on disk and has the library show icon_default on failure, before the
        // listener swaps in the circular version.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).showImageOnFail(R.drawable.icon_default)
                .build();
        // loadImageSync blocks the calling thread until decoding finishes, so this cost is paid
        // once per adapter, not once per row.
        userBitmap = imageLoader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));
    }

    @Override
    public View getView(int position, View _view, ViewGroup parent) {

        CommentEnty _item = getItem(position);

        if (_view == null) {
            _view = inflater.inflate(R.layout.fast_comment_item, null);
        }

        ImageView image = (ImageView) _view.findViewById(R.id.head_photo);

        // Without an icon URL, the default drawable still goes through the loader, so it also
        // comes out circular.
        if (StringCompat.isNotNull(_item.getUsericon())) {
            loadUserAvator(UriForamt.formatUriHttp(_item.getUsericon()), image);
        } else {
            loadUserAvator(UriForamt.formatUriDrawable(R.drawable.icon_default), image);
        }

        TextView userName = (TextView) _view.findViewById(R.id.user_name);
        if (StringCompat.isNotNull(_item.getAuthor())) {
            userName.setText(_item.getAuthor());
        }

        TextView commentTime = (TextView) _view.findViewById(R.id.comment_time);

        if (StringCompat.isNotNull(_item.getCreatetime())) {

            try {
                // Parsing and re-formatting with the same pattern keeps only the year-month-day
                // part, because parse(String) stops after the pattern and ignores any trailing
                // time of day.
                DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                Date date = fmt.parse(_item.getCreatetime());
                String time = fmt.format(date);
                commentTime.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        TextView commentContent = (TextView) _view.findViewById(R.id.comment_content);
        if (StringCompat.isNotNull(_item.getContent())) {
            commentContent.setText(_item.getContent());
        }

        return _view;

    }

    /**
     * Starts an asynchronous load; the callbacks run after it finishes and draw into the view
     * captured as viewTag.
     */
    private void loadUserAvator(String iconUrl, final ImageView viewTag) {
        imageLoader.displayImage(iconUrl, viewTag, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // mRes supplies the density used to build the rounded drawable.
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, loadedImage);
                roundDrawable.setCircular(true);
                viewTag.setImageDrawable(roundDrawable);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (userBitmap != null) {
                    RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, userBitmap);
                    roundDrawable.setCircular(true);
                    viewTag.setImageDrawable(roundDrawable);
                }
            }
        });
    }
}
