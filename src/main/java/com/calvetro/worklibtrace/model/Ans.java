/*
 * Pairs an int code with a list of Anmainitem groups; Answerbean holds a list of these, and the
 * setter keeps the caller's list reference rather than a copy.
 */
package com.calvetro.worklibtrace.model;

import java.util.List;

public class Ans {
	private int anmaincode;
	private List<Anmainitem> anmainitem;
	public void setAnmaincode(int anmaincode) {
		this.anmaincode = anmaincode;
	}
	public int getAnmaincode() {
		return anmaincode;
	}
	public void setAnmainitem(List<Anmainitem> anmainitem) {
		this.anmainitem = anmainitem;
	}
	public List<Anmainitem> getAnmainitem() {
		return anmainitem;
	}

}
