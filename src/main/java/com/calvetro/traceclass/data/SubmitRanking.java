package com.calvetro.traceclass.data;

/**
 * 提交排名：按提交先后（名次、学生与 ScoreRanking 相同，elapsedtime 为用时）
 */
public class SubmitRanking extends ScoreRanking {

    private String elapsedtime;

    public String getElapsedtime() {
        return elapsedtime;
    }

    public void setElapsedtime(String elapsedtime) {
        this.elapsedtime = elapsedtime;
    }
}
