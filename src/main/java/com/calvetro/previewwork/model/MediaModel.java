/*
 * Holds an ExamMediaBean together with a View and an int typeVideo, so a caller can keep a media
 * item paired with its view; all three are plain fields, set and read through accessors.
 */
package com.calvetro.previewwork.model;

import android.view.View;

import com.calvetro.traceclass.exam.ExamMediaBean;

public class MediaModel {
	private ExamMediaBean examMediaBean;
	private View view;
	private int typeVideo;

	public ExamMediaBean getExamMediaBean() {
		return examMediaBean;
	}

	public void setExamMediaBean(ExamMediaBean examMediaBean) {
		this.examMediaBean = examMediaBean;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getTypeVideo() {
		return typeVideo;
	}

	public void setTypeVideo(int typeVideo) {
		this.typeVideo = typeVideo;
	}

}
