/*
 * Pulls information out of HTML by walking the node enumeration of a kizna HTMLParser. One method
 * looks for a marker tag that, per its doc, means the post was sent from a phone. Others
 * concatenate text nodes or collect image URLs. Relative image locations are joined to the
 * platform's resource download base, then passed to StringCompat's min or max image formatter.
 * Entities are decoded either with a fixed replacement list or with Android's Html.fromHtml.
 */
package com.calvetro.compat;

import android.text.Html;
import android.text.Spanned;

import com.kizna.html.HTMLImageNode;
import com.kizna.html.HTMLImageScanner;
import com.kizna.html.HTMLLinkScanner;
import com.kizna.html.HTMLParser;
import com.kizna.html.HTMLStringNode;
import com.kizna.html.HTMLTag;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class HtmlCompat {

    static {
        HTMLLinkScanner hrefScanner = new HTMLLinkScanner("-l");

        HTMLImageScanner imageScanner = new HTMLImageScanner("-i");
    }

    /**
     * 判断是否是手机发送</br> <div class="simple"><span
     * class="tp_show"></span>手机发送</div>
     *
     * @param _html
     * @return
     */
    public static final boolean isMobileSend(String _html) {
        boolean _return = false;
        // When StringCompat.isNull reports the input as empty, false comes back without parsing.
        if (StringCompat.isNull(_html))
            return _return;
        HTMLParser _parser = new HTMLParser(_html, true);
        try {
            Enumeration e = _parser.elements();
            if (e != null)
                while (e.hasMoreElements()) {
                    Object _obj = e.nextElement();
                    if (_obj != null)
                        if (_obj instanceof HTMLTag) {
                            HTMLTag _htmlTag = (HTMLTag) _obj;
                            String _text = _htmlTag.getText();
                            Lite.printter.println(_htmlTag.getText());
                            // A tag matches only when its own text contains div, simple and either
                            // tp_show or tb_show as substrings. _return is never reset, so one
                            // matching tag is enough.
                            if (StringCompat.isNotNull(_text))
                                if (_text.indexOf("div") > -1)
                                    if (_text.indexOf("simple") > -1)
                                        if (_text.indexOf("tp_show") > -1 || _text.indexOf("tb_show") > -1)
                                            _return = true;
                        }
                }
        } catch (java.lang.NullPointerException e) {

        } catch (Exception e) {
        }
        // Exceptions during the walk are swallowed, so the result reflects only the tags seen
        // before the failure.
        return _return;
    }

    /**
     * 获取文字</br>
     *
     * @param _parser
     * @return
     */
    public static final String parserHtmlBody(HTMLParser _parser) {
        // Concatenates the text of every HTMLStringNode with no separator; all other node types,
        // tags included, contribute nothing.
        StringBuffer _body = new StringBuffer();
        for (Enumeration e = _parser.elements(); e.hasMoreElements(); ) {
            Object _obj = e.nextElement();
            if (_obj instanceof HTMLStringNode) {
                HTMLStringNode _stringNode = (HTMLStringNode) _obj;
                _body.append(_stringNode.getText());
            }
        }
        return _body.toString();
    }

    public static final List<String> parserImages(HTMLParser _parser, PlatfromItem _platfrom,
                                                  boolean isMinImage) {
        // Nodes without a location and gif locations are skipped. Other tags are only printed, and
        // list order follows document order.
        List<String> _list = new ArrayList<String>();
        for (Enumeration e = _parser.elements(); e.hasMoreElements(); ) {
            Object _obj = e.nextElement();
            if (_obj instanceof HTMLImageNode) {
                HTMLImageNode _imgNode = (HTMLImageNode) _obj;
                String _imguri = _imgNode.getImageLocation();
                Lite.printter.println("HTMLImageNode-->" + _imguri);
                if (_imguri == null)
                    continue;
                // endsWith is case-sensitive, so a location ending in GIF is kept.
                if (_imguri.endsWith("gif"))
                    continue;
                // Both http and https locations count as absolute. Anything else, such as
                // /upload/a.jpg, is first joined to _platfrom.getRes_download() by
                // StringCompat.formatURL, so _platfrom must be non-null whenever relative
                // locations appear.
                if (_imguri.startsWith("http") == false) {
                    String _newUrl = StringCompat.formatURL(_platfrom.getRes_download(), _imguri);
                    Lite.printter.println("HTMLImageNode--NewUrl>" + _newUrl);
                    if (isMinImage) {
                        _list.add(StringCompat.formatMinImage(_newUrl));
                    } else {
                        _list.add(StringCompat.formatMaxImage(_newUrl));
                    }
                } else {
                    Lite.printter.println("HTMLImageNode--2>" + _imguri);
                    if (isMinImage) {
                        _list.add(StringCompat.formatMinImage(_imguri));
                    } else {
                        _list.add(StringCompat.formatMaxImage(_imguri));
                    }
                }
            } else if (_obj instanceof HTMLTag) {
                HTMLTag _htmlTag = (HTMLTag) _obj;
                Lite.printter.println(_htmlTag.getText());
            }
        }
        return _list;
    }

    /**
     * 去掉标签后，获取文字</br>
     *
     * @param _parser
     * @param _append
     * @return
     */
    public static String parserHtmlBody(HTMLParser _parser, boolean _append, boolean replaceHtml) {
        StringBuffer _body = new StringBuffer();
        StringBuffer _tempSB;
        String _str;
        Enumeration e = _parser.elements();
        int count = 0;
        while (e.hasMoreElements()) {
            Object _obj = e.nextElement();
            if (_obj instanceof HTMLStringNode) {
                HTMLStringNode _stringNode = (HTMLStringNode) _obj;
                _str = _stringNode.getText();
                // With _append, each text node is added followed by a newline. Without it, _body
                // is replaced each time, so only the last text node survives.
                if (_append) {
                    _body.append(_str);
                    _body.append("\n");
                } else {
                    _tempSB = new StringBuffer(_str);
                    _body = _tempSB;
                }
                count++;
            }
        }
        String _string = _body.toString();
        // For a single text node, hi becomes hi\n and then hi; two nodes a and b stay a\nb\n.
        // replace drops every newline, including any inside the node's own text.
        if (count == 1) {
            _string = _string.replace("\n", "");
        }
        if (replaceHtml) {
            _string = replaceHtmlTag(_string);
        }
        return _string;

    }

    public static final String replaceHtmlTag(String content) {
        if (StringCompat.isNull(content))
            return "";
        // The patterns contain no regex metacharacters, so replaceAll acts as literal replacement.
        // Steps run in order over the previous result, with &amp; first, so &amp;lt; becomes &lt;
        // and then <. The <br></td><td> sequence becomes a five-dash separator.
        return content.replaceAll("&amp;", "&").replaceAll("&#39;", "'")
                .replaceAll("&lt;", "<").replaceAll("&gt;", ">")
                .replaceAll("&quot;", "\"").replaceAll("&qpos;", "'")
                .replaceAll("<br></td><td>", "-----")
                .replaceAll("&nbsp;", " ");
    }

    /**
     * 用Html类去掉标签，获取文字的方法,去掉可能带有的标签
     * @param content
     * @return
     */
    public static final String getHtmlText(String content){
        // Html.fromHtml parses the markup and decodes entities, and toString keeps only the text,
        // so tags vanish and <br> becomes a newline.
        Spanned htmlSpan = Html.fromHtml(content);
        return htmlSpan.toString();
    }


}
