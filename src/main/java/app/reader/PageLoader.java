/*
 * Chooses how the pages around a position are loaded, depending on whether the open file was read
 * whole into a LineIndex.
 */
package app.reader;

import app.reader.load.TxtPageCacheTask;
import app.reader.load.TxtPageRandomLoadTask;
import txtlisten.LoadCallback;

/**
 * Pages a file read whole from its lines, a large file from the file itself.
 */
public class PageLoader implements PageSource {
    private final ReaderContext readerContext;

    public PageLoader(ReaderContext readerContext) {
        this.readerContext = readerContext;
    }

    @Override
    public void loadPages(long position, LoadCallback callback) {
        FileInfo reader = readerContext.getReader();
        LineIndex lines = readerContext.getPageCache();
        if (reader.smallFile && lines != null) {
            int index = lines.indexOf(position);
            new TxtPageCacheTask((int) (position - lines.getLineStart(index)), index, callback, readerContext).run();
        } else {
            // Otherwise the byte position goes to the random-access task. Both tasks are run by a
            // direct call on the caller's thread.
            new TxtPageRandomLoadTask(position, callback, readerContext, true).run();
        }
    }
}
