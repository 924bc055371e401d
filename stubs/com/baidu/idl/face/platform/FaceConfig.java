// Stand-in for com.baidu.idl.face.platform.FaceConfig (face SDK): detection thresholds.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
    public int cropFaceValue = 400;
    public boolean sound = true;
    public float occlusionValue = 0.5f;
    public int brightnessValue = 40;
    public float blurnessValue = 0.5f;
    public int livenessRandomCount = 3;
    public List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();

    public void setCropFaceValue(int v) { cropFaceValue = v; }
    public void setSound(boolean v) { sound = v; }
    public void setOcclusionValue(Float v) { if (v != null) occlusionValue = v; }
    public void setBrightnessValue(Integer v) { if (v != null) brightnessValue = v; }
    public void setBlurnessValue(Float v) { if (v != null) blurnessValue = v; }
    public void setLivenessRandomCount(int v) { livenessRandomCount = v; }
    public void setLivenessTypeList(List<LivenessTypeEnum> list) { livenessTypeList = list == null ? new ArrayList<>() : list; }
}
