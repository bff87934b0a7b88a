/*
 * Maps a user record to the xUtils table user, adding sid, nickname, pyname, pwd, feeling, sex,
 * status and remark columns to the fields from ChatBase. The full constructor and setUser fill the
 * inherited user id, name and head path through ChatBase setters as well as this class's own
 * fields. equals compares only the user id.
 */
package com.calvetro.iischool.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

/**
 * 用户
 */
@Table(name = "user")
public class UserDB extends ChatBase {
	@Column(column = "sid")
	@Unique
	private String sid;
	@Column(column = "nickname")
	private String nickname;
	@Column(column = "pyname")
	private String pyname;
	@Column(column = "pwd")
	private String pwd;
	@Column(column = "feeling")
	private String feeling;
	@Column(column = "sex")
	private int sex;
	@Column(column = "status")
	private int status;
	@Column(column = "remark")
	private String remark;
	//true:第一次显示用户头，false：不是第一次
	private boolean isFristShow;
	public UserDB() {
		super();
	}
	/**
	 * username goes to the inherited name through setName and is kept apart from nickname.
	 */
	public UserDB(long userid, String nickname, String username, String pyname, String pwd, String headpath,
			String feeling, int sex, int status, String remark,String sid) {
		super();
		setUserId(userid);
		setName(username);
		setHeadPath(headpath);
		this.nickname = nickname;
		this.pyname = pyname;
		this.pwd = pwd;
		this.feeling = feeling;
		this.sex = sex;
		this.status = status;
		this.remark = remark;
		this.sid =sid;
	}
	
	/**
	 * Sets the same fields as the full constructor except feeling, which keeps its current value.
	 */
	public void setUser(long userid, String nickname, String username, String pyname, String pwd, String headpath,
			int sex, int status, String remark,String sid) {
		setUserId(userid);
		setName(username);
		setHeadPath(headpath);
		this.nickname = nickname;
		this.pyname = pyname;
		this.pwd = pwd;
		this.sex = sex;
		this.status = status;
		this.remark = remark;
		this.sid =sid;
	}
	public boolean isFristShow() {
		return isFristShow;
	}
	public void setFristShow(boolean isFristShow) {
		this.isFristShow = isFristShow;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPyname() {
		return pyname;
	}
	public void setPyname(String pyname) {
		this.pyname = pyname;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getFeeling() {
		return feeling;
	}
	public void setFeeling(String feeling) {
		this.feeling = feeling;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two UserDB objects are equal when getUserId matches, whatever their other fields hold. A
		// null argument gives false.
		UserDB ub = (UserDB) o;

		if (ub != null)
			if (ub.getUserId() == this.getUserId())
				return true;
		return false;
	}

	
}
