package com.baidu.hi.bean.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of an HTTP request task, kept in the order they are added.
 */
public class RequestParams {

    public final List<Object> params = new ArrayList<>();

    public void addParam(Object param) {
        params.add(param);
    }

    public Object getParam(int index) {
        return params.get(index);
    }
}
