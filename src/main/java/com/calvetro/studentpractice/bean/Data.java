/*
 * Holds the data section of the student exam list reply: the exam list wrapper, which the work
 * list packet reads, and a count stored as a string.
 */
package com.calvetro.studentpractice.bean;

public class Data {

	private Stuexamlist stuExamList;
	private String stuExamCount;

	public void setStuexamlist(Stuexamlist stuexamlist) {
		this.stuExamList = stuexamlist;
	}

	public Stuexamlist getStuexamlist() {
		return stuExamList;
	}

	public void setStuexamcount(String stuexamcount) {
		this.stuExamCount = stuexamcount;
	}

	public String getStuexamcount() {
		return stuExamCount;
	}

}
