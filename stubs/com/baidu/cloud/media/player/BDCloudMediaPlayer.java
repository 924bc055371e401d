// Stand-in for com.baidu.cloud.media.player.BDCloudMediaPlayer (cloud media player): the native feature
// checks. The native player modules are not here, so each feature check answers "module missing" (-7).
package com.baidu.cloud.media.player;

public class BDCloudMediaPlayer implements IMediaPlayer {
    public static final int FEATURE_MODULE_MISSING = -7;

    public int checkFeatureWanos() {
        return FEATURE_MODULE_MISSING;
    }

    public int checkFeatureAV1() {
        return FEATURE_MODULE_MISSING;
    }
}
