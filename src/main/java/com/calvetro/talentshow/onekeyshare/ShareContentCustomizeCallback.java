package com.calvetro.talentshow.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容定制回调，用于在平台列表页的分享为单独的个性化
 */
public interface ShareContentCustomizeCallback {
	/**
	 * 对指定平台的分享内容进行定制
	 * @param platform 被调用的平台
	 * @param paramsToShare 该平台的分享内容参数
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
