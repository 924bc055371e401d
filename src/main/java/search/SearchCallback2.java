/*
 * Callback for SearchHttpClient.searchGlobal: a success gets the query, a callback id and the
 * parsed result; a failure gets two codes.
 */
package search;

import androidx.annotation.NonNull;

import com.baidu.hi.search.entity.json.SearchResultJsonEntity;

/**
 * 搜索请求回调
 **/
public interface SearchCallback2 {

    void onSuccess(@NonNull String query, String callbackId, @NonNull SearchResultJsonEntity result);

    void onFailure(int retCode, int searchCode);
}
