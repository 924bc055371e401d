/*
 * Lists the kinds of verification code; each carries the integer, from 1 to 5, sent as the type
 * header of security:verify.
 */
package com.baidu.hi.bean.command;

/**
 * 验证码类型 (security:verify 的 type 头)
 */
public enum VerifyCodeType {
    VerifyCodeAddFriend(1),
    VerifyCodeDeleteFriend(2),
    VerifyCodeJoinGroup(3),
    VerifyCodeQuitGroup(4),
    VerifyCodeTmpSession(5);

    private final int value;

    VerifyCodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
