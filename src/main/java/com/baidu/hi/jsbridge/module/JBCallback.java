/*
 * Abstract callback that fixes the JsMethod it belongs to and a name when it is built; subclasses
 * supply apply, and getName returns the stored name.
 */
package com.baidu.hi.jsbridge.module;

import androidx.annotation.NonNull;

import com.baidu.hi.jsbridge.JsMethod;

public abstract class JBCallback implements IJBCallback {

    public final String name;
    public final JsMethod method;

    public JBCallback(@NonNull JsMethod method, @NonNull String name) {
        this.name = name;
        this.method = method;
    }

    public String getName() {
        return name;
    }
}
