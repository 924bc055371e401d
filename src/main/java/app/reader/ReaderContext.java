/*
 * Bundles the objects that one reader session shares behind getters and setters: file info, page
 * source, line index, draw context, chapter list, config, state, events and a worker thread. The
 * page loader, draw context and config are created on first request. release clears the caches and
 * lists, resets the state, clears the events and interrupts the worker.
 */
package app.reader;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReaderContext {
    public Context context;
    public FileInfo reader;
    public PageSource loader;
    public LineIndex pageCache;
    public DrawContext helper;
    public List<Chapter> pages;
    public ReaderConfig readerConfig;
    /**
     * state and events are final, so release resets them in place instead of replacing them.
     */
    public final ReaderState state = new ReaderState();
    public final ReaderEvents events = new ReaderEvents();
    public LayoutConfig callback;
    public Thread worker;
    public Boolean paused = false;
    /**
     * AtomicBoolean keeps reads and writes of the flag visible between threads.
     */
    public AtomicBoolean active = new AtomicBoolean(false);

    public ReaderContext(Context context) {
        this.context = context;
    }

    /**
     * Leaves loader, readerConfig, reader, callback, context, paused and the active flag
     * untouched, so a later getLoader returns the same loader.
     */
    public void release() {
        if (pageCache != null) {
            // Clearing before dropping the reference also empties the index for any other holder
            // of the same object.
            pageCache.clear();
            pageCache = null;
        }
        if (helper != null) {
            helper.release();
            helper = null;
        }
        if (pages != null) {
            // pages may be the list a caller passed to setPages, so clearing it empties that
            // caller's list too.
            pages.clear();
            pages = null;
        }
        state.reset();
        events.clear();
        if (worker != null) {
            // Only a live worker that is not already flagged is interrupted, and the worker
            // reference is kept afterwards.
            if (worker.isAlive() && !worker.isInterrupted()) {
                worker.interrupt();
            }
        }
    }

    public boolean isActive() {
        return active.get();
    }

    public void setActive(boolean active) {
        this.active.set(active);
    }

    public PageSource getLoader() {
        if (loader == null) {
            // Created on first call with this context passed in, then reused until replaced.
            loader = new PageLoader(this);
        }
        return loader;
    }

    public DrawContext getHelper() {
        if (helper == null) {
            // After release sets helper to null, the next call builds a fresh DrawContext.
            helper = new DrawContext();
        }
        return helper;
    }

    public ReaderConfig getReaderConfig() {
        if (readerConfig == null) {
            readerConfig = new ReaderConfig();
        }
        return readerConfig;
    }

    public ReaderState getState() {
        return state;
    }

    public List<Chapter> getPages() {
        // Returns null before setPages is called and after release.
        return pages;
    }

    public void setPages(List<Chapter> pages) {
        this.pages = pages;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public FileInfo getReader() {
        return reader;
    }

    public void setReader(FileInfo reader) {
        this.reader = reader;
    }

    public ReaderEvents getEvents() {
        return events;
    }

    public LayoutConfig getCallback() {
        return callback;
    }

    public void setCallback(LayoutConfig callback) {
        this.callback = callback;
    }

    public LineIndex getPageCache() {
        return pageCache;
    }

    public void setPageCache(LineIndex pageCache) {
        this.pageCache = pageCache;
    }

    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

}
