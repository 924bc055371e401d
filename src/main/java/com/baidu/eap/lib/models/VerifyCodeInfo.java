/*
 * Holds the action and the tokens returned after fetching and after checking a verification code.
 */
package com.baidu.eap.lib.models;

public class VerifyCodeInfo {

    public String action;

    public String tokenAfterCheck;

    public String tokenAfterFetch;

    public VerifyCodeInfo(String tokenAfterFetch, String action) {
        this.tokenAfterFetch = tokenAfterFetch;
        this.action = action;
    }

    public VerifyCodeInfo() {
    }

    public String getAction() {
        return action;
    }

    public String getTokenAfterCheck() {
        return tokenAfterCheck;
    }

    public String getTokenAfterFetch() {
        return tokenAfterFetch;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Both token setters return this so calls can be chained, for example new
     * VerifyCodeInfo().setTokenAfterFetch(a).setTokenAfterCheck(b); setAction returns nothing.
     */
    public VerifyCodeInfo setTokenAfterCheck(String tokenAfterCheck) {
        this.tokenAfterCheck = tokenAfterCheck;
        return this;
    }

    public VerifyCodeInfo setTokenAfterFetch(String tokenAfterFetch) {
        this.tokenAfterFetch = tokenAfterFetch;
        return this;
    }
}
