/*
 * Runs the "more results" page for eapp search on top of MoreHttpSearchResultActivity, which
 * supplies the search box, currentPage and setAdapter. initParam registers this class as the
 * request callback and sets the hint before the base setup runs. requestData fetches pages of 30,
 * and the callback turns each page into a SparseArray keyed from the eapp weight offset, with a
 * divider row in front. Responses are applied only while their key still matches the text in the
 * search box.
 */
package com.baidu.hi.search.activity;

import android.content.Context;
import android.util.SparseArray;

import com.baidu.hi.R;
import com.baidu.hi.search.entity.json.EappItemsJsonEntity;

import java.util.HashMap;
import java.util.List;

import search.EappSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;

import com.baidu.hi.search.recommendation.RECDataJsonEntity;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

/**
 *  Eapp更多结果
 */
public class EappMoreHttpSearchResultActivity extends MoreHttpSearchResultActivity
        implements MoreHttpSearchResultActivity.SearchRequestCallback {

    public final SearchCallback<EappItemsJsonEntity> callback = new SearchCallback<EappItemsJsonEntity>(){

        /**
         * 搜索成功的回调
         */
        @Override
        public void onSuccess(String key, String keystone, List<EappItemsJsonEntity> list,
                              int pageNum, int totalItems) {
            // Responses for an older query are discarded.
            if (key.equals(search.getText().toString())) {
                SearchWeight weight = SearchWeightUtil.getCurrentWeight();
                SparseArray<HashMap<String, String>> sparseArray = new SparseArray<HashMap<String, String>>(50);
                // Positions continue across pages of 30, so page 1 gives keys eappType+1 to
                // eappType+30 and page 2 gives eappType+31 onward.
                int position = (pageNum - 1) * 30 + 1;
                for (EappItemsJsonEntity itemsJsonEntity : list) {
                    HashMap<String, String> map = EappSearchLogic.getInstance().buildServerEappParams(itemsJsonEntity, key);
                    sparseArray.put(weight.eappType + position++, map);
                }
                // The divider takes key eappType itself, which is below every item key, so it
                // sorts first. An empty page gets no divider.
                if (sparseArray.size() > 0) {
                    HashMap<String, String> localeMap = new HashMap<String, String>();
                    localeMap.put("match_TYPE", "type_eapp_divide");
                    sparseArray.put(weight.eappType, localeMap);
                }
                setAdapter(key, sparseArray, totalItems);
            }
        }

        @Override
        public void onSuccessWithRecommend(String recQuery, String qid, List<EappItemsJsonEntity> result,
                                           int current, int total, RECDataJsonEntity recommendation) {
            SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
        }

        /**
         * 搜索失败的回调
         */
        @Override
        public void onFail(String key, int flag, int type,
                            int pageNum, int totalItems) {
            // A failure with flag -2 leaves the current results shown, while any other failure
            // shows an empty list with totalItems.
            if (key.equals(search.getText().toString()) && flag != -2) {
                setAdapter(key, new SparseArray<HashMap<String, String>>(), totalItems);
            }
        }

    };

    @Override
    public void initParam(final Context context) {
        setCallBack(this);
        search.setHint(getString(R.string.hint_search_edit) + getString(R.string.tab_eapp));
        super.initParam(context);
    }

    @Override
    public void requestData(String key) {
        // The page size 30 must match the 30 used to number positions in onSuccess.
        EappSearchLogic.getInstance().searchFromServer(key, currentPage, 30, callback);
    }
}
