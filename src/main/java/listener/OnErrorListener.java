package listener;

/**
 * The PDF view could not open or render the document.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
