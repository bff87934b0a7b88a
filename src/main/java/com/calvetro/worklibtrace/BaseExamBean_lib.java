/*
 * Holds the state of one question on an answer card: the scores and type codes received for the
 * paper and question, the answer text, the student's self-score, whether an objective answer was
 * correct, and the winter-work, show-result and commit flags. Apart from equals and toString, the
 * members are plain accessors. ExamAnswerAdapter reads answerData, qatype, selfScore, isCorrect,
 * isShowResult, iscommit, isWinterWork, qascore and paqaindex to draw each cell. Two beans count
 * as equal when their paqaindex matches, and toString yields paqacloudnum.
 */
package com.calvetro.worklibtrace;

import com.calvetro.worklibtrace.model.Paqaitem;
import com.calvetro.worklibtrace.model.Qans;

import java.io.Serializable;
import java.util.List;

public class BaseExamBean_lib implements Serializable {
    private String Pamainscore;
    private int pamaintype;
    private String paqamainscore;
    private int pamaincode;
    private String paqamainnum;
    private String paqamaincloudnum;
    private int paqamaintype;
    private String paqamaincocount;
    private int commtNum;
    private String paqamaintitle;
    private String paqacloudnum;
    private int paqanum;
    private String answerData;
    private Paqaitem paqaitem;
    private String qascore;
    // 题总排序
    private int paqaindex;
    private int qatype;
    private List<Qans> Qans;

    /**
     * ExamAnswerAdapter treats 0 as no score and shows blank text, so a real score of 0 and an
     * unset score look the same.
     */
    private float selfScore;
    private String teacherMarks;
    private Boolean itemSaved;
    private String itemSavedSid;
    /**
     * Boxed so that it can be null. The adapter shows no correct or error mark while it is null,
     * even when isShowResult is true.
     */
    private Boolean isCorrect;// 客观题是否正确
    private boolean isWinterWork;// 是否寒假作业
    private boolean isShowResult;// 是否显示正确结果
    private int itemgetscore;
    private int status;
    /**
     * The adapter only checks this flag for winter-work items. For other items the result mark
     * depends on isShowResult and isCorrect alone.
     */
    private boolean iscommit;//是否提交试卷

    public boolean iscommit() {
        return iscommit;
    }

    public void setIscommit(boolean iscommit) {
        this.iscommit = iscommit;
    }

    public boolean isWinterWork() {
        return isWinterWork;
    }

    public void setIsWinterWork(boolean isWinterWork) {
        this.isWinterWork = isWinterWork;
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

    public List<Qans> getQans() {
        return Qans;
    }

    public void setQans(List<Qans> qans) {
        Qans = qans;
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

    public void setShowResult(boolean showResult) {
        isShowResult = showResult;
    }

    /**
     * Returns the boxed value, so callers must check for null before unboxing, as
     * ExamAnswerAdapter does with getIsCorrect() != null.
     */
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

    /**
     * Kept as a String. The adapter shows it through String.valueOf, so a null value appears as
     * the text "null".
     */
    public void setQascore(String qascore) {
        this.qascore = qascore;

    }

    public String getAnswerData() {
        return answerData;
    }

    /**
     * The adapter treats null and an empty string alike as an unanswered question and gives the
     * cell the undo background.
     */
    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public String getPaqamaintitle() {
        return paqamaintitle;
    }

    public void setPaqamaintitle(String paqamaintitle) {
        this.paqamaintitle = paqamaintitle;
    }

    public Paqaitem getPaqaitem() {
        return paqaitem;
    }

    public void setPaqaitem(Paqaitem paqaitem) {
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
        // Returns the cloud number alone and may return null when that field was never set.
        return paqacloudnum;
    }

    @Override
    public boolean equals(Object o) {
        // Expects a non-null BaseExamBean_lib. A null argument throws NullPointerException and any
        // other type throws ClassCastException.
        BaseExamBean_lib other = (BaseExamBean_lib) o;
        // Only the question index is compared, so two beans for different papers that share an
        // index are equal.
        return other.getPaqaindex() == this.paqaindex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
