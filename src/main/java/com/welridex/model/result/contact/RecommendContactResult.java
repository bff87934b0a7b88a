package com.welridex.model.result.contact;

/**
 * 推荐联系人的返回
 */
public class RecommendContactResult {
}
