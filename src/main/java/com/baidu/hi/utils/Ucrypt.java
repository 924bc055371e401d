/*
 * Loads the native "fcrypt" library when the class initializes, and lazily creates one shared
 * instance whose native method returns a UcryptResult for a flag and a string.
 */
package com.baidu.hi.utils;

/**
 *  加解密类。
 */
public class Ucrypt {

    static {
        System.loadLibrary("fcrypt");
    }

    private volatile static Ucrypt instance = null;

    private Ucrypt() {
    }

    public static Ucrypt getInstance() {
        if (instance == null) {
            synchronized (Ucrypt.class) {
                // Checking again inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new Ucrypt();
                }
            }
        }
        return instance;
    }

    // 获取加解密结果
    public native UcryptResult userUrlEncode(int flag, String mingxi);
}
