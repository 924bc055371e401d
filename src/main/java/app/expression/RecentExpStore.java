/*
 * Contract for keyed lists of ids: init, add, clear, reading up to a count, and the full map.
 */
package app.expression;

import java.util.List;
import java.util.Map;

public interface RecentExpStore {
    void init(boolean force);

    void add(String listId, String id);

    void clear();

    List<String> getRecent(String listId, int count);

    Map<String, List<String>> getAll();
}
