/*
 * Scans the string left to right, turning the text between tags into TEXT nodes and each <...>
 * into a start or end tag named by its first word, lower-cased, with attributes dropped. Comments
 * and constructs that open with <! or <? are skipped. A '<' with no later '>' keeps the rest of
 * the input as text. The result is a flat list; nesting is never checked, and text is not
 * entity-decoded here.
 */
package com.baidu.hi.mail.eas.lib.html.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 把HTML切成文字、开始标签和结束标签的序列；注释和声明跳过
 */
public class HtmlParser {

    public HtmlDocument parse(String html) {
        List<HtmlDocument.Node> nodes = new ArrayList<>();
        int i = 0;
        int length = html.length();
        while (i < length) {
            int lt = html.indexOf('<', i);
            if (lt < 0) {
                nodes.add(HtmlDocument.Node.text(html.substring(i)));
                break;
            }
            if (lt > i) {
                nodes.add(HtmlDocument.Node.text(html.substring(i, lt)));
            }
            if (html.startsWith("<!--", lt)) {
                // A comment with no closing --> swallows the rest of the input.
                int end = html.indexOf("-->", lt + 4);
                i = end < 0 ? length : end + 3;
                continue;
            }
            int gt = html.indexOf('>', lt + 1);
            if (gt < 0) {
                nodes.add(HtmlDocument.Node.text(html.substring(lt)));
                break;
            }
            String inner = html.substring(lt + 1, gt).trim();
            i = gt + 1;
            // "<>" and "< >" trim to empty and produce no node, as do doctype declarations and
            // processing instructions.
            if (inner.isEmpty() || inner.charAt(0) == '!' || inner.charAt(0) == '?') {
                continue;
            }
            boolean end = inner.charAt(0) == '/';
            String name = (end ? inner.substring(1) : inner).trim();
            int space = 0;
            // The name stops at the first whitespace or '/', so "<br/>" gives "br" and "<A
            // HREF=x>" gives "a" after lower-casing.
            while (space < name.length() && !Character.isWhitespace(name.charAt(space)) && name.charAt(space) != '/') {
                space++;
            }
            name = name.substring(0, space).toLowerCase(Locale.ROOT);
            nodes.add(end ? HtmlDocument.Node.endTag(name) : HtmlDocument.Node.startTag(name));
        }
        return new HtmlDocument(nodes);
    }
}
