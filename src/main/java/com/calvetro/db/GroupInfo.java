/*
 * Holds one group: its id, name, member count, class and teacher ids, and a list of user ids.
 * NOTGROUP is a fixed id for users who are not in any group.
 */
package com.calvetro.db;

import java.util.ArrayList;

//                            分组信息
public class GroupInfo {
    public final static String NOTGROUP = "NOTGROUP";//未分组组ID

    private String groupid;
    private String groupname;
    /**
     * The member count is stored on its own, so nothing here keeps it equal to the size of
     * userArray.
     */
    private int grouppersonnum;
    private String classid;
    private String teacherid;
    private ArrayList<String> userArray;

    /**
     * Returns the stored list itself; it is null until setUserArray is called.
     */
    public ArrayList<String> getUserArray() {
        return userArray;
    }

    public void setUserArray(ArrayList<String> userArray) {
        this.userArray = userArray;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getGrouppersonnum() {
        return grouppersonnum;
    }

    public void setGrouppersonnum(int grouppersonnum) {
        this.grouppersonnum = grouppersonnum;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }
}
