/*
 * Lists public-account search results page by page for the parent HTTP search screen, which it
 * serves as its own request callback. requestData asks PublicSearchLogic for currentPage with a
 * page size of 30. Replies for text no longer in the search box are dropped. Matching replies
 * become at most 50 maps keyed after weight.publicType, plus a divider at the base key, and go to
 * setAdapter with the total count.
 */
package com.baidu.hi.search.activity;

import android.content.Context;
import android.util.SparseArray;

import com.baidu.hi.R;
import com.baidu.hi.search.entity.json.PublicItemJsonEntity;

import java.util.HashMap;
import java.util.List;

import search.PublicSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

/**
 * 公众号搜索列表页
 */

public class PublicMoreHttpSearchResultActivity extends MoreHttpSearchResultActivity implements MoreHttpSearchResultActivity.SearchRequestCallback {

    @Override
    public void requestData(String text) {
        // All replies, success or failure, come back through the callback field below.
        PublicSearchLogic.getInstance().searchPublicAccounts(text, currentPage, 30, callback);
    }

    @Override
    public void initParam(Context context) {
        // Registers this class as the parent's request source before the parent's own init runs.
        setCallBack(this);
        search.setHint(getString(R.string.hint_search_edit) + getString(R.string.tab_public));
        super.initParam(context);
    }

    private final SearchCallback<PublicItemJsonEntity> callback = new SearchCallback<PublicItemJsonEntity>() {

        @Override
        public void onSuccess(String currentQueryText, String rewriteText, List<PublicItemJsonEntity> list,
                              int currentPage, int totalCount) {
            SearchWeight weight = SearchWeightUtil.getCurrentWeight();
            // A reply for an earlier query is ignored, so a slow response cannot replace newer
            // results.
            if (currentQueryText.equals(search.getText().toString())) {
                SparseArray<HashMap<String, String>> data = new SparseArray<>(50);
                // Keys are weight.publicType plus a running index. Example: page 2 starts
                // at weight + 51.
                int positionIndex = (currentPage - 1) * 50 + 1;
                for (PublicItemJsonEntity item : list) {
                    //转成搜索本地json 然后处理
                    HashMap<String, String> resultMap = PublicSearchLogic.getInstance().buildParams(item, currentQueryText);
                    // Checked before put, so at most 50 items are stored; later items in the list
                    // are skipped.
                    if (data.size() >= 50) {
                        break;
                    }
                    data.put(weight.publicType + positionIndex, resultMap);
                    ++positionIndex;
                }
                // The divider takes the base key, below every item key (publicType + 1 and up on
                // page 1), so it sorts first in the SparseArray.
                if (data.size() > 0) {
                    HashMap<String, String> top = new HashMap<>();
                    top.put("match_TYPE", "type_public_divide");
                    data.put(weight.publicType, top);
                }
                setAdapter(currentQueryText, data, totalCount);
            }
        }

        @Override
        public void onSuccessWithRecommend(String recQuery, String qid, List<PublicItemJsonEntity> result,
                                           int current, int total, RECDataJsonEntity recommendation) {
            // Replies that carry a recommendation are handed to the dispatcher together with this
            // callback.
            SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
        }

        @Override
        public void onFail(String queryId, int errorCode, int errorType, int searchType, int reqID) {
            // Failures are matched against the box text the same way successes are.
            if (queryId.equals(search.getText().toString())) {
                // -2: 搜索被取消
                if (errorCode != -2) {
                    // Any other error for the current text shows an empty list.
                    setAdapter(queryId, new SparseArray<>(), reqID);
                }
            }
        }
    };
}
