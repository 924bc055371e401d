// Stand-in for com.baidu.ar.DefaultParams (AR SDK): engine options.
package com.baidu.ar;

public class DefaultParams {
    public String faceAlgoModelPath;
    public String mdlAlgoModelPath;
    public boolean useMakeupFilter;
    public boolean useBeautyFilter;
    public boolean useFaceFilter;
    public boolean log;

    public void setFaceAlgoModelPath(String p) { faceAlgoModelPath = p; }
    public void setMdlAlgoModelPath(String p) { mdlAlgoModelPath = p; }
    public void setUseMakeupFilter(boolean b) { useMakeupFilter = b; }
    public void setUseBeautyFilter(boolean b) { useBeautyFilter = b; }
    public void setUseFaceFilter(boolean b) { useFaceFilter = b; }
    public void enableLog(boolean b) { log = b; }
}
