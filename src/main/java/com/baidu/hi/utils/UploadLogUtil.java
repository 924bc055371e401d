package com.baidu.hi.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogUtil {
    public static final String TAG = "UploadLogUtil";

    public static final String HOUR_FORMAT_PATTERN = "yyyyMMddHH";
    /**
     * build the Json string for uploading file
     * @param traceId trace id
     * @param type log type, omitted when empty
     * @param logTime put as "uid" when positive
     * @param uploadFlag put as "version" when not empty
     * @return Json string, or null on JSONException
     */
    public static String buildUploadParams(String traceId, String type, long logTime, String uploadFlag) {
        // Whole seconds since the epoch.
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        String nonce = randomNonce(16);

        String[] arr = new String[3];
        arr[0] = "Hi_Client_Log_Upload";
        arr[1] = timestamp;
        arr[2] = nonce;
        // Sorting the three strings before joining them means the signature input is the sorted
        // concatenation. Whoever checks the signature has to sort them the same way.
        Arrays.sort(arr); // sort three params

        try {
            String signature = Utils.digest(arr[0] + arr[1] + arr[2]);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("signature", signature);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("nonce", nonce);
            jsonObject.put("trace_id", traceId);
            int PLAT_HIAOS = 8;
            jsonObject.put("plat", PLAT_HIAOS);
            if (logTime > 0) {
                jsonObject.put("uid", logTime);
            }
            if(uploadFlag != null && uploadFlag.length() > 0) {
                jsonObject.put("version", uploadFlag);
            }
            if(!TextUtils.isEmpty(type)) {
                jsonObject.put("type", type);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "" , e);
            return null;
        }
    }

    /**
     * 生成随机nonce字符串.
     * @return nonce信息字符串
     */
    public static String randomNonce(int length) {
        // 36 possible characters. A length of 0 or less gives "".
        final String alphaNumeric = "0123456789" + "qwertyuiopasdfghjklzxcvbnm";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            sb.append(alphaNumeric.charAt(new Random().nextInt(alphaNumeric.length())));
        }
        return sb.toString();
    }

    /**
     * encode timestamp as yyyyMMddHH hour key
     * @param timestampMillis millis of timestamp
     * @return hour key as int, or 0 when timestamp is not positive or unparsable
     */
    public static int timeToHourKey(long timestampMillis) {
        // The key fits in an int: 2016013023 is below 2147483647.
        if(timestampMillis <= 0){
            return 0;
        }
        String logTimeStr = formatHourKey(timestampMillis);
        int logTime = 0;
        try {
            logTime = Integer.parseInt(logTimeStr);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "", e);
        }
        return logTime;
    }

    /**
     * 获取时间戳对应是所属一天的哪个时间段 例如:yyyyMMddHH(2016013023)
     * @return yyyyMMddHH格式的字符串
     */
    public static String formatHourKey(long logTimeStamp) {
        Date date = new Date(logTimeStamp);
        // Uses the device's default time zone, so one instant can give different hour keys on
        // different devices.
        SimpleDateFormat format = new SimpleDateFormat(HOUR_FORMAT_PATTERN, Locale.getDefault());
        return format.format(date);
    }
}
