/*
 * Pairs one Paqaitem with an int and a String of its own. It is the element type of Paqacont's
 * list and is not Serializable, though the Paqaitem it holds is.
 */
package com.calvetro.worklibtrace.model;

public class Paqamaincont {
	private int paqanum;
	private String paqacloudnum;
	private Paqaitem paqaitem;
	public void setPaqanum(int paqanum) {
		this.paqanum = paqanum;
	}
	public int getPaqanum() {
		return paqanum;
	}
	public void setPaqacloudnum(String paqacloudnum) {
		this.paqacloudnum = paqacloudnum;
	}
	public String getPaqacloudnum() {
		return paqacloudnum;
	}
	public void setPaqaitem(Paqaitem paqaitem) {
		this.paqaitem = paqaitem;
	}
	public Paqaitem getPaqaitem() {
		return paqaitem;
	}
}
