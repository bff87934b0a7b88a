/*
 * Holds the views and data of one row in a multi-level person menu: text views for name, role and
 * a teacher's signature, a selection check box, an add layout, a round avatar, plain int and
 * boolean markers, and the department or department-member bean the row shows. It has public
 * fields only and no behaviour.
 */
package com.calvetro.iischool.ui.officesms.bean;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.app.selectperson.bean.DepartmentBean;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.im.util.CircularImage;

public class MultiLevelMenuHodleView {
	/**老师和家长的名字*/
	public TextView textView;
	/**
	 * 身份，班级姓名或老师姓名
	 */
	public TextView role;
	/**
	 * 选择状态
	 */
	public CheckBox checkBox1;
	/**
	 * 人员关系 加+号的 视图
	 */
	public LinearLayout add_lout;
	/**
	 * 判断item 是否被选中
	 */
	public boolean isAdd=false;
	/** 教师的签名*/
	public TextView autograph;
	/** 头像*/
	public CircularImage headpic;

	public int index;//自己需要的ID
	public boolean isdow;
	public int leve;


    //部门bean类
    public DepartmentBean deparymentBean;
    //部门人的bean 
    public DepartmentBean3 departmentBean3;

}
