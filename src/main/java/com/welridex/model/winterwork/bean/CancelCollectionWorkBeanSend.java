package com.welridex.model.winterwork.bean;

/**
 * 取消收藏作业的请求
 */
public class CancelCollectionWorkBeanSend {
}
