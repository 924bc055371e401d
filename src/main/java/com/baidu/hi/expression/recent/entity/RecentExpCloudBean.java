/*
 * Holds the cloud-saved recently used expression ids, read from and written to the list field.
 */
package com.baidu.hi.expression.recent.entity;

import java.util.List;

/**
 * 云端保存的最近使用表情列表（JSON：{"list":[表情id...]}）
 */
public class RecentExpCloudBean {

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
