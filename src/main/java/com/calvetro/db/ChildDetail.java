/*
 * Holds one child's account, school, grade and class details as plain fields, and lets Android
 * pass the object between components as a Parcelable. writeToParcel writes all twenty-one fields
 * in a fixed order: eighteen strings and the three ints type, sex and status. The Parcel
 * constructor reads them back in exactly that order, so the two lists must stay aligned field for
 * field. CREATOR is the hook Android uses to rebuild single objects and arrays from a Parcel.
 * Setters store values as given, with no checks.
 */
package com.calvetro.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 孩子信息
 */
public class ChildDetail implements Parcelable {

    //当前成员ID
    private String childid;
    //固定值：2：孩子
    private int type;
    //用户名
    private String childname;
    //登陆用户名
    private String lgnname;
    //inner_code
    private String iinum;
    //性别  0.女  1.男
    private int sex;

    /**
     * 状态  :0.正常, 1.禁用, 99.删除
     */
    private int status;

    //证件号
    private String certificateid;
    //机构标识码;可当做是关联学校的条件
    private String gcode;


    //学校的ID
    private String schoolid;
    //学校的名称
    private String schoolname;
    //年级的ID
    private String gradeid;
    //年级名称
    private String gradename;
    //班级ID
    private String classid;
    //班级名称
    private String classname;
    //家长手机号
    private String parentmobile;
    //套餐ID
    private String userpackageid;
    //图片地址
    private String img;
    //当前学生在班级的排名
    private String orderNum;
    //学生的ID
    private String stuid;
    // 学生姓名
    private String name;


    public String getLgnname() {
        return lgnname;
    }

    public void setLgnname(String lgnname) {
        this.lgnname = lgnname;
    }

    public String getIinum() {
        return iinum;
    }

    public void setIinum(String iinum) {
        this.iinum = iinum;
    }

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChildname() {
        return childname;
    }

    public void setChildname(String childname) {
        this.childname = childname;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Stores any int; nothing here limits the value to the two codes listed on the field.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted, including codes other than the three listed on the field.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getCertificateid() {
        return certificateid;
    }

    public void setCertificateid(String certificateid) {
        this.certificateid = certificateid;
    }

    public String getGcode() {
        return gcode;
    }

    public void setGcode(String gcode) {
        this.gcode = gcode;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getGradeid() {
        return gradeid;
    }

    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getParentmobile() {
        return parentmobile;
    }

    public void setParentmobile(String parentmobile) {
        this.parentmobile = parentmobile;
    }

    public String getUserpackageid() {
        return userpackageid;
    }

    public void setUserpackageid(String userpackageid) {
        this.userpackageid = userpackageid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    /**
     * Returns 0 because every field is a String or int, and none of them is a file descriptor that
     * would need a special flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.childid);
        dest.writeInt(this.type);
        dest.writeString(this.childname);
        dest.writeString(this.lgnname);
        dest.writeString(this.iinum);
        dest.writeInt(this.sex);
        dest.writeInt(this.status);
        dest.writeString(this.certificateid);
        dest.writeString(this.gcode);
        dest.writeString(this.schoolid);
        dest.writeString(this.schoolname);
        dest.writeString(this.gradeid);
        dest.writeString(this.gradename);
        dest.writeString(this.classid);
        dest.writeString(this.classname);
        dest.writeString(this.parentmobile);
        dest.writeString(this.userpackageid);
        dest.writeString(this.img);
        dest.writeString(this.orderNum);
        dest.writeString(this.stuid);
        dest.writeString(this.name);
    }

    /**
     * A no-argument constructor leaves every String null and every int 0; callers fill the object
     * through the setters.
     */
    public ChildDetail() {
    }

    /**
     * Mirrors writeToParcel one read per field: readString for the strings and readInt for type,
     * sex and status. The order must match the write order exactly, since a Parcel carries no
     * field names. It is protected, so outside code rebuilds instances through CREATOR.
     */
    protected ChildDetail(Parcel in) {
        this.childid = in.readString();
        this.type = in.readInt();
        this.childname = in.readString();
        this.lgnname = in.readString();
        this.iinum = in.readString();
        this.sex = in.readInt();
        this.status = in.readInt();
        this.certificateid = in.readString();
        this.gcode = in.readString();
        this.schoolid = in.readString();
        this.schoolname = in.readString();
        this.gradeid = in.readString();
        this.gradename = in.readString();
        this.classid = in.readString();
        this.classname = in.readString();
        this.parentmobile = in.readString();
        this.userpackageid = in.readString();
        this.img = in.readString();
        this.orderNum = in.readString();
        this.stuid = in.readString();
        this.name = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling, so the name and
     * the modifiers must stay as they are.
     */
    public static final Creator<ChildDetail> CREATOR = new Creator<ChildDetail>() {
        @Override
        public ChildDetail createFromParcel(Parcel source) {
            return new ChildDetail(source);
        }

        @Override
        public ChildDetail[] newArray(int size) {
            return new ChildDetail[size];
        }
    };
}
