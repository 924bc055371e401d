// Stand-in for com.baidu.mapapi.search.poi.PoiIndoorResult (maps SDK).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
