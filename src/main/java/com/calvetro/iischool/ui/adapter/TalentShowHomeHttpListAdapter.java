/*
 * Lists talent-show video entries, showing each one's thumbnail, category, review status, time,
 * title, praise count and click count, and opens a share sheet for a video. The constructor reads
 * a download base and an upload base from PlatfromCompat.data(). getView builds the image and
 * video URLs from the download base and a share page link from the upload base, then stores them
 * in a ShareBean tagged on the row's two share controls. The adapter's own onClick reads that bean
 * back and calls showShare, which checks the network before starting ShareSDK's one-key share UI.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.talent.VideoTalentHome.GetVideoTalentHomeDataContent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;

import java.util.List;

/**
 * The adapter is itself the click listener for both share controls of every row.
 */
public class TalentShowHomeHttpListAdapter extends ArrayAdapter<GetVideoTalentHomeDataContent> implements View.OnClickListener {

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    String TAG = "TalentShowHomeHttpListAdapter";
    private ImageLoader imageLoader;
    PlatfromItem _item;
    String downPath;
    String downVideoPath;
    Context context;

    public TalentShowHomeHttpListAdapter(Context context,
                                         List<GetVideoTalentHomeDataContent> objects) {
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
        options = getOptions();
        imageLoader = ImageLoader.getInstance();
        // PlatfromCompat.data() must return a non-null item when the adapter is constructed,
        // because its download and upload bases are read at once and reused for every row.
        _item = PlatfromCompat.data();
        downPath = _item.getRes_download();
        downVideoPath = _item.getRes_upload();
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.talent_home_http_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.class_tv = (TextView) convertView.findViewById(R.id.class_tv);
            viewHolder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.video_title = (TextView) convertView.findViewById(R.id.video_title);
            viewHolder.video_ico = (ImageView) convertView.findViewById(R.id.video_ico);

            viewHolder.img_weixin = (TextView) convertView.findViewById(R.id.img_weixin);
            viewHolder.lout_shar = (LinearLayout) convertView.findViewById(R.id.lout_shar);
            viewHolder.video_text = (TextView) convertView.findViewById(R.id.video_text);
            viewHolder.praise_text = (TextView) convertView.findViewById(R.id.praise_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GetVideoTalentHomeDataContent getVideoTalentHomeDataContent = getItem(position);
        String urlImg = StringCompat.formatURL(downPath, getVideoTalentHomeDataContent.getVideoimg());
        String videopath = StringCompat.formatURL(downPath, getVideoTalentHomeDataContent.getVideorul());
        // The share link is the upload base, then /Home/TalentShow/detail/videoid/, then the id;
        // with id 42 the link ends in /videoid/42.
        String videoSharePath =  downVideoPath + "/Home/TalentShow/detail/videoid/" + getVideoTalentHomeDataContent.getVideoid();

        Log.v(TAG, "URI imG :" + urlImg);
        imageLoader.displayImage(urlImg, viewHolder.video_ico, options);
        viewHolder.class_tv.setText(getVideoTalentHomeDataContent.getCatagoryname());

        // The status text picks the share area's visibility and the status colour. The not-passed
        // and pending-review states hide sharing, and only the passed state shows it. A null
        // status throws here, and any other text leaves visibility and colour as the recycled row
        // had them.
        String statustext = getVideoTalentHomeDataContent.getStatusText();
        if (statustext.equals("未通过")) {
            viewHolder.lout_shar.setVisibility(View.GONE);
            viewHolder.status_tv.setTextColor(Color.parseColor("#FF6D27"));
        } else if (statustext.equals("已通过")) {
            viewHolder.lout_shar.setVisibility(View.VISIBLE);
            viewHolder.status_tv.setTextColor(Color.parseColor("#39B54A"));
        } else if (statustext.equals("待审核")) {
            viewHolder.lout_shar.setVisibility(View.GONE);
            viewHolder.status_tv.setTextColor(Color.parseColor("#0F8EE7"));
        }

        viewHolder.status_tv.setText(getVideoTalentHomeDataContent.getStatusText());
        viewHolder.time_tv.setText(getVideoTalentHomeDataContent.getUpdatortime());
        viewHolder.video_title.setText(getVideoTalentHomeDataContent.getTitle());
        viewHolder.praise_text.setText(getVideoTalentHomeDataContent.getVideopraisecount() + "次");
        viewHolder.video_text.setText(getVideoTalentHomeDataContent.getClicks() + "次");

        // A new ShareBean is made on every bind, so each row's controls carry the links of the
        // item they now show, not of the item they showed before recycling.
        ShareBean shareBean = new ShareBean();
        shareBean.setImgpath(urlImg);
        shareBean.setUrl(videopath);
        shareBean.setShare(videoSharePath);
        Log.v(TAG, "URI imG :" + urlImg + "   videopath:" + videopath);
        viewHolder.img_weixin.setTag(shareBean);
        viewHolder.lout_shar.setTag(shareBean);
        viewHolder.img_weixin.setOnClickListener(this);
        viewHolder.lout_shar.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Relies on getView having tagged both share controls with a ShareBean.
        ShareBean shareBean = (ShareBean) v.getTag();
        showShare("才艺秀展示", shareBean.getImgpath(), shareBean.getShare());
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {

        TextView img_weixin;
        LinearLayout lout_shar;
        ImageView video_ico;

        TextView class_tv;
        TextView status_tv;
        TextView time_tv;
        TextView video_title;

        TextView video_text;
        TextView praise_text;
    }

    /**
     * Links for one row's share action: imgpath is the preview image, share is the page link
     * handed to the share sheet, and url is the video file.
     */
    private class ShareBean {
        String imgpath;
        String url;
        String share;

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getImgpath() {
            return imgpath;
        }

        public void setImgpath(String imgpath) {
            this.imgpath = imgpath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Built once from the constructor and then cached. RGB_565 stores two bytes per pixel instead
     * of four for ARGB_8888, halving thumbnail memory but dropping transparency.
     */
    public DisplayImageOptions getOptions() {
        if (options != null) {
            return options;
        } else {
            DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
            optbuilder.showImageForEmptyUri(R.drawable.talent_bg_img);
            optbuilder.showImageOnFail(R.drawable.talent_bg_img);
            optbuilder.cacheOnDisk(true);
            optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
            options = optbuilder.build();
            return options;
        }
    }


    private void showShare(final String text, String imagePath,  final String url) {

        Log.v("share:", "imagepath:" + imagePath + "   videoSharePath:" + url);
        // With no network, only a toast is shown and nothing is shared.
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(context,
                    context.getString(R.string.network_error));
        } else {
            // The SDK is initialised on every share, before the one-key share UI is configured and
            // shown.
            ShareSDK.initSDK(context);
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            oks.setTitle(text);
            oks.setTitleUrl(url);// 标题的超链接
            oks.setText(text);
            oks.setMusicUrl(imagePath);
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    paramsToShare.setShareType(6);
                }
            });
            oks.setImageUrl(imagePath);
            // The same page link serves as the title link, the content link and the site link, so
            // the shared post points to the video's detail page.
            oks.setUrl(url);
            oks.setSite(context.getString(R.string.iiSchool_easemob_app_name));
            oks.setSiteUrl(url);
            // 启动分享GUI
            oks.show(context);
        }
    }

}
