/*
 * Parses a JSON class list string into TecherClassEnty objects, keeping the input order and any
 * duplicates.
 */
package com.calvetro.enty;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;

public class ClasssublistEnty_Work implements Serializable {

    String classsublist;

    public String getClasssublist() {
        return classsublist;
    }

    public void setClasssublist(String classsublist) {
        // A null or empty argument changes nothing: both the list and the stored string keep their
        // previous values.
        if (StringCompat.isNotNull(classsublist)) {
            ArrayList<TecherClassEnty> arrayList = JsonOrEntyTools.getEntyList(classsublist, TecherClassEnty.class);
            // Clearing and refilling keeps the same list instance, so a list already returned by
            // getTecherClassEnties sees the new contents.
            techerClassEnties.clear();
            techerClassEnties.addAll(arrayList);
            this.classsublist = classsublist;
        }
    }

    public ArrayList<TecherClassEnty> getTecherClassEnties() {
        return techerClassEnties;
    }

    public void setTecherClassEnties(ArrayList<TecherClassEnty> techerClassEnties) {
        this.techerClassEnties = techerClassEnties;
    }

    ArrayList<TecherClassEnty> techerClassEnties = new ArrayList<>();
}
