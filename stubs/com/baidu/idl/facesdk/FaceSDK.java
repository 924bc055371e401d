// Stand-in for com.baidu.idl.facesdk.FaceSDK (face SDK native engine): the engine's version. The native
// engine is not here.
package com.baidu.idl.facesdk;

public class FaceSDK {
    public static String getVersion() {
        return "unavailable";
    }
}
