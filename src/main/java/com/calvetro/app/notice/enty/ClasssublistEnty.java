/*
 * Holds a raw JSON list of teacher-class entries together with its parsed form, keeping one entry
 * per class id. Setting the raw string parses it with JsonOrEntyTools and appends the
 * de-duplicated entries to the list that getTecherClassEnties returns.
 */
package com.calvetro.app.notice.enty;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClasssublistEnty implements Serializable {
    String classsublist;

    ArrayList<TecherClassEnty> techerClassEnties = new ArrayList<>();

    public String getClasssublist() {
        return classsublist;
    }

    /**
     * When entries share a classid, the last one parsed wins, so ids [A, B, A] add two entries: B
     * and the second A. Entries are added in HashMap iteration order, not input order. They are
     * appended to the existing list, so a second call adds to what is already there. The raw
     * string is stored whether or not it parsed.
     */
    public void setClasssublist(String
                                        classsublist) {
        if (StringCompat.isNotNull(classsublist)) {
            ArrayList<TecherClassEnty> tTecherClassEnties = JsonOrEntyTools.getEntyList(classsublist, TecherClassEnty.class);
            Map<String, TecherClassEnty> map = new HashMap<>();
            for (TecherClassEnty techerClassEnty : tTecherClassEnties) {
                map.put(techerClassEnty.getClassid(), techerClassEnty);
            }
            Iterator<Map.Entry<String, TecherClassEnty>> iter = map.entrySet().iterator();
            Map.Entry<String, TecherClassEnty> entry;
            String key;
            while (iter.hasNext()) {
                entry = iter.next();
                key = entry.getKey();
                TecherClassEnty val = entry.getValue();
                techerClassEnties.add(val);
            }

        }
        this.classsublist = classsublist;
    }

    public ArrayList<TecherClassEnty> getTecherClassEnties() {
        return techerClassEnties;
    }

    public void setTecherClassEnties(ArrayList<TecherClassEnty> techerClassEnties) {
        this.techerClassEnties = techerClassEnties;
    }
}
