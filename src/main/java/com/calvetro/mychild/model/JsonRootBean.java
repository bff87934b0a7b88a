/*
 * Top-level shape of the reply that GetMyChildInfoPacket parses, carrying two status numbers, a
 * message and the list of Data entries.
 */
package com.calvetro.mychild.model;

import java.util.List;

public class JsonRootBean {

    /**
     * code and errorcode are primitive ints, so an absent key reads as 0 rather than null.
     */
    private int code;
    private int errorcode;
    private String errormessage;
    private List<Data> data;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    public void setErrormessage(String errormessage) {
        this.errormessage = errormessage;
    }

    public String getErrormessage() {
        return errormessage;
    }

}
