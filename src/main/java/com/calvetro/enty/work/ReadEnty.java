/*
 * Pairs a list of StudictataworkEnty records with a raw list string.
 */
package com.calvetro.enty.work;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadEnty implements Serializable {
    /**
     * Not derived from teadictataworklist: setting the string leaves this list unchanged.
     */
    ArrayList<StudictataworkEnty> studictataworkEntyArrayList = new ArrayList<>();
    /**
     * Starts as an empty string rather than null, so the getter never yields null unless null is
     * set explicitly.
     */
    String  teadictataworklist="";

    public String getTeadictataworklist() {
        return teadictataworklist;
    }

    public void setTeadictataworklist(String teadictataworklist) {
        this.teadictataworklist = teadictataworklist;
    }

    public ArrayList<StudictataworkEnty> getStudictataworkEntyArrayList() {
        return studictataworkEntyArrayList;
    }

    public void setStudictataworkEntyArrayList(ArrayList<StudictataworkEnty> studictataworkEntyArrayList) {
        this.studictataworkEntyArrayList = studictataworkEntyArrayList;
    }
}
