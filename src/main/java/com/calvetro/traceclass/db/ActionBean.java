/*
 * Maps one row of the "action" table through xUtils annotations. Each @Column field is bound to
 * the column named in it, and every getter and setter just reads or writes its field with no
 * checks or conversion. The task id, name, parent id, type, state, sort order, package fields and
 * times are passed through exactly as stored. isselect is a package-private flag kept beside them
 * with no @Column of its own.
 */
package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

@Table(name = "action")
public class ActionBean extends EntityBase {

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
     * type, state, actionpid and psort are ints whose meanings come from callers, and a new
     * ActionBean holds 0 in each until a setter runs.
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
     * Both times are plain strings in whatever format the caller writes, and nothing here parses
     * or compares them.
     */
    @Column(column = "actionendtime")
    public String actionendtime;

    @Column(column = "ppackvalue")
    public String ppackvalue;

    boolean isselect;

    public String getPpackvalue() {
        return ppackvalue;
    }

    public void setPpackvalue(String ppackvalue) {
        this.ppackvalue = ppackvalue;
    }


    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public int getActionpid() {
        return actionpid;
    }

    public void setActionpid(int actionpid) {
        this.actionpid = actionpid;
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
}
