/*
 * Holds the data object of the class-list reply, whose teachermebers list getResultList returns.
 */
package com.calvetro.tearchsendwork.model;

import java.util.List;

public class Data {

	private List<Teachermebers> teachermebers;

	public void setTeachermebers(List<Teachermebers> value) {
		this.teachermebers = value;
	}

	public List<Teachermebers> getTeachermebers() {
		return teachermebers;
	}

}
