/*
 * Pairs a title with a list of Pacont entries, the top of the Pacont and Paqacont tree; the list
 * is stored by reference.
 */
package com.calvetro.worklibtrace.model;

import java.util.List;

public class Palevel {
	private String paleveltitle;
	private List<Pacont> pacont;
	public void setPaleveltitle(String paleveltitle) {
		this.paleveltitle = paleveltitle;
	}
	public String getPaleveltitle() {
		return paleveltitle;
	}
	public void setPacont(List<Pacont> pacont) {
		this.pacont = pacont;
	}
	public List<Pacont> getPacont() {
		return pacont;
	}

}
