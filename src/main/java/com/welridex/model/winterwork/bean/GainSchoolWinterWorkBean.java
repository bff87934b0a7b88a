package com.welridex.model.winterwork.bean;

/**
 * 学校寒暑假作业
 */
public class GainSchoolWinterWorkBean {
}
