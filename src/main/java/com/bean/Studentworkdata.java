package com.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个学生的作业完成和批阅情况（课堂里导入作业时按 Parcelable 在界面间传递）
 * stats：0 未提交 1 待批阅 2 已批阅 3 未完成
 */
public class Studentworkdata implements Parcelable {
	private String studentid;
	private String studentname;
	private String userid;
	private String username;
	private String doworkid;
	private String workid;
	private String allScore;
	private String score;
	private double workscore;
	private double multimediascore;
	private int classrank;
	private int stats;

	public Studentworkdata() {
	}

	protected Studentworkdata(Parcel in) {
		studentid = in.readString();
		studentname = in.readString();
		userid = in.readString();
		username = in.readString();
		doworkid = in.readString();
		workid = in.readString();
		allScore = in.readString();
		score = in.readString();
		workscore = in.readDouble();
		multimediascore = in.readDouble();
		classrank = in.readInt();
		stats = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(studentid);
		dest.writeString(studentname);
		dest.writeString(userid);
		dest.writeString(username);
		dest.writeString(doworkid);
		dest.writeString(workid);
		dest.writeString(allScore);
		dest.writeString(score);
		dest.writeDouble(workscore);
		dest.writeDouble(multimediascore);
		dest.writeInt(classrank);
		dest.writeInt(stats);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Studentworkdata> CREATOR = new Creator<Studentworkdata>() {
		@Override
		public Studentworkdata createFromParcel(Parcel in) {
			return new Studentworkdata(in);
		}

		@Override
		public Studentworkdata[] newArray(int size) {
			return new Studentworkdata[size];
		}
	};

	public String getStudentid() {
		return studentid;
	}

	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}

	public String getStudentname() {
		return studentname;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDoworkid() {
		return doworkid;
	}

	public void setDoworkid(String doworkid) {
		this.doworkid = doworkid;
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	public String getAllScore() {
		return allScore;
	}

	public void setAllScore(String allScore) {
		this.allScore = allScore;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public double getWorkscore() {
		return workscore;
	}

	public void setWorkscore(double workscore) {
		this.workscore = workscore;
	}

	public double getMultimediascore() {
		return multimediascore;
	}

	public void setMultimediascore(double multimediascore) {
		this.multimediascore = multimediascore;
	}

	public int getClassrank() {
		return classrank;
	}

	public void setClassrank(int classrank) {
		this.classrank = classrank;
	}

	public int getStats() {
		return stats;
	}

	public void setStats(int stats) {
		this.stats = stats;
	}
}
