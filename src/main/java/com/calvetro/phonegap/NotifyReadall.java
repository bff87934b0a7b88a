package com.calvetro.phonegap;

import com.calvetro.app.Config;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.lib_tools.JsonOrEntyTools;

import org.json.JSONObject;

/**
 * 生命大学课程消息全部标为已读：创建即在后台提交，结果码（1 成功，0 失败）交给 okCall。
 */
public class NotifyReadall {

    private OKCall okCall;

    public NotifyReadall(OKCall okCall) {
        this.okCall = okCall;
        Lite.tasks.postRunnable(mDataRunnable);
    }

    private Runnable mDataRunnable = new Runnable() {
        @Override
        public void run() {
            int code = 0;
            try {
                LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", result.getSid());
                String url = "http://school-api.example/notify/readall.rest";
                // config.properties 的 school_api_server 配置时使用配置的地址
                String _server = Config.getInstance() != null ? Config.getInstance().getVar("school_api_server", null) : null;
                if (_server != null && _server.length() > 0) url = _server + "notify/readall.rest";
                String ret = NetWorkHttpPost.sendData(jsonObject.toString(), url);
                HttpResult httpResult = JsonOrEntyTools.getEnty(ret, HttpResult.class);
                if (httpResult != null) {
                    code = httpResult.getCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (okCall != null) {
                okCall.ok(code);
            }
        }
    };
}
