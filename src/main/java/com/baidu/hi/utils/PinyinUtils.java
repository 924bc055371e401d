package com.baidu.hi.utils;

import android.text.TextUtils;

import java.util.Locale;

import app.pinyin.Pinyin;

/**
 * Pinyin of names, for sorting and for matching typed letters against Chinese names. Characters
 * that are not Chinese are kept as they are.
 */
public final class PinyinUtils {

    private PinyinUtils() {
    }

    /** The pinyin of text, upper case, syllables run together: "张三" gives "ZHANGSAN". */
    public static String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Pinyin.convert(text, "").toUpperCase(Locale.ROOT);
    }

    public static String getPinyin(String text) {
        return toPinyin(text);
    }

    /** The lower-case pinyin kept as a name's sort key in the contact tables. */
    public static String toDisplayName(String name) {
        return toPinyin(name).toLowerCase(Locale.ROOT);
    }
}
