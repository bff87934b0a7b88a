/*
 * Callback contract with two handlers that receive a clicked Android View and one that receives an
 * arbitrary object.
 */
package com.calvetro.app.notice.interfaces;

import android.view.View;

public interface NoticePopOnClick {
    void onOnclick(View v);
    void onOnStudentclick(View v);
    void onObj(Object obj);
}
