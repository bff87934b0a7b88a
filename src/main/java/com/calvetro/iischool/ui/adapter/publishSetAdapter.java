/*
 * Shows a list of publish options with a check mark on one row, and stores the chosen index in
 * SetData under SYS_PUBLISH. While firstInitlize is true, the mark follows the saved index, or row
 * 0 when the saved value is -1, and binding position 2 ends that phase. After that the mark
 * follows positionSelect, and binding the selected row writes that index back to storage.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.iischool.db.SetData;
import com.calvetro.im.model.PublishSetModel;

import java.util.List;

public class publishSetAdapter extends SCAdapter {
    public boolean  firstInitlize;
    List<PublishSetModel> listData;
    public publishSetAdapter(Context c, List<PublishSetModel> listData, boolean boolInit) {
        // The item count given to SCAdapter is the list size at construction time.
        super(c, listData.size());
        this.listData = listData;
        this.mContext = c;
        this.firstInitlize= boolInit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_publishset, parent, false);
            mHolder = new ViewHolder();
            mHolder.MainTxt = (TextView) convertView.findViewById(R.id.txtMainTitle);
            mHolder.DescTxt = (TextView) convertView.findViewById(R.id.txtDesTitle);
            mHolder.imgViewChecked = (ImageView) convertView.findViewById(R.id.imgViewChecked);
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        PublishSetModel bean = listData.get(position);
        if (bean != null) {
            mHolder.MainTxt.setText(bean.getMainTxt());
            mHolder.DescTxt.setText(bean.getDescTxt());
            if (firstInitlize)
            {
                // A saved value of -1 is read as no choice yet, so row 0 is marked and becomes
                // positionSelect.
                int defaultposition = SetData.getInstance(mContext).getIntegerValue(mContext,SetData.SYS_PUBLISH);
                if (defaultposition ==-1 && position==0)
                {
                    setPositionSelect(0);
                    mHolder.imgViewChecked.setVisibility(View.VISIBLE);
                }
                else  if (defaultposition== position)
                {
                    setPositionSelect(position);
                    mHolder.imgViewChecked.setVisibility(View.VISIBLE);
                }
                else {
                    mHolder.imgViewChecked.setVisibility( View.GONE);
                }
            }
            else {
                // Each bind of the selected row saves its index again, so storage follows whatever
                // row is marked.
                if (positionSelect== position){
                    SetData.getInstance(mContext).setIntegerValue(mContext,SetData.SYS_PUBLISH,positionSelect);
                  mHolder.imgViewChecked.setVisibility( View.VISIBLE);
                }
                else  mHolder.imgViewChecked.setVisibility( View.GONE);
            }
            // Binding position 2 ends the first phase. With three options, rows 0, 1 and 2 use the
            // saved value, and later binds use positionSelect. With fewer than three rows, the
            // first phase never ends.
            if (position==2)
                firstInitlize= false;


        }
        return convertView;
    }

    public static class ViewHolder {
        TextView MainTxt;
        TextView DescTxt;
        ImageView imgViewChecked;
    }

    /**
     * -1 means nothing is chosen yet, so no row matches it until setPositionSelect or the saved
     * value sets it.
     */
    public int positionSelect = -1;

    public int getPositionSelect() {
        return positionSelect;
    }
    public void setPositionSelect(int positionSelect) {
        this.positionSelect = positionSelect;
    }
}
