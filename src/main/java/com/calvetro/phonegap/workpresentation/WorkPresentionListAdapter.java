/*
 * Binds each Stuworklistdatabean to a row of the work list. getView reuses or inflates the row,
 * draws the first character of the subject name in a ring whose color is chosen by that character,
 * then fills in the title, the normalized start time and the score.
 */
package com.calvetro.phonegap.workpresentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.phonegap.R;
import com.calvetro.previewwork.databean.Stuworklistdatabean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 作品展示列表适配器
 */
public class WorkPresentionListAdapter extends ArrayAdapter<Stuworklistdatabean> {
    private LayoutInflater inflater;

    public WorkPresentionListAdapter(@NonNull Context context, int resource, @NonNull List<Stuworklistdatabean> objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.libpwk_newwork_item_work_presention, null);
        }
        Stuworklistdatabean stuworklistdatabean = getItem(position);
        TextView subjectTv = LibViewHolder.get(convertView, R.id.tv_grade_class);
        TextView titleTv = LibViewHolder.get(convertView, R.id.tv_time);
        TextView timeTv = LibViewHolder.get(convertView, R.id.tv_info);
        TextView scoreTv = LibViewHolder.get(convertView, R.id.scoret_text);
        // mutate gives this row its own copy of the background, so changing the stroke does not
        // recolor other rows built from the same drawable resource; the background must be a
        // GradientDrawable or the cast fails.
        GradientDrawable myGrad = (GradientDrawable) subjectTv.getBackground().mutate();
        // Only names longer than one character get their first character as the badge, e.g. "数学"
        // shows "数" with a #a969c4 ring and text; a null, empty or one-character name falls to the
        // "作" branch.
        if(StringCompat.isNotNull(stuworklistdatabean.getSubjectname())&&stuworklistdatabean.getSubjectname().length()>1){
            String sub=stuworklistdatabean.getSubjectname().substring(0,1);
            subjectTv.setText(sub);
            // Each recognized first character sets one color on both the 2 px ring and the text;
            // "美", "音" and any other character all use #e146f2.
            if("语".equals(sub.trim())){
                myGrad.setStroke(2, Color.parseColor("#0da056"));
                subjectTv.setTextColor(Color.parseColor("#0da056"));
            }else if("数".equals(sub.trim())){
                myGrad.setStroke(2, Color.parseColor("#a969c4"));
                subjectTv.setTextColor(Color.parseColor("#a969c4"));
            }else if("英".equals(sub.trim())){
                myGrad.setStroke(2, Color.parseColor("#e57d28"));
                subjectTv.setTextColor(Color.parseColor("#e57d28"));
            }else if("生".equals(sub.trim())){
                myGrad.setStroke(2, Color.parseColor("#c99a24"));
                subjectTv.setTextColor(Color.parseColor("#c99a24"));
            }else if("化".equals(sub.trim())){
                myGrad.setStroke(2, Color.parseColor("#99c108"));
                subjectTv.setTextColor(Color.parseColor("#99c108"));
            }else if("地".equals(sub.trim())){
                myGrad.setStroke(2, Color.parseColor("#0070bc"));
                subjectTv.setTextColor(Color.parseColor("#0070bc"));
            }else if("历".equals(sub.trim())){
                myGrad.setStroke(2, Color.parseColor("#62c125"));
                subjectTv.setTextColor(Color.parseColor("#62c125"));
            }else if("政".equals(sub.trim())){
                myGrad.setStroke(2, Color.parseColor("#e74550"));
                subjectTv.setTextColor(Color.parseColor("#e74550"));
            } else if ("物".equals(sub.trim())) {
                myGrad.setStroke(2, Color.parseColor("#29adf8"));
                subjectTv.setTextColor(Color.parseColor("#29adf8"));
            } else if ("美".equals(sub.trim())) {
                myGrad.setStroke(2, Color.parseColor("#e146f2"));
                subjectTv.setTextColor(Color.parseColor("#e146f2"));
            } else if ("音".equals(sub.trim())) {
                myGrad.setStroke(2, Color.parseColor("#e146f2"));
                subjectTv.setTextColor(Color.parseColor("#e146f2"));
            } else {
                myGrad.setStroke(2, Color.parseColor("#e146f2"));
                subjectTv.setTextColor(Color.parseColor("#e146f2"));
            }
        }else{
            // The fallback badge uses the same #e146f2 as the unmatched-character case.
            subjectTv.setText("作");
            myGrad.setStroke(2, Color.parseColor("#e146f2"));
            subjectTv.setTextColor(Color.parseColor("#e146f2"));
        }
        // qutitle is shown in the view with id tv_time, and the start time below goes to tv_info.
        titleTv.setText(stuworklistdatabean.getQutitle());
        // Parsing and reformatting with one pattern normalizes the start time: parse reads only
        // the leading yyyy-MM-dd HH:mm part, so trailing seconds are dropped. On a ParseException
        // the time view keeps its previous text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = stuworklistdatabean.getWorkstarttime();
        Date date = null;
        try {
            date = sdf.parse(time);
            String strDate = sdf.format(date);
            timeTv.setText(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The score is followed by "分", so 95 shows as "95分".
        scoreTv.setText(stuworklistdatabean.getTotalscore()+"分");
        return convertView;
    }
}
