/*
 * Result of a password reset; it adds no codes beyond the base table.
 */
package com.baidu.hi.sapi2.forgetpwd.result;

public class HiResetPwdResult extends HiSapiResult {

    public HiResetPwdResult() {

    }

}
