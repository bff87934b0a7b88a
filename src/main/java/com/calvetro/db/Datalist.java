/*
 * Holds one user record with card, identity, contact and login fields, the classes the user
 * belongs to, and a selection flag used only locally. Every field is a plain value set and read
 * through accessors, with no validation. classlist holds Classlist entries, while familylist is
 * kept as a single string rather than parsed into objects.
 */
package com.calvetro.db;

import java.util.List;

public class Datalist {

    private String cardcode;
    private String certificateid;
    private  List<Classlist> classlist;
    private String familylist;
    private String gcode;

    private long iinum;
    private String img;
    private String innercode;
    private String istransform;
    private String lgnname;
    private String mobile;
    private int sex;
    private String telephone;
    private String userid;
    private String username;
    //是否选中
    private boolean isSelect;

    /**
     * Selection state lives only in this object; it is false until setSelect is called.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }


    public String getCardcode(){
        return this.cardcode;
    }
    public String getCertificateid(){
        return this.certificateid;
    }
    /**
     * Returns the stored list itself, not a copy, so changes made by callers show up here. It is
     * null until setClasslist is called.
     */
    public List<Classlist> getClasslist(){
        return this.classlist;
    }
    public String getFamilylist(){
        return this.familylist;
    }
    public String getGcode(){
        return this.gcode;
    }

    /**
     * iinum is a long here, while ChildDetail keeps a field of the same name as a String, so
     * moving a value between them needs an explicit conversion.
     */
    public long getIinum(){
        return this.iinum;
    }
    public String getImg(){
        return this.img;
    }
    public String getInnercode(){
        return this.innercode;
    }
    public String getIstransform(){
        return this.istransform;
    }
    public String getLgnname(){
        return this.lgnname;
    }
    public String getMobile(){
        return this.mobile;
    }
    public int getSex(){
        return this.sex;
    }
    public String getTelephone(){
        return this.telephone;
    }
    public String getUserid(){
        return this.userid;
    }
    public String getUsername(){
        return this.username;
    }
    public void setCardcode(String cardcode){
        this.cardcode = cardcode;
    }
    public void setCertificateid(String certificateid){
        this.certificateid = certificateid;
    }
    /**
     * Keeps the caller's list reference, so later changes to that list also change this record.
     */
    public void setClasslist(List<Classlist> classlist){
        this.classlist = classlist;
    }
    public void setFamilylist(String familylist){
        this.familylist = familylist;
    }
    public void setGcode(String gcode){
        this.gcode = gcode;
    }

    public void setIinum(long iinum){
        this.iinum = iinum;
    }
    public void setImg(String img){
        this.img = img;
    }
    public void setInnercode(String innercode){
        this.innercode = innercode;
    }
    public void setIstransform(String istransform){
        this.istransform = istransform;
    }
    public void setLgnname(String lgnname){
        this.lgnname = lgnname;
    }
    public void setMobile(String mobile){
        this.mobile = mobile;
    }
    public void setSex(int sex){
        this.sex = sex;
    }
    public void setTelephone(String telephone){
        this.telephone = telephone;
    }
    public void setUserid(String userid){
        this.userid = userid;
    }
    public void setUsername(String username){
        this.username = username;
    }
}
