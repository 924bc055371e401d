/*
 * Wraps content as text that a printer can show a prefix at a time.
 */
package com.baidu.hi.widget.printer;

public abstract class BasePrintable<T> {

    public T content;

    public BasePrintable(T object) {
        this.content = object;
    }

    public abstract int getLength();

    public abstract CharSequence getFullText();

    public abstract CharSequence getText(int from, int end);
}
