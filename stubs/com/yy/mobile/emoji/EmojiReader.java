// Stand-in for com.yy.mobile.emoji.EmojiReader (emoji-aware text reader, not served): counts and
// cuts text by user-perceived characters, so an emoji sequence (ZWJ joins, skin tones, flags)
// counts as one character and is never split.
package com.yy.mobile.emoji;

import android.icu.text.BreakIterator;

public final class EmojiReader {
    public static final EmojiReader INSTANCE = new EmojiReader();

    private EmojiReader() {
    }

    /** The number of user-perceived characters in text. */
    public int getTextLength(CharSequence text) {
        BreakIterator it = BreakIterator.getCharacterInstance();
        it.setText(text.toString());
        int count = 0;
        while (it.next() != BreakIterator.DONE) {
            count++;
        }
        return count;
    }

    /** Characters start (inclusive) to end (exclusive), counted as user-perceived characters. */
    public CharSequence subSequence(CharSequence text, int start, int end) {
        String s = text.toString();
        BreakIterator it = BreakIterator.getCharacterInstance();
        it.setText(s);
        int from = -1;
        int to = s.length();
        int index = 0;
        for (int pos = it.first(); pos != BreakIterator.DONE; pos = it.next(), index++) {
            if (index == start) {
                from = pos;
            }
            if (index == end) {
                to = pos;
                break;
            }
        }
        if (from < 0) {
            return "";
        }
        return text.subSequence(from, Math.max(from, to));
    }
}
