/*
 * Holds one aggregated search response: the query, callback and log ids, a result code, and
 * results for each type. The verticals setter parses its JSON text into items, and verticalsOrder
 * gives the order of those types as integers.
 */
package com.baidu.hi.search.entity.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.ArHolderA;

import java.util.List;

/**
 * 聚合搜索实体类
 */
public class MixerSearchJsonEntity extends ArHolderA {

    //查询词
    public String query;

    public String callbackId;

    //各类型数据
    @SuppressWarnings("all")
    public String verticals;

    //各类型数据排序
    public List<Integer> verticalsOrder;

    public String code;

    public String logId;

    public List<MixerSearchVerticalJsonEntity> items;

    /**
     * False until setTimeOutRes or a direct write to this public field changes it.
     */
    public boolean isTimeOutRes;

    /**
     * vertical相关
     *
     * @param verticals vertical json
     */
    public void setVerticals(String verticals) {
        // TextUtils.isEmpty skips parsing only for null or "", so whitespace-only text still goes
        // to parseArray. After a skip, items keeps any list set earlier while verticals is still
        // overwritten.
        if (!TextUtils.isEmpty(verticals)) {
            items = JSON.parseArray(verticals, MixerSearchVerticalJsonEntity.class);
        }
        this.verticals = verticals;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getCode() {
        return code;
    }

    public List<MixerSearchVerticalJsonEntity> getItems() {
        return items;
    }

    public String getLogId() {
        return logId;
    }

    public String getQuery() {
        return query;
    }

    public String getVerticals() {
        return verticals;
    }

    public List<Integer> getVerticalsOrder() {
        return verticalsOrder;
    }

    public boolean isTimeOutRes() {
        return isTimeOutRes;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setItems(List<MixerSearchVerticalJsonEntity> items) {
        this.items = items;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTimeOutRes(boolean timeOutRes) {
        isTimeOutRes = timeOutRes;
    }

    public void setVerticalsOrder(List<Integer> verticalsOrder) {
        this.verticalsOrder = verticalsOrder;
    }
}
