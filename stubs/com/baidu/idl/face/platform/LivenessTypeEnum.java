// Stand-in for com.baidu.idl.face.platform.LivenessTypeEnum (outside SDK).
package com.baidu.idl.face.platform;

public class LivenessTypeEnum {
}
