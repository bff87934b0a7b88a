/*
 * Declares the network lookups for a child's info, a student's work list and a teacher's work
 * list, each returning parsed records.
 */
package com.calvetro.studentpractice.manager;

import com.calvetro.mychild.model.JsonRootBean;
import com.calvetro.previewwork.databean.Teacherworklistbean;
import com.calvetro.studentpractice.bean.Datalist;

import java.util.List;

/**
 * 作业对外提供抽象接口
 */
public interface PracticeManager {

    JsonRootBean  netChildInfo(String iinum);
    List<Datalist> netStudentData(String userid,String starttime, String courseId);
    List<Teacherworklistbean> netTearchData(String userid, String begintime, String endtime);

}
