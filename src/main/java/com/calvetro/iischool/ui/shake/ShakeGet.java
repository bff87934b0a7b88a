package com.calvetro.iischool.ui.shake;

import android.os.Handler;
import android.os.Message;

import com.welridex.core.Lite;
import com.calvetro.app.Config;

/**
 * 摇一摇抽奖服务器的请求：签到(urlPrizeRegister)和上报摇晃值(urlshakewalue)
 * 服务器地址为config.properties的shake_server，未配置时用摇一摇页面中的服务器
 * 结果以 what=10000、obj=返回字符串 发给handler
 */
public class ShakeGet {
    private static ShakeGet shakeGet;

    public String urlPrizeRegister;
    public String urlshakewalue;

    private ShakeGet() {
        String _server = Config.getInstance() != null ? Config.getInstance().getVar("shake_server", null) : null;
        if (_server == null || _server.length() == 0) {
            _server = "http://10.0.10.28:9100/";
        }
        urlPrizeRegister = _server + "api/PrizeRegister?";
        urlshakewalue = _server + "api/PrizeSwing?";
    }

    public static synchronized ShakeGet getshakeget() {
        if (shakeGet == null) {
            shakeGet = new ShakeGet();
        }
        return shakeGet;
    }

    /**
     * GET请求，返回内容交给handler；失败时不发消息
     */
    public void shakeOfGet(String url, Handler handler) {
        try {
            byte[] bytes = Lite.http.getAsBytes(url);
            if (bytes != null) {
                Message msg = new Message();
                msg.what = 10000;
                msg.obj = new String(bytes, "UTF-8");
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
