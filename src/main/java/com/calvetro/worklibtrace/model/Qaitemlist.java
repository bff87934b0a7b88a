/*
 * Serializable bean pairing a String with a list of Qaitem entries. The list is null until set,
 * and the setter keeps the caller's reference without copying it.
 */
package com.calvetro.worklibtrace.model;

import java.io.Serializable;
import java.util.List;

public class Qaitemlist implements Serializable {
	private String qachoose;
	private List<Qaitem> qaitem;
	public void setQachoose(String qachoose) {
		this.qachoose = qachoose;
	}
	public String getQachoose() {
		return qachoose;
	}
	public void setQaitem(List<Qaitem> qaitem) {
		this.qaitem = qaitem;
	}
	public List<Qaitem> getQaitem() {
		return qaitem;
	}
	
}
