/*
 * Serializable bean with two ints and one String, held in Paqaitem's qamain list. Its shape
 * matches Qadetail's but uses the names qamainseq and qamaincont, so the two types are not
 * interchangeable.
 */
package com.calvetro.worklibtrace.model;

import java.io.Serializable;

public class Qamain implements Serializable {
	private int    qamainseq;
	private int    qaflag;
	private String qamaincont;
	public void setQamainseq(int qamainseq) {
		this.qamainseq = qamainseq;
	}
	public int getQamainseq() {
		return qamainseq;
	}
	public void setQaflag(int qaflag) {
		this.qaflag = qaflag;
	}
	public int getQaflag() {
		return qaflag;
	}
	public void setQamaincont(String qamaincont) {
		this.qamaincont = qamaincont;
	}
	public String getQamaincont() {
		return qamaincont;
	}
}
