/*
 * Turns a JSON class list string into TecherClassEnty objects, keeping one entry for each classid.
 */
package com.calvetro.enty;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClasssublistEnty implements Serializable {

    String classsublist;

    public String getClasssublist() {
        return classsublist;
    }

    public void setClasssublist(String classsublist) {
        if (StringCompat.isNotNull(classsublist)) {
            ArrayList<TecherClassEnty> arrayList = JsonOrEntyTools.getEntyList(classsublist, TecherClassEnty.class);
            // Keying by classid removes duplicates: when two entries share a classid, the later
            // one overwrites the earlier, so three entries with ids A, B, A yield two. The
            // resulting order follows HashMap iteration, not the input order.
            Map<String, TecherClassEnty> map = new HashMap<>();//暂存器集合
            for (TecherClassEnty techerClassEnty : arrayList) {
                map.put(techerClassEnty.getClassid(), techerClassEnty);//放入暂存器里面 然后放入
            }
            Iterator iter = map.entrySet().iterator();//遍历暂存器拿到所有的值
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                TecherClassEnty val = (TecherClassEnty) entry.getValue();
                // Appends to the existing list without clearing it, so a second call adds to the
                // first call's entries.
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

    ArrayList<TecherClassEnty> techerClassEnties = new ArrayList<>();
}
