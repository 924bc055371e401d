/*
 * Loads three neighbouring pages from lines already held in memory: the page holding the requested
 * position, the page after it and the page before it. Each one is stored on the reader's events,
 * or null when invalid, and then the draw preparation runs on the same thread. The neighbours are
 * only tried when the middle page is valid, so an invalid middle page leaves all three slots null.
 */
package app.reader.load;

import txtbean.ReaderTask;

import app.reader.LineIndex;
import app.reader.Page;
import app.reader.PageManager;
import app.reader.ReaderContext;
import txtlisten.LoadCallback;

/**
 * Stage 4 for a file read whole: loads the page at character pos of line index and the pages
 * before and after it from the lines in memory, stores them on events, then prepares drawing.
 */
public class TxtPageCacheTask implements ReaderTask {

    public String tag = "TxtPageCacheTask";
    public int pos;
    public int index;
    public LoadCallback callback;
    public ReaderContext readerContext;

    public TxtPageCacheTask(int pos, int index, LoadCallback callback, ReaderContext readerContext) {
        this.pos = pos;
        this.index = index;
        this.callback = callback;
        this.readerContext = readerContext;
    }

    @Override
    public void run() {
        LineIndex lines = readerContext.getPageCache();
        // Turns a line index plus an in-line offset into an absolute character position and clamps
        // it to the text. For example, line start 500, pos 30 and a count of 510 give min(530,
        // 509) = 509. With a count of 0, min gives -1 and max lifts it to 0.
        long position = Math.max(0, Math.min(lines.getLineStart(index) + pos, lines.getCharCount() - 1));

        callback.log(tag, "4. start load pageData (Cache) ; index=" + index + " pos=" + pos);

        PageManager pageManager = PageManager.getInstance();
        Page midPage = pageManager.loadCachedPage(position, null, readerContext, true);
        Page nextPage = null;
        Page firstPage = null;
        if (midPage.isValid()) {
            nextPage = pageManager.loadCachedPage(midPage.getEndOffset() + 1, midPage.getChapter(), readerContext, true);
            // A page starting at offset 0 has nothing before it, so the first page stays null.
            // Unlike the two cached loads, this one goes through loadPage and passes the chapter
            // name.
            if (midPage.getStartOffset() > 0) {
                firstPage = pageManager.loadPage(midPage.getStartOffset() - 1, midPage.getChapterName(), readerContext, true);
            }
        }

        readerContext.getEvents().setFirstPage(firstPage != null && firstPage.isValid() ? firstPage : null);
        readerContext.getEvents().setMidPage(midPage.isValid() ? midPage : null);
        readerContext.getEvents().setNextPage(nextPage != null && nextPage.isValid() ? nextPage : null);

        callback.log(tag, "4. end load pageData (Cache)");

        // Runs inline after the three pages are set on events, so preparation sees the pages just
        // loaded.
        new DrawPrepareTask(callback, readerContext).run();
    }
}
