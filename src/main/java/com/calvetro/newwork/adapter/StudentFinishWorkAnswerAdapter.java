/*
 * Renders a list of WorkAttachBean attachments as rows, and sends taps on them to detail screens.
 * Each bean is one of several attachtypes: video, audio, image, text, paper, multimedia score or
 * document. getView inflates the row, lets showView pick the single content view for the bean's
 * attachtype, and fills a comment bar. The bar's praise and comment counts come from the bean's
 * commentArray, its workcomment JSON or its server counters. Taps on video, audio, image, text and
 * document rows open NewTeacherCommintMediaWork with an index into copy_listMsg, which is saved in
 * WorkCache. On the Q&A page (stats 2) those taps go through netCommentMedia, which may fetch
 * comments first. Paper rows go through netCommentWork, which may download the paper before
 * opening it. Network calls run on Lite.tasks and return to the UI thread through the hosting
 * Activity, which context must be.
 */
package com.calvetro.newwork.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Display;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.newwork.CopyText;
import com.calvetro.newwork.NewStudentFinishWorkActivity;
import com.calvetro.newwork.NewTeacherCommintMediaWork;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;

import java.util.ArrayList;
import java.util.List;

public class StudentFinishWorkAnswerAdapter extends ArrayAdapter<WorkAttachBean> {
    private MediaPlayer libMediaPlayer, oldMediaPlayer;
    /**
     * The same list object the constructor receives and passes to ArrayAdapter, so positions in
     * getView index this list and later changes to it appear after notifyDataSetChanged.
     */
    private List<WorkAttachBean> listMsg = new ArrayList<WorkAttachBean>();
    /**
     * listMsg without papers (type 5) and multimedia-score rows (type 7). The position extra sent
     * to the media detail screen is an index into this list, not an adapter position. Example:
     * rows [image, paper, audio] give [image, audio], so the audio row at position 2 is sent as
     * index 1.
     */
    private List<WorkAttachBean> copy_listMsg = new ArrayList<WorkAttachBean>();//复制的list列表
    /**
     * Set by netCommentWork's background task to whether the last paper-detail response carried
     * code 1.
     */
    boolean isNetWorkOk = false;//网络是否连接成功。
    private LayoutInflater inflater;
    private Context context;
    // 缓存工具类
    ImageLoader imageLoaderutils;
    // 缓存图片显示配置
    DisplayImageOptions options, videooptions;

    /**
     * Page mode as the inline comments mark it: 1 for the publish page, 2 for the Q&A page. With
     * 2, every media tap goes through netCommentMedia, and getView takes paper counts from server
     * counters and changes the multimedia label.
     */
    private int stats;//是否是发表和答疑页面

    /**
     * The score dialog built by the latest showPlayScore call; both of its buttons dismiss it
     * through this field.
     */
    Dialog dialog;

    /**
     * Written by the comment fetches. It becomes true after a praise response with any code, or
     * after a comment response with code 1. It becomes false after a comment response with another
     * code.
     */
    boolean isOk;

    /**
     * Decides which intent extra supplies stuid, lets teachers edit type-7 scores on the publish
     * page, and is forwarded to both detail screens.
     */
    private boolean isTeacher;

    /**
     * Student id read once from the hosting Activity's intent; it is sent in every comment and
     * paper request and as the anstuid extra.
     */
    private String stuid;

    private boolean isDelete;


    /**
     * context must be an Activity, since the constructor reads its intent; the comment fetches
     * also cast it to NewStudentFinishWorkActivity.
     */
    public StudentFinishWorkAnswerAdapter(Context context, int resource,
                                          List<WorkAttachBean> objects, boolean isDelete, int stats, boolean isTeacher) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isDelete = isDelete;
        this.context = context;
        // Keeps the caller's list reference; copy_listMsg below is the only separate list.
        listMsg = objects;
        imageLoaderutils = ImageLoader.getInstance();

        options = ImageLoaderCompat.getWorkOpt();
        videooptions = ImageLoaderCompat.getWorkVideoOpt();

        this.stats = stats;
        this.isDelete = isDelete;
        this.isTeacher = isTeacher;
        // copy_listMsg is filled with everything first and then pruned while iterating listMsg, so
        // the list being iterated is never modified. remove(Object) drops the first equal element.
        copy_listMsg.addAll(listMsg);
        for (WorkAttachBean workAttachBean : listMsg) {
            if (workAttachBean.getAttachtype() == 5 || workAttachBean.getAttachtype() == 7) {
                copy_listMsg.remove(workAttachBean);
            }
        }

        // Teachers arrive with the id under the extra "stuid", students under "studentId"; a
        // missing extra leaves stuid null.
        if (isTeacher) {
            stuid = ((Activity) context).getIntent().getStringExtra("stuid");
        } else {
            stuid = ((Activity) context).getIntent().getStringExtra("studentId");
        }

    }


    /**
     * Recycled rows keep earlier visibility and text, so views whose state differs by type are
     * reset before they are filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Tablets use the pad layout; both layouts must contain every id looked up below, because
        // LibViewHolder fetches them from the same convertView.
        if (convertView == null) {
            if (CommonTool.isTablet(context)) {
                try {
                    convertView = inflater.inflate(
                            R.layout.libpwk_student_finishworkanswer_item_pad, null);
                } catch (InflateException ex) {
                    ex.printStackTrace();
                }
            } else {
                convertView = inflater.inflate(
                        R.layout.libpwk_student_finishworkanswer_item, null);
            }
        }
        // Positions index listMsg; copy_listMsg is used only for what is handed to the media
        // detail screen.
        final WorkAttachBean bean = listMsg.get(position);
        //图片
        ImageView ImagePic = (ImageView) LibViewHolder.get(convertView,
                R.id.libpwk_image);
        //音频
        ImageView ImageMP3 = (ImageView) LibViewHolder.get(convertView, R.id.item_media_image_mp3);
        RelativeLayout soundLayout = (RelativeLayout) LibViewHolder.get(convertView, R.id.libpwk_soundLayout);
        //删除
        TextView delete_tv = (TextView) LibViewHolder.get(convertView, R.id.delete_tv);
        //视频
        RelativeLayout videoLayout = (RelativeLayout) LibViewHolder
                .get(convertView, R.id.video_layout);
        //视频缩略图
        ImageView video_imagView = (ImageView) LibViewHolder.get(convertView,
                R.id.libpwk_video_image);
        //文字
        final TextView tv_context = (TextView) LibViewHolder.get(convertView, R.id.tvcontext);
        // Long-pressing the text copies it through CopyText; returning false leaves the long-click
        // event unconsumed.
        tv_context.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CopyText.getInstance().copy(context, String.valueOf(tv_context.getText()));
                return false;
            }
        });


        RelativeLayout item_work_layout = (RelativeLayout) LibViewHolder.get(convertView, R.id.item_work_layout);
        RelativeLayout word_item_work_layout = (RelativeLayout) LibViewHolder.get(convertView, R.id.word_item_work_layout);//word文档

        /**
         * 报告标题
         */
        TextView work_subject = (TextView) LibViewHolder.get(convertView, R.id.work_subject);//报告科目名称
        TextView work_name = (TextView) LibViewHolder.get(convertView, R.id.work_name);//报告名称


        RelativeLayout comment_layout = (RelativeLayout) LibViewHolder.get(convertView, R.id.comment_layout);
        RelativeLayout text_content_layout = (RelativeLayout) LibViewHolder.get(convertView, R.id.text_content_layout);
        TextView is_read_tv = (TextView) LibViewHolder.get(convertView, R.id.is_read_tv);//read 显示已查看 unread 显示未查看
        TextView paper_score = (TextView) LibViewHolder.get(convertView, R.id.paper_score);//分数

        // Multimedia score block; showView makes it visible only for type 7 rows.
        RelativeLayout play_score_layout = (RelativeLayout) LibViewHolder.get(convertView, R.id.play_score_layout);
        TextView play_score_tv = (TextView) LibViewHolder.get(convertView, R.id.play_score_tv);
        final TextView media_comment_num_tv = (TextView) LibViewHolder.get(convertView, R.id.media_comment_num_tv);
        final TextView media_paise_num_tv = (TextView) LibViewHolder.get(convertView, R.id.media_paise_num_tv);
        // Reset to visible because papers (type 5) hide the comment counter and documents (type 8)
        // hide both counters, and a recycled view would otherwise carry that over.
        media_comment_num_tv.setVisibility(View.VISIBLE);
        media_paise_num_tv.setVisibility(View.VISIBLE);

        TextView word_attachsuffix = (TextView) LibViewHolder.get(convertView, R.id.word_attachsuffix);
        View tvcontext_zhanwei = LibViewHolder.get(convertView, R.id.tvcontext_zhanwei);
        // Reset for the same reason: type 4 rows without localstats 2 hide this spacer.
        tvcontext_zhanwei.setVisibility(View.VISIBLE);

        // The badge shows a fixed paper label for type 5 and the file suffix for types 8 and 9;
        // every other type hides it.
        if (bean.getAttachtype() == 5) {
            word_attachsuffix.setVisibility(View.VISIBLE);
            word_attachsuffix.setText("试卷");
        } else if (bean.getAttachtype() == 8) {
            word_attachsuffix.setVisibility(View.VISIBLE);
            word_attachsuffix.setText(bean.getAttachsuffix());
        } else if (bean.getAttachtype() == 9) {
            word_attachsuffix.setVisibility(View.VISIBLE);
            word_attachsuffix.setText(bean.getAttachsuffix());
        } else {
            word_attachsuffix.setVisibility(View.GONE);
        }


        TextView media_time = (TextView) LibViewHolder.get(convertView, R.id.media_time);
        TextView content_media = (TextView) LibViewHolder.get(convertView, R.id.content_media);


        // The delete control is hidden on every row.
        delete_tv.setVisibility(View.GONE);

        // Rows with localstats 2 show comment counts. Type 7 hides the bar. Types other than 4, 5
        // and 8 get a black overlay at 0.4 alpha. Types 4, 5 and 8 use the opaque item colour.
        if (bean.getLocalstats() == 2) {


            if (bean.getAttachtype() == 7) {
                comment_layout.setVisibility(View.GONE);
            } else if (bean.getAttachtype() != 5 && bean.getAttachtype() != 4 && bean.getAttachtype() != 8) {
                comment_layout.setVisibility(View.VISIBLE);
                comment_layout.setBackgroundColor(Color.BLACK);
                comment_layout.setAlpha(0.4f);

                // Praise is a flag, not a tally: any type-6 entry sets it to 1. Each type-2 or
                // type-4 entry adds one comment. Example: entries of types 6, 6, 2, 4 and 3 give
                // 表扬1 and 评语2. netCommentMedia builds these entries.
                int commentcount = 0;
                int commentpraise = 0;
                List<WorkAttachBean> _array = bean.getCommentArray();
                if (_array != null && _array.size() > 0) {
                    for (WorkAttachBean workAttachBean : _array) {
                        int type = workAttachBean.getAttachtype();
                        if (workAttachBean.getAttachtype() == 6) {
                            commentpraise = 1;
                        } else if (type == 2 || type == 4) {
                            commentcount++;
                        }
                    }
                }
                media_paise_num_tv.setText("表扬" + String.valueOf(commentpraise));
                media_comment_num_tv.setText("评语" + String.valueOf(commentcount));
            } else {
                // Only types 4, 5 and 8 reach here. Types 4 and 8 count from commentArray with the
                // same flag-and-tally rule. Type 5 counts from workcomment or from server
                // counters, depending on stats.
                comment_layout.setVisibility(View.VISIBLE);
                comment_layout.setBackgroundColor(context.getResources().getColor(R.color.newworkitem_back));
                comment_layout.setAlpha(1f);
                int commentcount = 0;//评语数量
                int commentpraise = 0;//表扬数量
                if (bean.getAttachtype() == 4 || bean.getAttachtype() == 8) {
                    List<WorkAttachBean> _array = bean.getCommentArray();
                    if (_array != null && _array.size() > 0) {
                        for (WorkAttachBean workAttachBean : _array) {
                            int type = workAttachBean.getAttachtype();
                            if (workAttachBean.getAttachtype() == 6) {
                                commentpraise = 1;
                            } else if (type == 2 || type == 4) {
                                commentcount++;
                            }
                        }
                    }
                    media_paise_num_tv.setText("表扬" + String.valueOf(commentpraise));
                    media_comment_num_tv.setText("评语" + String.valueOf(commentcount));
                } else {
                    // On the publish page the paper's workcomment JSON is tallied. Entries of type
                    // "2" add comments and entries of type "1" add praise, each counted. Example:
                    // types 1, 2 and 2 give 表扬1 and 评语2. Without a non-empty comments array, both
                    // show 0.
                    if (stats == 1) {//发表
                        if (bean.getLocalstats() == 2) {
                            JSONObject jsonObject = bean.getWorkcomment();
                            if (jsonObject != null && jsonObject.containsKey("comments") && jsonObject.getJSONArray("comments").size() > 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("comments");
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject _object = jsonArray.getJSONObject(i);
                                    if ("2".equals(_object.getString("type"))) {
                                        commentcount++;
                                    } else if ("1".equals(_object.getString("type"))) {
                                        commentpraise++;
                                    }
                                }
                            }
                            media_paise_num_tv.setText("表扬" + String.valueOf(commentpraise));
                            media_comment_num_tv.setText("评语" + String.valueOf(commentcount));
                        }
                    } else if (stats == 2) {//答疑
                        // On the Q&A page the counts come straight from the bean's commendcount
                        // and commentcount fields, not from any local tally.
                        commentpraise = bean.getCommendcount();
                        commentcount = bean.getCommentcount();
                        media_paise_num_tv.setText("表扬" + String.valueOf(commentpraise));
                        media_comment_num_tv.setText("评语" + String.valueOf(commentcount));
                    }
                }

            }
        } else {
            // Without localstats 2, a paper shows its question count in the praise slot and hides
            // the comment slot. A document keeps the bar with both counters hidden. Every other
            // type hides the bar.
            if (bean.getAttachtype() == 5) {
                comment_layout.setVisibility(View.VISIBLE);
                comment_layout.setBackgroundColor(context.getResources().getColor(R.color.newworkitem_back));
                comment_layout.setAlpha(1f);
                media_paise_num_tv.setText(bean.getTest_paper_num());
                media_comment_num_tv.setVisibility(View.GONE);
            } else if (bean.getAttachtype() == 8) {
                comment_layout.setVisibility(View.VISIBLE);
                comment_layout.setBackgroundColor(context.getResources().getColor(R.color.newworkitem_back));
                comment_layout.setAlpha(1f);
                media_paise_num_tv.setVisibility(View.GONE);
                media_comment_num_tv.setVisibility(View.GONE);
            } else if (bean.getAttachtype() == 4) {
                tvcontext_zhanwei.setVisibility(View.GONE);
                comment_layout.setVisibility(View.GONE);
            } else {
                comment_layout.setVisibility(View.GONE);
            }
        }


        // showView only toggles the seven content views, so it leaves the comment bar settings
        // above untouched.
        showView(bean, soundLayout, ImagePic, videoLayout, text_content_layout, item_work_layout, play_score_layout, word_item_work_layout);


        // Audio is chosen by type 2 or by an mp3 or amr suffix. This check comes before the image
        // check, so a bean of another type with such a suffix is treated as audio.
        if (bean.getAttachtype() == 2
                || "mp3".equals(bean.getAttachsuffix()) || "amr".equals(bean.getAttachsuffix())) {//播放声音


            // Milliseconds are turned into whole seconds by truncation: 4500 becomes 4 and shows
            // 4''. Lengths under 1000 give 0 and leave the text unchanged.
            int soundLength = (int) (bean.getAudioLength() / 1000);
            if (soundLength > 0) {
                media_time.setText(String.valueOf(soundLength) + "''");
            }

            // On the Q&A page a tap goes to netCommentMedia. Otherwise the detail screen opens at
            // once with request code 700.
            soundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (stats == 2) {//答疑
                        netCommentMedia("1", bean);
                    } else {

                        // indexOf compares by equals. The whole filtered list is stored under the
                        // WorkCache key listMsg just before the launch, so the index refers into
                        // that saved list.
                        int _index = copy_listMsg.indexOf(bean);
                        Intent intent = new Intent(context, NewTeacherCommintMediaWork.class);
                        intent.putExtra("position", _index);
                        intent.putExtra("stats", stats);
                        intent.putExtra("isTeacher", isTeacher);
                        WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("listMsg", copy_listMsg);
                        ((Activity) context).startActivityForResult(intent, 700);
                    }
                }
            });

        } else if (bean.getAttachtype() == 3
                || "jpg".equals(bean.getAttachsuffix())) {//缩略图

            // Source preference is the local path, then the absolute remote path, then an empty
            // string.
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
                imageLoaderutils.displayImage(attthumbPath,
                        ImagePic, options);
            } else {
                imageLoaderutils.displayImage("file://" + attthumbPath,
                        ImagePic, options);
            }
            ImagePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (stats == 2) {//答疑
                        netCommentMedia("1", bean);
                    } else {

                        int _index = copy_listMsg.indexOf(bean);
                        Intent intent = new Intent(context, NewTeacherCommintMediaWork.class);
                        intent.putExtra("position", _index);
                        intent.putExtra("stats", stats);
                        intent.putExtra("isTeacher", isTeacher);
                        WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("listMsg", copy_listMsg);
                        ((Activity) context).startActivityForResult(intent, 700);
                    }
                }
            });
            //显示视频
        } else if (bean.getAttachtype() == 1) {
            String attpath;
            //获取视频缩略图
            attpath = bean.getVideoImgPath();
            // A missing thumbnail falls back to the default video drawable's URI from UriForamt.
            // The same http(s) or file prefix rule as for images is then applied to whichever path
            // was chosen.
            if (StringCompat.isNull(attpath)) {
                attpath = UriForamt.formatUriDrawable(R.drawable.icon_default_videoimg);
            } else {
                attpath = bean.getVideoImgPath();
            }

            if (attpath.startsWith("http://") || attpath.startsWith("https://")) {
                imageLoaderutils.displayImage(attpath,
                        video_imagView, videooptions);
            } else {
                imageLoaderutils.displayImage("file://" + attpath,
                        video_imagView, videooptions);
            }
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (stats == 2) {//答疑
                        netCommentMedia("1", bean);
                    } else {

                        int _index = copy_listMsg.indexOf(bean);
                        Intent intent = new Intent(context, NewTeacherCommintMediaWork.class);
                        intent.putExtra("position", _index);
                        intent.putExtra("stats", stats);
                        intent.putExtra("isTeacher", isTeacher);
                        WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("listMsg", copy_listMsg);
                        ((Activity) context).startActivityForResult(intent, 700);
                    }
                }
            });

        } else if (4 == bean.getAttachtype()) {//文字对话
            // Text content lives in localrespath; netCommentMedia also stores a fetched comment's
            // text there.
            tv_context.setText(bean.getLocalrespath());
            text_content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (stats == 2) {//答疑
                        netCommentMedia("1", bean);
                    } else {

                        int _index = copy_listMsg.indexOf(bean);
                        Intent intent = new Intent(context, NewTeacherCommintMediaWork.class);
                        intent.putExtra("position", _index);
                        intent.putExtra("stats", stats);
                        intent.putExtra("isTeacher", isTeacher);
                        WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("listMsg", copy_listMsg);
                        ((Activity) context).startActivityForResult(intent, 700);
                    }
                }
            });

        } else if (7 == bean.getAttachtype()) {//多媒体作业
            // With the mediaScore flag set, a non-empty score is shown with 分 appended and an
            // empty one as blank; without the flag the raw value is shown. The confirm button of
            // showPlayScore sets the flag.
            if (bean.isMediaScore()) {
                if (StringCompat.isNotNull(bean.getMediaScore())) {
                    play_score_tv.setText(bean.getMediaScore() + "分");
                } else {
                    play_score_tv.setText("");
                }
            } else {
                play_score_tv.setText(bean.getMediaScore());
            }
            content_media.setText("以下为多媒体提交内容");
            // The label switches to the score wording on the Q&A page.
            if (stats == 2) {// 多媒体作业得分为
                content_media.setText("多媒体作业得分为");
            }

            // Only a teacher on the publish page can tap the score to open the score dialog with
            // the current value.
            if (isTeacher) {//老师对学生的签详页进行操作
                if (stats == 1) {//发表说说
                    play_score_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayScore(bean.getMediaScore());
                        }
                    });
                }
            }

        } else if (5 == bean.getAttachtype()) {//试卷答案
            work_subject.setText(bean.getTest_paper_subject());
            work_name.setText(bean.getTest_paper_name());
            // localstats 1 shows the not-read marker and makes the score visible. localstats 2
            // shows the read marker, except on the Q&A page, where the background is cleared. The
            // score text is the value plus 分, for example 90 gives 90分.
            if (bean.getLocalstats() == 1) {
                is_read_tv.setBackgroundResource(R.drawable.not_read);
                paper_score.setVisibility(View.VISIBLE);
                paper_score.setText(String.valueOf(bean.getWorkScore() + "分"));
            } else if (bean.getLocalstats() == 2) {
                if (stats == 2) {
                    is_read_tv.setBackgroundResource(0);
                } else {
                    is_read_tv.setBackgroundResource(R.drawable.yes_read);
                }
                paper_score.setText(String.valueOf(bean.getWorkScore() + "分"));
            }
            // Paper taps pass the adapter position, which becomes the index extra, because papers
            // are not in copy_listMsg.
            item_work_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netCommentWork("2", bean, position);
                }
            });

        } else if (8 == bean.getAttachtype()) {//word文档


            // Document rows show the bean's name. Their taps follow the same route as audio, image
            // and text rows: a comment fetch first on the Q&A page, the detail screen directly
            // otherwise.
            TextView word_work_name = (TextView) LibViewHolder.get(convertView, R.id.word_work_name);

            word_work_name.setText(bean.getName());

            word_item_work_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (stats == 2) {//答疑
                            netCommentMedia( "1",bean);
                        } else {
                        int _index=copy_listMsg.indexOf(bean);
                        Intent intent=new Intent(context,NewTeacherCommintMediaWork.class);
                        intent.putExtra("position",_index);
                        intent.putExtra("stats",stats);
                        intent.putExtra("isTeacher",isTeacher);
                        WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("listMsg",copy_listMsg);
                        ((Activity)context).startActivityForResult(intent,700);
                    }
                }
            });

        } else if (8 == bean.getAttachtype()) {//word文档


            TextView word_work_name = (TextView) LibViewHolder.get(convertView, R.id.word_work_name);

            word_work_name.setText(bean.getName());

            word_item_work_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LibToastUtils.showToast(getContext(), "该文件类型无法打开，请到电脑端进行查看。");
                }
            });

        }


        return convertView;
    }

    /**
     * Shows one content view and hides the other six for each handled type: 1, 2, 3, 4, 5, 7 and
     * 8. paper_layout is the paper card. Any other type, such as 9, falls to default and leaves
     * visibility as the recycled row had it.
     */
    private void showView(WorkAttachBean mMessage, RelativeLayout sound, ImageView imageview, RelativeLayout video_layout, RelativeLayout text_layout, RelativeLayout paper_layout, RelativeLayout play_score_layout, RelativeLayout word_item_work_layout) {

        switch (mMessage.getAttachtype()) {
            case 1://视频

                video_layout.setVisibility(View.VISIBLE);
                imageview.setVisibility(View.GONE);
                sound.setVisibility(View.GONE);
                paper_layout.setVisibility(View.GONE);
                text_layout.setVisibility(View.GONE);
                play_score_layout.setVisibility(View.GONE);
                word_item_work_layout.setVisibility(View.GONE);


                break;
            case 8://word文档
                paper_layout.setVisibility(View.GONE);
                text_layout.setVisibility(View.GONE);
                sound.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
                imageview.setVisibility(View.GONE);
                play_score_layout.setVisibility(View.GONE);
                word_item_work_layout.setVisibility(View.VISIBLE);

                break;
            case 2://声音

                sound.setVisibility(View.VISIBLE);
                imageview.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
                paper_layout.setVisibility(View.GONE);
                text_layout.setVisibility(View.GONE);
                play_score_layout.setVisibility(View.GONE);
                word_item_work_layout.setVisibility(View.GONE);
                break;
            case 3://图片

                imageview.setVisibility(View.VISIBLE);
                sound.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
                paper_layout.setVisibility(View.GONE);
                text_layout.setVisibility(View.GONE);
                play_score_layout.setVisibility(View.GONE);
                word_item_work_layout.setVisibility(View.GONE);


                break;
            case 5://试卷


                paper_layout.setVisibility(View.VISIBLE);
                text_layout.setVisibility(View.GONE);
                sound.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
                imageview.setVisibility(View.GONE);
                play_score_layout.setVisibility(View.GONE);
                word_item_work_layout.setVisibility(View.GONE);


                break;
            case 4://文字

                text_layout.setVisibility(View.VISIBLE);
                sound.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
                imageview.setVisibility(View.GONE);
                paper_layout.setVisibility(View.GONE);
                play_score_layout.setVisibility(View.GONE);
                word_item_work_layout.setVisibility(View.GONE);

                break;
            case 7://多媒体作业

                paper_layout.setVisibility(View.GONE);
                text_layout.setVisibility(View.GONE);
                sound.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
                imageview.setVisibility(View.GONE);
                play_score_layout.setVisibility(View.VISIBLE);
                word_item_work_layout.setVisibility(View.GONE);


                break;
            default:
                break;
        }
    }

    /*
     * 停止所有音频
     */
    public void stopAudio() {

        // A player is stopped and released only when it exists and is playing; a paused or stopped
        // player is skipped.
        if (oldMediaPlayer != null && oldMediaPlayer.isPlaying()) {

            oldMediaPlayer.stop();
            oldMediaPlayer.release();
        }

        if (libMediaPlayer != null && libMediaPlayer.isPlaying()) {
            libMediaPlayer.stop();
            libMediaPlayer.release();
        }
    }

    /**
     * Score picker dialog. mediaScore must be an integer string or empty, because Integer.valueOf
     * throws NumberFormatException on non-numeric input. An empty score starts the slider at 0.
     */
    public void showPlayScore(final String mediaScore) {
        // Screen size in pixels from the default display is passed to AutoSize.make together with
        // a target width of the screen width minus 100 and 300.
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        AutoSize autoSize = AutoSize.make(720, 1280, width, height, width - 100, 300);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width - 100, autoSize.height);

        View view = LayoutInflater.from(context).inflate(R.layout.libpwk_newwork_playscore, null);
        final SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        final TextView score_tv = (TextView) view.findViewById(R.id.score_tv);
        // The label starts from the raw string, so an empty score shows just 分 while the slider
        // sits at 0. Each slider move rewrites it as the progress plus 分.
        score_tv.setText(mediaScore + "分");
        seekbar.setProgress(StringCompat.isNotNull(mediaScore) ? Integer.valueOf(mediaScore) : 0);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                score_tv.setText(String.valueOf(progress) + "分");
            }
        });

        TextView puls_cancel = (TextView) view.findViewById(R.id.puls_cancel);
        // Cancel only closes the dialog; no bean is changed.
        puls_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        TextView puls_ok = (TextView) view.findViewById(R.id.puls_ok);
        puls_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Confirm writes the slider value as a string to every bean in listMsg and marks
                // each one as scored. notifyDataSetChanged then redraws the type-7 rows; for
                // example, progress 85 shows 85分.
                for (WorkAttachBean workAttachBean : listMsg) {
                    workAttachBean.setMediaScore(String.valueOf(seekbar.getProgress()));//设置当前作业的分数
                    workAttachBean.setMediaScore(true);
                }

                notifyDataSetChanged();
            }
        });

        dialog = new Dialog(context, R.style.libpwk_newworklistviewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so only its two buttons close it. Each call builds a new
        // Dialog and overwrites the field.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 访问多媒体作业评语
     */
    private void netCommentMedia(final String ownertype, WorkAttachBean workAttachBean) {

        // A fetch happens only when the network is up and the activity's isGetCommentMedia flag is
        // still false. Otherwise the detail screen opens directly with whatever comment data the
        // beans already hold.
        if (Lite.netWork.isNetworkAvailable() && !((NewStudentFinishWorkActivity) context).isGetCommentMedia) {
                if (!Lite.netWork.isNetworkAvailable()) {//为真表示网络可用
                    LibToastUtils.showToast(getContext(), "无网络连接，请检查网络");
                } else {
                    ((NewStudentFinishWorkActivity) context).isGetCommentMedia = true;

                    // The activity flag is set before the task is posted, so later taps skip the
                    // fetch and go straight to the detail screen.
                    DialogUtils.getInstance().lloading(context, "正在获取评语");
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PlatfromItem mPlatfromItem = PlatfromCompat.data();
                                if (mPlatfromItem == null) {
                                    return;
                                }
                                // Requests are sent only on the Q&A page. The two POSTs go to the
                                // same getcommentlist endpoint and differ only in type: "2" asks
                                // for comments, "1" for praise. Both carry the activity's
                                // roomworkid, the given ownertype and stuid.
                                if (stats == 2) {//答疑
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("doroomworkid", ((NewStudentFinishWorkActivity) context).roomworkid);
                                    jsonObject.put("ownertype", ownertype);
                                    jsonObject.put("type", "2");
                                    jsonObject.put("stuid", stuid);

                                    JSONObject praiseObject = new JSONObject();
                                    praiseObject.put("doroomworkid", ((NewStudentFinishWorkActivity) context).roomworkid);
                                    praiseObject.put("ownertype", ownertype);
                                    praiseObject.put("type", "1");
                                    praiseObject.put("stuid", stuid);

                                    byte[] commentbytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getcommentlist"), jsonObject.toJSONString());
                                    byte[] praisebytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getcommentlist"), praiseObject.toJSONString());
                                    // Responses are decoded as UTF-8. If either call returns null,
                                    // an exception is raised here and caught below, so no merge
                                    // happens.
                                    String commentMedia = new String(commentbytes, "UTF-8");
                                    String praiseMedia = new String(praisebytes, "UTF-8");

                                    // Praise pass: for each bean in copy_listMsg, entries whose
                                    // ownerid equals the bean's sid and whose commendnum is 1
                                    // become type-6 placeholders. These replace the bean's
                                    // commentArray. An empty commendlist leaves every commentArray
                                    // as it was.
                                    if (StringCompat.isNotNull(praiseMedia)) {
                                        JSONObject praiseCommentResult = JSONObject.parseObject(praiseMedia);
                                        if (praiseCommentResult.containsKey("code") &&
                                                praiseCommentResult.getInteger("code") == 1) {//服务器返回
                                            isOk = true;
                                            JSONObject data = praiseCommentResult.getJSONObject("data");
                                            JSONArray jsonArray = data.getJSONArray("commendlist");

                                            if (jsonArray.size() > 0) {
                                                for (WorkAttachBean _workAttachBean : copy_listMsg) {
                                                    String sid = _workAttachBean.getSid();
                                                    List<WorkAttachBean> array = new ArrayList<WorkAttachBean>();
                                                    for (int i = 0; i < jsonArray.size(); i++) {
                                                        JSONObject commentJson = jsonArray.getJSONObject(i);
                                                        if (sid.equals(commentJson.getString("ownerid"))) {
                                                            int commendnum = commentJson.getInteger("commendnum");
                                                            if (commendnum == 1) {
                                                                WorkAttachBean copyworkAttachBean = new WorkAttachBean();
                                                                copyworkAttachBean.setSid(commentJson.getString("ownerid"));
                                                                copyworkAttachBean.setAttachtype(6);
                                                                array.add(copyworkAttachBean);
                                                            }
                                                        }
                                                    }
                                                    _workAttachBean.setCommentArray(array);
                                                }
                                            }
                                        } else {
                                            isOk = true;
                                        }
                                    }

                                    // Comment pass: matching entries are appended to the praise
                                    // placeholders, so getView's count sees both kinds. Text goes
                                    // into localrespath.
                                    if (StringCompat.isNotNull(commentMedia)) {
                                        JSONObject mediaCommentResult = JSONObject.parseObject(commentMedia);
                                        if (mediaCommentResult.containsKey("code") &&
                                                mediaCommentResult.getInteger("code") == 1) {//服务器返回
                                            isOk = true;
                                            JSONObject data = mediaCommentResult.getJSONObject("data");
                                            JSONArray jsonArray = data.getJSONArray("commentlist");

                                            if (jsonArray.size() > 0) {
                                                for (WorkAttachBean _workAttachBean : copy_listMsg) {
                                                    String sid = _workAttachBean.getSid();
                                                    List<WorkAttachBean> array = new ArrayList<WorkAttachBean>();
                                                    for (int i = 0; i < jsonArray.size(); i++) {
                                                        JSONObject commentJson = jsonArray.getJSONObject(i);
                                                        if (sid.equals(commentJson.getString("ownerid"))) {
                                                            // commenttype 1 becomes a type-4 text entry and
                                                            // commenttype 2 a type-2 audio entry; any other
                                                            // value keeps the bean's default type.
                                                            int type = Integer.parseInt(commentJson.getString("commenttype"));
                                                            WorkAttachBean copyworkAttachBean = new WorkAttachBean();
                                                            copyworkAttachBean.setSid(commentJson.getString("ownerid"));
                                                            if (type == 1) {//text
                                                                copyworkAttachBean.setAttachtype(4);
                                                            } else if (type == 2) {//audio
                                                                copyworkAttachBean.setAttachtype(2);
                                                                // voicetime is in seconds and is stored in
                                                                // milliseconds, matching audioLength elsewhere in
                                                                // this adapter: "7" becomes 7000, which reads as
                                                                // 7''.
                                                                copyworkAttachBean.setAudioLength(Long.valueOf(commentJson.getString("voicetime")) * 1000);
                                                            }
                                                            copyworkAttachBean.setLocalrespath(commentJson.getString("comment"));
                                                            array.add(copyworkAttachBean);
                                                        }
                                                    }
                                                    if (_workAttachBean.getCommentArray() != null) {
                                                        _workAttachBean.getCommentArray().addAll(array);
                                                    } else {
                                                        _workAttachBean.setCommentArray(array);
                                                    }
                                                }
                                            }
                                        } else {
                                            isOk = false;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A failure in a request, in decoding or in parsing is only
                                // logged. The UI step below still closes the loading dialog and
                                // opens the detail screen with whatever was merged.
                                e.printStackTrace();
                            }
                            if (context != null) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.getInstance().dismsiDialog();
                                        // Beans in copy_listMsg were changed in place, so the list
                                        // saved here carries the new commentArray values to the
                                        // detail screen.
                                        int _index = copy_listMsg.indexOf(workAttachBean);
                                        Intent intent = new Intent(context, NewTeacherCommintMediaWork.class);
                                        intent.putExtra("position", _index);
                                        intent.putExtra("stats", stats);
                                        intent.putExtra("isTeacher", isTeacher);
                                        WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("listMsg", copy_listMsg);
                                        ((Activity) context).startActivityForResult(intent, 700);
                                    }
                                });
                            }
                        }
                    });
                }
        } else {
            // 无网络或评语已获取过时直接打开详情
            int _index = copy_listMsg.indexOf(workAttachBean);
            Intent intent = new Intent(context, NewTeacherCommintMediaWork.class);
            intent.putExtra("position", _index);
            intent.putExtra("stats", stats);
            intent.putExtra("isTeacher", isTeacher);
            WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("listMsg", copy_listMsg);
            ((Activity) context).startActivityForResult(intent, 700);
        }
    }

    /**
     * Refreshes comment data for every bean in copy_listMsg and ends by redrawing the list instead
     * of opening a screen. It does not check isGetCommentMedia but sets it, so later media taps
     * through netCommentMedia skip their own fetch.
     */
    public void CommentMedia(final String ownertype) {

        if (!Lite.netWork.isNetworkAvailable()) {//为真表示网络可用
            LibToastUtils.showToast(getContext(), "无网络连接，请检查网络");
        } else {
                ((NewStudentFinishWorkActivity) context).isGetCommentMedia = true;

                DialogUtils.getInstance().lloading(context, "正在获取评语");
                // Requests are sent only on the Q&A page. With any other stats value, the task
                // just closes the loading dialog and redraws the list.
                Lite.tasks.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PlatfromItem mPlatfromItem = PlatfromCompat.data();
                            if (mPlatfromItem == null) {
                                return;
                            }
                            if (stats == 2) {//答疑
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("doroomworkid", ((NewStudentFinishWorkActivity) context).roomworkid);
                                jsonObject.put("ownertype", ownertype);
                                jsonObject.put("type", "2");
                                jsonObject.put("stuid", stuid);

                                JSONObject praiseObject = new JSONObject();
                                praiseObject.put("doroomworkid", ((NewStudentFinishWorkActivity) context).roomworkid);
                                praiseObject.put("ownertype", ownertype);
                                praiseObject.put("type", "1");
                                praiseObject.put("stuid", stuid);

                                byte[] commentbytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getcommentlist"), jsonObject.toJSONString());
                                byte[] praisebytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getcommentlist"), praiseObject.toJSONString());
                                String commentMedia = new String(commentbytes, "UTF-8");
                                String praiseMedia = new String(praisebytes, "UTF-8");

                                // Same order rule as in netCommentMedia: praise replaces
                                // commentArray first, then comments are appended. Because each
                                // call fetches again, earlier comment entries are dropped and only
                                // the praise entries the praise pass left in place are kept.
                                if (StringCompat.isNotNull(praiseMedia)) {
                                    JSONObject praiseCommentResult = JSONObject.parseObject(praiseMedia);
                                    if (praiseCommentResult.containsKey("code") &&
                                            praiseCommentResult.getInteger("code") == 1) {//服务器返回
                                        isOk = true;
                                        JSONObject data = praiseCommentResult.getJSONObject("data");
                                        JSONArray jsonArray = data.getJSONArray("commendlist");

                                        if (jsonArray.size() > 0) {
                                            for (WorkAttachBean _workAttachBean : copy_listMsg) {
                                                String sid = _workAttachBean.getSid();
                                                List<WorkAttachBean> array = new ArrayList<WorkAttachBean>();
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    JSONObject commentJson = jsonArray.getJSONObject(i);
                                                    if (sid.equals(commentJson.getString("ownerid"))) {
                                                        int commendnum = commentJson.getInteger("commendnum");
                                                        if (commendnum == 1) {
                                                            WorkAttachBean copyworkAttachBean = new WorkAttachBean();
                                                            copyworkAttachBean.setSid(commentJson.getString("ownerid"));
                                                            copyworkAttachBean.setAttachtype(6);
                                                            array.add(copyworkAttachBean);
                                                        }
                                                    }
                                                }
                                                _workAttachBean.setCommentArray(array);
                                            }
                                        }
                                    } else {
                                        isOk = true;
                                    }
                                }

                                if (StringCompat.isNotNull(commentMedia)) {
                                    JSONObject mediaCommentResult = JSONObject.parseObject(commentMedia);
                                    if (mediaCommentResult.containsKey("code") &&
                                            mediaCommentResult.getInteger("code") == 1) {//服务器返回
                                        isOk = true;
                                        JSONObject data = mediaCommentResult.getJSONObject("data");
                                        JSONArray jsonArray = data.getJSONArray("commentlist");

                                        if (jsonArray.size() > 0) {
                                            for (WorkAttachBean _workAttachBean : copy_listMsg) {
                                                String sid = _workAttachBean.getSid();
                                                List<WorkAttachBean> array = new ArrayList<WorkAttachBean>();
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    JSONObject commentJson = jsonArray.getJSONObject(i);
                                                    if (sid.equals(commentJson.getString("ownerid"))) {
                                                        int type = Integer.parseInt(commentJson.getString("commenttype"));
                                                        WorkAttachBean copyworkAttachBean = new WorkAttachBean();
                                                        copyworkAttachBean.setSid(commentJson.getString("ownerid"));
                                                        if (type == 1) {//text
                                                            copyworkAttachBean.setAttachtype(4);
                                                        } else if (type == 2) {//audio
                                                            copyworkAttachBean.setAttachtype(2);
                                                            copyworkAttachBean.setAudioLength(Long.valueOf(commentJson.getString("voicetime")) * 1000);
                                                        }
                                                        copyworkAttachBean.setLocalrespath(commentJson.getString("comment"));
                                                        array.add(copyworkAttachBean);
                                                    }
                                                }
                                                if (_workAttachBean.getCommentArray() != null) {
                                                    // Example: an old array of praise, text and audio
                                                    // entries plus one fetched text comment becomes
                                                    // praise followed by the new text.
                                                    List<WorkAttachBean> kept = new ArrayList<WorkAttachBean>();
                                                    for (WorkAttachBean old : _workAttachBean.getCommentArray()) {
                                                        if (old.getAttachtype() == 6) {
                                                            kept.add(old);
                                                        }
                                                    }
                                                    kept.addAll(array);
                                                    _workAttachBean.setCommentArray(kept);
                                                } else {
                                                    _workAttachBean.setCommentArray(array);
                                                }
                                            }
                                        }
                                    } else {
                                        isOk = false;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ((NewStudentFinishWorkActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                notifyDataSetChanged();
                            }
                        });
                    }
                });

        }
    }


    /**
     * Called from background tasks on failure paths, where the dialog has to be closed on the UI
     * thread.
     */
    private void dismissLoadingOnUi() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
            }
        });
    }

    /**
     * 获取试卷属性
     */
    private void netCommentWork(final String ownertype, final WorkAttachBean bean, final int position) {
        // A bean that already holds its paper JSON opens the paper screen at once. Otherwise the
        // paper detail is downloaded first and stored on the bean, so the next tap on that row
        // takes this quick path.
        if (bean.getPaperjsonObject() != null) {
            // The paper screen's data is written to Lite.diskCache under NEWWORK, ANSWERWORK,
            // commentres and scorejson. commentres and scorejson are removed when the bean lacks
            // them, so values from an earlier paper do not linger. ANSWERWORK is only written when
            // present.
            Lite.diskCache.saveString("NEWWORK", bean.getPaperjsonObject().toJSONString());
            if (bean.getAnswerjsonOnject() != null) {
                Lite.diskCache.saveString("ANSWERWORK", bean.getAnswerjsonOnject().toJSONString());
            }

            if (bean.getWorkcomment() != null) {
                Lite.diskCache.saveString("commentres", bean.getWorkcomment().toJSONString());

            } else {
                Lite.diskCache.remove("commentres");
            }

            if (bean.getAnsArray() != null) {
                Lite.diskCache.saveString("scorejson", bean.getAnsArray().toJSONString());
            } else {
                Lite.diskCache.remove("scorejson");
            }
            Intent intent = new Intent();
            intent.putExtra("read_work", "true");
            intent.putExtra("anstuid", stuid);//老师答疑使用
            intent.putExtra("index", position);
            intent.putExtra("paper_name", bean.getTest_paper_name());
            intent.putExtra("paper_num", bean.getTest_paper_num());
            intent.putExtra("subject_name", bean.getTest_paper_subject());
            // index carries the adapter position, and anuuid the bean's workId.
            intent.putExtra("anuuid", bean.getWorkId());
            intent.putExtra("stats", stats);
            intent.putExtra("isteacher", isTeacher);
            intent.putExtra("depid", bean.getDepid());

            if (context != null && ((Activity) context).getIntent() != null) {
                // WorkPackget is copied from this Activity's doworkid extra.
                intent.putExtra("WorkPackget", ((Activity) context).getIntent().getStringExtra("doworkid"));
            }
            // aname comes from the cached login result under _user_login and is omitted when that
            // cache entry is missing.
            LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            if (loginResult != null) {
                intent.putExtra("aname", loginResult.getName());
            }

            // The target is named by a string, so it is resolved only at launch. Request code
            // 10086 distinguishes this result from the 700 used by media rows.
            intent.setClassName(context,
                    "com.calvetro.phonegap.NewWorkSelectWorkActivity");
            ((Activity) context).startActivityForResult(intent, 10086);
        } else {

            // Slow path: a loading dialog is shown and getpaperdetail is requested with stuid and
            // the bean's workId as paperid.
            DialogUtils.getInstance().lloading(context, "正在获取试卷");
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    String doepid = "";
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("stuid", stuid);
                    jsonObject.put("paperid", bean.getWorkId());
                    JSONObject answerbean = null;
                    PlatfromItem mPlatfromItem = PlatfromCompat.data();
                    if (mPlatfromItem != null) {
                        try {
                            byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(),
                                    "/TSB_ISCHOOL_LCS_SERVER/newwork/getpaperdetail"), jsonObject.toString());
                            if (bytes != null) {
                                String strResult = new String(bytes, "utf-8");
                                if (strResult != null) {
                                    JSONObject jsonObjectResult = JSONObject.parseObject(strResult);
                                    if (jsonObjectResult.containsKey("code") &&
                                            jsonObjectResult.getInteger("code") == 1) {//服务器返回
                                        // On code 1 the paper comes from
                                        // data.workInfoBean.paperbean, and the answer and doepid
                                        // come from data.doWorkInfoBean. Both JSON objects are
                                        // stored on the bean.
                                        isNetWorkOk = true;
                                        JSONObject jsonData = jsonObjectResult.getJSONObject("data");
                                        JSONObject jsonWorkInfo = jsonData.getJSONObject("workInfoBean");
                                        JSONObject doWorkInfoBean = jsonData.getJSONObject("doWorkInfoBean");
                                        doepid = doWorkInfoBean.getString("doepid");
                                        answerbean = doWorkInfoBean.getJSONObject("answerbean");
                                        JSONObject jsonPaper = jsonWorkInfo.getJSONObject("paperbean");
                                        bean.setPaperjsonObject(jsonPaper);
                                        bean.setAnswerjsonOnject(answerbean);
                                        // An existing depid on the bean wins; doepid only fills it
                                        // when empty. The resulting depid is sent as thworkid in
                                        // the comment requests below.
                                        if (StringCompat.isNull(bean.getDepid())) {
                                            bean.setDepid(doepid);
                                        }


                                        // Unlike the quick path, a missing answer or paper removes
                                        // its key here.
                                        if (answerbean != null) {
                                            Lite.diskCache.saveString("ANSWERWORK", answerbean.toJSONString());
                                        } else {
                                            Lite.diskCache.remove("ANSWERWORK");
                                        }

                                        if (jsonPaper != null) {
                                            Lite.diskCache.saveString("NEWWORK", jsonPaper.toJSONString());
                                        } else {
                                            Lite.diskCache.remove("NEWWORK");
                                        }

                                        if (bean.getWorkcomment() != null) {
                                            Lite.diskCache.saveString("commentres", bean.getWorkcomment().toJSONString());

                                        } else {
                                            Lite.diskCache.remove("commentres");
                                        }

                                        if (bean.getAnsArray() != null) {
                                            Lite.diskCache.saveString("scorejson", bean.getAnsArray().toJSONString());
                                        } else {
                                            Lite.diskCache.remove("scorejson");
                                        }
                                    } else {
                                        // Any code other than 1 ends the task after closing the
                                        // dialog, so no screen opens.
                                        isNetWorkOk = false;
                                        dismissLoadingOnUi();
                                        return;
                                    }


                                    // On the Q&A page, comments and praise for this paper are
                                    // fetched with ownertype 2 and thworkid set to depid. They are
                                    // merged into one workcomment object in the shape getView
                                    // tallies: entries of type "1" are praise and type "2" are
                                    // comments.
                                    if (stats == 2) {//答疑

                                        JSONObject commentjsonObject = new JSONObject();
                                        commentjsonObject.put("doroomworkid", ((NewStudentFinishWorkActivity) context).roomworkid);
                                        commentjsonObject.put("thworkid", bean.getDepid());
                                        commentjsonObject.put("ownertype", "2");
                                        commentjsonObject.put("type", "2");
                                        commentjsonObject.put("stuid", stuid);

                                        JSONObject praiseObject = new JSONObject();
                                        praiseObject.put("doroomworkid", ((NewStudentFinishWorkActivity) context).roomworkid);
                                        praiseObject.put("thworkid", bean.getDepid());
                                        praiseObject.put("ownertype", "2");
                                        praiseObject.put("type", "1");
                                        praiseObject.put("stuid", stuid);

                                        byte[] commentbytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getcommentlist"), commentjsonObject.toJSONString());
                                        byte[] praisebytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getcommentlist"), praiseObject.toJSONString());
                                        String commentMedia = new String(commentbytes, "UTF-8");
                                        String praiseMedia = new String(praisebytes, "UTF-8");

                                        JSONObject workObject = new JSONObject();
                                        JSONArray workArray = new JSONArray();

                                        if (StringCompat.isNotNull(praiseMedia)) {
                                            JSONObject praiseCommentResult = JSONObject.parseObject(praiseMedia);
                                            if (praiseCommentResult.containsKey("code") &&
                                                    praiseCommentResult.getInteger("code") == 1) {//服务器返回
                                                isOk = true;

                                                JSONObject data = praiseCommentResult.getJSONObject("data");
                                                JSONArray jsonArray = data.getJSONArray("commendlist");
                                                // Each praise with commendnum 1 becomes a type "1"
                                                // entry in workArray. Unlike the media fetch,
                                                // entries are not matched against any bean's sid.
                                                if (jsonArray.size() > 0) {
                                                    List<WorkAttachBean> array = new ArrayList<WorkAttachBean>();
                                                    for (int i = 0; i < jsonArray.size(); i++) {
                                                        JSONObject commentJson = jsonArray.getJSONObject(i);
                                                        int num = commentJson.getInteger("commendnum");
                                                        if (num == 1) {
                                                            JSONObject praise = new JSONObject();
                                                            praise.put("ownerid", commentJson.getString("ownerid"));//表扬者的id
                                                            praise.put("type", "1");
                                                            workArray.add(praise);
                                                        }
                                                    }

                                                }
                                            } else {
                                                isOk = true;
                                            }
                                        }

                                        if (StringCompat.isNotNull(commentMedia)) {
                                            JSONObject mediaCommentResult = JSONObject.parseObject(commentMedia);
                                            if (mediaCommentResult.containsKey("code") &&
                                                    mediaCommentResult.getInteger("code") == 1) {//服务器返回
                                                isOk = true;
                                                JSONObject data = mediaCommentResult.getJSONObject("data");
                                                JSONArray jsonArray = data.getJSONArray("commentlist");
                                                // Every comment entry is copied with commenttype,
                                                // comment and voicetime as strings. workcomment is
                                                // replaced only when this list is non-empty, and the
                                                // stored object then also carries the praise entries
                                                // gathered above.
                                                if (jsonArray.size() > 0) {
                                                    for (int i = 0; i < jsonArray.size(); i++) {
                                                        JSONObject commentJson = jsonArray.getJSONObject(i);
                                                        JSONObject _jsonObject = new JSONObject();
                                                        _jsonObject.put("ownerid", commentJson.getString("ownerid"));//评语的ownerid
                                                        _jsonObject.put("type", "2");
                                                        _jsonObject.put("commenttype", commentJson.getString("commenttype"));
                                                        _jsonObject.put("comment", commentJson.getString("comment"));
                                                        _jsonObject.put("voicetime", commentJson.getString("voicetime"));
                                                        workArray.add(_jsonObject);
                                                    }

                                                    workObject.put("comments", workArray);
                                                    bean.setWorkcomment(workObject);

                                                }
                                            } else {
                                                isOk = false;
                                            }
                                        }


                                        // commentres is rewritten from the bean after the merge,
                                        // so the value stored before the fetch is replaced.
                                        if (bean.getWorkcomment() != null) {

                                            Lite.diskCache.saveString("commentres", bean.getWorkcomment().toJSONString());
                                        } else {
                                            Lite.diskCache.remove("commentres");
                                        }

                                    }


                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The extras match the quick path. Here they are built
                                            // on the UI thread after the download, so depid may
                                            // now come from doepid.
                                            DialogUtils.getInstance().dismsiDialog();

                                            Intent intent = new Intent();
                                            intent.putExtra("read_work", "true");
                                            intent.putExtra("anstuid", stuid);//老师答疑使用
                                            intent.putExtra("index", position);
                                            intent.putExtra("paper_name", bean.getTest_paper_name());
                                            intent.putExtra("paper_num", bean.getTest_paper_num());
                                            intent.putExtra("subject_name", bean.getTest_paper_subject());
                                            intent.putExtra("anuuid", bean.getWorkId());
                                            intent.putExtra("stats", stats);
                                            intent.putExtra("isteacher", isTeacher);
                                            intent.putExtra("depid", bean.getDepid());

                                            if (context != null && ((Activity) context).getIntent() != null) {
                                                intent.putExtra("WorkPackget", ((Activity) context).getIntent().getStringExtra("doworkid"));
                                            }

                                            LoginResult loginResult = (LoginResult) Lite.tableCache
                                                    .readObject("_user_login");
                                            if (loginResult != null) {
                                                intent.putExtra("aname", loginResult.getName());
                                            }

                                            intent.setClassName(context,
                                                    "com.calvetro.phonegap.NewWorkSelectWorkActivity");
                                            ((Activity) context).startActivityForResult(intent, 10086);
                                        }
                                    });

                                }
                            }
                        } catch (Exception e) {
                            // Failures are logged and the loading dialog is closed; no screen
                            // opens.
                            e.printStackTrace();
                            dismissLoadingOnUi();
                        }


                    }
                }
            });
        }
    }


}
