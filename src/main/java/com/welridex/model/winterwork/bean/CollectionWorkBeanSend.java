package com.welridex.model.winterwork.bean;

/**
 * 收藏作业的请求
 */
public class CollectionWorkBeanSend {
}
