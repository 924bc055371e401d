/*
 * Finds web addresses in a text with Linkify, which attaches a URLSpan to each so it can be
 * clicked, then paints each span's range in the link_blue colour. Null text is treated as empty,
 * so a SpannableString is always returned.
 */
package app.search2;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import androidx.core.content.ContextCompat;

import com.baidu.hi.R;

/**
 * Turns the web addresses inside a search result text into coloured, clickable links.
 */
public final class TextHighlighter {

    private TextHighlighter() {
    }

    public static CharSequence highlight(Activity activity, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // addLinks returns false when no address was found; the text then comes back with no spans
        // at all.
        if (!Linkify.addLinks(spannable, Linkify.WEB_URLS)) {
            return spannable;
        }
        int color = ContextCompat.getColor(activity, R.color.link_blue);
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            // Each colour span covers exactly the range of its URL span.
            spannable.setSpan(new ForegroundColorSpan(color), spannable.getSpanStart(span),
                    spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
