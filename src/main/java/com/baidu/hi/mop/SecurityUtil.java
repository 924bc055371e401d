package com.baidu.hi.mop;

/**
 * Java side of the native securityutil library, which HiUuapAuthService loads before its first
 * binder call.
 */
public class SecurityUtil {

    /**
     * Encrypts the first inputLength bytes of input with the library's AES key into output (at
     * most outputLength bytes) and returns the number of bytes written.
     */
    public static native int commonAesEncrypt(byte[] input, int inputLength, byte[] output, int outputLength);
}
