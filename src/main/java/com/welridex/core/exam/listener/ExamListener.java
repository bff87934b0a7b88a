/*
 * Callbacks for an exam screen's page-up, page-down and submit actions.
 */
package com.welridex.core.exam.listener;

public interface ExamListener {
    public void onPageUp();
    public void onPageDown();
    public void onSubmit();
}
