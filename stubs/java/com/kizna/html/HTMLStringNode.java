/*
 * Stand-in for com.kizna.html.HTMLStringNode (old HTML parser; not served): the text between two tags
 * (runs of white space only are not reported).
 */
package com.kizna.html;

public class HTMLStringNode extends HTMLNode {

    public HTMLStringNode(String text) {
        super(text);
    }
}
