package com.baidu.hi.bean.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of one request, in the order they were added.
 */
public class RequestParams {
    private final List<Object> params = new ArrayList<>();

    public void addParam(Object param) {
        params.add(param);
    }

    public Object getParam(int index) {
        return index < params.size() ? params.get(index) : null;
    }
}
