/*
 * Mutable record of an id with key, type, value and content strings, exposed both as public fields
 * and through accessors.
 */
package com.baidu.hi.entity;

public class KeyValue {

    public int id;
    public String key;
    public String type;
    public String value;
    public String content;

    /**
     * Constant type string that can be compared against the type field.
     */
    public static final String ASR_TEXT_TYPE = "asr_text";

    public String getContent() {
        return content;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints id, key, type and content; value is not included.
     */
    @Override
    public String toString() {
        return "KeyValue[" +
                "id=" + id +
                ", key=" + key + ", type=" + type + ", content=" + content + ']';
    }
}
