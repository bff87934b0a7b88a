package com.welridex.model.result.cirle;

/**
 * 圈子接口返回 {code,data,errorCode,errorMessage}
 */
public class FriendCirleResult<T> extends com.welridex.model.result.ResultDataList<T> {
}
