/*
 * Implements a JS-bound callback whose name packs a numeric id and a JS function name as
 * "id_name". apply resolves the id to an IJBCallback through the module's web ability and calls it
 * with the function name prepended to the arguments. For example, name "12_onDone" with args (a,
 * b) leads to getJBCallback(12).apply("onDone", a, b).
 */
package com.baidu.hi.jsbridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBCallback;

/**
 * 用于客户端调用js
 * 参数规则 callBackId_callBackName
 *
 */
public class JBCallbackImpl extends JBCallback {

    public JBCallbackImpl(@NonNull JsMethod method, @NonNull String name) {
        super(method, name);
    }

    @Override
    public void apply(Object... args) {
        // Returns silently when there is no module, no name, or no web ability to route through.
        if (method.getModule() == null || TextUtils.isEmpty(this.name) || method.getModule().mWebAbility == null) {
            return;
        }
        String[] split = this.name.split("_");
        // A name without exactly one underscore, such as "12" or "1_a_b", is ignored.
        if (split.length != 2) {
            return;
        }
        // A non-numeric id part makes parseLong throw NumberFormatException out of apply.
        long jsCallBackId = Long.parseLong(split[0]);
        final String jsCallBackName = split[1];

        //调用js方法，将callBackName 添加
        if (method.getModule().mWebAbility instanceof IJsAbility) {
            String callBackName = jsCallBackName;
            // The array is one slot longer so that the args shift right by one and index 0 can
            // hold the JS function name.
            Object[] realArgs = new Object[args.length + 1];
            System.arraycopy(args, 0, realArgs, 1, args.length);
            realArgs[0] = callBackName;
            // A web ability that is not an IJsAbility, or an id with no registered callback,
            // results in nothing being called.
            final IJBCallback jbCallback = ((IJsAbility) method.getModule().mWebAbility).getJBCallback(jsCallBackId);
            if (jbCallback != null) {
                jbCallback.apply(realArgs);
            }
        }
    }
}
