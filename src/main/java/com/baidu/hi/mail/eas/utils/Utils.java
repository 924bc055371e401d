package com.baidu.hi.mail.eas.utils;

import android.text.TextUtils;

import com.baidu.hi.mail.eas.lib.html.parser.HtmlParser;
import com.baidu.hi.mail.eas.lib.html.parser.HtmlTree;
import com.baidu.hi.mail.eas.lib.html.parser.HtmlTreeBuilder;

/**
 * Text helpers for mail handling.
 */
public class Utils {

    /**
     * Null or empty input gives "", never null. Otherwise the HTML is parsed into a tree and its
     * plain text is returned.
     */
    public static String convertHtmlToPlainText(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }

        HtmlParser parser = new HtmlParser();
        HtmlTreeBuilder treeBuilder = new HtmlTreeBuilder();
        HtmlTree tree = getHtmlTree(html, parser, treeBuilder);

        return tree.getPlainText();
    }

    private static HtmlTree getHtmlTree(String html, HtmlParser parser, HtmlTreeBuilder treeBuilder) {
        // The builder collects the tree only while it visits the parse result, so accept must run
        // before getTree.
        parser.parse(html).accept(treeBuilder);
        return treeBuilder.getTree();
    }

    /**
     * Surround a string which does not already have quotes with quotes.
     * If a string already starts and ends with a quote, don't add extra
     * quotes.
     * @param text A string to surround with quotes.
     * @return A quoted string.
     */
    public static String ensureQuotedString(String text) {
        // Only the first and last characters are checked, and inner quotes are not escaped. Null
        // is returned unchanged.
        if (text == null || text.matches("^\".*\"$")) {
            return text;
        } else {
            return '"' + text + '"';
        }
    }
}
