/*
 * Callback that receives parsed file-search results for a query, and status codes by callback id.
 */
package search;

import androidx.annotation.NonNull;

import com.baidu.hi.search.entity.json.FileSearchResultJsonEntity;

public interface FileSearchListener {

    void onFileResult(@NonNull String query, String qid,
                      @NonNull FileSearchResultJsonEntity obj);

    void onStatus(int callbackId, int error);
}
