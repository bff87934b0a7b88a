package com.welridex.model.result.login;

import java.io.Serializable;
import java.util.List;

/**
 * 登录(IM Auth)返回的用户信息res
 */
public class LoginResult implements Serializable {

    /**
     * 用户id
     */
    private String sid;

    /**
     * 爱号(IM用户)
     */
    private String chatUserid;

    /**
     * 登录令牌
     */
    private String token;

    /**
     * 姓名
     */
    private String name;

    /**
     * 头像
     */
    private String headicon;

    /**
     * 签名
     */
    private String sig;

    /**
     * 身份
     */
    private int occupation;

    /**
     * 身份(多个)
     */
    private String occupations;

    /**
     * 权限列表
     */
    private List<String> pmsation;

    /**
     * 教师角色功能
     */
    private String features_t;

    /**
     * 学生角色功能
     */
    private String features_s;

    /**
     * 家长角色功能
     */
    private String features_p;

    /**
     * 会员角色功能
     */
    private String features_u;

    /**
     * 孩子套餐
     */
    private List<ChildrenInfo> childrenTaocan;

    /**
     * 学校套餐
     */
    private String schoolTaocan;

    /**
     * 用户套餐
     */
    private String userTaocan;

    /**
     * 服务器时间
     */
    private long sertime;

    /**
     * 校验IM密码 0不校验
     */
    private int validpwd;

    /**
     * 任教信息
     */
    private List<TeachingInfo> teachingInfo;

    /**
     * 用户详细信息
     */
    private LoginUserDetail userDetail;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getChatUserid() {
        return chatUserid;
    }

    public void setChatUserid(String chatUserid) {
        this.chatUserid = chatUserid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadicon() {
        return headicon;
    }

    public void setHeadicon(String headicon) {
        this.headicon = headicon;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public String getOccupations() {
        return occupations;
    }

    public void setOccupations(String occupations) {
        this.occupations = occupations;
    }

    public List<String> getPmsation() {
        return pmsation;
    }

    public void setPmsation(List<String> pmsation) {
        this.pmsation = pmsation;
    }

    public String getFeatures_t() {
        return features_t;
    }

    public void setFeatures_t(String features_t) {
        this.features_t = features_t;
    }

    public String getFeatures_s() {
        return features_s;
    }

    public void setFeatures_s(String features_s) {
        this.features_s = features_s;
    }

    public String getFeatures_p() {
        return features_p;
    }

    public void setFeatures_p(String features_p) {
        this.features_p = features_p;
    }

    public String getFeatures_u() {
        return features_u;
    }

    public void setFeatures_u(String features_u) {
        this.features_u = features_u;
    }

    public List<ChildrenInfo> getChildrenTaocan() {
        return childrenTaocan;
    }

    public void setChildrenTaocan(List<ChildrenInfo> childrenTaocan) {
        this.childrenTaocan = childrenTaocan;
    }

    public String getSchoolTaocan() {
        return schoolTaocan;
    }

    public void setSchoolTaocan(String schoolTaocan) {
        this.schoolTaocan = schoolTaocan;
    }

    public String getUserTaocan() {
        return userTaocan;
    }

    public void setUserTaocan(String userTaocan) {
        this.userTaocan = userTaocan;
    }

    public long getSertime() {
        return sertime;
    }

    public void setSertime(long sertime) {
        this.sertime = sertime;
    }

    public int getValidpwd() {
        return validpwd;
    }

    public void setValidpwd(int validpwd) {
        this.validpwd = validpwd;
    }

    public List<TeachingInfo> getTeachingInfo() {
        return teachingInfo;
    }

    public void setTeachingInfo(List<TeachingInfo> teachingInfo) {
        this.teachingInfo = teachingInfo;
    }

    public LoginUserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(LoginUserDetail userDetail) {
        this.userDetail = userDetail;
    }
}
