package com.welridex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择列表的一项: code为值, name为显示的名称, select为是否选中
 */
public class SeleterItem implements Parcelable {

    private String code;

    private String name;

    private boolean select;

    public SeleterItem() {
    }

    protected SeleterItem(Parcel in) {
        code = in.readString();
        name = in.readString();
        select = in.readByte() != 0;
    }

    public static final Creator<SeleterItem> CREATOR = new Creator<SeleterItem>() {
        @Override
        public SeleterItem createFromParcel(Parcel in) {
            return new SeleterItem(in);
        }

        @Override
        public SeleterItem[] newArray(int size) {
            return new SeleterItem[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * 列表中显示名称
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeByte((byte) (select ? 1 : 0));
    }
}
