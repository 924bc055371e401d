// Stand-in for com.baidu.idl.facesdk.FaceSDK (outside SDK).
package com.baidu.idl.facesdk;

public class FaceSDK {
}
