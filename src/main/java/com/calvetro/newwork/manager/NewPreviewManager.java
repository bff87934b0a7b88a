/*
 * Declares the queries for student and teacher homework lists, in overloads that filter by date
 * range, type, page and class, plus a lookup of a child's details by account number.
 */
package com.calvetro.newwork.manager;

import com.calvetro.mychild.model.JsonRootBean;
import com.calvetro.previewwork.databean.Stuworklistdatabean;
import com.calvetro.previewwork.databean.Teacherworklistbean;

import java.util.List;

public interface NewPreviewManager {
	List<Stuworklistdatabean> netStudentData(String iinum, String startDate,
			String endDate);

	List<Stuworklistdatabean> netStudentData(String iinum,String startDate, String endDate,
			int type, int pagenum);

	List<Stuworklistdatabean> netStudentData(String iinum,int type, int pagenum);

	/**
	 * NewPreviewManagerIpm names the second and third arguments issuedate and classIds and passes
	 * them to the packet in that order.
	 */
	List<Teacherworklistbean> netTearchData(String iinum,String iinums, String issuedate);

	/**
	 * NewPreviewManagerIpm names these two ints type then pagenum and passes them to the packet in
	 * that order.
	 */
	List<Teacherworklistbean> netTearchData(String iinum,int pagenum, int type, String classid);

	List<Teacherworklistbean> netTearchData(String iinum, String startDateDate, String endDate,
			int type, int pagenum, String classid);

	JsonRootBean netChildInfo(String iinum);
}
