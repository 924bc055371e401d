/*
 * Serializable holder of face-detection parameters. Setters for blurness, brightness,
 * livenessCount and occlusion replace null or out-of-range input with a fixed default, while
 * liveness and livenessTypes are stored as given. Every field stays null until its setter runs.
 */
package com.baidu.hi.face;

import java.io.Serializable;
import java.util.List;

public class FaceDetectParams implements Serializable {

    /**
     * Key names matching the fields below.
     */
    public static final String PARAM_LIVENESS_COUNT = "livenessCount";
    public static final String PARAM_LIVENESS = "liveness";
    public static final String PARAM_LIVENESS_TYPES = "livenessTypes";
    public static final String PARAM_BRIGHTNESS = "brightness";
    public static final String PARAM_BLURNESS = "blurness";
    public static final String PARAM_OCCLUSION = "occlusion";

    private Float blurness;
    private Integer brightness;
    private Integer liveness;
    private Integer livenessCount;
    private List<String> livenessTypes;
    private Float occlusion;


    public void setBlurness(Float blurness) {
        // The accepted range is 0 to 1 inclusive, so 1.2f or null becomes 0.7f while 0.3f is kept.
        this.blurness = (blurness == null || blurness < 0 || blurness > 1) ? 0.7f : blurness;
    }

    public void setBrightness(Integer brightness) {
        // Only 0 to 255 is kept, so 300 becomes 40.
        this.brightness = (brightness == null || brightness < 0 || brightness > 255) ? 40 : brightness;
    }

    public void setLivenessCount(Integer livenessCount) {
        // There is no upper bound and 0 is accepted, but -1 or null becomes 3.
        this.livenessCount = (livenessCount == null || livenessCount < 0) ? 3 : livenessCount;
    }

    public void setOcclusion(Float occlusion) {
        this.occlusion = (occlusion == null || occlusion < 0 || occlusion > 1) ? 0.5f : occlusion;
    }

    public Float getBlurness() {
        return blurness;
    }

    public Integer getBrightness() {
        return brightness;
    }

    public Integer getLiveness() {
        return liveness;
    }

    public Integer getLivenessCount() {
        return livenessCount;
    }

    public List<String> getLivenessTypes() {
        return livenessTypes;
    }

    public Float getOcclusion() {
        return occlusion;
    }

    public void setLiveness(Integer liveness) {
        // No range check here, unlike the other numeric setters, so null is stored.
        this.liveness = liveness;
    }

    public void setLivenessTypes(List<String> livenessTypes) {
        this.livenessTypes = livenessTypes;
    }

    public boolean useLiveness() {
        // Null or 0 gives false, and any value of 1 or more gives true.
        return liveness != null && liveness >= 1;
    }
}
