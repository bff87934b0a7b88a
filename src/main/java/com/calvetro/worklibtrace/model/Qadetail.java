/*
 * Serializable bean of two ints and one String, used as the element type of Paqaitem's qadetail
 * list. With no declared serialVersionUID, changing its fields breaks reading of Paqaitem bytes
 * written earlier.
 */
package com.calvetro.worklibtrace.model;

import java.io.Serializable;

public class Qadetail implements Serializable {
	private int    qaitemseq;
	private int    qaflag;
	private String qaitemcont;
	public void setQaitemseq(int qaitemseq) {
		this.qaitemseq = qaitemseq;
	}
	public int getQaitemseq() {
		return qaitemseq;
	}
	public void setQaflag(int qaflag) {
		this.qaflag = qaflag;
	}
	public int getQaflag() {
		return qaflag;
	}
	public void setQaitemcont(String qaitemcont) {
		this.qaitemcont = qaitemcont;
	}
	public String getQaitemcont() {
		return qaitemcont;
	}
}
