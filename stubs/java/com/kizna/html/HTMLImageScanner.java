/*
 * Stand-in for com.kizna.html.HTMLImageScanner (old HTML parser; not served): once made, parsers report
 * <img> tags as HTMLImageNode. The filter string ("-i") names the scanner.
 */
package com.kizna.html;

public class HTMLImageScanner {
    public HTMLImageScanner(String filter) {
        HTMLParser.imageScanner = this;
    }
}
