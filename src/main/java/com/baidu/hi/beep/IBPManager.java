package com.baidu.hi.beep;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * BEEP-SDK Server端
 */

@SuppressWarnings({"goplay", "SameParameterValue", "unused"})
public interface IBPManager {
    String E_THIRD_APP_KEY = "E_THIRD_APP_KEY";
    String E_ID_URLINFO = "E_ID_URLINFO";
    /**
     * 本 THIRD APP ENTRY
     * RETURN THIRDKEY CALL-BACK
     */
    int FROM_LOCAL_THIRD_APP_VERIFY = 224;
    /**
     * 本 VERIFY ENTRY
     * EIDPULL BEEP SERVER
     */
    int FROM_NORMAL = 125;
    /**
     * 本 PUSH ENTRY
     * EIDPUSH BEEP SERVER
     */
    int FROM_PUSH = 126;
    /**
     * 本 SETTING ENTRY
     * SETTING GESTURE
     */
    int FROM_MODIFY = 224;
    /**
     * 本 SETTING ENTRY
     * SETTING
     * INIT GESTURE
     */
    int FROM_SETUP = 127;

    /**
     * 本 VERIFY ENTRY
     * EIDPULL BEEP SERVER
     */
    int FROM_VERIFY = 223;
    /**
     * 本 E_AUTH ENTRY
     */
    int FROM_E_AUTH_VERIFY = 225;

    /**
     * TGT UPDATE BEEP VERIFY
     */
    int FROM_TGT_UPDATE = 226;

    /**
     * UNINSTALL BEEP REG
     */
    int FROM_UNREG = 301;

     boolean init(Context context, String corp, boolean open, IBPBaseAbility baseAbility);

     void thirdParty(IBPBaseAbility listener);

     boolean gestureExist(String aaid);

     void pullBeepVerifyRequest(Context context, IBeepReport report, BeepListener listener) throws Exception;

     void verifyLocalThirdApp(Context context, String aaId, String thirdAppKey, BeepListener listener) throws Exception;

     void modifyBeepGesture(Context context, BeepListener listener) throws Exception;

     void unRegBeepServer(Context context, BeepListener listener, String aaid) throws Exception;

     void wipeBeepData();

     void verifyBeepServer(Context context, String as, String challenge, long timestamp, IBeepReport report, BeepListener listener) throws Exception;

     void verifyBeepUrl(Context context,  BeepListener listener) throws Exception;

     void verifyBeepServerWithQrCode(Context context, String as, String challenge, long timestamp, IBeepReport report, BeepListener listener) throws Exception;

     void afterEIDAuthSuccess(Context context, int fromType, boolean fingerOk, boolean needVerify, String aaid, BeepListener callback, String thirdAppKey);

     void onAppDialogClosed(@NonNull String url);

    boolean onTouchIDShowOrHide();

    boolean onTouchIDAvailability(Context context);
}
