/*
 * Binds each WorkAttachBean in the list to a recycled row and shows one section per attachment
 * type: video (1), voice (2), image (3), text (4), exam paper (5), Word-style document (8) or a
 * file that cannot be opened (9). getView inflates a phone or tablet layout, calls showView to
 * hide all sections but one, and attaches click handlers that open an image preview, a video
 * player, the paper activity or an outside viewer app. Voice playback is tracked in shared fields
 * that hold the current and the previous sound view, for both the old LibSoundView and the newer
 * LibSoundViewBack, so a tap on one row can stop another row. Network and download work runs on
 * background threads and returns through the host Activity's runOnUiThread, and several handlers
 * cast the Context to Activity, so the adapter must be created with an Activity.
 */
package com.calvetro.newwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.LiteVideoActivity;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.newwork.CopyText;
import com.calvetro.newwork.LibPlayVideoWebViewActivity;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.utils.DownloadWorkMedia;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.video.LibSoundView;
import com.calvetro.view.LibSoundViewBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 显示学生作业附件（图片、语音、视频、文本、试卷、文档）的Adapter
 */
public class StudentPlayShowImgAndSoundAdapter
        extends ArrayAdapter<WorkAttachBean> {

    /**
     * Backing data for the rows. The constructor replaces this empty list with the caller's list,
     * which is also the list passed to ArrayAdapter. A removal by a delete button therefore
     * changes the caller's list and the adapter's count together.
     */
    private List<WorkAttachBean> listMsg = new ArrayList<>();

    /**
     * Taken from LAYOUT_INFLATER_SERVICE in the constructor and used only when getView receives no
     * recycled row.
     */
    private LayoutInflater inflater;

    /**
     * When true, rows show delete controls, and their click handlers remove the item from listMsg.
     */
    private boolean isDelete;

    /**
     * Cast to Activity for runOnUiThread, startActivityForResult, getIntent and the video file
     * player, so it has to be an Activity and not an application context.
     */
    private Context context;
    /**
     * 加载图片工具类
     */
    ImageLoader imageLoaderutils;
    /**
     * 图片加载设置
     */
    DisplayImageOptions options, videooptions;
    /**作业状态*/
    private int stats;

    /** 老师端 */
    private boolean isTeacher;
    /** 网络是否正常 */
    private boolean isNetWorkOk;

    /**
     * Keeps the caller's list by reference and takes the shared ImageLoader instance. It also
     * fetches two display option sets, options for attachment images and videooptions for video
     * thumbnails. stats and isTeacher control how the paper section behaves in getView.
     */
    public StudentPlayShowImgAndSoundAdapter(Context context,
                                             int resource, List<WorkAttachBean> objects, boolean isDelete, int stats, boolean isTeacher) {
        // ArrayAdapter receives the same list object as listMsg, so getCount and getView read the
        // same data.
        super(context, resource, objects);
        this.inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.isDelete = isDelete;
        this.context = context;
        listMsg = objects;
        imageLoaderutils = ImageLoader.getInstance();
        options = ImageLoaderCompat.getWorkOpt();
        videooptions = ImageLoaderCompat.getWorkVideoOpt();
        this.isDelete = isDelete;
        this.stats = stats;
        this.isTeacher = isTeacher;
    }

    /**
     * Picks or reuses a row view, looks up every section's views, and gets the bean at position.
     * showView chooses which section is visible, and one branch per type fills that section and
     * sets its click handlers. The branch order matters: the voice test comes first, so an item
     * with an mp3 or amr suffix is bound as voice even when its type is not 2. A jpg suffix is
     * bound as an image.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A new row is inflated only when ListView passes no recycled view. A recycled row
            // still has the listeners and visibility from its last bind, so the code below sets
            // visibility and listeners again on each call.
            if (convertView == null) {

                // Tablets get the pad layout and other devices get the phone layout. Both layouts
                // must contain the view ids looked up below.
                if (CommonTool.isTablet(context)) {
                    // If the pad layout fails to inflate, the error is printed and convertView
                    // stays null. The outer catch then handles whatever the lookups below throw.
                    try {
                        convertView = inflater.inflate(
                                R.layout.libpwk_show_imgandsound_item_studentplay_pad, null);
                    } catch (InflateException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Inflated with a null parent, so the row's own layout params are not taken
                    // from the ListView.
                    convertView = inflater.inflate(
                            R.layout.libpwk_show_imgandsound_item_studentplay, null);
                }

            }
            /**显示图片*/
            ImageView imagePic = (ImageView) LibViewHolder.get(
                    convertView, R.id.libpwk_image);
            /**显示声音*/
            final LibSoundView soundView = (LibSoundView) LibViewHolder
                    .get(convertView, R.id.libpwk_SoundView);
            RelativeLayout libSoundLayout = LibViewHolder.get(
                    convertView, R.id.libpwk_soundLayout);
            // 显示声音删除
            final TextView sound_delete_tv = LibViewHolder.get(
                    convertView, R.id.sound_delete_tv);
            // 显示删除
            TextView delete_tv = LibViewHolder.get(convertView,
                    R.id.delete_tv);
            /**影片播放*/
            RelativeLayout video_layout = LibViewHolder.get(
                    convertView, R.id.video_layout);
            // 设置影片播放图片
            final ImageView video_imageView = LibViewHolder.get(
                    convertView, R.id.libpwk_video_image);
            /**文本显示*/
            RelativeLayout tv_layout = LibViewHolder.get(
                    convertView, R.id.item_text_layout);
            // The text section's TextView. Its long-click listener is set again on every bind, so
            // it always copies the text currently shown.
            final TextView tv_context = LibViewHolder.get(
                    convertView, R.id.tvcontext);
            // 复制文本内容
            tv_context
                    .setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // Copies the text as displayed, so for a type 4 item it copies the
                            // value set from getLocalrespath.
                            CopyText.getInstance().copy(context,
                                    String.valueOf(tv_context.getText()));
                            // Returns false, so the long-click is not consumed and other
                            // long-click handling on the view still runs.
                            return false;
                        }
                    });
            // 试卷布局
            RelativeLayout item_work_layout = LibViewHolder.get(
                    convertView, R.id.item_work_layout);
            // word布局
            RelativeLayout word_item_work_layout = LibViewHolder.get(
                    convertView, R.id.word_item_work_layout);
            // 显示试卷科目
            TextView work_subject = LibViewHolder.get(
                    convertView, R.id.work_subject);
            // 显示试卷名称
            TextView work_name = LibViewHolder.get(convertView,
                    R.id.work_name);
            // 显示试卷编号
            TextView work_num_tv = LibViewHolder.get(
                    convertView, R.id.work_num_tv);

            /**新的播放控件*/
            final LibSoundViewBack libSoundViewBack = LibViewHolder.get(
                    convertView, R.id.libsoundviewback);

            // The delete listener captures position from this bind. After a removal,
            // notifyDataSetChanged rebinds every row, and each row then gets a listener with its
            // new index.
            if (isDelete) {
                delete_tv.setVisibility(View.VISIBLE);
                delete_tv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The size check keeps remove from being called on an empty list.
                        // remove(int) takes out the element at the index and shifts the later
                        // items down by one.
                        if (listMsg != null && listMsg.size() > 0) {
                            listMsg.remove(position);
                            Toast.makeText(context, R.string.libpwk_delete_data,
                                    Toast.LENGTH_SHORT).show();
                            // Tells the ListView that the count changed, so it rebinds its rows
                            // and the removed item's row disappears.
                            notifyDataSetChanged();
                        }
                    }
                });

            } else {
                // Hides both delete controls. The voice branch below can still show delete_tv
                // again for a new-style sound view.
                delete_tv.setVisibility(View.GONE);
                sound_delete_tv.setVisibility(View.GONE);
            }


            // The bean is read after the delete listener is set. The listener only uses position,
            // so it looks up the list again when it is clicked.
            final WorkAttachBean bean = listMsg.get(position);
            // Resets the sections for types 1, 2, 3, 4, 5 and 8, so a recycled row does not keep
            // the section of its earlier item.
            showView(bean, libSoundLayout, imagePic, video_layout,
                    tv_layout, item_work_layout, word_item_work_layout);
            // The new playback view shows only when both tests pass: the type is 2 and the bean
            // asks for the new view. Otherwise it is hidden, including for rows that earlier
            // showed it.
            if (2 == bean.getAttachtype() && bean.isUseNewSoundView()) {
                libSoundViewBack.setVisibility(View.VISIBLE);
            } else {
                libSoundViewBack.setVisibility(View.GONE);
            }


            // The voice branch is chosen by type 2 or by an exact lowercase suffix match. For
            // example, a bean with type 3 and suffix "amr" is bound here as voice, even though
            // showView made the image section visible.
            if (2 == bean.getAttachtype()
                    || "mp3".equals(bean.getAttachsuffix())
                    || "amr".equals(bean.getAttachsuffix())) {
                // The local path comes first, and the absolute path is used only when the local
                // one is empty. For example, a null local path and an http absolute path give the
                // http address. If both are empty, voiceUrl keeps the empty local value.
                String voiceUrl = bean.getLocalrespath();

                if (StringCompat.isNull(voiceUrl)) {
                    if (StringCompat.isNotNull(bean.getAttachresabsolutepath())) {
                        voiceUrl = bean.getAttachresabsolutepath();
                    }
                }

                /**使用新的语音控件*/
                if (bean.isUseNewSoundView()) {
                    delete_tv.setVisibility(View.VISIBLE);
                    libSoundLayout.setVisibility(View.GONE);

                    // The bean is stored as the view tag, so code that has only the view can find
                    // the attachment.
                    libSoundViewBack.setTag(bean);
                    libSoundViewBack.setVisibility(View.VISIBLE);
                    libSoundViewBack.setSoundUrl(voiceUrl);
                    // The audio length is in milliseconds and becomes whole seconds. For example,
                    // 4500 gives 4. Anything under 1000 gives 0, and then no time is set, so a
                    // recycled view keeps its earlier text.
                    int soundLength = (int) (bean.getAudioLength() / 1000);
                    if (soundLength > 0) {
                        libSoundViewBack.setSoundTime(String.valueOf(soundLength));
                    }

                    // Each row gets its own listener bound to its own bean, so a click plays this
                    // row's audio. The listener works with the shared current and previous fields.
                    libSoundViewBack.setOnClickListener(new SoundViewClickListener(bean, position));

                    // The shared field points to the new-style view that was bound last. stopAudio
                    // uses this field, so until a click replaces it, stopAudio acts on the last
                    // bound row and not always on the row that is playing.
                    this.libSoundViewBack = libSoundViewBack;
                } else {
                    // Old-style voice rows use their own delete control, sound_delete_tv, so the
                    // general delete_tv is hidden here.
                    delete_tv.setVisibility(View.GONE);
                    /**显示删除控件*/
                    if (isDelete) {
                        sound_delete_tv.setVisibility(View.VISIBLE);
                        // Same removal as the general delete button: it removes the item at the
                        // position captured at bind time, shows a toast and refreshes the list.
                        sound_delete_tv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (listMsg != null && listMsg.size() > 0) {
                                    listMsg.remove(position);
                                    Toast.makeText(context,
                                            R.string.libpwk_delete_data,
                                            Toast.LENGTH_SHORT).show();
                                    notifyDataSetChanged();
                                }

                            }
                        });
                    }

                    // The bean is stored as the tag so click handling can relate the view to its
                    // attachment.
                    soundView.setTag(bean);

                    // The path is set now so a later playSound, called directly in
                    // MyOnClickListener when switching rows, has a source without going through
                    // startPlaying.
                    soundView.setSoundPath(voiceUrl);
                    // Same conversion from milliseconds to seconds as above. For example, 12000
                    // gives 12, and values under one second leave the size unset.
                    int soundLength = (int) (bean.getAudioLength() / 1000);
                    if (soundLength > 0) {
                        soundView.setSoundSize(soundLength);
                    }
                    // The listener keeps this row's view and index. startPlaying uses the index
                    // later to read the bean again from listMsg.
                    soundView.setOnClickListener(new MyOnClickListener(soundView,
                            position));
                }

            } else if (3 == bean.getAttachtype()
                    || "jpg".equals(bean.getAttachsuffix())) {
                // The local path comes first, then the absolute path, and the fallback is an empty
                // string. This keeps attthumbPath non-null for the startsWith calls below when
                // neither path is set.
                String attpath = bean.getLocalrespath();
                if (StringCompat.isNull(attpath)) {
                    if (StringCompat.isNotNull(bean.getAttachresabsolutepath())) {
                        attpath = bean.getAttachresabsolutepath();
                    } else {
                        attpath = "";
                    }
                }
                final String attthumbPath = attpath;

                if (attthumbPath.startsWith("http://") || attthumbPath.startsWith("https://")) {
                    imageLoaderutils.displayImage(attthumbPath, imagePic,
                            options);
                } else {
                    imageLoaderutils.displayImage("file://" + attthumbPath, imagePic,
                            options);
                }

                // 图片点击进入图片预览
                imagePic.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stops any voice playback before the preview activity covers the list.
                        stopAudio();
                        // Builds the preview list from every image item in listMsg, in list order.
                        // That order lets indexOf below find this image's index in the list.
                        ArrayList<String> _imageUrs = toImageListUri();
                        Intent intent = new Intent(context, LibImagePreviewActivity.class);

                        // Stays 0 when neither path is set. indexOf returns -1 when the path is
                        // not in the list, and that value is then passed on as the selection.
                        int imageIndex = 0;
                        String imageUrl = bean.getLocalrespath();

                        // A bean with only a remote path sends URI type 2 and asks for a save
                        // button. A bean with a local path sends URI type 1 and no save button.
                        // When both paths are empty, no list extras are added.
                        if (StringCompat.isNull(imageUrl)) {
                            if (StringCompat.isNotNull(bean
                                    .getAttachresabsolutepath())) {
                                imageUrl = bean.getAttachresabsolutepath();
                                imageIndex = _imageUrs.indexOf(imageUrl);
                                intent.putExtra("IMAGE_SHOW_SELECT", imageIndex);
                                intent.putExtra("IMAGE_URI_TYPE", 2);
                                intent.putStringArrayListExtra(
                                        "IMAGE_URI_LIST",
                                        _imageUrs);
                                intent.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
                            }
                        } else {
                            imageIndex = _imageUrs.indexOf(imageUrl);

                            intent.putExtra("IMAGE_SHOW_SELECT", imageIndex);
                            intent.putExtra("IMAGE_URI_TYPE", 1);
                            intent.putStringArrayListExtra("IMAGE_URI_LIST",
                                    _imageUrs);
                        }

                        // Set on every click, whichever path branch ran above.
                        intent.putExtra("IMAGE_SHOW_URI", false);
                        context.startActivity(intent);
                    }
                });
                // 影片视频
            } else if (bean.getAttachtype() == 1) {
                // An empty thumbnail path is replaced by the URI of the bundled default video
                // image built by UriForamt. Otherwise the bean's own thumbnail is used.
                String attpath = bean.getVideoImgPath();
                if (StringCompat.isNull(attpath)) {
                    attpath = UriForamt.formatUriDrawable(R.drawable.icon_default_videoimg);
                } else {
                    attpath = bean.getVideoImgPath();
                }

                // http, https and drawable URIs are passed through unchanged, and any other value
                // is loaded as a local file. The drawable scheme covers the default-image fallback
                // above.
                if (attpath.startsWith("http://") || attpath.startsWith("https://") || attpath.startsWith("drawable://")) {
                    imageLoaderutils.displayImage(attpath, video_imageView,
                            videooptions);
                } else {
                    imageLoaderutils.displayImage("file://" + attpath, video_imageView,
                            videooptions);
                }

                // The video source is chosen in this order: the video id first, then the local
                // path, then the absolute path. For either path, a web address opens the WebView
                // player and any other value opens the file player, which needs the context cast
                // to Activity. With no source at all, a toast is shown.
                video_layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (bean != null) {
                            if (bean.getVideoId() != null) {
                                Intent intent = new Intent();
                                // The player is named by a string class name, so the class is
                                // looked up only when the activity starts.
                                intent.setClassName(context, "com.calvetro.phonegap.PlayVideoIdActivity");
                                intent.putExtra("videourl", bean.getVideoId());
                                context.startActivity(intent);
                            } else {
                                if (bean.getLocalrespath() != null) {
                                    if (bean.getLocalrespath().startsWith("http://")
                                            || bean.getLocalrespath().startsWith("https://")) {
                                        LibPlayVideoWebViewActivity
                                                .toIntentVideoUrl(
                                                        context,
                                                        bean.getLocalrespath(),
                                                        bean.getName());
                                    } else {
                                        LiteVideoActivity
                                                .runVideoFileIntent(
                                                        (Activity) context,
                                                        bean.getLocalrespath(),
                                                        bean.getName());
                                    }

                                } else if (bean
                                        .getAttachresabsolutepath() != null) {

                                    if (bean.getAttachresabsolutepath()
                                            .startsWith("http://") || bean.getAttachresabsolutepath()
                                            .startsWith("https://")) {
                                        LibPlayVideoWebViewActivity
                                                .toIntentVideoUrl(
                                                        context,
                                                        bean.getAttachresabsolutepath(),
                                                        bean.getName());
                                    } else {
                                        LiteVideoActivity
                                                .runVideoFileIntent(
                                                        (Activity) context,
                                                        bean.getAttachresabsolutepath(),
                                                        bean.getName());
                                    }
                                } else {
                                    // Reached only when the video id, the local path and the
                                    // absolute path are all null.
                                    LibToastUtils.showToast(context,
                                            "视频不存在");
                                    return;
                                }
                            }
                        }
                    }
                });

            } else if (4 == bean.getAttachtype()) {
                // 显示文本内容
                tv_context.setText(bean.getLocalrespath());
            } else if (5 == bean.getAttachtype()) {
                // 显示试卷内容
                delete_tv.setVisibility(View.GONE);

                // The student id comes from the host Activity's launch intent and is sent as stuid
                // to the server and as anstuid to the paper activity. A missing extra gives null.
                final String userid = ((Activity) context).getIntent().getStringExtra("studentId");

                TextView goto_platwork = LibViewHolder.get(
                        convertView, R.id.goto_platwork);
                // Only the teacher side shows the goto_platwork control. The visibility is set on
                // every bind because rows are recycled.
                if (isTeacher) {
                    goto_platwork.setVisibility(View.VISIBLE);
                } else {
                    goto_platwork.setVisibility(View.GONE);
                }

                // Fills the subject, name and number of the paper from the bean.
                work_subject.setText(bean.getTest_paper_subject());
                work_name.setText(bean.getTest_paper_name());
                work_num_tv.setText(bean.getTest_paper_num());

                // 试卷item点击，进入试卷
                item_work_layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A bean that already holds paper JSON opens the paper at once. Without
                        // it, the paper is first fetched from the server and then saved on the
                        // bean, so later clicks skip the request.
                        if (bean.getPaperjsonObject() != null) {
                            Intent intent = new Intent();
                            // Any status of 1 or more opens the paper with read_work, and a lower
                            // status opens it with play_work. For example, stats 0 gives play_work
                            // and stats 2 gives read_work.
                            if (stats >= 1) {
                                intent.putExtra("read_work", "true");
                            } else {
                                intent.putExtra("play_work", "play_work");
                            }
                            intent.putExtra("anstuid", userid);
                            intent.putExtra("index", position);
                            // 试卷名称
                            intent.putExtra("paper_name",
                                    bean.getTest_paper_name());
                            // 试卷编号
                            intent.putExtra("paper_num",
                                    bean.getTest_paper_num());
                            // 试卷科目名称
                            intent.putExtra("subject_name",
                                    bean.getTest_paper_subject());
                            intent.putExtra("anuuid", bean.getWorkId());
                            // 学生编号。
                            intent.putExtra("anstuid", userid);
                            // 作业状态
                            intent.putExtra("stats", stats);

                            // The user's display name is read from the table cache under
                            // "_user_login" and added only when a login result is stored there.
                            LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
                            if (result != null) {
                                intent.putExtra("aname", result.getName());
                            }

                            // The paper JSON is handed over through the disk cache under "NEWWORK"
                            // and not as an intent extra. When answers are present, they go under
                            // "ANSWERWORK" and isstart is set.
                            Lite.diskCache
                                    .saveString("NEWWORK", bean.getPaperjsonObject().toJSONString());
                            if (bean.getAnswerjsonOnject() != null) {
                                intent.putExtra("isstart", "true");
                                Lite.diskCache
                                        .saveString("ANSWERWORK",
                                                bean.getAnswerjsonOnject().toJSONString());
                            }

                            // Launched through the host Activity with request code 10086, so the
                            // result goes to that Activity's onActivityResult.
                            intent.setClassName(context,
                                    "com.calvetro.phonegap.NewWorkSelectWorkActivity");

                            ((Activity) context).startActivityForResult(intent, 10086);
                        } else {
                            //获取试卷
                            DialogUtils
                                    .getInstance()
                                    .lloading(context,
                                            "正在获取试卷");
                            // A loading dialog is shown before this task is posted to Lite.tasks.
                            // Each outcome dismisses it: success, a code other than 1, a null
                            // response, a missing platform item, or any exception.
                            Lite.tasks
                                    .postRunnable(new Runnable() {

                                        @Override
                                        public void run() {

                                            // The request body has two fields: the student id
                                            // under stuid and the bean's work id under paperid.
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("stuid",
                                                    userid);
                                            jsonObject.put("paperid",
                                                    bean.getWorkId());

                                            // The platform item supplies the server base URL. When
                                            // it is null, the request is skipped and the failure
                                            // toast is shown.
                                            PlatfromItem mPlatfromItem = PlatfromCompat.data();
                                            try {
                                                if (mPlatfromItem != null) {
                                                // Posts the JSON body to the paper-detail path on
                                                // the platform's Java interface URL. A null byte
                                                // array counts as a failed request.
                                                final byte[] temp = Lite.http.postJSON2(
                                                        StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(),
                                                               "/TSB_ISCHOOL_LCS_SERVER/newwork/getpaperdetail"),
                                                        jsonObject.toString());
                                                boolean result = temp != null;
                                                if (result) {
                                                    // The response bytes are decoded as UTF-8 before
                                                    // they are parsed as JSON.
                                                    String content = new String(
                                                            temp,
                                                            "utf-8");
                                                    String tt = new String(
                                                            temp);
                                                    if (content != null) {

                                                        JSONObject jsonObject2 = JSONObject
                                                                .parseObject(content);

                                                        // Success means the integer field "code" equals 1.
                                                        // If the field is missing, unboxing the null Integer
                                                        // throws, and the catch below shows the failure
                                                        // toast.
                                                        result = (jsonObject2
                                                                .getInteger("code") == 1);
                                                        // 获取试卷成功
                                                        if (result) {

                                                            // The result is stored in a shared field on the
                                                            // worker thread and read in the UI runnable posted
                                                            // just after. All rows share this field.
                                                            isNetWorkOk = true;

                                                        } else {
                                                            // 获取试卷失败
                                                            isNetWorkOk = false;
                                                        }

                                                        ((Activity) context)
                                                                .runOnUiThread(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        DialogUtils
                                                                                .getInstance()
                                                                                .dismsiDialog();
                                                                        if (isNetWorkOk) {
                                                                            Intent intent = new Intent();
                                                                            if (stats >= 1) {
                                                                                intent.putExtra(
                                                                                        "read_work",
                                                                                        "true");
                                                                            } else {
                                                                                intent.putExtra(
                                                                                        "play_work",
                                                                                        "play_work");
                                                                            }
                                                                            intent.putExtra(
                                                                                    "anstuid",
                                                                                    userid);
                                                                            intent.putExtra(
                                                                                    "index",
                                                                                    position);
                                                                            // 试卷名称
                                                                            intent.putExtra(
                                                                                    "paper_name",
                                                                                    bean.getTest_paper_name());
                                                                            // 试卷编号
                                                                            intent.putExtra(
                                                                                    "paper_num",
                                                                                    bean.getTest_paper_num());
                                                                            // 试卷科目名称
                                                                            intent.putExtra(
                                                                                    "subject_name",
                                                                                    bean.getTest_paper_subject());
                                                                            intent.putExtra(
                                                                                    "anuuid",
                                                                                    bean.getWorkId());
                                                                            // 学生编号
                                                                            intent.putExtra(
                                                                                    "anstuid",
                                                                                    userid);
                                                                            // 作业状态
                                                                            intent.putExtra(
                                                                                    "stats",
                                                                                    stats);

                                                                            LoginResult result = (LoginResult) Lite.tableCache
                                                                                    .readObject("_user_login");
                                                                            if (result != null) {
                                                                                intent.putExtra(
                                                                                        "aname",
                                                                                        result.getName());
                                                                            }

                                                                            // The paper is taken from
                                                                            // data.workInfoBean.paperbean. A missing level
                                                                            // throws inside the UI runnable, after the dialog
                                                                            // has already been dismissed.
                                                                            JSONObject paperJson = jsonObject2
                                                                                    .getJSONObject("data")
                                                                                    .getJSONObject("workInfoBean")
                                                                                    .getJSONObject("paperbean");
                                                                            // Saving the paper on the bean lets the next click
                                                                            // on this row take the cached branch above without a
                                                                            // network call.
                                                                            bean.setPaperjsonObject(paperJson);

                                                                            Lite.diskCache
                                                                                    .saveString(
                                                                                            "NEWWORK",
                                                                                            paperJson
                                                                                                    .toJSONString());
                                                                            intent.setClassName(
                                                                                    context,
                                                                                    "com.calvetro.phonegap.NewWorkSelectWorkActivity");
                                                                            // Removes any answers saved under "ANSWERWORK" and
                                                                            // sets no isstart extra, so the paper activity finds
                                                                            // no earlier answers for a paper fetched this way.
                                                                            Lite.diskCache
                                                                                    .remove("ANSWERWORK");
                                                                            ((Activity) context)
                                                                                    .startActivityForResult(
                                                                                            intent,
                                                                                            10086);
                                                                        } else {
                                                                            LibToastUtils
                                                                                    .showToast(
                                                                                            context,
                                                                                            "获取试卷失败");
                                                                        }
                                                                    }
                                                                });

                                                    }
                                                } else {
                                                    // The response was null, so the dialog is dismissed
                                                    // and a failure toast is shown.
                                                    showPaperFail();
                                                }
                                                } else {
                                                    // No platform item was found, so no request was
                                                    // sent.
                                                    showPaperFail();
                                                }
                                            } catch (Exception e) {
                                                // Covers network errors, decoding and parsing
                                                // errors, and a missing code field. Each of them
                                                // ends in the same failure toast.
                                                e.printStackTrace();
                                                showPaperFail();
                                            }

                                        }
                                    });
                        }

                    }
                });
            } else if (8 == bean.getAttachtype()) {
                // 显示word
                TextView word_attachsuffix = LibViewHolder.get(
                        convertView, R.id.word_attachsuffix);
                // Shows the raw suffix text as stored on the bean.
                word_attachsuffix.setText(bean.getAttachsuffix());

                TextView word_work_name = LibViewHolder.get(
                        convertView, R.id.word_work_name);
                word_work_name.setText(bean.getName());
                // item点击事件
                word_item_work_layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The dialog stays up while a new thread downloads the document into the
                        // cache. Every path on that thread dismisses the dialog on the UI thread.
                        DialogUtils.getInstance()
                                .lloading(context,
                                        "正在加载");

                        new Thread() {
                            public void run() {
                                super.run();
                                try {
                                    // The absolute path is passed as both the source and the key,
                                    // together with the suffix. The call returns a local file
                                    // path, or null when the download fails.
                                    final String url = DownloadWorkMedia
                                            .NetDataSaveCache_Word(
                                                    context,
                                                    bean.getAttachresabsolutepath(),
                                                    bean.getAttachresabsolutepath(),
                                                    bean.getAttachsuffix());
                                    // A null path is turned into an exception, so the catch below
                                    // only dismisses the dialog and shows no message.
                                    if (url == null) throw new Exception();
                                    ((Activity) context)
                                            .runOnUiThread(new Runnable() {
                                                public void run() {
                                                    DialogUtils.getInstance()
                                                            .dismsiDialog();

                                                    Intent intent = null;
                                                    try {
                                                        intent = new Intent(
                                                                Intent.ACTION_VIEW);
                                                        // Builds a VIEW intent for the file in a new task,
                                                        // with the MIME type looked up from the lowercased
                                                        // suffix. For example, "DOCX" becomes "docx" before
                                                        // the lookup. An unknown suffix or a null suffix
                                                        // falls back to "application/msword".
                                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        Uri uri3 = Uri
                                                                .fromFile(new File(
                                                                        url));
                                                        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(bean.getAttachsuffix() == null ? "" : bean.getAttachsuffix().toLowerCase(Locale.US));
                                                        intent.setDataAndType(
                                                                uri3,
                                                                mime != null ? mime : "application/msword");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();

                                                    }

                                                    // Asks the package manager for activities that can
                                                    // handle the intent. It starts one only if at least
                                                    // one exists, and otherwise shows a toast asking the
                                                    // user to install an office app.
                                                    List<ResolveInfo> apps = context
                                                            .getPackageManager()
                                                            .queryIntentActivities(
                                                                    intent,
                                                                    1);
                                                    if (apps.size() > 0) {
                                                        context.startActivity(intent);
                                                    } else {
                                                        LibToastUtils
                                                                .showToast(
                                                                        context,
                                                                        "请安装wps office.");

                                                    }
                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ((Activity) context)
                                            .runOnUiThread(new Runnable() {
                                                public void run() {
                                                    DialogUtils.getInstance()
                                                            .dismsiDialog();
                                                }
                                            });
                                }


                            }

                            ;
                        }.start();
                    }
                });
            } else if (9 == bean.getAttachtype()) {
                // 显示无法打开的文件
                TextView word_attachsuffix = LibViewHolder.get(
                        convertView, R.id.word_attachsuffix);
                word_attachsuffix.setText(bean.getAttachsuffix());

                TextView word_work_name = LibViewHolder.get(
                        convertView, R.id.word_work_name);
                word_work_name.setText(bean.getName());

                // Type 9 files only show a toast telling the user to view the file on a computer.
                // No download is attempted.
                word_item_work_layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LibToastUtils.showToast(
                                getContext(),
                                "该文件类型无法打开，请到电脑端进行查看。");
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while binding is printed, and the row is returned in whatever state it
            // reached, so one bad item does not stop the list from drawing.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Collects the image paths in list order: items with a "jpg" or "png" suffix, or with type 3.
     * Each path is the local one, or the absolute one when the local one is empty, and empty
     * entries are still added. For example, [voice, jpg A, video, type 3 B] gives [A, B]. The
     * suffix test is case-sensitive, so "JPG" counts only when the type is 3.
     */
    public ArrayList<String> toImageListUri() {
        ArrayList<String> _list = new ArrayList<String>();
        if (listMsg != null && listMsg.size() > 0) {
            for (WorkAttachBean _item : listMsg) {
                if ("jpg".equals(_item.getAttachsuffix())
                        || "png".equals(_item.getAttachsuffix())) {
                    String attpath = _item.getLocalrespath();
                    if (StringCompat.isNull(attpath)) {
                        if (StringCompat.isNotNull(_item
                                .getAttachresabsolutepath())) {
                            attpath = _item.getAttachresabsolutepath();
                        }
                    }

                    _list.add(attpath);
                }
                // 图片类型
                else if (3 == _item.getAttachtype()) {
                    String attpath = _item.getLocalrespath();
                    if (StringCompat.isNull(attpath)) {
                        if (StringCompat.isNotNull(_item
                                .getAttachresabsolutepath())) {
                            attpath = _item.getAttachresabsolutepath();
                        }
                    }
                    _list.add(attpath);
                }


            }
        }
        return _list;
    }

    /**
     * 按附件类型显示对应布局
     *
     * @param bean
     */
    private void showView(WorkAttachBean bean, RelativeLayout libSoundLayout,
                          ImageView view2, RelativeLayout view3, RelativeLayout textView,
                          RelativeLayout paper_layout, RelativeLayout word_layout) {
        // Makes the matching section visible and hides the other five for each type handled here.
        // A type with no case, such as 9, leaves the visibility as it was.
        switch (bean.getAttachtype()) {
            case 1:
                view3.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                libSoundLayout.setVisibility(View.GONE);
                paper_layout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                word_layout.setVisibility(View.GONE);
                break;
            case 2:
                libSoundLayout.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                paper_layout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                word_layout.setVisibility(View.GONE);
                break;
            case 3:
                view2.setVisibility(View.VISIBLE);
                libSoundLayout.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                paper_layout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                word_layout.setVisibility(View.GONE);
                break;
            case 4:
                // 显示文本内容
                textView.setVisibility(View.VISIBLE);
                libSoundLayout.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                paper_layout.setVisibility(View.GONE);
                word_layout.setVisibility(View.GONE);
                break;
            case 5:
                // 显示试卷
                paper_layout.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                libSoundLayout.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                word_layout.setVisibility(View.GONE);
                break;
            case 8:
                word_layout.setVisibility(View.VISIBLE);
                paper_layout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                libSoundLayout.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Shared across all rows: libSoundViewBack is the view clicked or bound most recently, and
     * oldlibSoundViewBack is the view that last started playing. SoundViewClickListener compares
     * them to decide between toggling one row and switching to another.
     */
    LibSoundViewBack libSoundViewBack, oldlibSoundViewBack;

    /**
     * Can be called from a worker thread because it posts the dialog dismissal and the failure
     * toast to the UI thread.
     */
    private void showPaperFail() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                LibToastUtils.showToast(context, "获取试卷失败");
            }
        });
    }

    /**
     * 停止音频
     */
    public void stopAudio() {
        // Stops the old-style view that last started if it is playing or still in progress, then
        // does the same for the current old-style view.
        if (oldsoundView != null
                && (oldsoundView.isPlaying() || oldsoundView
                .isProgress())) {
            oldsoundView.stopSound();
        }

        if (libSoundView != null
                && (libSoundView.isPlaying()
                || libSoundView.isProgress())) {
            libSoundView.stopSound();
        }

        // The new-style view is stopped only when isPlaying reports true. It has no in-progress
        // check.
        if (libSoundViewBack != null && libSoundViewBack.isPlaying()) {
            libSoundViewBack.stopAudio();
        }
    }

    /**
     * 播放声音
     */
    private void startPlaying(int position, final LibSoundView _libSoundView) {
        // Re-reads the bean by position and acts only on type 2. A local path is played at once.
        // Otherwise the file is first downloaded to the cache on a new thread and played on the UI
        // thread, and a null result only dismisses the dialog.
        final WorkAttachBean bean = listMsg.get(position);
        if (bean != null) {
            if (bean.getAttachtype() == 2) {

                final String localpath = bean.getLocalrespath();

                if (StringCompat.isNotNull(localpath)) {

                    _libSoundView.setSoundPath(localpath);
                    _libSoundView.playSound();

                } else {
                    // 先下载文件然后播放

                    DialogUtils.getInstance()
                            .lloading(context,
                                    "正在加载");

                    new Thread() {
                        public void run() {
                            super.run();

                            // The remote absolute path is passed as both the source and the key.
                            // The call returns a local path, or null on failure.
                            final String url = DownloadWorkMedia
                                    .NetDataSaveCache(
                                            StudentPlayShowImgAndSoundAdapter.this.context,
                                            bean.getAttachresabsolutepath(),
                                            bean.getAttachresabsolutepath());
                            if (url != null) {
                                ((Activity) StudentPlayShowImgAndSoundAdapter.this.context)
                                        .runOnUiThread(new Runnable() {
                                            public void run() {
                                                DialogUtils.getInstance()
                                                        .dismsiDialog();

                                                _libSoundView.setSoundPath(url);
                                                _libSoundView.playSound();
                                            }
                                        });
                            } else {
                                ((Activity) StudentPlayShowImgAndSoundAdapter.this.context)
                                        .runOnUiThread(new Runnable() {
                                            public void run() {
                                                DialogUtils.getInstance()
                                                        .dismsiDialog();
                                            }
                                        });
                            }

                        }

                        ;
                    }.start();

                }

            }
        }

    }

    /**新音频控件的点击事件
     *
     * */
    public class SoundViewClickListener implements OnClickListener {

        /**
         * The attachment of the row this listener was created for. startNewPlaying reads its
         * paths.
         */
        private WorkAttachBean workAttachBean;

        public SoundViewClickListener(WorkAttachBean bean, int position) {
            this.workAttachBean = bean;
        }

        @Override
        public void onClick(View v) {

            // The first tap ever records the clicked view as the previous view and starts it if it
            // is not already playing. A tap on the same view stops it when it plays, or restarts
            // it. A tap on another view stops the previous view if it plays, starts the new one,
            // and records it. For example: tap A, A plays; tap B, A stops and B plays; tap B
            // again, B stops.
            if (oldlibSoundViewBack == null) {
                libSoundViewBack = (LibSoundViewBack) v;
                if (!libSoundViewBack.isPlaying()) {
                    oldlibSoundViewBack = libSoundViewBack;
                    startNewPlaying(libSoundViewBack);
                }
            } else {

                if (oldlibSoundViewBack == v) {
                    if (oldlibSoundViewBack
                            .isPlaying()) {
                        oldlibSoundViewBack.stopAudio();
                    } else {
                        libSoundViewBack = (LibSoundViewBack) v;
                        startNewPlaying(libSoundViewBack);
                    }
                } else {// 不是同一对象
                    if (oldlibSoundViewBack
                            .isPlaying()) {
                        oldlibSoundViewBack.stopAudio();
                        libSoundViewBack = (LibSoundViewBack) v;
                        startNewPlaying(libSoundViewBack);
                        oldlibSoundViewBack = libSoundViewBack;
                    } else {
                        libSoundViewBack = (LibSoundViewBack) v;
                        oldlibSoundViewBack = libSoundViewBack;
                        startNewPlaying(libSoundViewBack);
                    }
                }

            }
        }

        /**
         * 播放音频
         */
        private void startNewPlaying(final LibSoundViewBack _libSoundView) {
            // Plays only type 2 beans. A local path goes to startPlay, and otherwise the remote
            // absolute path goes to startPlaying.
            if (workAttachBean != null) {
                if (workAttachBean.getAttachtype() == 2) {
                    final String localpath = workAttachBean.getLocalrespath();
                    if (StringCompat.isNotNull(localpath)) {
                        _libSoundView.startPlay(localpath);
                    } else {
                        _libSoundView.startPlaying(workAttachBean.getAttachresabsolutepath());
                    }
                }
            }
        }
    }


    // ***********************************旧版语音控件*********************************

    /**
     * 显示真实的语音播放控件
     */
    LibSoundView libSoundView, oldsoundView;

    /**
     * Drives the old-style voice views with the same toggle and switch logic as
     * SoundViewClickListener, using oldsoundView and libSoundView as the previous and current
     * views. It keeps the row index so startPlaying can find the bean.
     */
    class MyOnClickListener implements OnClickListener {

        private LibSoundView soundView;

        /**
         * The row index from bind time. startPlaying looks the bean up again with it.
         */
        private int position;

        public MyOnClickListener(LibSoundView soundView, int position) {
            this.soundView = soundView;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // setINGBg(false) is called on this row's view on every click, before any play or stop
            // decision.
            soundView.setINGBg(false);
            if (oldsoundView == null) {
                libSoundView = (LibSoundView) v;
                if (!libSoundView.isPlaying()) {
                    oldsoundView = libSoundView;
                    startPlaying(position, libSoundView);
                }
            } else {

                if (oldsoundView == v) {
                    if (oldsoundView.isPlaying()) {
                        oldsoundView.stopSound();
                    } else {
                        startPlaying(position, oldsoundView);
                    }
                } else {
                    // When switching away from a row that is playing, the new view is started with
                    // playSound on the path set during getView. This skips startPlaying and its
                    // download step.
                    if (oldsoundView.isPlaying()) {
                        oldsoundView.stopSound();
                        libSoundView = (LibSoundView) v;
                        //直接播放
                        libSoundView.playSound();
                        oldsoundView = libSoundView;
                    } else {
                        // When the previous view is idle, the clicked view becomes both current
                        // and previous, and startPlaying plays it, downloading the file first if
                        // no local path exists.
                        libSoundView = (LibSoundView) v;
                        oldsoundView = libSoundView;
                        startPlaying(position, libSoundView);
                    }
                }

            }
        }
    }
}
