/*
 * Callbacks from a search view to its host: list scrolling, link and recommended result counts,
 * item clicks carrying the adapter and position, and text changes.
 */
package search.callback;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.baidu.hi.search.adapter.GlobalSearchAdapter;

import java.util.List;

public interface SearchViewCallback {

    /**
     * Annotated for the UI thread, so calls are expected there and implementations may touch
     * views.
     */
    @UiThread
    void onListViewScroll();

    void onQueryLinkResults(String content, int totalCount);

    void onQueryRecResults(List<String> vidList, int totalCount);

    void onSearchItemClick(@NonNull Context context,@NonNull GlobalSearchAdapter adapter,
                           View view, int position, String content);

    void onSearchTextChange(String content);
}
