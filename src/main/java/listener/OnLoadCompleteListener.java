package listener;

/**
 * The PDF view has opened the document.
 */
public interface OnLoadCompleteListener {
    void onLoadComplete(int pageCount);
}
