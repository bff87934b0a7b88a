/*
 * Holds one entry of JsonRootBean's data list: String properties plus two nested lists, one of
 * plain strings and one of Afterclasslist objects, all bound by fastjson through these setters.
 */
package com.calvetro.mychild.model;

import java.util.List;

public class Data {

    private String sid;
    private String name;
    private String iinum;
    private String headurl;
    private String classadviser;
    /**
     * Either list stays null when its key is absent from the JSON, so iterate only after a null
     * check.
     */
    private List<String> inclasslist;
    private List<Afterclasslist> afterclasslist;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIinum(String iinum) {
        this.iinum = iinum;
    }

    public String getIinum() {
        return iinum;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setClassadviser(String classadviser) {
        this.classadviser = classadviser;
    }

    public String getClassadviser() {
        return classadviser;
    }

    public void setInclasslist(List<String> inclasslist) {
        this.inclasslist = inclasslist;
    }

    public List<String> getInclasslist() {
        return inclasslist;
    }

    /**
     * The setter keeps the caller's list reference and the getter returns that same list, so
     * changes made through either show in this object.
     */
    public void setAfterclasslist(List<Afterclasslist> afterclasslist) {
        this.afterclasslist = afterclasslist;
    }

    public List<Afterclasslist> getAfterclasslist() {
        return afterclasslist;
    }
}
