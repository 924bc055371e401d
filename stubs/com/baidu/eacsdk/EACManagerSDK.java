// Stand-in for com.baidu.eacsdk.EACManagerSDK (account-check SDK: the face registration page's address and where its result goes).
package com.baidu.eacsdk;

public class EACManagerSDK {
    /** Receives the page's result. */
    public interface FaceResult {
        void success(Object result);
    }

    public static String faceUrl;
    public static FaceResult faceResult = result -> { };
}
