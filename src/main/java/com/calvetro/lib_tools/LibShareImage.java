/*
 * Shares one local image through ShareSDK's one-key share dialog, with a fixed title and the app's
 * label as the site name.
 */
package com.calvetro.lib_tools;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.welridex.imageselector.share.ShareImage;
import com.calvetro.compat.StringCompat;

/**分享图片
 */
public class LibShareImage extends ShareImage{


	@Override
	public void shareImage(String localPath) {
		String title ="分享图片";
		// ShareSDK is initialised with the context from ShareImage before the dialog is built, and
		// single sign-on is turned off for authorisation.
		ShareSDK.initSDK(getContext());
    	OnekeyShare oks = new OnekeyShare();
    	//关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        if (localPath != null && !StringCompat.isNull(title) && localPath.length() > 0) {
            // Only paths ending in lower-case ".png" or ".jpg" force every platform to share as an
            // image; other endings, ".PNG" included, keep each platform's default type.
            if (localPath.endsWith(".png") || localPath.endsWith(".jpg")) {
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        paramsToShare.setShareType(Platform.SHARE_IMAGE);
                    }
                });
            }
         }
      // The image path is set whenever it is non-null, even when it is empty or has another
      // extension.
      if(localPath != null){
      oks.setImagePath(localPath);
       }
     // site是分享此内容的网站名称，仅在QZone使用
       oks.setSite(getContext().getString(getContext().getApplicationInfo().labelRes));
     // 启动分享GUI
      oks.show(getContext());
	}

	

}
