/*
 * Declares exam handling over an input type T and a view type E: loading exam views for a room and
 * role, then producing answers and teacher marking as JSON strings and a homework submission
 * result string.
 */
package com.welridex.core.exam;

import com.welridex.core.chat.listener.OnLoadListener;

import java.util.List;

public interface ExamManager<T, E> {

    List<E> getExamViews();

    List<E> loadExam(T t, String roomid, String roleid, String single, String classtype, boolean isTeacher, OnLoadListener onLoadListener);


    String getExamAnswerJSON();

    String getExamSingleAnswerJSON(int mode, int soneNum);

    String getHomeworkSubmitResultData();

    String getTeacherMarkingJSON(String raw, String answer, String correct);

    boolean getHorizontalScrollFlip();
}
