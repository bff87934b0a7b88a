package com.calvetro.traceclass.exam.parser;

/**
 * 试题文字的解析：作答里的图片标记 [img]地址[/img] 转成 &lt;img&gt;，换行转成 &lt;br/&gt;；其它 HTML 原样保留
 */
public class ExamTextParser implements TextParser {

	@Override
	public String parserText(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int from = 0;
		while (true) {
			int start = text.indexOf("[img]", from);
			int end = start < 0 ? -1 : text.indexOf("[/img]", start);
			if (start < 0 || end < 0) {
				sb.append(text.substring(from));
				break;
			}
			sb.append(text, from, start);
			sb.append("<img src=\"").append(text, start + "[img]".length(), end).append("\"/>");
			from = end + "[/img]".length();
		}
		return sb.toString().replace("\r\n", "<br/>").replace("\n", "<br/>");
	}
}
