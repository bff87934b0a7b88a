/*
 * Has the same two-int, one-String shape as Qadetail and Qans, but as a distinct type it is not
 * interchangeable with them. Qaitemlist holds lists of it, not Paqaitem directly.
 */
package com.calvetro.worklibtrace.model;

import java.io.Serializable;

public class Qaitem implements Serializable {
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
