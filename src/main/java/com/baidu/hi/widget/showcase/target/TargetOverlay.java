/*
 * Overlay target naming a mask image path and the id of an anchor view. MaskDrawer resolves the
 * path to a bitmap and, when viewId is not 0, requires the anchor to be fully visible. equals and
 * hashCode cover all fields, including the shown count.
 */
package com.baidu.hi.widget.showcase.target;

/**
 * 遮罩类型的Target
 */
public class TargetOverlay extends BaseTarget {

    public final String imagePath;
    /**
     * A value of 0 means no anchor view: MaskDrawer.findOverlay accepts such an overlay without
     * checking the layout.
     */
    public final int viewId;

    public TargetOverlay(Class<?> cls, String buryId, String imagePath, int frequencyCurrent, int frequencyLimit,
                         int viewId, long validFrom, long validUntil) {
        super(cls, buryId, frequencyCurrent, frequencyLimit, validFrom, validUntil);

        this.imagePath = imagePath;
        this.viewId = viewId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TargetOverlay that = (TargetOverlay) o;

        if (frequencyCurrent != that.frequencyCurrent) {
            return false;
        }
        if (frequencyLimit != that.frequencyLimit) {
            return false;
        }
        if (!cls.equals(that.cls)) {
            return false;
        }
        if (viewId != that.viewId) {
            return false;
        }

        if (validFrom != that.validFrom) {
            return false;
        }
        if (validUntil != that.validUntil) {
            return false;
        }
        return imagePath.equals(that.imagePath) && buryId.equals(that.buryId);
    }

    @Override
    public int hashCode() {
        int result = imagePath.hashCode();
        result = result + viewId;
        result = 31 * result + cls.hashCode();
        result = 31 * result + buryId.hashCode();
        result = 31 * result + frequencyCurrent;
        result = 31 * result + frequencyLimit;
        // The long sum with validFrom minus validUntil is narrowed to int, keeping its low 32
        // bits.
        result = (int) (result + validFrom - validUntil);
        return result;
    }

    public String getPath() {
        return imagePath;
    }

    public int getId() {
        return viewId;
    }
}
