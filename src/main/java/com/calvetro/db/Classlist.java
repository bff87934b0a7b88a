/*
 * Plain holder for one class entry: id, name, grade number, type and year, each read and written
 * through a getter and setter with no checks.
 */
package com.calvetro.db;

public class Classlist {
    private String classid;
    private String classname;
    private int gradenum;
    private int type;
    private String year;

    public String getClassid(){
        return this.classid;
    }
    public String getClassname(){
        return this.classname;
    }
    public int getGradenum(){
        return this.gradenum;
    }
    public int getType(){
        return this.type;
    }
    public String getYear(){
        return this.year;
    }
    public void setClassid(String classid){
        this.classid = classid;
    }
    public void setClassname(String classname){
        this.classname = classname;
    }
    public void setGradenum(int gradenum){
        this.gradenum = gradenum;
    }
    public void setType(int type){
        this.type = type;
    }
    /**
     * Year is kept as a string, so no numeric parsing or range check happens here.
     */
    public void setYear(String year){
        this.year = year;
    }
}
