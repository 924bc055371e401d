/*
 * Presents a TextAttributeValues as a Map, building a real HashMap only on first use. Both
 * entrySet and put go through resolve, so AbstractMap's read methods also work on the resolved
 * map. Once resolved, the source is dropped: getSource then returns null and toString switches to
 * listing the map's entries.
 */
package app.office.font;

import java.awt.font.TextAttribute;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class LazyTextAttributeMap extends AbstractMap<TextAttribute, Object> {

    public TextAttributeValues source;
    public Map<TextAttribute, Object> resolvedMap;
    /**
     * Static and shared by all instances: when set, the next resolve anywhere prints one stack
     * trace and clears the flag.
     */
    public static boolean dumpStackOnce;

    public LazyTextAttributeMap(TextAttributeValues source) {
        this.source = source;
    }

    public final Map<TextAttribute, Object> resolve() {
        if (resolvedMap == null) {
            if (dumpStackOnce) {
                dumpStackOnce = false;
                Thread.dumpStack();
            }

            // Initial capacity 27 is passed to the HashMap that toMap fills.
            resolvedMap = source.toMap(new HashMap<TextAttribute, Object>(27));
            source = null; // after we resolve, null out the source so we don't hold on to it.
        }
        return resolvedMap;
    }

    public String toString() {
        return source != null ? "map of " + source : super.toString();
    }

    public TextAttributeValues getSource() {
        return source;
    }

    public Object put(TextAttribute key, Object value) {
        return resolve().put(key, value);
    }

    public Set<Entry<TextAttribute, Object>> entrySet() {
        return resolve().entrySet();
    }
}
