/*
 * Keeps one string value per state name in a public hash map; setting a name again replaces its
 * value, and an unknown name reads as null.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class AttrStateMap {
    public final Map<String, String> values = new HashMap<>();

    public void setValue(String stateName, String value) {
        this.values.put(stateName, value);
    }

    @Nullable
    public String getValue(String stateName) {
        return this.values.get(stateName);
    }
}
