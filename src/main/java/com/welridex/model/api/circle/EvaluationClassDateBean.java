/*
 * Generic holder for a class evaluation reply: three star counts, two totals, a list of T items
 * and a list of T1 items. FamilyEducationRestlet binds it with StudentNameBean and
 * NotSubmittedBean, so a name-based JSON mapper fills the fields through these accessor names as
 * spelled.
 */
package com.welridex.model.api.circle;

import java.util.List;

public class EvaluationClassDateBean <T,T1>{
    /**
     * Fields are package-private and default to 0 until they are set.
     */
    int starConut5;
    int starConut4;
    int starConut3;
    int fsCount;
    int stuCount;
    /**
     * Both lists stay null until set, and the getters return the stored list itself.
     */
    List<T> fslist;
    List<T1> unComStulist;

    public int getStarConut5() {
        return starConut5;
    }

    public void setStarConut5(int starConut5) {
        this.starConut5 = starConut5;
    }

    public int getStarConut4() {
        return starConut4;
    }

    public void setStarConut4(int starConut4) {
        this.starConut4 = starConut4;
    }

    public int getStarConut3() {
        return starConut3;
    }

    public void setStarConut3(int starConut3) {
        this.starConut3 = starConut3;
    }

    public int getFsCount() {
        return fsCount;
    }

    public void setFsCount(int fsCount) {
        this.fsCount = fsCount;
    }

    public int getStuCount() {
        return stuCount;
    }

    public void setStuCount(int stuCount) {
        this.stuCount = stuCount;
    }

    public List<T> getFslist() {
        return fslist;
    }

    public void setFslist(List<T> fslist) {
        this.fslist = fslist;
    }

    public List<T1> getUnComStulist() {
        return unComStulist;
    }

    public void setUnComStulist(List<T1> unComStulist) {
        this.unComStulist = unComStulist;
    }
}
