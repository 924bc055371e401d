/*
 * Lets a web page add, update and remove tasks by forwarding them to the web support. Each method
 * parses the data string into a TaskJsonEntityFastJson, passes it on and answers success. Any
 * exception during parsing or forwarding is answered with the fixed message "data fail", so the
 * page cannot tell parse errors from forwarding errors.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.core.webview.presenters.TaskJsonEntityFastJson;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

/**
 * 日历类服务
 */

public class ServiceTaskModule extends HiModule {
    /*{
    "data": {
        "taskid": "123423414321",
        "textbody": "我是要做的事"
    }
}*/
    @JSBridgeMethod
    public void add(JBMap map) {
        JsResponse jsResponse = new JsResponse(map);
        try {
            TaskJsonEntityFastJson task = JSON.parseObject(jsResponse.getDataString(), TaskJsonEntityFastJson.class);
            getWebSupport().addTask(task);
            jsResponse.callSuccess();
        } catch (Exception e) {
            jsResponse.callFail("data fail");
        }
    }

    /*{
    "data": {
     "taskid": "123423414321x"
    }
}*/
    @JSBridgeMethod
    public void remove(JBMap map) {
        JsResponse jsResponse = new JsResponse(map);
        try {
            TaskJsonEntityFastJson task = JSON.parseObject(jsResponse.getDataString(), TaskJsonEntityFastJson.class);
            // Only the task id is forwarded for removal, so any other fields in the payload have
            // no effect.
            getWebSupport().removeTask(task.getTaskid());
            jsResponse.callSuccess();
        } catch (Exception e) {
            jsResponse.callFail("data fail");
        }
    }

    /*{
    "data": {
     "taskid": "1234234143213"
    }
}*/
    @JSBridgeMethod
    public void update(JBMap map) {
        JsResponse jsResponse = new JsResponse(map);
        try {
            TaskJsonEntityFastJson task = JSON.parseObject(jsResponse.getDataString(), TaskJsonEntityFastJson.class);
            getWebSupport().updateTask(task);
            jsResponse.callSuccess();
        } catch (Exception e) {
            jsResponse.callFail("data fail");
        }
    }

    /**
     * 模块名字列表
     */
    @Override
    public String[] getMultiModule() {
        String[] module = {"service", "task"};
        return module;
    }
}
