package nativelibs.elveren;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Part of the stand-in for the native library libelveren-jni (see elveren_jni.c): the IM core's
 * name matcher behind sessionJNI.match_UniChr_BypinyinChar_jni. The typed text matches a run of
 * the name's characters: a letter or digit matches itself in either case, and a Chinese character
 * matches itself or the beginning of one of its pinyin readings (from pinyin4j, "v" for "ü"), so
 * that "wangxiaoming", "wxm" and "xiaom" all find 王小明.
 */
public final class PinyinMatcher {

    /** How the marks tell a character of the text: matched, or not. After the text they stay 0. */
    private static final byte MATCHED = 2;
    private static final byte UNMATCHED = 1;

    private PinyinMatcher() {
    }

    /**
     * Looks for the query in the text (each ends at its first 0 or its array's end). On a match,
     * marks holds MATCHED for each character of the first matching run and UNMATCHED for the
     * text's other characters, as far as marks reaches, and the count of matched characters is
     * returned; else 0, with marks left as they were.
     */
    static int match(int[] text, int[] query, byte[] marks) {
        int n = length(text);
        int m = length(query);
        if (m == 0) {
            return 0;
        }
        boolean[] failed = new boolean[(n + 1) * m];
        for (int start = 0; start < n; start++) {
            int end = end(text, n, start, query, 0, m, failed);
            if (end > start) {
                for (int i = 0; i < n && i < marks.length; i++) {
                    marks[i] = start <= i && i < end ? MATCHED : UNMATCHED;
                }
                return end - start;
            }
        }
        return 0;
    }

    private static int length(int[] codes) {
        int length = 0;
        while (length < codes.length && codes[length] != 0) {
            length++;
        }
        return length;
    }

    /**
     * Where a match of query[q..m) that starts at text[i] ends in the text, or -1 when there is
     * none; failed remembers the places already found to lead nowhere. Whole syllables are tried
     * before their beginnings.
     */
    private static int end(int[] text, int n, int i, int[] query, int q, int m, boolean[] failed) {
        if (q == m) {
            return i;
        }
        if (i == n || failed[i * m + q]) {
            return -1;
        }
        int end = -1;
        if (Character.toLowerCase(text[i]) == Character.toLowerCase(query[q])) {
            end = end(text, n, i + 1, query, q + 1, m, failed);
        }
        String[] readings = Character.isBmpCodePoint(text[i]) ? PinyinHelper.toHanyuPinyinStringArray((char) text[i]) : null;
        for (int r = 0; readings != null && r < readings.length && end < 0; r++) {
            String reading = readings[r].replaceAll("[0-9]", "").replace("u:", "v");
            int typed = 0;
            while (typed < reading.length() && q + typed < m
                    && reading.charAt(typed) == Character.toLowerCase(query[q + typed])) {
                typed++;
            }
            for (; typed > 0 && end < 0; typed--) {
                end = end(text, n, i + 1, query, q + typed, m, failed);
            }
        }
        if (end < 0) {
            failed[i * m + q] = true;
        }
        return end;
    }
}
