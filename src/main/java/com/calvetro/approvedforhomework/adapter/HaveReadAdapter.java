/*
 * Binds a list of student work entries to have_read_item rows, each showing the submit time, the
 * user name and a star rating derived from the entry's attachment scores. getView recycles rows
 * through a ViewHodel kept in the row's tag, averages the attachment scores and scales them to a
 * band from 0 to 5. A band of 0 shows a plain tag text, while bands 1 to 5 show the rating block
 * with a caption. setArrylist replaces the list contents in place, and the adapter never notifies
 * its observers itself.
 */
package com.calvetro.approvedforhomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.compat.StringCompat;
import com.calvetro.enty.work.StudictataworkEnty;
import com.calvetro.enty.work.WorkAttachEnty;
import com.calvetro.previewwork.R;

import java.util.ArrayList;

public class HaveReadAdapter extends BaseAdapter {

    Context context;
    /**
     * Shared with the caller, because the constructor stores the reference and setArrylist mutates
     * this same list.
     */
    ArrayList<StudictataworkEnty> studictataworkEntyArrayList;
    LayoutInflater layoutInflater;

    public HaveReadAdapter(Context context, ArrayList<StudictataworkEnty> studictataworkEntyArrayList) {
        this.context = context;
        this.studictataworkEntyArrayList = studictataworkEntyArrayList;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return studictataworkEntyArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position and not the entry, so callers that need the entry must index the
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears and then copies, so passing the adapter's own list instance leaves it empty; callers
     * must call notifyDataSetChanged afterwards for the view to refresh.
     */
    public void setArrylist(ArrayList<StudictataworkEnty> studictataworkEntyList) {
        this.studictataworkEntyArrayList.clear();
        this.studictataworkEntyArrayList.addAll(studictataworkEntyList);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        StudictataworkEnty studictataworkEnty = studictataworkEntyArrayList.get(position);
        ViewHodel viewHodel;
        // Inflates only when no recycled row is given; a recycled row carries its holder in its
        // tag, so findViewById runs once per row view.
        if (contentView == null) {
            contentView = layoutInflater.inflate(R.layout.have_read_item,
                    null);
            viewHodel = new ViewHodel();
            viewHodel.lout_tag=(RelativeLayout)contentView.findViewById(R.id.lout_tag);
            viewHodel.time=(TextView)contentView.findViewById(R.id.time);
            viewHodel.text_tag=(TextView)contentView.findViewById(R.id.text_tag);
            viewHodel.ratingbar=(RatingBar)contentView.findViewById(R.id.ratingbar);
            viewHodel.pingji_text=(TextView)contentView.findViewById(R.id.pingji_text);
            viewHodel.useName=(TextView)contentView.findViewById(R.id.useName);
            contentView.setTag(viewHodel);
        } else {
            viewHodel = (ViewHodel) contentView.getTag();
        }

        String Subtime=studictataworkEnty.getSubmittime();
        // Drops the last three characters, so a 19-character time string shows as its first 16.
        // Values that StringCompat.isNotNull rejects are set unchanged.
        if (StringCompat.isNotNull(Subtime)){
            Subtime =Subtime.substring(0,Subtime.length()-3);
        }
        viewHodel.time.setText(Subtime);
        viewHodel.useName.setText(studictataworkEnty.getUsername());

        float totalScore = 0;
        // Each doscore must parse as a float, or Float.parseFloat throws NumberFormatException and
        // the row fails to bind.
        for (int i=0;i<studictataworkEnty.getWorkAttachEntyArrayList().size();i++){
            WorkAttachEnty workAttachEnty = studictataworkEnty.getWorkAttachEntyArrayList().get(i);
            totalScore += Float.parseFloat(workAttachEnty.getDoscore());
        }
        // Divides the sum by 20 and then by the attachment count, truncating the result. Scores
        // "80" and "60" give 140 / 20 = 7, then 7 / 2 = 3.5, so the band is 3. With no attachments
        // 0 / 0 is NaN, which casts to 0.
        float Score = (totalScore/20);
        int scroe1= (int) (Score / studictataworkEnty.getWorkAttachEntyArrayList().size());
        // Only bands 0 to 5 set the row's state; any other band changes nothing, so a recycled row
        // keeps whatever it showed before.
        if (scroe1==0){
            viewHodel.lout_tag.setVisibility(View.GONE);
            viewHodel.text_tag.setVisibility(View.VISIBLE);
        }else if (scroe1==1){
            viewHodel.text_tag.setVisibility(View.GONE);
            viewHodel.lout_tag.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setText("很差，作业不合格");
            // The star count and the rating both equal the band, so every star shown is filled,
            // for example three filled stars for band 3.
            viewHodel.ratingbar.setNumStars(scroe1);
            viewHodel.ratingbar.setRating(scroe1);
        }else if (scroe1==2){
            viewHodel.text_tag.setVisibility(View.GONE);
            viewHodel.lout_tag.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setText("不认真，作业不合格");
            viewHodel.ratingbar.setNumStars(scroe1);
            viewHodel.ratingbar.setRating(scroe1);
        }else if (scroe1==3){
            viewHodel.text_tag.setVisibility(View.GONE);
            viewHodel.lout_tag.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setText("作业基本合格");
            viewHodel.ratingbar.setNumStars(scroe1);
            viewHodel.ratingbar.setRating(scroe1);
        }else if (scroe1==4){
            viewHodel.text_tag.setVisibility(View.GONE);
            viewHodel.lout_tag.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setText("比较不错，还需努力");
            viewHodel.ratingbar.setNumStars(scroe1);
            viewHodel.ratingbar.setRating(scroe1);
        }else if (scroe1==5){
            viewHodel.text_tag.setVisibility(View.GONE);
            viewHodel.lout_tag.setVisibility(View.VISIBLE);
            viewHodel.pingji_text.setText("完成的非常棒！");
            viewHodel.ratingbar.setNumStars(scroe1);
            viewHodel.ratingbar.setRating(scroe1);
        }

        return contentView;
    }
    /**
     * Caches the row's child views; it is created once per inflated row and read back through the
     * tag on reuse.
     */
    class ViewHodel{
        TextView text_tag,time,pingji_text,useName;
        RatingBar ratingbar;
        RelativeLayout lout_tag;
    }
}
