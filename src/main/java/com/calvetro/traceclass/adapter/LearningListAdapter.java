/*
 * Lists classroom activities, each row showing the activity name, a status label and four toggle
 * buttons for the different analysis views. The buttons in a row act as one group: pressing one
 * marks it pressed and resets the other three, and pressing it again releases it. Each press or
 * release is reported to the registered listener with the row's record, an analysis code and a
 * flag for press or release. Pressed state lives only in each button's tag, and every bind resets
 * all four, so it does not survive scrolling.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.view.LearningImageTextButton;

import java.util.List;

public class LearningListAdapter extends BaseAdapter {
    Context context;
    public int position;
    List<RealRecordBean> learningAnalysisList;
    Viewthelearninglisteaner viewthelearninglisteaner;
    public int type;

    public interface Viewthelearninglisteaner {
        /**
         * @param type 1:实时分析 2:题目正确率 4:过程分析 5:成绩分析 -1:撤销
         * @param state true:执行   false:撤销
         */
        void Viewthelearning(RealRecordBean learningAnalysisList, int type, boolean state);
    }

    /**
     * Must be called before any button is tapped, because the click handlers call the listener
     * without a null check.
     */
    public void setViewthelearninglisteaner(Viewthelearninglisteaner viewthelearninglisteaner) {
        this.viewthelearninglisteaner = viewthelearninglisteaner;
    }

    public class ViewHolder {
        LearningImageTextButton questionscorrectly;//题目正确率
        LearningImageTextButton realtimeanalysis;//实时分析
        LearningImageTextButton performanceanalysis;//成绩分析
        LearningImageTextButton processanalysis;//过程分析
        TextView learningname;//课堂活动名称
        TextView learningstata;//1正在进行2已完成
    }


    public LearningListAdapter(Context context, List<RealRecordBean> learningAnalysisList) {
        this.context = context;
        this.learningAnalysisList = learningAnalysisList;


    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index the list directly.
        return learningAnalysisList == null ? 0 : learningAnalysisList.size();
    }

    @Override
    public Object getItem(int position) {
        return learningAnalysisList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater viewcontext = LayoutInflater.from(context);
            convertView = viewcontext.inflate(R.layout.learninglistadapterlayout, null);
            holder.questionscorrectly = (LearningImageTextButton) convertView.findViewById(R.id.questionscorrectly); //题目正确率
            // Tag 0 means released and 1 means pressed; the click handlers read the tag to decide
            // which way to toggle.
            holder.questionscorrectly.setTag(0);
            holder.realtimeanalysis = (LearningImageTextButton) convertView.findViewById(R.id.realtimeanalysis); //实时分析
            holder.realtimeanalysis.setTag(0);
            holder.performanceanalysis = (LearningImageTextButton) convertView.findViewById(R.id.performanceanalysis); //成绩分析
            holder.performanceanalysis.setTag(0);
            holder.processanalysis = (LearningImageTextButton) convertView.findViewById(R.id.processanalysis);//过程分析
            holder.processanalysis.setTag(0);
            holder.learningname = (TextView) convertView.findViewById(R.id.learningname);//课堂学习名称
            holder.learningstata = (TextView) convertView.findViewById(R.id.learningstata);//2已结束1正在进行
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder finalHolder = holder;
        // Each bind resets text, image and tag, so a recycled row starts with all four buttons
        // released whatever it showed before.
        holder.questionscorrectly.setText("题目正确率");
        holder.questionscorrectly.setImgResource(R.drawable.questionscorrectlynormal);
        holder.questionscorrectly.setTag(0);
        // A new listener is attached on every bind so it captures this row's position and holder,
        // replacing the one from the row the view last showed.
        holder.questionscorrectly.setOnClickListener(new View.OnClickListener() {
            //题目正确率
            @Override
            public void onClick(View v) {
                // Example: tapping while released sets this tag to 1, resets the other three to 0
                // and reports code 2 with true; tapping again sets 0 and reports -1 with false.
                if ((Integer) finalHolder.questionscorrectly.getTag() == 0) {
                    finalHolder.questionscorrectly.setTag(1);
                    finalHolder.questionscorrectly.setImgResource(R.drawable.questionscorrectlypress);
                    finalHolder.performanceanalysis.setTag(0);
                    finalHolder.performanceanalysis.setImgResource(R.drawable.performanceanalysisnormal);
                    finalHolder.processanalysis.setTag(0);
                    finalHolder.processanalysis.setImgResource(R.drawable.processanalysisnormal);
                    finalHolder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysisnormal);
                    finalHolder.realtimeanalysis.setTag(0);
                    viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), 2, true);
                } else {
                    finalHolder.questionscorrectly.setTag(0);
                    finalHolder.questionscorrectly.setImgResource(R.drawable.questionscorrectlynormal);
                    viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), -1, false);
                }
            }
        });

        holder.realtimeanalysis.setText("实时分析");
        holder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysisnormal);
        holder.realtimeanalysis.setTag(0);
        // Same toggle pattern as the button above; pressing reports code 1.
        holder.realtimeanalysis.setOnClickListener(new View.OnClickListener() {
            //实时分析
            @Override
            public void onClick(View v) {
                if ((Integer) finalHolder.realtimeanalysis.getTag() == 0) {
                    finalHolder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysispress);
                    finalHolder.realtimeanalysis.setTag(1);
                    finalHolder.performanceanalysis.setTag(0);
                    finalHolder.performanceanalysis.setImgResource(R.drawable.performanceanalysisnormal);
                    finalHolder.processanalysis.setTag(0);
                    finalHolder.processanalysis.setImgResource(R.drawable.processanalysisnormal);
                    finalHolder.questionscorrectly.setTag(0);
                    finalHolder.questionscorrectly.setImgResource(R.drawable.questionscorrectlynormal);
                    viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), 1, true);
                } else {
                    finalHolder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysisnormal);
                    finalHolder.realtimeanalysis.setTag(0);
                    viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), -1, false);
                }
            }
        });

        holder.performanceanalysis.setText("成绩分析");
        holder.performanceanalysis.setImgResource(R.drawable.performanceanalysisnormal);
        holder.performanceanalysis.setTag(0);
        // Same toggle pattern; pressing reports code 5.
        holder.performanceanalysis.setOnClickListener(new View.OnClickListener() {
            //成绩分析
            @Override
            public void onClick(View v) {
                if ((Integer) finalHolder.performanceanalysis.getTag() == 0) {
                    finalHolder.performanceanalysis.setTag(1);
                    finalHolder.performanceanalysis.setImgResource(R.drawable.performanceanalysispress);
                    finalHolder.processanalysis.setTag(0);
                    finalHolder.processanalysis.setImgResource(R.drawable.processanalysisnormal);
                    finalHolder.questionscorrectly.setTag(0);
                    finalHolder.questionscorrectly.setImgResource(R.drawable.questionscorrectlynormal);
                    finalHolder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysisnormal);
                    finalHolder.realtimeanalysis.setTag(0);
                    viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), 5, true);
                } else {

                    finalHolder.performanceanalysis.setTag(0);
                    finalHolder.performanceanalysis.setImgResource(R.drawable.performanceanalysisnormal);
                    viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), -1, false);
                }
            }
        });

        holder.processanalysis.setText("过程分析");
        holder.processanalysis.setImgResource(R.drawable.processanalysisnormal);
        holder.processanalysis.setTag(0);
        // Same toggle pattern; pressing reports code 4. Releasing any of the four buttons reports
        // -1.
        holder.processanalysis.setOnClickListener(new View.OnClickListener() {
            //过程分析
            @Override
            public void onClick(View v) {
                if ((Integer) finalHolder.processanalysis.getTag() == 0) {
                    finalHolder.processanalysis.setTag(1);
                    finalHolder.processanalysis.setImgResource(R.drawable.processanalysispresspng);
                    finalHolder.questionscorrectly.setTag(0);
                    finalHolder.questionscorrectly.setImgResource(R.drawable.questionscorrectlynormal);
                    finalHolder.realtimeanalysis.setImgResource(R.drawable.realtimeanalysisnormal);
                    finalHolder.realtimeanalysis.setTag(0);
                    finalHolder.performanceanalysis.setTag(0);
                    finalHolder.performanceanalysis.setImgResource(R.drawable.performanceanalysisnormal);

                    viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), 4, true);
                } else {

                    finalHolder.processanalysis.setTag(0);
                    finalHolder.processanalysis.setImgResource(R.drawable.processanalysisnormal);
                    viewthelearninglisteaner.Viewthelearning(learningAnalysisList.get(position), -1, false);
                }
            }
        });
        // The name and status come from the record at this position on every bind.
        holder.learningname.setText(learningAnalysisList.get(position).getActionName());
        // State 1 shows in-progress text in yellow and state 2 shows completed text in gray; any
        // other state leaves the text and color the recycled view already had.
        if (learningAnalysisList.get(position).getState() == 1) {
            holder.learningstata.setTextColor(context.getResources().getColor(R.color.yellow));
            holder.learningstata.setText("进行中");
        } else if (learningAnalysisList.get(position).getState() == 2) {
            holder.learningstata.setText("已完成");
            holder.learningstata.setTextColor(context.getResources().getColor(R.color.txt_gray));

        }

        return convertView;
    }
}
