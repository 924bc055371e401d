/*
 * Shows a second-level page of meeting search results. requestData asks MeetingSearchLogic for the
 * base class's current page with 50 items per page. The callback keys at most 50 rows by
 * meetingsType plus a running index, adds a divider entry at meetingsType when any rows exist, and
 * passes the map to setAdapter. initParam registers this activity as the request callback and sets
 * the search hint before the base initialisation runs.
 */
package com.baidu.hi.search.activity;

import android.content.Context;
import android.util.SparseArray;

import com.baidu.hi.R;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;

import java.util.HashMap;
import java.util.List;

import search.MeetingSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

/**
 * 描述：更多会议拆分二级页面
 */

public class MeettingMoreHttpSearchResultActivity extends MoreHttpSearchResultActivity implements MoreHttpSearchResultActivity.SearchRequestCallback{

    private final SearchCallback<MeetingItemsJsonEntity> callback = new SearchCallback<MeetingItemsJsonEntity>() {

        // Results for text that no longer matches the search box are ignored.
        @Override
        public void onSuccess(String text, String tagId, List<MeetingItemsJsonEntity> items, int pageIndex, int numPages) {
            // 判断请求是当前搜索关键字发出的
            if (text.equals(search.getText().toString())) {
                final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
                SparseArray<HashMap<String, String>> mapSparseArray = new SparseArray<HashMap<String, String>>(50);
                // For example, page 2 starts at meetingsType + 51. Because the divider key is
                // meetingsType itself, it sorts ahead of every row in the SparseArray.
                int i = (pageIndex - 1) * 50 + 1;

                for (MeetingItemsJsonEntity item : items) {
                    HashMap<String, String> searchParams = MeetingSearchLogic.getInstance().buildSearchParams(item, text);
                    // This check runs before the put, so no more than 50 rows are added per page.
                    if (mapSparseArray.size() >= 50) {
                        break;
                    }
                    mapSparseArray.put(weight.meetingsType + i, searchParams);
                    i++;
                }
                if(mapSparseArray.size()>0){
                    HashMap<String,String> searchParam = new HashMap<>();
                    searchParam.put("match_TYPE", "type_meetings_divide");
                    mapSparseArray.put(weight.meetingsType, searchParam);
                }
                setAdapter(text, mapSparseArray, numPages);
            }
        }

        @Override
        public void onSuccessWithRecommend(String keywords, String tagId, List<MeetingItemsJsonEntity> items, int pageIndex, int numPages, RECDataJsonEntity recData) {
            SearchResultDispatcher.dispatchSuccess(this, keywords, tagId, items, pageIndex, numPages, recData);
        }

        @Override
        public void onFail(String text, int errCode, int numPage, int totalPage, int tagId) {
            // 判断请求是当前搜索关键字发出的
            if (text.equals(search.getText().toString())) {
                // Every failure except -2 still calls setAdapter, with an empty map.
                if (errCode != -2) {
                    setAdapter(text, new SparseArray<HashMap<String, String>>(), tagId);
                }
            }
        }
    };

    @Override
    public void initParam(Context context) {
        setCallBack(this);
        search.setHint(getString(R.string.hint_search_edit) + getString(R.string.meeting_search_devide));
        super.initParam(context);
    }

    @Override
    public void requestData(String text) {
        // The page size of 50 matches the row cap and the key offset used in the callback.
        MeetingSearchLogic.getInstance().searchMeetings(text, MoreHttpSearchResultActivity.currentPage, 50, callback);
    }
}
