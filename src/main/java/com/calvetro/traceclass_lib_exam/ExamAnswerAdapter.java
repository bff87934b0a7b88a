/*
 * Adapter that draws one answer-card grid cell per BaseExamBean: the question index, its full
 * score, a background showing whether it was answered, and a result mark. Type 90 cells show the
 * self score as text, while other cells show a correct or error image once results are revealed.
 * Each cell's ViewHolder is stored as the view's tag and carries the bean currently bound.
 * ExamAnswerCardView's click handlers use it to find the tapped question.
 */
package com.calvetro.traceclass_lib_exam;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.traceclass.exam.BaseExamBean;

import java.util.ArrayList;

public class ExamAnswerAdapter extends BaseAdapter {
    private LayoutInflater infalter;

    private Context mContext;

    /**
     * Holds the list that was passed in, not a copy; getExamBeanList hands this same list back,
     * and ExamAnswerCardView.calcScore totals scores from it.
     */
    private ArrayList<BaseExamBean> examBeanList;

    private String serverId;

    public ArrayList<BaseExamBean> getExamBeanList() {
        return examBeanList;
    }

    /**
     * c must be an Activity, or the cast throws ClassCastException. The list is raw, so its
     * elements must be BaseExamBean or getView's cast fails. A null list is allowed and yields
     * zero cells.
     */
    public ExamAnswerAdapter(Context c, ArrayList examBeanList) {
        mContext = c;
        infalter = ((Activity) mContext).getLayoutInflater();
        this.examBeanList = examBeanList;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public int getCount() {
        return examBeanList == null ? 0 : examBeanList.size();
    }

    /**
     * Returns the position, not the bean; the grid click handlers reach the bean through the
     * cell's ViewHolder instead.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();

            // Inflated with a null parent, so the grid applies its own layout params to the cell.
            convertView = infalter.inflate(R.layout.item_answercard, null);

            holder.totalScoreText = (TextView)convertView.findViewById(R.id.totalScoreText);
            holder.examIndexText = (TextView)convertView.findViewById(R.id.examIndexText);
            holder.layout_examindex = (LinearLayout)convertView.findViewById(R.id.layout_examindex);
            holder.resultImg = (ImageView)convertView.findViewById(R.id.resultImg);
            holder.resultText = (TextView)convertView.findViewById(R.id.resultText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaseExamBean bean = examBeanList.get(position);
        // Rebound on every call because recycled views keep their old holder; without this,
        // tapping a recycled cell would report an earlier bean.
        holder.examBean = bean;

        // Null or empty answer data picks the undone background.
        if (bean.getAnswerData() == null || bean.getAnswerData().length() == 0) {
            holder.layout_examindex.setBackgroundResource(R.drawable.examindexbg_undo);
        } else {
            holder.layout_examindex.setBackgroundResource(R.drawable.examindexbg);
        }

        // The two branches differ only for a revealed wrong non-90 answer. Here the error image
        // appears only when getCommtNum() is 2 or more, so a count of 1 hides it, while the else
        // branch always shows it.
        if (bean.isWinterWork()) {
            // 90: subjective question type
            if (bean.getQatype() == 90) {
                holder.resultImg.setVisibility(View.GONE);
                holder.resultText.setVisibility(View.VISIBLE);
                // A self score of zero clears the text.
                if (bean.getSelfScore() != 0) {
                    holder.resultText.setText(String.valueOf(bean.getSelfScore()));
                } else {
                    holder.resultText.setText("");
                }
            } else {
                // Marks appear only when results are revealed and isCorrect is non-null; otherwise
                // both views are hidden below.
                if (bean.isShowResult() && bean.getIsCorrect() != null) {
                    holder.resultText.setVisibility(View.INVISIBLE);
                    holder.resultImg.setVisibility(View.VISIBLE);
                    if (bean.getIsCorrect()) {
                        holder.resultImg.setBackgroundResource(R.drawable.correct);
                    } else {
                        if (bean.getCommtNum() >= 2) {
                            holder.resultImg.setBackgroundResource(R.drawable.error);
                        } else {
                            holder.resultImg.setVisibility(View.INVISIBLE);
                        }

                    }
                }
                else {
                    // Both views are reset here because a recycled cell may still show the
                    // previous bean's mark.
                    holder.resultImg.setVisibility(View.INVISIBLE);
                    holder.resultText.setVisibility(View.GONE);
                }
            }
        }
        else {
            if (bean.getQatype() == 90) {
                holder.resultImg.setVisibility(View.GONE);
                holder.resultText.setVisibility(View.VISIBLE);
                if (bean.getSelfScore() != 0) {
                    holder.resultText.setText(String.valueOf(bean.getSelfScore()));
                } else {
                    holder.resultText.setText("");
                }
            } else {


                if (bean.isShowResult() && bean.getIsCorrect() != null) {
                    holder.resultText.setVisibility(View.INVISIBLE);
                    holder.resultImg.setVisibility(View.VISIBLE);
                    if (bean.getIsCorrect()) {
                        holder.resultImg.setBackgroundResource(R.drawable.correct);
                    } else {
                        holder.resultImg.setBackgroundResource(R.drawable.error);
                    }

                }
                else {
                    holder.resultImg.setVisibility(View.INVISIBLE);
                    holder.resultText.setVisibility(View.GONE);
                }
            }
        }

        // Set on every bind so a recycled cell never keeps the previous question's index or score.
        holder.totalScoreText.setText(String.valueOf(bean.getQascore()));
        holder.examIndexText.setText(String.valueOf(bean.getPaqaindex()));
        return convertView;
    }

    /**
     * Stored as the cell view's tag; the card view's item click listeners cast the tag back to
     * this type to read examBean.
     */
    public class ViewHolder {
        public BaseExamBean examBean;
        public TextView totalScoreText;
        public TextView examIndexText;
        public LinearLayout layout_examindex;
        public ImageView resultImg;
        public TextView resultText;
    }
}
