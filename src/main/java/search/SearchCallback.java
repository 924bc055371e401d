/*
 * Receives a paged search outcome with items of type T; the meeting-item search here reports
 * through onSuccess and onFail only.
 */
package search;

import androidx.annotation.Nullable;

import com.baidu.hi.search.recommendation.RECDataJsonEntity;

import java.util.List;

public interface SearchCallback<T> {
    void onSuccess(String query, String logId, List<T> tList, int pageNo, int totalPage);

    void onSuccessWithRecommend(String query, String logId, List<T> tList, int pageNo, int totalPage, @Nullable RECDataJsonEntity entity);

    void onFail(String query, int errorType, int pageSize, int pageNo, int totalPage);
}
