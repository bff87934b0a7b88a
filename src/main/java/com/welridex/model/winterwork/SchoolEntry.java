/*
 * Represents a school as a serializable record whose identity is its schoolid alone. equals and
 * hashCode both use only that field, so two entries with the same id but different names or counts
 * count as equal in sets and maps.
 */
package com.welridex.model.winterwork;

import java.io.Serializable;

public class SchoolEntry implements Serializable {

    private String schoolname;
    private String schoolid;
    private String logopath;
    private String roomworkcount;
    private int stutotalnum;

    /**
     * Leaves every String field null and stutotalnum at 0; equals must not be called before
     * schoolid is set.
     */
    public SchoolEntry() {
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getLogopath() {
        return logopath;
    }

    public void setLogopath(String logopath) {
        this.logopath = logopath;
    }

    public String getRoomworkcount() {
        return roomworkcount;
    }

    public void setRoomworkcount(String roomworkcount) {
        this.roomworkcount = roomworkcount;
    }

    public int getStutotalnum() {
        return stutotalnum;
    }

    public void setStutotalnum(int stutotalnum) {
        this.stutotalnum = stutotalnum;
    }

    /**
     * Sets only the name and id; logopath, roomworkcount and stutotalnum stay null or 0.
     */
    public SchoolEntry(String _name, String id) {
        schoolid = id;
        schoolname = _name;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SchoolEntry) {
            SchoolEntry u = (SchoolEntry) o;
            // Dereferences this entry's schoolid, so a null id here throws NullPointerException. A
            // null id on the other entry simply gives false.
            return schoolid.equals(u.schoolid);
        }

        // Reached for null or any non-SchoolEntry object, and Object.equals then returns false
        // because o cannot be this.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode usable even when equals would throw.
        return schoolid == null ? 0 : schoolid.hashCode();
    }
}
