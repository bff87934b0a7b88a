package com.calvetro.traceclass.exam.parser;

/**
 * 把试题文字转成界面用 Html.fromHtml 显示的 HTML
 */
public interface TextParser {

	String parserText(String text);
}
