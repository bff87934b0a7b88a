/*
 * Declares blocking lookups that return a student's or teacher's homework list for a time range,
 * and the children linked to a parent's number.
 */
package com.calvetro.previewwork.manager;

import com.calvetro.mychild.model.JsonRootBean;
import com.calvetro.previewwork.databean.Stuworklistdatabean;
import com.calvetro.previewwork.databean.Teacherworklistbean;

import java.util.List;

public interface PreviewManager
{
    /**
     * 获取学生作业
     */
    List<Stuworklistdatabean> netStudentData(final String userid, final String starttime, final String endtime);
    /**
     * 获取老师作业
     * */
    List<Teacherworklistbean> netTearchData(final String userid,final String start,final String end);
    /**
     * 获取家长下面的娃
     */
    JsonRootBean netChildInfo(final String iinum);

}
