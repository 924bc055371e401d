/*
 * Carries message cut identifiers whose equality is keyed on msgId alone.
 */
package com.baidu.hi.entity;

import java.util.Objects;

public class DrawableUtils {
    public int cutCount;
    public long msgId;
    public long basementId;
    public long cutIndex;
    public long subId;

    /**
     * 重写equals方法
     */
    @Override
    public boolean equals(Object obj) {
        // equals and hashCode both use only msgId, so instances that differ in cutIndex or subId
        // still match in sets and maps.
        if (obj instanceof DrawableUtils) {
            return this.msgId == ((DrawableUtils) obj).msgId;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(msgId);
    }
}
