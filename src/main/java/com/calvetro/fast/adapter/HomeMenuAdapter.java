/*
 * Binds home-menu entries into recycled rows, setting only each menu's name.
 */
package com.calvetro.fast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvetro.fast.entity.HomeMenu;
import com.calvetro.hxy.R;

import java.util.List;

public class HomeMenuAdapter extends ArrayAdapter<HomeMenu> {

    LayoutInflater inflater;

    public HomeMenuAdapter(Context context, List<HomeMenu> objects) {
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View _view, ViewGroup parent) {

        HomeMenu _menu = getItem(position);

        if (_view == null) {
            // The layout is inflated without a parent, and later binds reuse the same view.
            _view = inflater.inflate(R.layout.fast_item_home_menu, null);
        }

        TextView view = (TextView) _view.findViewById(R.id.tv_menu_icon);

        TextView _name = (TextView) _view.findViewById(R.id.tv_menu_name);

        // Reads the name field directly; the icon text view is left as inflated.
        _name.setText(_menu.name);

        return _view;

    }

}
