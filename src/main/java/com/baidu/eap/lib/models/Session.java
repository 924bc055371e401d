/*
 * Holds one login session's account, numeric uid and three tokens, and decides whether the session
 * is usable.
 */
package com.baidu.eap.lib.models;

import android.text.TextUtils;

public class Session {

    public String accToken;

    public String account;

    public String eapToken;

    public String loginToken;

    public long uid;

    public String getAccToken() {
        return accToken;
    }

    public String getAccount() {
        return account;
    }

    public String getEapToken() {
        return eapToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public long getUid() {
        return uid;
    }

    public boolean isAvailable() {
        // Needs non-empty loginToken and eapToken, a uid of zero or more and a non-null account,
        // which may be empty; accToken is not checked. Because uid defaults to 0, a session whose
        // uid was never set still passes the uid test.
        return !TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(eapToken) && uid >= 0 && null != account;
    }

    public void setAccToken(String accToken) {
        this.accToken = accToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setEapToken(String eapToken) {
        this.eapToken = eapToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints the fields in the order account, uid, loginToken, eapToken, accToken.
        return String.format("{%s %s %s %s %s}", account, uid, loginToken, eapToken, accToken);
    }
}
