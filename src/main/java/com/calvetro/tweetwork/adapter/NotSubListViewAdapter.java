/*
 * Lists students who have not submitted, each with an avatar, a name and an optional letter header
 * taken from the first pinyin letter of the name. getView compares this row's letter with the
 * previous row's letter to decide whether to show a header, and with the next row's letter to
 * decide whether to show the divider line. A header therefore appears only where the letter
 * changes from the row above.
 */
package com.calvetro.tweetwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.tweetwork.model.Stuworkdatalist;

import java.util.List;

/**未提交*/
public class NotSubListViewAdapter extends ArrayAdapter<Stuworkdatalist> {
    public static final String TAG = "ContactListViewAdapter";
    private LayoutInflater inflater;

    ImageLoader imageloader;

    DisplayImageOptions options;

    /**
     * Passes 0 as the resource because getView inflates its own item layout.
     */
    public NotSubListViewAdapter(List<Stuworkdatalist> datas, Context context) {
        super(context, 0, datas);
        this.inflater = LayoutInflater.from(context);

        imageloader = ImageLoader.getInstance();
        options = ImageLoaderCompat.getAvatorOptions();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Stuworkdatalist userInfo = getItem(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.libpwk_notsub_item, null);
        }

        TextView username_tv = (TextView) LibViewHolder.get(convertView, R.id.username_tv);
        TextView topHead = (TextView) LibViewHolder.get(convertView, R.id.tv_catalog);
        CircularImage selectuser_num = (CircularImage) LibViewHolder.get(convertView, R.id.user_img);
        View line = LibViewHolder.get(convertView, R.id.line);






        String imgurl = userInfo.getUserimg();
        // A blank avatar value shows the default icon. Otherwise the value is joined to the
        // platform's resource download base and loaded as an http URI.
        if (StringCompat.isNull(imgurl)) {
            imageloader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), selectuser_num, options);
        } else {
            String avatorFile = StringCompat.formatURL(PlatfromCompat.data().getRes_download(),imgurl);
            imageloader.displayImage(UriForamt.formatUriHttp(avatorFile), selectuser_num, options);
        }


        String stuName = userInfo.getStudentname();
        username_tv.setText(stuName);



        try {
            String catalog = PinYinCompat.getFirstLetter(stuName).toUpperCase();
            // The first row always shows a header, using "#" when its letter is not between A and
            // Z. Later rows with a non-letter initial hide the header.
            if (position == 0) {
                topHead.setVisibility(View.VISIBLE);
                if (PinYinCompat.betweemAandZ(catalog)) {
                    topHead.setText(catalog);
                } else {
                    topHead.setText("#");
                }
            } else {
                Stuworkdatalist lastContact = getItem(position - 1);
                String tag = PinYinCompat.getFirstLetter(lastContact.getStudentname()).toUpperCase();
                if (!PinYinCompat.betweemAandZ(catalog)) {
                    topHead.setVisibility(View.GONE);
                } else if (catalog.equals(tag)) {
                    topHead.setVisibility(View.GONE);
                } else {
                    topHead.setVisibility(View.VISIBLE);
                    topHead.setText(catalog);
                }
            }
            // The divider shows only when the next row shares this row's letter. For letters L, L,
            // W: row 0 gets header L and a visible line, row 1 gets no header and no line, and row
            // 2 gets header W. The last row's line is never set, so it keeps whatever state its
            // recycled view had.
            if (position < getCount() - 1) {
                Stuworkdatalist nextContact = getItem(position + 1);
                String tag = PinYinCompat.getFirstLetter(nextContact.getStudentname()).toUpperCase();
                if (catalog.equals(tag)) {
                    line.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            topHead.setVisibility(View.GONE);
        }

        return convertView;
    }
}
