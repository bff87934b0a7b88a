package com.welridex.model.result.cirle;

/**
 * 社团详情接口返回 {code,data,errorCode,errorMessage}
 */
public class CommunityCriendInfoResult<T> extends com.welridex.model.result.ResultDataList<T> {
}
