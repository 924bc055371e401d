package app.inbox.locate;

/**
 * Tells which items of an inbox list a double click stops at.
 */
public interface LocateTransaction<T> {
    boolean isLocateTarget(T item);
}
