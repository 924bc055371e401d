// Stand-in for com.baidu.mapapi.search.poi.PoiSearch (maps SDK). Place search needs the maps server;
// each request is answered with NETWORK_ERROR and no places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchService;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final OnGetPoiSearchResultListener l = listener;
        if (l == null || option == null || option.keyword == null) {
            return false;
        }
        final PoiResult result = new PoiResult(SearchResult.ERRORNO.NETWORK_ERROR, null);
        SearchService.answer(() -> l.onGetPoiResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
