/*
 * Holds the ids of a search query and its parent, plus the vertical type.
 * WeeklySearchJsonEntity.setSearchInfo reads the same queryId and parentQueryId keys from its own
 * string.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

public class SearchInfoJsonEntity extends BaseJsonEntity {

    private String parentQueryId;
    private String queryId;
    /**
     * A String here, while MixerSearchVerticalJsonEntity keeps verticalType as an int.
     */
    private String verticalType;

    public String getParentQueryId() {
        return parentQueryId;
    }

    public void setParentQueryId(String parentQueryId) {
        this.parentQueryId = parentQueryId;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getVerticalType() {
        return verticalType;
    }

    public void setVerticalType(String verticalType) {
        this.verticalType = verticalType;
    }
}
