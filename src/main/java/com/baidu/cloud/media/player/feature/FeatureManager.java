/*
 * Decides whether an optional player feature may be used, throwing FeatureException when it may
 * not. Most checks run two steps in order. First comes a license test through AudioItemDelegate,
 * which loads the license with the given context and ak if none is loaded yet. Then comes a module
 * probe that tries to load a class by name, so a license failure is reported before a module
 * failure. The Wanos and AV1 checks instead ask the player's native side and map its error codes
 * onto the exception's codes. Each check method returns true or throws, and one shared instance
 * comes from getInstance.
 */
package com.baidu.cloud.media.player.feature;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;

import license.AudioItemDelegate;

public class FeatureManager {

    public enum Feature {
        WANOS,
        HDR,
        RTC,
        VR,
        AV1,
    }

    /**
     * Fully qualified class names passed to Class.forName to tell whether a feature's module is
     * packaged with the app.
     */
    private static final String SRKIT_CLASS_NAME = "com.baidu.cloud.srkit.SRKit";
    private static final String HDRKIT_CLASS_NAME = "com.baidu.cloud.hdrkit.HDRKit";
    private static final String RTCPLAYER_CLASS_NAME = "com.baidu.rtc.player.BRTCPlayer";
    private static final String VIRTUAL_LIVE_KIT_CLASS_NAME = "com.baidu.cloud.vlkit.VirtualLiveKit";
    private static final String VRKIT_CLASS_NAME = "com.baidu.cloud.vrkit.VRKit";

    /**
     * Volatile so that threads reading it without the lock in getInstance see a fully built
     * instance.
     */
    private static volatile FeatureManager instance;
    // Error codes returned by the native player's feature checks
    private static final int NATIVE_FEAT_ERR_INVALID_LICENSE = -6;
    private static final int NATIVE_FEAT_ERR_INVALID_MODULE = -7;


    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static FeatureManager getInstance() {
        if (instance == null) {
            synchronized(FeatureManager.class) {
                if (instance == null) {
                    instance = new FeatureManager();
                }
            }
        }
        return instance;
    }

    // The license is loaded lazily before the first feature check
    private static boolean isHdrLicenseValid(Context context, String ak) {
        // Initialises the license only when none is loaded, so a later call with a different ak
        // does not reload it; the HDR flag is then read from whatever license is loaded.
        if (AudioItemDelegate.getLicense() == null) {
            AudioItemDelegate.init(context, ak);
        }
        return AudioItemDelegate.isHdrEnabled();
    }

    /**
     * Same lazy-load-then-read pattern as the HDR helper. The SR, virtual live and VR helpers
     * below repeat it, each reading its own flag.
     */
    private static boolean isRtcPlayerLicenseValid(Context context, String ak) {
        if (AudioItemDelegate.getLicense() == null) {
            AudioItemDelegate.init(context, ak);
        }
        return AudioItemDelegate.isRtcPlayerEnabled();
    }

    private static boolean isSrLicenseValid(Context context, String ak) {
        if (AudioItemDelegate.getLicense() == null) {
            AudioItemDelegate.init(context, ak);
        }
        return AudioItemDelegate.isSrEnabled();
    }

    private static boolean isVirtualLiveKitLicenseValid(Context context, String ak) {
        if (AudioItemDelegate.getLicense() == null) {
            AudioItemDelegate.init(context, ak);
        }
        return AudioItemDelegate.isVirtualLiveEnabled();
    }

    private static boolean isVrLicenseValid(Context context, String ak) {
        if (AudioItemDelegate.getLicense() == null) {
            AudioItemDelegate.init(context, ak);
        }
        return AudioItemDelegate.isVrEnabled();
    }

    /**
     * Unlike the other license helpers this one never calls init, so it reads whatever state
     * AudioItemDelegate holds at that moment.
     */
    private static boolean isWanosLicenseValid() {
        return AudioItemDelegate.isWanosEnabled();
    }

    /**
     * Only ClassNotFoundException is caught and turned into false; Class.forName also initialises
     * the class, and an error thrown during that initialisation propagates to the caller.
     */
    private static boolean isHdrClassAvailable() {
        try {
            Class.forName(HDRKIT_CLASS_NAME);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Same class probe as the HDR one; the SR, virtual live and VR probes below follow it too.
     */
    private static boolean isRtcPlayerClassAvailable() {
        try {
            Class.forName(RTCPLAYER_CLASS_NAME);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean isSrClassAvailable() {
        try {
            Class.forName(SRKIT_CLASS_NAME);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean isVirtualLiveClassAvailable() {
        try {
            Class.forName(VIRTUAL_LIVE_KIT_CLASS_NAME);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean isVrClassAvailable() {
        try {
            Class.forName(VRKIT_CLASS_NAME);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Never calls init, so it reports false until some earlier call has loaded a license. It also
     * counts the extra-feature flag, which no check method here reads.
     */
    public boolean hasAnyAdvancedFeatures() {
        return AudioItemDelegate.getLicense() != null &&
                (AudioItemDelegate.isHdrEnabled() ||
                        AudioItemDelegate.isRtcPlayerEnabled() ||
                        AudioItemDelegate.isWanosEnabled() ||
                        AudioItemDelegate.isVrEnabled() ||
                        AudioItemDelegate.isExtraFeatureEnabled() ||
                        AudioItemDelegate.isVirtualLiveEnabled() ||
                        AudioItemDelegate.isSrEnabled());
    }

    /**
     * The Java license flag is tested first, so a false flag throws before the player is asked at
     * all.
     */
    public boolean checkWanosFeatureValid(@NonNull BDCloudMediaPlayer player) throws FeatureException {
        if (!isWanosLicenseValid()) {
           throw new FeatureException(FeatureException.FEATURE_ERR_LICENSE_INVALID, "current license doesn't support wanos feature");
        }
        // Only -6 and -7 are treated as failures: -6 maps to the license error, -7 to the module
        // error, and any other value, negative or not, passes.
        int result = player.checkFeatureWanos();
        if (result == NATIVE_FEAT_ERR_INVALID_LICENSE) {
            throw new FeatureException(FeatureException.FEATURE_ERR_LICENSE_INVALID, "current license doesn't support wanos feature");
        } else if (result == NATIVE_FEAT_ERR_INVALID_MODULE) {
            throw new FeatureException(FeatureException.FEATURE_ERR_MODULE_INVALID, "current sdk doesn't have wanos module");
        }
        return true;
    }


    /**
     * License before module: when both are missing, the caller sees FEATURE_ERR_LICENSE_INVALID.
     * The context and ak matter only if no license is loaded yet.
     */
    public boolean checkHdrFeatureValid(Context context, String ak) throws FeatureException {
        if (!isHdrLicenseValid(context, ak)) {
            throw new FeatureException(FeatureException.FEATURE_ERR_LICENSE_INVALID, "current license doesn't support hdr feature");
        }
        if (!isHdrClassAvailable()) {
            throw new FeatureException(FeatureException.FEATURE_ERR_MODULE_INVALID, "current sdk doesn't have hdr module");
        }
        return true;
    }

    /**
     * Same license-then-module order as the HDR check, for the RTC player.
     */
    public boolean checkRtcPlayerFeatureValid(Context context, String ak) throws FeatureException {
        if (!isRtcPlayerLicenseValid(context, ak)) {
            throw new FeatureException(FeatureException.FEATURE_ERR_LICENSE_INVALID, "current license doesn't support rtcplayer feature");
        }
        if (!isRtcPlayerClassAvailable()) {
            throw new FeatureException(FeatureException.FEATURE_ERR_MODULE_INVALID, "current sdk doesn't have rtcplayer module");
        }
        return true;
    }

    /**
     * Same order again, with the SR flag and the SRKit class probe.
     */
    public boolean checkSrFeatureValid(Context context, String ak) throws FeatureException {
        if (!isSrLicenseValid(context, ak)) {
            throw new FeatureException(FeatureException.FEATURE_ERR_LICENSE_INVALID, "current license doesn't support sr feature");
        }
        if (!isSrClassAvailable()) {
            throw new FeatureException(FeatureException.FEATURE_ERR_MODULE_INVALID, "current sdk doesn't have sr module");
        }
        return true;
    }

    /**
     * Same order, with the virtual live flag and class probe.
     */
    public boolean checkVirtualLiveFeatureValid(Context context, String ak) throws FeatureException {
        if (!isVirtualLiveKitLicenseValid(context, ak)) {
            throw new FeatureException(FeatureException.FEATURE_ERR_LICENSE_INVALID, "current license doesn't support virtual live feature");
        }
        if (!isVirtualLiveClassAvailable()) {
            throw new FeatureException(FeatureException.FEATURE_ERR_MODULE_INVALID, "current sdk doesn't have virtual live module");
        }
        return true;
    }

    /**
     * Same order, with the VR flag and class probe.
     */
    public boolean checkVrFeatureValid(Context context, String ak) throws FeatureException {
        if (!isVrLicenseValid(context, ak)) {
            throw new FeatureException(FeatureException.FEATURE_ERR_LICENSE_INVALID, "current license doesn't support vr feature");
        }
        if (!isVrClassAvailable()) {
            throw new FeatureException(FeatureException.FEATURE_ERR_MODULE_INVALID, "current sdk doesn't have vr module");
        }
        return true;
    }

    /**
     * AV1 has no license step. Only a native result of -7 fails, so a result of -6, the license
     * code elsewhere, is accepted here.
     */
    public boolean checkAV1FeatureValid(@NonNull BDCloudMediaPlayer player) throws FeatureException {
        if (player.checkFeatureAV1() == NATIVE_FEAT_ERR_INVALID_MODULE) {
            throw new FeatureException(FeatureException.FEATURE_ERR_MODULE_INVALID, "current sdk doesn't have av1 decoder module");
        }
        return true;
    }
}
