package com.baidu.hi.widget.showcase.target;

import androidx.annotation.NonNull;

import app.ratelimit.TimeWindowRule;

import java.util.List;

/**
 * Pairs a display type with the rules to show. The list is kept as passed in, not copied.
 */
public class TargetResult {
    public enum Type {
        OVERLAY,
        DIALOG,
        TIPS
    }
    public final Type type;
    public final List<TimeWindowRule> items;

    public TargetResult(@NonNull Type type, @NonNull List<TimeWindowRule> items) {
        this.type = type;
        this.items = items;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..size()-1.
     */
    public TimeWindowRule getItem(int index) {
        return items.get(index);
    }

    public List<TimeWindowRule> getItems() {
        return items;
    }

    public Type getType() {
        return type;
    }

    public int size() {
        return items.size();
    }
}
