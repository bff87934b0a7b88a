/*
 * Generic holder for a list of members of type T, with a getter and a setter.
 */
package com.calvetro.app.notice;

import java.util.List;

public class Teachermebers<T> {
    private List<T> teachermebers;

    public List<T> getTeachermebers() {
        return teachermebers;
    }

    public void setTeachermebers(List<T> teachermebers) {
        this.teachermebers = teachermebers;
    }
}
