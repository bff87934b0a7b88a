package com.welridex.model.api.circle;

/**
 * 未提交家庭学习的学生
 */
public class NotSubmittedBean {
}
