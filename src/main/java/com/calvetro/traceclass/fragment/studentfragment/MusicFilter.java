/*
 * A filename filter that accepts only names ending in ".amr" (case-sensitive).
 */
package com.calvetro.traceclass.fragment.studentfragment;

import java.io.File;
import java.io.FilenameFilter;

class MusicFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
        return (name.endsWith(".amr"));
    }
}
