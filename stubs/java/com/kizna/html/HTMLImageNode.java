/*
 * Stand-in for com.kizna.html.HTMLImageNode (old HTML parser; not served): an <img> tag, reported as this
 * once an HTMLImageScanner has been made; getImageLocation() is its src.
 */
package com.kizna.html;

public class HTMLImageNode extends HTMLTag {

    public HTMLImageNode(String text) {
        super(text);
    }

    public String getImageLocation() {
        String src = getParameter("src");
        return src == null ? "" : src.trim();
    }
}
