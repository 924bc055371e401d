/*
 * Declares one styling operation per markdown construct, each returning a SpannableStringBuilder
 * that carries the spans for that construct. Most operations take the text plus a [start, end)
 * range to style. renderText, renderLines and renderIcon instead build their own content: a raw
 * string, separate lines and nothing at all, respectively.
 */
package com.baidu.hi.markdown.renderer.style;

import android.text.SpannableStringBuilder;

/**
 * span 渲染器,每一个函数渲染一种语法
 * 调用者需要对所有在范围内的函数都有实现
 */
public interface SpanRenderer {

    /**
     * Takes raw multi-line text rather than a range. MarkdownSpanRenderer splits it and delegates
     * to renderLines.
     */
    SpannableStringBuilder renderText(String wbs);

    SpannableStringBuilder renderEmphasis(CharSequence text, int start, int end);

    SpannableStringBuilder renderIcon();

    SpannableStringBuilder renderInfoLink(CharSequence text, String url, int start, int end);

    SpannableStringBuilder renderStrikethrough(CharSequence text, int start, int end);

    SpannableStringBuilder renderQuoteBullet(CharSequence text, int level, int totalQuoteLevel, int listNum, int start, int end);

    /**
     * Each vararg element is one line of the block.
     */
    SpannableStringBuilder renderLines(CharSequence... text);

    SpannableStringBuilder renderColor(CharSequence text, String color, int start, int end);

    SpannableStringBuilder renderBlockQuote(CharSequence text, int start, int end);

    SpannableStringBuilder renderEventLink(CharSequence text, String url, int start, int end);

    /**
     * MarkdownSpanRenderer treats this value as a list number, where a positive value gives a
     * numbered label and zero or less gives a bullet.
     */
    SpannableStringBuilder renderBullet(CharSequence text, int level, int listType, int start, int end);

    /**
     * When isTitle is true, the heading's first character is expected to become a title mark, as
     * applyTitleBullet does in MarkdownSpanRenderer.
     */
    SpannableStringBuilder renderH4(CharSequence text, int start, int end, boolean isTitle);

    SpannableStringBuilder renderH5(CharSequence text, int start, int end, boolean isTitle);

    SpannableStringBuilder renderInlineCode(CharSequence text, int start, int end);

    /**
     * The range and the text may be replaced by a placeholder when the text is empty, so callers
     * should use the returned builder's length.
     */
    SpannableStringBuilder renderImage(CharSequence text, String url, String title, int start, int end);

    SpannableStringBuilder renderH2(CharSequence text, int start, int end, boolean isTitle);

    SpannableStringBuilder renderNestedQuoteBullet(CharSequence text, int level, int totalQuoteLevel, int start, int end);

    SpannableStringBuilder renderH3(CharSequence text, int start, int end, boolean isTitle);

    SpannableStringBuilder renderPlain(CharSequence text, int listNum, int start, int end);

    SpannableStringBuilder renderH6(CharSequence text, int start, int end, boolean isTitle);

    SpannableStringBuilder renderH1(CharSequence text, int start, int end, boolean isTitle);

    SpannableStringBuilder renderParagraph(CharSequence text, int start, int end);

    SpannableStringBuilder renderLink(CharSequence text, String url, String title, int start, int end);

    SpannableStringBuilder renderBold(CharSequence text, int start, int end);
}
