/*
 * Wraps one label with its message id, prefix, text, url, color and tag type, and builds its
 * display text on demand. getDisplayText builds that text once and caches it. A "sys" tag, matched
 * without regard to case, colors the whole text with a fixed color through createColorSpan. Any
 * other tag gets emoji spans sized at 16 dp from ExpressionParser.
 */
package live.model;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.Utils;

import app.store.ExpressionParser;

public class SpanLabel {
    public final long messageId;
    public final String prefix;
    public final int color;
    public final String text;
    public final String tagType;
    public final String url;

    /**
     * Cache filled by the first getDisplayText call and returned unchanged after that.
     */
    public CharSequence displayText;

    public SpanLabel(long messageId, String prefix, String text, String url, int color, String tagType) {
        this.messageId = messageId;
        this.prefix = prefix;
        this.text = text;
        this.url = url;
        this.color = color;
        this.tagType = tagType;
    }

    public CharSequence getDisplayText() {
        if (displayText == null) {
            if (isSystemTag()) {
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(createColorSpan(0xFFFFBF00), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                displayText = builder;
            } else {
                displayText = ExpressionParser.getInstance().buildEmojiSpans(text, Utils.dpToPx(16.0f));
            }
        }
        return displayText;
    }

    /**
     * Sets the paint color and turns off the underline that ClickableSpan draws by default.
     */
    public final ClickableSpan createColorSpan(final int spanColor) {
        return new ClickableSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(spanColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        };
    }

    public boolean isSystemTag() {
        return "sys".equalsIgnoreCase(tagType);
    }
}
