// Stand-in for androidx.window.embedding.SplitRule (window 1.1.0 API): the window limits and
// default attributes shared by split rules, and the finish behaviours.
package androidx.window.embedding;

public class SplitRule extends EmbeddingRule {
    private final int minWidthDp;
    private final int minSmallestWidthDp;
    private final SplitAttributes defaultSplitAttributes;

    SplitRule(int minWidthDp, int minSmallestWidthDp, SplitAttributes defaultSplitAttributes) {
        this.minWidthDp = minWidthDp;
        this.minSmallestWidthDp = minSmallestWidthDp;
        this.defaultSplitAttributes = defaultSplitAttributes;
    }

    public int getMinWidthDp() {
        return minWidthDp;
    }

    public int getMinSmallestWidthDp() {
        return minSmallestWidthDp;
    }

    public SplitAttributes getDefaultSplitAttributes() {
        return defaultSplitAttributes;
    }

    public static final class FinishBehavior {
        public static final FinishBehavior NEVER = new FinishBehavior(0);
        public static final FinishBehavior ALWAYS = new FinishBehavior(1);
        public static final FinishBehavior ADJACENT = new FinishBehavior(2);

        private final int value;

        private FinishBehavior(int value) {
            this.value = value;
        }

        static FinishBehavior of(int value) {
            // Any value but 1 or 2 yields NEVER here; the library throws IllegalArgumentException
            // for an unknown finish behaviour value.
            return value == 1 ? ALWAYS : value == 2 ? ADJACENT : NEVER;
        }
    }
}
