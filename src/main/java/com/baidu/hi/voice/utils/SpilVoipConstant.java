package com.baidu.hi.voice.utils;

import androidx.annotation.IntDef;

import com.baidu.hi.voice.entities.SdkNetStatus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * What the voice SDK was last configured with and last reported: the servers and account
 * parameters handed to it, the addresses it resolved and the state of its proxy, media and signal
 * connections. Also the mapping from the app's media and call types to the SDK's flags.
 */
public final class SpilVoipConstant {

    /**
     * The app's media types: 0 for a voice call, 2 for a video call.
     */
    public static final int MEDIA_TYPE_AUDIO = 0;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * The SDK's media flags are bits: 1 sends audio, 2 sends video.
     */
    public static final int SDK_MEDIA_AUDIO = 1;
    public static final int SDK_MEDIA_VIDEO = 2;

    /**
     * Server kinds in onNetworkStatusChanged.
     */
    public static final int SDK_NETWORK_PROXY = 0;
    public static final int SDK_NETWORK_MEDIA = 1;
    public static final int SDK_NETWORK_SIGNAL = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SDK_NETWORK_PROXY, SDK_NETWORK_MEDIA, SDK_NETWORK_SIGNAL})
    public @interface SdkNetworkType {
    }

    /**
     * The connection state the SDK reports for one server kind.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SdkNetworkStatus {
    }

    /**
     * The kind of texture a remote or local video renders into.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoType {
    }

    public static volatile String cachedHost;
    public static volatile String cachedIp;

    public static volatile String pSipServerAddr;
    public static volatile String pSignalServerUrl;
    public static volatile String pMediaAddrConfig;
    public static volatile String pCaller;
    public static volatile String pCallee;
    public static volatile String pGuestId;
    public static volatile String sdkMsgContext;
    public static volatile String nlpConfMap;

    public static volatile SdkNetStatus.SdkInfo proxyServerInfo;
    public static volatile SdkNetStatus.SdkInfo mediaServerInfo;
    public static volatile SdkNetStatus.SdkInfo signalServerInfo;
    public static volatile SdkNetStatus.SdkInfo sdkInfoCached;
    public static volatile SdkNetStatus.SdkInfo sdkInfoFallback;
    public static volatile SdkNetStatus.SdkInfo sdkInfoCurrent;

    private SpilVoipConstant() {
    }

    /**
     * A video call sends audio and video (3), anything else audio only (1).
     */
    public static int toSdkMediaType(int mediaType) {
        return mediaType == MEDIA_TYPE_VIDEO ? SDK_MEDIA_AUDIO | SDK_MEDIA_VIDEO : SDK_MEDIA_AUDIO;
    }

    /**
     * The media channels to open for a message of the given data type, as SDK media flags.
     */
    public static int resolveChannelCount(int dataType) {
        return toSdkMediaType(dataType);
    }

    /**
     * The app's call type is 1 for a two-party call and 0 for a conference; the SDK adds parties
     * to a two-party call with audio only and to a conference with audio and video.
     */
    public static int toSdkCallType(int callType) {
        return callType == 1 ? SDK_MEDIA_AUDIO : SDK_MEDIA_AUDIO | SDK_MEDIA_VIDEO;
    }
}
