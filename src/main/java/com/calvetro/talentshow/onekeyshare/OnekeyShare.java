package com.calvetro.talentshow.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * 才艺秀的一键分享：收集分享内容，交给ShareSDK的一键分享面板显示
 */
public class OnekeyShare {
	private final cn.sharesdk.onekeyshare.OnekeyShare oks = new cn.sharesdk.onekeyshare.OnekeyShare();

	/** 关闭sso授权 */
	public void disableSSOWhenAuthorize() {
		oks.disableSSOWhenAuthorize();
	}

	public void setTitle(String title) {
		oks.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		oks.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		oks.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		oks.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		oks.setUrl(url);
	}

	public void setSite(String site) {
		oks.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		oks.setSiteUrl(siteUrl);
	}

	public void setMusicUrl(String musicUrl) {
		oks.setMusicUrl(musicUrl);
	}

	/** 分享内容定制回调：选中平台后对该平台的分享内容进行定制 */
	public void setShareContentCustomizeCallback(final ShareContentCustomizeCallback callback) {
		oks.setShareContentCustomizeCallback(new cn.sharesdk.onekeyshare.ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				callback.onShare(platform, paramsToShare);
			}
		});
	}

	/** 启动分享 */
	public void show(Context context) {
		oks.show(context);
	}
}
