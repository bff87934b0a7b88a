/*
 * Serializable record for one exam item, holding its indexes, type codes, score strings, title
 * HTML and the raw item map BaseExam renders. It also carries answer and marking state, such as
 * the self score, correctness, teacher marks and commit flags. The accessors store and return
 * values without checks. Two beans are equal when their paqaindex values match, and the text form
 * is paqacloudnum.
 */
package com.calvetro.traceclass.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseExamBean implements Serializable {

    private int paqaindex;
    private int paqanum;        //题目编号
    private int qatype;
    private String qascore;
    private String paqacloudnum;
    private String answerData;
    private String paqamainnum;
    private String paqamaincloudnum;
    private int paqamaintype;
    private String paqamaincocount;
    private String paqamainscore;
    private String paqamaintitle;
    /**
     * Untyped map whose "qamain" key BaseExam reads as a list of maps, each holding "qamaincont"
     * HTML.
     */
    private HashMap paqaitem;
    private int pamaincode;
    private int pamaintype;
    private String Pamainscore;
    /**
     * Self-assigned score, kept as a float while the other scores are strings or ints.
     */
    private float selfScore;
    private boolean isShowResult;
    /**
     * Boxed so that null can mean the state was never recorded, separate from false.
     */
    private Boolean itemSaved;
    private String itemSavedSid;
    /**
     * Boxed like itemSaved; null means correctness has not been decided.
     */
    private Boolean isCorrect;
    private String teacherMarks;
    private int itemgetscore;
    private int commtNum;
    private boolean iscommit;
    private boolean isWinterWork;
    /**
     * List of answer maps with string keys, returned and stored as the same list object.
     */
    private ArrayList<HashMap<String,Object>> Qans;

    public boolean iscommit() {
        return iscommit;
    }

    public void setIscommit(boolean iscommit) {
        this.iscommit = iscommit;
    }

    public boolean isWinterWork() {
        return isWinterWork;
    }

    /**
     * Sets only isWinterWork; the commit flag is unchanged.
     */
    public void setIsWinterWork(boolean iscommit) {
        this.isWinterWork = iscommit;
    }

    public int getCommtNum() {
        return commtNum;
    }

    public void setCommtNum(int commtNum) {
        this.commtNum = commtNum;
    }

    public int getItemgetscore() {
        return itemgetscore;
    }

    public void setItemgetscore(int itemgetscore) {
        this.itemgetscore = itemgetscore;
    }

    public String getTeacherMarks() {
        return teacherMarks;
    }

    public void setTeacherMarks(String teacherMarks) {
        this.teacherMarks = teacherMarks;
    }

    public ArrayList<HashMap<String,Object>> getQans() {
        return Qans;
    }

    public void setQans(ArrayList<HashMap<String,Object>> answer) {
        this.Qans = answer;
    }

    public String getPaqamainscore() {
        return paqamainscore;
    }

    public void setPaqamainscore(String paqamainscore) {
        this.paqamainscore = paqamainscore;
    }

    public int getPamaintype() {
        return pamaintype;
    }

    public void setPamaintype(int pamaintype) {
        this.pamaintype = pamaintype;
    }

    public String getPamainscore() {
        return Pamainscore;
    }

    public void setPamainscore(String pamainscore) {
        Pamainscore = pamainscore;
    }

    public int getPamaincode() {
        return pamaincode;
    }

    public void setPamaincode(int pamaincode) {
        this.pamaincode = pamaincode;
    }

    public String getPaqamainnum() {
        return paqamainnum;
    }

    public void setPaqamainnum(String paqamainnum) {
        this.paqamainnum = paqamainnum;
    }

    public String getPaqamaincloudnum() {
        return paqamaincloudnum;
    }

    public void setPaqamaincloudnum(String paqamaincloudnum) {
        this.paqamaincloudnum = paqamaincloudnum;
    }

    public int getPaqamaintype() {
        return paqamaintype;
    }

    public void setPaqamaintype(int paqamaintype) {
        this.paqamaintype = paqamaintype;
    }

    public String getPaqamaincocount() {
        return paqamaincocount;
    }

    public void setPaqamaincocount(String paqamaincocount) {
        this.paqamaincocount = paqamaincocount;
    }

    public float getSelfScore() {
        return selfScore;
    }

    public void setSelfScore(float selfScore) {
        this.selfScore = selfScore;
    }

    public boolean isShowResult() {
        return isShowResult;
    }

    public void setShowResult(boolean isShowResult) {
        this.isShowResult = isShowResult;
    }

    public Boolean getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(Boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public int getPaqaindex() {
        return paqaindex;
    }

    public void setPaqaindex(int paqaindex) {
        this.paqaindex = paqaindex;
    }

    public int getQatype() {
        return qatype;
    }

    public void setQatype(int qatype) {
        this.qatype = qatype;
    }

    public String getQascore() {
        return qascore;
    }

    public void setQascore(String qascore) {
        this.qascore = qascore;
    }

    public String getAnswerData() {
        return answerData;
    }

    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public String getPaqamaintitle() {
        return paqamaintitle;
    }

    public void setPaqamaintitle(String paqamaintitle) {
        this.paqamaintitle = paqamaintitle;
    }

    public HashMap getPaqaitem() {
        return paqaitem;
    }

    public void setPaqaitem(HashMap paqaitem) {
        this.paqaitem = paqaitem;
    }

    public int getPaqanum() {
        return paqanum;
    }

    public void setPaqanum(int paqanum) {
        this.paqanum = paqanum;
    }

    public String getPaqacloudnum() {
        return paqacloudnum;
    }

    public void setPaqacloudnum(String paqacloudnum) {
        this.paqacloudnum = paqacloudnum;
    }

    @Override
    public String toString() {
        // Returns only paqacloudnum, which may be null when it was never set.
        return paqacloudnum;
    }

    @Override
    public boolean equals(Object o) {
        BaseExamBean baseExamBean = (BaseExamBean) o;
        return baseExamBean.getPaqaindex() == this.paqaindex;
    }

}
