/*
 * Stand-in for ShareSDK's Platform (social-share SDK, not served; not rebuilt): a share target known by
 * its name, and the parameters of one share.
 */
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;

    public abstract String getName();

    public static class ShareParams {
        private int shareType;
        private String text;
        private String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
