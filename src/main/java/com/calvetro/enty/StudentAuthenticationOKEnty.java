package com.calvetro.enty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交认证申请(register/addtempmemberoccupation)成功后返回的数据，
 * studentInfoEntyArrayList 中第一条为本次申请
 */
public class StudentAuthenticationOKEnty implements Serializable {

    ArrayList<StudentInfoEnty> studentInfoEntyArrayList = new ArrayList<>();

    public ArrayList<StudentInfoEnty> getStudentInfoEntyArrayList() {
        return studentInfoEntyArrayList;
    }

    public void setStudentInfoEntyArrayList(ArrayList<StudentInfoEnty> studentInfoEntyArrayList) {
        this.studentInfoEntyArrayList = studentInfoEntyArrayList;
    }
}
