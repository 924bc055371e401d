/*
 * Tips target holding a text, a view id, an offset and whether a touch outside dismisses it; the
 * short constructor defaults to not dismissing and an offset of 0. equals and hashCode cover every
 * field except targetOffset, which setTargetOffset can change.
 */
package com.baidu.hi.widget.showcase.target;

/**
 * Tips的Target
 */
public class TargetTips extends BaseTarget {

    public final int tipId;

    public final String text;
    public final boolean canceledOnTouchOutsideFlag;
    /**
     * Not part of equals or hashCode, so changing it does not affect lookups in TargetProvider's
     * lists.
     */
    public int targetOffset;

    public TargetTips(Class<?> cls, int id, String buryId, String text, int frequencyCurrent, int frequencyLimit,
                      long validFrom, long validUntil) {
        this(cls, id, buryId, text, false, frequencyCurrent, frequencyLimit, 0, validFrom, validUntil);
    }

    public TargetTips(Class<?> cls, int id, String buryId, String text, boolean canceledOnTouchOutside, int frequencyCurrent, int frequencyLimit,
                      int offset, long validFrom, long validUntil) {
        super(cls, buryId, frequencyCurrent, frequencyLimit, validFrom, validUntil);

        this.tipId = id;
        this.text = text;
        this.canceledOnTouchOutsideFlag = canceledOnTouchOutside;
        targetOffset = offset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TargetTips that = (TargetTips) o;

        if (frequencyCurrent != that.frequencyCurrent) {
            return false;
        }
        if (frequencyLimit != that.frequencyLimit) {
            return false;
        }
        if (!cls.equals(that.cls)) {
            return false;
        }
        if (!buryId.equals(that.buryId)) {
            return false;
        }
        if (canceledOnTouchOutsideFlag != that.isCanceledOnTouchOutside()) {
            return false;
        }
        if (tipId != that.tipId) {
            return false;
        }

        if (validFrom != that.validFrom) {
            return false;
        }
        if (validUntil != that.validUntil) {
            return false;
        }

        // text may be null; two null texts are equal.
        return this.text != null ? this.text.equals(that.text) : that.text == null;
    }

    @Override
    public int hashCode() {
        int result = tipId;
        // A null text hashes as 0, matching the null handling in equals.
        result = 31 * result + (this.text != null ? this.text.hashCode() : 0);
        result = 31 * result + cls.hashCode();
        result = 31 * result + buryId.hashCode();
        result = 31 * result + frequencyCurrent;
        result = 31 * result + frequencyLimit;
        // The flag adds 1 without multiplying, and the long window sum is then narrowed to int,
        // keeping its low 32 bits.
        result = result + (canceledOnTouchOutsideFlag ? 1 : 0);
        result = (int) (result + validFrom - validUntil);
        return result;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutsideFlag;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return tipId;
    }

    public int getTargetOffset() {
        return targetOffset;
    }

    public void setTargetOffset(int targetOffset) {
        this.targetOffset = targetOffset;
    }
}
