/*
 * Builds the pages of the open file in one shared instance and caches them by start position.
 * Forward paging (loadCachedPage) lays out up to linesPerPage rows from a start. Backward paging
 * (loadPage) walks paragraphs back from an end position, collecting the positions where rows
 * start, then lays the page out forward from the chosen start. For a file read whole, text comes
 * from the LineIndex in character positions; otherwise the file is memory-mapped and decoded
 * paragraph by paragraph in its charset, in byte positions. The cache and the mapping are guarded
 * by the instance lock, and clear() drops both.
 */
package app.reader;

import android.graphics.Paint;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reader.util.LogUtil2;
import app.reader.util.TextLayoutUtil;

/**
 * Lays out pages of the open file. A file read whole is paged from its lines (character
 * positions); a large file is paged from its bytes (byte positions). Pages are kept by their start.
 */
public class PageManager {
    private static final String TAG = "PageManager";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PageManager instance;

    /**
     * The keys carry no file or layout, so pages stay here until clear().
     */
    private final Map<Long, Page> cache = new HashMap<>();
    private String mappedPath;
    /**
     * The mapping of mappedPath, reused until another path is asked for.
     */
    private MappedByteBuffer mapped;

    public static PageManager getInstance() {
        if (instance == null) {
            synchronized (PageManager.class) {
                if (instance == null) {
                    instance = new PageManager();
                }
            }
        }
        return instance;
    }

    /** The page starting at position; chapter names the page's chapter when the chapter list has none for it. */
    public synchronized Page loadCachedPage(long position, Chapter chapter, ReaderContext readerContext, boolean useCache) {
        // A cached page is returned as it was built, whatever chapter is passed now.
        if (useCache && cache.containsKey(position)) {
            return cache.get(position);
        }
        Page page = layoutFrom(readerContext, position, chapter, chapter == null ? null : chapter.getTitle());
        // Empty pages are not cached, so a later call lays them out again.
        if (page.isValid()) {
            cache.put(position, page);
        }
        return page;
    }

    /** The page ending at position (inclusive), laid out backward from it. */
    public synchronized Page loadPage(long position, String chapterName, ReaderContext readerContext, boolean useCache) {
        if (useCache) {
            // Linear scan for a page whose inclusive end matches; with several matches, the first
            // in hash order wins.
            for (Page page : cache.values()) {
                if (page.getEndOffset() == position) {
                    return page;
                }
            }
        }
        int lines = readerContext.getCallback().linesPerPage;
        List<Long> starts = new ArrayList<>();
        // The end is clamped to the last position; for example, a total of 100 and a position of
        // 150 start the walk at 99.
        long p = Math.min(position, total(readerContext) - 1);
        // Each pass breaks the paragraph holding p from its start up to p inclusive, prepends that
        // paragraph's row starts so the list stays ascending, then steps to the end of the
        // previous paragraph. It stops once a page's worth of rows is gathered or the text's start
        // is passed.
        while (p >= 0 && starts.size() < lines) {
            long paragraphStart = paragraphStart(readerContext, p);
            List<Long> rowStarts = new ArrayList<>();
            // No row limit, so every row of the piece is measured; lines is null because only the
            // row starts are needed.
            layoutRows(readerContext, paragraphStart, p + 1, Integer.MAX_VALUE, null, rowStarts);
            starts.addAll(0, rowStarts);
            p = paragraphStart - 1;
        }
        // Nothing lies before the position, as with empty text or a negative position.
        if (starts.isEmpty()) {
            return new Page(position, position - 1, new ArrayList<>(), null, chapterName);
        }
        // Takes the start lines rows back from the end. With linesPerPage 3 and starts 0, 10, 20,
        // 30, 40, the page starts at 20. With fewer rows, it starts at the first one.
        long start = starts.size() > lines ? starts.get(starts.size() - lines) : starts.get(0);
        // The chapter is passed as null so chapterAt decides, with chapterName as the fallback
        // title.
        Page page = layoutFrom(readerContext, start, null, chapterName);
        if (page.isValid()) {
            cache.put(start, page);
        }
        return page;
    }

    public synchronized void clear() {
        cache.clear();
        // Dropping the mapping forces a remap on the next byte read.
        mapped = null;
        mappedPath = null;
    }

    /** Characters of a file read whole, else bytes of the file. */
    public long total(ReaderContext readerContext) {
        FileInfo reader = readerContext.getReader();
        // The backward walk in loadPage and the forward layout in layoutFrom use this as their
        // bound.
        return readWhole(readerContext) ? readerContext.getPageCache().getCharCount() : reader.length;
    }

    /** Where the paragraph holding position starts. */
    public synchronized long paragraphStart(ReaderContext readerContext, long position) {
        if (readWhole(readerContext)) {
            LineIndex lines = readerContext.getPageCache();
            return lines.getLineStart(lines.indexOf(position));
        }
        MappedByteBuffer buffer = buffer(readerContext);
        // A mapping that failed, or a position at or before 0, counts as the first paragraph.
        if (buffer == null || position <= 0) {
            return 0;
        }
        // Scans back to the byte after a line feed. For bytes "ab\ncd" and position 4, byte 3 is
        // 'c' and byte 2 is '\n', so the paragraph starts at 3.
        long start = Math.min(position, buffer.limit() - 1);
        while (start > 0 && buffer.get((int) start - 1) != 0x0A) {
            start--;
        }
        return start;
    }

    private boolean readWhole(ReaderContext readerContext) {
        // A small file without a LineIndex falls back to reading bytes from the mapped file.
        return readerContext.getReader().smallFile && readerContext.getPageCache() != null;
    }

    private Page layoutFrom(ReaderContext readerContext, long start, Chapter chapter, String chapterName) {
        List<LineItem> lines = new ArrayList<>();
        // layoutRows returns the position after the last row, so subtracting 1 gives the inclusive
        // end.
        long end = layoutRows(readerContext, start, total(readerContext), readerContext.getCallback().linesPerPage, lines, null) - 1;
        Chapter found = chapterAt(readerContext, start);
        // The chapter list takes precedence over the chapter passed in.
        if (found == null) {
            found = chapter;
        }
        return new Page(start, end, lines, found, found != null ? found.getTitle() : chapterName);
    }

    private Chapter chapterAt(ReaderContext readerContext, long position) {
        List<Chapter> chapters = readerContext.getPages();
        Chapter result = null;
        if (chapters != null) {
            // Iterates over a copy. The break relies on the chapters being in ascending start
            // order, leaving the last chapter that starts at or before position.
            for (Chapter chapter : new ArrayList<>(chapters)) {
                if (chapter.getStartPosition() > position) {
                    break;
                }
                result = chapter;
            }
        }
        return result;
    }

    /**
     * Breaks the text from position on into lines of the content width until limit or maxRows; adds
     * the lines and/or the position each starts at, and returns the position after the last one.
     */
    private long layoutRows(ReaderContext readerContext, long position, long limit, int maxRows, List<LineItem> lines, List<Long> rowStarts) {
        LayoutConfig layout = readerContext.getCallback();
        Paint paint = readerContext.getHelper().paint;
        int textColor = readerContext.getReaderConfig().textColor;
        // Rows are fitted to contentWidth less one letter spacing and 3 px.
        float width = layout.contentWidth - layout.letterSpacing - 3;
        int rows = 0;
        long p = Math.max(position, 0);
        // One-element out-parameter through which textFrom reports where the next paragraph
        // starts.
        long[] next = new long[1];
        while (p < limit && rows < maxRows) {
            String text = textFrom(readerContext, p, limit, next);
            // null means the position is past the text or the file could not be mapped.
            if (text == null) {
                break;
            }
            while (text.length() > 0 && rows < maxRows) {
                float[] fit = TextLayoutUtil.measureCharWidths(text, width, layout.letterSpacing, paint);
                // fit[0] is used as the number of characters that fit; taking at least 1 keeps the
                // loop moving even when one character is wider than the row.
                int count = Math.max(1, (int) fit[0]);
                String row = text.substring(0, count);
                if (lines != null) {
                    lines.add(new LineItem(elements(row, fit, paint, textColor)));
                }
                if (rowStarts != null) {
                    rowStarts.add(p);
                }
                rows++;
                text = text.substring(count);
                // Advances by the row's size in characters or bytes. After the last piece, p stays
                // put because next[0] below moves it, which also skips the line break.
                p += text.length() == 0 ? 0 : sizeOf(readerContext, row);
            }
            if (text.length() == 0) {
                p = next[0];
            }
        }
        // The result is never past the limit, even when a paragraph ends beyond it.
        return Math.min(p, limit);
    }

    private List<TextElement> elements(String row, float[] fit, Paint paint, int color) {
        List<TextElement> elements = new ArrayList<>();
        for (int i = 0; i < row.length(); i++) {
            String c = String.valueOf(row.charAt(i));
            // Per-character widths are read from fit starting at index 2; a missing or
            // non-positive width is measured again.
            float w = i + 2 < fit.length && fit[i + 2] > 0 ? fit[i + 2] : paint.measureText(c);
            // Whitespace and the ideographic space become SpaceElement; characters of type
            // OTHER_SYMBOL, such as ☺, become ImageElement.
            if (Character.isWhitespace(row.charAt(i)) || row.charAt(i) == '\u3000') {
                elements.add(new SpaceElement(c, w, color));
            } else if (Character.getType(row.charAt(i)) == Character.OTHER_SYMBOL) {
                elements.add(new ImageElement(c, w, color));
            } else {
                elements.add(new TextElement(c, w, color));
            }
        }
        return elements;
    }

    /** The rest of the paragraph from position up to limit (line break dropped); next gets where the next paragraph starts. */
    private String textFrom(ReaderContext readerContext, long position, long limit, long[] next) {
        if (readWhole(readerContext)) {
            LineIndex lines = readerContext.getPageCache();
            int index = lines.indexOf(position);
            // On an empty index, indexOf gives 0, and 0 >= 0 ends the text here.
            if (index >= lines.getLineCount()) {
                return null;
            }
            String line = lines.getLine(index);
            int lineStart = lines.getLineStart(index);
            // Line starts do not count line breaks, so the next paragraph begins right after this
            // line's last character.
            next[0] = lineStart + line.length();
            int from = (int) (position - lineStart);
            // The limit can cut the line, as in the backward walk, which passes p + 1.
            int to = (int) Math.min(line.length(), limit - lineStart);
            // An empty piece lets layoutRows jump straight to next[0].
            return from >= to ? "" : line.substring(from, to);
        }
        MappedByteBuffer buffer = buffer(readerContext);
        if (buffer == null || position >= buffer.limit()) {
            return null;
        }
        buffer.position((int) position);
        byte[] data = TextLayoutUtil.readLineAfter(buffer, Math.min(limit, buffer.limit()), (int) position);
        // The next paragraph starts after every byte read, counting those trimmed below.
        next[0] = position + data.length;
        int size = data.length;
        // Trailing zero bytes are dropped before decoding.
        while (size > 0 && data[size - 1] == 0) {
            size--;
        }
        try {
            return new String(data, 0, size, readerContext.getReader().charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            return new String(data, 0, size);
        }
    }

    private long sizeOf(ReaderContext readerContext, String text) {
        if (readWhole(readerContext)) {
            // Sizes follow the position unit. For example, "中文" is 2 characters but 6 bytes in
            // UTF-8.
            return text.length();
        }
        try {
            return text.getBytes(readerContext.getReader().charset).length;
        } catch (UnsupportedEncodingException e) {
            return text.getBytes().length;
        }
    }

    private MappedByteBuffer buffer(ReaderContext readerContext) {
        String path = readerContext.getReader().path;
        // The file is mapped again only for a new path; after a failure, mapped stays null and the
        // next call tries again.
        if (mapped == null || !path.equals(mappedPath)) {
            // Closing the file here leaves the mapping usable, since a mapping does not depend on
            // its channel.
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                mapped = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                mappedPath = path;
            } catch (IOException e) {
                LogUtil2.log(TAG, "map " + path + " failed: " + e);
                return null;
            }
        }
        return mapped;
    }
}
