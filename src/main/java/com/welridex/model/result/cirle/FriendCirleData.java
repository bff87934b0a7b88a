package com.welridex.model.result.cirle;

/**
 * 圈子分页数据 {dataList,currentPage,totalPage,totalRecord,time}
 */
public class FriendCirleData<T> extends com.welridex.model.result.ResultData<T> {
}
