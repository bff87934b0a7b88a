/*
 * Holds one student's result for one piece of work: ids, name, two scores, class rank, a done flag
 * and a total score kept as text. It lets Android pass the object between components as a
 * Parcelable. writeToParcel and the Parcel constructor move the nine fields in the same fixed
 * order, and CREATOR rebuilds single objects and arrays from a Parcel.
 */
package com.calvetro.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取学生的作答信息
 */
public class Studentworkdata implements Parcelable {
    private String workid;
    private String studentid;
    private String studentname;
    private String doworkid;

    public String getDoworkid() {
        return doworkid;
    }

    public void setDoworkid(String doworkid) {
        this.doworkid = doworkid;
    }

    /**
     * Both score fields are doubles, so they are written with writeDouble and read with
     * readDouble.
     */
    private double workscore;
    private double multimediascore;
    private int classrank;
    /**
     * allScore is a string, not derived here from workscore or multimediascore, so nothing keeps
     * the three in step.
     */
    private String allScore;

    public double getWorkscore() {
        return workscore;
    }

    public void setWorkscore(double workscore) {
        this.workscore = workscore;
    }

    public double getMultimediascore() {
        return multimediascore;
    }

    public void setMultimediascore(double multimediascore) {
        this.multimediascore = multimediascore;
    }

    public int getClassrank() {
        return classrank;
    }

    public void setClassrank(int classrank) {
        this.classrank = classrank;
    }



    public String getAllScore() {
        return allScore;
    }

    public void setAllScore(String allScore) {
        this.allScore = allScore;
    }

    //别人是否做完作业;0:未做完;1:做完了
    private int stats;

    public int getStats() {
        return stats;
    }

    /**
     * Any int is stored; nothing limits it to the two values in the field comment.
     */
    public void setStats(int stats) {
        this.stats = stats;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }


    public Studentworkdata() {
    }

    /**
     * Reads three strings, two doubles, two ints and two strings in the order writeToParcel writes them.
     * Changing one side alone misaligns every later value.
     */
    protected Studentworkdata(Parcel in) {
        this.workid = in.readString();
        this.studentid = in.readString();
        this.studentname = in.readString();
        this.workscore = in.readDouble();
        this.multimediascore = in.readDouble();
        this.classrank = in.readInt();
        this.stats = in.readInt();
        // doworkid comes after the two ints, although its field is declared next to the ids,
        // because the order follows writeToParcel, not the declarations.
        this.doworkid = in.readString();
        this.allScore = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.workid);
        dest.writeString(this.studentid);
        dest.writeString(this.studentname);
        dest.writeDouble(this.workscore);
        dest.writeDouble(this.multimediascore);
        dest.writeInt(this.classrank);
        dest.writeInt(this.stats);
        dest.writeString(this.doworkid);
        dest.writeString(this.allScore);
    }
    /**
     * Android finds this public static CREATOR field by name when unparcelling; newArray returns
     * an array whose slots are all null.
     */
    public static final Creator<Studentworkdata> CREATOR = new Creator<Studentworkdata>() {
        @Override
        public Studentworkdata createFromParcel(Parcel source) {
            return new Studentworkdata(source);
        }

        @Override
        public Studentworkdata[] newArray(int size) {
            return new Studentworkdata[size];
        }
    };
}
