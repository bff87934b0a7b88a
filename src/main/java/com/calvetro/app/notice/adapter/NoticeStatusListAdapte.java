/*
 * Shows notice-status entries as a list in which each row holds up to four users, each shown as a
 * name and a circular avatar. getCount turns the entry count into a row count, and getView maps
 * row n to entries 4n through 4n+3. For each slot that has an entry, getView sets the name and
 * starts an asynchronous avatar load. The four loadUserAvator methods pass a URL to the shared
 * ImageLoader, show a loaded bitmap as a circular drawable, and on failure fall back to the
 * default bitmap read once in the constructor. Image paths without an "http" prefix are put after
 * the platform's download base, which is taken from PlatfromCompat at construction.
 */
package com.calvetro.app.notice.adapter;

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
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.app.notice.enty.NoticeStatusEnty;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeStatusListAdapte extends ArrayAdapter<NoticeStatusEnty> {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Only disk caching is set on these options, so the image library's defaults apply to
     * everything else about avatar loading.
     */
    DisplayImageOptions mAvatorOptions;
    /**
     * Default avatar, decoded once in the constructor and drawn in place of any avatar that fails
     * to load; if it is null, a failed slot is left as it was.
     */
    Bitmap userBitmap;
    Resources mRes;
    private Context context;
    /**
     * Platform settings read once at construction; their download base is put in front of image
     * paths that do not start with "http".
     */
    private PlatfromItem mPlatfromItem;
    /**
     * Starts empty and is replaced only by setList. getView checks each slot index against its
     * size, but the entries it shows are fetched with getItem from the list given to the
     * constructor.
     */
    private List<NoticeStatusEnty> dataSource = new ArrayList<>();

    public NoticeStatusListAdapte(Context context, List<NoticeStatusEnty> list) {
        super(context, 0, list);
        this.context = context;
        mRes = context.getResources();
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        mAvatorOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();
        // loadImageSync runs on the calling thread, so the constructor waits until the default
        // drawable is decoded.
        userBitmap = imageLoader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));
        mPlatfromItem = PlatfromCompat.data();
    }

    /**
     * Keeps the reference as given. It changes only the bound used in getView, not the adapter's
     * own item list or getCount, and it notifies no observers.
     */
    public void setList(List<NoticeStatusEnty> list) {
        this.dataSource = list;
    }

    @Override
    public int getCount() {
        // Counts rows of four, not entries. An empty list gives 0 rows. For example, 10 entries
        // give (10 + 3) / 4 = 3 rows, holding entries 0-3, 4-7 and 8-9.
        int position = super.getCount();
        if (position != 0) {
            position = (position + 3) / 4;
        }
        return position;
    }

    /**
     * Row position covers entries position*4 to position*4+3, so row 2 covers entries 8, 9, 10 and
     * 11. A slot is filled only when its index is below dataSource's size, so in a last row with
     * fewer than four entries the unused slots keep the layout's default content.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NoticeStatusEnty tNoticeStatusEnty1 = null;
        if ((position * 4 + 0) < dataSource.size()) {
            tNoticeStatusEnty1 = getItem(position * 4 + 0);
        }
        NoticeStatusEnty tNoticeStatusEnty2 = null;
        if ((position * 4 + 1) < dataSource.size()) {
            tNoticeStatusEnty2 = getItem(position * 4 + 1);
        }
        NoticeStatusEnty tNoticeStatusEnty3 = null;
        if ((position * 4 + 2) < dataSource.size()) {
            tNoticeStatusEnty3 = getItem(position * 4 + 2);
        }
        NoticeStatusEnty tNoticeStatusEnty4 = null;
        if ((position * 4 + 3) < dataSource.size()) {
            tNoticeStatusEnty4 = getItem(position * 4 + 3);
        }
        // A new row view is inflated with no parent on every call, and convertView is not reused;
        // the holder only gathers this row's eight views for the steps below.
        View view = inflater.inflate(R.layout.notice_status_list_item, null);
        ViewTag holder = new ViewTag();
        holder.avator1 = (ImageView) view.findViewById(R.id.imageview_avator1);
        holder.name1 = (TextView) view.findViewById(R.id.textview_name1);

        holder.avator2 = (ImageView) view.findViewById(R.id.imageview_avator2);
        holder.name2 = (TextView) view.findViewById(R.id.textview_name2);

        holder.avator3 = (ImageView) view.findViewById(R.id.imageview_avator3);
        holder.name3 = (TextView) view.findViewById(R.id.textview_name3);

        holder.avator4 = (ImageView) view.findViewById(R.id.imageview_avator4);
        holder.name4 = (TextView) view.findViewById(R.id.textview_name4);


        if (tNoticeStatusEnty1 != null) {
            // A missing user name leaves the layout's text in place rather than clearing it.
            if (StringCompat.isNotNull(tNoticeStatusEnty1.getUsername())) {
                holder.name1.setText(tNoticeStatusEnty1.getUsername());
            }

            if (StringCompat.isNotNull(tNoticeStatusEnty1.getImg())) {
                String img = tNoticeStatusEnty1.getImg();
                // A path without an "http" prefix is treated as relative, so an img of "a/b.png"
                // becomes getRes_download() followed by "a/b.png". Any value starting with "http",
                // including "https", is used unchanged.
                if (!img.startsWith("http")) {
                    img = mPlatfromItem.getRes_download() + img;
                }
                loadUserAvator1(img, holder);
            } else {
                String mUrl = UriForamt.formatUriDrawable(R.drawable.icon_default);
                loadUserAvator1(mUrl, holder);
            }
        }
        // Slots two to four repeat slot one's steps against their own name and image views.
        if (tNoticeStatusEnty2 != null) {
            if (StringCompat.isNotNull(tNoticeStatusEnty2.getUsername())) {
                holder.name2.setText(tNoticeStatusEnty2.getUsername());
            }

            if (StringCompat.isNotNull(tNoticeStatusEnty2.getImg())) {
                String img = tNoticeStatusEnty2.getImg();
                if (!img.startsWith("http")) {
                    img = mPlatfromItem.getRes_download() + img;
                }
                loadUserAvator2(img, holder);
            } else {
                String mUrl = UriForamt.formatUriDrawable(R.drawable.icon_default);
                loadUserAvator2(mUrl, holder);
            }
        }
        if (tNoticeStatusEnty3 != null) {
            if (StringCompat.isNotNull(tNoticeStatusEnty3.getUsername())) {
                holder.name3.setText(tNoticeStatusEnty3.getUsername());
            }

            if (StringCompat.isNotNull(tNoticeStatusEnty3.getImg())) {
                String img = tNoticeStatusEnty3.getImg();
                if (!img.startsWith("http")) {
                    img = mPlatfromItem.getRes_download() + img;
                }
                loadUserAvator3(img, holder);
            } else {
                String mUrl = UriForamt.formatUriDrawable(R.drawable.icon_default);
                loadUserAvator3(mUrl, holder);
            }
        }
        if (tNoticeStatusEnty4 != null) {
            if (StringCompat.isNotNull(tNoticeStatusEnty4.getUsername())) {
                holder.name4.setText(tNoticeStatusEnty4.getUsername());
            }
            if (StringCompat.isNotNull(tNoticeStatusEnty4.getImg())) {
                String img = tNoticeStatusEnty4.getImg();
                if (!img.startsWith("http")) {
                    img = mPlatfromItem.getRes_download() + img;
                }
                loadUserAvator4(img, holder);
            } else {
                String mUrl = UriForamt.formatUriDrawable(R.drawable.icon_default);
                loadUserAvator4(mUrl, holder);
            }
        }

        return view;
    }

    /**
     * Loads an avatar into the first slot's image view. On success the loaded bitmap is wrapped in
     * a circular RoundedBitmapDrawable built with the adapter's resources. On failure the
     * preloaded default bitmap is drawn circular instead, or nothing changes if that bitmap is
     * null.
     */
    private void loadUserAvator1(String mUrl_User, final ViewTag viewTag) {
        imageLoader.displayImage(mUrl_User, viewTag.avator1, mAvatorOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, loadedImage);
                roundDrawable.setCircular(true);
                // The callback writes to the captured holder's view, which is the same view that
                // was passed to displayImage.
                viewTag.avator1.setImageDrawable(roundDrawable);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (userBitmap != null) {
                    RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, userBitmap);
                    roundDrawable.setCircular(true);
                    viewTag.avator1.setImageDrawable(roundDrawable);
                }
            }
        });
    }

    /**
     * Same steps as loadUserAvator1, bound to the second slot's image view.
     */
    private void loadUserAvator2(String mUrl_User, final ViewTag viewTag) {
        imageLoader.displayImage(mUrl_User, viewTag.avator2, mAvatorOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, loadedImage);
                roundDrawable.setCircular(true);
                viewTag.avator2.setImageDrawable(roundDrawable);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (userBitmap != null) {
                    RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, userBitmap);
                    roundDrawable.setCircular(true);
                    viewTag.avator2.setImageDrawable(roundDrawable);
                }
            }
        });
    }

    /**
     * Same steps as loadUserAvator1, bound to the third slot's image view.
     */
    private void loadUserAvator3(String mUrl_User, final ViewTag viewTag) {
        imageLoader.displayImage(mUrl_User, viewTag.avator3, mAvatorOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, loadedImage);
                roundDrawable.setCircular(true);
                viewTag.avator3.setImageDrawable(roundDrawable);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (userBitmap != null) {
                    RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, userBitmap);
                    roundDrawable.setCircular(true);
                    viewTag.avator3.setImageDrawable(roundDrawable);
                }
            }
        });
    }


    /**
     * Same steps as loadUserAvator1, bound to the fourth slot's image view.
     */
    private void loadUserAvator4(String mUrl_User, final ViewTag viewTag) {
        imageLoader.displayImage(mUrl_User, viewTag.avator4, mAvatorOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, loadedImage);
                roundDrawable.setCircular(true);
                viewTag.avator4.setImageDrawable(roundDrawable);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (userBitmap != null) {
                    RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mRes, userBitmap);
                    roundDrawable.setCircular(true);
                    viewTag.avator4.setImageDrawable(roundDrawable);
                }
            }
        });
    }


    /**
     * Holds the image view and name view of each of the four slots in one row. getView fills a
     * fresh instance on every call and does not attach it to the row view.
     */
    static class ViewTag {
        public ImageView avator1;
        public TextView name1;
        public ImageView avator2;
        public TextView name2;
        public ImageView avator3;
        public TextView name3;
        public ImageView avator4;
        public TextView name4;
    }


}
