/*
 * Holds one group of students in a class and keeps its selection state in step with the students
 * below it and the class above it. Setting the group's user list string parses it into
 * StusdentEnty objects, skips entries without a usable userid, and sorts the list with
 * UserComparator. Selecting the group selects every student. Deselecting it clears every student
 * and also the owning Classlist's own flag. Each student holds a back-reference to its group, and
 * clone re-points the copied students at the copy.
 */
package com.calvetro.enty;

import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 组列表对象
 */
public class ClassGroupEnty implements Serializable, Cloneable {
    String classid;
    String groupid;
    String groupname;
    String groupuserlist;
    /**
     * Starts empty, and setGroupuserlist only appends to it, so each call adds its parsed students
     * to whatever is already here.
     */
    ArrayList<StusdentEnty> arrayList = new ArrayList<>();
    private boolean isSelect;//选中

    public ClassGroupEnty() {
    }

    public ArrayList<StusdentEnty> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<StusdentEnty> arrayList) {
        this.arrayList = arrayList;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupuserlist() {
        return groupuserlist;
    }

    public void setGroupuserlist(String groupuserlist) {
        if (StringCompat.isNotNull(groupuserlist)) {
            // Entries whose userid StringCompat.isNotNull rejects are skipped; getUserid turns a
            // null id into an empty string before that check.
            ArrayList<StusdentEnty> _arrayList = JsonOrEntyTools.getEntyList(groupuserlist, StusdentEnty.class);
            if (_arrayList != null && _arrayList.size() > 0) {
                for (StusdentEnty stusdentEnty : _arrayList) {
                    if (StringCompat.isNotNull(stusdentEnty.getUserid())) {
                        arrayList.add(stusdentEnty);
                    }
                }
            }
        }
        // The raw string is stored whether or not anything was parsed. The sort after it runs in
        // every case, so a null or empty argument still reorders students already in the list.
        this.groupuserlist = groupuserlist;
        //传递进来的列表过来的时候 进行排序列表
        Collections.sort(arrayList, new UserComparator() {
        });
    }

    /**
     * 是否选中
     */
    public boolean isSelect() {
        return isSelect;
    }

    /**
     * 设置选中状态，并同步设置组内全部学生
     */
    public void setSelect(boolean select) {
        isSelect = select;
        // With a null or empty student list nothing cascades, and a deselect then leaves the
        // owning Classlist's flag as it was.
        if (arrayList != null && arrayList.size() > 0) {
            if (isSelect) {
                for (StusdentEnty enty : arrayList) {
                    enty.setSelect(true);
                }
            } else {
                for (StusdentEnty student : arrayList) {
                    student.setSelect(false);
                }
                // Only the class's own flag is cleared, through setSelectChild, so sibling groups
                // keep their selection.
                if (classlist != null)
                    classlist.setSelectChild(false);
            }
        }
    }

    /**
     * 仅设置本组的选中状态，不影响组内学生
     */
    public void setSelectChild(boolean select) {
        // StusdentEnty.setSelect calls this, so deselecting one student clears the group flag
        // without looping back over every student.
        isSelect = select;
    }

    public Classlist getClasslist() {
        return classlist;
    }

    public void setClasslist(Classlist classlist) {
        this.classlist = classlist;
    }

    /**
     * Transient, so it is lost on serialization. Clone copies the reference, so a copy points at
     * the same Classlist.
     */
    private transient Classlist classlist;

    /**
     * 是否展开班级
     */
    private boolean isExpand;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    @Override
    public Object clone() {
        ClassGroupEnty o = null;
        try {
            o = (ClassGroupEnty) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        try {
            // An empty list is not replaced, so the copy and the original then share one ArrayList
            // instance.
            if (arrayList != null && arrayList.size() > 0) {
                ArrayList<StusdentEnty> _array = new ArrayList<StusdentEnty>();
                for (StusdentEnty stusdentEnty : arrayList) {
                    StusdentEnty _stusdentEnty = (StusdentEnty) stusdentEnty.clone();
                    // Each cloned student is linked to the copy, so deselecting it clears the
                    // copy's flag, not the original's.
                    _stusdentEnty.setClassGroupEnty(o);
                    _array.add(_stusdentEnty);
                }
                if (o != null) {
                    o.setArrayList(_array);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return o;
    }

    /**
     * Orders students by comparing the strings PinYinCompat.converterToFirstSpell gives for their
     * usernames; getUsername maps a null name to an empty string first.
     */
    class UserComparator implements Comparator<StusdentEnty> {
        @Override
        public int compare(StusdentEnty lhs, StusdentEnty rhs) {
            StusdentEnty map1 = lhs;
            StusdentEnty map2 = rhs;
            return PinYinCompat.converterToFirstSpell(map1.getUsername())
                    .compareTo(PinYinCompat.converterToFirstSpell(map2.getUsername()));
        }

    }

}
