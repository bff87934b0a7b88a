/*
 * Stand-in for com.kizna.html.HTMLParser (old HTML parser <= 1.2; later releases are org.htmlparser):
 * a small tokenizer. elements() yields, in document order, an HTMLTag for each tag (HTMLImageNode for
 * <img> once an HTMLImageScanner exists) and an HTMLStringNode for each run of text; comments are skipped.
 */
package com.kizna.html;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class HTMLParser {
    static volatile HTMLImageScanner imageScanner;

    private final String html;

    /** isString: the first argument is the HTML text itself (the only form the callers use). */
    public HTMLParser(String input, boolean isString) {
        this.html = input == null ? "" : input;
    }

    public Enumeration<HTMLNode> elements() {
        return Collections.enumeration(parse());
    }

    private List<HTMLNode> parse() {
        List<HTMLNode> nodes = new ArrayList<HTMLNode>();
        int n = html.length();
        int i = 0;
        StringBuilder textRun = new StringBuilder();
        while (i < n) {
            char c = html.charAt(i);
            if (c == '<' && html.startsWith("<!--", i)) {
                int end = html.indexOf("-->", i + 4);
                i = end < 0 ? n : end + 3;
                continue;
            }
            if (c == '<' && i + 1 < n && isTagStart(html.charAt(i + 1))) {
                int end = tagEnd(i + 1);
                addText(nodes, textRun);
                String inner = html.substring(i + 1, end).trim();
                HTMLTag tag = new HTMLTag(inner);
                if (imageScanner != null && "img".equals(tag.getTagName())) {
                    tag = new HTMLImageNode(inner);
                }
                nodes.add(tag);
                i = end < n ? end + 1 : n;
                continue;
            }
            textRun.append(c);
            i++;
        }
        addText(nodes, textRun);
        return nodes;
    }

    private static boolean isTagStart(char c) {
        return Character.isLetter(c) || c == '/' || c == '!' || c == '?';
    }

    /** Index of the '>' closing a tag opened before start, quotes respected. */
    private int tagEnd(int start) {
        char quote = 0;
        for (int i = start; i < html.length(); i++) {
            char c = html.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '>') {
                return i;
            }
        }
        return html.length();
    }

    private static void addText(List<HTMLNode> nodes, StringBuilder textRun) {
        if (textRun.toString().trim().length() > 0) {
            nodes.add(new HTMLStringNode(textRun.toString()));
        }
        textRun.setLength(0);
    }
}
