package com.baidu.hi.utils;

/**
 * Told when AuthManager found a signed-in account and a network: args are the account name and
 * the user id.
 */
public interface AuthCallback {
    void onChecked(String[] args);
}
