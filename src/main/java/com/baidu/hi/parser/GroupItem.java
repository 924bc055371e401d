/*
 * Group object: a CharacterItem built either from a string id, a name and JSON data, or from a
 * numeric id and a name.
 */
package com.baidu.hi.parser;

import com.alibaba.fastjson.JSONObject;

/**
 * 群对象
 */
public class GroupItem extends CharacterItem {

    private static final long serialVersionUID = -1583712826181063192L;

    public GroupItem(String id, String name, JSONObject json) {
        super(id, name, json);

    }

    public GroupItem(long id, String name) {
        super(id, name);

    }
}
