/*
 * Person item for the JSON-based mix-data form, built by MixDataItem's factory for the type
 * person; each of its three constructors passes its arguments to CharacterItem.
 */
package com.baidu.hi.parser;

import com.alibaba.fastjson.JSONObject;

/**
 * 对应新版的Person协议
 *
 */
public class PersonItemNew extends CharacterItem {

    private static final long serialVersionUID = 1361107526733400486L;

    public PersonItemNew(String id, String tv, JSONObject jsonObject) {
        super(id, tv, jsonObject);
    }

    public PersonItemNew(long imId, String uname) {
        super(imId, uname);
    }

    public PersonItemNew(long imId, String uname, String staffName) {
        super(imId, uname, staffName);
    }

}
