// Stand-in for com.baidu.speech.spil.sdk.plugin.arfilter.JalleVanArPluginAdaptor (video call engine):
// the AR filter plugin's controls.
package com.baidu.speech.spil.sdk.plugin.arfilter;

public interface JalleVanArPluginAdaptor {
    interface ArPluginEventListener {
        void onARSetupSuccess();

        void onARSetupFailed();

        void onARError(String error);

        void onARReleased();
    }

    void setArFilterEnable(boolean enable);
    void setArPluginEventListener(ArPluginEventListener listener);
    void setARPropertyUseAr(boolean use);
    void setARPropertyOpenOrCloseSkin(int on);
    void enableFace(boolean enable);
    void setARPropertyUpdateWhite(float value);
    void setARPropertyUpdateSmooth(float value);
    void setARPropertyUpdateScaleEye(float value);
    void setARPropertyUpdateThinFace(float value);
    void setARPropertyLoadCase(String path);
    void setARPropertyLoadCase(JalleVanARType type, String path);
    void setARPropertyClearCase();
    void setARPropertyClearAllFilter();
    void setARPropertyResetAllFilter();
    void setARPropertyPause();
    void setARPropertyResume();
    void setARPropertyUpdateFilterCase(String path);
    void updateBackgroundResolution(int width, int height);
    void updateBackgroundRotation(int rotation);
    void updateBackground();
}
