/*
 * Pairs a broadcast action string with the provider that handles it. The action defaults to empty
 * and the handler to null.
 */
package com.baidu.hi.utils;

public class MockAction {
    public String action = "";
    public MockProvider handler;

    public String getAction() {
        return action;
    }

    public MockProvider getHandler() {
        return handler;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setHandler(MockProvider handler) {
        this.handler = handler;
    }
}
