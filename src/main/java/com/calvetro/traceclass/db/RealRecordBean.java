/*
 * Maps one row of the "realrecord" table through xUtils annotations, with the same task, type,
 * state, sort, package and time columns as the action table plus a showbtnselected flag column.
 * Every getter and setter reads or writes its field directly with no checks. Because
 * showbtnselected is a mapped column, the flag is written along with the rest of the row.
 */
package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

@Table(name = "realrecord")
public class RealRecordBean extends EntityBase {

    /**
     * 环节名称、类型、状态
     */
    @Column(column = "actionTaskid")
    @Unique
    public String actionTaskid;
    @Column(column = "actionName")
    public String actionName;
    @Column(column = "actionpid")
    public int actionpid;
    /**
     * type, state, actionpid and psort are ints whose meaning is fixed by callers, and each starts
     * at 0 on a new object.
     */
    @Column(column = "type")
    public int type;
    @Column(column = "state")
    public int state;
    @Column(column = "psort")
    public int psort;
    @Column(column = "ppackagetype")
    public String ppackagetype;
    /**
     * 开始结束的时间
     */
    @Column(column = "actionstarttime")
    public String actionstarttime;
    /**
     * Start and end times are strings in whatever format the caller writes, and no code here
     * checks that the end comes after the start.
     */
    @Column(column = "actionendtime")
    public String actionendtime;

    /**
     * This boolean has its own column, unlike the package-private isselect flag in the action
     * bean, so its value is stored with the row.
     */
    @Column(column = "showbtnselected")
    public boolean showbtnselected;

    /**
     * ppackvalue is free text stored as given, beside ppackagetype.
     */
    @Column(column = "ppackvalue")
    public String ppackvalue;

    public String getPpackvalue() {
        return ppackvalue;
    }

    public void setPpackvalue(String ppackvalue) {
        this.ppackvalue = ppackvalue;
    }

    public boolean isShowbtnselected() {
        return showbtnselected;
    }

    public void setShowbtnselected(boolean showbtnselected) {
        this.showbtnselected = showbtnselected;
    }


    public int getActionpid() {
        return actionpid;
    }

    public void setActionpid(int actionpid) {
        this.actionpid = actionpid;
    }

    public String getActionTaskid() {
        return actionTaskid;
    }

    public void setActionTaskid(String actionTaskid) {
        this.actionTaskid = actionTaskid;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPsort() {
        return psort;
    }

    public void setPsort(int psort) {
        this.psort = psort;
    }

    public String getPpackagetype() {
        return ppackagetype;
    }

    public void setPpackagetype(String ppackagetype) {
        this.ppackagetype = ppackagetype;
    }

    public String getActionstarttime() {
        return actionstarttime;
    }

    public void setActionstarttime(String actionstarttime) {
        this.actionstarttime = actionstarttime;
    }

    public String getActionendtime() {
        return actionendtime;
    }

    public void setActionendtime(String actionendtime) {
        this.actionendtime = actionendtime;
    }
}
