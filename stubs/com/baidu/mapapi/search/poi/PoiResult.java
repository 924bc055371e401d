// Stand-in for com.baidu.mapapi.search.poi.PoiResult (maps SDK): one page of places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    public PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        super(error);
        this.allPoi = allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /**
     * This counts only the places in this result's own list. It returns 0 when that list is null,
     * which is the case for every answer PoiSearch gives here. The SDK instead reports the
     * server's total number of matches across all pages.
     */
    public int getTotalPoiNum() {
        return allPoi == null ? 0 : allPoi.size();
    }
}
