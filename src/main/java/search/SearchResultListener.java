/*
 * Callback that receives a search result string for a tab id, and status codes by callback id.
 */
package search;

import androidx.annotation.NonNull;

public interface SearchResultListener {

    void onResult(@NonNull String tabId, @NonNull String result);

    void onStatus(int callbackId, int error);
}
