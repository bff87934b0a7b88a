/*
 * Holds an id, a score and a total score as text, a text comment, a voice comment, a quanswer
 * string, the Attachaddrlist list and the nested Answerbean.
 */
package com.calvetro.worklibtrace.model;

import java.util.List;

public class Doworkinfobean {
	private String doepid;
	/**
	 * Scores stay strings, so any sum or comparison needs the caller to parse them and handle
	 * null.
	 */
	private String doepsocre;
	private String comment;
	private String allsocre;
	private String quanswer;
	private List<Attachaddrlist> attachaddrlist;
	private Answerbean answerbean;
	private String voicecomment;
	public void setQuanswer(String quanswer) {
		this.quanswer = quanswer;
	}
	public String getQuanswer() {
		return quanswer;
	}
	public void setDoepid(String doepid) {
		this.doepid = doepid;
	}
	public String getDoepid() {
		return doepid;
	}
	public void setDoepsocre(String doepsocre) {
		this.doepsocre = doepsocre;
	}
	public String getDoepsocre() {
		return doepsocre;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getComment() {
		return comment;
	}
	public void setAllsocre(String allsocre) {
		this.allsocre = allsocre;
	}
	public String getAllsocre() {
		return allsocre;
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so changes to that list are visible
	 * here; a null list stays null.
	 */
	public void setAttachaddrlist(List<Attachaddrlist> attachaddrlist) {
		this.attachaddrlist = attachaddrlist;
	}
	public List<Attachaddrlist> getAttachaddrlist() {
		return attachaddrlist;
	}
	public void setAnswerbean(Answerbean answerbean) {
		this.answerbean = answerbean;
	}
	public Answerbean getAnswerbean() {
		return answerbean;
	}
	public void setVoicecomment(String voicecomment) {
		this.voicecomment = voicecomment;
	}
	public String getVoicecomment() {
		return voicecomment;
	}

}
