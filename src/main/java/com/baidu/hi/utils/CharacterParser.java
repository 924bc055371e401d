/*
 * A lazily created singleton whose four conversion methods all return PinyinUtils.toPinyin of the
 * same text, so any of them gives an identical result.
 */
package com.baidu.hi.utils;

/**
 * The pinyin of names for the contact pickers, which hold one instance.
 */
public class CharacterParser {

    public static volatile CharacterParser instance;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static CharacterParser getInstance() {
        if (instance == null) {
            synchronized (CharacterParser.class) {
                if (instance == null) {
                    instance = new CharacterParser();
                }
            }
        }
        return instance;
    }

    public String getPinyin(String text) {
        return PinyinUtils.toPinyin(text);
    }

    public String toPinyin(String text) {
        return PinyinUtils.toPinyin(text);
    }

    public String getSelling(String text) {
        return PinyinUtils.toPinyin(text);
    }

    public String convertToPinyin(String text) {
        return PinyinUtils.toPinyin(text);
    }
}
