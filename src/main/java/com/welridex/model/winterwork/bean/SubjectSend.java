package com.welridex.model.winterwork.bean;

/**
 * 科目作业列表的请求
 */
public class SubjectSend {
}
