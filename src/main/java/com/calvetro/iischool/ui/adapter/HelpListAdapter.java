/*
 * Shows help items as a list of titles, reusing each row's title and divider views through a tag
 * holder; the divider is hidden on the first row only.
 */
package com.calvetro.iischool.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.iischool.db.HelpItemItem;

import java.util.List;

public class HelpListAdapter extends ArrayAdapter<HelpItemItem> {
	private Activity activity;  
	LayoutInflater inflater;
	public HelpListAdapter(Activity context, List<HelpItemItem> objects) {
		super(context, 0, objects);
		this.activity = context;
		this.inflater=LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View _view, ViewGroup parent) {
		HelpItemItem _item=getItem(position);
		 ViewTag _mTag;
         if (_view == null) {
        	 _view = inflater.inflate(R.layout.help_feedback_title_layout, null);
             _mTag = new ViewTag();
             _mTag.title=(TextView)_view.findViewById(R.id.title);
             _mTag.line=(TextView)_view.findViewById(R.id.line);
             _view.setTag(_mTag);
         } else {
        	 _mTag = (ViewTag)_view.getTag();
         }
    	 
    	 // Visibility is set on both branches because rows are recycled between positions, so a
    	 // first-row view reused further down gets its divider back.
    	 if(position==0){
    		 _mTag.line.setVisibility(View.GONE);
    	 } else {
    		 _mTag.line.setVisibility(View.VISIBLE);
    	 }
    	 
    	 // A null title leaves whatever text the recycled row showed before.
    	 if((_item.getTitle()!=null)){
    		 _mTag.title.setText(_item.getTitle());
    	 }

		return _view;
	}

	 /**
	  * Held as the row view's tag so findViewById runs once per inflated row.
	  */
	 static class ViewTag {
		 public TextView title;
		 public TextView line;
	 }
	
}
