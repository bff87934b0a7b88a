package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 学生课堂活动记录（练习、测验、拍照、资料等）
 * eventType: 0 测验 1 练习 3 资料 6 拍照
 */
@Table(name = "studentevent")
public class StudentEvent extends EntityBase {

    @Column(column = "eventId")
    public String eventId;
    @Column(column = "eventType")
    public int eventType;
    @Column(column = "eventName")
    public String eventName;
    @Column(column = "startTime")
    public String startTime;
    @Column(column = "endTime")
    public String endTime;
    @Column(column = "eventresults")
    public String eventresults;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEventresults() {
        return eventresults;
    }

    public void setEventresults(String eventresults) {
        this.eventresults = eventresults;
    }
}
