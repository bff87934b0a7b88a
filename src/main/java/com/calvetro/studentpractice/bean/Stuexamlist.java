package com.calvetro.studentpractice.bean;

/**
 * 学生练习分页数据：dataList 为当前页的试卷
 */
public class Stuexamlist extends com.welridex.model.result.ResultData<Datalist> {
}
