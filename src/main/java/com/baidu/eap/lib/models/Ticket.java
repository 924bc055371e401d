/*
 * Mutable carrier for one login attempt, holding credentials, verification codes, the resulting
 * Session and any LoginResultExtras.
 */
package com.baidu.eap.lib.models;

import android.text.TextUtils;

public class Ticket {

    public String username;

    public String password;

    public boolean success;

    public Session newSession;

    public String verifyCode;

    public String smsCode;

    public String smsToken;

    public LoginResultExtras loginResultExtras;

    public int loginType;

    public String vcodeKey;

    public String secretMsg;

    public String countryCode = "";

    public boolean rememberMe = false;

    public boolean firstTime;

    /**
     * Returns false for every ticket, whatever its fields hold.
     */
    public boolean requireBindDevice() {
        return false;
    }

    public Ticket(String username, String password, LoginResultExtras loginResultExtras) {
        // Both credential constructors mark the ticket firstTime; the name-only constructor clears
        // it, and the no-arg one leaves it false.
        this.firstTime = true;
        this.username = username;
        this.password = password;
        this.loginResultExtras = loginResultExtras;
    }

    public Ticket(String name, String password) {
        this(name, password, null);
    }

    public Ticket(String name) {
        this.firstTime = false;
        this.username = name;
    }

    public Ticket() {
    }

    public boolean hasVerifyCode() {
        // Both the code and its key must be non-null; empty strings still count as present.
        return null != verifyCode && null != vcodeKey;
    }

    public boolean isSavePassword() {
        // True only when extras exist and their message is non-empty.
        if (loginResultExtras != null && !TextUtils.isEmpty(loginResultExtras.getsMsg())) {
            return true;
        } else {
            return false;
        }
    }
}
