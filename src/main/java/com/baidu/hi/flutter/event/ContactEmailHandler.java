/*
 * Forwards a string from Flutter to the system mail flow. handleSync logs params and, when an
 * activity is on top, passes them unchanged to SystemIntentUtil.startSendMail; it returns null
 * either way.
 */
package com.baidu.hi.flutter.event;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SystemIntentUtil;

public class ContactEmailHandler implements FlutterEventHandler {
    @Override
    public Object handleSync(String params) {
        LogUtil.d("ContactEmailHandler", params);
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity != null) {
            SystemIntentUtil.startSendMail(activity, params);
        }
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
