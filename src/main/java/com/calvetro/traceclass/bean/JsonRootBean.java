/*
 * Plain data holder with a getter and setter per field and no logic. It nests one Params, which in
 * turn holds a list of Pprobe, so the three classes together model one structured reply.
 */
package com.calvetro.traceclass.bean;

public class JsonRootBean {
	private String key;
	/**
	 * Null until setParams is called, so callers reading the nested probe list must check it
	 * first.
	 */
	private Params params;
	/**
	 * The numeric fields read 0 when never set.
	 */
	private int pbserrcode;
	private String pbserrmsg;
	private String perrorcode;
	private int pid;
	private int ret;
	private String ver;

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public Params getParams() {
		return this.params;
	}

	public void setPbserrcode(int pbserrcode) {
		this.pbserrcode = pbserrcode;
	}

	public int getPbserrcode() {
		return this.pbserrcode;
	}

	public void setPbserrmsg(String pbserrmsg) {
		this.pbserrmsg = pbserrmsg;
	}

	public String getPbserrmsg() {
		return this.pbserrmsg;
	}

	public void setPerrorcode(String perrorcode) {
		this.perrorcode = perrorcode;
	}

	public String getPerrorcode() {
		return this.perrorcode;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getPid() {
		return this.pid;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getRet() {
		return this.ret;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getVer() {
		return this.ver;
	}

}
