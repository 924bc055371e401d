/*
 * Implements SpanRenderer by attaching Android spans to a [start, end) range of the given text and
 * returning the builder. SpannableStringBuilder.valueOf hands back the same object when it is
 * given a SpannableStringBuilder, so repeated calls pile spans onto one builder. Shared static
 * styles are wrapped per use, through CharacterStyle.wrap or ReplacementSpanWrapper.wrap. Colours
 * and sizes are read from HiApplication.context when the class loads, so the context must exist
 * first. Heading sizes depend on a static base size set by the float constructor, and width-based
 * spans depend on computeWidth.
 */
package com.baidu.hi.markdown.renderer.style;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;

import java.lang.ref.WeakReference;

import fontsize.HeightProvider;

public class MarkdownSpanRenderer implements SpanRenderer {

    /**
     * Resolved once at class initialisation, without a theme.
     */
    public static final int COLOR_DARK = HiApplication.context.getResources().getColor(R.color.L_1, null);

    public static final int COLOR_LINK = HiApplication.context.getResources().getColor(R.color.C_7, null);

    public static final int COLOR_RED = HiApplication.context.getResources().getColor(R.color.C_1, null);

    public static final int COLOR_GREEN = HiApplication.context.getResources().getColor(R.color.C_5, null);

    public static final int COLOR_GRAY = HiApplication.context.getResources().getColor(R.color.L_4, null);

    public static final int COLOR_QUOTE = HiApplication.context.getResources().getColor(R.color.C_7, null);

    public static final int COLOR_CODE_BACKGROUND = HiApplication.context.getResources().getColor(R.color.L_1, null);

    /**
     * Same RGB as COLOR_ACCENT, with an alpha of 0x1A.
     */
    public static final int COLOR_QUOTE_BACKGROUND = Color.parseColor("#1A684BFA");

    @ColorInt
    public static final int COLOR_ACCENT = Color.parseColor("#684BFA");

    public static final int SPACING_SMALL = HiApplication.context.getResources().getDimensionPixelSize(R.dimen.px_3);

    /**
     * Heading and text styles differ only by the HeadingMetrics key, the typeface and the colour.
     * Each is a single shared instance, so callers apply it through CharacterStyle.wrap.
     */
    public static final FontSpan H1_SPAN = new FontSpan(new HeadingMetrics("H1"), Typeface.BOLD, COLOR_DARK);

    public static final FontSpan H2_SPAN = new FontSpan(new HeadingMetrics("H2"), Typeface.BOLD, COLOR_DARK);

    public static final FontSpan H3_SPAN = new FontSpan(new HeadingMetrics("H3"), Typeface.BOLD, COLOR_DARK);

    public static final FontSpan H4_SPAN = new FontSpan(new HeadingMetrics("H4"), Typeface.BOLD, COLOR_DARK);

    public static final FontSpan H5_SPAN = new FontSpan(new HeadingMetrics("H5"), Typeface.BOLD, COLOR_DARK);

    public static final FontSpan H6_SPAN = new FontSpan(new HeadingMetrics("H6"), Typeface.BOLD, COLOR_DARK);

    public static final FontSpan PARAGRAPH_SPAN = new FontSpan(new HeadingMetrics("P"), Typeface.NORMAL, COLOR_DARK);

    public static final FontSpan EMPHASIS_SPAN = new FontSpan(new HeadingMetrics("EM"), Typeface.ITALIC, COLOR_DARK);

    public static final FontSpan STRONG_SPAN = new FontSpan(new HeadingMetrics("STRONG"), Typeface.BOLD, COLOR_DARK);

    public static final FontSpan CODE_SPAN = new FontSpan(new HeadingMetrics("CODE"), Typeface.NORMAL, COLOR_DARK);

    public static final CharacterStyle RED_SPAN = new ForegroundColorSpan(COLOR_RED);

    public static final CharacterStyle GREEN_SPAN = new ForegroundColorSpan(COLOR_GREEN);

    public static final CharacterStyle GRAY_SPAN = new ForegroundColorSpan(COLOR_GRAY);

    /**
     * The last argument marks the position of a character: -1 first, 0 middle, 1 last, 2 a
     * single-character run. This matches how renderInlineCode places them.
     */
    public static final ReplacementSpan QUOTE_START_SPAN = new QuoteBorderSpan(COLOR_QUOTE_BACKGROUND, COLOR_ACCENT, SPACING_SMALL, SPACING_SMALL, 0 - 1);
    public static final ReplacementSpan QUOTE_MIDDLE_SPAN = new QuoteBorderSpan(COLOR_QUOTE_BACKGROUND, COLOR_ACCENT, SPACING_SMALL, SPACING_SMALL, 0);
    public static final ReplacementSpan QUOTE_END_SPAN = new QuoteBorderSpan(COLOR_QUOTE_BACKGROUND, COLOR_ACCENT, SPACING_SMALL, SPACING_SMALL, 1);
    public static final ReplacementSpan QUOTE_SINGLE_SPAN = new QuoteBorderSpan(COLOR_QUOTE_BACKGROUND, COLOR_ACCENT, SPACING_SMALL, SPACING_SMALL, 2);

    public static final ReplacementSpan BULLET_MARK_SPAN = new BulletMarkSpan(Utils.dpToPx(6));

    /**
     * This is set only by the two-argument constructor. A weak reference does not keep the view
     * alive, and computeWidth falls back to 0 once the view is collected.
     */
    public WeakReference<TextView> textView;

    public Html.ImageGetter imageGetter;

    /**
     * @param baseTextSize 基础字号
     */
    public MarkdownSpanRenderer(@Dimension final float baseTextSize) {
        // This assignment is static, so it changes heading sizes for every renderer. This
        // constructor leaves imageGetter and textView null, so images get a transparent
        // placeholder and computeWidth returns 100.
        HeadingMetrics.baseSize = baseTextSize;
    }

    public MarkdownSpanRenderer(Html.ImageGetter imageGetter) {

        this.imageGetter = imageGetter;
    }

    public MarkdownSpanRenderer(TextView tv, Html.ImageGetter imageGetter) {
        textView = new WeakReference<>(tv);
        this.imageGetter = imageGetter;
    }

    @Override
    public SpannableStringBuilder renderText(String wbs) {
        // String.split drops trailing empty strings, so "a\nb\n" becomes renderLines("a", "b").
        return renderLines(wbs.split("\n"));
    }

    @Override
    public SpannableStringBuilder renderEmphasis(CharSequence text, int start, int end) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        // setSpan with an object that is already attached only moves it. Wrapping creates a new
        // span, so the shared EMPHASIS_SPAN can mark many ranges.
        builder.setSpan(CharacterStyle.wrap(EMPHASIS_SPAN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public SpannableStringBuilder renderIcon() {
        SpannableStringBuilder sb = new SpannableStringBuilder("$");
        // The single "$" is replaced by a bar 10 pixels high, whose width is taken from the view
        // at call time.
        DrawableLineSpan span = new DrawableLineSpan(new ColorDrawable(COLOR_CODE_BACKGROUND), computeWidth(), 10);
        sb.setSpan(span, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    @Override
    public SpannableStringBuilder renderInfoLink(CharSequence text, String url, int start, int end) {
        SpannableStringBuilder sb = renderParagraph(text, start, end);
        String title = url;
        // "infopipeline:" is 13 characters long, so "infopipeline:abc" yields the title "abc". Any
        // other URL is used whole.
        if (url.startsWith("infopipeline:")) {
            title = url.substring(13);
        }
        sb.setSpan(new LAppSpan(title, COLOR_LINK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    @Override
    public SpannableStringBuilder renderStrikethrough(CharSequence text, int start, int end) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        builder.setSpan(new ForegroundColorSpan(COLOR_DARK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(strikethroughSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public SpannableStringBuilder renderQuoteBullet(CharSequence text, int level, int totalQuoteLevel, int listNum, int start, int end) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        // renderNestedQuoteBullet makes the same span but passes 0 in the listNum position.
        builder.setSpan(new QuotaBulletSpan(level, totalQuoteLevel, COLOR_QUOTE, COLOR_DARK, listNum), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(COLOR_DARK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public SpannableStringBuilder renderLines(CharSequence... text) {
        // A single "$" character carries the whole table span, which receives every line and the
        // width measured at call time.
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf("$");
        TableSpan span = new TableSpan(computeWidth(), COLOR_QUOTE_BACKGROUND, COLOR_DARK, text);
        builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public SpannableStringBuilder renderColor(CharSequence text, String color, int start, int end) {
        CharacterStyle style;
        // A switch on a String throws NullPointerException for a null colour. Names other than
        // red, green and gray fall back to the paragraph style.
        switch (color) {
            case "red":
                style = CharacterStyle.wrap(RED_SPAN);
                break;
            case "green":
                style = CharacterStyle.wrap(GREEN_SPAN);
                break;
            case "gray":
                style = CharacterStyle.wrap(GRAY_SPAN);
                break;
            default:
                style = CharacterStyle.wrap(PARAGRAPH_SPAN);
                break;
        }

        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        builder.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public SpannableStringBuilder renderBlockQuote(CharSequence text, int start, int end) {
        SpannableStringBuilder builder = renderParagraph(text, start, end);
        // The quote span receives the range length, end - start.
        builder.setSpan(new MarkDownQuoteSpan(COLOR_QUOTE, end - start), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public SpannableStringBuilder renderEventLink(CharSequence text, String url, int start, int end) {
        SpannableStringBuilder sb = renderParagraph(text, start, end);
        String title = url;
        // "event:" is 6 characters long, so "event:42" yields "42".
        if (url.startsWith("event:")) {
            title = url.substring(6);
        }
        sb.setSpan(new LEventSpan(title, COLOR_LINK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    @Override
    public SpannableStringBuilder renderBullet(CharSequence text, int level, int listNum, int start, int end) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        // A positive listNum yields a numbered label, and zero or less yields a shape bullet, as
        // decided in ListItemSpan.
        builder.setSpan(new ListItemSpan(level, COLOR_DARK, listNum), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public SpannableStringBuilder renderH4(CharSequence text, int start, int end, boolean isTitle) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        builder.setSpan(CharacterStyle.wrap(H4_SPAN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        applyTitleBullet(builder, start, isTitle);

        return builder;
    }

    @Override
    public SpannableStringBuilder renderH5(CharSequence text, int start, int end, boolean isTitle) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        builder.setSpan(CharacterStyle.wrap(H5_SPAN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        applyTitleBullet(builder, start, isTitle);
        return builder;
    }

    @Override
    public SpannableStringBuilder renderInlineCode(CharSequence text, int start, int end) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        builder.setSpan(CharacterStyle.wrap(CODE_SPAN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each character gets its own border piece. With start 2 and end 6, index 2 gets the start
        // piece, 3 and 4 get the middle piece and 5 gets the end piece. A one-character run gets
        // the single piece.
        if (end == start + 1) {
            builder.setSpan(ReplacementSpanWrapper.wrap(QUOTE_SINGLE_SPAN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(ReplacementSpanWrapper.wrap(QUOTE_START_SPAN), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(ReplacementSpanWrapper.wrap(QUOTE_END_SPAN), end - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (int i = start + 1; i < end - 1; i++) {
                builder.setSpan(ReplacementSpanWrapper.wrap(QUOTE_MIDDLE_SPAN), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    @Override
    public SpannableStringBuilder renderImage(CharSequence text, String url, String title, int start, int end) {
        // Null or empty text is replaced by "$" so the image has a character to sit on. The image
        // span runs to the end of the builder rather than to end.
        SpannableStringBuilder sb = SpannableStringBuilder.valueOf(text == null || text.length() == 0 ? "$" : text);
        // With no getter, or when the getter returns null, a transparent ColorDrawable stands in.
        Drawable drawable = imageGetter != null ? imageGetter.getDrawable(url) : null;
        if (drawable == null) {
            drawable = new ColorDrawable(0);
        }
        sb.setSpan(new ImageSpan(drawable, url), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(title)) {
            // Only added when a title exists. onClick does nothing, and onSpanClick shows the
            // title in a short toast.
            sb.setSpan(new ClickHandlerSpan() {
                @Override
                public void onClick(@NonNull View widget) {

                }

                @Override
                public void onSpanClick(View widget) {
                    Toast.makeText(widget.getContext(), title, Toast.LENGTH_SHORT).show();
                }
            }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    @Override
    public SpannableStringBuilder renderH2(CharSequence text, int start, int end, boolean isTitle) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        builder.setSpan(CharacterStyle.wrap(H2_SPAN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        applyTitleBullet(builder, start, isTitle);
        return builder;
    }

    @Override
    public SpannableStringBuilder renderNestedQuoteBullet(CharSequence text, int level, int totalQuoteLevel, int start, int end) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        builder.setSpan(new QuotaBulletSpan(level, totalQuoteLevel, COLOR_QUOTE, COLOR_DARK, 0), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(COLOR_DARK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public SpannableStringBuilder renderH3(CharSequence text, int start, int end, boolean isTitle) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        builder.setSpan(CharacterStyle.wrap(H3_SPAN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        applyTitleBullet(builder, start, isTitle);
        return builder;
    }

    @Override
    public SpannableStringBuilder renderPlain(CharSequence text, int listNum, int start, int end) {
        // listNum is ignored, so plain text gets the same styling as a paragraph.
        return renderParagraph(text, start, end);
    }

    @Override
    public SpannableStringBuilder renderH6(CharSequence text, int start, int end, boolean isTitle) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        builder.setSpan(CharacterStyle.wrap(H6_SPAN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        applyTitleBullet(builder, start, isTitle);
        return builder;
    }

    @Override
    public SpannableStringBuilder renderH1(CharSequence text, int start, int end, boolean isTitle) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        builder.setSpan(CharacterStyle.wrap(H1_SPAN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        applyTitleBullet(builder, start, isTitle);
        return builder;
    }

    @Override
    public SpannableStringBuilder renderParagraph(CharSequence text, int start, int end) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        builder.setSpan(CharacterStyle.wrap(PARAGRAPH_SPAN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public SpannableStringBuilder renderLink(CharSequence text, String url, String title, int start, int end) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        // The link span receives the URL and the link colour; the title parameter plays no part
        // here.
        builder.setSpan(new LinkSpan(url, COLOR_LINK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public SpannableStringBuilder renderBold(CharSequence text, int start, int end) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        builder.setSpan(CharacterStyle.wrap(STRONG_SPAN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Puts the bullet mark on the first character of a title heading.
     */
    public final void applyTitleBullet(SpannableStringBuilder builder, int start, boolean isTitle) {
        // The length check skips a start at or past the end, where a one-character span would be
        // out of range. Only the first character of the heading is replaced.
        if (isTitle && start < builder.length()) {
            builder.setSpan(ReplacementSpanWrapper.wrap(BULLET_MARK_SPAN), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Content width of the bound TextView; 100 when no TextView was given, 0 once it is gone.
     */
    public final int computeWidth() {
        // There are three cases: 100 when no view was given, 0 once the view has been collected,
        // and otherwise the content width.
        if (textView == null) {
            return 100;
        }

        TextView textView = this.textView.get();
        if (textView != null) {
            // For example, a width of 1080 with 24 padding on each side gives 1032.
            return textView.getWidth() - textView.getPaddingRight() - textView.getPaddingLeft();
        } else {
            return 0;
        }
    }

    /**
     * Supplies the height offset of each style key through HeightProvider, and FontSpan uses it to
     * size the text.
     */
    public static class HeadingMetrics implements HeightProvider {

        @Dimension
        public static final float HEADING_BASE_OFFSET = Utils.dpToPx(16);

        @Dimension
        public static float baseSize;

        @Dimension
        public final float h1Offset = Utils.dpToPx(4);
        public final float h2Offset = Utils.dpToPx(3);
        public final float h3Offset = Utils.dpToPx(1);
        public final float h5Offset = -Utils.dpToPx(2);
        public final float h6Offset = -Utils.dpToPx(3);

        public final String headingLevel;

        public HeadingMetrics(String headingLevel) {
            this.headingLevel = headingLevel;
        }

        // base offset plus base text size plus a per-level offset
        @Override
        public float getHeightOffset() {

            // H4, P, EM, STRONG, CODE and any unknown key keep a specific offset of 0.
            float specificOffset = 0F;
            switch (headingLevel) {
                case "H1":
                    specificOffset = h1Offset;
                    break;
                case "H2":
                    specificOffset = h2Offset;
                    break;
                case "H3":
                    specificOffset = h3Offset;
                    break;
                case "H5":
                    specificOffset = h5Offset;
                    break;
                case "H6":
                    specificOffset = h6Offset;
                    break;
                default:
                    break;

            }
            // With dpToPx(16) = 48, baseSize = 42 and h1Offset = 12, H1 gives 102, while P gives
            // 90.
            return HEADING_BASE_OFFSET + baseSize + specificOffset;
        }
    }
}
