/*
 * Holds one vertical's result block inside a mixed search response: an error code and message, the
 * vertical's type, its raw data string, the requested page, and display flags that decide which
 * extra rows a list shows around the results. All fields are public, so they can be set directly
 * or through the accessors. Only the raw data string is kept; nothing here parses it.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * 混搜单条垂类数据结果
 *
 */
public class MixerSearchVerticalJsonEntity extends BaseJsonEntity{

    //错误码
    public String code;
    //类型
    public int verticalType;
    public String data;
    //错误信息
    public String message;
    //请求页数
    public int page = 1;
    /**
     * A fresh block shows its header and a load-more row, but no end row and no roaming-message
     * row, until these flags are changed.
     */
    public boolean showHead = true;
    public boolean showLoadMore = true;
    public boolean showEndItem = false;
    public boolean showRoamMsgAllItem = false;
    public int showCount;
    public int searchType = 0;
    //折叠属性
    public boolean isCollapse;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getPage() {
        return page;
    }

    public int getSearchType() {
        return searchType;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getVerticalType() {
        return verticalType;
    }

    public boolean isCollapse() {
        return isCollapse;
    }

    public boolean isShowEndItem() {
        return showEndItem;
    }

    public boolean isShowHead() {
        return showHead;
    }

    public boolean isShowLoadMore() {
        return showLoadMore;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The field keeps the is prefix while the accessors use collapse, and both names reach the
     * same flag.
     */
    public void setCollapse(boolean collapse) {
        isCollapse = collapse;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setShowEndItem(boolean showEndItem) {
        this.showEndItem = showEndItem;
    }

    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    public void setVerticalType(int verticalType) {
        this.verticalType = verticalType;
    }
}
