/*
 * Adapter for a list of Datalist assignments that draws each row one of two ways, depending on
 * UserType.isParent. For a parent it shows a 25dp round badge with the subject's first character
 * in a per-subject color, a state label from getState, the title, and publish and deadline times.
 * For others it shows the creation time in the badge spot, the title, the assignment type, the
 * deadline, a status label from getStatus, and the score when the status is "2". Views are
 * recycled through a ViewHolder tag, so each branch resets the badge size and background the other
 * one sets.
 */
package com.calvetro.studentpractice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.UserType;
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.utils.LibMarqueeTextView;
import com.calvetro.studentpractice.bean.Datalist;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 学生作业列表适配器
 */
public class NewStudentPracticeWorkListViewAdapter extends ArrayAdapter<Datalist> {

  private LayoutInflater inflater;
  private Context context;
  private int resourceid;
  private int posi;

  public NewStudentPracticeWorkListViewAdapter(Context context, int textViewResourceId, List<Datalist> objects) {
    super(context, textViewResourceId, objects);
    this.context = context;
    this.resourceid = textViewResourceId;
    // The inflater is fetched once and reused for every row.
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
  /**
   * Records the position and calls notifyDataSetChanged, which makes the list redraw every visible
   * row.
   */
  public void update(int pos){
    this.posi = pos;
    this.notifyDataSetChanged();
  }
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    Datalist homeworkintance = getItem(position);
    if (convertView == null) {
      viewHolder = new ViewHolder();
      // With no parent, the item root's layout_ attributes are dropped and the list supplies
      // default params.
      convertView = inflater.inflate(R.layout.libpwk_practice_item_worklistnew, null, false);
      viewHolder.tv_grade_class = (TextView) convertView.findViewById(R.id.tv_grade_class);
      viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
      viewHolder.tv_title = (LibMarqueeTextView) convertView.findViewById(R.id.tv_title);
      viewHolder.where_work = (TextView) convertView.findViewById(R.id.where_work);
      viewHolder.unreadText = (TextView) convertView.findViewById(R.id.scoret_text);
      viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
      viewHolder.tv_parent_title = (TextView) convertView.findViewById(R.id.tv_parent_title);
      // Hidden only when the row is created. The parent branch shows it again, and the other
      // branch leaves it as it is.
      viewHolder.tv_parent_title.setVisibility(View.GONE);
      viewHolder.xunlian_time = (TextView) convertView.findViewById(R.id.xunlian_time);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    viewHolder.homeworkintance = homeworkintance;
    if (UserType.getInstance().isParent()) {
      viewHolder.tv_title.setVisibility(View.GONE);
      viewHolder.unreadText.setVisibility(View.GONE);
      RelativeLayout.LayoutParams parsleft = (RelativeLayout.LayoutParams) viewHolder.tv_grade_class.getLayoutParams();
      // 25dp in pixels: at density 2.0 this is 50 (50.5 truncated), applied to both sides so the
      // badge is square.
      int temp = dp2px(25);
      parsleft.height = temp;
      parsleft.width = temp;
      viewHolder.tv_grade_class.setLayoutParams(parsleft);

      // State 1 shows not pushed in deep_sky_blue, 2 shows not marked in crusta, and 3 shows
      // marked in battleship_gray. Any other value reads like 2.
      int i = homeworkintance.getState();
      if (1 == i) {
        viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_push));
        viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
      } else if (2 == i) {
        viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_marked));
        viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.crusta));
      } else if (3 == i) {
        viewHolder.tv_time.setText(context.getString(R.string.libpwk_marked));
        viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.battleship_gray));
      } else {
        viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_marked));
        viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.crusta));
      }

        viewHolder.tv_parent_title.setVisibility(View.VISIBLE);
        if (StringCompat.isNotNull(homeworkintance.getTitle())) {
          viewHolder.tv_parent_title.setText(homeworkintance.getTitle());
        } else {
          viewHolder.tv_parent_title.setText("测验");
        }

      // The background is set anew on each call and then cast to GradientDrawable, which requires
      // libpwk_back_shape_green to be a shape. setStroke then gives it a 2px outline in the
      // subject's color.
      viewHolder.tv_grade_class.setBackgroundResource(R.drawable.libpwk_back_shape_green);
      GradientDrawable myGrad = (GradientDrawable) viewHolder.tv_grade_class.getBackground();
      // The name needs at least two characters: "语文" takes "语" and a green outline, while a null
      // or one-character name gets the "作" badge.
      if (StringCompat.isNotNull(homeworkintance.getSubjectname()) && homeworkintance.getSubjectname().length() > 1) {
        String sub = homeworkintance.getSubjectname().substring(0, 1);
        viewHolder.tv_grade_class.setText(sub);
        if ("语".equals(sub.trim())) {
          myGrad.setStroke(2, Color.parseColor("#0da056"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#0da056"));
        } else if ("数".equals(sub.trim())) {
          myGrad.setStroke(2, Color.parseColor("#a969c4"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#a969c4"));
        } else if ("英".equals(sub.trim())) {
          myGrad.setStroke(2, Color.parseColor("#e57d28"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#e57d28"));
        } else if ("生".equals(sub.trim())) {
          myGrad.setStroke(2, Color.parseColor("#c99a24"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#c99a24"));
        } else if ("化".equals(sub.trim())) {
          myGrad.setStroke(2, Color.parseColor("#99c108"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#99c108"));
        } else if ("地".equals(sub.trim())) {
          myGrad.setStroke(2, Color.parseColor("#0070bc"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#0070bc"));
        } else if ("历".equals(sub.trim())) {
          myGrad.setStroke(2, Color.parseColor("#62c125"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#62c125"));
        } else if ("政".equals(sub.trim())) {
          myGrad.setStroke(2, Color.parseColor("#e74550"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#e74550"));
        } else if ("物".equals(sub.trim())) {
          myGrad.setStroke(2, Color.parseColor("#29adf8"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#29adf8"));
        } else if ("美".equals(sub.trim())) {
          myGrad.setStroke(2, Color.parseColor("#e146f2"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#e146f2"));
        } else if ("音".equals(sub.trim())) {
          myGrad.setStroke(2, Color.parseColor("#e146f2"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#e146f2"));
        } else {
          myGrad.setStroke(2, Color.parseColor("#e146f2"));
          viewHolder.tv_grade_class.setTextColor(Color.parseColor("#e146f2"));
        }
      } else {
        viewHolder.tv_grade_class.setText("作");
        myGrad.setStroke(2, Color.parseColor("#e146f2"));
        viewHolder.tv_grade_class.setTextColor(Color.parseColor("#e146f2"));
      }

      // DateFormat.parse(String) stops once the pattern is matched, so a start time with seconds
      // also parses and the seconds are ignored.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
      try {
        // If parsing fails, where_work keeps the text of the row this view showed before; the same
        // holds for tv_info below.
        viewHolder.where_work.setBackgroundResource(0);
        Date _date = sdf.parse(homeworkintance.getStarttime());
        // Only the hour and minute of the start are shown, while the deadline below keeps the
        // date.
        viewHolder.where_work.setText("发布：" + simpleDateFormat.format(_date));
      } catch (Exception e1) {
        e1.printStackTrace();
      }

      try {
        Date _date = sdf.parse(homeworkintance.getEndtime());
        viewHolder.tv_info.setText("截止：" + sdf.format(_date));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // Undoes the parent branch's badge background and fixed 25dp size, so a recycled view shows
      // plain text.
      viewHolder.tv_grade_class.setBackgroundResource(0);
      RelativeLayout.LayoutParams parsleft = (RelativeLayout.LayoutParams) viewHolder.tv_grade_class.getLayoutParams();
      parsleft.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
      parsleft.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
      viewHolder.tv_grade_class.setLayoutParams(parsleft);

      // The creation time must include seconds. A value without them throws ParseException, and
      // the badge spot keeps its old text.
      SimpleDateFormat yySdfFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
      try {
        Date _date = yySdfFull.parse(homeworkintance.getCreatetime());
        viewHolder.tv_grade_class.setText(simpleDateFormat.format(_date));
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (StringCompat.isNotNull(homeworkintance.getTitle())) {
        viewHolder.tv_title.setText(homeworkintance.getTitle());
      } else {
        viewHolder.tv_title.setText("作业");
      }
      // Examtype "1", "2" and "3" map to teacher, parent and student assignment; any other value
      // leaves where_work empty.
      String type = homeworkintance.getExamtype();
      String typeName = "";
      if ("1".equals(type)) {
        typeName = "教师作业";
      } else if ("2".equals(type)) {
        typeName = "家长作业";
      } else if ("3".equals(type)) {
        typeName = "学生作业";
      }
      viewHolder.where_work.setText(typeName);

      // The deadline is parsed with seconds and shown without them.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      try {
        Date _date = sdf.parse(homeworkintance.getEndtime());
        viewHolder.tv_info.setText(simpleDateFormat1.format(_date));
      } catch (Exception e) {
        e.printStackTrace();
      }

      // "0" and unknown values show not finished in deep_sky_blue, "1" shows not marked in crusta,
      // and "2" and "3" show marked in battleship_gray.
      if ("0".equals(homeworkintance.getStatus())) {
        viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_finished));
        viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
      } else if ("1".equals(homeworkintance.getStatus())) {
        viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_marked));
        viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.crusta));
      } else if ("2".equals(homeworkintance.getStatus())) {
        viewHolder.tv_time.setText(context.getString(R.string.libpwk_marked));
        viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.battleship_gray));
      } else if ("3".equals(homeworkintance.getStatus())) {
        viewHolder.tv_time.setText(context.getString(R.string.libpwk_marked));
        viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.battleship_gray));
      } else {
        viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_finished));
        viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
      }

      // Only status "2" shows the score, although "3" is also labelled marked; a score of 95 reads
      // "95分".
      if ("2".equals(homeworkintance.getStatus())) {
        viewHolder.unreadText.setVisibility(View.VISIBLE);
        int mediaScore = homeworkintance.getScore();
        viewHolder.unreadText.setText(mediaScore + "分");
      } else {
        viewHolder.unreadText.setVisibility(View.GONE);
      }

    }
    return convertView;
  }

  /**
   * Rounds by adding 0.5 before the cast: 25dp at density 1.5 gives 37.5, plus 0.5 is 38.
   */
  protected int dp2px(float f) {
    Resources resources = context.getResources();
    DisplayMetrics localDisplayMetrics = resources.getDisplayMetrics();
    return (int) (0.5F + f * localDisplayMetrics.density);
  }

  /**
   * Views found once per inflated row and kept as its tag; homeworkintance is the item most
   * recently bound to the row.
   */
  public class ViewHolder {
    private ImageView img_subject;
    private TextView tv_grade_class;
    public TextView tv_time;
    public TextView where_work;// 发布在哪里
    private TextView unreadText;
    private LibMarqueeTextView tv_title;
    private TextView tv_parent_title;
    public TextView tv_info;
    public TextView xunlian_time;
    public Datalist homeworkintance;
  }
}
