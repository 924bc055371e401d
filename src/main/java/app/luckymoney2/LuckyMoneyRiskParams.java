/*
 * Gathers device details (user agent, CUID, IMEI, IMSI and SIM serial) into one object through
 * fromContext, then exposes them by getters and a toString for logging.
 */
package app.luckymoney2;

import android.content.Context;

import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.LogUtil;

public class LuckyMoneyRiskParams {

    public static final String TAG = "LuckyMoneyRiskParams";

    public String cuid;
    public String userAgent;
    public String imei;
    public String imsi;
    public String simSerialNum;

    public static LuckyMoneyRiskParams fromContext(Context context) {
        LuckyMoneyRiskParams riskParams = new LuckyMoneyRiskParams();
        // All lookups share one try block, so an exception stops at the failing step. Fields set
        // before it keep their values, later ones stay null, and the object is still returned.
        try {
            // 设置UserAgent
            riskParams.userAgent = UserAgentHelper.getUserAgent(context);

            // 设置CUID
            riskParams.cuid = DeviceInfo2.CuidInfo.getCuid(context);

            // 设置IMEI
            riskParams.imei = DeviceInfo2.ImeiInfo.getImei(context);

            // 设置IMSI
            riskParams.imsi = DeviceInfo2.ImsiInfo.getImsi(context, false);

            // 设置sim卡序列号
            riskParams.simSerialNum = DeviceInfo2.SimSerialInfo.getSimSerial(context);
        } catch (Exception e) {
            LogUtil.lme(TAG, "getInstanceFromContext", e);
        }
        return riskParams;
    }

    public String getCuid() {
        return cuid;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getSimSerialNum() {
        return simSerialNum;
    }


    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public String toString() {
        return "LuckyMoneyRiskParams{" +
                "cuid='" + cuid + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", simSerialNum='" + simSerialNum + '\'' +
                '}';
    }
}
