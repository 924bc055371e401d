// Stand-in for com.baidu.webkit.engine.ZeusEngineInfo (web engine SDK): one installed engine.
package com.baidu.webkit.engine;

public class ZeusEngineInfo {
    public enum ZeusEngineType { BUILD_IN, EXTERNAL }

    public final ZeusEngineType type;
    public final Version zeusVersion;
    public final Version minSdkVersion;
    public final String installPath;

    public ZeusEngineInfo(ZeusEngineType type, Version zeusVersion, Version minSdkVersion, String installPath) {
        this.type = type;
        this.zeusVersion = zeusVersion;
        this.minSdkVersion = minSdkVersion;
        this.installPath = installPath;
    }

    @Override
    public String toString() {
        return "{type: " + type + ", version: " + zeusVersion + ", minSdk: " + minSdkVersion + ", path: " + installPath + "}";
    }
}
