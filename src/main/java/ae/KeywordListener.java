/*
 * Declares a single callback that receives a changed keyword string.
 */
package ae;

public interface KeywordListener {

    void onKeywordChanged(String keyword);
}
