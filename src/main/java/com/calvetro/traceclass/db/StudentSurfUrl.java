package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 学生上网浏览过的地址
 */
@Table(name = "studentsurfurl")
public class StudentSurfUrl extends EntityBase {

    @Column(column = "webUrl")
    public String webUrl;

    public String getUrl() {
        return webUrl;
    }

    public void setUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
