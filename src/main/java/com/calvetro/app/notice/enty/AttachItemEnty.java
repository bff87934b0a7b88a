package com.calvetro.app.notice.enty;

import java.io.Serializable;

/**
 * 通知附件(机构通知详情、回复的附件)：附件名、格式(后缀)、地址
 */
public class AttachItemEnty implements Serializable {
    String attachname;
    String attachformat;
    String attachurl;

    public String getAttachname() {
        return attachname;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public String getAttachformat() {
        return attachformat;
    }

    public void setAttachformat(String attachformat) {
        this.attachformat = attachformat;
    }

    public String getAttachurl() {
        return attachurl;
    }

    public void setAttachurl(String attachurl) {
        this.attachurl = attachurl;
    }
}
