/*
 * Adapts a single list row that hosts a ContactExpandableListView, so an entire expandable list of
 * classes sits inside an outer list. The constructor creates one ContactAdapter, and every row
 * view this adapter inflates shares it; setData passes new data to it and refreshes it.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;

import com.welridex.model.contact.TecherClassInfoEnty;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.contact.ContactExpandableListView;

import java.util.ArrayList;

public class ContactRedreshListViewAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    ExpandableListView.OnChildClickListener childClickListener;
    ExpandableListView.OnGroupClickListener onGroupClickListener;
    ArrayList<TecherClassInfoEnty> contactEntyList;
    ContactAdapter contactAdapter;

    public ContactRedreshListViewAdapter(Context context, ExpandableListView.OnChildClickListener childClickListener, ArrayList<TecherClassInfoEnty> contactEntyList,ExpandableListView.OnGroupClickListener onGroupClickListener) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.childClickListener = childClickListener;
        this.contactEntyList = contactEntyList;
        contactAdapter=new ContactAdapter(context);
        this.onGroupClickListener=onGroupClickListener;
    }

    public void setData(ArrayList<TecherClassInfoEnty> contactEntyList){
        this.contactEntyList=contactEntyList;
        contactAdapter.setData(contactEntyList);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * There is always exactly one row, so getItem returns null and getItemId returns 0 because the
     * row has no item of its own.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new layout is inflated on each call and convertView is ignored, so the inner list, its
        // adapter binding and both listeners are set up again each time the row is drawn.
        View view = layoutInflater.inflate(R.layout.contact_expdlistview, null);
        ContactExpandableListView expandableListView = (ContactExpandableListView) view.findViewById(R.id.expandableListView);
        expandableListView.setGroupIndicator(null);
        contactAdapter.setData(contactEntyList);
        expandableListView.setAdapter(contactAdapter);
        expandableListView.setOnChildClickListener(childClickListener);
        expandableListView.setOnGroupClickListener(onGroupClickListener);

        // Group 0 is expanded only when the list is non-empty and its first entry has at least one
        // student parent entry.
        if(contactEntyList!=null&&contactEntyList.size()>0) {
            if (contactEntyList.get(0).getStudentParentInfoEntyList() != null && contactEntyList.get(0).getStudentParentInfoEntyList().size() > 0) {
                expandableListView.expandGroup(0);
            }
        }
        return view;
    }
}
