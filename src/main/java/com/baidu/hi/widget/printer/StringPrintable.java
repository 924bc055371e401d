/*
 * Printable backed by a String, where each character counts as one unit of length.
 */
package com.baidu.hi.widget.printer;

public class StringPrintable extends BasePrintable<String> {

    public StringPrintable(String content) {
        super(content);
    }

    @Override
    public int getLength() {
        return content == null ? 0 : content.length();
    }

    @Override
    public CharSequence getFullText() {
        return content;
    }

    @Override
    public CharSequence getText(int from, int end) {
        // Null content reports length 0, so the printer never calls this with null.
        return content.substring(from, end);
    }
}
