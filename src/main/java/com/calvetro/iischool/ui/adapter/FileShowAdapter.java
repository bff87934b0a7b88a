/*
 * Lists file beans by name, with one text row per S2CAppContentFileBean. setFilelist swaps the
 * list without redrawing, so callers must follow it with notifyDataSetChanged.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.im.model.bean.S2CAppContentFileBean;

import java.util.List;

public class FileShowAdapter extends BaseAdapter {
    List<S2CAppContentFileBean> filelist;
    LayoutInflater mInflater;
    Context context;

    public List<S2CAppContentFileBean> getFilelist() {
        return filelist;
    }

    public void setFilelist(List<S2CAppContentFileBean> filelist) {
        this.filelist = filelist;
    }

    public FileShowAdapter(Context context, List<S2CAppContentFileBean> filelist) {
        this.filelist = filelist;
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before any files arrive.
        return filelist == null ? 0 : filelist.size();
    }

    @Override
    public Object getItem(int position) {
        // The list asks only for positions below getCount, which is 0 when the list is null.
        return filelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false keeps the layout params from the row's
            // XML.
            convertView = mInflater.inflate(R.layout.fileshowitemlayout, parent, false);

            mHolder = new ViewHolder();

            mHolder.tx_fileName= (TextView) convertView.findViewById(R.id.tx_fileName);
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Binding is skipped for a null or empty list; otherwise the position is in range because
        // getCount reports the list size.
        if (filelist != null&&filelist.size()>0) {
            S2CAppContentFileBean bean=filelist.get(position);
            mHolder.tx_fileName.setText(bean.getFname());
        }

        return convertView;
    }
    class ViewHolder {
        TextView tx_fileName;
    }
}
