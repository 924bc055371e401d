/*
 * Carries extra login-result data: a set-password token, a status string and a message, each with
 * a getter and setter.
 */
package com.baidu.eap.lib.models;

public class LoginResultExtras {

    public String setPwdToken;

    public String status;

    public String message;

    public String getSetPwdToken() {
        return setPwdToken;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The getsMsg and setsMsg pair reads and writes the message field.
     */
    public String getsMsg() {
        return message;
    }

    public void setSetPwdToken(String setPwdToken) {
        this.setPwdToken = setPwdToken;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setsMsg(String message) {
        this.message = message;
    }
}
