/*
 * Holds one user's card data as a DataEntity subtype: string identifiers and names, an image
 * reference, follow, comment and praise counters, flags for follow state and private messaging,
 * contact details and a list of FileItem entries. It has no logic of its own. Every field is read
 * and written through a plain getter and setter pair, so any mapping from JSON or storage works on
 * these property names.
 */
package com.welridex.model.chat.entity;

import com.welridex.model.chat.DataEntity;

import java.util.List;

public class VCard extends DataEntity {

    /**
     * 名片主人用户id
     */
    private String uid;
    private String una;
    private String slid;
    private String snam;

    private String iinum;
    private String uimg;

    /**
     * 关注
     */
    private String upto;
    private String lnam;

    /**
     * Every int field in this class reads 0 until it is set, so a value left out by the source
     * cannot be told apart from an explicit 0.
     */
    private int focue;
    private int fow;
    /**
     * 评论数量
     */
    private int commentnum;
    /**
     * 点赞数
     */
    private int praisenum;

    /**
     * 0 为被关注 1 已关注
     */
    private int inat;
    /**
     * 0 无私信功能 1有私信功能
     */

    private int isa;
    /**
     * 名片主人mob
     */
    private String mob;
    /**
     * 性别
     */
    private int sex;

    /**
     * The birthday is kept as a raw string, and no date parsing or format check happens here.
     */
    private String birthday;
    private String emil;

    private String label;

    private String sig;

    /**
     * This list stays null until setFiles is called, so readers must check for null before they
     * iterate.
     */
    private List<FileItem> files;

    private String rena;
    private String tdd;

    private int occupation;

    private int str;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUna() {
        return una;
    }

    public void setUna(String una) {
        this.una = una;
    }

    public String getSlid() {
        return slid;
    }

    public void setSlid(String slid) {
        this.slid = slid;
    }

    public String getSnam() {
        return snam;
    }

    public void setSnam(String snam) {
        this.snam = snam;
    }

    public String getIinum() {
        return iinum;
    }

    public void setIinum(String iinum) {
        this.iinum = iinum;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public String getUpto() {
        return upto;
    }

    public void setUpto(String upto) {
        this.upto = upto;
    }

    public String getLnam() {
        return lnam;
    }

    public void setLnam(String lnam) {
        this.lnam = lnam;
    }

    public int getFocue() {
        return focue;
    }

    public void setFocue(int focue) {
        this.focue = focue;
    }

    public int getFow() {
        return fow;
    }

    public void setFow(int fow) {
        this.fow = fow;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public int getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(int praisenum) {
        this.praisenum = praisenum;
    }

    public int getInat() {
        return inat;
    }

    public void setInat(int inat) {
        this.inat = inat;
    }

    public int getIsa() {
        return isa;
    }

    public void setIsa(int isa) {
        this.isa = isa;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmil() {
        return emil;
    }

    public void setEmil(String emil) {
        this.emil = emil;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getRena() {
        return rena;
    }

    public void setRena(String rena) {
        this.rena = rena;
    }

    public String getTdd() {
        return tdd;
    }

    public void setTdd(String tdd) {
        this.tdd = tdd;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * up in this card.
     */
    public List<FileItem> getFiles() {
        return files;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list also change this card.
     */
    public void setFiles(List<FileItem> files) {
        this.files = files;
    }

    public int getStr() {
        return str;
    }

    public void setStr(int str) {
        this.str = str;
    }
}
