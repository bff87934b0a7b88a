/*
 * Stand-in for com.kizna.html.HTMLLinkScanner (old HTML parser; not served). The callers only make it
 * (filter "-l"); <a> tags stay plain HTMLTags whose href getParameter gives.
 */
package com.kizna.html;

public class HTMLLinkScanner {
    public HTMLLinkScanner(String filter) {
    }
}
