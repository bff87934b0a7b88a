package com.calvetro.errorwork.entity;

/**
 * 错题分页数据：dataList 为当前页的错题
 */
public class ResultData<T> extends com.welridex.model.result.ResultData<T> {
}
