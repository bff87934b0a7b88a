/*
 * Serializable bean with one string field, classes, read and written through a getter and setter.
 * No parsing of its contents happens here.
 */
package com.welridex.model.contact;

import java.io.Serializable;

public class TecherClassInfoListEnty implements Serializable{

    String classes;

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }
}
