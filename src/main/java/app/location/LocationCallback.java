package app.location;

/**
 * Kept by the screens' owner: whether a task still needs the background location to go on.
 */
public interface LocationCallback {
    boolean hasLocatingEappTask();
}
