/*
 * Keeps non-overlapping matches, preferring the earliest start and then the longest word there.
 */
package app.pinyin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.ahocorasick.trie.Emit;

public final class LongestMatchFilter implements EmitFilter {

    public static final PinyinConverter.EmitOrder emitComparator = new PinyinConverter.EmitOrder();

    @Override
    public List<Emit> filter(Collection<Emit> emits) {
        if (emits == null) {
            // Null in gives null out.
            return null;
        }

        List<Emit> list = new ArrayList<Emit>(emits);
        Collections.sort(list, emitComparator);

        int lastStart = -1;
        Set<Emit> shouldRemove = new TreeSet<Emit>();
        for (Emit emit : list) {
            // lastStart holds the end of the last kept match; for example, sorted matches start 0
            // end 2, start 0 end 1, start 3 end 4 keep the first, drop the second (0 <= 2) and
            // keep the third.
            if (!(emit.getStart() <= lastStart || emit.getEnd() <= lastStart)) {
                lastStart = emit.getEnd();
            } else {
                shouldRemove.add(emit);
            }
        }
        list.removeAll(shouldRemove);

        return list;
    }
}
