/*
 * Holds a primary and a secondary name, each in three forms: the raw string, a display text that
 * starts out as the same string, and a SpannableStringBuilder that stays null until it is set.
 * SearchItem reads primaryText as the name, prefers the spans over the raw strings for title and
 * subtitle, and sends secondaryText as the phone number.
 */
package app.voip.search;

import android.text.SpannableStringBuilder;

/**
 * 一串名字的排版信息
 */
public class NameInfo {

    public String primary;
    public String primaryText;

    public String secondary;
    public String secondaryText;

    /**
     * Null unless its setter is called; readers then fall back to the raw primary or secondary
     * string.
     */
    public SpannableStringBuilder primarySpan;
    public SpannableStringBuilder secondarySpan;

    public NameInfo(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
        this.primaryText = primary;
        this.secondaryText = secondary;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getPrimary() {
        return primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public SpannableStringBuilder getPrimarySpan() {
        return primarySpan;
    }

    public SpannableStringBuilder getSecondarySpan() {
        return secondarySpan;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public void setPrimarySpan(SpannableStringBuilder primarySpan) {
        this.primarySpan = primarySpan;
    }

    public void setSecondarySpan(SpannableStringBuilder secondarySpan) {
        this.secondarySpan = secondarySpan;
    }
}
