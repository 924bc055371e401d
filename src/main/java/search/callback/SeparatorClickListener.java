/*
 * Receives a separator click together with a string-to-string map supplied by the caller.
 */
package search.callback;

import java.util.HashMap;

public interface SeparatorClickListener {
    void onSeparatorClick(HashMap<String, String> map);
}
