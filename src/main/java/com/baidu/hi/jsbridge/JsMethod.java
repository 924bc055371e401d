package com.baidu.hi.jsbridge;

import androidx.annotation.NonNull;

import com.baidu.hi.jsbridge.module.JsModule;

import java.lang.reflect.Method;

/**
 * One JS-callable method: the module that holds it, the Java method and the name JS calls it by.
 */
public class JsMethod {

    public final JsModule module;
    public final Method javaMethod;
    public final String methodName;

    public JsMethod(@NonNull JsModule module, @NonNull Method javaMethod, @NonNull String methodName) {
        this.module = module;
        this.javaMethod = javaMethod;
        this.methodName = methodName;
    }

    public JsModule getModule() {
        return module;
    }
}
