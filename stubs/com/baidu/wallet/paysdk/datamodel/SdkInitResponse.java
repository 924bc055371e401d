// Stand-in for com.baidu.wallet.paysdk.datamodel.SdkInitResponse (wallet SDK: the settings the wallet server sends at start; there is no wallet server, so all are unset).
package com.baidu.wallet.paysdk.datamodel;

public class SdkInitResponse implements java.io.Serializable {
    /** Which page may not be captured and what happens instead. */
    public static class ScreenShotConfig implements java.io.Serializable {
        public String operation_type;
        public String screenshot_location;
    }

    private static final SdkInitResponse INSTANCE = new SdkInitResponse();

    public String permission_pop_album;
    public String permission_pop_camera;
    public String permission_pop_contacts;
    public String permission_pop_calendar;
    public String permission_pop_sms_call;
    public String permission_pop_mic;
    public String permission_pop_location;
    public String langbridge_permission_dialog;
    public String sdk_permission_dialog;

    public static SdkInitResponse getInstance() {
        return INSTANCE;
    }
}
