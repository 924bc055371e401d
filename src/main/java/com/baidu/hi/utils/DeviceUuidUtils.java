/*
 * Derives device identifiers and a UUID built from them. getDeviceFixId returns an MD5 of the
 * Android ID on Android 10 and above. Below that it tries each slot's IMEI (device ID before 8.0),
 * then MEID, then a MAC-based static ID, then an MD5 of model plus serial. It throws HiException
 * when telephony is absent, the phone-state permission is missing or nothing usable remains.
 * generateUuid combines that fixed ID with channel and cuid, computing and storing the fixed ID in
 * preferences when none is passed, and isValidDeviceId is the common test for every hardware ID
 * read here.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.permission.PermissionUtil;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.exception.HiException;
import com.baidu.sofire.xclient.privacycontrol.lib.DeviceIdHelper;
import com.baidu.sofire.xclient.privacycontrol.lib.TelephonyHelper;

import java.util.UUID;

/**
 * 获取设备号工具
 */
public class DeviceUuidUtils {

    public static final String TAG = "UuidGenerator-NewDeviceId";

    /**
     * 获取安卓ID
     *
     * @return String类型的androidId
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // The value is logged and returned without validation, so callers get whatever the
        // settings lookup yields.
        String androidId = DeviceIdHelper.getStringFromSettingSecure(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        LogUtil.w(TAG, "use Android_ID: " + androidId);
        return androidId;
    }

    /**
     * 使用MD5计算用户手机唯一码
     */
    @SuppressLint({"HardwareIds", "MissingPermission", "ObsoleteSdkInt"})
    public static String getDeviceFixId(Context context) throws HiException {
        String deviceFixId = null;
        // From Q onward the Android ID is the only source, so this path makes no telephony or
        // permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //10 以上使用 android_id
            String androidId = getAndroidId(context);
            deviceFixId = Utils.md5Hex(androidId);
            return deviceFixId;
        } else {
            // Both checks throw before any hardware ID is read.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                throw new HiException("TelephonyManager is null");
            }
            if (!PermissionUtil.hasPhoneStatePermission(context)) {
                throw new HiException("lose read phone state permission");
            }
            String imei;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Android 8.0+
                int phoneCount = telephonyManager.getPhoneCount();
                // Starting from empty means zero slots leave imei invalid; when no slot is valid,
                // imei holds the last slot's value, which the later checks reject.
                imei = "";
                for (int i = 0; i < phoneCount; i++) {
                    imei = TelephonyHelper.getImei(telephonyManager, i);
                    if (isValidDeviceId(imei)) {
                        break;
                    }
                }
                // MEID is consulted only after every slot's IMEI failed, and the first valid MEID
                // replaces imei.
                if (!isValidDeviceId(imei)) {
                    for (int i = 0; i < phoneCount; i++) {
                        String meid = telephonyManager.getMeid(i);
                        if (isValidDeviceId(meid)) {
                            imei = meid;
                            break;
                        }
                    }
                }
            } else {
                // 8.0 以下
                imei = "";
                int phoneCount = telephonyManager.getPhoneCount();
                for (int i = 0; i < phoneCount; i++) {
                    imei = TelephonyHelper.getDeviceId(telephonyManager, i);
                    if (isValidDeviceId(imei)) {
                        break;
                    }
                }
            }
            // A valid hardware ID is returned as its MD5 hex; only otherwise are the MAC and
            // model-plus-serial fallbacks tried.
            if (isValidDeviceId(imei)) {
                LogUtil.w(TAG, "use new fixed-deviceId: " + imei + "' md5");
                return Utils.md5Hex(imei);
            } else {
                // 判断 mac 地址是否有效
                String macWifiId = DeviceInfo2.MacAddressInfo.getStaticId(context);
                // The MAC-based ID is used as-is, not hashed, unless it is empty or equals this
                // fixed rejected value.
                if (StringCheckUtils.isNotEmpty(macWifiId) && !"0f607264fc6318a92b9e13c65db7cd3c".equals(macWifiId)) {
                    deviceFixId = macWifiId;
                } else {
                    //使用手机 型号 + 序列号 计算MD5
                    String deviceFixId2 = (Build.MODEL + DeviceInfo2.SerialInfo.getDeviceSerial(context));
                    if (StringCheckUtils.isNotEmpty(deviceFixId2)) {
                        deviceFixId = Utils.md5Hex(deviceFixId2);
                    }
                }
                // Reached when both fallbacks produced nothing.
                if (TextUtils.isEmpty(deviceFixId)) {
                    throw new HiException("String \"deviceFixId\" is still empty");
                }
                LogUtil.w(TAG, "use new fixed-deviceId: " + deviceFixId);
                return deviceFixId;
            }

        }
    }

    /**
     * The phone's IMEI of the first slot with a valid one; the Android ID where none can be read.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        // Unlike getDeviceFixId this returns the raw IMEI unhashed, skips MEID, and falls back to
        // the Android ID instead of throwing when the API level, telephony service or permission
        // rules hardware IDs out.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && telephonyManager != null
                && PermissionUtil.hasPhoneStatePermission(context)) {
            // The first slot with a valid ID wins.
            for (int i = 0; i < telephonyManager.getPhoneCount(); i++) {
                String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? TelephonyHelper.getImei(telephonyManager, i) : TelephonyHelper.getDeviceId(telephonyManager, i);
                if (isValidDeviceId(imei)) {
                    return imei;
                }
            }
        }
        return getAndroidId(context);
    }

    /**
     * 判断ID是否有效，为空或包含0000000000视为无效
     *
     * @param id id
     * @return true - 有效；false - 无效
     */
    public static boolean isValidDeviceId(String id) {
        // Null, empty, or any ID containing a run of ten zeros anywhere is rejected.
        return !TextUtils.isEmpty(id) && !id.contains("0000000000");
    }

    /**
     * 根据 context 获取ID
     *
     * @param context     context
     * @param channelId   渠道Id
     * @param cuid        cuid
     * @param deviceFixId deviceFixId
     * @return 返回 UUID
     */
    public static String generateUuid(Context context, String channelId, String cuid, String deviceFixId) throws HiException {
        // A passed-in fixed ID is reused; otherwise it is computed, which may throw HiException,
        // and persisted for later calls.
        if (TextUtils.isEmpty(deviceFixId)) {
            deviceFixId = DeviceUuidUtils.getDeviceFixId(context);
            PreferenceUtil.setDeviceFixId(deviceFixId);
        }
        // A null cuid adds nothing, so channel "a" with a null cuid seeds from "a".
        String idSeed = channelId + (cuid == null ? "" : cuid);
        // Each int hash code is widened to long, so a hash of -1 fills all 64 bits of its half;
        // equal inputs always give the same UUID string.
        UUID uuid = new UUID(deviceFixId.hashCode(), idSeed.hashCode());
        return uuid.toString();
    }

    /**
     * 获取设备型号
     *
     * @return 型号无效时返回“”
     */
    public static String getDeviceModel() {
        String model = Build.MODEL;
        // A model the check reports as empty becomes "".
        if (!StringCheckUtils.isNotEmpty(model)) {
            model = "";
        }
        return model;
    }
}
