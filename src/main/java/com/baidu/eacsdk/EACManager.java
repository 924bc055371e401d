/*
 * Public facade of the SDK. Each method forwards directly to the EACManagerSDK singleton and holds
 * no state, so any number of instances behave the same.
 */
package com.baidu.eacsdk;

import android.content.Context;
import android.content.Intent;

public class EACManager {

    public void beepRegisterResult(boolean success) {
        EACManagerSDK.getInstance().beepRegisterResult(success);
    }

    public void dismissLogin() {
        EACManagerSDK.getInstance().dismissLogin();
    }

    public void infoflowRegisterResult(String value) {
        EACManagerSDK.getInstance().infoflowRegisterResult(value);
    }

    public void initializeSDK(Context context, EACConfig eacConfig) {
        // Unpacks the config into five positional arguments; a null eacConfig throws
        // NullPointerException before init runs.
        EACManagerSDK.getInstance().init(context, eacConfig.getDeviceId(), eacConfig.getOldDeviceId(), eacConfig.getDeviceInfo(), eacConfig.getPlatform(), eacConfig.getInfoflowVersion());
    }

    public void setDelegate(EACDelegate delegate) {
        EACManagerSDK.getInstance().setEACDelegate(delegate);
    }


    /**
     * Arguments are passed on in the same order, language type first.
     */
    public void showLogin(LanguageType type,Context context, Intent intent) {
        EACManagerSDK.getInstance().showLogin(type, context, intent);
    }

    public void switchEACEnvironment(int level) {
        EACManagerSDK.getInstance().switchEACEnvironment(level);
    }



}
