package com.calvetro.app.notice.selectcontactacts;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.app.selectperson.view.CircularImage;

/**
 * Row holder for a multi-level menu. leve is the nesting depth and index is the position in the
 * backing list.
 */
public class MultiLevelMenuHodleView {
    public boolean isAdd = false;
    public TextView textView;
    /*是否是展开的项目*/
    public boolean isdow;
    public CheckBox checkBox1;
    /*层级*/
    public int leve;
    public TextView role;
    /*签名*/
    public TextView autograph;
    /*头像*/
    public CircularImage headpic;
    public LinearLayout add_lout;
    /*集合中position*/
    public int index;
    public com.calvetro.app.selectperson.bean.DepartmentBean deparymentBean;
    public com.calvetro.app.selectperson.bean.DepartmentBean3 departmentBean3;
}
