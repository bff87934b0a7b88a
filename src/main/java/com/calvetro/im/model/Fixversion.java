/*
 * Plain holder for two version strings and a list of strings, all null until their setters run.
 * The list is stored and returned by reference, so changes made through getFixlist also change
 * this object.
 */
package com.calvetro.im.model;

import java.util.List;

public class Fixversion {
	private String targetVesion;
	private String fixVersion;
	private List<String> fixlist;

	public String getTargetVesion() {
		return targetVesion;
	}

	public void setTargetVesion(String targetVesion) {
		this.targetVesion = targetVesion;
	}

	public String getFixVersion() {
		return fixVersion;
	}

	public void setFixVersion(String fixVersion) {
		this.fixVersion = fixVersion;
	}

	public List<String> getFixlist() {
		return fixlist;
	}

	public void setFixlist(List<String> fixlist) {
		this.fixlist = fixlist;
	}

}
