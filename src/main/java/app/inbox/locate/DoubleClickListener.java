package app.inbox.locate;

/**
 * Reacts to a double click on the inbox tab by moving to the next item to read.
 */
public interface DoubleClickListener {
    /**
     * @param fromTab true for a double click on the tab, false when a scroll found its target
     *                read and the next one is wanted
     */
    void doDoubleClick(boolean fromTab);

    void setLastLocatePosition(int position);
}
