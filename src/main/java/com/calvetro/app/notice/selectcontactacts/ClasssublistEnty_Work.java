/*
 * Serializable holder that parses a JSON class-list string into TecherClassEnty objects. It keeps
 * both the raw string and the parsed list.
 */
package com.calvetro.app.notice.selectcontactacts;

import com.calvetro.app.notice.enty.TecherClassEnty;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;

public class ClasssublistEnty_Work implements Serializable {


    String classsublist;

    ArrayList<TecherClassEnty> techerClassEnties = new ArrayList<>();

    public String getClasssublist() {
        return classsublist;
    }

    public void setClasssublist(String classsublist) {

        // A null or empty string leaves both the stored string and the list unchanged.
        if (StringCompat.isNotNull(classsublist)) {
            ArrayList<TecherClassEnty> ss = JsonOrEntyTools
                    .getEntyList(classsublist, TecherClassEnty.class);
            // The list is refilled in place, so references previously obtained from
            // getTecherClassEnties see the new entries.
            techerClassEnties.clear();
            techerClassEnties.addAll(ss);
            this.classsublist = classsublist;
        }
    }

    public ArrayList<TecherClassEnty> getTecherClassEnties() {
        return techerClassEnties;
    }

    /**
     * Replaces the list object without touching classsublist, so the two can disagree afterwards.
     */
    public void setTecherClassEnties(ArrayList<TecherClassEnty> techerClassEnties) {
        this.techerClassEnties = techerClassEnties;
    }
}
