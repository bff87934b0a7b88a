/*
 * Holds three integer notice counts, each 0 until set, read and written through plain getters and
 * setters.
 */
package com.calvetro.app.notice.enty;

import java.io.Serializable;

public class NoticecountEnty implements Serializable{
    int orgcount;
    int orgsumcount;
    int schoolcount;

    public int getOrgcount() {
        return orgcount;
    }

    public void setOrgcount(int orgcount) {
        this.orgcount = orgcount;
    }

    public int getOrgsumcount() {
        return orgsumcount;
    }

    public void setOrgsumcount(int orgsumcount) {
        this.orgsumcount = orgsumcount;
    }

    public int getSchoolcount() {
        return schoolcount;
    }

    public void setSchoolcount(int schoolcount) {
        this.schoolcount = schoolcount;
    }
}
