/*
 * Lists video entries, one row per entry, showing a thumbnail, category, review status, time,
 * title, like count and view count. The constructor reads a download base and an upload base once
 * from PlatfromCompat.data(). getView joins these bases with each entry's fields to build the
 * thumbnail, video and share-page addresses. The addresses travel in a ShareBean tagged on the
 * row's two share views. The adapter is itself their click listener and hands the bean to the
 * supplied OKCall, which does the rest.
 */
package com.calvetro.talentshow.ui.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.talent.VideoTalentHome.GetVideoTalentHomeDataContent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.talentshow.R;
import com.calvetro.talentshow.onekeyshare.OnekeyShare;
import com.calvetro.talentshow.onekeyshare.ShareContentCustomizeCallback;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.DensityUtil;

import java.util.List;

public class TalentShowHomeHttpListAdapter extends ArrayAdapter<GetVideoTalentHomeDataContent> implements View.OnClickListener {
    String TAG = "TalentShowHomeHttpListAdapter";
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    PlatfromItem _item;
    String downPath;
    String downVideoPath;
    Context context;
    OKCall okCall;
    int SCREEN_WIDTH;

    public TalentShowHomeHttpListAdapter(Context context, List<GetVideoTalentHomeDataContent> objects, OKCall okCall) {
        super(context, 0, objects);
        this.okCall = okCall;
        inflater = LayoutInflater.from(context);
        options = getOptions();
        imageLoader = ImageLoader.getInstance();
        // The base addresses are read once here, and every row bound later uses these values.
        _item = PlatfromCompat.data();
        downPath = _item.getRes_download();
        downVideoPath = _item.getRes_upload();
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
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
            // Same quarter-width cell size as the local video grid, so thumbnails match those
            // cells; the height is width / 10 * 11, with the division done first.
            int width = (SCREEN_WIDTH - DensityUtil.dip2px(context, 24)) / 4;
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    width, width / 10 * 11);
            imgParams.gravity = Gravity.CENTER;
            imgParams.setMargins(0, 6, 0, 6);
            viewHolder.video_ico.setLayoutParams(imgParams);
            viewHolder.video_ico
                    .setImageResource(R.drawable.talent_bg_img);
            viewHolder.video_ico.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GetVideoTalentHomeDataContent getVideoTalentHomeDataContent =
                getItem(position);
        // Thumbnail and video addresses are built by StringCompat.formatURL from the download base
        // and the entry's relative paths.
        String urlImg = StringCompat.formatURL(downPath, getVideoTalentHomeDataContent.
                getVideoimg());
//        共享的视频连接
        String videopath = StringCompat.formatURL(downPath, getVideoTalentHomeDataContent.
                getVideorul());
        // The share-page address is the upload base plus a fixed detail path ending in the video
        // id; for example, an id of 42 ends the address in /Home/TalentShow/detail/videoid/42.
        String videoSharePath = downVideoPath + "/Home/TalentShow/detail/videoid/" + getVideoTalentHomeDataContent.
                getVideoid();
        Lite.logger.v(TAG, "URI imG :" + urlImg);
        imageLoader.displayImage(urlImg, viewHolder.
                video_ico, options);
        viewHolder.class_tv.setText(getVideoTalentHomeDataContent.
                getCatagoryname());
        // getStatusText must not be null, since equals is called on it. Each of the three known
        // status texts sets the share row's visibility and a status color, and only 已通过 shows the
        // share row. Any other text leaves both as the recycled row had them.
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
        viewHolder.status_tv.setText(getVideoTalentHomeDataContent.
                getStatusText());
        viewHolder.time_tv.setText(getVideoTalentHomeDataContent.
                getUpdatortime());
        viewHolder.video_title.setText(getVideoTalentHomeDataContent.
                getTitle());
        viewHolder.praise_text.setText(getVideoTalentHomeDataContent.
                getVideopraisecount() + "次");
        viewHolder.video_text.setText(getVideoTalentHomeDataContent.
                getClicks() + "次");

        // A new ShareBean is made on every bind and set on both share views, so a recycled row
        // always shares its current entry.
        ShareBean shareBean = new ShareBean();
        shareBean.setImgpath(urlImg);
        shareBean.setUrl(videopath);
        shareBean.setShare(videoSharePath);
        shareBean.setTitle(getVideoTalentHomeDataContent.getTitle());
        shareBean.setContent(getVideoTalentHomeDataContent.getRemarks());
        Lite.logger.v(TAG, "URI imG :" + urlImg + "   videopath:" + videopath);
        viewHolder.img_weixin.setTag(shareBean);
        viewHolder.lout_shar.setTag(shareBean);
        // The adapter itself is the listener for both views, so onClick receives clicks from
        // either one.
        viewHolder.img_weixin.setOnClickListener(this);
        viewHolder.lout_shar.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ShareBean shareBean = (ShareBean) v.getTag();
        okCall.ok(shareBean);
    }

    /**
     * Carrier of the share data: title and content come from the entry, imgpath and url are
     * download-base addresses, and share is the detail-page address.
     */
    public class ShareBean {

        String title;

        String content;

        String share;

        String imgpath;

        String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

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
     * 获得图片默认的DisplayImageOptions
     */
    public DisplayImageOptions getOptions() {
        // Called from the constructor while options is still null, so it builds once. RGB_565
        // stores two bytes per pixel instead of four and has no alpha. Unlike the local adapter's
        // options, no placeholder is set for the loading phase.
        if (options != null) {
            return options;
        }
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.showImageForEmptyUri(R.drawable.talent_bg_img);
        optbuilder.showImageOnFail(R.drawable.talent_bg_img);
        optbuilder.cacheOnDisk(true);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565);
        options = optbuilder.build();
        return options;
    }

    /**
     * Checks the network first and only shows a toast when it is unavailable. Otherwise it
     * initializes ShareSDK and opens the one-key share panel, using text as both title and body,
     * imagePath as the image, and url as the link, title link and site link.
     */
    private void showShare(String text, String imagePath, String url) {
        Lite.logger.v("share:", "imagepath:" + imagePath + "   videoSharePath:" + url);
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(context, context.getString(R.string.network_error));
        } else {
            ShareSDK.initSDK(context);
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            // title标题，微信、QQ和QQ空间等平台使用
            oks.setTitle(text);
            oks.setTitleUrl(url);
            // text是分享文本，所有平台都需要这个
            oks.setText(text);
            oks.setMusicUrl(imagePath);
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback()
            {

                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare)
                {
                    // Runs on the parameters of whichever platform is picked, setting the share
                    // type just before sending.
                    paramsToShare.setShareType(6);
                }
            });
            oks.setImageUrl(imagePath);
            oks.setUrl(url);

            // site是分享此内容的网站名称，仅在QQ空间使用
            oks.setSite(context.getString(R.string.iiSchool_easemob_app_name));
            // siteUrl是分享此内容的网站地址，仅在QQ空间使用
            oks.setSiteUrl(url);
            //启动分享
            oks.show(context);
        }
    }

    /**
     * Row holder stored as the row's tag; its views are looked up once, when the row is inflated.
     */
    private class ViewHolder {
        TextView class_tv;//课程类型

        TextView status_tv;

        TextView time_tv;

        TextView video_title;//视频标题

        ImageView video_ico;//视频图片

        TextView img_weixin;//微信图标

        LinearLayout lout_shar;

        TextView video_text;//浏览次数

        TextView praise_text;//点赞次数
    }
}
