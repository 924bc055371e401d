/*
 * Pairs a result category with its rules. The list is kept as passed, not copied, so getItem, size
 * and getItems reflect later changes to it, and getItem throws for an index outside the list.
 */
package com.baidu.hi.widget.showcase.target;

import androidx.annotation.NonNull;


import java.util.List;

public class TargetResult {
    public enum Type {
        OVERLAY,
        DIALOG,
        TIPS
    }
    public final Type type;
    public final List<BaseTarget> items;

    public TargetResult(@NonNull Type type, @NonNull List<BaseTarget> items) {
        this.type = type;
        this.items = items;
    }

    public BaseTarget getItem(int index) {
        return items.get(index);
    }

    public List<BaseTarget> getItems() {
        return items;
    }

    public Type getType() {
        return type;
    }

    public int size() {
        return items.size();
    }
}
