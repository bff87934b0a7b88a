package com.calvetro.previewwork.databean;

/**
 * 老师任教的班级
 */
public class TeacherClassBean extends com.welridex.model.result.grades.TeracherGraden {
}
