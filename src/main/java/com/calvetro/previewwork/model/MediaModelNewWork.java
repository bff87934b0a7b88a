/*
 * Same shape as MediaModel but holds a WorkAttachBean; the field and accessors keep the
 * examMediaBean name even though the type differs, and the setter's parameter is named
 * examMediaBeanNew.
 */
package com.calvetro.previewwork.model;

import android.view.View;

import com.calvetro.traceclass.exam.WorkAttachBean;

public class MediaModelNewWork {
	private WorkAttachBean examMediaBean;
	private View view;
	private int typeVideo;

	public WorkAttachBean getExamMediaBean() {
		return examMediaBean;
	}

	public void setExamMediaBean(WorkAttachBean examMediaBeanNew) {
		this.examMediaBean = examMediaBeanNew;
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
