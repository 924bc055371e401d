/*
 * Fourth load step for large files. It loads up to three pages around a byte position through
 * PageManager and stores them as the first, middle and next page on the context's events, then
 * runs DrawPrepareTask. Pages that come back invalid are stored as null.
 */
package app.reader.load;

import txtbean.ReaderTask;

import app.reader.Page;
import app.reader.PageManager;
import app.reader.ReaderContext;
import txtlisten.LoadCallback;

public class TxtPageRandomLoadTask implements ReaderTask {

    public String tag = "TxtPageRandomLoadTask";
    public ReaderContext readerContext;
    public LoadCallback callback;
    public boolean useCache;
    public long position;

    public TxtPageRandomLoadTask(long position, LoadCallback callback, ReaderContext readerContext, boolean useCache) {
        this.position = position;
        this.callback = callback;
        this.readerContext = readerContext;
        this.useCache = useCache;
    }

    @Override
    public void run() {
        callback.log(tag, "4. start load pageData (Random) ; pos=" + position);

        Page firstPage = null;
        Page midPage = null;
        Page nextPage = null;

        // A position at the last byte is treated as the end of the book. The last page becomes the
        // middle page, the page ending just before its start becomes the first, and no next page
        // is loaded.
        if (position == readerContext.getReader().length - 1) {
            // 初始化 读取 最后两页
            // 最后一页
            midPage = PageManager.getInstance().loadPage(position, null, readerContext, false);
            firstPage = PageManager.getInstance().loadPage(midPage.getStartOffset() - 1, midPage.getChapterName(), readerContext, false);
        } else {
            // 当前页
            midPage = PageManager.getInstance().loadCachedPage(position, null, readerContext, useCache);

            // The next page is loaded only when the middle page fills all linesPerPage lines; a
            // shorter page is taken as the last one. The next page starts one byte after the
            // middle page's end and keeps the same chapter.
            if (midPage != null && midPage.getLineCount() == readerContext.getCallback().linesPerPage) {
                nextPage = PageManager.getInstance().loadCachedPage(midPage.getEndOffset() + 1, midPage.getChapter(), readerContext, false);
            }

            // The previous page is looked up at the byte just before the middle page starts, and
            // only when the middle page is valid.
            if (midPage != null && midPage.isValid()) {
                firstPage = PageManager.getInstance().loadPage(midPage.getStartOffset() - 1, null, readerContext, false);
            }

        }

        callback.log(tag,
                firstPage != null ? "firstPage:" + firstPage.toString() : "firstPage is null");

        if (firstPage != null && !firstPage.isValid()) {
            firstPage = null;
        }

        callback.log(tag,
                midPage != null ? "midPage:" + midPage.toString() : "midPage is null");

        if (midPage != null && !midPage.isValid()) {
            midPage = null;
        }

        callback.log(tag,
                nextPage != null ? "nextPage:" + nextPage.toString() : "nextPage is null");

        if (nextPage != null && !nextPage.isValid()) {
            nextPage = null;
        }

        readerContext.getEvents().setFirstPage(firstPage);
        readerContext.getEvents().setMidPage(midPage);
        readerContext.getEvents().setNextPage(nextPage);

        callback.log(tag, "4. end load pageData (Random) 获取进度数据完成");

        new DrawPrepareTask(callback, readerContext).run();

    }
}
