/*
 * Holds one class entry with its list of Stubean students, and sets each student's superior to
 * this class id. setId updates a list that is already set, and setStubean updates only when id is
 * already present, so either call order links the students. Students get no derived id here.
 */
package com.calvetro.app.notice.selectcontactacts;

import com.calvetro.iischool.ui.officesms.model.Stubean;

import java.util.List;

public class Classbean{
    private String id;
    private String superior;
    private String classid;
    private String classname;
    private List<Stubean> stubean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        if (stubean != null && stubean.size() > 0) {
            for (int i = 0; i < stubean.size(); i++) {
                stubean.get(i).setSuperior(id);
            }
        }
    }

    public String getSuperior() {
        return superior;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getClassname() {
        return classname;
    }

    public void setStubean(List<Stubean> stubean) {
        // With no id yet the students are stored unchanged until setId runs. Null or empty lists
        // are stored as given.
        if (id != null && stubean != null && stubean.size() > 0) {
            for (int i = 0; i < stubean.size(); i++) {
                stubean.get(i).setSuperior(id);
            }
        }
        this.stubean = stubean;
    }

    public List<Stubean> getStubean() {
        return stubean;
    }
}
