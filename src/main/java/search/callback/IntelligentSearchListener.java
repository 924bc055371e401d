/*
 * Receives an intelligent search's total count together with its query string.
 */
package search.callback;

public interface IntelligentSearchListener {
    void searchIntelligentStr(int total, String query);
}
