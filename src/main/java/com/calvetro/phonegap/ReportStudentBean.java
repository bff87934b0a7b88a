/*
 * Holds one student's name, score, photo reference and module type, all as strings, and lets
 * Android carry it in a Parcel through CREATOR. The four fields are written and read back in one
 * fixed order.
 */
package com.calvetro.phonegap;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportStudentBean implements Parcelable {
    private String stuname ;
    private String score ;
    private String idphoto;
    private String moduletype ;

    /**
     * Reads the fields in the order writeToParcel writes them: stuname, score, idphoto,
     * moduletype. Adding or reordering a field means changing both methods together, or values
     * land in the wrong fields.
     */
    protected ReportStudentBean(Parcel in) {
        stuname = in.readString();
        score = in.readString();
        idphoto = in.readString();
        moduletype =in.readString();
    }

    public static final Creator<ReportStudentBean> CREATOR = new Creator<ReportStudentBean>() {
        @Override
        public ReportStudentBean createFromParcel(Parcel in) {
            return new ReportStudentBean(in);
        }

        @Override
        public ReportStudentBean[] newArray(int size) {
            return new ReportStudentBean[size];
        }
    };

    public String getModuletype() {
        return moduletype;
    }

    public void setModuletype(String moduletype) {
        this.moduletype = moduletype;
    }

    public String getStuname() {
        return stuname;
    }

    public void setStuname(String stuname) {
        this.stuname = stuname;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIdphoto() {
        return idphoto;
    }

    public void setIdphoto(String idphoto) {
        this.idphoto = idphoto;
    }

    /**
     * Builds an empty bean without a Parcel. Every field starts null until a setter fills it.
     */
    public ReportStudentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(stuname);
        parcel.writeString(score);
        parcel.writeString(idphoto);
        parcel.writeString(moduletype);
    }
}
