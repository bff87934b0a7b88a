package com.calvetro.app.register.selectclassbean;

/**
 * 班级查询(school/getclasses)的应答，班级列表在 data.dataList 中，由调用者直接读取
 */
public class JsonsRootBean {
}
