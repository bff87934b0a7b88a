/*
 * Shows one row per Studentworkdata with name, rank, exam score, media score and total. How the
 * row looks depends on the workstatus string given through setWorkstatus: "1", "2" and "3" each
 * have their own layout, and any other value leaves a recycled row exactly as it was. On each bind
 * it reads the isHaveTest and isHaveMedia flags from the host activity's intent, and it caches a
 * row's views in a ViewTag.
 */
package com.calvetro.newwork.adapter;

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

/**待完成人员列表
 *
 */
public class NewUnmarkedListAdapter extends ArrayAdapter<Studentworkdata>
{
	//作业状态，1 老师已批阅；2 学生自评；3 学生互评（默写为，0未批阅、1已批阅）
	private String workstatus = "";
	private Activity activity;
	public NewUnmarkedListAdapter(Activity activity,List<Studentworkdata> objects) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(activity, 0, objects);
		this.activity=activity;
	}

	/**作业状态*/
	public String getWorkstatus() {
		return workstatus;
	}
	/**设置作业状态*/
	public void setWorkstatus( String workstatus )
	{
		// The new value shows only in rows drawn afterwards. Passing null would make getView throw
		// on the equals calls.
		this.workstatus = workstatus;
	}
	@Override
	public View getView( int position, View _view, ViewGroup parent )
	{
		ViewTag _mTag; 
		Studentworkdata _item = getItem(position);
		// A new row builds and tags its holder; a recycled one reuses its tag.
		if( _view == null ){
			
			 _view=activity.getLayoutInflater().inflate(R.layout.libpwk_list_item, null);
			_mTag = new ViewTag();
			
			_mTag.rankLayout = (RelativeLayout)_view.findViewById(R.id.student_rank_layout);
			_mTag.rank = (TextView)_view.findViewById(R.id.student_rank);
			_mTag.studentNameLayout = (RelativeLayout)_view.findViewById(R.id.student_name_layout);
			_mTag.studentName = (TextView)_view.findViewById(R.id.student_name);
			_mTag.examScoreLayout = (RelativeLayout)_view.findViewById(R.id.exam_score_layout);
			_mTag.examScore = (TextView)_view.findViewById(R.id.exam_score);
			_mTag.mediaScoreLayout = (RelativeLayout)_view.findViewById(R.id.media_score_layout);
			_mTag.mediaScore = (TextView)_view.findViewById(R.id.media_score);
			_mTag.totalScoreLayout = (RelativeLayout)_view.findViewById(R.id.total_score_layout);
			_mTag.totalScore = (TextView)_view.findViewById(R.id.total_score);
			_view.setTag(_mTag);
		}else{			
			_mTag = (ViewTag)_view.getTag();
		}
		
		double workScore = _item.getWorkscore();
		double multimediascore = _item.getMultimediascore();
		// Raw sum of both parts; rounding happens per branch below.
		double totalScore = workScore + multimediascore;
		boolean isHaveMedia = false;
		boolean isHaveTest = false;
		// getContext is the activity passed to the constructor, so the cast holds.
		if(getContext() != null && ((Activity)getContext()).getIntent().getBooleanExtra("isHaveMedia", false)){
			isHaveMedia = true;
		}
		if(getContext() != null && ((Activity)getContext()).getIntent().getBooleanExtra("isHaveTest", false)){
			isHaveTest = true;
		}
		// Rank is hidden and the exam score is rounded by adding 0.5 and truncating, so 87.6 shows
		// 88. The media score shows a literal "0" rather than the stored value, and the total
		// shows "--".
		if(workstatus.equals("1")){//老师已批阅
			_mTag.rankLayout.setVisibility(View.GONE);
			if(isHaveTest){
				_mTag.examScore.setText(String.valueOf((int)(0.5+workScore) ));
			}else{
				_mTag.examScore.setText("--");
			}
			
			_mTag.examScore.setTextColor(Color.parseColor("#4BA3ED"));
			if(isHaveMedia){
				_mTag.mediaScore.setText("0");
			}else{
				_mTag.mediaScore.setText("--");
			}
			_mTag.mediaScore.setTextColor(Color.parseColor("#4BA3ED"));
			_mTag.totalScore.setText("--");
			_mTag.totalScore.setTextColor(Color.parseColor("#4BA3ED"));
			// An empty name leaves the recycled row's previous name text and color.
			if(StringCompat.isNotNull(_item.getStudentname()))
			{
				_mTag.studentName.setText(_item.getStudentname());
				_mTag.studentName.setTextColor(Color.parseColor("#4BA3ED"));
			}
		}else if(workstatus.equals("2")){	
			
			// 排名显示
			int rank = _item.getClassrank();
			_mTag.rank.setText(String.valueOf(rank));
			_mTag.rankLayout.setVisibility(View.VISIBLE);
			_mTag.examScore.setTextColor(Color.parseColor("#4BA3ED"));
			if(isHaveMedia){
				// The media score is truncated, not rounded: 7.8 shows 7.
				_mTag.mediaScore.setText(String.valueOf((int) multimediascore));
			}else{
				_mTag.mediaScore.setText("--");
			}
			_mTag.mediaScore.setTextColor(Color.parseColor("#4BA3ED"));
			int score;
			// With both parts present the total is averaged: exam 80 and media 91 give (171 / 2) +
			// 0.5 = 86. Otherwise the sum is rounded.
			if(isHaveTest && isHaveMedia){
				_mTag.examScore.setText(String.valueOf((int)(workScore+0.5) ));
				score = (int) (totalScore/2+0.5);
			}else{
				if(isHaveTest){
					_mTag.examScore.setText(String.valueOf((int)(workScore+0.5) ));
				}else{
					_mTag.examScore.setText("--");
				}
				score = (int) (totalScore+0.5);
			}
			// Writes the displayed total back onto the item, so code reading allScore sees the
			// value of the last bind.
			_item.setAllScore(String.valueOf(score));
			_mTag.totalScore.setText(String.valueOf(score));
			_mTag.totalScore.setTextColor(Color.parseColor("#4BA3ED"));
			if(StringCompat.isNotNull(_item.getStudentname()))
			{
				_mTag.studentName.setText(_item.getStudentname());							
				_mTag.studentName.setTextColor(Color.parseColor("#4BA3ED"));
			}
		}else if(workstatus.equals("3")){//学生待自评 待他评
			// Every score shows "--" and all text is gray.
			_mTag.rankLayout.setVisibility(View.GONE);
			_mTag.examScore.setText("--");
			_mTag.examScore.setTextColor(getContext().getResources().getColor(R.color.battleship_gray));
			_mTag.mediaScore.setText("--");
			_mTag.mediaScore.setTextColor(getContext().getResources().getColor(R.color.battleship_gray));	
			_mTag.totalScore.setText("--");
			_mTag.totalScore.setTextColor(getContext().getResources().getColor(R.color.battleship_gray));
			if(StringCompat.isNotNull(_item.getStudentname()))
			{
				_mTag.studentName.setText(_item.getStudentname());
				_mTag.studentName.setTextColor(getContext().getResources().getColor(R.color.battleship_gray));
			}
		}
		return _view;
	}
	
	/**
	 * Caches a row's views so recycled rows skip repeated findViewById calls; only the rank
	 * layout's visibility is changed.
	 */
	static class ViewTag
	{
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
