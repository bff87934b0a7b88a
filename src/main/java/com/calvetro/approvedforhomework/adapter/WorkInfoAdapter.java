/*
 * Binds each attachment of one student's submitted work to a list row, and opens a viewer when
 * part of a row is tapped. getView reads the attachment list of the work passed to the
 * constructor. It shows a header with the student's name on the first row, the first teacher
 * comment, a star rating derived from the score, and at most one of four content panels chosen by
 * attachment type. Tapped views carry their data in view tags, which the shared onClick reads to
 * start a video player, an image preview or a text screen. Every bound sound view is recorded in
 * one map, so stopAudio can reset them all.
 */
package com.calvetro.approvedforhomework.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.activity.TextContentActivity;
import com.calvetro.compat.CasCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.enty.work.CommentBean;
import com.calvetro.enty.work.StudioctataWorkInfoEnty;
import com.calvetro.enty.work.WorkAttachEnty;
import com.calvetro.lib_tools.ImageLongdingIco;
import com.calvetro.previewwork.R;
import com.calvetro.tweetwork.StarBar;
import com.calvetro.video.LibSoundView;
import com.calvetro.video.LibSoundView_work;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 点评详情 adapter
 */

public class WorkInfoAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Options for picture attachments, built once in the constructor by getWholeOptions.
     */
    DisplayImageOptions displayImageOptions;
    /**
     * Options for video cover frames. They match the picture options except for a video
     * placeholder image.
     */
    DisplayImageOptions videodisplayImageOptions;
    ImageLoader imageLoader;
    Context context;
    /**
     * The work being shown. Its attachment list gives the row count and each row's content, and
     * its student name and image fill the header and the avatar.
     */
    StudioctataWorkInfoEnty studioctataWorkInfoEnty;
    LayoutInflater layoutInflater;
    LoginResult loginResult;
    /**
     * Supplies the download root that getPathUrl puts in front of relative paths and that getView
     * puts in front of the student avatar path.
     */
    PlatfromItem platformItem = null;

    ImageLongdingIco imageLongdingIco;

    public WorkInfoAdapter(Context context, StudioctataWorkInfoEnty studioctataWorkInfoEnty, LibSoundView_work.PlaySoundListeners playSoundListeners) {

        this.playSoundListeners = playSoundListeners;
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = getWholeOptions();
        videodisplayImageOptions = getVideoOptions();
        this.context = context;
        this.studioctataWorkInfoEnty = studioctataWorkInfoEnty;
        layoutInflater = LayoutInflater.from(context);
        loginResult = (LoginResult) (Lite.tableCache).readObject("_user_login");
        platformItem = PlatfromCompat.data();

        imageLongdingIco = new ImageLongdingIco(context);
    }


    /**
     * The placeholder shows while loading, on failure and for an empty uri. Disk and memory
     * caching avoid fetching covers again when rows scroll back. RGB_565 decoding uses two bytes
     * per pixel instead of four. With resetViewBeforeLoading off, a recycled row keeps its
     * previous image until the new one arrives.
     */
    private DisplayImageOptions getVideoOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.icon_default_videoimg) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.icon_default_videoimg)  // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_default_videoimg)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 设置图片可以EXIF参数
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .build();
        return options;
    }

    /**
     * One row per attachment; the header row is attachment 0, not an extra row.
     */
    @Override
    public int getCount() {
        return studioctataWorkInfoEnty.getWorkAttachEntyArrayList().size();
    }

    /**
     * Returns the position itself rather than the attachment, so callers that need data must index
     * the attachment list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int itemHeight;

    /**
     * Rows are recycled, so every view whose text or visibility depends on the attachment is set
     * on each call, in both branches of each choice.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodel viewHodel;
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.workinfo_item, null);
            viewHodel = new ViewHodel();
            viewHodel.push_time = (TextView) convertView.findViewById(R.id.push_time);

            viewHodel.use_name = (TextView) convertView.findViewById(R.id.use_name);
            viewHodel.techer_name = (TextView) convertView.findViewById(R.id.techer_name);
            viewHodel.comment_text = (TextView) convertView.findViewById(R.id.comment_text);
            viewHodel.pingji_text = (TextView) convertView.findViewById(R.id.pingji_text);

            viewHodel.use_ico = (ImageView) convertView.findViewById(R.id.use_ico);
            viewHodel.bt_work_score = (ImageView) convertView.findViewById(R.id.bt_work_score);
            viewHodel.ratingbar = (StarBar) convertView.findViewById(R.id.ratingbar);
            viewHodel.title_lout = (RelativeLayout) convertView.findViewById(R.id.title_lout);

            viewHodel.attach_content_video = (ImageView) convertView.findViewById(R.id.attach_content_video);

            viewHodel.item_media_image_type = (ImageView) convertView.findViewById(R.id.item_media_image_type);


            viewHodel.video_relayout = (RelativeLayout) convertView.findViewById(R.id.video_relayout);
            viewHodel.attach_content_Img = (ImageView) convertView.findViewById(R.id.attach_content_Img);
            viewHodel.textcontent = (TextView) convertView.findViewById(R.id.textcontent);

            viewHodel.libpwk_SoundView = (LibSoundView_work) convertView.findViewById(R.id.libpwk_SoundView);
            viewHodel.yipiyue_text = (TextView) convertView.findViewById(R.id.yipiyue_text);
            viewHodel.attach_content_Img = (ImageView) convertView.findViewById(R.id.attach_content_Img);
            viewHodel.soundView_laout = (LinearLayout) convertView.findViewById(R.id.soundView_laout);
            // The holder is stored as the tag so that a recycled row skips the findViewById
            // lookups.
            convertView.setTag(viewHodel);

        } else {
            viewHodel = (ViewHodel) convertView.getTag();
        }
        final WorkAttachEnty workAttachEnty = studioctataWorkInfoEnty.getWorkAttachEntyArrayList().get(position);

        // Only row 0 carries the header. Its time comes from attachment 0, which is this row's own
        // attachment.
        if (position == 0) {
            viewHodel.title_lout.setVisibility(View.VISIBLE);
            viewHodel.use_name.setText(studioctataWorkInfoEnty.getStuname());
            viewHodel.push_time.setText(studioctataWorkInfoEnty.getWorkAttachEntyArrayList().get(0).getCreatetime());
        } else {
            viewHodel.title_lout.setVisibility(View.GONE);
        }

        // The score badge shows only when getCommendnum() is exactly 1; any other value hides it.
        if (workAttachEnty.getCommendnum() == 1) {
            viewHodel.bt_work_score.setVisibility(View.VISIBLE);
        } else {
            viewHodel.bt_work_score.setVisibility(View.GONE);
        }

        // Only the first comment in the list is shown. A null or empty list hides both the teacher
        // name and the comment text.
        if (workAttachEnty.getCommentBeanArrayList() != null && workAttachEnty.getCommentBeanArrayList().size() > 0) {
            viewHodel.techer_name.setVisibility(View.VISIBLE);
            viewHodel.techer_name.setText(workAttachEnty.getCommentBeanArrayList().get(0).getTeaname() + ": ");
            viewHodel.comment_text.setVisibility(View.VISIBLE);
            viewHodel.comment_text.setText(workAttachEnty.getCommentBeanArrayList().get(0).getComment());

            // The attachment rides on the view tag, so a click opens the data this row was last
            // bound to. TextContentActivity receives it with mode 2.
            viewHodel.comment_text.setTag(workAttachEnty);
            viewHodel.comment_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkAttachEnty workAttachEnty1 = (WorkAttachEnty) v.getTag();
                    TextContentActivity.openTextContentActivity(context, workAttachEnty1, 2);
                }
            });
        } else {
            viewHodel.techer_name.setVisibility(View.GONE);
            viewHodel.comment_text.setVisibility(View.GONE);
        }

        /**
         * 设置点评等级
         */
        float level2 = 0;
        // A null, empty or non-numeric score is caught and leaves the score at 0, which shows the
        // reviewed label instead of stars.
        try {
            level2 = Float.parseFloat(workAttachEnty.getDoscore());
        } catch (NullPointerException | NumberFormatException e) {
        }


        // The score becomes 0 to 5 stars. Each full 20 points is one star, and a remainder of 10
        // or more adds one more. So 75 gives 3 + 1 = 4, 90 gives 4 + 1 = 5, 100 gives 5 + 0 = 5,
        // and 9 gives 0 + 0 = 0.
        int level = (int) (level2 / 20);
        int le = (int) (level2 % 20) / 10;
        level = level + le;


        // Hidden first so that a recycled row which showed the label does not keep it once a
        // starred score is bound.
        viewHodel.yipiyue_text.setVisibility(View.GONE);
        // Level 0 comes from a score under 10 or from an unparsed one, and it shows the reviewed
        // label instead of stars. INVISIBLE rather than GONE keeps the space of the stars and the
        // verdict in the layout.
        if (level == 0) {
            viewHodel.yipiyue_text.setVisibility(View.VISIBLE);
            viewHodel.ratingbar.setVisibility(View.INVISIBLE);
            viewHodel.pingji_text.setVisibility(View.INVISIBLE);
        } else if (level == 1) {
            viewHodel.ratingbar.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setText("很差，作业不合格");
            viewHodel.ratingbar.setStarCount(level);
            viewHodel.ratingbar.setStarMark(level);
        } else if (level == 2) {
            viewHodel.ratingbar.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setText("不认真，作业不合格");
            viewHodel.ratingbar.setStarCount(level);
            viewHodel.ratingbar.setStarMark(level);
        } else if (level == 3) {
            viewHodel.ratingbar.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setText("作业基本合格");
            viewHodel.ratingbar.setStarCount(level);
            viewHodel.ratingbar.setStarMark(level);
        } else if (level == 4) {
            viewHodel.ratingbar.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setText("比较不错，还需努力");
            viewHodel.ratingbar.setStarCount(level);
            viewHodel.ratingbar.setStarMark(level);
        } else if (level == 5) {
            viewHodel.ratingbar.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setText("完成的非常棒！");
            viewHodel.ratingbar.setStarCount(level);
            viewHodel.ratingbar.setStarMark(level);
        }


        // All four content panels are hidden before the one for this type is shown, so a recycled
        // row never shows two. A type outside 1 to 4 leaves all four hidden.
        viewHodel.video_relayout.setVisibility(View.GONE);
        viewHodel.soundView_laout.setVisibility(View.GONE);
        viewHodel.attach_content_Img.setVisibility(View.GONE);
        viewHodel.textcontent.setVisibility(View.GONE);


        if (workAttachEnty.getAttachtype() == 1) {//视频
            viewHodel.video_relayout.setVisibility(View.VISIBLE);
            viewHodel.item_media_image_type.setOnClickListener(this);

            String url = workAttachEnty.getAttachresabsolutepath();
            url = getPathUrl(url);

            // The tag holds the video url, which onClick passes to the player. The cover picture
            // is loaded from a separate cover field.
            viewHodel.item_media_image_type.setTag(workAttachEnty.getVideourl());

            imageLoader.displayImage(workAttachEnty.getAttachrescoverimg(), viewHodel.attach_content_video, videodisplayImageOptions);


        } else if (workAttachEnty.getAttachtype() == 2) {//声音
            viewHodel.soundView_laout.setVisibility(View.VISIBLE);
            viewHodel.libpwk_SoundView.setPlaySoundListeners(playSoundListeners);

            String url = workAttachEnty.getAttachresabsolutepath();
            url = getPathUrl(url);
            // The sound path is made absolute by getPathUrl and then passed through
            // CasCompat.tospliceNet before the view receives it.
            url = CasCompat.tospliceNet(url);
            final String voiceUrl = url;

            viewHodel.libpwk_SoundView.setSoundPath(voiceUrl);
            viewHodel.libpwk_SoundView.isLocalrespath(false);
            viewHodel.libpwk_SoundView.setSoundSize(workAttachEnty.getWhenlong());
            // Each bound sound view is stored in the shared map under its url and is handed the
            // whole map. Entries are never removed here, so a recycled view can be listed under
            // several urls.
            array.put(voiceUrl, viewHodel.libpwk_SoundView);
            viewHodel.libpwk_SoundView.setMap(array);
        } else if (workAttachEnty.getAttachtype() == 3) {//图片
            viewHodel.attach_content_Img.setVisibility(View.VISIBLE);
            viewHodel.attach_content_Img.setOnClickListener(this);
            // The path and the file name are joined directly, with no separator added, and the
            // result is made absolute. The final url also serves as the tag that onClick hands to
            // the preview.
            String url = workAttachEnty.getAttachresabsolutepath() + workAttachEnty.getName();
            url = getPathUrl(url);

            imageLoader.displayImage(url, viewHodel.attach_content_Img, displayImageOptions);

            viewHodel.attach_content_Img.setTag(url);
        } else if (workAttachEnty.getAttachtype() == 4) {
            // Type 4 is plain text. The full text also goes in the tag for the text screen that
            // onClick opens with mode 0.
            viewHodel.textcontent.setVisibility(View.VISIBLE);
            viewHodel.textcontent.setText(workAttachEnty.getTextcontent());
            viewHodel.textcontent.setTag(workAttachEnty.getTextcontent());
            viewHodel.textcontent.setOnClickListener(this);
        }
        // Every row requests the same student avatar, built from the download root joined directly
        // with the student image path, with no slash inserted.
        imageLongdingIco.setIcoImage(platformItem.getRes_download() + studioctataWorkInfoEnty.getStuimg(), viewHodel.use_ico);
        return convertView;
    }
    /**
     * Sound views keyed by their resolved url. getView fills the map and stopAudio walks it.
     */
    Map<String, LibSoundView_work> array = new HashMap<>();

    class ViewHodel {
        ImageView bt_work_score;
        ImageView use_ico;
        TextView use_name;
        TextView push_time;
        TextView comment_text;
        TextView techer_name;
        TextView pingji_text;


        RelativeLayout title_lout;
        ImageView item_media_image_type;

        ImageView attach_content_video;
        RelativeLayout video_relayout;
        ImageView attach_content_Img;
        TextView textcontent;

        LibSoundView_work libpwk_SoundView;
        LinearLayout soundView_laout;

        StarBar ratingbar;


        TextView yipiyue_text;
    }

    /**
     * Shared handler for the video button, the picture and the text view. Each case reads back
     * what getView stored in that view's tag.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_media_image_type) {
            String video_path = (String) v.getTag();
            Intent intent = new Intent();
            intent.setClassName(context, "com.calvetro.phonegap.PlayVideoIdActivity");
            intent.putExtra("videourl", video_path);
            context.startActivity(intent);

        } else if ((id == R.id.attach_content_Img)) {

            String imgpath = (String) v.getTag();

            // Index 0 is used because the preview list holds only this one image.
            openLibImageSelecter(0, imgpath);
        } else if ((R.id.textcontent == id)) {
            String content = (String) v.getTag();
            TextContentActivity.openTextContentActivity(context, content, 0);
        }
    }
    LibSoundView mAudioHolder;


    /**
     * Opens the image preview on a one-item list. The index picks the starting image, the save
     * button is turned on and delete is turned off.
     */
    void openLibImageSelecter(int index, String url) {

        ArrayList<String> _copy = new ArrayList<>();

        _copy.add(url);

        Intent mIm = new Intent(context, LibImagePreviewActivity.class);
        mIm.putStringArrayListExtra("IMAGE_URI_LIST", _copy);
        mIm.putExtra("IMAGE_SHOW_URI", false);
        mIm.putExtra("IMAGE_SHOW_SELECT", index);
        mIm.putExtra("IMAGE_URI_TYPE", 2);

        mIm.putExtra("IMAGE_SHOW_DELETE", false);
        mIm.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
        context.startActivity(mIm);

    }


    /**
     * Only the exact prefixes "http:" and "https:" count as absolute. Anything else gets
     * the download root and a slash in front: "work/a.jpg" becomes root + "/work/a.jpg". A null
     * url throws.
     */
    public String getPathUrl(String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = platformItem.getRes_download() + "/" + url;
        }
        return url;
    }


    /**
     * 声音回调
     */
    LibSoundView_work.PlaySoundListeners playSoundListeners;

    /**
     * Calls resl on every sound view registered by getView, whatever url it is filed under. With
     * nothing bound, it does nothing.
     */
    public void stopAudio() {
        if (array != null && array.size() > 0) {
            for (String key : array.keySet()) {
                LibSoundView_work libSoundView_work = array.get(key);
                libSoundView_work.resl();
            }
        }
    }

    /**
     * Same settings as getVideoOptions except the placeholder, which here is a generic picture
     * image.
     */
    private DisplayImageOptions getWholeOptions() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.pictures_no) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.pictures_no)  // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pictures_no)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 设置图片可以EXIF参数
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .build();
        return options;
    }
}
