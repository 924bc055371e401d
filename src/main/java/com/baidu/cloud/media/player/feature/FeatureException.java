/*
 * Checked exception that carries a feature error code (one of the two negative constants below)
 * and an optional message. The two-argument constructor stores the message both as the exception
 * message and in its own field.
 */
package com.baidu.cloud.media.player.feature;

public class FeatureException extends Exception {

    public static final int FEATURE_ERR_LICENSE_INVALID = -1;
    public static final int FEATURE_ERR_MODULE_INVALID = -2;

    private int mFeatureErrCode;
    private String mFeatureErrMsg;

    public FeatureException() {
        super();
    }

    /**
     * Leaves both the exception message and getFeatureErrMsg null, so only the code is reported.
     */
    public FeatureException(int featureErrCode) {
        mFeatureErrCode = featureErrCode;
    }

    public FeatureException(int featureErrCode, String message) {
        super(message);
        mFeatureErrCode = featureErrCode;
        mFeatureErrMsg = message;
    }

    public int getFeatureErrCode() {
        return mFeatureErrCode;
    }

    public String getFeatureErrMsg() {
        return mFeatureErrMsg;
    }
}
