/*
 * Keeps the paragraphs of a file read whole, the character offset where each starts and the
 * running character total, so that an offset can be mapped to its paragraph by binary search;
 * every method locks the instance, so one thread can fill it while another reads.
 */
package app.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the lines of a file read whole in memory.
 */
public class ContentBuffer implements LineIndex {
    private final List<String> lines = new ArrayList<>();
    /**
     * starts.get(i) is the offset of lines.get(i); the offsets stay ascending because each is a
     * sum of earlier line lengths.
     */
    private final List<Integer> starts = new ArrayList<>();
    private int charCount;

    @Override
    public synchronized void putLine(int index, String line) {
        if (index < lines.size()) {
            // Replacing a line moves every later start by the change in length; for example, an
            // old line of 5 characters replaced by one of 8 shifts each later start by 3.
            int delta = line.length() - lines.get(index).length();
            charCount -= lines.get(index).length();
            lines.set(index, line);
            for (int i = index + 1; i < starts.size(); i++) {
                starts.set(i, starts.get(i) + delta);
            }
        } else {
            // Any index at or past the end appends, so the new line starts at the current total
            // whatever index was passed.
            starts.add(charCount);
            lines.add(line);
        }
        charCount += line.length();
    }

    @Override
    public synchronized String getLine(int index) {
        return lines.get(index);
    }

    @Override
    public synchronized int getLineCount() {
        return lines.size();
    }

    @Override
    public synchronized int getCharCount() {
        return charCount;
    }

    @Override
    public synchronized int getLineStart(int index) {
        // An index past the last line gives the total, the offset just after the text.
        if (index >= starts.size()) {
            return charCount;
        }
        return starts.get(Math.max(index, 0));
    }

    @Override
    public synchronized int indexOf(long offset) {
        int lo = 0;
        int hi = starts.size() - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (starts.get(mid) <= offset) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        // An empty buffer gives 0, so callers must check getLineCount.
        return Math.max(lo, 0);
    }

    @Override
    public synchronized void clear() {
        lines.clear();
        starts.clear();
        charCount = 0;
    }
}
