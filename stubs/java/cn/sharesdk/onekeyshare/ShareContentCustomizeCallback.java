/*
 * Stand-in for ShareSDK's onekeyshare ShareContentCustomizeCallback (not served; not rebuilt): lets the
 * caller adjust the parameters of a share to the chosen platform.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
