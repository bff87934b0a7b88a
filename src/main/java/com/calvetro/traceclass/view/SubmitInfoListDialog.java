/*
 * Shows a ranking dialog with two tabs, submit order and score, over one ListView. currentList
 * holds the rows of whichever tab is selected; the tab clicks in onClick clear it, refill it from
 * the matching list and tell the adapter to redraw. Each row shows order, name and either elapsed
 * time or score. A row's praise and preview buttons report type 1 or 2 with that student's id and
 * name, and the close button reports type 0. setScreenWidth and setOnButtonClickListener must be
 * called before the dialog is shown, since onCreate and the click handlers read them.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.data.ScoreRanking;
import com.calvetro.traceclass.data.SubmitRanking;

import java.util.ArrayList;
import java.util.List;

public class SubmitInfoListDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Order of the row bound most recently in getView; it starts at -1 and is overwritten for
     * every row drawn.
     */
    private int currentOrder = -1;
    private ArrayList<SubmitRanking> submitRankingList;
    private ArrayList<ScoreRanking> scoreRankingList;
    private Activity activity;
    /**
     * Raw list that holds SubmitRanking or ScoreRanking items depending on the selected tab; the
     * adapter reads only this list.
     */
    private List currentList = new ArrayList();
    private RelativeLayout mainLayout;
    private TextView submit_order, score, time_score;
    private RelativeLayout close_btn;
    private ListView submitInfoListView;
    private SubmitInfoListAdapter adapter;
    private OnSubmitInfoListDialogClickListener onButtonClickListener;
    private int screenWidth;
    private LayoutInflater inflater;
    private int rtype;
    public SubmitInfoListDialog(Activity activity, ArrayList<SubmitRanking> submitRankingList,
                                ArrayList<ScoreRanking> scoreRankingList, int rtype) {
        super(activity);
        this.activity = activity;
        this.submitRankingList = submitRankingList;
        this.scoreRankingList = scoreRankingList;
        // Starts with the submit-order rows, matching the submit tab being selected in initView.
        currentList.addAll(submitRankingList);
        this.rtype = rtype;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setOnButtonClickListener(
            OnSubmitInfoListDialogClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets get their own layout for the dialog and, in getView, for each row.
        if (CommonTool.isTablet(activity)) {
            setContentView(R.layout.submit_info_list_pad);
        }else{
            setContentView(R.layout.submit_info_list);
        }

        initView();
        initListView();
    }

    private void initView() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // The panel is as wide as screenWidth; if setScreenWidth was not called first, the width
        // is 0.
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
                ViewGroup.LayoutParams.MATCH_PARENT));
        time_score = (TextView) findViewById(R.id.time_score);
        submit_order = (TextView) findViewById(R.id.submit_order);
        submit_order.setSelected(true);
        score = (TextView) findViewById(R.id.score);
        close_btn = (RelativeLayout) findViewById(R.id.close_btn);
        close_btn.setOnClickListener(this);
        submit_order.setOnClickListener(this);
        score.setOnClickListener(this);

        // rtype 5 relabels the score tab as exam scores, and rtype 7 hides the score tab so submit
        // order is the only view; any other value keeps both tabs unchanged.
        if (rtype == 5){
            score.setText(activity.getString(R.string.tc_exam_scores));
        }else if (rtype == 7){
            score.setVisibility(View.GONE);
            // This comes after setOnClickListener, which makes a view clickable, so this order
            // keeps the tab unclickable.
            submit_order.setClickable(false);
        }
    }

    private void initListView() {
        inflater = LayoutInflater.from(activity);
        submitInfoListView = (ListView) findViewById(R.id.submit_info_list);
        adapter = new SubmitInfoListAdapter();
        submitInfoListView.setAdapter(adapter);
    }
    /**
     * Id and name of the row bound most recently; the button handlers only check them for null and
     * then re-read the tapped row by its tag.
     */
    String studentId,studentName;
    private class SubmitInfoListAdapter extends BaseAdapter {

        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return currentList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ranking; rows are read from currentList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated and its child views are cached in a ViewHolder tag; a
            // recycled view reuses that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if (CommonTool.isTablet(activity)) {
                    convertView = inflater.inflate(R.layout.submit_info_item_layout_pad,
                            null, false);
                }else{
                    convertView = inflater.inflate(R.layout.submit_info_item_layout,
                            null, false);
                }
                viewHolder.main_layout = (LinearLayout) convertView
                        .findViewById(R.id.main_layout);
                viewHolder.order = (TextView) convertView
                        .findViewById(R.id.order);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.name);
                viewHolder.time_score = (TextView) convertView
                        .findViewById(R.id.time_score);
                viewHolder.praise = (Button) convertView
                        .findViewById(R.id.praise);
                viewHolder.preview = (Button) convertView
                        .findViewById(R.id.preview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Anything that is not a SubmitRanking is treated as a ScoreRanking, which holds as
            // long as currentList is filled only from the two ranking lists.
            if (currentList.get(position) instanceof SubmitRanking){
                viewHolder.name.setText(((SubmitRanking) currentList.get(position)).getUsername());
                viewHolder.time_score
                        .setText(((SubmitRanking) currentList.get(position)).getElapsedtime());
                studentId = ((SubmitRanking) currentList.get(position)).getUserid();
                studentName = ((SubmitRanking) currentList.get(position)).getUsername();
                currentOrder = ((SubmitRanking) currentList.get(position)).getOrder();
            }else{
                viewHolder.name.setText(((ScoreRanking) currentList.get(position)).getUsername());
                viewHolder.time_score
                        .setText(((ScoreRanking) currentList.get(position)).getScore());
                studentId = ((ScoreRanking) currentList.get(position)).getUserid();
                studentName = ((ScoreRanking) currentList.get(position)).getUsername();
                currentOrder = ((ScoreRanking) currentList.get(position)).getOrder();
            }

            // Odd orders get the light background and even ones white, e.g. order 3 is light and 4
            // is white; Java's % keeps the sign, so an order of -1 gives -1 and falls to white.
            if (currentOrder % 2 == 1) {
                viewHolder.main_layout
                        .setBackgroundResource(R.color.colorLightWhite);
            } else {
                viewHolder.main_layout.setBackgroundResource(R.color.white);
            }
            viewHolder.order.setText(String.valueOf(currentOrder));
            // The position is stored on the button so the handler knows which row was tapped even
            // after the view is recycled for another row.
            viewHolder.praise.setTag(position);
            viewHolder.praise.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (studentId != null) {
                        // The tag is the boxed position set in getView, unboxed here; the locals
                        // below shadow the fields so that the tapped row's own id and name are
                        // sent.
                        int position = (int) v.getTag();
                        String studentId;
                        String studentName;
                        if (currentList.get(position) instanceof SubmitRanking){
                            studentId = ((SubmitRanking) currentList.get(position)).getUserid();
                            studentName = ((SubmitRanking) currentList.get(position)).getUsername();
                        }else{
                            studentId = ((ScoreRanking) currentList.get(position)).getUserid();
                            studentName = ((ScoreRanking) currentList.get(position)).getUsername();
                        }

                        // Type 1 is the praise action; the preview button below sends type 2 in
                        // the same way.
                        onButtonClickListener
                                .onSubmiteClickBack(1, studentId,studentName);
                    }
                }
            });
            viewHolder.preview.setTag(position);
            viewHolder.preview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike praise, preview also requires the last bound name to be non-null
                    // before it reports.
                    if (studentId != null && studentName != null) {
                        int position = (int) v.getTag();
                        String studentId;
                        String studentName;
                        if (currentList.get(position) instanceof SubmitRanking){
                            studentId = ((SubmitRanking) currentList.get(position)).getUserid();
                            studentName = ((SubmitRanking) currentList.get(position)).getUsername();
                        }else{
                            studentId = ((ScoreRanking) currentList.get(position)).getUserid();
                            studentName = ((ScoreRanking) currentList.get(position)).getUsername();
                        }
                        onButtonClickListener
                                .onSubmiteClickBack(2, studentId,studentName);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private LinearLayout main_layout;
            private TextView order, name, time_score;
            private Button praise, preview;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_order) {
            submit_order.setSelected(true);
            score.setSelected(false);
            time_score.setText(activity.getString(R.string.tc_time_used));
            // Switching tabs replaces the rows in place; the adapter keeps the same list object,
            // so notifyDataSetChanged is enough to redraw.
            currentList.clear();
            currentList.addAll(submitRankingList);
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.score) {
            submit_order.setSelected(false);
            score.setSelected(true);
            time_score.setText(activity.getString(R.string.tc_scores));
            currentList.clear();
            currentList.addAll(scoreRankingList);
            adapter.notifyDataSetChanged();
        }else if (v.getId() == R.id.close_btn){
            // Close reports type 0 with null id and name and does not dismiss the dialog here; the
            // listener decides how to close.
            onButtonClickListener.onSubmiteClickBack(0,null,null);
        }
    }

    /**
     * type is 0 for close, 1 for praise and 2 for preview; userid and username are null only for
     * close.
     */
    public interface OnSubmitInfoListDialogClickListener {
        public void onSubmiteClickBack(int type,String userid,String username);
    }
}
