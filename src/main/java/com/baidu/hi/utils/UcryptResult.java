package com.baidu.hi.utils;

/**
 * Ucrypt 返回的结果
 *
 * 包含result, userid, username.
 */
public final class UcryptResult {
    /**
     * Plain holder. Fields stay 0 or null until a caller fills them.
     */
    public int result;
    public int userid;
    public String username;
}
