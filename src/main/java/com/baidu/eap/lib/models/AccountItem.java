/*
 * Serializable bean holding six string properties of one account, each exposed through a plain
 * getter and setter.
 */
package com.baidu.eap.lib.models;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be stored as a Serializable extra in an Intent or
 * Bundle, so every field must stay serializable, which holds while all of them are Strings.
 */
public class AccountItem implements Serializable {

    private String accountType;

    private String displayNameSecret;

    private String loginSymbol;

    private String loginType;

    private String portraitUrl;

    private String userIdSecret;

    public String getAccountType() {
        return accountType;
    }

    public String getDisplayNameSecret() {
        return displayNameSecret;
    }

    public String getLoginSymbol() {
        return loginSymbol;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getUserIdSecret() {
        return userIdSecret;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setDisplayNameSecret(String displayNameSecret) {
        this.displayNameSecret = displayNameSecret;
    }

    public void setLoginSymbol(String loginSymbol) {
        this.loginSymbol = loginSymbol;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setUserIdSecret(String userIdSecret) {
        this.userIdSecret = userIdSecret;
    }
}
