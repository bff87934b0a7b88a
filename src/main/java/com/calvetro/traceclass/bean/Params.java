/*
 * Middle level of the JsonRootBean structure: an id and a name plus a list of Pprobe entries, with
 * getters and setters only.
 */
package com.calvetro.traceclass.bean;

import java.util.List;

public  class Params {
	/**
	 * Null when never set, not an empty list.
	 */
	private List<Pprobe> pprobe;

	private String pprobeid;

	private String pprobename;

	public void setPprobe(List<Pprobe> pprobe) {
		this.pprobe = pprobe;
	}

	public List<Pprobe> getPprobe() {
		return this.pprobe;
	}

	public void setPprobeid(String pprobeid) {
		this.pprobeid = pprobeid;
	}

	public String getPprobeid() {
		return this.pprobeid;
	}

	public void setPprobename(String pprobename) {
		this.pprobename = pprobename;
	}

	public String getPprobename() {
		return this.pprobename;
	}

}
