/*
 * Stand-in for ShareSDK's OnekeyShare panel (social-share SDK, not served; its share services are not
 * rebuilt). It collects the share's content; show() tells the user that sharing is not available here
 * and shares nothing (no platform is chosen, so the customize callback is not called).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
    private ShareContentCustomizeCallback customizeCallback;
    private boolean disableSSO;

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        shareParamsMap.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        shareParamsMap.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        shareParamsMap.put("text", text);
    }

    public void setImagePath(String imagePath) {
        shareParamsMap.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        shareParamsMap.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        shareParamsMap.put("url", url);
    }

    public void setSite(String site) {
        shareParamsMap.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        shareParamsMap.put("siteUrl", siteUrl);
    }

    public void setMusicUrl(String musicUrl) {
        shareParamsMap.put("musicUrl", musicUrl);
    }

    public void setPlatform(String platform) {
        shareParamsMap.put("platform", platform);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        Toast.makeText(context, "分享功能不可用", Toast.LENGTH_SHORT).show();
    }
}
