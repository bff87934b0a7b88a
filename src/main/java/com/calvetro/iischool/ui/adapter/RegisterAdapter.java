/*
 * Array adapter for the registration pickers that shows one line of text per item, whatever the
 * item type. getView checks the item's runtime class against the area, school, grade, class,
 * subject and version beans and reads that type's display field. A String item is a role code: "1"
 * is shown as 班主任 and any other value as 任课教师. Each row's TextView is tagged with the flag given
 * to the constructor.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvetro.app.register.bean.Dicareas;
import com.calvetro.app.register.selectclassbean.Classlist;
import com.calvetro.app.register.selectgradebean.Data;
import com.calvetro.app.register.selectschoolbean.Datalist;
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.LibViewHolder;

import java.util.List;

public class RegisterAdapter<T> extends ArrayAdapter {
    LayoutInflater layoutInflater;
    private int resourceid;
    private String flag;

    /**
     * resource is kept for inflating rows, so that layout must contain a TextView with id
     * register_city.
     */
    public RegisterAdapter(Context context, int resource, List<T> array, String flag) {
        super(context, resource, array);
        layoutInflater = LayoutInflater.from(context);
        this.resourceid = resource;
        this.flag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T t = (T) getItem(position);
        // An item whose type matches none of the branches shows an empty string.
        String name = "";
        if (t instanceof Dicareas) {
            name = ((Dicareas) t).getName();
        } else if (t instanceof Datalist) {
            name = ((Datalist) t).getDeptname();
        } else if (t instanceof Data) {
            name = ((Data) t).getDicname();
        } else if (t instanceof Classlist) {
            name = ((Classlist) t).getClassname();
        } else if (t instanceof com.calvetro.app.register.selectsubjectbean.Data) {
            name = ((com.calvetro.app.register.selectsubjectbean.Data) t).getValue();
        }else if(t instanceof com.calvetro.app.register.selectversionbean.Data){
            name = ((com.calvetro.app.register.selectversionbean.Data)t).getVersionname();
        }

        //角色
        else if(t instanceof String){
            String type = t.toString();
            if("1".equals(type)){
                name = "班主任";
            }else{
                name = "任课教师";
            }
        }

        if (convertView == null) {
            convertView = layoutInflater.inflate(resourceid, null);
        }
        TextView tv = LibViewHolder.get(convertView, R.id.register_city);
        // The tag is set on every bind, so recycled rows always carry this adapter's flag.
        tv.setTag(flag);
        tv.setText(name);
        return convertView;
    }
}
