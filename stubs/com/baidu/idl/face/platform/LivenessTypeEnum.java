// Stand-in for com.baidu.idl.face.platform.LivenessTypeEnum (face SDK): liveness actions.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum { Eye, Mouth, HeadLeft, HeadRight, HeadUp, HeadDown, HeadLeftOrRight }
