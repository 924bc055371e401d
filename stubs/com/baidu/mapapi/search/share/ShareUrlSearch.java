// Stand-in for com.baidu.mapapi.search.share.ShareUrlSearch (maps SDK). Short links come from the maps
// server; each request is answered with NETWORK_ERROR and no link.
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchService;

public class ShareUrlSearch {
    private OnGetShareUrlResultListener listener;

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        this.listener = listener;
    }

    public boolean requestLocationShareUrl(LocationShareURLOption option) {
        final OnGetShareUrlResultListener l = listener;
        if (l == null || option == null || option.location == null) {
            return false;
        }
        final ShareUrlResult result = new ShareUrlResult(SearchResult.ERRORNO.NETWORK_ERROR, null);
        SearchService.answer(() -> l.onGetLocationShareUrlResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
