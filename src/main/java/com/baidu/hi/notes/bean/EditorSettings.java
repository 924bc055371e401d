/*
 * Plain snapshot of the editor's formatting at the cursor. It holds six style flags, the font
 * size, the block style and colour strings, and the list of tools that are off. Only the disabled
 * list has a guarantee: it starts empty and a null set is replaced with a new empty list. All
 * other fields keep whatever value they are given.
 */
package com.baidu.hi.notes.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rich text editor's state at the cursor, as the page reports it: which styles are on, the
 * font size, the block style and colour, and the tools that are disabled there (never null).
 */
public class EditorSettings {
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strike;
    private boolean ul;
    private boolean ol;
    /**
     * 0 until set; the setter stores any value without checking a range.
     */
    private int fontSize;
    private String bodyStyle;
    private String color;
    /**
     * The getter returns this list itself, so a change made through it changes these settings.
     */
    private List<String> disabled = new ArrayList<>();

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isStrike() {
        return strike;
    }

    public void setStrike(boolean strike) {
        this.strike = strike;
    }

    public boolean isUl() {
        return ul;
    }

    public void setUl(boolean ul) {
        this.ul = ul;
    }

    public boolean isOl() {
        return ol;
    }

    public void setOl(boolean ol) {
        this.ol = ol;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getBodyStyle() {
        return bodyStyle;
    }

    public void setBodyStyle(String bodyStyle) {
        this.bodyStyle = bodyStyle;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<String> getDisabled() {
        return disabled;
    }

    public void setDisabled(List<String> disabled) {
        // A null value becomes a new empty list, so getDisabled never returns null. A non-null
        // list is stored as given, not copied.
        this.disabled = disabled != null ? disabled : new ArrayList<>();
    }
}
