/*
 * Stand-in for the old com.kizna.html HTML parser (HTMLParser <= 1.2; not served): a node that
 * HTMLParser.elements() yields - the text of a tag, a run of text, or an image.
 */
package com.kizna.html;

public abstract class HTMLNode {
    protected final String text;

    protected HTMLNode(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + text + "]";
    }
}
