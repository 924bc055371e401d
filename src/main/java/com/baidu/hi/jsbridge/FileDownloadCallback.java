/*
 * Keeps the bridge settings on one instance that is created eagerly. Every setter stores its value
 * on that instance and returns it, so calls can be chained, as in
 * getInstance().setProtocol(p).debugMode(true). Calling a setter again overwrites the earlier
 * value, but module registrations accumulate.
 */
package com.baidu.hi.jsbridge;

import com.baidu.hi.jsbridge.module.JsModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The one JsBridgeConfig the app uses: it keeps the protocol (the JS object name), the modules
 * registered by default, the page-ready callback and the debug flag.
 */
public class FileDownloadCallback extends JsBridgeConfig {

    /**
     * Built when the class loads, so getInstance needs no lock and every caller shares the same
     * fields.
     */
    private static final FileDownloadCallback INSTANCE = new FileDownloadCallback();

    private String protocol;
    private String loadReadyMethod;
    private boolean debug;
    private final List<Class<? extends JsModule>> defaultModules = new ArrayList<>();

    public static FileDownloadCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public JsBridgeConfig setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    @Override
    public String getProtocol() {
        // Null until setProtocol has been called.
        return protocol;
    }

    @SafeVarargs
    @Override
    public final JsBridgeConfig registerDefaultModule(Class<? extends JsModule>... modules) {
        // A null varargs array is ignored, but null entries inside a non-null array are still
        // added.
        if (modules != null) {
            // Appends in call order and never removes or de-duplicates, so registering one class
            // twice keeps both entries.
            defaultModules.addAll(Arrays.asList(modules));
        }
        return this;
    }

    @Override
    public JsBridgeConfig setLoadReadyMethod(String name) {
        this.loadReadyMethod = name;
        return this;
    }

    @Override
    public JsBridgeConfig debugMode(boolean debug) {
        this.debug = debug;
        return this;
    }
}
