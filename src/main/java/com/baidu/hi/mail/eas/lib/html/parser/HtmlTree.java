/*
 * Builds plain text from the parser's events. addText decodes entities and folds whitespace runs
 * into one space, addTag turns block tags into line breaks, and getPlainText trims both ends. The
 * StringBuilder is the only state and grows in call order.
 */
package com.baidu.hi.mail.eas.lib.html.parser;

import android.text.Html;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * HTML的文字内容：块级标签和br换行，实体解码，连续空白合成一个
 */
public class HtmlTree {

    public static final Set<String> BLOCK_TAGS = new HashSet<>(Arrays.asList(
            "br", "p", "div", "li", "tr", "table", "h1", "h2", "h3", "h4", "h5", "h6", "blockquote", "pre", "hr"));

    public static final Set<String> HIDDEN_TAGS = new HashSet<>(Arrays.asList("script", "style", "head", "title"));

    public final StringBuilder text = new StringBuilder();

    public static boolean isHidden(String tag) {
        return HIDDEN_TAGS.contains(tag);
    }

    public void addText(String raw) {
        // Escaping '<' first stops Html.fromHtml from reading a stray bracket as markup; fromHtml
        // then decodes entities such as &amp;.
        String decoded = Html.fromHtml(raw.replace("<", "&lt;"), Html.FROM_HTML_MODE_LEGACY).toString();
        for (int i = 0; i < decoded.length(); i++) {
            char c = decoded.charAt(i);
            if (Character.isWhitespace(c)) {
                // A space is added only after a non-space character, so leading whitespace is
                // dropped and runs collapse: "a \n\t b" becomes "a b".
                if (text.length() > 0 && !Character.isWhitespace(text.charAt(text.length() - 1))) {
                    text.append(' ');
                }
            } else {
                text.append(c);
            }
        }
    }

    public void addTag(String name, boolean start) {
        // br always breaks. Other block tags break on their end tag, and on their start tag only
        // once some text exists, so a leading <p> adds no empty line.
        if (BLOCK_TAGS.contains(name) && ("br".equals(name) || !start || text.length() > 0)) {
            int end = text.length();
            while (end > 0 && text.charAt(end - 1) == ' ') {
                end--;
            }
            text.setLength(end);
            // Trailing spaces are removed first. A newline is added only if the text does not
            // already end in one, except for br, which always adds one, so "<br><br>" gives two
            // breaks.
            if (end > 0 && text.charAt(end - 1) != '\n' || "br".equals(name)) {
                text.append('\n');
            }
        }
    }

    public String getPlainText() {
        return text.toString().trim();
    }
}
