/*
 * Plain holder for a reply envelope with a status code, an error code and message, and a Data
 * payload, filled and read through its setters and getters.
 */
package com.calvetro.app.notice.selectcontactacts;

public class JsonsRootBean {
    /**
     * code : 1
     * errorcode : 0
     * data :
     * errormessage :
     */

    private int code;
    private int errorcode;
    /**
     * Stays null until setData is called.
     */
    private Data data;
    private String errormessage;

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

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setErrormessage(String errormessage) {
        this.errormessage = errormessage;
    }

    public String getErrormessage() {
        return errormessage;
    }

}
