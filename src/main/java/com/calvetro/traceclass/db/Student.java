/*
 * Maps one row of the "student" table and also carries per-session flags and counters. The unique
 * studentId is the sole basis of equals and hashCode, so lists, sets and maps treat two Student
 * objects with the same id as one entry even when their other fields differ. Most state is in
 * private fields with @Column. The login, answer, preview, cut-screen and the three selection
 * flags have no @Column. Every accessor reads or writes one field with no checks.
 */
package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

@Table(name = "student")
public class Student extends EntityBase implements Serializable {

    /**
     * isCommit and isLock are private columns, reached through isCommit(), setCommit(), isLock()
     * and setLock().
     */
    @Column(column = "isCommit")
    private boolean isCommit;

    @Column(column = "isLock")
    private boolean isLock;

    /**
     * The field is issingin, but its column is named "singin", so SQL written by hand must use the
     * column name.
     */
    @Column(column = "singin")
    private boolean issingin;

    private boolean isLogin;
    private boolean isAnswer;
    private boolean isPreview;
    private boolean isCutScreen;

    @Column(column = "studentId")
    @Unique
    public String studentId;
    @Column(column = "studentName")
    public String studentName;
    @Column(column = "gender")
    public int gender;
    @Column(column = "groupid")
    public String groupid;
    @Column(column = "groupname")
    public String groupname;
    @Column(column = "ip")
    public String ip;
    /**
     * Package-private selection flags are read through isselected(), ismultiselected() and
     * issharepreview(), not through an isX getter built from a capitalised name.
     */
    boolean isselected;
    boolean ismultiselected;
    boolean issharepreview;


    @Column(column = "workid")
    private String  workid;
    @Column(column = "bbtsubmite")
    private boolean bbtsubmite;

    /**
     * The counters are plain ints that start at 0, and nothing here increments them; callers write
     * new totals through the setters.
     */
    @Column(column = "cutscreanNumber")
    private int cutscreanNumber;
    @Column(column = "previewNumber")
    private int previewNumber;

    @Column(column = "previewworkNumber")
    private int previewworkNumber;

    @Column(column = "priseNumber")
    private int priseNumber;

    @Column(column = "examinestate")
    private int examinestate;

    /**
     * The getter for issingin is issingin(), with no extra "is" prefix.
     */
    public boolean issingin() {
        return issingin;
    }

    public void setIssingin(boolean issingin) {
        this.issingin = issingin;
    }

    public int getPreviewworkNumber() {
        return previewworkNumber;
    }

    public void setPreviewworkNumber(int previewworkNumber) {
        this.previewworkNumber = previewworkNumber;
    }

    public int getCutscreanNumber() {
        return cutscreanNumber;
    }

    public void setCutscreanNumber(int cutscreanNumber) {
        this.cutscreanNumber = cutscreanNumber;
    }

    public int getPreviewNumber() {
        return previewNumber;
    }

    public void setPreviewNumber(int previewNumber) {
        this.previewNumber = previewNumber;
    }

    public boolean issharepreview() {
        return issharepreview;
    }

    public void setIssharepreview(boolean issharepreview) {
        this.issharepreview = issharepreview;
    }

    public boolean ismultiselected() {
        return ismultiselected;
    }

    public void setIsmultiselected(boolean ismultiselected) {
        this.ismultiselected = ismultiselected;
    }

    public boolean isselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }
    public boolean isBbtsubmite() {
        return bbtsubmite;
    }

    public void setBbtsubmite(boolean bbtsubmite) {
        this.bbtsubmite = bbtsubmite;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public int getExaminestate() {
        return examinestate;
    }

    public void setExaminestate(int examinestate) {
        this.examinestate = examinestate;
    }

    /**
     * The empty constructor gives a Student whose id is null, so it is equal to no object until an
     * id is set.
     */
    public Student() {
    }

    /**
     * Building a Student from an id alone is enough for lookups: list.contains(new Student("s1"))
     * matches any element whose studentId is "s1".
     */
    public Student(String studentId) {
        this.studentId = studentId;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public boolean isCutScreen() {
        return isCutScreen;
    }

    public void setCutScreen(boolean isCutScreen) {
        this.isCutScreen = isCutScreen;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public boolean isCommit() {
        return isCommit;
    }

    public void setCommit(boolean isCommit) {
        this.isCommit = isCommit;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public int getPriseNumber() {
        return priseNumber;
    }

    public void setPriseNumber(int priseNumber) {
        this.priseNumber = priseNumber;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


    /**
     * Equality rests on studentId alone. Two objects with id "s1" are equal even if their names,
     * flags or counters differ.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument, or a null id on this object, gives false before any comparison.
        if (obj == null || studentId == null)
            return false;
        if (studentId.equals(((Student) obj).studentId))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // This matches equals: objects with the same id get the same hash, so a HashSet keeps one
        // of them, and a null id hashes to 0.
        return studentId == null ? 0 : studentId.hashCode();
    }

}
