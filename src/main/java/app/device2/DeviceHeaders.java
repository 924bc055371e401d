/*
 * Gathers device values for request headers: the true user agent, two CUID variants with all
 * whitespace removed, and the network operator. A single shared instance serves callers. Each
 * getter catches any exception and returns null in that case.
 */
package app.device2;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.quadalor.apollon.utils.PhoneUtils;
import com.quadalor.wallet.core.utils.LogUtil;
import com.quadalor.wallet.core.utils.UAFilterUtil;

import java.util.regex.Pattern;

public class DeviceHeaders {
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, so both getInstance methods return this one
         * object.
         */
        public static DeviceHeaders instance = new DeviceHeaders();

        public static DeviceHeaders getInstance() {
            return instance;
        }
    }

    public static DeviceHeaders getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The \s* branch matches every whitespace run, so replaceAll removes all whitespace; for
     * example "ab c\n" becomes "abc".
     */
    public Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");

    public DeviceHeaders() {
    }

    public String getTrueUserAgent(Context context) {
        String ret = null;
        try {
            ret = UAFilterUtil.getInstance().getTrueUA(context);
        } catch (Exception e) {
        }
        return ret;
    }

    public String getCuid(Context ctx) {
        String ret = null;
        try {
            // If the CUID is null, the matcher call throws, the exception is logged and null is
            // returned.
            ret = PhoneUtils.getCUID(ctx);
            ret = whitespacePattern.matcher(ret).replaceAll("");
        } catch (Exception e) {
            LogUtil.e("HeaderService", e.getMessage(), e);
        }
        return ret;
    }

    public String getCuid2(Context ctx) {
        String ret = null;
        try {
            ret = PhoneUtils.getCUID2(ctx);
            ret = whitespacePattern.matcher(ret).replaceAll("");
        } catch (Exception e) {
            LogUtil.e("HeaderService", e.getMessage(), e);
        }
        return ret;
    }

    public String getNetworkOperator2(Context context) {
        String ret = null;
        try {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tel.getNetworkOperator();
        } catch (Exception e) {
            LogUtil.e("HeaderService", e.getMessage(), e);
        }
        return ret;
    }

}
