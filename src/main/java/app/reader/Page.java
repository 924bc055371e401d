/*
 * Holds one laid-out page: the positions of its first and last shown text, its rows and its
 * chapter. Positions are character offsets for a file read whole and byte offsets otherwise, as
 * PageManager builds them.
 */
package app.reader;

import java.util.List;

/**
 * One page of text: its laid-out lines and the positions [start, end] of the text it shows.
 */
public class Page {
    private final long startOffset;
    private final long endOffset;
    private final List<LineItem> lines;
    /**
     * The chapter found for the page's start, else the one passed in; it may be null.
     */
    private final Chapter chapter;
    /**
     * The found chapter's title, else the name passed in.
     */
    private final String chapterName;

    public Page(long startOffset, long endOffset, List<LineItem> lines, Chapter chapter, String chapterName) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.lines = lines;
        this.chapter = chapter;
        this.chapterName = chapterName;
    }

    public long getStartOffset() {
        return startOffset;
    }

    /** The last position shown (inclusive). */
    public long getEndOffset() {
        return endOffset;
    }

    public List<LineItem> getLines() {
        return lines;
    }

    public int getLineCount() {
        return lines.size();
    }

    public Chapter getChapter() {
        return chapter;
    }

    public String getChapterName() {
        return chapterName;
    }

    public boolean isValid() {
        // PageManager.loadPage builds an empty page with end = start - 1, which fails both checks;
        // invalid pages are never put in the cache.
        return !lines.isEmpty() && startOffset >= 0 && endOffset >= startOffset;
    }

    @Override
    public String toString() {
        return "Page{start=" + startOffset + ", end=" + endOffset + ", lines=" + lines.size() + ", chapter=" + chapterName + '}';
    }
}
