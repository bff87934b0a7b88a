/*
 * Adapter that draws one row per Studentworkdata with the student's name and a total score, styled
 * by a single workstatus string shared by every row. Rows are recycled through a ViewTag stored as
 * the view's tag, so each call rewrites only the fields it sets. The rank, exam and media columns
 * are hidden on every call. Status "1" and "2" show the rounded score in blue, and "3" shows "--"
 * in gray.
 */
package com.calvetro.studentpractice;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.Studentworkdata;
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;

import java.util.List;

public class NewPracticeUnmarkedListAdapter extends ArrayAdapter<Studentworkdata> {

  private Activity activity;
  /**
   * Any value other than "1", "2" or "3", including this default, leaves text and colors
   * untouched. Null makes getView throw, since it calls equals on it.
   */
  private String workstatus = "";

  public NewPracticeUnmarkedListAdapter(Activity act, List<Studentworkdata> objects) {
    super(act, 0, objects);
    this.activity = act;
  }

  public String getWorkstatus() {
    return workstatus;
  }

  public void setWorkstatus(String workstatus) {
    this.workstatus = workstatus;
  }

  @Override
  public View getView(int position, View _view, ViewGroup parent) {
    final Studentworkdata _item = getItem(position);
    ViewTag _mTag = null;
    if (_view == null) {
      _view = activity.getLayoutInflater().inflate(R.layout.libpwkpractice_list_item, null);
      _mTag = new ViewTag();
      _mTag.rankLayout = (RelativeLayout) _view.findViewById(R.id.student_rank_layout);
      _mTag.rank = (TextView) _view.findViewById(R.id.student_rank);
      _mTag.studentNameLayout = (RelativeLayout) _view.findViewById(R.id.student_name_layout);
      _mTag.studentName = (TextView) _view.findViewById(R.id.student_name);
      _mTag.examScoreLayout = (RelativeLayout) _view.findViewById(R.id.exam_score_layout);
      _mTag.examScore = (TextView) _view.findViewById(R.id.exam_score);
      _mTag.mediaScoreLayout = (RelativeLayout) _view.findViewById(R.id.media_score_layout);
      _mTag.mediaScore = (TextView) _view.findViewById(R.id.media_score);
      _mTag.totalScoreLayout = (RelativeLayout) _view.findViewById(R.id.total_score_layout);
      _mTag.totalScore = (TextView) _view.findViewById(R.id.total_score);
      // Caching the looked-up views in the tag lets recycled rows skip findViewById.
      _view.setTag(_mTag);
    } else {
      _mTag = (ViewTag) _view.getTag();
    }

    //都做成共有的
    _mTag.rankLayout.setVisibility(View.GONE);
    _mTag.mediaScoreLayout.setVisibility(View.GONE);
    _mTag.examScoreLayout.setVisibility(View.GONE);
    if (workstatus.equals("1")) {
      //已批改
      try {
        // Adds 0.5 and truncates: "87.5" gives 88 and "87.4" gives 87, but "-2.7" gives -2 because
        // the cast truncates toward zero. A null or non-numeric score throws, and the catch shows
        // "--".
        int intScore = (int) (Float.valueOf(_item.getScore()) + 0.5);
        _mTag.totalScore.setText(String.valueOf(intScore));
        _mTag.totalScore.setTextColor(Color.parseColor("#4BA3ED"));
      } catch (Exception e) {
        e.printStackTrace();
        _mTag.totalScore.setText("--");
        _mTag.totalScore.setTextColor(Color.parseColor("#4BA3ED"));
      }
      // An empty name leaves the text of whatever row this view showed before.
      if (StringCompat.isNotNull(_item.getUsername())) {
        _mTag.studentName.setText(_item.getUsername());
        _mTag.studentName.setTextColor(Color.parseColor("#4BA3ED"));
      }
    } else if (workstatus.equals("2")) {
      //未批改 做

      try {
        // As in status "1", a parse failure here shows "--" as the total.
        int intScore = (int) (Float.valueOf(_item.getScore()) + 0.5);
        _mTag.totalScore.setText(String.valueOf(intScore));
        _mTag.totalScore.setTextColor(Color.parseColor("#4BA3ED"));
      } catch (Exception e) {
        e.printStackTrace();
        _mTag.totalScore.setText("--");
        _mTag.totalScore.setTextColor(Color.parseColor("#4BA3ED"));
      }
      if (StringCompat.isNotNull(_item.getUsername())) {
        _mTag.studentName.setText(_item.getUsername());
        _mTag.studentName.setTextColor(Color.parseColor("#4BA3ED"));
      }
    } else if (workstatus.equals("3")) {
      //未作

      _mTag.rankLayout.setVisibility(View.GONE);
      // The exam and media texts are set although their layouts were hidden above, so only the
      // total and the name show in gray.
      _mTag.examScore.setText("--");
      _mTag.examScore.setTextColor(getContext().getResources().getColor(R.color.battleship_gray));
      _mTag.mediaScore.setText("--");
      _mTag.mediaScore.setTextColor(getContext().getResources().getColor(R.color.battleship_gray));
      _mTag.totalScore.setText("--");
      _mTag.totalScore.setTextColor(getContext().getResources().getColor(R.color.battleship_gray));

      if (StringCompat.isNotNull(_item.getUsername())) {
        _mTag.studentName.setText(_item.getUsername());
        _mTag.studentName.setTextColor(getContext().getResources().getColor(R.color.battleship_gray));
      }

    }
    return _view;
  }

  /**
   * Holds the row's views, found once at inflation. It is an inner class, so each instance also
   * refers to the adapter.
   */
  class ViewTag {
    private RelativeLayout rankLayout;
    private TextView rank;
    private RelativeLayout studentNameLayout;
    private TextView studentName;
    private RelativeLayout examScoreLayout;
    private TextView examScore;
    private RelativeLayout mediaScoreLayout;
    private TextView mediaScore;
    private RelativeLayout totalScoreLayout;
    private TextView totalScore;
  }

}
