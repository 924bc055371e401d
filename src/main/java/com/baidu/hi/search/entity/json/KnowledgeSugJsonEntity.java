/*
 * A bean for one suggested word, with its type as an int.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * A suggested word of the knowledge search.
 */
public class KnowledgeSugJsonEntity extends BaseJsonEntity {
    private String word;
    /**
     * Stays 0 when never set, so an absent type reads as 0.
     */
    private int wordType;

    /**
     * May be null when the key is absent.
     */
    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getWordType() {
        return wordType;
    }

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }
}
