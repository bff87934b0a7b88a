package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class Homeworkuser implements Serializable {

	private String studentid;
	private String name;

	public String getStudentid() {
		return studentid;
	}

	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
