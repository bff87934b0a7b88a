/*
 * Row model for the class picker: display strings for grade, class and kcname, a code string and a
 * select flag that SelectClassNewAdapter reads and toggles. It is Parcelable so it can be passed
 * in a Parcel, and Cloneable so a copy can be changed without touching the original.
 */
package com.calvetro.tearchsendwork.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectClassItem implements Parcelable,Cloneable {
    private String classname;
    private String code;
    private String gridename;
    private String kcname;
    private boolean select;

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getGridename() {
        return gridename;
    }

    public void setGridename(String gridename) {
        this.gridename = gridename;
    }

    public String getKcname() {
        return kcname;
    }

    public void setKcname(String kcname) {
        this.kcname = kcname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public SelectClassItem() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other shifts every value that follows.
     */
    protected SelectClassItem(Parcel in) {
        classname = in.readString();
        code = in.readString();
        gridename = in.readString();
        kcname = in.readString();
        select = in.readByte() != 0;
    }

    public static final Creator<SelectClassItem> CREATOR = new Creator<SelectClassItem>() {
        @Override
        public SelectClassItem createFromParcel(Parcel in) {
            return new SelectClassItem(in);
        }

        @Override
        public SelectClassItem[] newArray(int size) {
            return new SelectClassItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classname);
        dest.writeString(code);
        dest.writeString(gridename);
        dest.writeString(kcname);
        // The boolean goes out as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    /**
     * Object.clone copies the fields; since they are Strings and a boolean, the copy's select can
     * change alone. The checked exception cannot occur because the class implements Cloneable, so
     * it is rewrapped unchecked.
     */
    @Override
    public Object clone() {
        SelectClassItem selectClassItem = null;
        try{
            selectClassItem = (SelectClassItem)super.clone();
        }catch(CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return selectClassItem;
    }
}
