// Stand-in for com.baidu.apollon.armor.SafePay (wallet security SDK). The wallet's keys live in its
// native security module, which is not here: encryption and decryption give null.
package com.baidu.apollon.armor;

public class SafePay {
    private static final SafePay INSTANCE = new SafePay();

    public static SafePay getInstance() {
        return INSTANCE;
    }

    public String encryptProxy(String plain) {
        return null;
    }

    public String rsaDecrypt(String cipher) {
        return null;
    }
}
