package com.bean;

/**
 * 默写作业中一个学生的完成状态（status 0 未完成 1 待批阅 2 已批阅）
 */
public class Studentnewworkbean extends com.calvetro.previewwork.databean.TeacherGetstudentbean {
}
