/*
 * Singleton that turns a code segment into its raw text, returning an empty result for a null
 * segment; renderCodeSegment adds no spans and does not use textSize.
 */
package markdown;

import android.text.SpannableStringBuilder;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.markdown.CodeSegmentBean;

public class CodeSegmentRenderer {
    public static volatile CodeSegmentRenderer INSTANCE;

    /**
     * Double-checked locking on the volatile INSTANCE creates at most one renderer even when
     * several threads call at once.
     */
    public static CodeSegmentRenderer getInstance() {
        if (INSTANCE == null) {
            synchronized (CodeSegmentRenderer.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CodeSegmentRenderer();
                }
            }
        }

        return INSTANCE;
    }

    @NonNull
    public SpannableStringBuilder renderCodeSegment(@Nullable CodeSegmentBean codeSegment, @Dimension(unit = Dimension.DP) final float textSize) {
        SpannableStringBuilder result = new SpannableStringBuilder();

        if (codeSegment != null) {
            result.append(codeSegment.getOriginData());
        }

        return result;
    }

    @NonNull
    public String getCodeText(CodeSegmentBean codeSegmentBean) {
        // Null yields "" so callers can concatenate without checks.
        if (codeSegmentBean == null) {
            return "";
        }

        return codeSegmentBean.getOriginData();
    }
}
