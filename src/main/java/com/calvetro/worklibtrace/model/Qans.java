/*
 * Serializable bean with the same two-int, one-String fields as Qadetail and Qaitem, held in
 * Paqaitem's qans list. Its ints read 0 and its String null until set.
 */
package com.calvetro.worklibtrace.model;

import java.io.Serializable;

public class Qans implements Serializable {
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
