/*
 * Binds SelectClassItem rows into the libpwk_select_item layout, showing grade and class text, the
 * kcname text and a select marker whose background follows the item's select flag. Tapping the
 * marker flips that flag on the item itself and swaps the background at once. Because the choice
 * is stored in the data list, getView reads it back when a recycled row is bound again.
 */
package com.calvetro.tearchsendwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.tearchsendwork.model.SelectClassItem;

import java.util.List;

public class SelectClassNewAdapter extends ArrayAdapter<SelectClassItem> {
	private LayoutInflater inflater;
	public SelectClassNewAdapter(Context context, int resource, List<SelectClassItem> objects) {
		super(context, resource, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SelectClassItem selectClassItem = getItem(position);
		View firstView = convertView;
		if (firstView == null) {
			// Recycled rows skip inflation; every text and the marker background are overwritten
			// below, so nothing from the previous item stays visible.
			firstView = inflater.inflate(R.layout.libpwk_select_item, null);
		}
		final TextView classtv = LibViewHolder.get(firstView, R.id.classname);
		final TextView subtv = LibViewHolder.get(firstView, R.id.subjectname);
		final TextView selecttv = LibViewHolder.get(firstView, R.id.select_tv);
		// Grade and class names are joined with no separator, e.g. "G3" and "C2" give "G3C2"; a
		// null part shows as "null".
		classtv.setText(selectClassItem.getGridename()+selectClassItem.getClassname());
		subtv.setText(selectClassItem.getKcname());
		if (selectClassItem.isSelect()) {
			selecttv.setBackgroundResource(R.drawable.selected_press);
		} else {
			selecttv.setBackgroundResource(R.drawable.selected_norm);
		}
		// A new listener is set on every bind so a recycled marker toggles the item now at this
		// position, not the one it showed before.
		selecttv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectClassItem.isSelect()) {//如果变成不选中
					selectClassItem.setSelect(false);
					selecttv.setBackgroundResource(R.drawable.selected_norm);
				}else {//如果变成选中
					selectClassItem.setSelect(true);
					selecttv.setBackgroundResource(R.drawable.selected_press);
				}
			}
		});
		return firstView;
	}
}
