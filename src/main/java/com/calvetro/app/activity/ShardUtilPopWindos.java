/*
 * Full-screen popup offering share targets. The first icon only signals the caller's OKCall with
 * null, and two icons share through ShareSDK's OnekeyShare to WeChat friends or WeChat moments.
 * Callers store the title, text, image path, url and a content type code through a setInfoDta
 * overload before the user taps. showShare then reads those fields to build the share. Codes 1 and
 * 2 hide the WeChat rows, and audio paths with no text produce a toast instead of a share.
 */
package com.calvetro.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welridex.core.call.OKCall;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;

public class ShardUtilPopWindos extends PopupWindow {

    private Context mContext;
    private LayoutInflater inflater;
    private LinearLayout contentView;
    public PlatfromItem  _item  = PlatfromCompat.data();
    TextView textView_esc;
    LinearLayout ishool_lout;
    ImageView shard_ishool_img,wechat_img,wechat_cril_img;
    String textTitle,textConten,url,imagePath;
    LinearLayout linlout_wechat_cril,linlout_wechat;
    OKCall okcall;
    /**
     * Content type codes: setInfoDta hides the WeChat rows for 1 and 2, and showShare omits the
     * link url for 3. type stays 0 until a setInfoDta overload runs.
     */
    final int TextType = 4;
    final int ImagType = 3;
    final int videoType = 1;
    final int AudioType = 2;
    int type = 0;
    /**
     * okcall receives the callback for the first share icon; mContext is later cast to Activity in
     * runTost, so it should be an Activity.
     */
    public ShardUtilPopWindos(final Context mContext, final OKCall okcall) {
        super(mContext);
        this.okcall = okcall;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        contentView=(LinearLayout)inflater.inflate(R.layout.shardutil_popwindos , null);
        this.setContentView(contentView);
        textView_esc = (TextView)contentView.findViewById(R.id.textView_esc);
        textView_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ishool_lout = (LinearLayout)contentView.findViewById(R.id.ishool_lout);
        shard_ishool_img = (ImageView)contentView.findViewById(R.id.shard_ishool_img);
        shard_ishool_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This icon does no sharing itself; it signals the caller with a null argument,
                // then closes the popup.
                okcall.ok(null);
                dismiss();
            }
        });
        wechat_img = (ImageView)contentView.findViewById(R.id.wechat_img);
        // Both WeChat icons share the fields stored by the last setInfoDta call, so that call must
        // come before the popup is shown.
        wechat_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(Wechat.NAME);
                dismiss();
            }
        });
        wechat_cril_img = (ImageView)contentView.findViewById(R.id.wechat_cril_img);
        wechat_cril_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(WechatMoments.NAME);
                dismiss();
            }
        });
        linlout_wechat_cril = (LinearLayout)contentView.findViewById(R.id.linlout_wechat_cril);
        linlout_wechat =  (LinearLayout)contentView.findViewById(R.id.linlout_wechat);

        // Match-parent sizing makes the popup cover the whole window, and being focusable it
        // receives key events such as back.
        this.setWidth(android.view.WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(android.view.WindowManager.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }
    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE for the row holding the
     * first share icon.
     */
    public void setIshool_loutVisibility(int viselb){
        ishool_lout.setVisibility(viselb);
    }


    public void setInfoDta(String textTitle, String textConten,String imagePath, String url,int type) {
        this.type = type;
        this.textTitle = textTitle;
        this.textConten = textConten;
        this.url = url;
        this.imagePath = imagePath;
        // Codes 1 and 2, the videoType and AudioType values, hide both WeChat rows; any other
        // code, including 3 and 4, shows them.
        if(type == 1 || type == 2){
            linlout_wechat.setVisibility(View.GONE);
            linlout_wechat_cril.setVisibility(View.GONE);
        }else{
            linlout_wechat.setVisibility(View.VISIBLE);
            linlout_wechat_cril.setVisibility(View.VISIBLE);
        }

    }
    /**正文*/
    public void setInfoDta(String textTitle, String textConten,String imagePath, String url) {
        // Always uses the text code 4 and shows both WeChat rows.
        type = TextType;
        this.textTitle = textTitle;
        this.textConten = textConten;
        this.url = url;
        this.imagePath = imagePath;
            linlout_wechat.setVisibility(View.VISIBLE);
            linlout_wechat_cril.setVisibility(View.VISIBLE);

    }
    /**微信分享*/
    private void showShare(String Name) {
        // The SDK is initialised on every share call before a new OnekeyShare is built; a non-null
        // platform name picks the target directly.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        if(Name!=null){
            oks.setPlatform(Name);
        }
        oks.disableSSOWhenAuthorize();
        oks.setTitle(textTitle);
        oks.setTitleUrl(url);
        oks.setText(textConten);

        if(imagePath!=null){
            // With no text and a .png or .jpg path, the share is forced to the image type. With no
            // text and an .mp3 or .amr path, only a toast is shown and nothing is shared.
            if(StringCompat.isNull(textConten) &&  imagePath.length()>0 && (imagePath.endsWith(".png")||imagePath.endsWith(".jpg"))){
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        paramsToShare.setShareType(Platform.SHARE_IMAGE);
                    }
                });
            }else if(StringCompat.isNull(textConten) && imagePath !=null && imagePath.length() >0 && (imagePath.endsWith(".mp3") || imagePath.endsWith(".amr"))){
                runTost();
                return;
            }
        }
        if(imagePath != null && imagePath.length() > 0 && imagePath.indexOf("http") == -1){
            oks.setImagePath(imagePath);
        }else{
            oks.setImageUrl(imagePath);
        }
        // Only image content (code 3) skips the link url; the title url and site url are still set
        // from url.
        if(type !=ImagType) {
            oks.setUrl(url);
        }
        oks.setSite(mContext.getString(R.string.iiSchool_easemob_app_name));
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(mContext);
    }

    private void runTost(){
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "暂不支持音频分享", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**去除http*/
    public String removeHttp(String path){
        String videoImagPathhttp = path;
        if(path.indexOf("http") ==0){
            int index = path.indexOf("//");
            if (index>0){
                String s = path.substring(index+2);
                index = s.indexOf("/");
                if(index>0){
                    videoImagPathhttp=s.substring(index);
                }
            }
        }
        return  videoImagPathhttp;
    }
}
