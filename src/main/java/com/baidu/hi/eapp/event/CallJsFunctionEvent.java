package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;
import com.baidu.hi.HiApplication;

/**
 * Asks the web pages to call the js function registered under functionName with data.
 */
public class CallJsFunctionEvent extends BaseEvent {
    private String functionName;
    private Object data;

    public CallJsFunctionEvent(String functionName, Object data) {
        this.functionName = functionName;
        this.data = data;
    }

    public String getFunctionName() {
        return functionName;
    }

    public Object getData() {
        return data;
    }

    public static void callFunction(String functionName, Object data) {
        HiApplication.getInstance().ottoEventPost(new CallJsFunctionEvent(functionName, data));
    }
}
