/*
 * Content item adding a single name to DCContent; both constructors only forward to the matching
 * super constructor, and the name stays null until setName is called.
 */
package com.baidu.hi.parser;

import com.baidu.hi.syribex.engine.content.DCContent;

/**
 * 信息元素：应用信息（AppInfoItem）与功能信息（FuncInfoItem）共有的名称；作为动态卡片内容存于 SyriBexEngine
 */
public class InfoItem extends DCContent {

    private static final long serialVersionUID = 3215861452796210437L;

    /**
     * 名称，由子类从各自的属性中读出
     */
    private String mName;

    public InfoItem() {
        super();
    }

    public InfoItem(String id) {
        super(id);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
