/*
 * Holds one type entry with its list of Yearbean children, and keeps each child's superior and id
 * in step with this bean's id. setId re-stamps a list that is already set, while setYearbean
 * stamps only if id is already known. Either call order therefore ends with every child linked.
 */
package com.calvetro.app.notice.selectcontactacts;

import java.util.List;

public class Bean{
    private String id;
    private String superior;
    private String typeid;
    private String typename;
    private List<Yearbean> yearbean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        // Each child's id is derived from its position: with id "t1", a two-element list becomes
        // "t1-yearbean0" and "t1-yearbean1", and both children get superior "t1".
        if (yearbean != null && yearbean.size() > 0) {
            for (int i = 0; i < yearbean.size(); i++) {
                yearbean.get(i).setSuperior(id);
                yearbean.get(i).setId(id + "-yearbean" + i);
            }
        }
    }

    public String getSuperior() {
        return superior;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTypename() {
        return typename;
    }

    public void setYearbean(List<Yearbean> yearbean) {
        // If id is still null the list is stored unstamped; the later setId call stamps it. Null
        // or empty lists are stored as given.
        if (id != null && yearbean != null && yearbean.size() > 0) {
            for (int i = 0; i < yearbean.size(); i++) {
                yearbean.get(i).setSuperior(id);
                yearbean.get(i).setId(id + "-yearbean" + i);
            }
        }
        this.yearbean = yearbean;
    }

    public List<Yearbean> getYearbean() {
        return yearbean;
    }
}
