/*
 * Stand-in for com.kizna.html.HTMLTag (old HTML parser; not served): a tag; getText() is what stands
 * between '<' and '>', e.g. div class="simple" or /div.
 */
package com.kizna.html;

public class HTMLTag extends HTMLNode {

    public HTMLTag(String text) {
        super(text);
    }

    /** The tag's name in lower case, "/name" for an end tag. */
    public String getTagName() {
        int i = 0;
        while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '>') {
            i++;
        }
        String name = text.substring(0, i);
        if (name.endsWith("/") && name.length() > 1) {
            name = name.substring(0, name.length() - 1);
        }
        return name.toLowerCase();
    }

    /** The value of an attribute (quoted or not), or null. */
    public String getParameter(String name) {
        int i = getTagName().length();
        int n = text.length();
        while (i < n) {
            while (i < n && (Character.isWhitespace(text.charAt(i)) || text.charAt(i) == '/')) {
                i++;
            }
            int start = i;
            while (i < n && text.charAt(i) != '=' && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '/') {
                i++;
            }
            String key = text.substring(start, i);
            while (i < n && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            String value = "";
            if (i < n && text.charAt(i) == '=') {
                i++;
                while (i < n && Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                if (i < n && (text.charAt(i) == '"' || text.charAt(i) == '\'')) {
                    char q = text.charAt(i++);
                    int end = text.indexOf(q, i);
                    if (end < 0) {
                        end = n;
                    }
                    value = text.substring(i, end);
                    i = Math.min(n, end + 1);
                } else {
                    int vs = i;
                    while (i < n && !Character.isWhitespace(text.charAt(i))) {
                        i++;
                    }
                    value = text.substring(vs, i);
                    if (i == n && value.endsWith("/")) {
                        value = value.substring(0, value.length() - 1);
                    }
                }
            }
            if (key.length() == 0) {
                i++;
            } else if (key.equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }
}
