/*
 * Null-tolerant checks on strings, character sequences and byte arrays. Empty checks look only at
 * length, while blank checks trim first. Most helpers are negations or aliases of isNotEmpty,
 * isNonBlankString, isNotBlankChars and hasBytes.
 */
package com.baidu.hi.utils;

/**
 * 判断工具类
 *
 */
public class StringCheckUtils {
    public static final String TAG = "JudgmentUtil";

    public static boolean isNullOrBlankText(String text) {
        return !isNonBlankString(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return !isNotEmpty(text);
    }

    public static boolean isEmpty(String text) {
        return isNullOrEmpty(text);
    }

    public static boolean isValid(String text) {
        return isNonBlankString(text);
    }

    public static boolean isNotEmpty(String text) {
        // Empty means null or length 0, so "  " is not empty, even though the blank checks treat
        // it as blank.
        return text != null && text.length() != 0;
    }

    public static boolean isSameOrBothBlank(String text1, String text2) {
        if (isNullOrBlankText(text1) && isNullOrBlankText(text2)) {
            return true;
        }
        // Equality is tested on the untrimmed strings. null and "  " count as the same, but " a"
        // and "a" do not.
        return !isNullOrBlankText(text1)
                && !isNullOrBlankText(text2)
                && text1.equals(text2);
    }

    public static boolean isAllDigits(final String text) {
        if (isNullOrBlankText(text) || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits, and a leading space fails
            // this test, so " 12" returns false.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNonBlankString(String text) {
        // trim removes every leading and trailing char up to U+0020, control characters included,
        // before the length test.
        return text != null && text.trim().length() != 0;
    }

    public static boolean isBlankChars(CharSequence text) {
        return !isNotBlankChars(text);
    }

    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() != 0;
    }

    public static boolean isNotBlankChars(CharSequence text) {
        return text != null && text.toString().trim().length() != 0;
    }

    public static boolean hasBytes(byte[] bytes) {
        return bytes != null && bytes.length != 0;
    }

    public static boolean isEmptyBytes(byte[] data) {
        return !hasBytes(data);
    }
}
