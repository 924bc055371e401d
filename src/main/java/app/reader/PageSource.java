package app.reader;

import txtlisten.LoadCallback;

/**
 * Loads and draws the pages of the open file around a position.
 */
public interface PageSource {
    /** Loads the page starting at position with its neighbours and draws it; callback hears when done. */
    void loadPages(long position, LoadCallback callback);
}
