/*
 * Serializable row for a student's assignment list: assignment and subject identity, score, redo
 * flag, status and timing strings. Identity is by workid alone: equals and hashCode both look only
 * at it, so sets and maps treat two rows for the same assignment as one entry even when their
 * scores or times differ.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;

public class S2CGetStuWorkListBean implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized forms compatible as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -6315289813984815158L;
		
		private String workid;//作业ID
		private String workname;//作业名
		private String pointname;
		private Integer status;
		private String subjectid;//科目ID
		private String subjectname;//科目名称
		/**
		 * Boxed Integer fields such as this one stay null until set, so unboxing them without a
		 * check can throw.
		 */
		private Integer score;//分数
		private Integer isredo;
		private String donetime;//做的时间
		private String workcreatetime;//作业创建時間
		
		public String getWorkcreatetime() {
			return workcreatetime;
		}
		public void setWorkcreatetime(String workcreatetime) {
			this.workcreatetime = workcreatetime;
		}
		/**
		 * Leaves status and workcreatetime null; callers that need them must set them afterwards.
		 */
		public S2CGetStuWorkListBean(String workid, String workname,
				String pointname, String subjectid,
				String subjectname, Integer score, Integer isredo,
				String donetime) {
			super();
			this.workid = workid;
			this.workname = workname;
			this.pointname = pointname;
			this.subjectid = subjectid;
			this.subjectname = subjectname;
			this.score = score;
			this.isredo = isredo;
			this.donetime = donetime;
		}
		public S2CGetStuWorkListBean() {
			super();
		}
		public String getWorkid() {
			return workid;
		}
		public void setWorkid(String workid) {
			this.workid = workid;
		}
		public String getWorkname() {
			return workname;
		}
		public void setWorkname(String workname) {
			this.workname = workname;
		}
		public String getPointname() {
			return pointname;
		}
		public void setPointname(String pointname) {
			this.pointname = pointname;
		}
		public Integer getStatus() {
			return status;
		}
		public void setStatus(Integer status) {
			this.status = status;
		}
		public String getSubjectid() {
			return subjectid;
		}
		public void setSubjectid(String subjectid) {
			this.subjectid = subjectid;
		}
		public String getSubjectname() {
			return subjectname;
		}
		public void setSubjectname(String subjectname) {
			this.subjectname = subjectname;
		}
		public Integer getScore() {
			return score;
		}
		public void setScore(Integer score) {
			this.score = score;
		}
		public Integer getIsredo() {
			return isredo;
		}
		public void setIsredo(Integer isredo) {
			this.isredo = isredo;
		}
		public String getDonetime() {
			return donetime;
		}
		public void setDonetime(String donetime) {
			this.donetime = donetime;
		}
		
		@Override
		public String toString() {
			return "S2CGetStuWorkListBean [workid=" + workid + ", workname="
					+ workname + ", pointname=" + pointname + ", status="
					+ status + ", subjectid=" + subjectid + ", subjectname="
					+ subjectname + ", score=" + score + ", isredo=" + isredo
					+ ", donetime=" + donetime + "]";
		}
		
		// 两条作业以作业ID判断是否相同
		@Override
		public boolean equals(Object o) {
			// Two rows with workid "w1" compare equal even if one has score 80 and the other 95,
			// so a HashSet of them keeps only the first added. This branch calls workid.equals, so
			// this object's workid must be non-null when it is compared with another row.
			if(o instanceof S2CGetStuWorkListBean){
				S2CGetStuWorkListBean u = (S2CGetStuWorkListBean)o;
				return workid.equals(u.workid);
			}
			// For a non-row argument or null, Object.equals compares identity, which cannot match
			// here, so the result is false.
			return super.equals(o);
		}
		
		@Override
		public int hashCode() {
			// Returns 0 for a null workid and otherwise the String hash, so rows that are equal by
			// workid always hash alike.
			return workid == null ? 0 : workid.hashCode();
		}
		
		
	}
