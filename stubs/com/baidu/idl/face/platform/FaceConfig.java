// Stand-in for com.baidu.idl.face.platform.FaceConfig (outside SDK).
package com.baidu.idl.face.platform;

public class FaceConfig {
}
