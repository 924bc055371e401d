// Stand-in for androidx.window.embedding.SplitAttributes (window 1.1.0+, not served): how a
// split shares the task window (split type as a ratio, layout direction).
package androidx.window.embedding;

/**
 * Neither this class nor SplitType defines equals, so two ratio(0.5f) results are unequal here,
 * unlike AndroidX, which compares their values.
 */
public final class SplitAttributes {
    private final SplitType splitType;
    private final LayoutDirection layoutDirection;

    SplitAttributes(SplitType splitType, LayoutDirection layoutDirection) {
        this.splitType = splitType;
        this.layoutDirection = layoutDirection;
    }

    public SplitType getSplitType() {
        return splitType;
    }

    public LayoutDirection getLayoutDirection() {
        return layoutDirection;
    }

    /**
     * Only ratio splits exist here; AndroidX also offers expanded and hinge-based split types.
     */
    public static final class SplitType {
        private final float ratio;

        private SplitType(float ratio) {
            this.ratio = ratio;
        }

        /** A split giving the primary container the given fraction (0..1, exclusive) of the window. */
        public static SplitType ratio(float ratio) {
            if (!(ratio > 0f && ratio < 1f)) {
                throw new IllegalArgumentException("Ratio must be in range (0.0, 1.0). Got " + ratio);
            }
            return new SplitType(ratio);
        }

        public float getValue() {
            return ratio;
        }
    }

    public static final class LayoutDirection {
        public static final LayoutDirection LOCALE = new LayoutDirection(0);
        public static final LayoutDirection LEFT_TO_RIGHT = new LayoutDirection(1);
        public static final LayoutDirection RIGHT_TO_LEFT = new LayoutDirection(2);
        public static final LayoutDirection TOP_TO_BOTTOM = new LayoutDirection(3);
        public static final LayoutDirection BOTTOM_TO_TOP = new LayoutDirection(4);

        private final int value;

        private LayoutDirection(int value) {
            this.value = value;
        }

        static LayoutDirection of(int value) {
            switch (value) {
                case 1: return LEFT_TO_RIGHT;
                case 2: return RIGHT_TO_LEFT;
                case 3: return TOP_TO_BOTTOM;
                case 4: return BOTTOM_TO_TOP;
                default: return LOCALE;
            }
        }
    }

    public static final class Builder {
        private SplitType splitType = SplitType.ratio(0.5f);
        private LayoutDirection layoutDirection = LayoutDirection.LOCALE;

        public Builder setSplitType(SplitType splitType) {
            this.splitType = splitType;
            return this;
        }

        public Builder setLayoutDirection(LayoutDirection layoutDirection) {
            this.layoutDirection = layoutDirection;
            return this;
        }

        public SplitAttributes build() {
            return new SplitAttributes(splitType, layoutDirection);
        }
    }
}
