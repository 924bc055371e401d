/*
 * Pairs a non-null key and a fixed int code with a list of items and an enabled flag, which starts
 * out true.
 */
package app.meeting.state2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class KeyedItemList<K, V> {
    @NonNull
    public final K key;
    public List<V> items;
    public final int code;
    public boolean enabled = true;

    public KeyedItemList(@NonNull K key, int code) {
        this.key = key;
        this.code = code;
    }

    @NonNull
    public List<V> getItems() {
        // When no list has been set, a new empty list comes back on each call, so anything added
        // to it is lost; only setItems stores items.
        return items == null ? new ArrayList<>() : items;
    }

    @NonNull
    public K getKey() {
        return key;
    }

    public int getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setItems(@NonNull List<V> items) {
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
