/*
 * Describes one paper in a student's work list, with its ids, subject and work names, score, total
 * score, question, commend and comment counts, a recommend flag, a status, a creation time and the
 * work's details kept as a fastjson JSONObject. Only the work name is transformed on the way in;
 * every other setter stores its argument as given.
 */
package com.calvetro.newwork.model.student;

import com.alibaba.fastjson.JSONObject;
import com.calvetro.compat.HtmlCompat;

public class Paperlist {
	private String doepid;
	private String workid;
	private String subjectname;
	private String workname;
	private int score;
	/**
	 * Held as a raw JSONObject rather than a typed bean, so readers look values up by key. The
	 * getter hands back the same object, so changes made through it show up here.
	 */
	private JSONObject workInfoBean;
	private String status;
	private String createtime;
	private double allscore;
	private int questioncount;
	private int commendcount;
	private int commentcount;
	private int isrecommend;
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public double getAllscore() {
		return allscore;
	}
	public void setAllscore(double allscore) {
		this.allscore = allscore;
	}
	public int getQuestioncount() {
		return questioncount;
	}
	public void setQuestioncount(int questioncount) {
		this.questioncount = questioncount;
	}
	public void setDoepid(String doepid){
		this.doepid = doepid;
	}
	
	public String getDoepid(){
		return doepid;
	}
	public void setWorkid(String workid){
		this.workid = workid;
	}
	
	public String getWorkid(){
		return workid;
	}
	public void setSubjectname(String subjectname){
		this.subjectname = subjectname;
	}
	
	public String getSubjectname(){
		return subjectname;
	}
	public void setWorkname(String workname){
		// Stores the result of HtmlCompat.replaceHtmlTag, not the raw argument, so getWorkname
		// returns the processed text rather than necessarily the string that was passed in.
		this.workname = HtmlCompat.replaceHtmlTag(workname);
	}
	
	public String getWorkname(){
		return workname;
	}
	public void setScore(int score){
		this.score = score;
	}
	
	public int getScore(){
		return score;
	}
	public void setStatus(String status){
		this.status = status;
	}
	
	public String getStatus(){
		return status;
	}
	public JSONObject getWorkInfoBean() {
		return workInfoBean;
	}
	public void setWorkInfoBean(JSONObject workInfoBean) {
		this.workInfoBean = workInfoBean;
	}
	public int getCommendcount() {
		return commendcount;
	}
	public void setCommendcount(int commendcount) {
		this.commendcount = commendcount;
	}
	public int getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}
	public int getIsrecommend() {
		return isrecommend;
	}
	public void setIsrecommend(int isrecommend) {
		this.isrecommend = isrecommend;
	}
 
}
