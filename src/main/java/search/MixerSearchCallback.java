/*
 * Reports the outcome of one mixer search: the parsed response with its echoed ids on success, or
 * the original word, search id and code on failure.
 */
package search;

import androidx.annotation.NonNull;

import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;

/**
 * Callback for mixer search.
 */
public interface MixerSearchCallback {
    void onSearchSuccess(@NonNull String query, String logId, String callbackId, @NonNull MixerSearchJsonEntity response);

    void onSearchFail(@NonNull String query, String callbackId, int code);
}
