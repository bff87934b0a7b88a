package com.welridex.model.winterwork.bean;

/**
 * 学校寒暑假作业科目的请求
 */
public class GainSchoollWinterWorkSubjectSend {
}
