/*
 * Device and app helpers: MD5 of files and byte arrays, a hashed device identifier and the
 * IMEI-style string built from it, screen size, package name, version name, view measurement and
 * external storage state. Screen size and package name are cached in static fields and filled in
 * lazily from HiApplication.context on first read. getImei depends on getDeviceId, which in turn
 * depends on md5Hex and bytesToHex for its fixed 32-character lowercase hex form.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.sofire.xclient.privacycontrol.lib.DeviceIdHelper;
import com.baidu.sofire.xclient.privacycontrol.lib.TelephonyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MobileUtil {
    
    public static final String TAG = "MobileUtil";
    
    /**
     * Built once by getStorageDir and reused afterwards.
     */
    public static String storageDir;
    /**
     * Zero means not yet measured; the getters re-query the display while the value is still zero.
     */
    public static int screenWidth;
    public static int screenHeight;
    
    /**
     * 计算MD5编码.
     *
     * @param file
     *            源文件.
     * @return 源文件对应的MD5编码.
     */
    public static String computeFileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream input = new FileInputStream(file)) {
            // Reads in 4 KB blocks, so large files are never loaded whole into memory.
            byte[] buffer = new byte[1024 * 4];
            int length;
            while ((length = input.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
            byte[] bkey = digest.digest();
            // The sign argument 1 keeps the digest positive, so a leading 0xff byte does not
            // produce a minus sign.
            BigInteger bi = new BigInteger(1, bkey);
            String result = bi.toString(16);
            // BigInteger drops leading zeros. Padding to 32 places and turning the spaces into '0'
            // restores them: a digest starting 0x0a gives 31 digits, padded back to "0a...".
            result = String.format("%32s", result).replace(' ', '0');
            return result;
        }
    }
    
    /**
     * 校验文件MD5值.
     * @param key
     *            文件的MD5摘要信息.
     * @param file
     *            下载的文件.
     * @return 下载的文件的MD5与文件的MD5摘要信息相同, 返回<b>true</b>; 否则, 返回<b>false</b>.
     */
    public static boolean checkFileMd5(String key, File file) throws Exception {
        String md5 = computeFileMd5(file);
        // The comparison ignores case, so an upper-case key matches the lower-case digest.
        return (md5 != null) && (md5.equalsIgnoreCase(key));
    }
    
    public static String getStorageDir() {
        synchronized (MobileUtil.class) {
            if (TextUtils.isEmpty(storageDir)) {
                storageDir = Constant.APP_ROOT_PATH;
                // A separator is appended only when missing. For example, a root "a/b" becomes
                // "a/b/", while "a/b/" is left as is.
                if (!storageDir.substring(storageDir.length() - 1).equals(File.separator)) {
                    storageDir += File.separator;//添加到尾部
                }
            }
        }
        return storageDir;
    }
    
    /**
     * 获取显示分辨率信息
     * @param context
     * @return 如果有效，返回DisplayMetrics；否则返回NULL
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        String serviceName = Context.WINDOW_SERVICE;
        // Returns null when the window service is unavailable. Otherwise the metrics describe the
        // default display.
        WindowManager wm = (WindowManager) context.getSystemService(serviceName);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return metrics;
        }
        return null;
    }
    
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String key = "";
        String deviceId = "";
        String phoneNumber = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The telephony identifier is read through the privacy-control helper instead of
                // directly from TelephonyManager.
                deviceId = String.valueOf(TelephonyHelper.getDeviceId(tm));

                // The line number is read only for this one fixed identifier value, and it is
                // appended at the end of the key.
                if ("000000000000000".equals(deviceId)) {
                    phoneNumber = String.valueOf(tm.getLine1Number());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
                
        // Fallback order: telephony id, then MAC address, then model plus serial, and finally the
        // telephony id again.
        if (StringCheckUtils.isNotBlank(deviceId)) {
            key = deviceId;
        } else {
            String macAddress = DeviceInfo2.MacAddressInfo.getMacAddress(context);
            if (StringCheckUtils.isNotBlank(macAddress)) {
                key = macAddress;
            } else {
                // 型号与序列号也为空时仍使用原设备号
                String modelSerial = android.os.Build.MODEL + DeviceInfo2.SerialInfo.getDeviceSerial(context);
                key = StringCheckUtils.isNotBlank(modelSerial) ? modelSerial : deviceId;
            }
        }
        
        // android id
        key += DeviceIdHelper.getStringFromSettingSecure(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        
        key += phoneNumber;
        // The key is hashed to 32 lowercase hex characters, so callers always get a fixed-length
        // id.
        return md5Hex(key.getBytes(), false);
    }
    
    public static String dumpBuildFields() {
        StringBuilder sb = new StringBuilder();
        
        try {
            for (Field field : Build.class.getDeclaredFields()) {
                // Non-public fields are opened too. Any exception ends the dump and returns the
                // lines collected so far.
                field.setAccessible(true);
                
                String key = field.getName();
                String value = null;
                Object obj = field.get(null);
                if (obj != null) {
                    value = obj.toString();
                }
                
                // A null field value prints as "null" in the key=value line.
                sb.append(key).append("=").append(value).append("\n");
            }
        } catch (Exception e) {
            LogUtil.i(TAG, e.toString());
        }
        
        return sb.toString();
    }
    
    public static String packageName;
    
    public static String getPackageName() {
        if (packageName == null) {
            initPackageName();
        }
        return packageName;
    }
    
    public static int getScreenWidth() {
        if (screenWidth == 0) {
            initScreenSize();
        }
        return screenWidth;
    }
    
    public static int getScreenHeight() {
        if (screenHeight == 0) {
            initScreenSize();
        }
        return screenHeight;
    }
    
    // CHECKSTYLE:OFF MagicNumber
    public static String getImei(Context context) {
        String deviceId = getDeviceId(context);
        StringBuilder imei = new StringBuilder();
        // Starts with "HI" plus the first half of the 32-character id.
        imei.append("HI").append(deviceId, 0, deviceId.length() / 2);
        // The hex digit at index 2 (0 to 15) picks where four extra characters are sampled.
        int imeiPos = Integer.parseInt(Character.toString(deviceId.charAt(2)), 16);
        
        for (int i = 0; i < 4; i++) {
            // Steps of 8 spread the samples across the id. With a digit value of 5, the positions
            // are 6, 14, 22 and 30, so the result is 2 + 16 + 4 + 16 = 38 characters.
            int writePos = (imeiPos + i * 8 + 1) % deviceId.length();
            imei.append(deviceId.charAt(writePos));
        }
        
        imei.append(deviceId.substring(deviceId.length() / 2));
        
        String result = imei.toString().toUpperCase(Locale.US);
        LogUtil.w(TAG, "imei:" + result);
        return result;
    }
    
    public static String getAppVersionName(Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            LogUtil.i(TAG, e.toString());
            // Any lookup failure yields the localized unknown-version string.
            version = context.getResources().getString(R.string.unknown_version);
            return version;
        }
        return version;
    }
    
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            // A view without layout params is measured as match-parent width and wrap-content
            // height.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        // Against an unspecified parent of size 0, a fixed width gives an exact spec; match-parent
        // or wrap-content gives an unspecified spec.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        
        int childHeightSpec;
        // A positive fixed height is measured exactly, for example 48 px gives 48. Any other value
        // lets the view choose its own height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    public static void initPackageName() {
        packageName = HiApplication.context.getPackageName();
    }

    public static void initScreenSize() {
        WindowManager manager = (WindowManager) HiApplication.context.getSystemService(Context.WINDOW_SERVICE);
        // With no window service the cached sizes stay zero, so the next getter call tries again.
        if (null == manager) {
            return;
        }

        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
    }
    
    public static String bytesToHex(byte[] data, String separator, boolean upperCase) {
        StringBuilder stringBuffer = new StringBuilder();
        for (byte aData : data) {
            // Masking with 0xFF turns negative bytes into 0..255, so -1 prints as "ff".
            String hex = Integer.toHexString(aData & 0xFF);
            if (upperCase) {
                hex = hex.toUpperCase(Locale.US);
            }
            // Single-digit values get a leading zero, so every byte takes exactly two characters.
            if (hex.length() == 1) {
                stringBuffer.append("0");
            }
            // The separator is also appended after the last byte: {0x0f, 0x10} with ":" gives
            // "0f:10:".
            stringBuffer.append(hex).append(separator);
        }
        return stringBuffer.toString();
    }
    
    public static String md5Hex(byte[] b, boolean upperCase) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(b);
            byte[] digest = md.digest();
            result = bytesToHex(digest, "", upperCase);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required JDK algorithm, so this checked exception is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return result;
    }

    public static boolean isSdcardAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
