/*
 * Stand-in for ShareSDK's WeChat (friends) platform (not served; not rebuilt): its name only.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
