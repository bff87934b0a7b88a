/*
 * Holds a list of Bean children under the fixed id "DataObject" and stamps each child's parent and
 * id when the list is set.
 */
package com.calvetro.app.notice.selectcontactacts;

import java.util.List;

public class Data {

    String id;

    public String getId() {
        // The getter overwrites id every time, so a value given to setId never comes back from
        // getId.
        id = "DataObject";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private List<Bean> bean;

    public void setBean(List<Bean> bean) {
        if (bean != null && bean.size() > 0) {
            for (int i = 0; i < bean.size(); i++) {
                bean.get(i).setSuperior("DataObject");
                // Ids follow list position, e.g. the second child becomes "DataObject-bean1".
                bean.get(i).setId("DataObject-bean" + i);
            }
        }
        this.bean = bean;
    }

    public List<Bean> getBean() {
        return bean;
    }
}
