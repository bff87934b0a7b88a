/*
 * Abstract contract for loading a teacher's classes, groups, ungrouped students and subjects. Most
 * methods report through an OKCall, but one getnogroupusers overload returns its result directly.
 */
package com.calvetro.app.notice.selectcontactacts;

import com.welridex.core.call.OKCall;
import com.calvetro.enty.ClassGroupEnty;

public abstract class ContactsInterface extends InterfaceBean {

    String Tag = "ContactsInterface";

    //获取老师和班级学生
    public abstract void getClassUsers(OKCall okCall);

    //获取班级未分组学生
    public abstract ClassGroupEnty getnogroupusers(String classid);


    public abstract void getclassgroupuserstree(OKCall okCall);


    public abstract void getsubjects(OKCall okCall);

    public abstract void getnogroupusers(String classid, OKCall okCall);
}
