/*
 * A JSON-mapped list of page numbers. It is never null when read.
 */
package com.baidu.hi.voice.whiteboard.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import whiteboard2.WhiteBoardStub;

public class WhiteBoardPageInfo extends WhiteBoardStub {

    @JSONField(name = "pages")
    private List<Integer> pages;

    public List<Integer> getPages() {
        // When no list is set, a new empty list is returned. Anything added to it is not stored.
        return pages == null ? new ArrayList<>() : pages;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
    }
}
