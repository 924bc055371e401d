// Stand-in for com.baidu.idl.face.platform.FaceSDKManager (outside SDK).
package com.baidu.idl.face.platform;

public class FaceSDKManager {
}
