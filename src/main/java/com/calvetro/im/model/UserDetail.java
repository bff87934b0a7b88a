/*
 * Extends UserDB with profile data: organisation, contact details, description, images, domain, QR
 * code path, label, an occupation code, a birthday and four counts. Three constructors fill
 * different subsets of these fields. Two pass the basic fields to the UserDB constructor, and one
 * sets them through UserDB setters after an implicit no-argument super call. Any field a
 * constructor skips keeps its default of null, 0 or false. setUserBasic can later copy basic
 * fields from another UserDB onto this one, and getUserDB returns this same object typed as
 * UserDB.
 */
package com.calvetro.im.model;

import com.calvetro.iischool.db.UserDB;

import java.util.ArrayList;
import java.util.Date;

public class UserDetail extends UserDB {

	private static final long serialVersionUID = 1L;
	private String orgName;
	private String email;
	private String mobile;
	private String userdesc;

	private String userHeadImgPath;
	private String userCertHeadImgPath;
	private String domain; // 域名
	private String loginName;
	private String qrcodePath; // 个人二维码图片url
	private String orgId;
	private String label; // 个人标签
	private boolean isCheckup; // 是否已检测

	private int occupation;

	private Date birthday;
	private int attentCount;
	private int fansCount;
	private int collectCount;
	private int interactCount;
	private ArrayList<String> homePageImgList;

	public ArrayList<String> getHomePageImgList() {
		return homePageImgList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public void setHomePageImgList(ArrayList<String> homePageImgList) {
		this.homePageImgList = homePageImgList;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUserHeadImgPath() {
		return userHeadImgPath;
	}

	public void setUserHeadImgPath(String userHeadImgPath) {
		this.userHeadImgPath = userHeadImgPath;
	}

	public String getUserCertHeadImgPath() {
		return userCertHeadImgPath;
	}

	public void setUserCertHeadImgPath(String userCertHeadImgPath) {
		this.userCertHeadImgPath = userCertHeadImgPath;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public int getAttentCount() {
		return attentCount;
	}

	public void setAttentCount(int attentCount) {
		this.attentCount = attentCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getInteractCount() {
		return interactCount;
	}

	public void setInteractCount(int interactCount) {
		this.interactCount = interactCount;
	}

	public boolean isCheckup() {
		return isCheckup;
	}

	public void setCheckup(boolean isCheckup) {
		this.isCheckup = isCheckup;
	}

	public String getQrcodePath() {
		return qrcodePath;
	}

	public void setQrcodePath(String qrcodePath) {
		this.qrcodePath = qrcodePath;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public UserDetail() {
		super();
	}

	public UserDetail(int sex, int status, int clientype, int occupation,
			long userid, long birthday, String account, String username,
			String pyname, String pwd, String headpath, String feeling,
			String remark, String orgName, String email, String mobile,
			String userdesc, String domain, String sid) {
		// Reorders the arguments into the UserDB constructor's order, which starts with userid and
		// ends with sid, not this constructor's order.
		super(userid, account, username, pyname, pwd, headpath, feeling, sex,
				status, remark, sid);
		this.occupation = occupation;
		this.orgName = orgName;
		this.email = email;
		this.mobile = mobile;
		this.userdesc = userdesc;
		this.domain = domain;
		// A birthday of 0 means none and leaves the field null; any other value, such as 86400000,
		// becomes a Date that many milliseconds after the epoch.
		if (birthday != 0) {
			this.birthday = new Date(birthday);
		}
	}

	/**
	 * Takes the basic fields already in UserDB order and adds only occupation, so every profile
	 * string stays null.
	 */
	public UserDetail(long userid, String account, String username,
			String pyname, String pwd, String headpath, String feeling,
			int sex, int status, String remark, String sid, int clientype,
			int occupation) {
		super(userid, account, username, pyname, pwd, headpath, feeling, sex,
				status, remark, sid);
		this.occupation = occupation;
	}

	/**
	 * Sets only the id, name and sex among the superclass fields; the other UserDB fields keep
	 * whatever the no-argument UserDB constructor gives them.
	 */
	public UserDetail(long userid, String username, String orgName,
			String email, String mobile, String userdesc, Date birthday,
			int sex, int occupation) {
		this.setUserId(userid);
		this.setName(username);
		this.orgName = orgName;
		this.email = email;
		this.mobile = mobile;
		this.userdesc = userdesc;
		// Stores the caller's Date object itself, whereas the first constructor builds a new Date
		// from milliseconds.
		this.birthday = birthday;
		this.occupation = occupation;
		this.setSex(sex);
	}

	/**
	 * Copies id, nickname, name, pyname, password, head path, status, remark and sid from user
	 * through setUser, but takes sex from this object's own getSex. Profile fields such as orgName
	 * are left untouched, and a null user throws NullPointerException.
	 */
	public void setUserBasic(UserDB user) {
		setUser(user.getUserId(), user.getNickname(), user.getName(),
				user.getPyname(), user.getPwd(), user.getHeadPath(),
				getSex(), user.getStatus(), user.getRemark(), user.getSid());

	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserdesc() {
		return userdesc;
	}

	public void setUserdesc(String userdesc) {
		this.userdesc = userdesc;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public int getOccupation() {
		return occupation;
	}

	public void setOccupation(int occupation) {
		this.occupation = occupation;
	}

	/**
	 * Maps codes 1 to 11 to fixed Chinese labels; for example, 9 gives "专任教师". Any other code,
	 * including the default 0, matches no case and returns null, so callers must handle a null
	 * result.
	 */
	public String getOccupationString() {
		String str = null;
		switch (occupation) {
		case 1:
			str = "小学生";
			break;
		case 2:
			str = "初中生";
			break;
		case 3:
			str = "高中生";
			break;
		case 4:
			str = "职高生";
			break;
		case 5:
			str = "中专生";
			break;
		case 6:
			str = "大专生";
			break;
		case 7:
			str = "大学生";
			break;
		case 8:
			str = "研究生";
			break;
		case 9:
			str = "专任教师";
			break;
		case 10:
			str = "职工";
			break;
		case 11:
			str = "家长";
			break;
		}
		return str;
	}

	/**
	 * Shows only the name, id, organisation, email, mobile, description and birthday; the counts,
	 * images and other profile fields are left out.
	 */
	@Override
	public String toString() {
		return "UserDetail [username=" + this.getName() + ",userid="
				+ this.getUserId() + ",orgName=" + orgName + ", email=" + email
				+ ", mobile=" + mobile + ", userdesc=" + userdesc
				+ ", birthday=" + birthday + "]";
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Returns this object, not a copy, so changes made through the result also change this
	 * UserDetail.
	 */
	public UserDB getUserDB() {
		return this;
	}

}
