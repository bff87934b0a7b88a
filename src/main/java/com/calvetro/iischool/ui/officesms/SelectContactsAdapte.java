/*
 * List adapter that shows picked contacts as rows with an avatar and a name. The constructor reads
 * the platform's resource download path and builds the image options once. getView reuses rows
 * through a holder kept in each row's tag, sets the username, and loads either a bundled default
 * icon or a photo URL built from that path.
 */
package com.calvetro.iischool.ui.officesms;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.im.util.CircularImage;

import java.util.List;

public class SelectContactsAdapte extends ArrayAdapter<com.calvetro.app.selectperson.bean.DepartmentBean3> {
    String TAG = "SelectContactsAdapte";
    /**
     * Kept apart from the list passed to super, because the overrides below read this field.
     */
    List<com.calvetro.app.selectperson.bean.DepartmentBean3> objects;
    LayoutInflater layoutInflater;
    ImageLoader loader;
    PlatfromItem platfromItem;
    String downPath;
    DisplayImageOptions opt;

    public SelectContactsAdapte(Context context, List<com.calvetro.app.selectperson.bean.DepartmentBean3> objects) {
        super(context, 0, objects);
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);
        loader = ImageLoader.getInstance();
        platfromItem = PlatfromCompat.data();
        // Base path that formatURL combines with each contact's photo value in getView.
        downPath = platfromItem.getRes_download();
        opt = getOpt();

    }

    /**
     * getView, getCount and getItem read this field, so the rows follow the replacement list.
     */
    public void setData(List<com.calvetro.app.selectperson.bean.DepartmentBean3> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public com.calvetro.app.selectperson.bean.DepartmentBean3 getItem(int position) {
        return objects.get(position);
    }

    /**
     * Caches a row's two child views in its tag, so recycled rows skip findViewById.
     */
    class HoldeView {
        CircularImage headpic;
        TextView text_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldeView holdeView;
        // A null convertView means no recycled row is available, so a row is inflated and a holder
        // attached to it; otherwise the stored holder is read back.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.selectcontacts_item, null);
            holdeView = new HoldeView();
            holdeView.headpic = (CircularImage) convertView.findViewById(R.id.headpic);
            holdeView.text_name = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holdeView);
        } else {
            holdeView = (HoldeView) convertView.getTag();
        }
        holdeView.text_name.setText(objects.get(position).getUsername());
        // An empty photo value, when the platform is known, shows the bundled default icon; every
        // other case builds a URL from downPath and the photo value.
        if (StringCompat.empty(objects.get(position).getUseridphoto()) && platfromItem != null) {
            loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),holdeView.headpic, opt);
        } else {
            loader.displayImage(StringCompat.formatURL(downPath, objects.get(position).getUseridphoto()), holdeView.headpic, opt);
        }
        return convertView;
    }

    /**
     * Built once and cached in opt. Images are cached on disk but not in memory, decoded as
     * RGB_565, and subsampled by a whole-number factor, with the default icon shown when loading
     * fails.
     */
    public DisplayImageOptions getOpt() {
        if (opt != null) {
            return opt;
        }
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(null);
        optbuilder.showImageOnFail(R.drawable.icon_default);
        optbuilder.cacheInMemory(false);
        optbuilder.cacheOnDisk(true);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        optbuilder.considerExifParams(true);
        opt = optbuilder.build();
        return opt;
    }
}
