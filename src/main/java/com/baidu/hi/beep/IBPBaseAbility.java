/*
 * Abilities the host app supplies to the BEEP SDK: device, user, corp and network identifiers for
 * reports and logs, plus hooks to log, start EID verification and open or close app dialogs.
 */
package com.baidu.hi.beep;

/**
 * 申 BEEP SDK 时 所申 具能 接口
 */

@SuppressWarnings({".*", "goplay"})
public interface IBPBaseAbility {
    String getDeviceId();
    String getCurrentUsername();
    String getIMEI();
    String getSystemVersion();
    String getCorpId();
    String getSecId();
    String getAppStatus();
    String getMAC();
    String getManufacturer();
    String getHiVersion();
    String getCUID(String salt);
    String getClientId();
    String getNetworkType();
    void log(String msg);
    void startEIDVerify(int eidRequestCode);
    void openAppDialog(String url, String theme,String title, String message, String sourceName);
    void closeAppDialog(String url);
    String getClientType();
}
