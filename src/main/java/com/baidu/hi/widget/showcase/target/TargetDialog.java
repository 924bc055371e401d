/*
 * Dialog target with a title and a body joined from lines. equals and hashCode compare every
 * field, including the shown count, so a copy with another count is a different target and
 * TargetProvider.put stores it as a separate entry.
 */
package com.baidu.hi.widget.showcase.target;

import java.util.Objects;

/**
 * Dialog样式的Target
 */
public class TargetDialog extends BaseTarget {

    public final int dialogCode;
    public final String title;
    /**
     * Stays null when body is null or empty.
     */
    public String content;

    public TargetDialog(Class<?> cls, String buryId, int dialogCode, String title, String[] body, int frequencyCurrent, int frequencyLimit,
                        long validFrom, long validUntil) {
        super(cls, buryId, frequencyCurrent, frequencyLimit, validFrom, validUntil);
        this.dialogCode = dialogCode;
        this.title = title;
        if (body != null && body.length > 0) {
            StringBuilder sb = new StringBuilder();
            // Lines are joined with a newline between them and none at the end: {"a","b","c"}
            // gives "a\nb\nc".
            for (int i = 0; i < body.length; i++) {
                sb.append(body[i]);
                if (i < body.length - 1) {
                    sb.append("\n");
                }
            }
            this.content = sb.toString();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TargetDialog that = (TargetDialog) o;

        if (frequencyCurrent != that.frequencyCurrent) {
            return false;
        }
        if (frequencyLimit != that.frequencyLimit) {
            return false;
        }

        if (dialogCode != that.dialogCode) {
            return false;
        }
        if (!cls.equals(that.cls)) {
            return false;
        }
        if (!buryId.equals(that.buryId)) {
            return false;
        }
        if (validFrom != that.validFrom) {
            return false;
        }
        if (validUntil != that.validUntil) {
            return false;
        }
        if (!title.equals(that.title)) {
            return false;
        }
        // content may be null, so it is compared with Objects.equals.
        return Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        // String concatenation turns a null content into the text "null", so a dialog with no body
        // still hashes.
        int result = (title + content).hashCode();
        result = result + dialogCode;
        result = 31 * result + cls.hashCode();
        result = 31 * result + buryId.hashCode();
        result = 31 * result + frequencyCurrent;
        result = 31 * result + frequencyLimit;
        // The long sum is narrowed back to int, keeping the low 32 bits.
        result = (int) (result + validFrom - validUntil);
        return result;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
