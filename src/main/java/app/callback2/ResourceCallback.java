/*
 * Callback that receives the search items found for a query, plus a total count.
 */
package app.callback2;

import app.voip.search.SearchItem;

import java.util.List;

public interface ResourceCallback {

    void onResourcesLoaded(String query, List<SearchItem> resources, int totalCount);
}
