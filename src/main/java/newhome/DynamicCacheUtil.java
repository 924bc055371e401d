package newhome;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The in-memory key-value cache that Flutter pages keep on the Java side (DynamicCacheReceiver's
 * "dc_cache" commands); it lives as long as the process. Null keys and values are allowed.
 */
public final class DynamicCacheUtil {
    private static volatile DynamicCacheUtil instance;

    private final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<>());

    public static DynamicCacheUtil getInstance() {
        if (instance == null) {
            synchronized (DynamicCacheUtil.class) {
                if (instance == null) {
                    instance = new DynamicCacheUtil();
                }
            }
        }
        return instance;
    }

    public void put(String key, Object value) {
        cache.put(key, value);
    }

    public Object get(String key) {
        return cache.get(key);
    }

    public boolean contains(String key) {
        return cache.containsKey(key);
    }

    public void remove(String key) {
        cache.remove(key);
    }

    public void clear() {
        cache.clear();
    }
}
