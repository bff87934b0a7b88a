/*
 * Binds a list of PPtControl records to rows that show the record's task name and four image-text
 * toggle buttons. Each button keeps its on/off state as an Integer tag (0 off, 1 on). Pressing an
 * off button turns it on, turns the other three off and reports the row's record to the registered
 * listener with a type code; pressing an on button turns it off and reports type -1. Rows come
 * from a cached ViewHolder, and every bind resets all four buttons to off.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.PPtControl;
import com.calvetro.traceclass.view.LearningImageTextButton;

import java.util.List;

public class MachineLearningListAdapter extends BaseAdapter{
	Context context;
	List<PPtControl> learningAnalysisList;
	public int type;
	public int position;
	/**
	 * Receives every press and release from any row; it is only set through the setter below and
	 * is never null-checked before use.
	 */
	Viewthelearninglisteaner viewthelearninglisteaner;
	/**
	 * Must be called before any button in the list is clicked, since every click handler calls
	 * this listener directly.
	 */
	public void setViewthelearninglisteaner(Viewthelearninglisteaner viewthelearninglisteaner){
		this.viewthelearninglisteaner=viewthelearninglisteaner;
	}
	public MachineLearningListAdapter(Context context,List<PPtControl> learningAnalysisList){
		this.context = context;
		this.learningAnalysisList = learningAnalysisList;
	}
	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return learningAnalysisList == null ? 0 : learningAnalysisList.size();
	}

	@Override
	public Object getItem(int position) {
		return learningAnalysisList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id 0, so the id cannot be used to tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its child views; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.learninglistadapterlayout, null);
			viewHolder = new ViewHolder();
			viewHolder.questionscorrectly = (LearningImageTextButton) convertView.findViewById(R.id.questionscorrectly);
			// Tag 0 marks the button as not pressed; the click handlers unbox this tag as an int,
			// so it must always hold an Integer.
			viewHolder.questionscorrectly.setTag(0);
			viewHolder.realtimeanalysis = (LearningImageTextButton) convertView.findViewById(R.id.realtimeanalysis);
			viewHolder.realtimeanalysis.setTag(0);
			viewHolder.performanceanalysis = (LearningImageTextButton) convertView.findViewById(R.id.performanceanalysis);
			viewHolder.performanceanalysis.setTag(0);
			viewHolder.processanalysis = (LearningImageTextButton) convertView.findViewById(R.id.processanalysis);
			viewHolder.processanalysis.setTag(0);
			viewHolder.learningname = (TextView) convertView.findViewById(R.id.learningname);
			viewHolder.learningstata = (TextView) convertView.findViewById(R.id.learningstata);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The anonymous click listeners below need a final reference to this row's holder.
		final ViewHolder finalHolder = viewHolder;

		// Text, image and tag are set again on every bind, so a recycled row never carries over a
		// pressed state from the item it showed before.
		finalHolder.questionscorrectly.setText("题目正确率");
		finalHolder.questionscorrectly.setImgResource(R.drawable.questionscorrectlynormal);
		finalHolder.questionscorrectly.setTag(0);
		finalHolder.questionscorrectly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tag 0 means off. For example, if "实时分析" is on (tag 1) and this button is
				// clicked, this button gets tag 1 and its pressed image, the other three get tag 0
				// and normal images, and the listener receives type 2.
				if ((int) finalHolder.questionscorrectly.getTag() == 0) {
					finalHolder.questionscorrectly.setTag(1);
					finalHolder.questionscorrectly.setImgResource(R.drawable.questionscorrectlypress);
					finalHolder.performanceanalysis.setTag(0);
					finalHolder.performanceanalysis.setImgResource(R.drawable.performanceanalysisnormal);
					finalHolder.processanalysis.setTag(0);
					finalHolder.processanalysis.setImgResource(R.drawable.processanalysisnormal);
					finalHolder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysisnormal);
					finalHolder.realtimeanalysis.setTag(0);
					// Type code 2 identifies this button; the listener gets the record at the row
					// position captured when the row was bound.
					viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), 2, true);
				}else{
					finalHolder.questionscorrectly.setTag(0);
					finalHolder.questionscorrectly.setImgResource(R.drawable.questionscorrectlynormal);
					// Releasing a pressed button reports type -1 with ispress false, the same for
					// all four buttons.
					viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), -1, false);
				}
			}
		});

		finalHolder.realtimeanalysis.setText("实时分析");
		finalHolder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysisnormal);
		finalHolder.realtimeanalysis.setTag(0);
		finalHolder.realtimeanalysis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((int) finalHolder.realtimeanalysis.getTag() == 0) {
					finalHolder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysispress);
					finalHolder.realtimeanalysis.setTag(1);
					finalHolder.performanceanalysis.setTag(0);
					finalHolder.performanceanalysis.setImgResource(R.drawable.performanceanalysisnormal);
					finalHolder.processanalysis.setTag(0);
					finalHolder.processanalysis.setImgResource(R.drawable.processanalysisnormal);
					finalHolder.questionscorrectly.setTag(0);
					finalHolder.questionscorrectly.setImgResource(R.drawable.questionscorrectlynormal);
					// Type code 1 identifies the real-time analysis button.
					viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), 1, true);
				}else{
					finalHolder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysisnormal);
					finalHolder.realtimeanalysis.setTag(0);
					viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), -1, false);
				}
			}
		});

		finalHolder.performanceanalysis.setText("成绩分析");
		finalHolder.performanceanalysis.setImgResource(R.drawable.performanceanalysisnormal);
		finalHolder.performanceanalysis.setTag(0);
		finalHolder.performanceanalysis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((int) finalHolder.performanceanalysis.getTag() == 0) {
					finalHolder.performanceanalysis.setTag(1);
					finalHolder.performanceanalysis.setImgResource(R.drawable.performanceanalysispress);
					finalHolder.processanalysis.setTag(0);
					finalHolder.processanalysis.setImgResource(R.drawable.processanalysisnormal);
					finalHolder.questionscorrectly.setTag(0);
					finalHolder.questionscorrectly.setImgResource(R.drawable.questionscorrectlynormal);
					finalHolder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysisnormal);
					finalHolder.realtimeanalysis.setTag(0);
					// Type code 5 identifies the performance analysis button.
					viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), 5, true);
				}else{
					finalHolder.performanceanalysis.setTag(0);
					finalHolder.performanceanalysis.setImgResource(R.drawable.performanceanalysisnormal);
					viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), -1, false);
				}
			}
		});

		finalHolder.processanalysis.setText("过程分析");
		finalHolder.processanalysis.setImgResource(R.drawable.processanalysisnormal);
		finalHolder.processanalysis.setTag(0);
		finalHolder.processanalysis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((int) finalHolder.processanalysis.getTag() == 0) {

					finalHolder.processanalysis.setTag(1);
					finalHolder.processanalysis.setImgResource(R.drawable.processanalysispresspng);
					finalHolder.questionscorrectly.setTag(0);
					finalHolder.questionscorrectly.setImgResource(R.drawable.questionscorrectlynormal);
					finalHolder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysisnormal);
					finalHolder.realtimeanalysis.setTag(0);
					finalHolder.performanceanalysis.setTag(0);
					finalHolder.performanceanalysis.setImgResource(R.drawable.performanceanalysisnormal);
					// Type code 4 identifies the process analysis button.
					viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), 4, true);
				}else{
					finalHolder.processanalysis.setTag(0);
					finalHolder.processanalysis.setImgResource(R.drawable.processanalysisnormal);
					viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), -1, false);
				}
			}
		});
		// Only the name view is filled; learningstata is looked up but never given text here.
		finalHolder.learningname.setText(learningAnalysisList.get(position).getPtaskname());
		return convertView;
	}
	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder{
		LearningImageTextButton questionscorrectly;
		LearningImageTextButton realtimeanalysis;
		LearningImageTextButton performanceanalysis;
		LearningImageTextButton processanalysis;
		TextView learningname,learningstata;
	}
	public interface Viewthelearninglisteaner{
		/**
		 * type is 1, 2, 4 or 5 for the button that was pressed, or -1 when a pressed button is
		 * released; ispress is true only for the first case.
		 */
		public void Viewthelearning(PPtControl pPtControl,int type,boolean ispress);
	}
}
