/*
 * Per-row state for a multi-level selection menu: the row's views, its level and list position,
 * expansion and checkbox flags, and the department or person bean the row shows.
 */
package com.calvetro.app.selectperson.bean;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.app.selectperson.view.CircularImage;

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
    /*部门选择框的选中状态*/
    public boolean isClickAble = false;
    /*勾选部门时是否同时选中(取消)部门下的全部人员*/
    public boolean isGruop = true;
    public com.calvetro.app.selectperson.bean.DepartmentBean deparymentBean;
    public com.calvetro.app.selectperson.bean.DepartmentBean3 departmentBean3;
}
