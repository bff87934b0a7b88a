/*
 * Groups one subject's id and name with a list of SchoolEntry objects and a user WinterBean.
 * Identity rests on subjectId alone, which mirrors the rule in SchoolEntry. The school list is
 * created lazily by addSchoolEntry or replaced wholesale through setmSchoolList.
 */
package com.welridex.model.winterwork;

import com.welridex.model.winterwork.bean.WinterBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WinterWorkIts implements Serializable {
    private String subjectId;
    private String subjectName;
    private List<SchoolEntry> mSchoolList;
    private WinterBean mUserWinterBean;

    public WinterBean getmUserWinterBean() {
        return mUserWinterBean;
    }

    public void setmUserWinterBean(WinterBean mUserWinterBean) {
        this.mUserWinterBean = mUserWinterBean;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Returns the stored list itself, not a copy, and the result is null until addSchoolEntry or
     * setmSchoolList has run.
     */
    public List<SchoolEntry> getmSchoolList() {
        return mSchoolList;
    }

    /**
     * Keeps the given reference, so later changes the caller makes to that list show up here, and
     * a null list is stored as null.
     */
    public void setmSchoolList(List<SchoolEntry> mSchoolList) {
        this.mSchoolList = mSchoolList;
    }

    /**
     * Creates the ArrayList on first use, so callers need not initialise it. Duplicates are not
     * checked: adding two entries with the same schoolid stores both.
     */
    public void addSchoolEntry(SchoolEntry stu) {
        if (mSchoolList == null) {
            mSchoolList = new ArrayList<>();
        }
        mSchoolList.add(stu);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof WinterWorkIts) {
            WinterWorkIts u = (WinterWorkIts) o;
            // A null subjectId on this object throws NullPointerException; a null subjectId on the
            // other object gives false.
            return subjectId.equals(u.subjectId);
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // A null subjectId hashes to 0, matching the null-safe side of equals.
        return subjectId == null ? 0 : subjectId.hashCode();
    }
}
