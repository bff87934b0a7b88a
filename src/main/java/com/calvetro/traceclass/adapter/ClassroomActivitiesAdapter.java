/*
 * Binds a list of StudentEvent records to list rows, inflating the tablet or phone layout and
 * showing the widgets that fit each event type. getView inflates a row only when none is recycled,
 * caches its child views in a ViewHolder stored as the row's tag, and also tags the row with its
 * bound event. Voice rows share the soundView and oldsoundView fields, so a click on one clip can
 * stop the clip another row started. updateView reads the same holder tag back from a row to move
 * its progress bar, and getupdataPosition maps an event id to its row index.
 */
package com.calvetro.traceclass.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.StudentEvent;
import com.calvetro.traceclass.view.SoundView;

import java.util.List;

/**
 * 课堂活动适配器
 */
public class ClassroomActivitiesAdapter extends BaseAdapter {
  /**
   * Rows shown by the list; the single-argument constructor leaves it null, and getCount then
   * reports zero rows.
   */
  public List<StudentEvent> event;

  public Context context;
  ScaleAnimation myAnimation_Scale = null;
  SoundView soundView;
  /**
   * Last voice view started by a click, shared by all rows so that a click elsewhere can stop it
   * first.
   */
  SoundView oldsoundView;
  View view;

  /**
   * Only this constructor fetches the ImageLoader singleton, so loadImageAsyn needs an adapter
   * built this way.
   */
  public ClassroomActivitiesAdapter(Context context, List<StudentEvent> event) {
    this.context = context;
    this.event = event;
    imageLoader = ImageLoader.getInstance();
  }

  public ClassroomActivitiesAdapter(Context context) {
    this.context = context;
  }

  /**
   * Linear scan comparing each event id with taskId; returns the first matching index, or -1 when
   * none match. For example, ids [a, b] with taskId b give 1.
   */
  public int getupdataPosition(String taskId) {
    for (int i = 0; i < event.size(); i++) {
      if (event.get(i).getEventId().equals(taskId)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int getCount() {
    return event == null ? 0 : event.size();
  }

  @Override
  public Object getItem(int position) {
    return event.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row id is just the position, so ids are not stable when the list changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Inflate only when the list offers no recycled row; CommonTool.isTablet picks the pad layout.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      if (CommonTool.isTablet(context)) {
        convertView = inflater.inflate(R.layout.classroom_activities_pad, null);
      } else {
        convertView = inflater.inflate(R.layout.classroom_activities, null);
      }
      holder = new ViewHolder();
      holder.iv_activity = (ImageView) convertView.findViewById(R.id.iv_activity);
      holder.iv_feedback = (ImageView) convertView.findViewById(R.id.iv_feedback);
      if (CommonTool.isTablet(context)) {
        // On tablets the feedback image height is forced to 81 pixels, overriding the layout
        // value.
        ViewGroup.LayoutParams para = holder.iv_feedback.getLayoutParams();
        para.height = 81;
        holder.iv_feedback.setLayoutParams(para);
      }
      holder.tv_activity_name = (TextView) convertView.findViewById(R.id.tv_activity_name);
      holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
      holder.tv_practic = (TextView) convertView.findViewById(R.id.tv_practic);
      holder.voiceView = (SoundView) convertView.findViewById(R.id.soundView);
      holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
      holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
      holder.tv_stop_time = (TextView) convertView.findViewById(R.id.tv_stop_time);

      holder.progressBar = (ProgressBar) convertView.findViewById(R.id.prc_processbar);

      // Caching the holder avoids repeated findViewById calls on recycled rows, and updateView
      // depends on this tag being a ViewHolder.
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Each type branch sets the visibility of every widget it uses because a recycled row keeps
    // the previous row's state; an eventType outside 0, 1, 2, 3, 6 and 7 changes only the name and
    // the times.
    StudentEvent studentEvent = event.get(position);
    holder.tv_activity_name.setText(studentEvent.eventName);
    if (studentEvent.eventType == 2) {// 2为作业
      holder.iv_activity.setBackgroundResource(R.drawable.rectangle);
      holder.iv_feedback.setVisibility(View.GONE);
      holder.tv_number.setVisibility(View.VISIBLE);
      holder.tv_practic.setVisibility(View.GONE);
      holder.tv_score.setVisibility(View.GONE);
      holder.voiceView.setVisibility(View.GONE);
      holder.tv_number.setText(studentEvent.getEventresults());
    } else if (studentEvent.eventType == 7) {// 7语音
      holder.iv_activity.setBackgroundResource(R.drawable.record);
      holder.iv_feedback.setVisibility(View.GONE);
      holder.tv_practic.setVisibility(View.GONE);
      holder.tv_number.setVisibility(View.GONE);
      holder.tv_score.setVisibility(View.GONE);
      holder.voiceView.setVisibility(View.VISIBLE);
      // Four cases: first click plays the clip if idle; clicking the remembered view toggles it;
      // clicking another view while the remembered one plays stops that one, then plays the new
      // one; otherwise the new one just plays. For example, with A playing, clicking B stops A,
      // plays B and makes B the remembered view.
      holder.voiceView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Nothing has been remembered yet, so the clicked view becomes the remembered one only
          // when it actually starts playing.
          if (oldsoundView == null) {
        	  soundView = (SoundView) v;
            if (!soundView.isPlaying()) {
            	soundView.playSound();
              oldsoundView = soundView;
            }
          } else {
            if (oldsoundView == v) {
              if (oldsoundView.isPlaying()) {
                oldsoundView.stopSound();
              } else {
                oldsoundView.playSound();
              }
            } else if (oldsoundView.isPlaying()) {
              oldsoundView.stopSound();
              soundView = (SoundView) v;
              soundView.playSound();
              oldsoundView = soundView;
            } else {
              soundView = (SoundView) v;
              soundView.playSound();
              oldsoundView = soundView;
            }
          }
        }
      });
      // For voice events the result string is the sound file path handed to the view.
      holder.voiceView.setSoundPath(studentEvent.eventresults);
    } else if (studentEvent.eventType == 6) {// 6照片
      holder.iv_activity.setBackgroundResource(R.drawable.photo);
      holder.iv_feedback.setVisibility(View.VISIBLE);
      holder.tv_practic.setVisibility(View.GONE);
      holder.tv_number.setVisibility(View.GONE);
      holder.tv_score.setVisibility(View.GONE);
      holder.voiceView.setVisibility(View.GONE);
      // BitmapDrawable decodes the file at the given path; the photo thumbnail path is the result
      // with "_" appended, so "pic.jpg" reads "pic.jpg_".
      holder.iv_feedback.setBackgroundDrawable(new BitmapDrawable(studentEvent.eventresults + "_"));;
    } else if (studentEvent.eventType == 0) {// 0为练习
      holder.iv_activity.setBackgroundResource(R.drawable.practice);
      holder.iv_feedback.setVisibility(View.GONE);
      holder.tv_number.setVisibility(View.VISIBLE);
      holder.tv_score.setVisibility(View.VISIBLE);
      holder.tv_practic.setVisibility(View.GONE);
      holder.voiceView.setVisibility(View.GONE);
      holder.tv_number.setText(studentEvent.eventresults);
      holder.tv_score.setText(context.getString(R.string.score));
    } else if (studentEvent.eventType == 1) {// 1习题

      holder.iv_activity.setBackgroundResource(R.drawable.exercise);
      holder.iv_feedback.setVisibility(View.GONE);
      holder.tv_number.setVisibility(View.GONE);
      holder.tv_practic.setVisibility(View.VISIBLE);
      holder.tv_score.setVisibility(View.GONE);
      holder.voiceView.setVisibility(View.GONE);
      holder.tv_practic.setText(studentEvent.eventresults);

    } else if (studentEvent.eventType == 3) {// 3 授课数据

      holder.iv_activity.setBackgroundResource(R.drawable.data);
      holder.tv_number.setVisibility(View.GONE);
      holder.tv_score.setVisibility(View.GONE);
      holder.voiceView.setVisibility(View.GONE);
      // With no result the row shows the no-results text; otherwise it shows the thumbnail stored
      // at the result plus THUMB_IMAGE_SUFFIX, so "/data/x" reads "/data/x_thumb.png".
      if (studentEvent.eventresults == null) {
        holder.tv_practic.setVisibility(View.VISIBLE);
        holder.iv_feedback.setVisibility(View.GONE);
        holder.tv_practic.setText(context.getString(R.string.tc_no_display_of_results));
      } else {
        holder.tv_practic.setVisibility(View.GONE);
        holder.iv_feedback.setVisibility(View.VISIBLE);
        holder.iv_feedback.setBackgroundDrawable(new BitmapDrawable(studentEvent.eventresults + THUMB_IMAGE_SUFFIX));
      }

    }

    Log.i("test", "开始时间：" + studentEvent.startTime);

    holder.tv_start_time.setText(context.getString(R.string.start_time) + studentEvent.startTime);
    holder.tv_stop_time.setText(context.getString(R.string.end_time) + studentEvent.endTime);

    // Stored under its own key so it does not replace the ViewHolder tag, letting code that holds
    // the row read the bound event.
    convertView.setTag(R.id.studentEventBean, studentEvent);

    return convertView;
  }

  /**
   * Holds the child views looked up once per inflated row.
   */
  public class ViewHolder {
    private ImageView iv_activity;// 活动类型背景
    public ImageView iv_feedback;// 反馈结果，包括照片和授课数据中的照片
    private TextView tv_activity_name;// 活动名称
    private TextView tv_number;// XX题
    private TextView tv_practic;// 练习结果
    SoundView voiceView;
    private TextView tv_score;// 分数
    private TextView tv_start_time;// 开始时间
    private TextView tv_stop_time;// 结束时间
    private ProgressBar progressBar;// 进度
  }

  /**
   * Options that apply EXIF rotation, fall back to pictures_no on failure, decode into 16-bit
   * ARGB_4444 bitmaps and subsample by an integer factor to save memory.
   */
  private DisplayImageOptions getWholeOptions() {
    DisplayImageOptions options = new DisplayImageOptions.Builder().considerExifParams(true)
    // 加载本地图片是否考虑图片的exif参数（旋转信息），默认是不考虑的
        .showImageOnFail(R.drawable.pictures_no)// 下载图片失败显示图
        .bitmapConfig(Bitmap.Config.ARGB_4444)// 图片配置
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 图片粒度
        .build();
    return options;
  }

  static final String THUMB_IMAGE_SUFFIX = "_thumb.png";
  ImageLoader imageLoader = null;

  /**
   * Delegates to the loader with its default options; _style is not used.
   */
  void loadImageAsyn(String _file, ImageView imageView, int _style) {
    imageLoader.displayImage(_file, imageView);
  }

  private Dialog dialog;
  private int viewId;
  /**
   * v must be a row built by getView so that its tag is a ViewHolder; mPosition is not used. A
   * value of 100 hides the bar and any other value shows it, and a missing holder or bar ends in a
   * caught NullPointerException that is only printed.
   */
  public void updateView(View v, int mPosition, int downloadPrecent) {
    if (v != null) {
      try {
        ViewHolder vh = (ViewHolder) v.getTag();
        if (vh.progressBar != null) {
          vh.progressBar.setProgress(downloadPrecent);
        }
        if (downloadPrecent == 100) {
          vh.progressBar.setVisibility(View.GONE);
        } else {
          if (vh.progressBar.getVisibility() != View.VISIBLE) {
            vh.progressBar.setVisibility(View.VISIBLE);
          }
        }

      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
  }
}
