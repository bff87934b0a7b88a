package com.calvetro.fast.stati;

/**
 * IISchool 首页数据中的一项统计(页面浏览量、访问用户数等)
 */
public class JsonData {

}
