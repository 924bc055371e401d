/*
 * Holds the previous, current and next pages. Each field is volatile, so a page set on one thread
 * is seen by others, but the three are not updated as one.
 */
package app.reader;

/**
 * The pages loaded around the shown one: previous, current, next.
 */
public class ReaderEvents {
    private volatile Page firstPage;
    private volatile Page midPage;
    private volatile Page nextPage;

    public Page getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(Page firstPage) {
        this.firstPage = firstPage;
    }

    /** The page shown. */
    public Page getCurrent() {
        return midPage;
    }

    public void setMidPage(Page midPage) {
        this.midPage = midPage;
    }

    public Page getNextPage() {
        return nextPage;
    }

    public void setNextPage(Page nextPage) {
        this.nextPage = nextPage;
    }

    public void clear() {
        // Clearing drops all three pages, so getCurrent returns null until a page is set again.
        firstPage = null;
        midPage = null;
        nextPage = null;
    }
}
