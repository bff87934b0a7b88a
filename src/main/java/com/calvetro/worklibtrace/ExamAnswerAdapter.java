/*
 * Draws one answer-card cell for each BaseExamBean_lib in a list it shares with the caller.
 * getView reuses views through a ViewHolder kept in the view tag, picks the index background by
 * whether an answer exists, and then shows either a self-score text (qatype 90 or 110) or a
 * correct or error image. For winter-work items the image also requires iscommit to be true.
 * getItem returns the position rather than the bean, so callers reach beans through
 * getExamBeanList.
 */
package com.calvetro.worklibtrace;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.previewwork.R;

import java.util.ArrayList;

public class ExamAnswerAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater infalter;
    private ArrayList<BaseExamBean_lib> examBeanList;

    private String serverId;

    public ArrayList<BaseExamBean_lib> getExamBeanList() {
        return examBeanList;
    }

    /**
     * The context must be an Activity because of the cast. The list reference is stored, not
     * copied, so the caller's later edits appear after notifyDataSetChanged.
     */
    public ExamAnswerAdapter(Context c, ArrayList examBeanList) {
        mContext = c;
        infalter = ((Activity) c).getLayoutInflater();
        this.examBeanList = examBeanList;
    }
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked to read from a null list.
        return examBeanList == null ? 0 : examBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer position, not the bean at that position.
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
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied.
            convertView = infalter.inflate(R.layout.item_answercard, null);
            holder.totalScoreText = (TextView) convertView.findViewById(R.id.totalScoreText);
            holder.examIndexText = (TextView) convertView.findViewById(R.id.examIndexText);
            holder.layout_examindex = (LinearLayout) convertView.findViewById(R.id.layout_examindex);
            holder.resultImg = (ImageView) convertView.findViewById(R.id.resultImg);
            holder.resultText = (TextView) convertView.findViewById(R.id.resultText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaseExamBean_lib bean = examBeanList.get(position);
        holder.examBean = bean;
        // Null and empty answers both count as unanswered and get the undo background.
        if (bean.getAnswerData() == null || bean.getAnswerData().length() == 0) {
            holder.layout_examindex.setBackgroundResource(R.drawable.examindexbg_undo);
        } else {
            holder.layout_examindex.setBackgroundResource(R.drawable.examindexbg);
        }
        if (bean.isWinterWork()) {
            // Every branch below sets the visibility of both resultImg and resultText, so a
            // recycled cell never keeps the previous row's state.
            if (bean.getQatype()==90 ||bean.getQatype()==110) {
                holder.resultImg.setVisibility(View.GONE);
                holder.resultText.setVisibility(View.VISIBLE);
                if (bean.getSelfScore()!=0) {
                    // String.valueOf on the float shows, for example, 2.5f as "2.5" and 3f as
                    // "3.0".
                    holder.resultText.setText(String.valueOf(bean.getSelfScore()));
                } else {
                    holder.resultText.setText("");
                }
            }else {
                //寒假作业 是否参与作业
                if (bean.isShowResult() && bean.getIsCorrect() != null) {
                    if (bean.iscommit()){
                        // INVISIBLE keeps the text's space in the layout while the image takes its
                        // place. GONE, used elsewhere, removes that space.
                        holder.resultText.setVisibility(View.INVISIBLE);
                        holder.resultImg.setVisibility(View.VISIBLE);
                        if (bean.getIsCorrect()) {
                            holder.resultImg.setBackgroundResource(R.drawable.correct);
                        } else {
                            holder.resultImg.setBackgroundResource(R.drawable.error);
                        }
                    }else {//显示未提交
                        holder.resultImg.setVisibility(View.INVISIBLE);
                        holder.resultText.setVisibility(View.GONE);
                    }
                } else {
                    holder.resultImg.setVisibility(View.INVISIBLE);
                    holder.resultText.setVisibility(View.GONE);
                }
            }
        } else {
            //普通作业
            if (bean.getQatype()==90 ||bean.getQatype()==110) {
                holder.resultImg.setVisibility(View.GONE);
                holder.resultText.setVisibility(View.VISIBLE);
                if (bean.getSelfScore()!=0) {
                    holder.resultText.setText(String.valueOf(bean.getSelfScore()));
                } else {
                    holder.resultText.setText("");
                }
            }else {
                // The same rule as the winter-work branch, except that commit status is not
                // consulted here.
                if (bean.isShowResult() && bean.getIsCorrect() != null) {
                    holder.resultText.setVisibility(View.INVISIBLE);
                    holder.resultImg.setVisibility(View.VISIBLE);
                    if (bean.getIsCorrect()) {
                        holder.resultImg.setBackgroundResource(R.drawable.correct);
                    } else {
                        holder.resultImg.setBackgroundResource(R.drawable.error);
                    }
                } else {
                    holder.resultImg.setVisibility(View.INVISIBLE);
                    holder.resultText.setVisibility(View.GONE);
                }
            }
        }
        holder.totalScoreText.setText(String.valueOf(bean.getQascore()));
        // The index is shown as a plain integer. For example, paqaindex 7 shows "7".
        holder.examIndexText.setText(String.valueOf(bean.getPaqaindex()));
        return convertView;
    }

    /**
     * Holds the views looked up once per inflated cell. examBean is overwritten on every bind, so
     * it refers to the row currently shown.
     */
    public class ViewHolder {
        public TextView totalScoreText, examIndexText;
        public ImageView resultImg;
        public TextView resultText;
        public LinearLayout layout_examindex;
        public BaseExamBean_lib examBean;
    }
}
