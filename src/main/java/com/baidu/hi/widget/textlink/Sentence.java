/*
 * Turns a placeholder sentence into a styled display string for the text-link widget. In
 * buildDisplay, the first character of the raw text carries an icon span, and each later character
 * carries a span that draws one or more word segments of a separate display text. Those spans can
 * be made clickable, and segments inside a keyword are recoloured. One shared BreakIterator splits
 * that text into segments, and indexRange with colorFor picks each segment's colour. The processed
 * flag lets only the first of buildDisplay or trimFirstChar take effect, and getDisplaySentence
 * falls back to the raw text until something has been built.
 */
package com.baidu.hi.widget.textlink;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.widget.R;

import java.text.BreakIterator;

import app.push.local.LocalKuLinkInfo;
import ui.span.ColoredTextSpan;
import ui.span.PaddedImageSpan;

public class Sentence {

    @NonNull
    public final CharSequence rawSentence;
    public static final String SPACE = " ";

    /**
     * Set once buildDisplay or trimFirstChar has produced displaySentence; both return early
     * afterwards, so that work happens at most once per instance.
     */
    public boolean processed;
    public final boolean linkable;
    @Nullable
    public CharSequence displaySentence;
    public boolean selected;

    /**
     * Shared by all instances and created lazily by getWordIterator; buildDisplay, which is marked
     * main-thread, resets it with setText on every call, so two concurrent callers would disturb
     * each other's position.
     */
    public static BreakIterator wordIterator;

    public static BreakIterator getWordIterator() {
        if (wordIterator == null) {
            wordIterator = BreakIterator.getWordInstance();
        }
        return wordIterator;
    }

    public Sentence(@NonNull final CharSequence rawSentence, boolean linkable) {
        this.rawSentence = rawSentence;
        this.linkable = linkable;
    }

    /**
     * Makes every character except the last clickable through a LinkRegClickSpan built from the
     * whole raw text and link type, and colours only the last character with the C7_11 colour;
     * processed is neither checked nor set here.
     */
    public void applyLinkStyle(final Context context, @LinkRegConstant.LinkRegType int linkType) {
        final SpannableStringBuilder linkBuilder = SpannableStringBuilder.valueOf(rawSentence);
        final LinkRegClickSpan clickSpan = new LinkRegClickSpan(context, rawSentence.toString(), linkType);
        linkBuilder.setSpan(clickSpan, 0, linkBuilder.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        linkBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.C7_11, null))
                , linkBuilder.length() - 1, linkBuilder.length()
                , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        this.displaySentence = linkBuilder;
    }

    /**
     * Returns false and changes nothing when the sentence is not linkable or is already processed.
     * item becomes the URL of each TextLinkSpan, sentence is the text actually drawn, and keyword
     * marks a substring to recolour. Builder character 0 holds the icon, plus a link span when
     * withLink is set, and characters 1 to length-1 are the slots that receive the segments of
     * sentence.
     */
    @MainThread
    public boolean buildDisplay(final String item, final Drawable iconDrawable, final String sentence,
                                boolean withLink,
                                boolean appendSpace,
                                @ColorInt int linkColor, float iconPadding, float hangPadding,
                                float iconVerticalOffset,
                                String keyword,
                                @Nullable LocalKuLinkInfo linkRegItem,
                                @LinkRegConstant.LinkRegType int linkType) {
        if (!isLinkable() || isProcessed()) {
            return false;
        }
        final SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(rawSentence);
        // The extra space adds one more slot for segments.
        if (appendSpace) {
            spannableStringBuilder.append(SPACE);
        }
        if (withLink) {
            spannableStringBuilder.setSpan(new TextLinkSpan(item, linkColor, linkType,
                    linkRegItem == null ? null : linkRegItem.getAgentId()), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.setSpan(new PaddedImageSpan(iconDrawable, (int) iconPadding, iconVerticalOffset),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Counts segments by walking boundaries until DONE; for "hi there" the boundaries after 0
        // are 2, 3 and 8, giving three segments: "hi", " " and "there".
        final BreakIterator iterator = getWordIterator();
        iterator.setText(sentence);
        int wordCount = 0;
        while (true) {
            final int nextPos = iterator.next();
            if (nextPos == BreakIterator.DONE) {
                break;
            }
            wordCount++;
        }

        // A [0, 0] result means no keyword match, which leaves every segment in linkColor.
        final int[] indexRange = indexRange(sentence, keyword);

        // Slots number length minus one, so this branch runs when segments outnumber slots; each
        // slot takes each segments and the first remain slots take one more, so 3 slots and 7
        // segments give each 2, remain 1, and groups of 3, 2 and 2.
        if (spannableStringBuilder.length() <= wordCount) {
            // more words than characters: each character carries several words
            final int each = wordCount / (spannableStringBuilder.length() - 1);
            int remain = wordCount % (spannableStringBuilder.length() - 1);
            int begin = iterator.first();
            int end = begin;
            int index = 1;
            while (true) {
                for (int i = 0; i < each; i++) {
                    end = iterator.next();
                }
                if (remain > 0) {
                    end = iterator.next();
                    remain--;
                }
                // Only the group ending at the end of sentence gets hangPadding and 1; every other
                // group gets 0 and 0 plus its own TextLinkSpan when withLink is set.
                if (end == sentence.length()) {
                    spannableStringBuilder.setSpan(new ColoredTextSpan(sentence.substring(begin, end)
                            , hangPadding
                            , colorFor(linkColor, indexRange, begin, end)
                            , 1), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.setSpan(new ColoredTextSpan(sentence.substring(begin, end)
                            , 0
                            , colorFor(linkColor, indexRange, begin, end)
                            , 0), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (withLink) {
                        spannableStringBuilder
                                .setSpan(new TextLinkSpan(item, linkColor, linkType,
                                                linkRegItem == null ? null : linkRegItem.getAgentId()),
                                        index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                begin = end;
                index++;
                // With this split the whole text is consumed exactly when the last slot has been
                // filled.
                if (begin >= sentence.length()) {
                    break;
                }
            }
        } else {
            // fewer words than characters: each word spans several characters
            final int each = (spannableStringBuilder.length() - 1) / wordCount;
            int remain = (spannableStringBuilder.length() - 1) % wordCount;
            int begin = iterator.first();
            int end = iterator.next();
            int grandPos = 1;
            while (end != BreakIterator.DONE) {
                final int start = grandPos;
                grandPos += each;
                if (remain > 0) {
                    grandPos++;
                    remain--;
                }
                if (end == sentence.length()) {
                    //最后一个字串
                    spannableStringBuilder.setSpan(new ColoredTextSpan(sentence.substring(begin, end)
                            , hangPadding
                            , colorFor(linkColor, indexRange, begin, end)
                            , 1), start, grandPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.setSpan(new ColoredTextSpan(sentence.substring(begin, end)
                            , 0
                            , colorFor(linkColor, indexRange, begin, end)
                            , 0), start, grandPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (withLink) {
                        spannableStringBuilder
                                .setSpan(new TextLinkSpan(item, linkColor, linkType,
                                        linkRegItem == null ? null : linkRegItem.getAgentId()), start,
                                        grandPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                begin = end;
                end = iterator.next();
            }
        }
        // Set only after all spans are in place, so later calls to buildDisplay or trimFirstChar
        // do nothing.
        processed = true;
        displaySentence = spannableStringBuilder;
        return true;
    }

    /**
     * If nothing has been built yet, shows the raw text without its first character, which is the
     * slot buildDisplay uses for the icon, and marks the sentence processed.
     */
    public void trimFirstChar() {
        if (isProcessed()) {
            return;
        }
        this.displaySentence = rawSentence.subSequence(1, rawSentence.length());
        processed = true;
    }

    public CharSequence getDisplaySentence() {
        return this.displaySentence != null ? this.displaySentence : rawSentence;
    }

    @Override
    @NonNull
    public String toString() {
        return "Sentence{" +
                "rawSentence=" + rawSentence +
                " displaySentence=" + getDisplaySentence() +
                '}';
    }

    /**
     * Returns the start and exclusive end of the first occurrence of keyword in sentence, or [0,
     * 0] when keyword is null, empty or absent; "open the door" with keyword "the" gives [5, 8].
     */
    public final int[] indexRange(final String sentence, String keyword) {
        int[] range = new int[2];
        if (TextUtils.isEmpty(keyword)) {
            return range;
        }
        int index = sentence.indexOf(keyword);
        if (index >= 0 && index + keyword.length() <= sentence.length()) {
            range[0] = index;
            range[1] = index + keyword.length();
        }
        return range;
    }

    /**
     * Uses LinkRegView.linkColor only for a segment lying wholly inside the range; with [5, 8],
     * segment [5, 8) is recoloured, while [4, 5) and [5, 9) keep rawColor, and a range end of 0
     * means no keyword.
     */
    @ColorInt
    public int colorFor(@ColorInt final int rawColor, final int[] range, final int start, final int end) {
        if (0 == range[1]) {
            return rawColor;
        }
        return (range[0] <= start && range[1] >= end) ? LinkRegView.linkColor : rawColor;
    }

    public int getRawLength() {
        return rawSentence.length();
    }

    @NonNull
    public CharSequence getRawSentence() {
        return rawSentence;
    }

    public boolean isProcessed() {
        return processed;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLinkable() {
        return linkable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
