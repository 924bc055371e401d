package listener;

/**
 * The page shown in the PDF view changed (page counts from 0).
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
