/*
 * Renders each notice row with a title, a creation time and an unread marker, reusing inflated
 * rows through a holder kept in the view's tag.
 */
package com.calvetro.phonegap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.phonegap.lifelivebean.LifeUniversityListEnty;

import java.util.ArrayList;
import java.util.List;

public class LifeUniversityNewsAdapter extends ArrayAdapter<LifeUniversityListEnty> {

    ArrayList<LifeUniversityListEnty> arrayList = new ArrayList<>();
    private LayoutInflater inflater;

    public LifeUniversityNewsAdapter(Context context, List<LifeUniversityListEnty> objects) {
        // Resource id 0 is never used because getView inflates lifenews_item itself; the list
        // passed in is the one the activity fills.
        super(context, 0, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodle viewHodle;
        LifeUniversityListEnty lifeUniversityListEnty = getItem(position);
        // A recycled convertView already carries its ViewHodle tag, so the view lookups run once
        // per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lifenews_item,null);
            viewHodle = new ViewHodle();
            viewHodle.tv_day_flag = LibViewHolder.get(convertView,R.id.tv_day_flag);
            viewHodle.tv_title = LibViewHolder.get(convertView,R.id.tv_title);
            viewHodle.time_tv = LibViewHolder.get(convertView,R.id.time_tv);
            convertView.setTag(viewHodle);
        }else{
            viewHodle = (ViewHodle) convertView.getTag();
        }
        // readStatus 0 shows the unread flag; any other value hides it with INVISIBLE, which keeps
        // its space in the layout.
        if(lifeUniversityListEnty.getReadStatus()==0){
            viewHodle.tv_day_flag.setVisibility(View.VISIBLE);
        }else {
            viewHodle.tv_day_flag.setVisibility(View.INVISIBLE);
        }
        viewHodle.time_tv.setText(lifeUniversityListEnty.getCreateTime());
        viewHodle.tv_title.setText(lifeUniversityListEnty.getDetail());
        return convertView;
    }

    class ViewHodle{
         TextView tv_day_flag;
         TextView tv_title;
         TextView time_tv;
    }
}
