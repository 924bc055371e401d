// Stand-in for com.baidu.jallevan.utils.MapValue (video call engine bridge): a typed view of a map, the
// counterpart of the engine's ValueList.
package com.baidu.jallevan.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapValue {
    private final Map<String, Object> values;

    public MapValue() {
        this(new HashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    public MapValue(Map map) {
        this.values = map == null ? new HashMap<>() : (Map<String, Object>) map;
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public ObjectType getType(String key) {
        Object v = values.get(key);
        if (v == null) return ObjectType.Null;
        if (v instanceof Boolean) return ObjectType.Boolean;
        if (v instanceof Number) return ObjectType.Number;
        if (v instanceof String) return ObjectType.String;
        if (v instanceof ArrayList) return ObjectType.Array;
        if (v instanceof Map) return ObjectType.Map;
        if (v instanceof Byte) return ObjectType.Byte;
        return ObjectType.Null;
    }

    public String getString(String key) { return (String) values.get(key); }
    public int getInt(String key) { return ((Number) values.get(key)).intValue(); }
    public long getLong(String key) { return ((Number) values.get(key)).longValue(); }
    public double getDouble(String key) { return ((Number) values.get(key)).doubleValue(); }
    public boolean getBoolean(String key) { return (Boolean) values.get(key); }
    public MapValue getMap(String key) { return new MapValue((Map) values.get(key)); }

    @SuppressWarnings("unchecked")
    public ValueList getList(String key) { return new ValueList((ArrayList<Object>) values.get(key)); }

    public void put(String key, Object value) { values.put(key, value); }

    /** The backing map itself. */
    public Map<String, Object> toMap() {
        return values;
    }
}
