package com.calvetro.newwork.model.student;

/**
 * 作业布置到的一个班级
 */
public class Classworklist extends com.welridex.model.result.grades.TeracherGraden {
}
