package com.calvetro.im.model.bean;

import java.io.Serializable;

/**
 * S2CGetUncheUnpubWorkListBean 的列表元素（未批改/未发布作业），没有调用者读取它的字段
 */
public class S2CGetUncheckedUnpublishedWorkBean implements Serializable {
}
