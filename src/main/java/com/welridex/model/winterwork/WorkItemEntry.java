/*
 * Pairs one SchoolEntry with the list of WorkBean items that belong to it. It is a plain holder,
 * and the list it returns is the stored reference rather than a copy.
 */
package com.welridex.model.winterwork;

import com.welridex.model.winterwork.bean.WorkBean;

import java.util.ArrayList;
import java.util.List;

public class WorkItemEntry {


    private SchoolEntry schoolEntry;
    /**
     * This default ArrayList is always replaced by the constructor, which is the only constructor.
     * Passing null leaves workList null despite the initialiser.
     */
    private List<WorkBean> workList = new ArrayList<>();

    public WorkItemEntry(SchoolEntry schoolEntry, List<WorkBean> workList) {
        this.schoolEntry = schoolEntry;
        this.workList = workList;
    }

    public SchoolEntry getSchoolEntry() {
        return schoolEntry;
    }

    public void setSchoolEntry(SchoolEntry schoolEntry) {
        this.schoolEntry = schoolEntry;
    }

    public List<WorkBean> getWorkList() {
        return workList;
    }

    public void setWorkList(List<WorkBean> workList) {
        this.workList = workList;
    }
}
