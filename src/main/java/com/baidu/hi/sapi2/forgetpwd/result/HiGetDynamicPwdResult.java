/*
 * Adds no members to HiSapiResult and serves only as a distinct result type.
 */
package com.baidu.hi.sapi2.forgetpwd.result;

/**
 * 获取动态口令的结果；结果码与消息沿用基类的对照表
 */
public class HiGetDynamicPwdResult extends HiSapiResult {
    public HiGetDynamicPwdResult() {
    }
}
