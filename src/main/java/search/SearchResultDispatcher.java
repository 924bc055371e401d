/*
 * Forwards a search success to the given SearchCallback by calling its onSuccess with the query,
 * query id, items and paging values.
 */
package search;

import androidx.annotation.Nullable;

import com.baidu.hi.search.recommendation.RECDataJsonEntity;

import java.util.List;

public final class SearchResultDispatcher<T> {
    public static void dispatchSuccess(final SearchCallback callback, final String query,
                                       final String queryId, final List items, final int pageNo,
                                       final int totalPage, @Nullable RECDataJsonEntity recommendData) {

        callback.onSuccess(query, queryId, items, pageNo, totalPage);
    }
}
