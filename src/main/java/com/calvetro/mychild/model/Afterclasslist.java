/*
 * Holds one element of the afterclasslist array inside each Data entry, as a flat set of eighteen
 * String properties with plain getters and setters. fastjson fills it by matching JSON keys to
 * these properties when GetMyChildInfoPacket parses the reply into JsonRootBean, and callers read
 * it back through the getters. No setter validates, converts or copies its argument.
 */
package com.calvetro.mychild.model;

public class Afterclasslist {

    /**
     * Every field is a String, so a key missing from the JSON leaves that field null and callers
     * must check before use.
     */
    private String sid;
    private String subjectid;
    private String subjectname;
    private String pointid;
    private String pointname;
    private String qutitle;
    private String content;
    private String sign;
    private String paperid;
    /**
     * quscore, paperscore and allscore are stored as text, not numbers, so any sum or comparison
     * needs parsing by the caller, and an empty or non-numeric value would make that parse fail.
     */
    private String quscore;
    private String paperscore;
    /**
     * starttime, endtime and createtime are kept exactly as received, with no date format enforced
     * here, so ordering or comparing them depends on the format in the reply.
     */
    private String starttime;
    private String endtime;
    private String allscore;
    /**
     * stats is free text with no allowed set of values checked, so any branch on it has to match
     * the received strings exactly.
     */
    private String stats;
    private String createtime;
    private String teacherid;
    private String worktype;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public void setWorktype(String worktype) {
        this.worktype = worktype;
    }

    public String getWorktype() {
        return worktype;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setPointid(String pointid) {
        this.pointid = pointid;
    }

    public String getPointid() {
        return pointid;
    }

    public void setPointname(String pointname) {
        this.pointname = pointname;
    }

    public String getPointname() {
        return pointname;
    }

    public void setQutitle(String qutitle) {
        this.qutitle = qutitle;
    }

    public String getQutitle() {
        return qutitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setQuscore(String quscore) {
        this.quscore = quscore;
    }

    public String getQuscore() {
        return quscore;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }

    public String getPaperid() {
        return paperid;
    }

    public void setPaperscore(String paperscore) {
        this.paperscore = paperscore;
    }

    public String getPaperscore() {
        return paperscore;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public String getStats() {
        return stats;
    }

    public void setAllscore(String allscore) {
        this.allscore = allscore;
    }

    public String getAllscore() {
        return allscore;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
