/*
 * Serializable holder that pairs a letter string with the list of student beans grouped under it;
 * both fields start null and are only set and read through the plain accessors.
 */
package com.calvetro.tearchpreview.model;

import com.calvetro.previewwork.databean.TeacherGetstudentbean;

import java.io.Serializable;
import java.util.List;

public class HomeworkUserGroup implements Serializable {
    private String letter;

    private List<TeacherGetstudentbean> users;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public List<TeacherGetstudentbean> getUsers() {
        return users;
    }

    public void setUsers(List<TeacherGetstudentbean> users) {
        this.users = users;
    }
}
