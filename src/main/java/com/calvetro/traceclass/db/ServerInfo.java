/*
 * Maps one row of the "severinfo" table: server, teacher and class ids and names, a url, a host
 * and an int pmode. The class is Serializable so whole instances can be written as objects. Three
 * constructors build it: one that fills the eight string fields, one that sets only the teacher
 * id, and an empty one. classver is a field without a @Column annotation.
 */
package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "severinfo")
public class ServerInfo extends EntityBase implements Serializable {


    @Column(column = "pserverid")
    public String pserverid;
    @Column(column = "pservername")
    public String pservername;
    @Column(column = "piinum")
    public String piinum;
    @Column(column = "pteacherid")
    public String pteacherid;
    @Column(column = "pteachername")
    public String pteachername;
    @Column(column = "pclassid")
    public String pclassid;
    @Column(column = "pclassname")
    public String pclassname;
    @Column(column = "url")
    public String url;
    public String classver;

    @Column(column = "pmode")
    public int pmode;

    public String getClassver() {
        return classver;
    }

    public void setClassver(String classver) {
        this.classver = classver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPmode() {
        return pmode;
    }

    public void setPmode(int pmode) {
        this.pmode = pmode;
    }

    /**
     * The parameter order differs from the field order: the name comes before the id, and the
     * class name before the class id. All eight are Strings, so swapped arguments compile and
     * store the wrong values. url and pmode are not touched and stay null and 0.
     */
    public ServerInfo(String pservername, String pserverid, String piinum, String pteacherid,
                      String pteachername, String pclassname, String pclassid, String host) {
        super();
        this.pservername = pservername;
        this.pserverid = pserverid;
        this.piinum = piinum;
        this.pteacherid = pteacherid;
        this.pteachername = pteachername;
        this.pclassname = pclassname;
        this.pclassid = pclassid;
        // host is assigned here although it is declared further down; Java field order does not
        // affect this.
        this.host = host;
    }

    /**
     * Only the teacher id is set, so every other string is null and pmode is 0.
     */
    public ServerInfo(String userid) {
        this.pteacherid = userid;
    }

    @Column(column = "host")
    public String host;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * The empty constructor lets reflection-based code create an instance and fill its fields
     * afterwards.
     */
    public ServerInfo() {
        super();
    }

    public String getPservername() {
        return pservername;
    }

    public void setPservername(String pservername) {
        this.pservername = pservername;
    }

    public String getPserverid() {
        return pserverid;
    }

    public void setPserverid(String pserverid) {
        this.pserverid = pserverid;
    }

    public String getPiinum() {
        return piinum;
    }

    public void setPiinum(String piinum) {
        this.piinum = piinum;
    }

    public String getPteacherid() {
        return pteacherid;
    }

    public void setPteacherid(String pteacherid) {
        this.pteacherid = pteacherid;
    }

    public String getPteachername() {
        return pteachername;
    }

    public void setPteachername(String pteachername) {
        this.pteachername = pteachername;
    }

    public String getPclassname() {
        return pclassname;
    }

    public void setPclassname(String pclassname) {
        this.pclassname = pclassname;
    }

    public String getPclassid() {
        return pclassid;
    }

    public void setPclassid(String pclassid) {
        this.pclassid = pclassid;
    }
}
