package app.callback;

/**
 * Marks the callbacks of the app's HTTP requests.
 */
public interface RequestCallback {
}
