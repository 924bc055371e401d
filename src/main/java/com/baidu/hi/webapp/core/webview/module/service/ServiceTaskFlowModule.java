/*
 * Gives a work-order page the parameters it was opened with. loadTaskFlowParams reads the pending
 * TaskFlowParams from the TaskFlowLogic singleton and, if they are present, has a new
 * TaskFlowPresenter dispatch them by entry. The callback's result is delivered to the page on the
 * UI thread. Success arrives as a listener call with the JSON, and failure arrives as a failure
 * carrying the given tips.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.taskflow.entity.JSLoadTaskFlowParams;
import com.baidu.hi.common.taskflow.logic.TaskFlowParams;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

import callback.TaskFlowCallback;
import app.taskflow.TaskFlowLogic;
import app.taskflow.TaskFlowPresenter;

/**
 * 工单js桥
 *
 */

public class ServiceTaskFlowModule extends HiModule {
    private static final String TAG = "ServiceTaskFlowModule";

    @JSBridgeMethod
    public void loadTaskFlowParams(final JBMap map) {
        final JsResponse jsResponse = new JsResponse(map);
        TaskFlowParams taskFlowParams = TaskFlowLogic.getInstance().getParams();
        if (taskFlowParams != null) {
            TaskFlowPresenter presenter = new TaskFlowPresenter();
            presenter.dispatchByEntry(taskFlowParams, new TaskFlowCallback() {
                @Override
                public void onSuccess(JSLoadTaskFlowParams params) {
                    HiApplication.getInstance().runOnUIThread(() -> {
                        // The result is delivered through callListener with the params serialized
                        // to a JSON string, not through callSuccess.
                        jsResponse.callListener(params.toJSONString());
                    });
                }

                @Override
                public void onFailure(final String tips) {
                    HiApplication.getInstance().runOnUIThread(() -> {
                        jsResponse.callFail(tips);
                    });
                }
            });
        } else {
            // With no stored parameters, the request fails at once on the calling thread, and no
            // presenter is created.
            jsResponse.callFail("loadTaskFlowParams fail");
        }
    }

    @Override
    public String[] getMultiModule() {
        String[] module = {"service", "taskflow"};
        return module;
    }
}
