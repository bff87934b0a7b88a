package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class S2CAppReseachFiles implements Serializable {

	private String filename;
	private String filepath;
	private String filetype;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

}
