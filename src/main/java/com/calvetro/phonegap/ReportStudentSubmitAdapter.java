/*
 * Turns each ReportStudentBean into a row with the name, an optional score, a letter section
 * header and a circular avatar. The activity owns the backing list and calls setType before
 * refreshing. Section headers compare each row's first letter with the one before it, so they
 * group correctly only on a list sorted by that letter. Avatars load asynchronously through the
 * shared ImageLoader; the default icon, loaded once in the constructor, replaces any image that
 * fails.
 */
package com.calvetro.phonegap;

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
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.StringCompat;

import java.util.List;

public class ReportStudentSubmitAdapter extends ArrayAdapter<ReportStudentBean> {
    private Context context;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * 0 allows scores to show; any other value, as set for the not-done list, blanks them.
     */
    private int type = 0 ;
    Resources mRes;
    /**
     * Decoded once from the default drawable and reused as the circular fallback in
     * onLoadingFailed.
     */
    Bitmap userBitmap;

    public ReportStudentSubmitAdapter(List<ReportStudentBean> contactList, Context context) {
        // The layout resource is 0 because getView inflates its own row layout. The given list is
        // kept as the adapter's data, so changes the activity makes to it show after
        // notifyDataSetChanged.
        super(context, 0, contactList);
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderCompat.getAvatorOptions();
        mRes = context.getResources();
        // loadImageSync blocks the constructing thread until the default icon is decoded.
        userBitmap = imageLoader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));
    }

    public void setType(int type){
        this.type = type;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ReportStudentBean studentBean = null ;
        studentBean = getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.report_student_submit_item,null,false);
            viewHolder.topHead = (TextView) convertView.findViewById(R.id.catalog_tv);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.head_iv);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.score = (TextView) convertView.findViewById(R.id.score_tv); 
            convertView.setTag(viewHolder);//储存数据
        } else {
            viewHolder = (ViewHolder) convertView.getTag();    //取出
        }

        viewHolder.name.setText(studentBean.getStuname());
        // Example: moduletype "30" with type 0 shows the score, while type 1 or any other module
        // type shows "". The blank is set explicitly so a recycled row never keeps an old score.
        if ("30".equals(studentBean.getModuletype()) && type==0){
            viewHolder.score.setText(studentBean.getScore());
        } else {
            viewHolder.score.setText("");
        }

        try {
            // Header rule: row 0 always shows its letter, or "#" if it is not A–Z. Later rows show
            // a letter only when it is A–Z and differs from the previous row's. Sorted first
            // letters A, A, B, 张-type non-letter give headers A, none, B, none.
            String catalog = PinYinCompat.getFirstLetter(studentBean.getStuname()).toUpperCase();
            if (position == 0) {
                viewHolder.topHead.setVisibility(View.VISIBLE);
                if (PinYinCompat.betweemAandZ(catalog)) {
                    viewHolder.topHead.setText(catalog);
                } else {
                    viewHolder.topHead.setText("#");
                }
            } else {
                ReportStudentBean lastContact = getItem(position - 1);
                String tag = PinYinCompat.getFirstLetter(lastContact.getStuname()).toUpperCase();
                if (!PinYinCompat.betweemAandZ(catalog)) {
                    viewHolder.topHead.setVisibility(View.GONE);
                } else {
                    if (catalog.equals(tag)) {
                        viewHolder.topHead.setVisibility(View.GONE);
                    } else {
                        viewHolder.topHead.setVisibility(View.VISIBLE);
                        viewHolder.topHead.setText(catalog);
                    }
                }
            }
        }catch (Exception e){
            viewHolder.topHead.setVisibility(View.GONE);
        }

        // A non-empty idphoto is loaded as an http URI; otherwise the bundled default icon is
        // loaded through the same path, so it is also drawn round.
        if (StringCompat
                .isNotNull(studentBean.getIdphoto())) {
            loadUserAvator(
                    UriForamt.formatUriHttp(studentBean
                            .getIdphoto()), viewHolder);
        } else {
            loadUserAvator(
                    UriForamt.formatUriDrawable(R.drawable.icon_default),
                    viewHolder);
        }



        return convertView;
    }

    /**
     * Starts an asynchronous load into the row's avatar view with the shared avatar options. On
     * success the bitmap is wrapped in a circular drawable. On failure the preloaded default is
     * used, but only if the constructor managed to decode it.
     */
    private void loadUserAvator(String iconUrl, final ViewHolder viewHolder) {
        imageLoader.displayImage(iconUrl, viewHolder.head, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view,
                                loadedImage);
                        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory
                                .create(mRes, loadedImage);
                        roundDrawable.setCircular(true);
                        viewHolder.head.setImageDrawable(roundDrawable);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        if (null != userBitmap) {
                            RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory
                                    .create(mRes, userBitmap);
                            roundDrawable.setCircular(true);
                            viewHolder.head.setImageDrawable(roundDrawable);
                        }

                    }


                });
    }

    public class ViewHolder {
        /**
         * Hidden or shown per row by the letter rules in getView.
         */
        private TextView topHead;//标题
        private ImageView head;//头像
        private TextView name;//姓名
        private TextView score;//分数
    }

}
