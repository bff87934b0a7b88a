/*
 * Year node that carries a year id and name and a list of Classbean children, and keeps those
 * children's parent and node ids in step with its own id.
 */
package com.calvetro.app.notice.selectcontactacts;

import java.util.List;

public class Yearbean{

    /**
     * 父-子结构确定方式
     * 根据id实现父子节点串联，子节点id为父节点id加"-classbean"和下标
     *
     * */
    /**
     * id : 1482976503533
     * yearid : 1482976503533
     * yearname : 2017
     * classbean : [{"classid":"2","classname":"3年级1班"},{"classid":"3","classname":"3年级2班"}]
     */

    /***节点id*/
    private String id;
    /**
     * 父节点id
     * */
    private String superior;
    private String yearid;
    private String yearname;
    private List<Classbean> classbean;

    public String getId() {
        return id;
    }

    /**
     * Relinks the current children on each call: for id "17" and two children they get superior
     * "17" and ids "17-classbean0" and "17-classbean1". Children supplied later are linked by
     * setClassbean.
     */
    public void setId(String id) {
        this.id = id;
        if(null!=classbean&&classbean.size()>0){
            for(int i=0;i<classbean.size();i++){
                classbean.get(i).setSuperior(id);
                classbean.get(i).setId(id+"-classbean"+i);
            }
        }
    }

    public String getSuperior() {
        return superior;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
    }

    public void setYearid(String yearid) {
        this.yearid = yearid;
    }

    public String getYearid() {
        return yearid;
    }

    public void setYearname(String yearname) {
        this.yearname = yearname;
    }

    public String getYearname() {
        return yearname;
    }

    /**
     * Links the new children only when id is already set, so whichever of setId and setClassbean
     * runs second does the linking and the call order does not matter. A null or empty list is
     * stored as is.
     */
    public void setClassbean(List<Classbean> classbean) {
        if(null!=id&&null!=classbean&&classbean.size()>0){
            for(int i=0;i<classbean.size();i++){
                classbean.get(i).setSuperior(id);
                classbean.get(i).setId(id+"-classbean"+i);
            }
        }
        this.classbean = classbean;
    }

    public List<Classbean> getClassbean() {
        return classbean;
    }
}
