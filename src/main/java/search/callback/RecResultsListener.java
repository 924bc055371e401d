/*
 * Receives a list of string ids in vidList together with a total count.
 */
package search.callback;

import java.util.List;

public interface RecResultsListener {
    void queryRecResults(List<String> vidList, int total);
}
