/*
 * Top-level reply envelope holding a numeric code, an error code, an error message and the Data
 * tree; it only stores and returns these values, with no checks and no derived fields.
 */
package com.calvetro.iischool.ui.officesms.model;

public class JsonsRootBean{
        private int code;
        private int errorcode;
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
